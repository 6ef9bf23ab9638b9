/*
 * Parses business-logic lines from each active class source file of a project and stores them
 * through a stored procedure, on a background thread. The constructor opens a connection with
 * auto-commit off and starts the inner thread, which uses that connection as its outer-instance
 * field. The thread reads each file from its first VB_NAME attribute line onward, filters the
 * lines and hands each kept line to insertBusinessLogicLine. All inserts of a run commit together
 * at the end or roll back on an exception, and the finally block restores the progress bar, cursor
 * and frame.
 */
package org.app.vb.parser;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.MessageFormat;
import java.util.ArrayList;

import javax.swing.JOptionPane;

import org.apache.commons.lang.time.StopWatch;
import org.apache.log4j.Logger;
import org.app.vb.constants.Constants;
import org.app.vb.constants.DBConstants;
import org.app.vb.db.ApplicationDBSettings;
import org.app.vb.db.ApplicationDBUtility;
import org.app.vb.db.ResultSetObject;
import org.app.vb.ui.ApplicationWindow;
import org.app.vb.utility.ApplicationUtility;

public class BusinessLogicParser {

	private static final Logger log = Logger.getLogger(BusinessLogicParser.class);
	/**
	 * Shared by the thread and insertBusinessLogicLine; with auto-commit off, the inserts of one
	 * run form a single transaction.
	 */
	private Connection connection;

	/**
	 * Returns as soon as the thread is started, so the caller does not wait for parsing. If
	 * getting the connection or turning off auto-commit fails, the error is only logged and no
	 * thread starts.
	 */
	public BusinessLogicParser(String projectName, String parseLang) {

		InitBusinessLogicParser blp = null;

		try {
			connection = ApplicationDBSettings.getConnection();
			connection.setAutoCommit(false);
			blp = new InitBusinessLogicParser(projectName, parseLang);
			blp.start();
		} catch (Exception e) {
			log.error("Method name: BusinessLogicParser " + e.getMessage(), e);
		} finally {
			blp = null;
		}
	}

	private class InitBusinessLogicParser extends Thread {
		private String projName;
		private String parseLang;

		public InitBusinessLogicParser(String projectName, String parselang) {
			this.projName = projectName;
			this.parseLang = parselang;
		}
		public void run() {

			boolean isValidParsing = false;
			BufferedReader br = null;
			String currLine = null;
			int lineNumber = 0, _progressCount = 0, _progress = 0;
			String className = null;
			int classTypeId = 0;
			ResultSet rsActiveList = null;
			String mySqlDatabaseName = null;
			String fullFilePath = null;
			String message = null;
			StopWatch sw = null;

			try {		
				// to capture the time taken to execute the program
				sw = new StopWatch();
				sw.start();

				ApplicationWindow.getProgressBar().setVisible(true);
				ApplicationWindow.getProgressBarMessage().setVisible(true);
		
				// fetch it from project_artifacts table based on project name and parse language
				mySqlDatabaseName = ApplicationUtility.getProjectArtifactsValue(projName, parseLang,
						Constants.APP_DATABASE_NAME,
						ApplicationUtility.getApplicationPropertyValue("sql.MYSQL.driver.master.databaseName"), connection);

				// Reset again for each file below, so each file's lines before its own attribute
				// line are skipped.
				isValidParsing = false;
				ResultSetObject acviveListObj = ApplicationUtility.getResultSetFromSP(mySqlDatabaseName, connection,
						DBConstants.SELECT_ACTIVE_CLASSES, Constants.ZERO);
				// When the stored procedure gives no result object, nothing is parsed or
				// committed, yet the success message below still shows.
				if (acviveListObj != null) {
					rsActiveList = acviveListObj.getResultSet();
					while (rsActiveList != null && rsActiveList.next()) {
						lineNumber = 0;
						isValidParsing = false;
						_progressCount++;
						// Each row carries the total row count in COUNT; multiplying before the
						// integer division keeps a whole percentage, e.g. the 3rd of 8 rows gives
						// 300 / 8 = 37.
						_progress = (100 * _progressCount) / rsActiveList.getInt("COUNT");
						className = rsActiveList.getString("SOURCE_NAME");
						classTypeId = rsActiveList.getInt("CLASS_TYPE_ID");
						fullFilePath =  rsActiveList.getString("ORIGINAL_SOURCE");
						br = new BufferedReader(new FileReader(fullFilePath));
						while ((currLine = br.readLine()) != null) {
							lineNumber++; 							
							
							// The first line matching the attribute pattern turns parsing on for
							// the rest of this file, and that line itself goes on to the checks
							// below.
							if (currLine.matches(Constants.ATTRIBUTE_VB_NAME + Constants.SPACE_REGX + Constants.EQUALS + Constants.LIKE_REGX)) {
								isValidParsing = true;
							}
							if (!isValidParsing) {
								continue;
							}
							// Only lines accepted by isActiveLineCheck are considered; the text
							// from returnActiveLine is trimmed before the empty check.
							if (ApplicationUtility.isActiveLineCheck(currLine)) {
								currLine = ApplicationUtility.returnActiveLine(currLine);
								currLine = (currLine != null) ? currLine.trim() : currLine;
								if (!currLine.isEmpty()) {
									// A line is stored when it contains the IF token or matches
									// none of the three EQUALS shapes (text on both sides, only
									// before, only after), and it is neither a TRY plus COLON line
									// nor a database execution call.
									if((currLine.contains(Constants.IF) || 
											! (currLine.matches(Constants.LIKE_REGX + Constants.EQUALS + Constants.LIKE_REGX) ||
											currLine.matches(Constants.LIKE_REGX + Constants.EQUALS) ||
											currLine.matches(Constants.EQUALS + Constants.LIKE_REGX))) &&
											! (currLine.matches(Constants.TRY + Constants.COLON) ||
											currLine.matches(Constants.TRY + Constants.COLON + Constants.LIKE_REGX)) &&
											! ApplicationUtility.isDbExecutionCall(currLine)) {
										// A failed insert returns false and is only logged, so one
										// bad line neither stops the file nor rolls back the run.
										boolean isSuccess = insertBusinessLogicLine(className, classTypeId, lineNumber, currLine,
												mySqlDatabaseName, connection);
										if (isSuccess) {
											log.info("Method name: InitBusinessLogicParser "
													+ ": Successfully records inserted in business_logic_details table for className - "
													+ className + " lineNumber - " + lineNumber);
										} else {
											log.info("Method name: InitBusinessLogicParser "
													+ ": Failed to insert record in business_logic_details table for className - "
													+ className + " lineNumber - " + lineNumber);
										}
									}
								}
							}
						}
						// release the reader before opening the next file
						br.close();
						br = null;
						message = MessageFormat.format(Constants.PARSING_PROGRESS, "Business Logic");
						ApplicationWindow.getProgressBar().setValue(_progress);
						ApplicationWindow.getProgressBarMessage().setText(message);
						ApplicationWindow.getApplicationFrame()
								.setCursor(ApplicationWindow.getWaitCursor());
						ApplicationWindow.getApplicationFrame().setEnabled(false);
					}
					// The single commit for the run, reached only after every file has been read.
					connection.commit();
				}
				sw.stop();

				ApplicationWindow.getProgressBarMessage().setText(Constants.EMPTY);
				ApplicationWindow.getProgressBarMessage().setVisible(false);
				ApplicationWindow.getApplicationFrame()
						.setCursor(ApplicationWindow.getDefaultCursor());
				ApplicationWindow.getApplicationFrame().setEnabled(true);

				log.info("Method name: run : Time taken to parse business logic : " +  sw.getTime());
				// Re-enabled only on the success path; the finally block does not touch this combo
				// box.
				ApplicationWindow.getComboSelectVbp().setEnabled(true);
				
				message = MessageFormat.format(Constants.PARSING_SUCCESSFULL, "Business Logic");
				JOptionPane.showMessageDialog(null, message, Constants.WINDOW_TITLE, JOptionPane.INFORMATION_MESSAGE);

			} catch (Exception e) {
				message = MessageFormat.format(Constants.PARSING_UNSUCCESSFULL, "Business Logic");
				try {
					JOptionPane.showMessageDialog(null, message, Constants.WINDOW_TITLE, JOptionPane.ERROR_MESSAGE);

					// Undoes the inserts this run has not yet committed.
					connection.rollback();
					log.error("Method name: run " + e.getMessage() , e);
				} catch (SQLException e1) {
					log.error("Method name: run " + e1.getMessage() , e1);
				}
			} finally {
				ApplicationWindow.getProgressBarMessage().setText(Constants.EMPTY);
				ApplicationWindow.getProgressBarMessage().setVisible(false);
				ApplicationWindow.getApplicationFrame().setCursor(ApplicationWindow.getDefaultCursor());
				ApplicationWindow.getApplicationFrame().setEnabled(true);
				ApplicationWindow.getProgressBar().setValue(0);
				ApplicationWindow.getProgressBar().setVisible(false);
				// Non-null only when an exception left a file open, since the normal path closes
				// and nulls the reader after each file.
				if (br != null) {
					try {
						br.close();
					} catch (IOException e) {
						log.error("Method name: InitBusinessLogicParser " + e.getMessage() , e);
					}
					br = null;
				}
				
				mySqlDatabaseName = null;
				className = null;
				fullFilePath = null;
				currLine = null;
				sw = null;
				// Hands the shared connection and the active-class result set to
				// ApplicationDBSettings.cleanup once the run ends.
				ApplicationDBSettings.cleanup(connection, null, rsActiveList);
			}
		}
	}
	
	/**
	 * Method to insert details in business_logic_details
	 */
	private boolean insertBusinessLogicLine(String className, int classTypeId, int lineNo, String currLine,
			String mySqlDatabaseName, Connection connection) {

		// Adds className, classTypeId, lineNo and currLine to a fresh list in that order and runs
		// INSERT_TO_BUSINESS_LOGIC_DETAILS on the caller's connection; returns true unless that
		// call throws.
		ArrayList<Object> parameterList = null;
		ApplicationDBUtility runStoredProcedure = null;
		try {
			runStoredProcedure = new ApplicationDBUtility();
			parameterList = new ArrayList<Object>();
			parameterList.add(className);
			parameterList.add(classTypeId);
			parameterList.add(lineNo);
			parameterList.add(currLine);
			runStoredProcedure.executeSprocInOutParams(mySqlDatabaseName, DBConstants.INSERT_TO_BUSINESS_LOGIC_DETAILS,
					parameterList, connection);
		} catch (Exception e) {
			log.error("Method name: insertBusinessLogicLine " + e.getMessage() , e);
			return false;
		} finally {
			if (parameterList != null) {
				parameterList = null;
			}
			if (runStoredProcedure != null) {
				runStoredProcedure = null;
			}
		}
		return true;
	}
}
