/*
 * Records one row per active class file of a project through a stored procedure, on a background
 * thread. The constructor opens a connection with auto-commit off and initialize starts the inner
 * thread, which uses that connection. The thread walks the active-file rows, and for each file
 * whose extension isValidClass accepts, finds the line number of the VB_NAME attribute and inserts
 * the file's details. All inserts commit together at the end or roll back on an exception, and the
 * finally block restores the progress bar, cursor and frame.
 */
package org.app.vb.parser;

import java.io.File;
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

public class ClassParser {

	private static final Logger log = Logger.getLogger(ClassParser.class);
	private Connection connection;

	/**
	 * Connection errors are only logged, and the thread is then never started; otherwise the
	 * constructor returns without waiting for the thread.
	 */
	public ClassParser(String orginalPath, String parseFilePath, String projectName, String parseLang) {
		try {
			connection = ApplicationDBSettings.getConnection();
			connection.setAutoCommit(false);
			initialize(orginalPath, parseFilePath, projectName, parseLang);
		} catch (SQLException e) {
			log.error("Method name: ClassParser " + e.getMessage(), e);
		} catch (Exception e) {
			log.error("Method name: ClassParser " + e.getMessage(), e);
		}
	}

	/**
	 * A failure to create or start the thread is only logged.
	 */
	private void initialize(String orginalPath, String parseFilePath, String projectName, String parseLang) {
		InitClassParser parseClass = null;
		try {
			parseClass = new InitClassParser(orginalPath, parseFilePath, projectName, parseLang);
			parseClass.start();
		} catch (Exception e) {
			log.error("Method name: initialize " + e.getMessage(), e);
		} finally {
			parseClass = null;
		}
	}

	private class InitClassParser extends Thread {
		private String projName;
		private String parseLanguage;

		/**
		 * Only the project name and parse language are kept; run uses them to look up the
		 * application database.
		 */
		public InitClassParser(String orginalPath, String parseFilePath, String projectName, String parseLang) {
			this.projName = projectName;
			this.parseLanguage = parseLang;
		}

		@Override
		public void run() {
			ArrayList<Object> parameterList = null;
			ApplicationDBUtility runStoredProcedure = null;
			String fileFolderName = null;
			String fileFolderPath = null;
			String fileFolderExt = null;
			ResultSet rsActiveList = null;
			String mySqlDatabaseName = null;
			String message = null;
			StopWatch sw = null;
			int _lineNo = 0, _progressCount = 0, _progress = 0;

			try {
				// to capture the time taken to execute the program
				sw = new StopWatch();
				sw.start();

				ApplicationWindow.getProgressBar().setVisible(true);
				ApplicationWindow.getProgressBarMessage().setVisible(true);
				
				// fetch it from project_artifacts table based on project name and
				// parse language
				mySqlDatabaseName = ApplicationUtility.getProjectArtifactsValue(projName, parseLanguage,
						Constants.APP_DATABASE_NAME,
						ApplicationUtility.getApplicationPropertyValue("sql.MYSQL.driver.master.databaseName"), connection);

				// fetch the active files of the project
				ResultSetObject acviveListObj = ApplicationUtility.getResultSetFromSP(mySqlDatabaseName, connection,
						DBConstants.SELECT_ACTIVE_FILES, Constants.ZERO);
				// When the stored procedure gives no result object, nothing is inserted or
				// committed and no success message is shown.
				if (acviveListObj != null) {
					rsActiveList = acviveListObj.getResultSet();

					// One procedure runner and one parameter list serve every row, so the list
					// must be cleared after each insert or the next row's values would be appended
					// to the old ones.
					runStoredProcedure = new ApplicationDBUtility();
					parameterList = new ArrayList<Object>();

					while (rsActiveList != null && rsActiveList.next()) {
						_progressCount++;
						// Row position over COUNT as a whole percentage, e.g. row 5 of 20 gives
						// 500 / 20 = 25; it is updated for every row, whether or not the file is a
						// class.
						_progress = (100 * _progressCount) / rsActiveList.getInt("COUNT");
						fileFolderName = rsActiveList.getString("SOURCE_NAME");
						fileFolderPath = rsActiveList.getString("RELATIVE_PATH");
						fileFolderExt = rsActiveList.getString("EXTENSION");
						// Built from RELATIVE_PATH, the platform separator, SOURCE_NAME,
						// Constants.DOT and EXTENSION, and read by getTextLineNumber below.
						String fileName = (fileFolderPath + File.separator + fileFolderName + Constants.DOT
								+ fileFolderExt);
						if (ApplicationUtility.isValidClass(fileFolderExt)) {
							// Line number at which the VB_NAME attribute text is found in the
							// file, stored with the class details.
							_lineNo = ApplicationUtility.getTextLineNumber(Constants.ATTRIBUTE_VB_NAME, fileName);
							log.info("Method name: run : fileName - " + fileName + " Count - "
									+ rsActiveList.getInt("COUNT") + " line number - " + _lineNo);
							// set the parameter list for insert/ update (sp) into
							// CLASS_DETAILS table
							parameterList.add(fileFolderName);
							parameterList.add(fileFolderPath);
							parameterList.add(fileFolderExt);
							// Six values in this order: name, relative path, extension, line
							// number, then Constants.PUBLIC and Constants.N.
							parameterList.add(_lineNo);
							parameterList.add(Constants.PUBLIC);
							parameterList.add(Constants.N);

							// A throw here skips the clear and goes straight to the catch, which
							// rolls back the whole run.
							runStoredProcedure.executeSprocInOutParams(mySqlDatabaseName, DBConstants.INSERT_CLASS_DETAILS,
									parameterList, connection);
							// clear the parameter list for next operation
							parameterList.clear();
						}
						message = MessageFormat.format(Constants.PARSING_PROGRESS, "class");
						ApplicationWindow.getProgressBar().setValue(_progress);
						ApplicationWindow.getProgressBarMessage().setText(message);
						ApplicationWindow.getApplicationFrame()
								.setCursor(ApplicationWindow.getWaitCursor());
						ApplicationWindow.getApplicationFrame().setEnabled(false);
					}

					// Single commit for every row inserted in this run.
					connection.commit();

					sw.stop();
					log.info("Method name: run : Time to execute sp - " + DBConstants.INSERT_CLASS_DETAILS + " - "
							+ sw.getTime());

					ApplicationWindow.getProgressBarMessage().setText(Constants.EMPTY);
					ApplicationWindow.getProgressBarMessage().setVisible(false);
					ApplicationWindow.getApplicationFrame().setCursor(ApplicationWindow.getDefaultCursor());
					ApplicationWindow.getApplicationFrame().setEnabled(true);

					// Display successful message.
					message = MessageFormat.format(Constants.PARSING_SUCCESSFULL, "Class");
					JOptionPane.showMessageDialog(null, message, Constants.WINDOW_TITLE, JOptionPane.INFORMATION_MESSAGE);
				}
			} catch (Exception e) {
				try {
					message = MessageFormat.format(Constants.PARSING_UNSUCCESSFULL, "class details");
					JOptionPane.showMessageDialog(null, message, Constants.WINDOW_TITLE, JOptionPane.ERROR_MESSAGE);
					// Undoes the class-detail inserts this run has not committed.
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
				projName = null;
				parseLanguage = null;
				sw = null;
				message = null;
				mySqlDatabaseName = null;
				fileFolderName = null;
				fileFolderExt = null;
				fileFolderPath = null;
				if (parameterList != null)
					parameterList = null;
				if (runStoredProcedure != null)
					runStoredProcedure = null;
				// Passes the shared connection and the active-file result set to
				// ApplicationDBSettings.cleanup after the UI has been restored on either path.
				ApplicationDBSettings.cleanup(connection, null, rsActiveList);
			}
		}
	}
}
