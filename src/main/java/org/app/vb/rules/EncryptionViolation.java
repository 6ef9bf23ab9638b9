/*
 * Runs two passes of rule 19 over VB source files. Each pass takes its paths, class names and line
 * tags from stored-procedure result sets, all on one connection with auto-commit off. The first
 * pass walks each listed method's body and joins underscore-continued lines. It flags lines
 * matching the CONNECTION_STRING pattern, Declare statements whose bracketed text holds EQUALS,
 * and variables assigned quoted text that those lines refer to. The second pass records lines
 * tagged with a referenced API's line number in the manual table. Each pass commits after its
 * loop, rolls back on failure, and drives the shared progress bar and dialogs.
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

import javax.swing.JOptionPane;

import org.apache.commons.lang.time.StopWatch;
import org.apache.log4j.Logger;
import org.app.vb.constants.Constants;
import org.app.vb.constants.DBConstants;
import org.app.vb.db.ApplicationDBSettings;
import org.app.vb.db.ApplicationDBUtility;
import org.app.vb.db.ResultSetObject;
import org.app.vb.db.ReturnResultSet;
import org.app.vb.ui.ApplicationWindow;
import org.app.vb.utility.ApplicationUtility;

public class EncryptionViolation {
	private static final Logger log = Logger.getLogger(EncryptionViolation.class);
	/**
	 * Opened once in the constructor with auto-commit off. Every query, insert, commit and
	 * rollback in both passes goes through it, so a pass's inserts stay pending until that pass
	 * commits.
	 */
	private Connection connection;

	/**
	 * Order matters here. The literal pass commits its inserts before the reference pass starts,
	 * and only the reference pass hands this connection to cleanup at its end. Each pass catches
	 * its own exceptions, so a failed first pass still lets the second run.
	 */
	public EncryptionViolation(String projName, String parseLanguage) {
		try {
			connection = ApplicationDBSettings.getConnection();
			connection.setAutoCommit(false);
			validateDbConnAPILiterals(projName, parseLanguage);
			validateAPIReference(projName, parseLanguage);
		} catch (SQLException e) {
			log.error("Method name: EncryptionViolation " + e.getMessage(), e);
		} catch (Exception e) {
			log.error("Method name: EncryptionViolation " + e.getMessage(), e);
		}

	}

	/**
	 * Reads SELECT_METHOD_DETAILS, one row per method, and opens each row's source file. It checks
	 * only the lines between that method's entry and exit, testing each joined logical line
	 * against the connection-string and Declare rules.
	 */
	private void validateDbConnAPILiterals(String projName, String parseLanguage) {
		BufferedReader br = null;
		String message = null;
		boolean isMethod = false;
		String currLine = null;
		int _progress = 0, _progressCount = 0;
		int classId = 0, methodId = 0;
		String className = null;
		String methodType = null;
		int paramCount = 0;
		String methodName = null; // method name
		String extension = null;
		String relativePath = null;
		String fullFilePath = null;
		int lineNumber = 0;
		ResultSet rsActiveList = null;
		ResultSetObject activeListObj = null;
		String mySqlDatabaseName = null;
		// Never reset per row or per file. It holds the name of the last method whose entry was
		// seen, and isMethodExit uses it to decide where the current body ends.
		String lastMethodName = null;
		// Collects the pieces of a line continued with a trailing underscore until a line without
		// one completes it.
		String sNewLine = Constants.EMPTY;
		StopWatch sw;
		try {
			sw = new StopWatch();
			sw.start();
			log.info("Method name: validateDbConnAPILiterals : Entry in EncryptionViolation, rule violation parsing started");
			ApplicationWindow.getProgressBar().setVisible(true);
			ApplicationWindow.getProgressBarMessage().setVisible(true);

			mySqlDatabaseName = ApplicationUtility.getProjectArtifactsValue(projName, parseLanguage,
					Constants.APP_DATABASE_NAME,
					ApplicationUtility.getApplicationPropertyValue("sql.MYSQL.driver.master.databaseName"), connection);
			// method details
			activeListObj = ApplicationUtility.getResultSetFromSP(mySqlDatabaseName, connection,
					DBConstants.SELECT_METHOD_DETAILS, Constants.ZERO);
			if (activeListObj != null) {
				rsActiveList = activeListObj.getResultSet();
				while (rsActiveList != null && rsActiveList.next()) {
					_progressCount++;
					// ROW_COUNT is read from each row as the divisor, so progress is an integer
					// percent: row 3 of 8 gives 300 / 8 = 37.
					_progress = 100 * _progressCount / rsActiveList.getInt("ROW_COUNT");
					classId = rsActiveList.getInt("CLASS_ID");
					methodId = rsActiveList.getInt("METHOD_ID");
					className = rsActiveList.getString("CLASS_NAME");
					methodName = rsActiveList.getString("METHOD_NAME");
					extension = rsActiveList.getString("EXTENSION");
					paramCount = rsActiveList.getInt("NO_OF_PARAMETERS");
					methodType = rsActiveList.getString("METHOD_TYPE_DETAILS");
					lineNumber = rsActiveList.getInt("LINE_NO");
					relativePath = rsActiveList.getString("RELATIVE_PATH");
					// Path is RELATIVE_PATH, separator, CLASS_NAME, DOT, EXTENSION. A missing file
					// raises FileNotFoundException, which ends the whole pass in the catch below.
					fullFilePath = relativePath + File.separator + className + Constants.DOT + extension;
					br = new BufferedReader(new FileReader(fullFilePath));
					// Reset per file so a body flagged open in the previous file does not carry
					// into this one.
					isMethod = false;
					// Counts every physical line, including the inactive ones skipped below, so
					// the recorded number matches the line's position in the file.
					int currLineNo = 0;
					while ((currLine = br.readLine()) != null) {
						currLine = (currLine != null) ? currLine.trim() : currLine;
						currLineNo += 1;
						// Lines rejected by isFullActiveLine are skipped before the entry and exit
						// checks, so they can neither open nor close a method.
						if (!ApplicationUtility.isFullActiveLine(currLine)) {
							continue;
						}
						// Exit is checked before entry, and break stops reading the file once the
						// method ends, since each row concerns one method only.
						if (ApplicationUtility.isMethodExit(currLine, lastMethodName, methodName)) {
							isMethod = false;
							break;
						}
						// Entry also depends on the row's LINE_NO and method type, so a same-named
						// method elsewhere in the file is told apart by its line.
						if (ApplicationUtility.isMethodEntry(currLine, lineNumber, methodType, methodName)) {
							lastMethodName = methodName;
							isMethod = true;
						}

						if (isMethod) {
							currLine = ApplicationUtility.returnActiveLine(currLine);
							// Example: "s = a & _" followed by "b" stores "s = a & " here. The
							// next line completes "s = a & b", which is checked under the number
							// of its last physical line.
							if (currLine.endsWith(Constants.UNDERSCORE)) { // Join the new line with the underscore(_)
								sNewLine = sNewLine + currLine.substring(0, currLine.lastIndexOf(Constants.UNDERSCORE));
								continue;
							} else {
								if (!currLine.endsWith(Constants.UNDERSCORE)) { // Validate the line after join (if)
									// already joined or (else) if no join is required as in the current line there
									// is no character underscore(_)
									sNewLine = sNewLine + currLine;
									currLine = sNewLine;
									sNewLine = Constants.EMPTY;
								}
							}
							// Every completed logical line in the body gets the connection-string
							// check. The Declare check below runs only when METHOD_TYPE_DETAILS
							// equals DECLARE, a blank and FUNCTION or SUB, and the method has at
							// least one parameter.
							validateDbConnString(currLine, classId, methodId, currLineNo, mySqlDatabaseName);
							if (methodType != null) {
								if (methodType
										.equals(Constants.DECLARE + Constants.BLANK_SPACE + Constants.FUNCTION)
										|| methodType
												.equals(Constants.DECLARE + Constants.BLANK_SPACE + Constants.SUB)) {
									if (paramCount > 0) {
										validateAPIDeclaration(currLine, classId, methodId, currLineNo,
												mySqlDatabaseName);
									}
								}
							}
						}
					} // WHILE loop ends
					// Closed and nulled per row, so the finally block only closes a reader left
					// open by an exception.
					br.close();
					br = null;

					// Progress bar
					message = MessageFormat.format(Constants.PARSING_PROGRESS, "Rule 19");
					ApplicationWindow.getProgressBar().setValue(_progress);
					ApplicationWindow.getProgressBarMessage().setText(message);
				}// WHILE loop ends
				// One commit covers the inserts for all rows of this pass. If any row throws
				// first, the catch rolls all of them back.
				connection.commit();
			} // IF statement ends
			sw.stop();
			log.info(
					"Method name: validateDbConnAPILiterals : Time taken to complete full parsing in EncryptionViolation - "
							+ sw.getTime());
			ApplicationWindow.getProgressBarMessage().setText(Constants.EMPTY);
			ApplicationWindow.getProgressBarMessage().setVisible(false);
			// This pass reports success with DATA_PROCESSED, while the second pass uses
			// PARSING_SUCCESSFULL.
			message = MessageFormat.format(Constants.DATA_PROCESSED, "Rule 19");
			JOptionPane.showMessageDialog(null, message, Constants.WINDOW_TITLE,
					JOptionPane.INFORMATION_MESSAGE);
		} // TRY ends
		catch (Exception e) {
			message = MessageFormat.format(Constants.PARSING_UNSUCCESSFULL, "Rule 19");
			JOptionPane.showMessageDialog(null, message, Constants.WINDOW_TITLE,
					JOptionPane.ERROR_MESSAGE);
			try {
				log.error("Method name: validateDbConnAPILiterals " + e.getMessage(), e);
				// Undoes the inserts of this pass that the commit above had not yet saved.
				connection.rollback();
			} catch (SQLException e1) {
				log.error("Method name: validateDbConnAPILiterals " + e1.getMessage(), e1);
			}
		} // CATCH ends
		finally {
			sw = null;
			mySqlDatabaseName = null;
			message = null;
			className = null;
			currLine = null;
			methodType = null;
			methodName = null; // method name
			extension = null;
			relativePath = null;
			fullFilePath = null;
			lastMethodName = null;
			sNewLine = null;
			activeListObj = null;
			if (br != null) {
				try {
					br.close();
				} catch (IOException e) {
					log.error("Method name: validateDbConnAPILiterals " + e.getMessage(), e);
				}
				br = null;
			}
			// Only the result set is released here. The connection goes in as null because the
			// second pass still uses it.
			ApplicationDBSettings.cleanup(null, null, rsActiveList);
			ApplicationWindow.getProgressBarMessage().setText(Constants.EMPTY);
			ApplicationWindow.getProgressBarMessage().setVisible(false);
			// Runs whether the pass succeeded or not, leaving the progress bar hidden and at zero
			// for the next pass.
			ApplicationWindow.getProgressBar().setValue(0);
			ApplicationWindow.getProgressBar().setVisible(false);
		}
	}

	/**
	 * A line is flagged when it matches one of two forms built from CONNECTION_STRING and EQUALS:
	 * one beginning with DOT, one with any text before DOT. The method first follows the variables
	 * that line refers to. It then splits the line on SEMICOLON and records a rule 19, parameter 1
	 * violation for each piece that still has text once its double quotes are removed.
	 */
	private void validateDbConnString(String currLine, int classId, int methodId, int lineNumber,
			String mySqlDatabaseName) {
		String[] tempTokens = null;
		try {
			if (currLine.matches(Constants.DOT + Constants.CONNECTION_STRING + Constants.SPACE_REGX + Constants.EQUALS
					+ Constants.LIKE_REGX)
					|| currLine.matches(Constants.LIKE_REGX + Constants.DOT + Constants.CONNECTION_STRING
							+ Constants.SPACE_REGX + Constants.EQUALS + Constants.LIKE_REGX)) {
				// Runs once per matching line, before any piece is checked, so referenced
				// variables are examined even if every piece is later skipped.
				validateVariableReference(mySqlDatabaseName, classId, lineNumber);
				tempTokens = currLine.split(Constants.SEMICOLON);
				for (int _index = 0; _index < tempTokens.length; _index++) {
					// Pieces containing DATA_PROVIDER are not flagged. Neither are pieces shaped
					// as text, EQUALS, text, AMPERSAND, optional spaces and an
					// ALPHANUMERIC_WITH_SPCL_REGX run, with or without text after it.
					if ((tempTokens[_index] != null && tempTokens[_index].contains(Constants.DATA_PROVIDER))
							|| ((tempTokens[_index].matches(
									Constants.LIKE_REGX + Constants.EQUALS + Constants.LIKE_REGX + Constants.AMPERSAND
											+ Constants.SPACE_REGX + Constants.ALPHANUMERIC_WITH_SPCL_REGX
											+ Constants.SPACE_REGX + Constants.LIKE_REGX))
									|| (tempTokens[_index]
											.matches(Constants.LIKE_REGX + Constants.EQUALS + Constants.LIKE_REGX
													+ Constants.AMPERSAND + Constants.SPACE_REGX
													+ Constants.ALPHANUMERIC_WITH_SPCL_REGX))))
						continue;
					tempTokens[_index] = tempTokens[_index].replace(Constants.DOUBLE_QUOTES, Constants.EMPTY);
					if (!tempTokens[_index].equals(Constants.EMPTY)) {
						// A line with three surviving non-empty pieces inserts three rows, all
						// with the same class, method and line number.
						insertToDBAndLog(classId, methodId, lineNumber, 19, 1, mySqlDatabaseName,
								Thread.currentThread().getStackTrace()[1].getMethodName());
					}
				}
			}
		} catch (Exception e) {
			log.error("Method name: validateDbConnString " + e.getMessage(), e);
		} finally {
			tempTokens = null;
		}
	}

	/**
	 * Loads the reference rows that the stored procedure returns for calledClassId and lineNumber.
	 * In each row's file it flags lines tagged with that row's LINE_NO whose active text assigns a
	 * value containing a double quote.
	 */
	private void validateVariableReference(String mySqlDatabaseName, int calledClassId, int lineNumber) {
		ResultSet rsActiveList = null;
		BufferedReader br = null;
		ResultSetObject activeListObj = null;
		try {
			// A null result, which getVariableReference returns after an error, is treated as no
			// references.
			activeListObj = getVariableReference(mySqlDatabaseName, calledClassId, lineNumber);
			if (activeListObj != null) {
				rsActiveList = activeListObj.getResultSet();
				while (rsActiveList != null && rsActiveList.next()) {
					int lineNo = rsActiveList.getInt("LINE_NO");
					// Class id comes from the ID column here, not CLASS_ID as in the method rows.
					int classId = rsActiveList.getInt("ID");
					int methodId = rsActiveList.getInt("METHOD_ID");
					String className = rsActiveList.getString("CLASS_NAME");
					String extension = rsActiveList.getString("EXTENSION");
					String relativePath = rsActiveList.getString("RELATIVE_PATH");
					String fullFilePath = relativePath + File.separator + className + Constants.DOT + extension;
					br = new BufferedReader(new FileReader(fullFilePath));
					String currLine;
					while ((currLine = br.readLine()) != null) {
						currLine = (currLine != null) ? currLine.trim() : currLine;
						// A line qualifies when it ends with TRIPLE_HASH plus LINE_NO, or contains
						// that pair followed by TRIPLE_ATTHE_RATE. The loop has no break, so every
						// such line in the file is checked; with LINE_NO 42, a line ending in
						// TRIPLE_HASH and 42 qualifies.
						if (currLine.endsWith(Constants.TRIPLE_HASH + lineNo)
								|| currLine.contains(Constants.TRIPLE_HASH + lineNo + Constants.TRIPLE_ATTHE_RATE)) {
							currLine = ApplicationUtility.returnActiveLine(currLine);
							// The three patterns cover a double quote right after EQUALS,
							// somewhere later after EQUALS, or as the last character after EQUALS.
							if (currLine.matches(Constants.LIKE_REGX + Constants.EQUALS + Constants.DOUBLE_QUOTES + Constants.LIKE_REGX)
									|| currLine.matches(Constants.LIKE_REGX + Constants.EQUALS + Constants.LIKE_REGX
											+ Constants.DOUBLE_QUOTES + Constants.LIKE_REGX)
									|| currLine.matches(Constants.LIKE_REGX + Constants.EQUALS + Constants.LIKE_REGX
											+ Constants.DOUBLE_QUOTES)) {
								// Records the reference row's LINE_NO with rule 19, parameter 2
								// and the active line text, in the manual table rather than the
								// automatic one.
								insertToManualDBAndLog(classId, methodId, lineNo, 19, 2, currLine, mySqlDatabaseName,
										Thread.currentThread().getStackTrace()[1].getMethodName());
							}
						}
					}
					br.close();
					br = null;
				}
			}
		} catch (Exception e) {
			// Errors are only logged, so a bad reference row never stops the caller's scan. Rows
			// already inserted stay pending in the transaction.
			log.error("Method name: validateVariableReference " + e.getMessage(), e);
		} finally {
			activeListObj = null;
			if (br != null) {
				try {
					br.close();
				} catch (IOException e) {
					log.error("Method name: validateVariableReference " + e.getMessage(), e);
				}
				br = null;
			}
			ApplicationDBSettings.cleanup(null, null, rsActiveList);
		}
	}

	/**
	 * Takes the text between the first OPEN_FIRST_BRACE and the last CLOSE_FIRST_BRACE of a line
	 * containing DECLARE plus FUNCTION or SUB. It records a rule 19, parameter 1 violation when
	 * that text contains EQUALS.
	 */
	private void validateAPIDeclaration(String currLine, int classId, int methodId, int lineNumber,
			String mySqlDatabaseName) {
		String splittedLine = null;
		try {
			if (currLine.contains(Constants.DECLARE + Constants.BLANK_SPACE + Constants.FUNCTION)
					|| currLine.contains(Constants.DECLARE + Constants.BLANK_SPACE + Constants.SUB)) {
				// Example: an open marker at index 10 and a last close at 25 give characters 11 to
				// 24. With no close marker, lastIndexOf returns -1, substring throws, and the
				// catch only logs it.
				splittedLine = currLine.substring(currLine.indexOf(Constants.OPEN_FIRST_BRACE) + 1,
						currLine.lastIndexOf(Constants.CLOSE_FIRST_BRACE));
				if (splittedLine != null && splittedLine.contains(Constants.EQUALS)) {
					insertToDBAndLog(classId, methodId, lineNumber, 19, 1, mySqlDatabaseName,
							Thread.currentThread().getStackTrace()[1].getMethodName());
				}
			}
		} catch (Exception e) {
			log.error("Method name: validateAPIDeclaration " + e.getMessage(), e);
		} finally {
			splittedLine = null;
		}
	}

	/**
	 * Reads SELECT_API_METHOD_REF rows. In each row's file it records, in the manual table, lines
	 * tagged with the row's LINE_NO that also contain its METHOD_NAME and a double quote.
	 */
	private void validateAPIReference(String projName, String parseLanguage) {
		BufferedReader br = null;
		String message = null;
		String currLine = null;
		int _progress = 0, _progressCount = 0;
		int classId = 0, methodId = 0;
		String className = null;
		String methodName = null;
		String extension = null;
		String relativePath = null;
		String fullFilePath = null;
		int lineNumber = 0;
		ResultSet rsActiveList = null;
		ResultSetObject activeListObj = null;
		String mySqlDatabaseName = null;
		StopWatch sw;
		try {
			sw = new StopWatch();
			sw.start();
			log.info("Method name: validateAPIReference : Entry in EncryptionViolation, rule violation parsing started");
			ApplicationWindow.getProgressBar().setVisible(true);
			ApplicationWindow.getProgressBarMessage().setVisible(true);

			mySqlDatabaseName = ApplicationUtility.getProjectArtifactsValue(projName, parseLanguage,
					Constants.APP_DATABASE_NAME,
					ApplicationUtility.getApplicationPropertyValue("sql.MYSQL.driver.master.databaseName"), connection);

			activeListObj = ApplicationUtility.getResultSetFromSP(mySqlDatabaseName, connection,
					DBConstants.SELECT_API_METHOD_REF, Constants.ZERO);
			if (activeListObj != null) {
				rsActiveList = activeListObj.getResultSet();
				while (rsActiveList != null && rsActiveList.next()) {
					_progressCount++;
					_progress = 100 * _progressCount / rsActiveList.getInt("ROW_COUNT");
					className = rsActiveList.getString("CLASS_NAME");
					classId = rsActiveList.getInt("CLASS_ID");
					methodId = rsActiveList.getInt("METHOD_ID");
					extension = rsActiveList.getString("EXTENSION");
					methodName = rsActiveList.getString("METHOD_NAME");
					lineNumber = rsActiveList.getInt("LINE_NO");
					relativePath = rsActiveList.getString("RELATIVE_PATH");
					fullFilePath = relativePath + File.separator + className + Constants.DOT + extension;
					br = new BufferedReader(new FileReader(fullFilePath));
					// The recorded line number is this physical counter, not the row's LINE_NO
					// used for matching.
					int currLineNo = 0;
					while ((currLine = br.readLine()) != null) {
						currLine = (currLine != null) ? currLine.trim() : currLine;
						currLineNo += 1;
						// Three tag forms are accepted: ending with TRIPLE_HASH plus LINE_NO, or
						// that pair followed by TRIPLE_ATTHE_RATE or by TRIPLE_DOLLAR.
						if ((currLine.endsWith(Constants.TRIPLE_HASH + lineNumber) || currLine.contains(Constants.TRIPLE_HASH + lineNumber + Constants.TRIPLE_ATTHE_RATE)
								|| currLine.contains(Constants.TRIPLE_HASH + lineNumber + Constants.TRIPLE_DOLLAR)) && currLine.contains(methodName)
								&& currLine.contains(Constants.DOUBLE_QUOTES)) {
							// Only two shapes are recorded: lines with EQUALS and both braces, or
							// lines with none of the three. A line with EQUALS but no braces, for
							// instance, is skipped.
							if (currLine.contains(Constants.EQUALS) && currLine.contains(Constants.OPEN_FIRST_BRACE)
									&& currLine.contains(Constants.CLOSE_FIRST_BRACE)) {
								currLine = ApplicationUtility.returnActiveLine(currLine);
								insertToManualDBAndLog(classId, methodId, currLineNo, 19, 2, currLine,
										mySqlDatabaseName,
										Thread.currentThread().getStackTrace()[1].getMethodName());
							} else if (!currLine.contains(Constants.EQUALS)
									&& !currLine.contains(Constants.OPEN_FIRST_BRACE)
									&& !currLine.contains(Constants.CLOSE_FIRST_BRACE)) {
								currLine = ApplicationUtility.returnActiveLine(currLine);
								insertToManualDBAndLog(classId, methodId, currLineNo, 19, 2, currLine,
										mySqlDatabaseName,
										Thread.currentThread().getStackTrace()[1].getMethodName());
							}
						}
					}
					br.close();
					br = null;
					// Progress bar
					message = MessageFormat.format(Constants.PARSING_PROGRESS, "Rule 19");
					ApplicationWindow.getProgressBar().setValue(_progress);
					ApplicationWindow.getProgressBarMessage().setText(message);
				}// WHILE loop ends				
				connection.commit();				
			} // IF statement ends
			sw.stop();
			log.info(
					"Method name: validateAPIReference : Time taken to complete full parsing in EncryptionViolation - "
							+ sw.getTime());
			ApplicationWindow.getProgressBarMessage().setText(Constants.EMPTY);
			ApplicationWindow.getProgressBarMessage().setVisible(false);
			message = MessageFormat.format(Constants.PARSING_SUCCESSFULL, "Rule 19");
			JOptionPane.showMessageDialog(null, message, Constants.WINDOW_TITLE,
					JOptionPane.INFORMATION_MESSAGE);
		} // TRY ends
		catch (Exception e) {
			message = MessageFormat.format(Constants.PARSING_UNSUCCESSFULL, "Rule 19");
			JOptionPane.showMessageDialog(null, message, Constants.WINDOW_TITLE,
					JOptionPane.ERROR_MESSAGE);
			try {
				log.error("Method name: validateAPIReference " + e.getMessage(), e);
				connection.rollback();
			} catch (SQLException e1) {
				log.error("Method name: validateAPIReference " + e1.getMessage(), e1);
			}
		} // CATCH ends
		finally {
			sw = null;
			mySqlDatabaseName = null;
			message = null;
			className = null;
			currLine = null;
			methodName = null;
			extension = null;
			relativePath = null;
			fullFilePath = null;
			activeListObj = null;
			if (br != null) {
				try {
					br.close();
				} catch (IOException e) {
					log.error("Method name: validateAPIReference " + e.getMessage(), e);
				}
				br = null;
			}
			// Unlike the first pass, this passes the connection to cleanup along with the result
			// set. It is the connection's last use in the constructor's sequence.
			ApplicationDBSettings.cleanup(connection, null, rsActiveList);
			ApplicationWindow.getProgressBarMessage().setText(Constants.EMPTY);
			ApplicationWindow.getProgressBarMessage().setVisible(false);
			ApplicationWindow.getProgressBar().setValue(0);
			ApplicationWindow.getProgressBar().setVisible(false);
		}
	}

	/**
	 * Writes one row through insertRuleViolations with ZERO in two slots. A false result or an
	 * exception is only logged, so one failed insert does not stop the scan; commits happen in the
	 * calling pass.
	 */
	private void insertToDBAndLog(int classId, int methodId, int lineNumber, int ruleId, int param,
			String mySqlDatabaseName, String callingMethod) {
		boolean isSuccess = false;
		try {
			isSuccess = ApplicationUtility.insertRuleViolations(classId, methodId, Constants.ZERO, lineNumber, ruleId,
					Constants.ZERO, param, mySqlDatabaseName, connection);
			if (isSuccess) {
				log.info("Method name: " + callingMethod
						+ " : Successfully records inserted in rule_violate table for classId - " + classId
						+ " methodId - " + methodId + " lineNumber - " + lineNumber);
			} else {
				log.info("Method name: " + callingMethod
						+ " : Failed to insert record in rule_violate table for classId - " + classId
						+ " methodId - " + methodId + " lineNumber - " + lineNumber);
			}
		} catch (Exception e) {
			log.error("Method name: " + callingMethod + " " + e.getMessage(), e);
		}
	}

	/**
	 * Works like insertToDBAndLog but goes through insertManualRuleViolations and also stores the
	 * line text.
	 */
	private void insertToManualDBAndLog(int classId, int methodId, int lineNo, int ruleId, int param, String currLine,
			String mySqlDatabaseName, String callingMethod) {
		boolean isSuccess = false;
		try {
			isSuccess = ApplicationUtility.insertManualRuleViolations(classId, methodId, Constants.ZERO, lineNo, ruleId,
					Constants.ZERO, param, currLine, mySqlDatabaseName, connection);
			if (isSuccess) {
				log.info("Method name: " + callingMethod
						+ " : Successfully records inserted in manual_rule_violate table for classId - " + classId
						+ " methodId - " + methodId + " lineNumber - " + lineNo);
			} else {
				log.info("Method name: " + callingMethod
						+ " : Failed to insert record in manual_rule_violate table for classId - " + classId
						+ " methodId - " + methodId + " lineNumber - " + lineNo);
			}
		} catch (Exception e) {
			log.error("Method name: " + callingMethod + " " + e.getMessage(), e);
		}
	}
	
	// calledClassId - ClassId that has VB literal API. 
	// lineNumber - VB Literal API is used at this lineNumber of that class
	private ResultSetObject getVariableReference(String mySqlDatabaseName, int calledClassId, int lineNumber) {
		// Parameters go in order: class id, line number, then a ReturnResultSet holder passed in
		// the same list to executeSprocReturnResultSet.
		ApplicationDBUtility runStoredProcedure = null;
		ArrayList<Object> parameterList = null;
		ResultSetObject rsActiveListObj = null;
		ReturnResultSet returnResultSet = null;
		try {
			runStoredProcedure = new ApplicationDBUtility();
			returnResultSet = new ReturnResultSet();
			rsActiveListObj = new ResultSetObject();
			parameterList = new ArrayList<>();
			parameterList.add(calledClassId);
			parameterList.add(lineNumber);
			parameterList.add(returnResultSet);
			// Replaces the empty ResultSetObject created above with the procedure's result.
			rsActiveListObj = runStoredProcedure.executeSprocReturnResultSet(mySqlDatabaseName,
					DBConstants.SELECT_VARIABLE_REF_FROM_REFLINE, parameterList, connection);				
		} catch (Exception e) {
			log.error("Method name: getVariableReference " + e.getMessage(), e);
			// Null makes validateVariableReference skip the reference check for this line.
			return null;
		} finally {
			if (parameterList != null)
				parameterList = null;
			if (runStoredProcedure != null)
				runStoredProcedure = null;
			if (returnResultSet != null) {
				try {
					// The holder is closed whether or not the call succeeded, and an SQLException
					// from closing it is only logged.
					returnResultSet.close();
				} catch (SQLException e2) {
					log.error("Method name: getVariableReference " + e2.getMessage(), e2);
				}
				returnResultSet = null;
			}
		}
		return rsActiveListObj;
	}
}
