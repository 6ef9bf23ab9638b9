package org.app.vb.parser;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.sql.Connection;
import java.sql.SQLException;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import javax.swing.JOptionPane;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.FilenameUtils;
import org.apache.commons.io.filefilter.TrueFileFilter;
import org.apache.commons.lang.time.StopWatch;
import org.apache.log4j.Logger;
import org.app.vb.constants.Constants;
import org.app.vb.constants.DBConstants;
import org.app.vb.db.ApplicationDBSettings;
import org.app.vb.db.ApplicationDBUtility;
import org.app.vb.ui.ApplicationWindow;
import org.app.vb.utility.ApplicationUtility;

/**
 * Source parsing will start from here and this class will initiate the method
 * to complete the job and update the DB.
 *
 */
public class SourceParser {
	private static final Logger log = Logger.getLogger(SourceParser.class);
	private Connection connection;

	public SourceParser(String orginalPath, String parseFilePath, String projectName, String parseLang) {

		try {
			// If no connection can be obtained, the exception is logged and no parsing thread is
			// started.
			connection = ApplicationDBSettings.getConnection();

			/* Set the AutoCommit to False and Commit/Rollback manually from
			 * all the DB related operations in parsing
			 */
			connection.setAutoCommit(false);

			/* Start parsing and calling from here */
			initialize(orginalPath, parseFilePath, projectName, parseLang);
		} catch (SQLException e) {
			log.error("Method name: SourceParser " + e.getMessage(), e);
		} catch (Exception e) {
			log.error("Method name: SourceParser " + e.getMessage(), e);
		}
	}

	/**
	 * Initializing parsing here and pass all the required values as a
	 * constructor.
	 * 
	 * @param orginalPath
	 * @param parseFilePath
	 * @param projectName
	 * @param parseLang
	 */
	private void initialize(String orginalPath, String parseFilePath, String projectName, String parseLang) {

		InitSourceParser parseSource = null;

		try {
			parseSource = new InitSourceParser(orginalPath, parseFilePath, projectName, parseLang);

			// start() returns at once, so the constructor finishes while parsing continues on the
			// worker thread. Callers must not assume the DB is updated when the constructor
			// returns.
			parseSource.start();
		} catch (Exception e) {
			log.error("Method name: initialize " + e.getMessage(), e);
		} finally {
			parseSource = null;
		}

	}

	/**
	 * Inner (non-static) thread so it shares the outer connection. All inserts, including those
	 * from readFile, run in one manual transaction that is committed or rolled back only in run().
	 */
	private class InitSourceParser extends Thread {

		private String orgFilePath;
		private String filePath;
		private String projName;
		private String parseLanguage;

		/**
		 * Constructor for initial parsing
		 * 
		 * @param orginalPath
		 * @param parseFilePath
		 * @param projectName
		 * @param parseLang
		 */
		public InitSourceParser(String orginalPath, String parseFilePath, String projectName, String parseLang) {
			this.orgFilePath = orginalPath;
			this.filePath = parseFilePath;
			this.projName = projectName;
			this.parseLanguage = parseLang;
		}

		@Override
		public void run() {

			String vbpFilePath = Constants.EMPTY;

			String mySqlDatabaseName = null;
			ArrayList<Object> parameterList = null;
			List<String> fileContents = null;
			ApplicationDBUtility runStoredProcedure = null;
			int _progressCount = 0;
			int _progress = 0;
			try {

				/* Make visible the progress bar while parsing */
				ApplicationWindow.getProgressBar().setVisible(true);
				ApplicationWindow.getProgressBarMessage().setVisible(true);

				StopWatch sw = new StopWatch();

				File file = new File(filePath);
				log.info("Method name: run : filePath - " + filePath);
				// TrueFileFilter for both files and directories makes the listing recursive over
				// the whole tree under filePath.
				Collection<File> fileList = FileUtils.listFiles(file, TrueFileFilter.TRUE, TrueFileFilter.INSTANCE);

				/**
				 * Get the path of VBP file corresponding to a selected VBP
				 * file from the fileList
				 */
				if (fileList != null) {
					log.info("Method name: run : size of fileList - " + fileList.size());
					for (File files : fileList) {
						if ((files != null)
								&& (files.getAbsolutePath()
										.endsWith(File.separator + ApplicationWindow.getComboSelectVbp().getSelectedItem().toString()))) {
							vbpFilePath = files.getAbsolutePath(); // VBP path based
															// upon selected VBP
															// from combo box
							break;
						}
					}

					/**
					 * Reading includes files from within .vbp files
					 * readFile() method will handle this and fetch extra
					 * components and insert in the table
					 */
					if (!vbpFilePath.isEmpty()) {
						fileContents = new ArrayList<String>();
						fileContents = readFile(vbpFilePath, projName, parseLanguage);
						// A null list means reading the project file failed; the catch below then
						// rolls back instead of committing every file as unused.
						if (fileContents == null) {
							throw new IOException(vbpFilePath);
						}
					}

					Iterator<File> fileIterator = fileList.iterator();

					String originalFolderPath = orgFilePath;
					String regenFolderPath = filePath;

					parameterList = new ArrayList<Object>();
					runStoredProcedure = new ApplicationDBUtility();
					sw.start();
					log.info("Method name: run : Query time start for " + fileList.size() + " records.");

					/**
					 * Parameters required from the VBP file to determine files
					 * that belong to a group
					 */
					String vbpLocation = FilenameUtils.getFullPathNoEndSeparator(vbpFilePath); // Location
																										// of
																										// vbp
																										// file
					File[] directories = new File(vbpLocation).listFiles(File::isDirectory);

					log.info("Method name: run : vbpFilePath - " + vbpFilePath + " vbpLocation - " + vbpLocation
							+ " directories size - " + directories.length);

					while ((fileIterator != null) && (fileIterator.hasNext())) {

						_progressCount++;
						// Integer percentage, truncated. For 8 files, the 3rd gives 300/8 = 37,
						// and the last always gives 100. fileList is non-empty whenever this loop
						// runs, so there is no division by zero.
						_progress = (100 * _progressCount)
								/ (fileList.size());

						String fileName = fileIterator.next().toString();
						String fileLocation = FilenameUtils.getFullPathNoEndSeparator(fileName); // Location
																												// of
																												// each
																												// file
						String fileBaseName = FilenameUtils.getBaseName(fileName); // Name
																											// of
																											// each
																											// file
																											// without
																											// extension
						String fileExtension = FilenameUtils.getExtension(fileName); // Extension
																												// of
																												// File
						String vbpFileBaseName = FilenameUtils.getBaseName(vbpFilePath); // Name
																													// of
																													// vbp
																													// without
																													// extension
						String vbpFileExtension = FilenameUtils.getExtension(vbpFilePath); // Extension
																															// of
																															// vbp
																															// file

						/**
						 * Check if the file belongs to the group
						 */
						if (vbpLocation.equalsIgnoreCase(fileLocation)) { // Condition
																			// for
																			// checking
																			// the
																			// group
																			// of
																			// each
																			// file

							String usedFile = Constants.N;
							String filewithExtension = fileBaseName + Constants.DOT + fileExtension; // Construct
																													// the
																													// name
																													// of
																													// file
																													// with
																													// extension.

							/**
							 * 'Used file' check. checks for the file belonging
							 * to VBP file provided (which is parsing starting
							 * point) or used nested file include.
							 */
							if ((fileContents != null) && (fileContents.contains(filewithExtension.toLowerCase()))) { // Compare
																														// extracted
																														// strings
																														// with
																														// each
																														// file
																														// name
																														// to
																														// check
																														// for
																														// included
																														// file
								usedFile = Constants.Y;
							}

							if ((filewithExtension != null)
									&& (filewithExtension.equalsIgnoreCase(vbpFileBaseName + Constants.DOT + vbpFileExtension))) { // Comparing
																																	// the
																																	// file
																																	// name
																																	// with
																																	// vbp
																																	// file.
								usedFile = Constants.Y;
							}

							/**
							 * Construct the original path for every file based
							 * on the change of impacted folder path.
							 */
							String originalSourcePath = fileLocation + File.separator + fileBaseName + Constants.DOT + fileExtension;
							// Maps the path under the parse folder back to the original folder.
							// For example, regen "C:\work\regen" and original "C:\src" turn
							// "C:\work\regen\a\b.frm" into "C:\src\a\b.frm". Every occurrence of
							// the regen path is replaced.
							originalSourcePath = originalSourcePath.replace(regenFolderPath, originalFolderPath);

							log.info("Method name: run : fileBaseName - " + fileBaseName + " fileLocation - "
									+ fileLocation + " fileExtension - " + fileExtension
									+ " usedFile " + usedFile);

							mySqlDatabaseName = ApplicationUtility.getProjectArtifactsValue(projName, parseLanguage,
									Constants.APP_DATABASE_NAME, ApplicationUtility
											.getApplicationPropertyValue("sql.MYSQL.driver.master.databaseName"),
									connection);
							// The order of these values must match the parameter order of
							// INSERT_SOURCE. The list is cleared after each call so it can be
							// reused for the next file.
							parameterList.add(fileBaseName);
							parameterList.add(fileLocation);
							parameterList.add(fileExtension);
							parameterList.add(usedFile);
							parameterList.add(originalSourcePath);

							runStoredProcedure.executeSprocInOutParams(mySqlDatabaseName,
									DBConstants.INSERT_SOURCE, parameterList, connection);

							parameterList.clear();
						}

						/* Displaying the progress message */
						String message = MessageFormat.format(Constants.PARSING_PROGRESS, "source");

						ApplicationWindow.getProgressBar().setValue(_progress);
						ApplicationWindow.getProgressBarMessage().setText(message);

						ApplicationWindow.getApplicationFrame().setCursor(ApplicationWindow.getWaitCursor());
						// The frame is disabled on every iteration and re-enabled both on the
						// success path and in finally.
						ApplicationWindow.getApplicationFrame().setEnabled(false);

					}

					// Runs on the same connection before the commit, so its changes join the
					// transaction. Its own failures are only logged, so the commit still goes
					// ahead.
					updateSelectedFormats(mySqlDatabaseName);

					// Reached only if every step above completed without throwing. Any exception
					// jumps to the catch, which rolls back every insert made so far, including the
					// external object rows added by readFile.
					connection.commit();
					sw.stop();
					log.info("Method name: run : Query time end : " + sw.getTime() + " for "
							+ fileList.size() + " records.");
					ApplicationWindow.getProgressBarMessage().setText(Constants.EMPTY);
					ApplicationWindow.getProgressBarMessage().setVisible(false);

					ApplicationWindow.getApplicationFrame().setCursor(ApplicationWindow.getDefaultCursor());
					ApplicationWindow.getApplicationFrame().setEnabled(true);

					/* Displaying the message box for successful parsing */
					String message = MessageFormat.format(Constants.PARSING_SUCCESSFULL, "Source");
					// Shown only after the commit. The catch shows the failure dialog instead,
					// before the rollback.
					JOptionPane.showMessageDialog(null, message, Constants.WINDOW_TITLE,
							JOptionPane.INFORMATION_MESSAGE);

				}

			} catch (Exception e) {
				try {

					/* Displaying the message box */
					String message = MessageFormat.format(Constants.PARSING_UNSUCCESSFULL, "source");
					JOptionPane.showMessageDialog(null, message, Constants.WINDOW_TITLE,
							JOptionPane.ERROR_MESSAGE);

					connection.rollback();
					log.error("Method name: run " + e.getMessage(), e);
				} catch (SQLException e1) {
					log.error("Method name: run " + e1.getMessage(), e1);
				}
			} finally {
				// Restores the UI whether parsing succeeded or failed, so the frame is never left
				// disabled with a wait cursor.
				ApplicationWindow.getProgressBarMessage().setText(Constants.EMPTY);
				ApplicationWindow.getProgressBarMessage().setVisible(false);
				ApplicationWindow.getApplicationFrame().setCursor(ApplicationWindow.getDefaultCursor());
				ApplicationWindow.getApplicationFrame().setEnabled(true);
				ApplicationWindow.getProgressBar().setValue(0);
				ApplicationWindow.getProgressBar().setVisible(false);
				filePath = null;
				orgFilePath = null;
				projName = null;
				parseLanguage = null;

				mySqlDatabaseName = null;
				fileContents = null;
				vbpFilePath = null;

				if (parameterList != null) {
					parameterList = null;
				}
				if (runStoredProcedure != null) {
					runStoredProcedure = null;
				}

				// The connection is cleaned up here after every run. A SourceParser instance
				// therefore performs one parse and cannot be reused.
				ApplicationDBSettings.cleanup(connection, null);
			}

		}

	}

	/**
	 * After parsing is done, runs the stored procedure that updates the
	 * formats of the parsed source files.
	 * 
	 * @param mySqlDatabaseName
	 */
	private void updateSelectedFormats(String mySqlDatabaseName) {

		ArrayList<Object> parameterList = null;
		ApplicationDBUtility runStoredProcedure = null;

		try {
			runStoredProcedure = new ApplicationDBUtility();
			parameterList = new ArrayList<Object>();

			runStoredProcedure.executeSprocInOutParams(mySqlDatabaseName,
					DBConstants.UPDATE_FORMATS_IN_SOURCE, parameterList, connection);
		} catch (Exception e) {
			log.error("Method name: updateSelectedFormats " + e.getMessage(), e);
		} finally {

			if (parameterList != null) {
				parameterList = null;
			}

			if (runStoredProcedure != null) {
				runStoredProcedure = null;
			}
		}
	}

	/**
	 * The readFile() method will take care of parsing nested file and insert in
	 * the table
	 * 
	 * @param vbpFilePath
	 * @param projName
	 * @param parseLanguage
	 * @return
	 */
	private List<String> readFile(String vbpFilePath, String projName, String parseLanguage) {
		BufferedReader br = null;
		List<String> activeFiles = new ArrayList<String>();
		
		try {
			String line;
			String[] lineTokens;
			String[] refToken;
			String extVersion;
			String extName;
			String extPath;
			br = new BufferedReader(new FileReader(vbpFilePath));
			// Only lines containing EQUALS are examined. Each becomes a key (token 0) and a value
			// (token 1), both trimmed; the value is empty when nothing follows EQUALS.
			while ((line = br.readLine()) != null) {
				if (line.contains(Constants.EQUALS)) {
					lineTokens = line.split(Constants.EQUALS, -1);
					lineTokens[0] = lineTokens[0].trim();
					lineTokens[1] = lineTokens[1].trim();
					extVersion = Constants.EMPTY;
					extName = Constants.EMPTY;
					extPath = Constants.EMPTY;

					if (lineTokens[0].equalsIgnoreCase(Constants.MODULE) || lineTokens[0].equalsIgnoreCase(Constants.CLASS)) {
						// MODULE and CLASS values carry a prefix before SEMICOLON. Only the part
						// after it is kept as the file name, lowercased.
						if (lineTokens[1].contains(Constants.SEMICOLON)) {
							activeFiles.add(lineTokens[1].substring(lineTokens[1].indexOf(Constants.SEMICOLON) + 1).trim().toLowerCase());
						}

					} else if (lineTokens[0].equalsIgnoreCase(Constants.FORM)) {
						// FORM values are kept whole, lowercased.
						activeFiles.add(lineTokens[1].toLowerCase()); // Consider
																		// any
																		// form
																		// file
						
					} else {

						if ((lineTokens[0].equalsIgnoreCase(Constants.REFERENCE) || lineTokens[0].equalsIgnoreCase(Constants.OBJECT))
								&& lineTokens[1].contains(Constants.SINGLE_HASH)) {

							// REFERENCE and OBJECT values are split on SINGLE_HASH. Token 1 is the
							// version in both. OBJECT takes its name from token 2 after SEMICOLON.
							// REFERENCE takes its path from token 3 with DOT_SLASH removed, and
							// its name from token 4, each only when present.
							refToken = lineTokens[1].split(Constants.SINGLE_HASH);

							if (refToken[1] != null) {
								extVersion = refToken[1].trim();
							}

							if (lineTokens[0].equalsIgnoreCase(Constants.OBJECT)) {
								if ((refToken[2] != null) && refToken[2].contains(Constants.SEMICOLON)) {
									extName = refToken[2].substring(refToken[2].indexOf(Constants.SEMICOLON) + 1).trim();
								}
							} else {
								if ((refToken.length > 3) && (refToken[3] != null)) {
									extPath = refToken[3].trim().replace(Constants.DOT_SLASH, Constants.EMPTY);
								}
								if ((refToken.length > 4) && (refToken[4] != null)) {
									extName = refToken[4].trim();
								}
							}

							// Each external entry is inserted as soon as its line is read. Values
							// not found stay EMPTY.
							extObjectInsertion(extName, extPath, extVersion, lineTokens[0], projName, parseLanguage);
						}
					}

				}
			}
			
			return activeFiles;

		} catch (Exception e) {
			log.error("Method name: readFile " + e.getMessage(), e);
		} finally {

			if (br != null) {
				try {
					br.close();
				} catch (IOException e) {
					log.error("Method name: readFile - " + e.getMessage(), e);
				}
				br = null;
			}
		}
		return null;
	}

	/**
	 * Inserts an external object (reference or object) record.
	 * 
	 * @param extName
	 * @param extPath
	 * @param extVersion
	 * @param type
	 * @param projName
	 * @param parseLanguage
	 */
	private void extObjectInsertion(String extName, String extPath, String extVersion, String type, String projName,
			String parseLanguage) throws Exception {

		ArrayList<Object> parameterList = null;
		ApplicationDBUtility runStoredProcedure = null;

		try {
			log.info("Method name: extObjectInsertion : extName - " + extName + " extPath - " + extPath + " extVersion - "
					+ extVersion + " type " + type);
			// The database name is looked up again for every insert, using the shared connection.
			String mySqlDatabaseName = ApplicationUtility.getProjectArtifactsValue(projName, parseLanguage,
					Constants.APP_DATABASE_NAME, ApplicationUtility
							.getApplicationPropertyValue("sql.MYSQL.driver.master.databaseName"),
					connection);
			parameterList = new ArrayList<Object>();
			runStoredProcedure = new ApplicationDBUtility();

			// The order of these values must match the parameter order of INSERT_EXT_OBJECT. The
			// type passed is the raw key text, either REFERENCE or OBJECT.
			parameterList.add(extName);
			parameterList.add(extPath);
			parameterList.add(extVersion);
			parameterList.add(type);

			runStoredProcedure.executeSprocInOutParams(mySqlDatabaseName,
					DBConstants.INSERT_EXT_OBJECT, parameterList, connection);

			parameterList.clear();
		} catch (Exception e) {
			log.error("Method name: extObjectInsertion - " + e.getMessage(), e);
			// passed on, so readFile fails and the parse is rolled back
			throw e;
		} finally {

			if (parameterList != null) {
				parameterList = null;
			}

			if (runStoredProcedure != null) {
				runStoredProcedure = null;
			}
		}

	}
}
