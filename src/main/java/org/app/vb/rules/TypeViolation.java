/*
 * Runs two rule checks over a project's parsed data as soon as an instance is built, and records
 * what it finds through ApplicationUtility.insertRuleViolations. The constructor opens one
 * connection with auto-commit off, then calls validateDataMember and then validateLiterals. Both
 * methods share that connection and the application window's progress bar, cursor and
 * frame-enabled state. validateDataMember records a violation for every row returned by the
 * public-variables query. validateLiterals re-reads each listed source file line by line and uses
 * extractLiterals to find literal assignments missing from the configured allowed list. Each
 * method commits once after its loop and rolls back on an exception.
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
 * All work happens in the constructor and there are no public methods, so creating an instance is
 * what runs both checks.
 */
public class TypeViolation {
	private static final Logger log = Logger.getLogger(TypeViolation.class);
	/**
	 * Shared by all three steps; because auto-commit is off, each validate method's inserts stay
	 * pending until that method's own commit.
	 */
	private Connection connection;

	/**
	 * Constructor of the class
	 */
	public TypeViolation(String projName, String parseLanguage) {
		try {
			connection = ApplicationDBSettings.getConnection();
			// Turning off auto-commit lets each rule's inserts be committed or rolled back as one
			// batch.
			connection.setAutoCommit(false);

			// Exceptions thrown in each method's try block are handled inside that method, so a
			// rule 29 failure still lets validateLiterals run.
			validateDataMember(projName, parseLanguage);
			validateLiterals(projName, parseLanguage);
		} catch (SQLException e) {
			log.error("Method name: TypeViolation " + e.getMessage(), e);
		} catch (Exception e) {
			log.error("Method name: TypeViolation " + e.getMessage(), e);
		}
	}

	/**
	 * This method is used to identify and insert Rule 29 Violations
	 * 
	 * @param projName
	 * @param parseLanguage
	 */
	private void validateDataMember(String projName, String parseLanguage) {
		ResultSet rsActiveList = null;
		String mySqlDatabaseName;
		ResultSetObject activeListObj = null;
		String message;
		int _progressCount = 0;
		int _progress = 0;
		boolean isSuccess;
		String message1;

		try {
			// Timing covers the lookup, the query and all inserts, and it is logged only when the
			// try block completes.
			StopWatch sw = new StopWatch();
			sw.start();
			log.info("Method name: validateDataMember : Entry in TypeViolation, rule violation parsing started");
			ApplicationWindow.getProgressBar().setVisible(true);
			ApplicationWindow.getProgressBarMessage().setVisible(true);

			// Get the database name for saving artifacts
			mySqlDatabaseName = ApplicationUtility.getProjectArtifactsValue(projName, parseLanguage,
					Constants.APP_DATABASE_NAME,
					ApplicationUtility.getApplicationPropertyValue("sql.MYSQL.driver.master.databaseName"), connection);

			// Every returned row is expected to carry ROW_COUNT, the total number of rows, which
			// serves as the progress denominator.
			activeListObj = ApplicationUtility.getResultSetFromSP(mySqlDatabaseName, connection,
					DBConstants.SELECT_PUBLIC_VARIABLES, Constants.ZERO);
			if (activeListObj != null) {
				rsActiveList = activeListObj.getResultSet();
				while (rsActiveList != null && rsActiveList.next()) {
					_progressCount += 1;
					// Integer progress: with ROW_COUNT 8 the third row gives 100*3/8 = 37. A
					// ROW_COUNT of 0 throws ArithmeticException, which the catch below turns into
					// an error dialog and a rollback.
					_progress = 100 * _progressCount / rsActiveList.getInt("ROW_COUNT");
					int _classId = rsActiveList.getInt("CLASS_ID");
					int _methodId = rsActiveList.getInt("METHOD_ID");
					int _lineNo = rsActiveList.getInt("LINE_NO");
					int _variableId = rsActiveList.getInt("ID");

					// Each row is recorded as rule 29 with zero passed where validateLiterals
					// passes the method id; METHOD_ID appears only in the log lines.
					isSuccess = ApplicationUtility.insertRuleViolations(_classId, Constants.ZERO, _variableId, _lineNo,
							29, Constants.ZERO, 5, mySqlDatabaseName,
							connection);
					if (isSuccess)
						log.info("Method name: validateDataMember : Successfully records inserted in rule_violate table for classId - "
								+ _classId + " methodId - " + _methodId + " lineNumber - " + _lineNo + " variableId - "
								+ _variableId);
					else
						log.info("Method name: validateDataMember : Failed to insert record in rule_violate table for classId - "
								+ _classId + " methodId - " + _methodId + " lineNumber - " + _lineNo + " variableId - "
								+ _variableId);

					// The progress text, cursor and disabled frame are set again on every row, so
					// the window stays busy until the loop ends.
					message1 = MessageFormat.format(Constants.PARSING_PROGRESS, "Rule 29"); //$NON-NLS-1$
					ApplicationWindow.getProgressBar().setValue(_progress);
					ApplicationWindow.getProgressBarMessage().setText(message1);
					ApplicationWindow.getApplicationFrame().setCursor(ApplicationWindow.getWaitCursor());
					ApplicationWindow.getApplicationFrame().setEnabled(false);
				}
				// A single commit covers all rule 29 inserts; when the query object is null
				// nothing was inserted and no commit is made.
				connection.commit();
			}
			sw.stop();
			log.info("Method name: validateDataMember : Time taken to complete full parsing in TypeViolation - "
					+ sw.getTime());
			ApplicationWindow.getProgressBarMessage().setText(Constants.EMPTY);
			ApplicationWindow.getProgressBarMessage().setVisible(false);
			ApplicationWindow.getApplicationFrame().setCursor(ApplicationWindow.getDefaultCursor());
			ApplicationWindow.getApplicationFrame().setEnabled(true);

			message1 = MessageFormat.format(Constants.PARSING_SUCCESSFULL, "Rule 29"); //$NON-NLS-1$
			// The success dialog has no parent and is modal, and it appears even when the query
			// returned no rows.
			JOptionPane.showMessageDialog(null, message1, Constants.WINDOW_TITLE, JOptionPane.INFORMATION_MESSAGE);
		} catch (Exception e) {
			message = MessageFormat.format(Constants.PARSING_UNSUCCESSFULL, "Rule 29"); //$NON-NLS-1$
			JOptionPane.showMessageDialog(null, message, Constants.WINDOW_TITLE, JOptionPane.ERROR_MESSAGE);
			try {
				log.error("Method name: validateDataMember " + e.getMessage(), e);
				// Discards every rule 29 insert made so far, since none were committed before the
				// failure.
				connection.rollback();
				return;
			} catch (SQLException e1) {
				log.error("Method name: validateDataMember " + e1.getMessage(), e1);
				return;
			}
		} finally {
			mySqlDatabaseName = null;
			activeListObj = null;
			message = null;
			// Passes null for the connection, unlike validateLiterals, so the shared connection is
			// not handed to cleanup before the second rule runs.
			ApplicationDBSettings.cleanup(null, null, rsActiveList);
			// The UI is restored on every path, including after an error dialog, so the frame is
			// never left disabled.
			ApplicationWindow.getProgressBarMessage().setText(Constants.EMPTY);
			ApplicationWindow.getProgressBarMessage().setVisible(false);
			ApplicationWindow.getApplicationFrame().setCursor(ApplicationWindow.getDefaultCursor());
			ApplicationWindow.getApplicationFrame().setEnabled(true);
			ApplicationWindow.getProgressBar().setValue(0);
			ApplicationWindow.getProgressBar().setVisible(false);
		}
	}

	/**
	 * This method is used to idenfify and insert Rule 36 Violations
	 * 
	 * @param projName
	 * @param parseLanguage
	 */
	private void validateLiterals(String projName, String parseLanguage) {
		String mySqlDatabaseName;
		ResultSetObject variableListObj;
		String literalsList;
		String variableName;
		// Declared outside the row loop, so the name stored on a method entry carries over to
		// later rows and files, where isMethodExit compares against it.
		String lastMethodName = null;
		ResultSet rsVariableList = null;
		List<String> tempLiterals;
		String currLine;
		BufferedReader br = null;
		int variableID;
		int classId;
		int methodId;
		int lineNo;
		String className;
		String fullFilePath;
		String relativePath;
		String srcExtension;
		int methodLineNumber;
		String methodName;
		String methodType;
		boolean isMethod;
		String message;
		boolean startParsing;
		boolean isSuccess;
		int _progressCount = 0;
		int _progress = 0;
		String message1;

		try {
			tempLiterals = new ArrayList<String>();
			StopWatch sw = new StopWatch();
			sw.start();
			log.info("Method name: validateLiterals : Entry in TypeViolation, rule violation parsing started");
			ApplicationWindow.getProgressBar().setVisible(true);
			ApplicationWindow.getProgressBarMessage().setVisible(true);
			ApplicationWindow.getApplicationFrame().setCursor(ApplicationWindow.getWaitCursor());
			ApplicationWindow.getApplicationFrame().setEnabled(false);

			// Get the database name for saving artifacts
			mySqlDatabaseName = ApplicationUtility.getProjectArtifactsValue(projName, parseLanguage,
					Constants.APP_DATABASE_NAME,
					ApplicationUtility.getApplicationPropertyValue("sql.MYSQL.driver.master.databaseName"), connection);

			// The allowed literals arrive as one delimited string, which is split and trimmed, so
			// an entry stored as " 10 " becomes "10". When the value is null the list stays empty
			// and every non-empty extracted literal counts as a violation.
			literalsList = ApplicationUtility.getRuleConstraintsValue(Constants.APP_RESOURCE_DECLARED_LITERALS,
					mySqlDatabaseName, connection);
			if (literalsList != null) {
				String[] tempList = literalsList.split(Constants.COMMA);
				for (int _index = 0; _index < tempList.length; _index++)
					tempLiterals.add(tempList[_index].trim());
			}

			variableListObj = ApplicationUtility.getResultSetFromSP(mySqlDatabaseName, connection,
					DBConstants.SELECT_LITERALS, Constants.ZERO);
			if (variableListObj != null) {
				rsVariableList = variableListObj.getResultSet();
				// Each row names one variable and the source file it belongs to, so a file holding
				// several such variables is read once for each of them.
				while (rsVariableList != null && rsVariableList.next()) {
					variableID = rsVariableList.getInt("ID");
					classId = rsVariableList.getInt("CLASS_ID");
					methodId = rsVariableList.getInt("METHOD_ID");
					variableName = rsVariableList.getString("VARIABLE_NAME");
					className = rsVariableList.getString("CLASS_NAME");
					relativePath = rsVariableList.getString("RELATIVE_PATH");
					srcExtension = rsVariableList.getString("EXTENSION");
					methodLineNumber = rsVariableList.getInt("METHOD_LINE_NO");
					methodName = rsVariableList.getString("METHOD_NAME");
					methodType = rsVariableList.getString("METHOD_TYPE");
					// Per-row state is reset because each row re-reads its file from the first
					// line.
					startParsing = false;
					isMethod = false;
					lineNo = 0;

					_progressCount += 1;
					_progress = 100 * _progressCount / rsVariableList.getInt("ROW_COUNT");
					// Builds RELATIVE_PATH, the platform separator, CLASS_NAME, a dot and
					// EXTENSION; for example, src, Module1 and bas give src/Module1.bas on Unix.
					fullFilePath = relativePath + File.separator + className + Constants.DOT + srcExtension;
					// A missing file throws FileNotFoundException, which stops the whole loop and
					// rolls back all rule 36 inserts.
					br = new BufferedReader(new FileReader(fullFilePath));

					while ((currLine = br.readLine()) != null) {
						// Lines are trimmed before matching, so the patterns below never see
						// leading indentation.
						currLine = currLine != null ? currLine.trim() : currLine;
						// Counts physical lines from 1, including blank and comment lines; this is
						// the line number stored with a violation.
						lineNo += 1;

						// Start parsing once class name found
						if (currLine.matches(Constants.ATTRIBUTE_VB_NAME + Constants.SPACE_REGX + Constants.EQUALS
								+ Constants.SPACE_REGX + Constants.DOUBLE_QUOTES + className + Constants.DOUBLE_QUOTES
								+ Constants.LIKE_REGX)
								|| currLine.matches(Constants.LIKE_REGX + Constants.ATTRIBUTE_VB_NAME
										+ Constants.SPACE_REGX + Constants.EQUALS + Constants.SPACE_REGX
										+ Constants.DOUBLE_QUOTES + className + Constants.DOUBLE_QUOTES
										+ Constants.LIKE_REGX))
							startParsing = true;

						// If line is not a part of method then check for method
						// start/end
						if (ApplicationUtility.isMethodExit(currLine, lastMethodName, methodName)) {
							// A method-exit line closes the method region and is skipped entirely,
							// so it is never checked for literals.
							isMethod = false;
							continue;
						}

						// Entry detection uses the row's method line number, type and name.
						// lastMethodName is recorded so the later exit check has a name to match.
						if (ApplicationUtility.isMethodEntry(currLine, methodLineNumber, methodType, methodName)) {
							lastMethodName = methodName;
							isMethod = true;
						}

						// Inside a method, any line beginning with the per-file marker built from
						// a single quote, triple hash, class name and extension is skipped.
						if (isMethod
								&& !currLine
										.startsWith(Constants.SINGLE_QUOTES + Constants.TRIPLE_HASH + className
												+ Constants.DOT + srcExtension + Constants.TRIPLE_HASH)) {
							// Only lines that isFullActiveLine accepts are searched for literals.
							boolean isActive = ApplicationUtility.isFullActiveLine(currLine);
							if (isActive) {
								String literalValue = Constants.EMPTY;
								literalValue = extractLiterals(currLine, variableName, literalValue);

								// A violation needs a non-empty literal that is not in the allowed
								// list. The match is exact, and string literals keep their quotes,
								// so the list must hold "OK" with its quotes to allow that value.
								if (!tempLiterals.contains(literalValue) && !literalValue.equals(Constants.EMPTY)) {
									isSuccess = ApplicationUtility.insertRuleViolations(classId, methodId, variableID,
											lineNo, 36, Constants.ZERO,
											6, mySqlDatabaseName, connection);
									if (isSuccess)
										log.info("Method name: validateLiterals : Successfully records inserted in rule_violate table for className - "
												+ className + " methodName - " + methodName + " variableName - "
												+ variableName + " lineNumber - " + lineNo);
									else
										log.info("Method name: validateLiterals : Failed to insert record in rule_violate table for className - "
												+ className + " methodName - " + methodName + " variableName - "
												+ variableName + " lineNumber - " + lineNo);
								}
							}
						}

						// Module-level case: it applies only to rows with no method name, only
						// after the attribute line naming the class has been seen, and it passes 5
						// where the method branch passes 6.
						if (startParsing
								&& methodName == null
								&& !currLine
										.startsWith(Constants.SINGLE_QUOTES + Constants.TRIPLE_HASH + className
												+ Constants.DOT + srcExtension + Constants.TRIPLE_HASH)) {
							boolean isActive = ApplicationUtility.isFullActiveLine(currLine);
							if (isActive) {
								String literalValue = Constants.EMPTY;
								literalValue = extractLiterals(currLine, variableName, literalValue);

								if (!tempLiterals.contains(literalValue) && !literalValue.equals(Constants.EMPTY)) {
									isSuccess = ApplicationUtility.insertRuleViolations(classId, methodId, variableID,
											lineNo, 36, Constants.ZERO, 5, mySqlDatabaseName,
											connection);
									if (isSuccess)
										log.info("Method name: validateLiterals : Successfully records inserted in rule_violate table for className - "
												+ className + " methodName - " + methodName + " variableName - "
												+ variableName + " lineNumber - " + lineNo);
									else
										log.info("Method name: validateLiterals : Failed to insert record in rule_violate table for className - "
												+ className + " methodName - " + methodName + " variableName - "
												+ variableName + " lineNumber - " + lineNo);
								}
							}
						}
					}
					// Closed once per row, before the next file is opened.
					br.close();
					// Clearing the reader keeps the finally block from closing it a second time.
					br = null;

					message = MessageFormat.format(Constants.PARSING_PROGRESS, "Rule 36"); //$NON-NLS-1$
					ApplicationWindow.getProgressBar().setValue(_progress);
					ApplicationWindow.getProgressBarMessage().setText(message);
					ApplicationWindow.getApplicationFrame().setCursor(ApplicationWindow.getWaitCursor());
					ApplicationWindow.getApplicationFrame().setEnabled(false);
				}
				// One commit covers every rule 36 insert from all files.
				connection.commit();
			}
			sw.stop();
			log.info("Method name: validateLiterals : Time taken to complete full parsing in TypeViolation - "
					+ sw.getTime());
			ApplicationWindow.getProgressBarMessage().setText(Constants.EMPTY);
			ApplicationWindow.getProgressBarMessage().setVisible(false);
			ApplicationWindow.getApplicationFrame().setCursor(ApplicationWindow.getDefaultCursor());
			ApplicationWindow.getApplicationFrame().setEnabled(true);

			message1 = MessageFormat.format(Constants.PARSING_SUCCESSFULL, "Rule 36"); //$NON-NLS-1$
			JOptionPane.showMessageDialog(null, message1, Constants.WINDOW_TITLE, JOptionPane.INFORMATION_MESSAGE);
		} catch (Exception e) {
			message = MessageFormat.format(Constants.PARSING_UNSUCCESSFULL, "Rule 36"); //$NON-NLS-1$
			JOptionPane.showMessageDialog(null, message, Constants.WINDOW_TITLE, JOptionPane.ERROR_MESSAGE);
			try {
				log.error("Method name: validateLiterals " + e.getMessage(), e);
				connection.rollback();
				return;
			} catch (SQLException e1) {
				log.error("Method name: validateLiterals " + e1.getMessage(), e1);
				return;
			}
		} finally {
			mySqlDatabaseName = null;
			variableListObj = null;
			literalsList = null;
			variableName = null;
			currLine = null;
			className = null;
			relativePath = null;
			srcExtension = null;
			methodName = null;
			methodType = null;
			message = null;
			lastMethodName = null;
			fullFilePath = null;
			tempLiterals = null;
			// Closes a reader left open when an exception interrupted reading of a file.
			if (br != null) {
				try {
					br.close();
				} catch (IOException e) {
					log.error("Method name: validateLiterals " + e.getMessage(), e);
				}
				br = null;
			}
			// Here the shared connection is handed to cleanup, after both rules have already
			// committed or rolled back.
			ApplicationDBSettings.cleanup(connection, null, rsVariableList);
			ApplicationWindow.getProgressBarMessage().setText(Constants.EMPTY);
			ApplicationWindow.getProgressBarMessage().setVisible(false);
			ApplicationWindow.getApplicationFrame().setCursor(ApplicationWindow.getDefaultCursor());
			ApplicationWindow.getApplicationFrame().setEnabled(true);
			ApplicationWindow.getProgressBar().setValue(0);
			ApplicationWindow.getProgressBar().setVisible(false);
		}
	}

	/**
	 * This method is used to extract declared literals
	 * 
	 * @param currLine
	 * @param variableName
	 * @param literalValue
	 * @return Extracted literal value
	 */
	private String extractLiterals(String currLine, String variableName, String literalValue) {
		String value[];
		try {
			// Only the part of the line that returnActiveLine returns is matched against the four
			// patterns.
			currLine = ApplicationUtility.returnActiveLine(currLine);

			// Pattern Set <VARIABLE_NAME> = "STRING VALUE"
			if (currLine.matches(Constants.SET + Constants.SPACE_REGX + variableName + Constants.SPACE_REGX
					+ Constants.EQUALS + Constants.SPACE_REGX + Constants.DOUBLE_QUOTES + Constants.ALPHANUMERIC_REGX
					+ Constants.DOUBLE_QUOTES)
					// Pattern <VARIABLE_NAME> = "STRING VALUE"
					|| currLine.matches(variableName + Constants.SPACE_REGX + Constants.EQUALS + Constants.SPACE_REGX
							+ Constants.DOUBLE_QUOTES + Constants.ALPHANUMERIC_REGX + Constants.DOUBLE_QUOTES)
					// Pattern Set <VARIABLE_NAME> = NUMERIC VALUE
					|| currLine.matches(Constants.SET + Constants.SPACE_REGX + variableName + Constants.SPACE_REGX
							+ Constants.EQUALS + Constants.SPACE_REGX + Constants.NUMERIC_DECIMAL_REGX)
					// Pattern <VARIABLE_NAME> = NUMERIC VALUE
					|| currLine.matches(variableName + Constants.SPACE_REGX + Constants.EQUALS + Constants.SPACE_REGX
							+ Constants.NUMERIC_DECIMAL_REGX)) {
				// The literal is taken from the last token, going by the patterns above: three
				// tokens for VAR = VALUE, four for Set VAR = VALUE. Any other token count leaves
				// the result empty.
				value = currLine.split(Constants.SPACE_REGX);
				// Reset so that a matched line with an unexpected token count yields empty rather
				// than the value passed in.
				literalValue = Constants.EMPTY;
				if (value != null
						&& value.length == 3
						&& (value[2].matches(Constants.NUMERIC_DECIMAL_REGX) || (value[2].startsWith(Constants.DOUBLE_QUOTES) && value[2]
								.endsWith(Constants.DOUBLE_QUOTES))))
					literalValue = value[2];

				else if (value != null
						&& value.length == 4
						&& (value[3].matches(Constants.NUMERIC_DECIMAL_REGX) || (value[3].startsWith(Constants.DOUBLE_QUOTES) && value[3]
								.endsWith(Constants.DOUBLE_QUOTES))))
					literalValue = value[3];
			}
		} catch (Exception e) {
			log.error("Method name: extractLiterals " + e.getMessage(), e);
			// Returns null rather than empty on any exception, such as a variable name that is not
			// a valid regex fragment.
			return null;
		} finally {
			value = null;
		}
		// A line matching none of the four patterns returns the literalValue passed in, which both
		// callers set to empty.
		return literalValue;

	}
}
