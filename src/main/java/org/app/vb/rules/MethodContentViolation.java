/*
 * Runs four source-code rule checks against the methods of one project and stores each hit as a
 * rule violation row through one shared JDBC connection. The constructor opens that connection
 * with auto-commit off and then calls the checks in a fixed order: rule 3, then rule 35, then rule
 * 5, then rule 33. Each check follows the same path. It resolves the project database name, pulls
 * its rows through ApplicationUtility.getResultSetFromSP, and reads the matching source file line
 * by line where it needs to. It records hits through insertToDBAndLog, commits once at the end,
 * and drives the Swing progress bar and a modal result dialog. The last check is the only one that
 * hands the connection to ApplicationDBSettings.cleanup, so any check that still needs the
 * connection has to run before it.
 */
package org.app.vb.rules;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JOptionPane;

import org.apache.commons.lang.time.StopWatch;
import org.apache.log4j.Logger;
import org.app.vb.constants.Constants;
import org.app.vb.constants.DBConstants;
import org.app.vb.db.ApplicationDBSettings;
import org.app.vb.db.ResultSetObject;
import org.app.vb.ui.ApplicationWindow;
import org.app.vb.utility.ApplicationUtility;

/**
 * All the work happens inside the constructor, on the calling thread, and each check shows a modal
 * dialog that blocks until the user dismisses it.
 */
public class MethodContentViolation {

	private static final Logger log = Logger.getLogger(MethodContentViolation.class);

	/**
	 * Shared by every check and by insertToDBAndLog, so all inserts of one check belong to the
	 * same uncommitted transaction until that check commits or rolls back.
	 */
	private Connection connection;

	public MethodContentViolation(String projName, String parseLanguage) {
		try {
			connection = ApplicationDBSettings.getConnection();
			// With auto-commit off, a check that fails partway can roll back the inserts it made
			// since the previous check's commit, while the commits of earlier checks stay in
			// place.
			connection.setAutoCommit(false);
			// Each check catches its own exceptions, so a failure in one check shows an error
			// dialog and the constructor still goes on to the next check; only exceptions thrown
			// before or outside the checks reach the catch blocks below.
			validateInstanceDeletion(projName, parseLanguage);
			validateParameterCount(projName, parseLanguage);
			validateMethodParams(projName, parseLanguage);
			validateSwitchCase(projName, parseLanguage);
		} catch (SQLException e) {
			log.error("Method name: MethodContentViolation " + e.getMessage(), e);
		} catch (Exception e) {
			log.error("Method name: MethodContentViolation " + e.getMessage(), e);
		}
	}

	/**
	 * This method contains logic for checking if the references to a class that
	 * have been instantiated are all deleted, alternately one of the reference
	 * variable should be having a NOTHING.
	 * 
	 * @param projName
	 * @param parseLanguage
	 */
	private void validateInstanceDeletion(String projName, String parseLanguage) {
		// Rule 3: walks each method's body in its source file, tracks the variables declared or
		// set as that row's class, and records a violation when one of them, or the method name,
		// is assigned Nothing.
		BufferedReader br = null;
		String currLine = null;
		String lastMethodName = null;
		String methodType = null;
		// Names of the tracked variables; the list is created once before the row loop, and a name
		// is added only if it is not already present.
		List<String> currentObject = null;
		String[] currentTokens = null;
		ResultSet rsActiveList = null;
		int classId = 0;
		int methodId = 0;
		int lineNumber = 0;
		int _progressCount = 0;
		int _progress = 0;
		String fullFilePath = null;
		String methodName = null;
		String className = null;
		String extension = null;
		String relativePath = null;
		boolean isMethod = false;
		StopWatch sw = null;
		String message = null;
		String mySqlDatabaseName = null;
		ResultSetObject activeListObj = null;
		try {
			currentObject = new ArrayList<String>();
			sw = new StopWatch();
			sw.start();
			log.info("Method name: validateInstanceDeletion : Entry in MethodContentViolation, rule violation parsing started");
			ApplicationWindow.getProgressBar().setVisible(true);
			ApplicationWindow.getProgressBarMessage().setVisible(true);

			mySqlDatabaseName = ApplicationUtility.getProjectArtifactsValue(projName, parseLanguage, Constants.APP_DATABASE_NAME,
					ApplicationUtility.getApplicationPropertyValue("sql.MYSQL.driver.master.databaseName"), connection);

			// One row per method, carrying its class, method, type details, the line where the
			// method starts, its file location and the total ROW_COUNT used for progress.
			activeListObj = ApplicationUtility.getResultSetFromSP(mySqlDatabaseName, connection, DBConstants.SELECT_METHOD_DETAILS,
					Constants.ZERO);

			if (activeListObj != null) {
				rsActiveList = activeListObj.getResultSet();
				while (rsActiveList != null && rsActiveList.next()) {
					_progressCount++;
					// Integer percentage of rows done; for example, with ROW_COUNT 8 the third row
					// gives 300 / 8 = 37. A ROW_COUNT of 0 would throw ArithmeticException, which
					// goes to the catch block and rolls this check back.
					_progress = (100 * _progressCount) / rsActiveList.getInt("ROW_COUNT");

					classId = rsActiveList.getInt("CLASS_ID");
					methodId = rsActiveList.getInt("METHOD_ID");
					className = rsActiveList.getString("CLASS_NAME");
					methodName = rsActiveList.getString("METHOD_NAME");
					extension = rsActiveList.getString("EXTENSION");
					methodType = rsActiveList.getString("METHOD_TYPE_DETAILS");
					lineNumber = rsActiveList.getInt("LINE_NO");
					relativePath = rsActiveList.getString("RELATIVE_PATH");
					// Rebuilds the file path as relative path, platform separator, class name,
					// Constants.DOT and extension; a missing file makes FileReader throw, which
					// ends the whole check through the catch block.
					fullFilePath = relativePath + File.separator + className + Constants.DOT + extension;
					// Release the reader of the previous file
					if (br != null) {
						br.close();
					}
					br = new BufferedReader(new FileReader(fullFilePath));
					// Every row starts outside its method until isMethodEntry recognises the
					// method's first line in the file.
					isMethod = false;
					while ((currLine = br.readLine()) != null) {
						// Trimming first lets the startsWith and matches tests below ignore
						// indentation.
						currLine = (currLine != null) ? currLine.trim() : currLine;
						// Declarations are collected only once lastMethodName equals this row's
						// method name. That holds after the entry line has been seen, either in
						// this row or in an earlier row with the same method name, because
						// lastMethodName carries over between rows.
						if (lastMethodName != null && lastMethodName.equals(methodName)
								&& (currLine.contains(Constants.AS + Constants.BLANK_SPACE + className) || currLine.contains(Constants.AS_NEW + Constants.BLANK_SPACE + className))) {
							currLine = ApplicationUtility.returnActiveLine(currLine);
							if (currLine.matches(Constants.LIKE_REGX + Constants.SPACE_REGX + Constants.AS + Constants.SPACE_REGX + className)
									|| currLine.matches(Constants.LIKE_REGX + Constants.SPACE_REGX + Constants.AS_NEW + Constants.SPACE_REGX + className)) {
								// After the split, element 1 (the second token) is taken as the
								// variable name.
								currentTokens = currLine.split(Constants.SPACE_REGX);
								if (currentTokens != null && !currentObject.contains(currentTokens[1])) {
									currentObject.add(currentTokens[1]);
								}
							}
						}
						/*
						 * If the method is exited then there would be no
						 * further content
						 */
						if (ApplicationUtility.isMethodExit(currLine, lastMethodName, methodName)) {
							isMethod = false;
							break;
						}
						/*
						 * Change the current flag if the method entry is found
						 */
						if (ApplicationUtility.isMethodEntry(currLine, lineNumber, methodType, methodName)) {
							lastMethodName = methodName;
							isMethod = true;
						}
						if (isMethod) {
							/*
							 * Skip the file marker comment line
							 */
							if (currLine.startsWith(Constants.SINGLE_QUOTES + Constants.TRIPLE_HASH + className + Constants.DOT + extension + Constants.TRIPLE_HASH)) {
								continue;
							}
							// Only lines that isFullActiveLine accepts are tested, and
							// returnActiveLine reduces them to their active part before the
							// patterns are matched.
							boolean isActive = ApplicationUtility.isFullActiveLine(currLine);
							if (isActive) {
								currLine = ApplicationUtility.returnActiveLine(currLine);
								// A Set assignment whose right side is the class name also starts
								// tracking the variable in element 1.
								if (currLine != null
										&& (currLine.matches(Constants.SET + Constants.SPACE_REGX + Constants.LIKE_REGX + Constants.SPACE_REGX + Constants.EQUALS + Constants.SPACE_REGX
												+ className) || currLine.matches(Constants.SET + Constants.SPACE_REGX + Constants.LIKE_REGX + Constants.SPACE_REGX + Constants.EQUALS
												+ Constants.LIKE_REGX + Constants.SPACE_REGX + className))) {
									currentTokens = currLine.split(Constants.SPACE_REGX);
									if (currentTokens != null && !currentObject.contains(currentTokens[1])) {
										currentObject.add(currentTokens[1]);
									}
								}
								// Assigning Nothing to the method's own name is recorded as rule 3
								// with count 0 and param 1. The line stored is the method's start
								// line from the database, because this method does not count file
								// lines.
								if (currLine != null
										&& (currLine.matches(Constants.SET + Constants.SPACE_REGX + methodName + Constants.SPACE_REGX + Constants.EQUALS + Constants.SPACE_REGX
												+ Constants.NOTHING) || currLine.matches(Constants.SPACE_REGX + Constants.SET + Constants.SPACE_REGX + methodName + Constants.SPACE_REGX
												+ Constants.EQUALS + Constants.SPACE_REGX + Constants.NOTHING))) {
									// The stack-trace element at index 1 supplies the name of this
									// method for insertToDBAndLog's log message.
									insertToDBAndLog(classId, methodId, Constants.ZERO, lineNumber, 3, Constants.ZERO, 1, mySqlDatabaseName,
											Thread.currentThread().getStackTrace()[1].getMethodName());
								}
								// The cheap startsWith and endsWith test screens out lines first,
								// so the per-variable regular expressions run only on lines shaped
								// like a Set of Nothing.
								if (currLine != null && currLine.startsWith(Constants.SET + Constants.BLANK_SPACE) && currLine.endsWith(Constants.BLANK_SPACE + Constants.EQUALS + Constants.BLANK_SPACE + Constants.NOTHING)) {
									for (int _index = 0; _index < currentObject.size(); _index++) {
										if (currLine.matches(Constants.SET + Constants.SPACE_REGX + currentObject.get(_index) + Constants.SPACE_REGX + Constants.EQUALS + Constants.SPACE_REGX + Constants.NOTHING)
												|| currLine.matches(Constants.SPACE_REGX + Constants.SET + Constants.SPACE_REGX + currentObject.get(_index) + Constants.SPACE_REGX + Constants.EQUALS + Constants.SPACE_REGX + Constants.NOTHING)) {
											insertToDBAndLog(classId, methodId, Constants.ZERO, lineNumber, 3, Constants.ZERO, 1, mySqlDatabaseName,
													Thread.currentThread().getStackTrace()[1].getMethodName());
											// Once the name is removed, a later Nothing assignment
											// to the same name is recorded again only if the name
											// has been added back in the meantime.
											currentObject.remove(_index);
										}
									}
								}
							}
						}

					}
					// Updated once per database row. The frame stays disabled with a wait cursor
					// until the success path or the finally block enables it again.
					message = MessageFormat.format(Constants.PARSING_PROGRESS, "Rule 3");
					ApplicationWindow.getProgressBar().setValue(_progress);
					ApplicationWindow.getProgressBarMessage().setText(message);
					ApplicationWindow.getApplicationFrame().setCursor(ApplicationWindow.getWaitCursor());
					ApplicationWindow.getApplicationFrame().setEnabled(false);
				}
				// One commit covers all rule 3 inserts, so a failure on any row before this point
				// rolls back every insert of this check.
				connection.commit();
			}

			sw.stop();
			log.info("Method name: validateInstanceDeletion : Time taken to complete full parsing in MethodContentViolation - " + sw.getTime());
			// The success path resets the window before the dialog appears; the finally block
			// repeats the same reset so the window also recovers after a failure.
			ApplicationWindow.getProgressBarMessage().setText(Constants.EMPTY);
			ApplicationWindow.getProgressBarMessage().setVisible(false);
			ApplicationWindow.getApplicationFrame().setCursor(ApplicationWindow.getDefaultCursor());
			ApplicationWindow.getApplicationFrame().setEnabled(true);
			message = MessageFormat.format(Constants.PARSING_SUCCESSFULL, "Rule 3");
			JOptionPane.showMessageDialog(null, message, Constants.WINDOW_TITLE, JOptionPane.INFORMATION_MESSAGE);
		} catch (Exception e) {
			message = MessageFormat.format(Constants.PARSING_UNSUCCESSFULL, "Rule 3");
			JOptionPane.showMessageDialog(null, message, Constants.WINDOW_TITLE, JOptionPane.ERROR_MESSAGE);
			try {
				log.error("Method name: validateInstanceDeletion " + e.getMessage(), e);
				connection.rollback();
			} catch (SQLException e1) {
				log.error("Method name: validateInstanceDeletion " + e1.getMessage(), e1);
			}
		} finally {
			if (br != null) {
				try {
					br.close();
				} catch (IOException e) {
					log.error("Method name: validateInstanceDeletion " + e.getMessage(), e);
				}
				br = null;
			}
			className = null;
			extension = null;
			relativePath = null;
			fullFilePath = null;
			currLine = null;
			lastMethodName = null;
			methodName = null;
			methodType = null;
			currentObject = null;
			currentTokens = null;
			sw = null;
			message = null;
			activeListObj = null;
			mySqlDatabaseName = null;
			// Passes no connection to cleanup, so the shared connection stays open for the checks
			// that follow.
			ApplicationDBSettings.cleanup(null, null, rsActiveList);

			ApplicationWindow.getProgressBarMessage().setText(Constants.EMPTY);
			ApplicationWindow.getProgressBarMessage().setVisible(false);
			ApplicationWindow.getApplicationFrame().setCursor(ApplicationWindow.getDefaultCursor());
			ApplicationWindow.getApplicationFrame().setEnabled(true);
			// Zeroing and hiding the bar leaves it clean for the next check, which makes it
			// visible again.
			ApplicationWindow.getProgressBar().setValue(0);
			ApplicationWindow.getProgressBar().setVisible(false);
		}
	}

	/**
	 * Gets the parameter count limit from the rule constraints in DB
	 * 
	 * Validate if the number of parameters passed reaches the set limit
	 * 
	 * @param projName
	 * @param parseLanguage
	 */
	private void validateParameterCount(String projName, String parseLanguage) {
		// Rule 35: needs no source files and compares each method's NO_OF_PARAMETERS from the
		// database against the configured limit.
		ResultSet rsActiveList = null;
		int _lineNo = 0;
		int parameterCount = 0;
		int classId = 0;
		int methodId = 0;
		int _totalParam = 0;
		int _progressCount = 0;
		int _progress = 0;
		StopWatch sw = null;
		String message = null;
		String mySqlDatabaseName = null;
		ResultSetObject activeListObj = null;
		String paramCount = null;
		try {
			sw = new StopWatch();
			sw.start();
			log.info("Method name: validateParameterCount : Entry in MethodContentViolation, rule violation parsing started");
			ApplicationWindow.getProgressBar().setVisible(true);
			ApplicationWindow.getProgressBarMessage().setVisible(true);

			mySqlDatabaseName = ApplicationUtility.getProjectArtifactsValue(projName, parseLanguage, Constants.APP_DATABASE_NAME,
					ApplicationUtility.getApplicationPropertyValue("sql.MYSQL.driver.master.databaseName"), connection);

			activeListObj = ApplicationUtility.getResultSetFromSP(mySqlDatabaseName, connection, DBConstants.SELECT_METHOD_DETAILS,
					Constants.ZERO);
			/*
			 * Get the parameter count from DB and assign it to local variable.
			 * To be used later to check the exceedance limit of the parameter
			 * count
			 */
			paramCount = ApplicationUtility.getRuleConstraintsValue(Constants.APP_RESOURCE_METHOD_PARAM_COUNT, mySqlDatabaseName, connection);
			if (paramCount != null) {
				// A non-numeric value makes Integer.valueOf throw NumberFormatException, which
				// ends this check through the catch block with a rollback and an error dialog.
				parameterCount = Integer.valueOf(paramCount);
			}
			if (activeListObj != null) {
				rsActiveList = activeListObj.getResultSet();
				while (rsActiveList != null && rsActiveList.next()) {
					_progressCount++;
					_progress = (100 * _progressCount) / rsActiveList.getInt("ROW_COUNT");
					classId = rsActiveList.getInt("CLASS_ID");
					methodId = rsActiveList.getInt("METHOD_ID");
					_lineNo = rsActiveList.getInt("LINE_NO");
					_totalParam = rsActiveList.getInt("NO_OF_PARAMETERS");
					// The limit itself already counts as a violation: with a limit of 5, a method
					// with 5 parameters is recorded and one with 4 is not.
					if (_totalParam >= parameterCount) {
						// Unlike the other rules, the count argument carries the actual parameter
						// total, and param is 4.
						insertToDBAndLog(classId, methodId, Constants.ZERO, _lineNo, 35, _totalParam, 4, mySqlDatabaseName,
								Thread.currentThread().getStackTrace()[1].getMethodName());
					}
					message = MessageFormat.format(Constants.PARSING_PROGRESS, "Rule 35");
					ApplicationWindow.getProgressBar().setValue(_progress);
					ApplicationWindow.getProgressBarMessage().setText(message);
					ApplicationWindow.getApplicationFrame().setCursor(ApplicationWindow.getWaitCursor());
					ApplicationWindow.getApplicationFrame().setEnabled(false);
				}
				// One commit for all rule 35 rows; on failure, the catch rolls back everything
				// inserted since the rule 3 commit.
				connection.commit();
			}

			sw.stop();
			log.info("Method name: validateParameterCount : Time taken to complete full parsing in MethodContentViolation - " + sw.getTime());
			ApplicationWindow.getProgressBarMessage().setText(Constants.EMPTY);
			ApplicationWindow.getProgressBarMessage().setVisible(false);
			ApplicationWindow.getApplicationFrame().setCursor(ApplicationWindow.getDefaultCursor());
			ApplicationWindow.getApplicationFrame().setEnabled(true);
			message = MessageFormat.format(Constants.PARSING_SUCCESSFULL, "Rule 35");
			JOptionPane.showMessageDialog(null, message, Constants.WINDOW_TITLE, JOptionPane.INFORMATION_MESSAGE);
		} catch (Exception e) {
			message = MessageFormat.format(Constants.PARSING_UNSUCCESSFULL, "Rule 35");
			JOptionPane.showMessageDialog(null, message, Constants.WINDOW_TITLE, JOptionPane.ERROR_MESSAGE);
			try {
				log.error("Method name: validateParameterCount " + e.getMessage(), e);
				connection.rollback();
			} catch (SQLException e1) {
				log.error("Method name: validateParameterCount " + e1.getMessage(), e1);
			}
		} finally {
			sw = null;
			message = null;
			activeListObj = null;
			mySqlDatabaseName = null;
			paramCount = null;
			// As in the other checks before the last one, the shared connection is left open.
			ApplicationDBSettings.cleanup(null, null, rsActiveList);

			ApplicationWindow.getProgressBarMessage().setText(Constants.EMPTY);
			ApplicationWindow.getProgressBarMessage().setVisible(false);
			ApplicationWindow.getApplicationFrame().setCursor(ApplicationWindow.getDefaultCursor());
			ApplicationWindow.getApplicationFrame().setEnabled(true);
			ApplicationWindow.getProgressBar().setValue(0);
			ApplicationWindow.getProgressBar().setVisible(false);
		}
	}

	/**
	 * Flags methods called with optional parameters
	 * 
	 * @param projName
	 * @param parseLanguage
	 */
	private void validateMethodParams(String projName, String parseLanguage) {
		// Rule 5: reads rows from the optional-parameter stored procedure and records one
		// violation for each row that names a called method.
		ResultSet rsActiveList = null;
		int classId = 0;
		int methodId = 0;
		int variableId = 0;
		int methodLineNo = 0;
		int _progressCount = 0;
		int _progress = 0;
		StopWatch sw = null;
		String message = null;
		String callMethodID = null;
		String mySqlDatabaseName = null;
		ResultSetObject activeListObj = null;
		try {
			sw = new StopWatch();
			sw.start();
			log.info("Method name: validateMethodParams : Entry in MethodContentViolation, rule violation parsing started");

			ApplicationWindow.getProgressBar().setVisible(true);
			ApplicationWindow.getProgressBarMessage().setVisible(true);

			mySqlDatabaseName = ApplicationUtility.getProjectArtifactsValue(projName, parseLanguage, Constants.APP_DATABASE_NAME,
					ApplicationUtility.getApplicationPropertyValue("sql.MYSQL.driver.master.databaseName"), connection);

			// Each row supplies class, method, variable, the method's line number,
			// CALLED_METHOD_ID and ROW_COUNT.
			activeListObj = ApplicationUtility.getResultSetFromSP(mySqlDatabaseName, connection, DBConstants.SELECT_OPTIONAL_PARAMETERIZED_METHODS, Constants.ZERO);

			if (activeListObj != null) {
				rsActiveList = activeListObj.getResultSet();
				while (rsActiveList != null && rsActiveList.next()) {
					_progressCount++;
					_progress = (100 * _progressCount) / rsActiveList.getInt("ROW_COUNT");
					classId = rsActiveList.getInt("CLASS_ID");
					methodId = rsActiveList.getInt("METHOD_ID");
					variableId = rsActiveList.getInt("VARIABLE_ID");
					methodLineNo = rsActiveList.getInt("METHOD_LINE_NO");
					callMethodID = rsActiveList.getString("CALLED_METHOD_ID");
					// getString returns null for a SQL NULL, so rows without a called method only
					// advance the progress bar and record nothing.
					if (callMethodID == null) {
						/*
						 * No called method id, so no violation is recorded;
						 * only the progress is updated
						 */
						message = MessageFormat.format(Constants.PARSING_PROGRESS, "Rule 5");
						ApplicationWindow.getProgressBar().setValue(_progress);
						ApplicationWindow.getProgressBarMessage().setText(message);
						ApplicationWindow.getApplicationFrame().setCursor(ApplicationWindow.getWaitCursor());
						ApplicationWindow.getApplicationFrame().setEnabled(false);
						continue;
					}
					// Recorded as rule 5 with the row's variable id and METHOD_LINE_NO, and param
					// 6.
					insertToDBAndLog(classId, methodId, variableId, methodLineNo, 5, Constants.ZERO, 6, mySqlDatabaseName,
							Thread.currentThread().getStackTrace()[1].getMethodName());
					message = MessageFormat.format(Constants.PARSING_PROGRESS, "Rule 5");
					ApplicationWindow.getProgressBar().setValue(_progress);
					ApplicationWindow.getProgressBarMessage().setText(message);
					ApplicationWindow.getApplicationFrame().setCursor(ApplicationWindow.getWaitCursor());
					ApplicationWindow.getApplicationFrame().setEnabled(false);
				}
				// One commit for all rule 5 rows; a failure before it undoes only this check's
				// inserts.
				connection.commit();
			}

			sw.stop();
			log.info("Method name: validateMethodParams : Time taken to complete full parsing in MethodContentViolation - " + sw.getTime());
			ApplicationWindow.getProgressBarMessage().setText(Constants.EMPTY);
			ApplicationWindow.getProgressBarMessage().setVisible(false);
			ApplicationWindow.getApplicationFrame().setCursor(ApplicationWindow.getDefaultCursor());
			ApplicationWindow.getApplicationFrame().setEnabled(true);
			message = MessageFormat.format(Constants.PARSING_SUCCESSFULL, "Rule 5");
			JOptionPane.showMessageDialog(null, message, Constants.WINDOW_TITLE, JOptionPane.INFORMATION_MESSAGE);
		} catch (Exception e) {
			message = MessageFormat.format(Constants.PARSING_UNSUCCESSFULL, "Rule 5");
			JOptionPane.showMessageDialog(null, message, Constants.WINDOW_TITLE, JOptionPane.ERROR_MESSAGE);
			try {
				log.error("Method name: validateMethodParams " + e.getMessage(), e);
				connection.rollback();
			} catch (SQLException e1) {
				log.error("Method name: validateMethodParams " + e1.getMessage(), e1);
			}
		} finally {
			sw = null;
			message = null;
			callMethodID = null;
			mySqlDatabaseName = null;
			activeListObj = null;

			ApplicationWindow.getProgressBarMessage().setText(Constants.EMPTY);
			ApplicationWindow.getProgressBarMessage().setVisible(false);
			ApplicationWindow.getApplicationFrame().setCursor(ApplicationWindow.getDefaultCursor());
			ApplicationWindow.getApplicationFrame().setEnabled(true);
			ApplicationWindow.getProgressBar().setValue(0);
			ApplicationWindow.getProgressBar().setVisible(false);

			// Here the result set is released after the window reset, and again no connection is
			// passed.
			ApplicationDBSettings.cleanup(null, null, rsActiveList);
		}
	}

	/**
	 * Flags Exit Sub/Function/Property statements and GoTo statements used
	 * outside select case blocks
	 * 
	 * @param projName
	 * @param parseLanguage
	 */
	private void validateSwitchCase(String projName, String parseLanguage) {
		// Rule 33: reads each method's body and records Exit Sub, Exit Property and Exit Function
		// statements, as well as GoTo statements found outside a Select Case block.
		ResultSet rsActiveList = null;
		String lastMethodName = null;
		BufferedReader br = null;
		boolean isSelectCaseBlock = false;
		boolean isMethod = false;
		int classId = 0;
		int methodId = 0;
		// Counts the file lines read for the current row, so rule 33 stores the physical line of
		// each hit instead of the method's start line.
		int currLineNo = 0;
		int lineNumber = 0;
		int _progress = 0;
		int _progressCount = 0;
		StopWatch sw = null;
		String message = null;
		String mySqlDatabaseName = null;
		ResultSetObject activeListObj = null;
		String className = null;
		String currLine = null;
		String methodType = null;
		String methodName = null;
		String extension = null;
		String relativePath = null;
		String fullFilePath = null;
		try {
			sw = new StopWatch();
			sw.start();
			log.info("Method name: validateSwitchCase : Entry in MethodContentViolation, rule violation parsing started");
			ApplicationWindow.getProgressBar().setVisible(true);
			ApplicationWindow.getProgressBarMessage().setVisible(true);

			mySqlDatabaseName = ApplicationUtility.getProjectArtifactsValue(projName, parseLanguage, Constants.APP_DATABASE_NAME,
					ApplicationUtility.getApplicationPropertyValue("sql.MYSQL.driver.master.databaseName"), connection);

			activeListObj = ApplicationUtility.getResultSetFromSP(mySqlDatabaseName, connection, DBConstants.SELECT_METHOD_DETAILS,
					Constants.ZERO);

			if (activeListObj != null) {
				rsActiveList = activeListObj.getResultSet();
				while (rsActiveList != null && rsActiveList.next()) {
					_progressCount++;
					_progress = (100 * _progressCount) / rsActiveList.getInt("ROW_COUNT");
					classId = rsActiveList.getInt("CLASS_ID");
					methodId = rsActiveList.getInt("METHOD_ID");
					lineNumber = rsActiveList.getInt("LINE_NO");
					methodName = rsActiveList.getString("METHOD_NAME");
					methodType = rsActiveList.getString("METHOD_TYPE_DETAILS");
					className = rsActiveList.getString("CLASS_NAME");
					extension = rsActiveList.getString("EXTENSION");
					relativePath = rsActiveList.getString("RELATIVE_PATH");
					fullFilePath = relativePath + File.separator + className + Constants.DOT + extension;

					// The block flag, the method flag and the line counter are reset for each row,
					// because every row opens its file again from the first line.
					isSelectCaseBlock = false;
					isMethod = false;
					currLineNo = 0;
					// Release the reader of the previous file
					if (br != null) {
						br.close();
					}
					br = new BufferedReader(new FileReader(fullFilePath));
					//Read lines one at a time in the given class file
					while ((currLine = br.readLine()) != null) {
						currLine = (currLine != null) ? currLine.trim() : currLine;
						currLineNo++;
						/*
						 * If the method is exited then there would be no
						 * further content
						 */
						if (ApplicationUtility.isMethodExit(currLine, lastMethodName, methodName)) {
							isMethod = false;
							break;
						}
						/*
						 * Change the current flag if the method entry is found
						 */
						if (ApplicationUtility.isMethodEntry(currLine, lineNumber, methodType, methodName)) {
							lastMethodName = methodName;
							isMethod = true;
						}
						if (isMethod) {
							/*
							 * Skip the file marker comment line
							 */
							if (!currLine.startsWith(Constants.SINGLE_QUOTES + Constants.TRIPLE_HASH + className + Constants.DOT + extension + Constants.TRIPLE_HASH)) {
								currLine = ApplicationUtility.returnActiveLine(currLine);
								if (currLine.matches(Constants.EXIT_FUNCTION + Constants.SPACE_REGX + Constants.SUB) || currLine.matches(Constants.EXIT_FUNCTION + Constants.SPACE_REGX + Constants.PROPERTY)
										|| currLine.matches(Constants.EXIT_FUNCTION + Constants.SPACE_REGX + Constants.FUNCTION)
										|| currLine.matches(Constants.LIKE_REGX + Constants.SPACE_REGX + Constants.EXIT_FUNCTION + Constants.SPACE_REGX + Constants.SUB)
										|| currLine.matches(Constants.LIKE_REGX + Constants.SPACE_REGX + Constants.EXIT_FUNCTION + Constants.SPACE_REGX + Constants.PROPERTY)
										|| currLine.matches(Constants.LIKE_REGX + Constants.SPACE_REGX + Constants.EXIT_FUNCTION + Constants.SPACE_REGX + Constants.FUNCTION)) {
									// Each matching Exit line is recorded as rule 33 with count 0
									// and param 1 at the current file line.
									insertToDBAndLog(classId, methodId, Constants.ZERO, currLineNo, 33, Constants.ZERO, 1, mySqlDatabaseName,
											Thread.currentThread().getStackTrace()[1].getMethodName());
								}
							}
							// Lines containing GOTO_ERROR_LABEL skip the Select Case and GoTo
							// tests below, so error-handler jumps are never recorded.
							if (currLine.contains(Constants.GOTO_ERROR_LABEL)) {
								continue;
							}
							// A Select Case line, with or without text after it, marks the
							// following lines as inside a block until the closing pattern on the
							// next test is seen.
							if (currLine.matches(Constants.SELECT + Constants.SPACE_REGX + Constants.CASE) || currLine.matches(Constants.SELECT + Constants.SPACE_REGX + Constants.CASE + Constants.SPACE_REGX + Constants.LIKE_REGX)) {
								isSelectCaseBlock = true;
							}
							if (isSelectCaseBlock && currLine.matches(Constants.END_FUNCTION + Constants.SPACE_REGX + Constants.SELECT)) {
								isSelectCaseBlock = false;
							}
							// A GoTo is recorded only while no Select Case block is open. The four
							// patterns accept GoTo alone, GoTo followed by text, GoTo preceded by
							// text, or text on both sides.
							if (!isSelectCaseBlock
									&& (currLine.matches(Constants.GOTO + Constants.SPACE_REGX + Constants.LIKE_REGX) || currLine.matches(Constants.LIKE_REGX + Constants.SPACE_REGX + Constants.GOTO + Constants.SPACE_REGX
											+ Constants.LIKE_REGX) || currLine.matches(Constants.LIKE_REGX + Constants.SPACE_REGX + Constants.GOTO) || currLine.matches(Constants.GOTO))) {
								insertToDBAndLog(classId, methodId, Constants.ZERO, currLineNo, 33, Constants.ZERO, 1, mySqlDatabaseName,
										Thread.currentThread().getStackTrace()[1].getMethodName());
							}
						}
					}
					message = MessageFormat.format(Constants.PARSING_PROGRESS, "Rule 33");
					ApplicationWindow.getProgressBar().setValue(_progress);
					ApplicationWindow.getProgressBarMessage().setText(message);
					ApplicationWindow.getApplicationFrame().setCursor(ApplicationWindow.getWaitCursor());
					ApplicationWindow.getApplicationFrame().setEnabled(false);

				}
				// One commit for all rule 33 rows, made before the finally block hands the
				// connection to cleanup.
				connection.commit();
			}

			sw.stop();
			log.info("Method name: validateSwitchCase : Time taken to complete full parsing in MethodContentViolation - " + sw.getTime());
			ApplicationWindow.getProgressBarMessage().setText(Constants.EMPTY);
			ApplicationWindow.getProgressBarMessage().setVisible(false);
			ApplicationWindow.getApplicationFrame().setCursor(ApplicationWindow.getDefaultCursor());
			ApplicationWindow.getApplicationFrame().setEnabled(true);

			message = MessageFormat.format(Constants.PARSING_SUCCESSFULL, "Rule 33");
			JOptionPane.showMessageDialog(null, message, Constants.WINDOW_TITLE, JOptionPane.INFORMATION_MESSAGE);
		} catch (Exception e) {
			message = MessageFormat.format(Constants.PARSING_UNSUCCESSFULL, "Rule 33");
			JOptionPane.showMessageDialog(null, message, Constants.WINDOW_TITLE, JOptionPane.ERROR_MESSAGE);
			try {
				log.error("Method name: validateSwitchCase " + e.getMessage(), e);
				connection.rollback();
			} catch (SQLException e1) {
				log.error("Method name: validateSwitchCase " + e1.getMessage(), e1);
			}
		} finally {
			sw = null;
			message = null;
			mySqlDatabaseName = null;
			activeListObj = null;
			className = null;
			currLine = null;
			methodType = null;
			methodName = null;
			extension = null;
			relativePath = null;
			fullFilePath = null;
			lastMethodName = null;

			if (br != null) {
				try {
					br.close();
				} catch (IOException e) {
					log.error("Method name: validateSwitchCase " + e.getMessage(), e);
				}
				br = null;
			}

			// The only cleanup call that receives the shared connection, which is why this check
			// runs last in the constructor.
			ApplicationDBSettings.cleanup(connection, null, rsActiveList);

			ApplicationWindow.getProgressBarMessage().setText(Constants.EMPTY);
			ApplicationWindow.getProgressBarMessage().setVisible(false);
			ApplicationWindow.getApplicationFrame().setCursor(ApplicationWindow.getDefaultCursor());
			ApplicationWindow.getApplicationFrame().setEnabled(true);
			ApplicationWindow.getProgressBar().setValue(0);
			ApplicationWindow.getProgressBar().setVisible(false);
		}
	}

	/**
	 * @param classId
	 * @param methodId
	 * @param variableId
	 * @param lineNumber
	 * @param ruleId
	 * @param count
	 * @param param
	 * @param mySqlDatabaseName
	 * @param callingMethod
	 */
	private void insertToDBAndLog(int classId, int methodId, int variableId, int lineNumber, int ruleId, int count, int param, String mySqlDatabaseName, String callingMethod) {
		// Every check sends its hits through here. Exceptions are logged and not rethrown, so a
		// failed insert neither stops the calling check nor triggers its rollback.
		boolean isSuccess = false;
		try {
			// The insert uses the shared connection, so it becomes permanent only when the calling
			// check commits.
			isSuccess = ApplicationUtility.insertRuleViolations(classId, methodId, variableId, lineNumber, ruleId, count, param, mySqlDatabaseName, connection);
			// A false result is logged at info level, just like a success, and the caller never
			// sees the outcome.
			if (isSuccess) {
				log.info("Method name: " + callingMethod + " : Successfully records inserted in rule_violate table for classId - " + classId + " methodId - "
						+ methodId + " lineNumber - " + lineNumber);
			} else {
				log.info("Method name: " + callingMethod + " : Failed to insert record in rule_violate table for classId - " + classId + " methodId - "
						+ methodId + " lineNumber - " + lineNumber);
			}
		} catch (Exception e) {
			log.error("Method name: " + callingMethod + " " + e.getMessage(), e);
		}
	}
}
