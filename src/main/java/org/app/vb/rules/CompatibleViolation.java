/*
 * Runs five source-code rule checks (the "Rule 6", "Rule 26", "Rule 4", "Rule 21" and "Rule 20" of
 * its progress messages) over the files of one project, driven by reference rows that stored
 * procedures return from a project database. For each row it reopens the referenced source file,
 * counts lines up to the referenced one, cleans that line with
 * ApplicationUtility.returnActiveLine, matches it against text and regex patterns, and records
 * either a violation (insertToDBAndLog) or a line for manual review (insertToManualDBAndLog). All
 * work shares one JDBC connection with auto-commit off: each validator commits its own inserts
 * when it finishes and rolls them back if it throws. While a validator runs, the main frame is
 * disabled under a wait cursor and a progress bar is driven; its finally block restores the frame
 * and a modal dialog reports success or failure. The constructor runs the validators in a fixed
 * order, one after another.
 */
package org.app.vb.rules;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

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

/**
 * All work happens inside the constructor, so creating an instance runs every rule at once; the
 * only member usable from outside afterwards is the static getTokenReturnType.
 */
public class CompatibleViolation {
	private static final Logger log = Logger.getLogger(CompatibleViolation.class);
	/**
	 * Shared by every validator and both insert helpers; because auto-commit is switched off,
	 * inserts stay pending until the running validator calls commit or rollback on it.
	 */
	private Connection connection;

	/**
	 * Each validator catches its own exceptions, shows an error dialog and rolls back only its own
	 * inserts, so a failing rule does not stop the next one; these outer catches mostly see
	 * failures to obtain the connection or switch off auto-commit.
	 */
	public CompatibleViolation(final String projName, final String parseLanguage) {
		try {
			connection = ApplicationDBSettings.getConnection();
			// With auto-commit off, all violation rows written by one validator form a single
			// transaction: they become visible together at its commit or vanish together at its
			// rollback.
			connection.setAutoCommit(false);
			// The validators run strictly in this sequence and each resolves the project database
			// name again; validateArrayIndex, the last one, is also the only one that hands the
			// connection itself to ApplicationDBSettings.cleanup in its finally block.
			validateDecimalNumbers(projName, parseLanguage);
			validateTypeCasting(projName, parseLanguage);
			validateCompatibleSize(projName, parseLanguage);
			validateFunctionReturnType(projName, parseLanguage);
			validateArrayIndex(projName, parseLanguage);
		} catch (SQLException e) {
			log.error("Method name: CompatibleViolation " + e.getMessage(), e);
		} catch (Exception e) {
			log.error("Method name: CompatibleViolation " + e.getMessage(), e);
		}
	}

	/**
	 * Checks Rule 6 in two passes that share one transaction and one progress count. The first
	 * pass takes rows naming two variables on the same line and flags conditions comparing one
	 * with the other; the second takes every CDbl or CDec line found by getFloatCastRef and flags
	 * a comparison of a cast with a cast, or of a cast with a variable referenced on that line
	 * whose type is DOUBLE or DECIMAL.
	 */
	private void validateDecimalNumbers(final String projName, final String parseLanguage) {
		BufferedReader br = null;
		String[] tokens = null;
		ResultSet rsFloatMultiRefList = null;
		ResultSet rsFloatRefList = null;
		ArrayList<String[]> floatCustRef = null;
		ArrayList<String> checkedRefList = null;
		Map<String, Integer> methodIdMap = null;
		int classId = 0;
		int methodId = 0;
		int param = 0;
		int parseLineNo = 0;
		int multiRefCount = 0;
		int floatRefCount = 0;
		// progressCount is not reset between the two passes, so the bar keeps climbing from the
		// first pass into the second against the same total.
		int progressCount = 0;
		int progress = 0;
		String className;
		String relativePath;
		String extension;
		String fullFilePath;
		String currLine;
		String custType;
		String mySqlDatabaseName;
		String firstVariableName;
		String secondVariableName;
		String variableReturnType;
		try {
			String message;
			// Holds one key per line already examined, built from both variable names, the file
			// path and the line number; the lookup below tries both name orders so that a pair
			// listed as (a, b) and again as (b, a) for the same line is examined only once.
			checkedRefList = new ArrayList<String>();
			final StopWatch sw = new StopWatch();
			sw.start();
			log.info("Method name: validateDecimalNumbers : Entry in CompatibleViolation, rule violation parsing started");
			ApplicationWindow.getProgressBar().setVisible(true);
			ApplicationWindow.getProgressBarMessage().setVisible(true);
			mySqlDatabaseName = ApplicationUtility.getProjectArtifactsValue(projName, parseLanguage, Constants.APP_DATABASE_NAME,
					ApplicationUtility.getApplicationPropertyValue("sql.MYSQL.driver.master.databaseName"), connection);
			final ResultSetObject floatMultiRefListObj = ApplicationUtility.getResultSetFromSP(mySqlDatabaseName, connection,
					DBConstants.SELECT_MULTI_REFERENCE_LIST, 1);
			// Called before the first pass so the number of cast lines can be added to the
			// progress total; it reads every active source file in full, which makes this call the
			// costly part of startup.
			floatCustRef = getFloatCastRef(mySqlDatabaseName);
			if (floatMultiRefListObj != null) {
				rsFloatMultiRefList = floatMultiRefListObj.getResultSet();
				while (rsFloatMultiRefList != null && rsFloatMultiRefList.next()) {
					multiRefCount = rsFloatMultiRefList.getInt("ROW_COUNT");
					// The progress total is the first pass's ROW_COUNT plus the number of cast
					// lines: with ROW_COUNT 40 and 10 casts the total is 50, and the fifth row
					// gives progress 100 * 5 / 50 = 10.
					floatRefCount = multiRefCount + ((floatCustRef != null) ? floatCustRef.size() : 0);
					progressCount++;
					progress = (100 * progressCount) / floatRefCount;
					classId = rsFloatMultiRefList.getInt("CLASS_ID");
					className = rsFloatMultiRefList.getString("SOURCE_NAME");
					firstVariableName = rsFloatMultiRefList.getString("FIRST_VARIABLE_NAME");
					secondVariableName = rsFloatMultiRefList.getString("SECOND_VARIABLE_NAME");
					extension = rsFloatMultiRefList.getString("EXTENSION");
					methodId = rsFloatMultiRefList.getInt("METHOD_ID");
					final int lineNo = rsFloatMultiRefList.getInt("LINE_NO");
					relativePath = rsFloatMultiRefList.getString("RELATIVE_PATH");
					// The file path is rebuilt from the row as relative path, File.separator,
					// source name, Constants.DOT and extension; a file missing on disk makes
					// FileReader throw, which ends the whole rule in the catch block with a
					// rollback.
					fullFilePath = relativePath + File.separator + className + Constants.DOT + extension;
					// A duplicate line is skipped before any file is opened, which also skips the
					// progress update for that row.
					if (checkedRefList != null
							&& (checkedRefList.contains(secondVariableName + Constants.COLON + firstVariableName + Constants.TRIPLE_ATTHE_RATE
									+ fullFilePath + Constants.SINGLE_HASH + lineNo) || checkedRefList.contains(firstVariableName
									+ Constants.COLON + secondVariableName + Constants.TRIPLE_ATTHE_RATE + fullFilePath + Constants.SINGLE_HASH
									+ lineNo))) {
						continue;
					}
					// Release the reader of the previous file
					if (br != null) {
						br.close();
					}
					br = new BufferedReader(new FileReader(fullFilePath));
					parseLineNo = 0;
					// Lines before the target are skipped unread apart from counting; every exit
					// from this loop happens at the target line, so the rest of the file is never
					// read.
					while ((currLine = br.readLine()) != null) {
						parseLineNo++;
						if (parseLineNo != lineNo) {
							continue;
						}
						// returnActiveLine can yield null, which the following checks treat like a
						// line that lacks the variables.
						currLine = ApplicationUtility.returnActiveLine(currLine);
						currLine = (currLine != null) ? currLine.trim() : currLine;
						// Both variable names must occur somewhere on the target line; otherwise
						// the row is dropped without being marked as checked.
						if (currLine == null || firstVariableName == null || !currLine.contains(firstVariableName) || secondVariableName == null
								|| !currLine.contains(secondVariableName)) {
							break;
						}
						// The key is stored before the comparison is examined, so the line counts
						// as checked even when no violation is recorded for it.
						checkedRefList.add(firstVariableName + Constants.COLON + secondVariableName + Constants.TRIPLE_ATTHE_RATE + fullFilePath
								+ Constants.SINGLE_HASH + lineNo);
						// getEqualityTokens returns null unless the line is an If, Do Until, Do
						// While or While form containing one of its comparison operators; only
						// elements 0 and 1 of the split are used.
						tokens = getEqualityTokens(currLine);
						if (tokens == null || tokens[0] == null || tokens[1] == null) {
							break;
						}
						// Flags the line when each side of the comparison holds a member access of
						// a different one of the two variables (Constants.DOT, name,
						// Constants.BLANK_SPACE), in either order.
						if ((tokens[0].contains(Constants.DOT + firstVariableName + Constants.BLANK_SPACE) && tokens[1].contains(Constants.DOT
								+ secondVariableName + Constants.BLANK_SPACE))
								|| (tokens[0].contains(Constants.DOT + secondVariableName + Constants.BLANK_SPACE) && tokens[1].contains(Constants.DOT
										+ firstVariableName + Constants.BLANK_SPACE))
								) {
							// The literal 06 is an octal int literal in Java and equals 6, the
							// rule id matching the "Rule 6" messages; element 1 of the current
							// stack trace is the frame of this method, so the log entry names
							// validateDecimalNumbers.
							insertToDBAndLog(classId, methodId, Constants.ZERO, lineNo, 06, Constants.ZERO, 1, mySqlDatabaseName, Thread
									.currentThread().getStackTrace()[1].getMethodName());
						} else if ((tokens[0].contains(Constants.BLANK_SPACE + firstVariableName + Constants.BLANK_SPACE) && (tokens[1].matches(Constants.SPACE_REGX
								+ secondVariableName) || tokens[1].matches(Constants.SPACE_REGX + secondVariableName + Constants.SPACE_REGX + Constants.LIKE_REGX)))
								|| (tokens[0].contains(Constants.BLANK_SPACE + secondVariableName + Constants.BLANK_SPACE) && (tokens[1]
										.matches(Constants.SPACE_REGX + firstVariableName) || tokens[1]
										.matches(Constants.SPACE_REGX + firstVariableName + Constants.SPACE_REGX + Constants.LIKE_REGX)))
								) {
							insertToDBAndLog(classId, methodId, Constants.ZERO, lineNo, 06, Constants.ZERO, 1, mySqlDatabaseName, Thread
									.currentThread().getStackTrace()[1].getMethodName());
						}
						// The target line has been handled whether or not a record was written, so
						// reading stops here.
						break;
					}
					// The frame is disabled and given the wait cursor again on every row; the
					// success path and the finally block are the only places that re-enable it.
					message = MessageFormat.format(Constants.PARSING_PROGRESS, "Rule 6");
					ApplicationWindow.getProgressBar().setValue(progress);
					ApplicationWindow.getProgressBarMessage().setText(message);
					ApplicationWindow.getApplicationFrame().setCursor(ApplicationWindow.getWaitCursor());
					ApplicationWindow.getApplicationFrame().setEnabled(false);
				}
			}
			// The second pass runs whenever getFloatCastRef returned a list, including an empty
			// one; it returns null only when the active-file procedure gave no result object.
			if (floatCustRef != null) {
				ArrayList<String> floatRefDataList = new ArrayList<String>();
				ArrayList<String> tempRefVarNameList = new ArrayList<String>();
				// methodIdMap and floatRefDataMap share keys of the form class id,
				// Constants.COLON, line number; for repeated keys the last row's method id wins in
				// methodIdMap, while variable names accumulate in floatRefDataMap.
				methodIdMap = new HashMap<String, Integer>();
				Map<String, ArrayList<String>> floatRefDataMap = new HashMap<String, ArrayList<String>>();
				final ResultSetObject floatRefListObj = ApplicationUtility.getResultSetFromSP(mySqlDatabaseName, connection,
						DBConstants.SELECT_PRIMITIVE_VARIABLE_REFERENCE, Constants.ZERO);
				if (floatRefListObj != null) {
					rsFloatRefList = floatRefListObj.getResultSet();
					while (rsFloatRefList != null && rsFloatRefList.next()) {
						variableReturnType = rsFloatRefList.getString("VARIABLE_RETURN_TYPE");
						// Only references whose type equals Constants.DOUBLE or Constants.DECIMAL
						// exactly are kept; this comparison is case-sensitive, unlike the
						// equalsIgnoreCase checks of the other rules.
						if (variableReturnType != null && (variableReturnType.equals(Constants.DOUBLE) || variableReturnType.equals(Constants.DECIMAL))) {
							String strTempRefData = rsFloatRefList.getInt("REFERENCE_CLASS_ID") + Constants.COLON
									+ rsFloatRefList.getInt("REFERNCE_LINE_NO");
							floatRefDataList.add(strTempRefData);
							// An existing list is extended in place; a new one is created for a
							// first occurrence, and either way the map entry is written again
							// below.
							tempRefVarNameList = floatRefDataMap.get(strTempRefData);
							if (tempRefVarNameList != null) {
								tempRefVarNameList.add(rsFloatRefList.getString("VARIABLE_NAME"));
							} else {
								tempRefVarNameList = new ArrayList<String>();
								tempRefVarNameList.add(rsFloatRefList.getString("VARIABLE_NAME"));
							}
							methodIdMap.put(strTempRefData, rsFloatRefList.getInt("REFERENCE_METHOD_ID"));
							floatRefDataMap.put(strTempRefData, tempRefVarNameList);
						}
					}
				}
				// Each entry is one CDbl or CDec line; the progress count continues from the first
				// pass.
				for (String[] floatRefIterator : floatCustRef) {
					progressCount++;
					floatRefCount = multiRefCount + floatCustRef.size();
					progress = (100 * progressCount) / floatRefCount;
					// The array layout is fixed by getFloatCastRef: cast name, class id, source
					// name, relative path, extension, method id and line number, with numbers
					// stored as text; the method id stored there is always 0 and is replaced
					// further down.
					custType = floatRefIterator[0];
					classId = Integer.parseInt(floatRefIterator[1]);
					className = floatRefIterator[2];
					relativePath = floatRefIterator[3];
					extension = floatRefIterator[4];
					methodId = Integer.parseInt(floatRefIterator[5]);
					final int lineNo = Integer.parseInt(floatRefIterator[6]);
					// This key must match the format built from REFERENCE_CLASS_ID and
					// REFERNCE_LINE_NO above, otherwise no cast line ever finds its referenced
					// variables.
					String currentFloatData = classId + Constants.COLON + lineNo;
					fullFilePath = relativePath + File.separator + className + Constants.DOT + extension;
					// Release the reader of the previous file
					if (br != null) {
						br.close();
					}
					br = new BufferedReader(new FileReader(fullFilePath));
					parseLineNo = 0;
					while ((currLine = br.readLine()) != null) {
						parseLineNo++;
						if (parseLineNo != lineNo) {
							continue;
						}
						currLine = ApplicationUtility.returnActiveLine(currLine);
						currLine = (currLine != null) ? currLine.trim() : currLine;
						// A null line makes getEqualityTokens fail inside its own try block and
						// return null, so that case simply records nothing.
						tokens = getEqualityTokens(currLine);
						if (tokens != null && tokens[0] != null && tokens[1] != null) {
							tokens[0] = tokens[0].trim();
							tokens[1] = tokens[1].trim();
							// The method id comes from the reference rows for the same class and
							// line; with no such row it stays 0.
							methodId = (methodIdMap.get(currentFloatData) != null) ? methodIdMap.get(currentFloatData) : 0;
							// The param value passed to the insert depends only on whether a
							// method id was found: 7 when it is 0, 1 otherwise.
							param = (methodId == 0) ? 7 : 1;
							// First case: the left side contains the same cast call after a blank
							// (the cast name followed by Constants.OPEN_FIRST_BRACE) and the right
							// side starts with it, so both sides of the comparison are casts of
							// one kind.
							if (tokens[0].contains(Constants.BLANK_SPACE + custType + Constants.OPEN_FIRST_BRACE)
									&& tokens[1].startsWith(custType + Constants.OPEN_FIRST_BRACE)) {
								insertToDBAndLog(classId, methodId, Constants.ZERO, lineNo, 06, Constants.ZERO, param, mySqlDatabaseName, Thread
										.currentThread().getStackTrace()[1].getMethodName());
							} else if (floatRefDataList.contains(currentFloatData) && floatRefDataMap.get(currentFloatData) != null) {
								tempRefVarNameList = floatRefDataMap.get(currentFloatData);
								// The line is recorded once, for the first referenced variable that is compared against the cast
								for (String varName : tempRefVarNameList) {
									// A name is skipped unless either the left side holds the cast
									// call and the right side is the name itself, the name
									// followed by more text, or a member access of it, or the left
									// side ends with the name or a member access of it and the
									// right side starts with the cast call.
									if ((!tokens[0].contains(Constants.BLANK_SPACE + custType + Constants.OPEN_FIRST_BRACE)
											|| (!tokens[1].equals(varName)
													&& !tokens[1].matches(varName + Constants.SPACE_REGX + Constants.LIKE_REGX)
													&& !tokens[1].matches(Constants.DOT_REGX + varName + Constants.SPACE_REGX + Constants.LIKE_REGX) && !tokens[1]
														.matches(Constants.LIKE_REGX + Constants.DOT_REGX + varName + Constants.SPACE_REGX + Constants.LIKE_REGX)))
											&& ((!tokens[0].matches(Constants.LIKE_REGX + Constants.SPACE_REGX + varName)
													&& !tokens[0].matches(Constants.LIKE_REGX + Constants.SPACE_REGX + Constants.DOT_REGX + varName) && !tokens[0]
														.matches(Constants.LIKE_REGX + Constants.SPACE_REGX + Constants.LIKE_REGX + Constants.DOT_REGX + varName)) || !tokens[1]
														.startsWith(custType + Constants.OPEN_FIRST_BRACE))) {
										continue;
									}
									insertToDBAndLog(classId, methodId, Constants.ZERO, lineNo, 06, Constants.ZERO, param, mySqlDatabaseName, Thread
											.currentThread().getStackTrace()[1].getMethodName());
									// Only the first matching variable produces a record, so a
									// line yields at most one Rule 6 entry from this loop.
									break;
								}
							}
						}
						// As in the first pass, the target line ends the file scan whether or not
						// a record was written.
						break;
					}
					message = MessageFormat.format(Constants.PARSING_PROGRESS, "Rule 6");
					ApplicationWindow.getProgressBar().setValue(progress);
					ApplicationWindow.getProgressBarMessage().setText(message);
					ApplicationWindow.getApplicationFrame().setCursor(ApplicationWindow.getWaitCursor());
					ApplicationWindow.getApplicationFrame().setEnabled(false);
				}
			}
			// One commit covers both passes; an exception in either pass rolls back every Rule 6
			// row written so far.
			connection.commit();
			sw.stop();
			log.info("Method name: validateDecimalNumbers : Time taken to complete full parsing in CompatibleViolation - " + sw.getTime());
			// The UI reset here is repeated in the finally block so that it also happens when the
			// rule fails.
			ApplicationWindow.getProgressBarMessage().setText(Constants.EMPTY);
			ApplicationWindow.getProgressBarMessage().setVisible(false);
			ApplicationWindow.getApplicationFrame().setCursor(ApplicationWindow.getDefaultCursor());
			ApplicationWindow.getApplicationFrame().setEnabled(true);
			message = MessageFormat.format(Constants.PARSING_SUCCESSFULL, "Rule 6");
			// The dialog is modal, so the constructor does not start the next rule until the user
			// dismisses it.
			JOptionPane.showMessageDialog(null, message, Constants.WINDOW_TITLE, JOptionPane.INFORMATION_MESSAGE);
		} catch (Exception e) {
			final String message = MessageFormat.format(Constants.PARSING_UNSUCCESSFULL, "Rule 6");
			JOptionPane.showMessageDialog(null, message, Constants.WINDOW_TITLE, JOptionPane.ERROR_MESSAGE);
			try {
				log.error("Method name: validateDecimalNumbers " + e.getMessage(), e);
				// A failed rollback is only logged; the constructor still goes on to the next
				// validator on the same connection.
				connection.rollback();
			} catch (SQLException e1) {
				log.error("Method name: validateDecimalNumbers " + e1.getMessage(), e1);
			}
		} finally {
			className = null;
			firstVariableName = null;
			secondVariableName = null;
			extension = null;
			relativePath = null;
			fullFilePath = null;
			mySqlDatabaseName = null;
			currLine = null;
			tokens = null;
			custType = null;
			variableReturnType = null;
			checkedRefList = null;
			methodIdMap = null;
			if (br != null) {
				try {
					br.close();
				} catch (IOException e) {
					log.error("Method name: validateDecimalNumbers " + e.getMessage(), e);
				}
				br = null;
			}
			// Restores the frame, cursor and progress bar on every exit path, so a failure cannot
			// leave the window disabled.
			ApplicationWindow.getProgressBarMessage().setText(Constants.EMPTY);
			ApplicationWindow.getProgressBarMessage().setVisible(false);
			ApplicationWindow.getApplicationFrame().setCursor(ApplicationWindow.getDefaultCursor());
			ApplicationWindow.getApplicationFrame().setEnabled(true);
			ApplicationWindow.getProgressBar().setValue(0);
			ApplicationWindow.getProgressBar().setVisible(false);
			// Both result sets are released here, whichever pass was reached.
			ApplicationDBSettings.cleanup(null, null, rsFloatMultiRefList);
			ApplicationDBSettings.cleanup(null, null, rsFloatRefList);
		}
	}

	/**
	 * Returns the two sides of a comparison in a loop or If condition, or null when the line is
	 * not such a condition. A line qualifies when it matches an If form containing
	 * GREATER_THAN_EQUALS, EQUALS or LESS_THAN_EQUALS, or a Do Until, Do While or While form; a
	 * null line throws inside the try and also yields null.
	 */
	private String[] getEqualityTokens(final String currLine) {
		String[] tokens = null;
		try {
			if (currLine.matches(Constants.IF + Constants.SPACE_REGX + Constants.LIKE_REGX + Constants.GREATER_THAN_EQUALS + Constants.SPACE_REGX
					+ Constants.LIKE_REGX)
					|| currLine.matches(Constants.IF + Constants.SPACE_REGX + Constants.LIKE_REGX + Constants.EQUALS + Constants.SPACE_REGX
							+ Constants.LIKE_REGX)
					|| currLine.matches(Constants.IF + Constants.SPACE_REGX + Constants.LIKE_REGX + Constants.LESS_THAN_EQUALS + Constants.SPACE_REGX
							+ Constants.LIKE_REGX)
					|| currLine.matches(Constants.DO_UNTIL + Constants.SPACE_REGX + Constants.LIKE_REGX)
					|| currLine.matches(Constants.DO_WHILE + Constants.SPACE_REGX + Constants.LIKE_REGX)
					|| currLine.matches(Constants.WHILE + Constants.SPACE_REGX + Constants.LIKE_REGX)
					|| currLine.matches(Constants.LIKE_REGX + Constants.SPACE_REGX + Constants.WHILE + Constants.SPACE_REGX + Constants.LIKE_REGX)) {
				// The order of these checks decides which operator splits a line holding more than
				// one; a qualifying loop line containing none of the three operators keeps tokens
				// null, and String.split treats the operator as a regex and can return more than
				// two parts.
				if (currLine.contains(Constants.GREATER_THAN_EQUALS)) {
					tokens = currLine.split(Constants.GREATER_THAN_EQUALS);
				} else if (currLine.contains(Constants.LESS_THAN_EQUALS)) {
					tokens = currLine.split(Constants.LESS_THAN_EQUALS);
				} else if (currLine.contains(Constants.EQUALS)) {
					tokens = currLine.split(Constants.EQUALS);
				}
			}
		} catch (Exception e) {
			log.error("Method name: getEqualityTokens " + e.getMessage(), e);
		}
		return tokens;
	}

	/*
	 * getFloatCastRef : Collects every CDbl and CDec cast found in the active
	 * files along with class id, source name, relative path, extension and
	 * line number
	 */
	private ArrayList<String[]> getFloatCastRef(final String mySqlDatabaseName) {
		BufferedReader br = null;
		ResultSet rsActiveList = null;
		ResultSetObject activeListObj = null;
		ArrayList<String[]> floatCustRef = null;
		int classId = 0;
		int methodId = 0;
		int parseLineNo = 0;
		try {
			activeListObj = ApplicationUtility.getResultSetFromSP(mySqlDatabaseName, connection, DBConstants.SELECT_ACTIVE_FILES, Constants.ZERO);
			if (activeListObj != null) {
				// The list exists as soon as the procedure returned an object, so an empty project
				// yields an empty list rather than null.
				floatCustRef = new ArrayList<String[]>();
				rsActiveList = activeListObj.getResultSet();
				while (rsActiveList != null && rsActiveList.next()) {
					classId = rsActiveList.getInt("ID");
					final String className = rsActiveList.getString("SOURCE_NAME");
					final String relativePath = rsActiveList.getString("RELATIVE_PATH");
					final String extension = rsActiveList.getString("EXTENSION");
					final String fullFilePath = relativePath + File.separator + className + Constants.DOT + extension;
					// Release the reader of the previous file
					if (br != null) {
						br.close();
					}
					br = new BufferedReader(new FileReader(fullFilePath));
					parseLineNo = 0;
					String currLine;
					while ((currLine = br.readLine()) != null) {
						parseLineNo++;
						// Only lines passing isFullActiveLine are examined, and returnActiveLine
						// then reduces them before the text search.
						if (ApplicationUtility.isFullActiveLine(currLine)) {
							currLine = ApplicationUtility.returnActiveLine(currLine);
							// CDbl is tested before CDec, so a line holding both is recorded once,
							// as CDbl; each record's line number counts every physical line of the
							// file, active or not.
							if (currLine.contains(Constants.CDBL)) {
								floatCustRef.add(new String[] { Constants.CDBL, classId + Constants.EMPTY, className, relativePath, extension,
										methodId + Constants.EMPTY, parseLineNo + Constants.EMPTY });
							} else if (currLine.contains(Constants.CDEC)) {
								floatCustRef.add(new String[] { Constants.CDEC, classId + Constants.EMPTY, className, relativePath, extension,
										methodId + Constants.EMPTY, parseLineNo + Constants.EMPTY });
							}
						}
					}
				}
			}
		} catch (FileNotFoundException e) {
			log.error("Method name: getFloatCastRef " + e.getMessage(), e);
		} catch (SQLException e) {
			log.error("Method name: getFloatCastRef " + e.getMessage(), e);
		} catch (IOException e) {
			log.error("Method name: getFloatCastRef " + e.getMessage(), e);
		} finally {
			activeListObj = null;
			if (br != null) {
				try {
					br.close();
				} catch (IOException e) {
					log.error("Method name: getFloatCastRef " + e.getMessage(), e);
				}
				br = null;
			}
			ApplicationDBSettings.cleanup(null, null, rsActiveList);
		}
		return floatCustRef;
	}

	/**
	 * Checks Rule 26: for each primitive-variable reference row it finds the referenced line and
	 * examines each conversion function on it. When the function wraps the variable directly, the
	 * variable's type is checked against the types that function accepts; when the function
	 * appears without wrapping it, isManualTypeCasting decides whether the line goes to manual
	 * review. The seven functions are checked independently, so one line can produce several
	 * records.
	 */
	private void validateTypeCasting(final String projName, final String parseLanguage) {
		BufferedReader br = null;
		ResultSet rsActiveList = null;
		ResultSetObject activeListObj = null;
		int referenceClassId;
		int referenceMethodId;
		int usedVariableId;
		int lineNo = 0;
		int referenceLineNo = 0;
		int progressCount = 0;
		int progress = 0;
		String className;
		String variableName;
		String relativePath;
		String extension;
		String fullFilePath;
		String currLine;
		String variableReturnType;
		String message;
		String mySqlDatabaseName;
		try {
			final StopWatch sw = new StopWatch();
			sw.start();
			log.info("Method name: validateTypeCasting : Entry in CompatibleViolation, rule violation parsing started");
			ApplicationWindow.getProgressBar().setVisible(true);
			ApplicationWindow.getProgressBarMessage().setVisible(true);
			mySqlDatabaseName = ApplicationUtility.getProjectArtifactsValue(projName, parseLanguage, Constants.APP_DATABASE_NAME,
					ApplicationUtility.getApplicationPropertyValue("sql.MYSQL.driver.master.databaseName"), connection);
			activeListObj = ApplicationUtility.getResultSetFromSP(mySqlDatabaseName, connection, DBConstants.SELECT_PRIMITIVE_VARIABLE_REFERENCE,
					Constants.ZERO);
			if (activeListObj != null) {
				rsActiveList = activeListObj.getResultSet();
				while (rsActiveList != null && rsActiveList.next()) {
					// The line counter restarts for each row because the file is read again from
					// its first line.
					lineNo = 0;
					progressCount++;
					// The row's ROW_COUNT is the divisor: with ROW_COUNT 12 the third row sets the
					// bar to 100 * 3 / 12 = 25.
					progress = (100 * progressCount) / rsActiveList.getInt("ROW_COUNT");
					referenceClassId = rsActiveList.getInt("REFERENCE_CLASS_ID");
					usedVariableId = rsActiveList.getInt("USED_VARIABLE_ID");
					referenceLineNo = rsActiveList.getInt("REFERNCE_LINE_NO");
					referenceMethodId = rsActiveList.getInt("REFERENCE_METHOD_ID");
					variableName = rsActiveList.getString("VARIABLE_NAME");
					variableReturnType = rsActiveList.getString("VARIABLE_RETURN_TYPE");
					className = rsActiveList.getString("CLASS_NAME");
					relativePath = rsActiveList.getString("RELATIVE_PATH");
					extension = rsActiveList.getString("EXTENSION");
					fullFilePath = relativePath + File.separator + className + Constants.DOT + extension;
					// Release the reader of the previous file
					if (br != null) {
						br.close();
					}
					br = new BufferedReader(new FileReader(fullFilePath));
					// Unlike Rule 6, reading does not stop at the target line; every line of the
					// file is read and passed through returnActiveLine.
					while ((currLine = br.readLine()) != null) {
						lineNo++;
						currLine = ApplicationUtility.returnActiveLine(currLine);
						currLine = (currLine != null) ? currLine.trim() : currLine;
						// Only the referenced line, when returnActiveLine kept it, goes through
						// the conversion checks.
						if (referenceLineNo == lineNo && currLine != null) {
							// The direct form is the function name, Constants.OPEN_FIRST_BRACE,
							// the variable and Constants.CLOSE_FIRST_BRACE; a type not accepted by
							// the function is recorded with param 6, while the indirect form goes
							// to manual review with param 1.
							if (currLine.contains(Constants.CBOOL)) {
								if (currLine.contains(Constants.CBOOL + Constants.OPEN_FIRST_BRACE + variableName + Constants.CLOSE_FIRST_BRACE)) {
									if (!variableReturnType.equalsIgnoreCase(Constants.BOOLEAN)) {
										insertToDBAndLog(referenceClassId, referenceMethodId, usedVariableId, referenceLineNo, 26, Constants.ZERO, 6,
												mySqlDatabaseName, Thread.currentThread().getStackTrace()[1].getMethodName());
									}
								} else if (isManualTypeCasting(variableName, currLine)) {
									insertToManualDBAndLog(referenceClassId, referenceMethodId, usedVariableId, referenceLineNo, 26, Constants.ZERO, 1,
											currLine, mySqlDatabaseName, variableReturnType, Thread.currentThread().getStackTrace()[1].getMethodName());
								}
							}
							if (currLine.contains(Constants.CBYTE)) {
								if (currLine.contains(Constants.CBYTE + Constants.OPEN_FIRST_BRACE + variableName + Constants.CLOSE_FIRST_BRACE)) {
									if (!variableReturnType.equalsIgnoreCase(Constants.BYTE)) {
										insertToDBAndLog(referenceClassId, referenceMethodId, usedVariableId, referenceLineNo, 26, Constants.ZERO, 6,
												mySqlDatabaseName, Thread.currentThread().getStackTrace()[1].getMethodName());
									}
								} else if (isManualTypeCasting(variableName, currLine)) {
									insertToManualDBAndLog(referenceClassId, referenceMethodId, usedVariableId, referenceLineNo, 26, Constants.ZERO, 1,
											currLine, mySqlDatabaseName, variableReturnType, Thread.currentThread().getStackTrace()[1].getMethodName());
								}
							}
							if (currLine.contains(Constants.CDATE)) {
								if (currLine.contains(Constants.CDATE + Constants.OPEN_FIRST_BRACE + variableName + Constants.CLOSE_FIRST_BRACE)) {
									if (!variableReturnType.equalsIgnoreCase(Constants.DATE)) {
										insertToDBAndLog(referenceClassId, referenceMethodId, usedVariableId, referenceLineNo, 26, Constants.ZERO, 6,
												mySqlDatabaseName, Thread.currentThread().getStackTrace()[1].getMethodName());
									}
								} else if (isManualTypeCasting(variableName, currLine)) {
									insertToManualDBAndLog(referenceClassId, referenceMethodId, usedVariableId, referenceLineNo, 26, Constants.ZERO, 1,
											currLine, mySqlDatabaseName, variableReturnType, Thread.currentThread().getStackTrace()[1].getMethodName());
								}
							}
							// CDbl accepts the widest set: DOUBLE, INTEGER, BYTE, DECIMAL and
							// LONG, all compared ignoring case; anything else applied directly is
							// a violation.
							if (currLine.contains(Constants.CDBL)) {
								if (currLine.contains(Constants.CDBL + Constants.OPEN_FIRST_BRACE + variableName + Constants.CLOSE_FIRST_BRACE)) {
									if (!variableReturnType.equalsIgnoreCase(Constants.DOUBLE) && !variableReturnType.equalsIgnoreCase(Constants.INTEGER)
											&& !variableReturnType.equalsIgnoreCase(Constants.BYTE) && !variableReturnType.equalsIgnoreCase(Constants.DECIMAL)
											&& !variableReturnType.equalsIgnoreCase(Constants.LONG)) {
										insertToDBAndLog(referenceClassId, referenceMethodId, usedVariableId, referenceLineNo, 26, Constants.ZERO, 6,
												mySqlDatabaseName, Thread.currentThread().getStackTrace()[1].getMethodName());
									}
								} else if (isManualTypeCasting(variableName, currLine)) {
									insertToManualDBAndLog(referenceClassId, referenceMethodId, usedVariableId, referenceLineNo, 26, Constants.ZERO, 1,
											currLine, mySqlDatabaseName, variableReturnType, Thread.currentThread().getStackTrace()[1].getMethodName());
								}
							}
							if (currLine.contains(Constants.CDEC)) {
								if (currLine.contains(Constants.CDEC + Constants.OPEN_FIRST_BRACE + variableName + Constants.CLOSE_FIRST_BRACE)) {
									if (!variableReturnType.equalsIgnoreCase(Constants.DECIMAL)) {
										insertToDBAndLog(referenceClassId, referenceMethodId, usedVariableId, referenceLineNo, 26, Constants.ZERO, 6,
												mySqlDatabaseName, Thread.currentThread().getStackTrace()[1].getMethodName());
									}
								} else if (isManualTypeCasting(variableName, currLine)) {
									insertToManualDBAndLog(referenceClassId, referenceMethodId, usedVariableId, referenceLineNo, 26, Constants.ZERO, 1,
											currLine, mySqlDatabaseName, variableReturnType, Thread.currentThread().getStackTrace()[1].getMethodName());
								}
							}
							if (currLine.contains(Constants.CINT)) {
								if (currLine.contains(Constants.CINT + Constants.OPEN_FIRST_BRACE + variableName + Constants.CLOSE_FIRST_BRACE)) {
									if (!variableReturnType.equalsIgnoreCase(Constants.INTEGER)) {
										insertToDBAndLog(referenceClassId, referenceMethodId, usedVariableId, referenceLineNo, 26, Constants.ZERO, 6,
												mySqlDatabaseName, Thread.currentThread().getStackTrace()[1].getMethodName());
									}
								} else if (isManualTypeCasting(variableName, currLine)) {
									insertToManualDBAndLog(referenceClassId, referenceMethodId, usedVariableId, referenceLineNo, 26, Constants.ZERO, 1,
											currLine, mySqlDatabaseName, variableReturnType, Thread.currentThread().getStackTrace()[1].getMethodName());
								}
							}
							// CLng accepts LONG, INTEGER and BYTE; CBool, CByte, CDate, CDec and
							// CInt each accept only their own type.
							if (currLine.contains(Constants.CLNG)) {
								if (currLine.contains(Constants.CLNG + Constants.OPEN_FIRST_BRACE + variableName + Constants.CLOSE_FIRST_BRACE)) {
									if (!variableReturnType.equalsIgnoreCase(Constants.LONG) && !variableReturnType.equalsIgnoreCase(Constants.INTEGER)
											&& !variableReturnType.equalsIgnoreCase(Constants.BYTE)) {
										insertToDBAndLog(referenceClassId, referenceMethodId, usedVariableId, referenceLineNo, 26, Constants.ZERO, 6,
												mySqlDatabaseName, Thread.currentThread().getStackTrace()[1].getMethodName());
									}
								} else if (isManualTypeCasting(variableName, currLine)) {
									insertToManualDBAndLog(referenceClassId, referenceMethodId, usedVariableId, referenceLineNo, 26, Constants.ZERO, 1,
											currLine, mySqlDatabaseName, variableReturnType, Thread.currentThread().getStackTrace()[1].getMethodName());
								}
							}
						}
					}
					message = MessageFormat.format(Constants.PARSING_PROGRESS, "Rule 26");
					ApplicationWindow.getProgressBar().setValue(progress);
					ApplicationWindow.getProgressBarMessage().setText(message);
					ApplicationWindow.getApplicationFrame().setCursor(ApplicationWindow.getWaitCursor());
					ApplicationWindow.getApplicationFrame().setEnabled(false);
				}
				// The commit sits inside the null check, so when the procedure returns no object
				// there is nothing to commit and nothing is inserted.
				connection.commit();
			}
			sw.stop();
			log.info("Method name: validateTypeCasting : Time taken to complete full parsing in CompatibleViolation - " + sw.getTime());
			ApplicationWindow.getProgressBarMessage().setText(Constants.EMPTY);
			ApplicationWindow.getProgressBarMessage().setVisible(false);
			ApplicationWindow.getApplicationFrame().setCursor(ApplicationWindow.getDefaultCursor());
			ApplicationWindow.getApplicationFrame().setEnabled(true);
			message = MessageFormat.format(Constants.PARSING_SUCCESSFULL, "Rule 26");
			JOptionPane.showMessageDialog(null, message, Constants.WINDOW_TITLE, JOptionPane.INFORMATION_MESSAGE);
		} catch (Exception e) {
			String message1 = MessageFormat.format(Constants.PARSING_UNSUCCESSFULL, "Rule 26");
			JOptionPane.showMessageDialog(null, message1, Constants.WINDOW_TITLE, JOptionPane.ERROR_MESSAGE);
			try {
				log.error("Method name: validateTypeCasting " + e.getMessage(), e);
				connection.rollback();
			} catch (SQLException e1) {
				log.error("Method name: validateTypeCasting " + e1.getMessage(), e1);
			}
		} finally {
			if (br != null) {
				try {
					br.close();
				} catch (IOException e) {
					log.error("Method name: validateTypeCasting " + e.getMessage(), e);
				}
				br = null;
			}
			className = null;
			variableName = null;
			variableReturnType = null;
			className = null;
			relativePath = null;
			extension = null;
			fullFilePath = null;
			currLine = null;
			mySqlDatabaseName = null;
			activeListObj = null;
			ApplicationWindow.getProgressBarMessage().setText(Constants.EMPTY);
			ApplicationWindow.getProgressBarMessage().setVisible(false);
			ApplicationWindow.getApplicationFrame().setCursor(ApplicationWindow.getDefaultCursor());
			ApplicationWindow.getApplicationFrame().setEnabled(true);
			ApplicationWindow.getProgressBar().setValue(0);
			ApplicationWindow.getProgressBar().setVisible(false);
			ApplicationDBSettings.cleanup(null, null, rsActiveList);
		}
	}

	/**
	 * Decides whether a line that uses a conversion function, but not directly on the variable,
	 * needs manual review: it answers false when the variable appears before Constants.EQUALS,
	 * bare or in parentheses, and true otherwise. The variable name is spliced into the regex
	 * unescaped, so a name that breaks the pattern, or a null argument, is logged and yields
	 * false.
	 */
	private boolean isManualTypeCasting(final String variableName, final String currLine) {
		try {
			if (currLine.matches(variableName + Constants.SPACE_REGX + Constants.EQUALS + Constants.LIKE_REGX)
					|| currLine.matches(variableName + Constants.EQUALS + Constants.LIKE_REGX)
					|| currLine
							.matches(Constants.LIKE_REGX + variableName + Constants.SPACE_REGX + Constants.EQUALS + Constants.LIKE_REGX)
					|| currLine.matches(Constants.LIKE_REGX + Constants.OPEN_FIRST_BRACE_REGX + variableName + Constants.CLOSE_FIRST_BRACE_REGX
							+ Constants.LIKE_REGX + Constants.EQUALS + Constants.LIKE_REGX)
					|| currLine.matches(Constants.LIKE_REGX + Constants.OPEN_FIRST_BRACE_REGX + Constants.SPACE_REGX + variableName
							+ Constants.SPACE_REGX + Constants.CLOSE_FIRST_BRACE_REGX + Constants.LIKE_REGX + Constants.EQUALS + Constants.LIKE_REGX)) {
				// The variable is the target of the assignment, so the line is not sent to manual
				// review.
				return false;
			}
			return true;
		} catch (Exception e) {
			log.error("Method name: isManualTypeCasting " + e.getMessage(), e);
		}
		return false;
	}

	/**
	 * Checks Rule 4 on rows naming two primitive variables on the same line: when the line is an
	 * assignment between them, the types of both sides are compared by isViolatedAssignment, and
	 * when the two variables only appear inside larger expressions the line goes to manual review
	 * once per class and line.
	 */
	private void validateCompatibleSize(final String projName, final String parseLanguage) {
		BufferedReader br = null;
		ResultSet rsPrimitiveRefList = null;
		ResultSetObject primitiveRefListObj = null;
		int classId = 0;
		int methodId = 0;
		int parseLineNo = 0;
		int progressCount = 0;
		int progress = 0;
		String leftDataType = Constants.EMPTY;
		String rightDataType = Constants.EMPTY;
		String className;
		String relativePath;
		String extension;
		String fullFilePath;
		String currLine;
		String mySqlDatabaseName;
		String firstPrimitiveVarName;
		String secondPrimitiveVarName;
		String firstPrimVarRetType;
		String secondPrimVarRetType;
		String message;
		try {
			final StopWatch sw = new StopWatch();
			sw.start();
			log.info("Method name: validateCompatibleSize : Entry in CompatibleViolation, rule violation parsing started");
			ApplicationWindow.getProgressBar().setVisible(true);
			// The bar is indeterminate while the stored procedure runs, because the row count is
			// only known from the rows it returns.
			ApplicationWindow.getProgressBar().setIndeterminate(true);
			message = MessageFormat.format(Constants.PROCESSING_DATA, "Rule 4");
			ApplicationWindow.getProgressBarMessage().setText(message);
			ApplicationWindow.getProgressBarMessage().setVisible(true);
			ApplicationWindow.getApplicationFrame().setEnabled(false);
			mySqlDatabaseName = ApplicationUtility.getProjectArtifactsValue(projName, parseLanguage, Constants.APP_DATABASE_NAME,
					ApplicationUtility.getApplicationPropertyValue("sql.MYSQL.driver.master.databaseName"), connection);
			primitiveRefListObj = ApplicationUtility.getResultSetFromSP(mySqlDatabaseName, connection, DBConstants.SELECT_MULTI_REFERENCE_LIST, 2);
			message = MessageFormat.format(Constants.PARSING_PROGRESS, "Rule 4");
			ApplicationWindow.getProgressBar().setIndeterminate(false);
			ApplicationWindow.getProgressBarMessage().setText(message);
			if (primitiveRefListObj != null) {
				rsPrimitiveRefList = primitiveRefListObj.getResultSet();
				ArrayList<String> checkedPrimRefList = new ArrayList<String>();
				ArrayList<String> checkedPrimManualRefList = new ArrayList<String>();
				String[] tokens;
				while (rsPrimitiveRefList != null && rsPrimitiveRefList.next()) {
					progressCount++;
					// Each row carries ROW_COUNT, which serves as the total: the 10th of 40 rows
					// gives progress 25.
					progress = (100 * progressCount) / rsPrimitiveRefList.getInt("ROW_COUNT");
					classId = rsPrimitiveRefList.getInt("CLASS_ID");
					className = rsPrimitiveRefList.getString("SOURCE_NAME");
					firstPrimitiveVarName = rsPrimitiveRefList.getString("FIRST_VARIABLE_NAME");
					firstPrimVarRetType = rsPrimitiveRefList.getString("FIRST_VARIABLE_RETURN_TYPE");
					secondPrimitiveVarName = rsPrimitiveRefList.getString("SECOND_VARIABLE_NAME");
					secondPrimVarRetType = rsPrimitiveRefList.getString("SECOND_VARIABLE_RETURN_TYPE");
					extension = rsPrimitiveRefList.getString("EXTENSION");
					methodId = rsPrimitiveRefList.getInt("METHOD_ID");
					final int lineNo = rsPrimitiveRefList.getInt("LINE_NO");
					relativePath = rsPrimitiveRefList.getString("RELATIVE_PATH");
					fullFilePath = relativePath + File.separator + className + Constants.DOT + extension;
					// The same pairing key as in Rule 6, tried in both name orders; unlike Rule 6,
					// the progress display is still updated for a skipped row.
					if (checkedPrimRefList != null
							&& (checkedPrimRefList.contains(secondPrimitiveVarName + Constants.COLON + firstPrimitiveVarName
									+ Constants.TRIPLE_ATTHE_RATE + fullFilePath + Constants.SINGLE_HASH + lineNo) || checkedPrimRefList
									.contains(firstPrimitiveVarName + Constants.COLON + secondPrimitiveVarName + Constants.TRIPLE_ATTHE_RATE
											+ fullFilePath + Constants.SINGLE_HASH + lineNo))) {
						message = MessageFormat.format(Constants.PARSING_PROGRESS, "Rule 4");
						ApplicationWindow.getProgressBar().setValue(progress);
						ApplicationWindow.getProgressBarMessage().setText(message);
						ApplicationWindow.getApplicationFrame().setCursor(ApplicationWindow.getWaitCursor());
						ApplicationWindow.getApplicationFrame().setEnabled(false);
						continue;
					}
					// Release the reader of the previous file
					if (br != null) {
						br.close();
					}
					br = new BufferedReader(new FileReader(fullFilePath));
					parseLineNo = 0;
					// Every line up to the target passes through returnActiveLine, and reading
					// stops at the target line.
					while ((currLine = br.readLine()) != null) {
						parseLineNo++;
						currLine = ApplicationUtility.returnActiveLine(currLine);
						currLine = (currLine != null) ? currLine.trim() : currLine;
						if (parseLineNo == lineNo) {
							// The line must contain both names; a line lacking either still ends
							// the scan through the break below without a record.
							if (currLine != null && firstPrimitiveVarName != null && currLine.contains(firstPrimitiveVarName)
									&& secondPrimitiveVarName != null && currLine.contains(secondPrimitiveVarName)) {
								// The line is marked as checked before tokenizing, so a
								// non-assignment line is not examined again for the reversed pair.
								checkedPrimRefList.add(firstPrimitiveVarName + Constants.COLON + secondPrimitiveVarName + Constants.TRIPLE_ATTHE_RATE
										+ fullFilePath + Constants.SINGLE_HASH + lineNo);
								// getAssignmentTokens returns null for lines without
								// Constants.EQUALS and for If, For, Do Until, Do While and While
								// lines, so conditions are never treated as assignments.
								tokens = getAssignmentTokens(currLine);
								if (tokens == null) {
									break;
								}
								String leftToken = tokens[0].trim();
								String rightToken = tokens[1].trim();
								// Both types are reset on every row so that types from a previous
								// row cannot reach isViolatedAssignment.
								leftDataType = Constants.EMPTY;
								rightDataType = Constants.EMPTY;
								// Exact assignment: for a line with a as the left token and b as
								// the right, where a is Integer and b is Double, the types become
								// Integer and Double and isViolatedAssignment reports a violation.
								if (leftToken.equals(firstPrimitiveVarName) && rightToken.equals(secondPrimitiveVarName)) {
									leftDataType = firstPrimVarRetType;
									rightDataType = secondPrimVarRetType;
								} else if (leftToken.equals(secondPrimitiveVarName) && rightToken.equals(firstPrimitiveVarName)) {
									leftDataType = secondPrimVarRetType;
									rightDataType = firstPrimVarRetType;
								} else if ((leftToken.matches(firstPrimitiveVarName + Constants.SPACE_REGX + Constants.LIKE_REGX)
										|| leftToken.matches(Constants.LIKE_REGX + Constants.SPACE_REGX + firstPrimitiveVarName)
										|| leftToken.matches(Constants.LIKE_REGX + Constants.SPACE_REGX + firstPrimitiveVarName + Constants.SPACE_REGX + Constants.LIKE_REGX)
										|| leftToken.equals(firstPrimitiveVarName))
										&& (rightToken.matches(secondPrimitiveVarName + Constants.SPACE_REGX + Constants.LIKE_REGX)
												|| rightToken.matches(Constants.LIKE_REGX + Constants.SPACE_REGX + secondPrimitiveVarName)
												|| rightToken.matches(Constants.LIKE_REGX + Constants.SPACE_REGX + secondPrimitiveVarName + Constants.SPACE_REGX + Constants.LIKE_REGX)
												|| rightToken.equals(secondPrimitiveVarName))
										|| (leftToken.matches(secondPrimitiveVarName + Constants.SPACE_REGX + Constants.LIKE_REGX)
												|| leftToken.matches(Constants.LIKE_REGX + Constants.SPACE_REGX + secondPrimitiveVarName)
												|| leftToken.matches(Constants.LIKE_REGX + Constants.SPACE_REGX + secondPrimitiveVarName + Constants.SPACE_REGX + Constants.LIKE_REGX)
												|| leftToken.equals(secondPrimitiveVarName))
										&& (rightToken.matches(firstPrimitiveVarName + Constants.SPACE_REGX + Constants.LIKE_REGX)
												|| rightToken.matches(Constants.LIKE_REGX + Constants.SPACE_REGX + firstPrimitiveVarName)
												|| rightToken.matches(Constants.LIKE_REGX + Constants.SPACE_REGX + firstPrimitiveVarName + Constants.SPACE_REGX + Constants.LIKE_REGX)
												|| rightToken.equals(firstPrimitiveVarName))) {
									// The class-and-line key limits manual review to one entry per
									// line even when several variable pairs on it match;
									// parseLineNo equals lineNo at this point.
									if (checkedPrimManualRefList != null && !checkedPrimManualRefList.contains(classId + Constants.COLON + lineNo)) {
										insertToManualDBAndLog(classId, methodId, Constants.ZERO, parseLineNo, 04, Constants.ZERO, 2, currLine,
												mySqlDatabaseName, Constants.EMPTY, Thread.currentThread().getStackTrace()[1].getMethodName());
										checkedPrimManualRefList.add(classId + Constants.COLON + lineNo);
									}
									// Leaving here skips the type comparison, so an expression
									// match never also produces a Rule 4 violation record.
									break;
								}
								// Reached after the exact-match branches, or with empty types
								// when no branch matched; the mixed-expression branch breaks
								// out above.
								if (isViolatedAssignment(leftDataType, rightDataType)) {
									// The literal 04 is an octal int literal equal to 4; it is
									// reached with empty types when no branch matched, and
									// isViolatedAssignment then returns false.
									insertToDBAndLog(classId, methodId, Constants.ZERO, lineNo, 04, Constants.ZERO, 1, mySqlDatabaseName, Thread
											.currentThread().getStackTrace()[1].getMethodName());
								}
							}
							break;
						}
					}
					message = MessageFormat.format(Constants.PARSING_PROGRESS, "Rule 4");
					ApplicationWindow.getProgressBar().setValue(progress);
					ApplicationWindow.getProgressBarMessage().setText(message);
					ApplicationWindow.getApplicationFrame().setCursor(ApplicationWindow.getWaitCursor());
					ApplicationWindow.getApplicationFrame().setEnabled(false);
				}
				// All Rule 4 rows become visible together here; any exception before this point
				// rolls them back.
				connection.commit();
			}
			sw.stop();
			log.info("Method name: validateCompatibleSize : Time taken to complete full parsing in CompatibleViolation - " + sw.getTime());
			ApplicationWindow.getProgressBarMessage().setText(Constants.EMPTY);
			ApplicationWindow.getProgressBarMessage().setVisible(false);
			ApplicationWindow.getApplicationFrame().setCursor(ApplicationWindow.getDefaultCursor());
			ApplicationWindow.getApplicationFrame().setEnabled(true);
			message = MessageFormat.format(Constants.PARSING_SUCCESSFULL, "Rule 4");
			JOptionPane.showMessageDialog(null, message, Constants.WINDOW_TITLE, JOptionPane.INFORMATION_MESSAGE);
		} catch (Exception e) {
			final String msg = MessageFormat.format(Constants.PARSING_UNSUCCESSFULL, "Rule 4");
			JOptionPane.showMessageDialog(null, msg, Constants.WINDOW_TITLE, JOptionPane.ERROR_MESSAGE);
			try {
				log.error("Method name: validateCompatibleSize " + e.getMessage(), e);
				connection.rollback();
			} catch (SQLException e1) {
				log.error("Method name: validateCompatibleSize " + e1.getMessage(), e1);
			}
		} finally {
			className = null;
			firstPrimitiveVarName = null;
			firstPrimitiveVarName = null;
			firstPrimVarRetType = null;
			secondPrimVarRetType = null;
			extension = null;
			relativePath = null;
			fullFilePath = null;
			mySqlDatabaseName = null;
			currLine = null;
			leftDataType = null;
			rightDataType = null;
			primitiveRefListObj = null;
			if (br != null) {
				try {
					br.close();
				} catch (IOException e) {
					log.error("Method name: validateCompatibleSize " + e.getMessage(), e);
				}
				br = null;
			}
			ApplicationWindow.getProgressBarMessage().setText(Constants.EMPTY);
			ApplicationWindow.getProgressBarMessage().setVisible(false);
			ApplicationWindow.getApplicationFrame().setCursor(ApplicationWindow.getDefaultCursor());
			ApplicationWindow.getApplicationFrame().setEnabled(true);
			ApplicationWindow.getProgressBar().setValue(0);
			ApplicationWindow.getProgressBar().setVisible(false);
			ApplicationDBSettings.cleanup(null, null, rsPrimitiveRefList);
		}
	}

	/**
	 * Checks Rule 21: for each method-reference row it finds the line where the result of a call
	 * to methodName is assigned, extracts the assignment target from the left side, looks up that
	 * target's type with getTokenReturnType and compares it with the method's return type. A
	 * mismatch is recorded as a violation with param 1; an unknown target, or a left side
	 * containing special characters, goes to manual review with param 2.
	 */
	private void validateFunctionReturnType(final String projName, final String parseLanguage) {
		String lastWord = null;
		BufferedReader br = null;
		ResultSet rsActiveList = null;
		ResultSet innerRsActiveList = null;
		ResultSetObject activeListObj = null;
		ResultSetObject innerActiveListObj = null;
		int referenceClassId;
		int referenceMethodId;
		int lineNo = 0;
		int referenceLineNo = 0;
		int progressCount = 0;
		int progress = 0;
		String mathodRefType = null;
		String className;
		String methodName;
		String methodReturnType;
		String relativePath;
		String extension;
		String fullFilePath;
		String currLine;
		String message;
		String mySqlDatabaseName;
		try {
			final StopWatch sw = new StopWatch();
			sw.start();
			log.info("Method name: validateFunctionReturnType : Entry in CompatibleViolation, rule violation parsing started");
			ApplicationWindow.getProgressBar().setVisible(true);
			ApplicationWindow.getProgressBarMessage().setVisible(true);
			mySqlDatabaseName = ApplicationUtility.getProjectArtifactsValue(projName, parseLanguage, Constants.APP_DATABASE_NAME,
					ApplicationUtility.getApplicationPropertyValue("sql.MYSQL.driver.master.databaseName"), connection);
			// Each row describes one call site: the calling class, method and line, plus the
			// called method's name and return type.
			activeListObj = ApplicationUtility
					.getResultSetFromSP(mySqlDatabaseName, connection, DBConstants.SELECT_METHOD_REFERENCE_INFO, Constants.ZERO);
			if (activeListObj != null) {
				rsActiveList = activeListObj.getResultSet();
				while (rsActiveList != null && rsActiveList.next()) {
					lineNo = 0;
					progressCount++;
					progress = (100 * progressCount) / rsActiveList.getInt("ROW_COUNT");
					referenceClassId = rsActiveList.getInt("REFERENCE_CLASS_ID");
					referenceLineNo = rsActiveList.getInt("LINE_NO");
					referenceMethodId = rsActiveList.getInt("REFERENCE_METHOD_ID");
					methodName = rsActiveList.getString("METHOD_NAME");
					methodReturnType = rsActiveList.getString("METHOD_RETURN_TYPE");
					className = rsActiveList.getString("CLASS_NAME");
					relativePath = rsActiveList.getString("RELATIVE_PATH");
					extension = rsActiveList.getString("EXTENSION");
					fullFilePath = relativePath + File.separator + className + Constants.DOT + extension;
					// Release the reader of the previous file
					if (br != null) {
						br.close();
					}
					br = new BufferedReader(new FileReader(fullFilePath));
					// The whole file is read for every row, even after the target line has been
					// handled.
					while ((currLine = br.readLine()) != null) {
						lineNo++;
						currLine = ApplicationUtility.returnActiveLine(currLine);
						currLine = (currLine != null) ? currLine.trim() : currLine;
						// Only the referenced line, when returnActiveLine kept it, is examined.
						if (referenceLineNo != lineNo || currLine == null) {
							continue;
						}
						// Reset per handled line so a type found for an earlier row is not reused.
						mathodRefType = Constants.EMPTY;
						// The methodName is spliced into the regex unescaped; the line qualifies
						// when Constants.EQUALS, surrounded by Constants.SPACE_REGX, is followed
						// by the method name.
						if (currLine.matches(Constants.LIKE_REGX + Constants.SPACE_REGX + Constants.EQUALS + Constants.SPACE_REGX + methodName
								+ Constants.LIKE_REGX)) {
							// Everything before the first Constants.EQUALS becomes the assignment
							// target text, whatever follows.
							final String[] token = currLine.split(Constants.EQUALS);
							final String tokenValue = token[0].trim();
							// A left side containing a character from
							// Constants.SPECIAL_CHAR_NO_BRACE_REGX anywhere is not parsed; such
							// lines go straight to manual review in the final else.
							if (!tokenValue.matches(Constants.LIKE_REGX + Constants.SPECIAL_CHAR_NO_BRACE_REGX + Constants.LIKE_REGX)
									&& !tokenValue.matches(Constants.LIKE_REGX + Constants.SPECIAL_CHAR_NO_BRACE_REGX)
									&& !tokenValue.matches(Constants.SPECIAL_CHAR_NO_BRACE_REGX + Constants.LIKE_REGX)
									&& !tokenValue.matches(Constants.SPECIAL_CHAR_NO_BRACE_REGX)) {
								// A plain name without blanks or dots is looked up as it is; the
								// following branches reduce other shapes to one name and test
								// blanks first, so a left side with both a blank and a dot takes
								// the blank branch.
								if (!tokenValue.contains(Constants.BLANK_SPACE) && !tokenValue.contains(Constants.DOT)) {
									innerActiveListObj = getTokenReturnType(mySqlDatabaseName, connection, referenceClassId, referenceLineNo, tokenValue);
									if (innerActiveListObj != null) {
										innerRsActiveList = innerActiveListObj.getResultSet();
										// Only the first row of the lookup is used; no row at all
										// means the target is unknown and the line goes to manual
										// review.
										if (innerRsActiveList != null && innerRsActiveList.next()) {
											mathodRefType = innerRsActiveList.getString("RETURN_TYPE");
											// This comparison is exact and case-sensitive, unlike
											// the equalsIgnoreCase checks of Rules 26 and 4.
											if (!methodReturnType.equals(mathodRefType)) {
												insertToDBAndLog(referenceClassId, referenceMethodId, Constants.ZERO, referenceLineNo, 21, Constants.ZERO,
														1, mySqlDatabaseName, Thread.currentThread().getStackTrace()[1].getMethodName());
											}
										} else {
											insertToManualDBAndLog(referenceClassId, referenceMethodId, Constants.ZERO, referenceLineNo, 21,
													Constants.ZERO, 2, currLine, mySqlDatabaseName, methodReturnType,
													Thread.currentThread().getStackTrace()[1].getMethodName());
										}
									}
								} else if (tokenValue.contains(Constants.BLANK_SPACE)) {
									// The text after the last Constants.BLANK_SPACE is the target:
									// a left side Set result is looked up as result.
									lastWord = tokenValue.substring(tokenValue.lastIndexOf(Constants.BLANK_SPACE) + 1).trim();
									if (lastWord != null) {
										innerActiveListObj = getTokenReturnType(mySqlDatabaseName, connection, referenceClassId, referenceLineNo, lastWord);
										if (innerActiveListObj != null) {
											innerRsActiveList = innerActiveListObj.getResultSet();
											if (innerRsActiveList != null && innerRsActiveList.next()) {
												mathodRefType = innerRsActiveList.getString("RETURN_TYPE");
												if (!methodReturnType.equals(mathodRefType)) {
													insertToDBAndLog(referenceClassId, referenceMethodId, Constants.ZERO, referenceLineNo, 21,
															Constants.ZERO, 1, mySqlDatabaseName, Thread.currentThread().getStackTrace()[1].getMethodName());
												}
											} else {
												insertToManualDBAndLog(referenceClassId, referenceMethodId, Constants.ZERO, referenceLineNo, 21,
														Constants.ZERO, 2, currLine, mySqlDatabaseName, methodReturnType,
														Thread.currentThread().getStackTrace()[1].getMethodName());
											}
										}
									}
								} else if (tokenValue.startsWith(Constants.DOT)) {
									// A left side starting with Constants.DOT is reduced to the
									// part after its last dot, cut before any opening parenthesis:
									// .Item(1) is looked up as Item.
									final String leftRightvalue = tokenValue.substring(tokenValue.lastIndexOf(Constants.DOT) + 1);
									if (leftRightvalue.contains(Constants.OPEN_FIRST_BRACE)) {
										lastWord = leftRightvalue.substring(0, leftRightvalue.indexOf(Constants.OPEN_FIRST_BRACE)).trim();
									} else {
										lastWord = leftRightvalue.trim();
									}
									if (lastWord != null) {
										innerActiveListObj = getTokenReturnType(mySqlDatabaseName, connection, referenceClassId, referenceLineNo, lastWord);
										if (innerActiveListObj != null) {
											innerRsActiveList = innerActiveListObj.getResultSet();
											if (innerRsActiveList != null && innerRsActiveList.next()) {
												mathodRefType = innerRsActiveList.getString("RETURN_TYPE");
												if (!methodReturnType.equals(mathodRefType)) {
													insertToDBAndLog(referenceClassId, referenceMethodId, Constants.ZERO, referenceLineNo, 21,
															Constants.ZERO, 1, mySqlDatabaseName, Thread.currentThread().getStackTrace()[1].getMethodName());
												}
											} else {
												insertToManualDBAndLog(referenceClassId, referenceMethodId, Constants.ZERO, referenceLineNo, 21,
														Constants.ZERO, 2, currLine, mySqlDatabaseName, methodReturnType,
														Thread.currentThread().getStackTrace()[1].getMethodName());
											}
										}
									}
								} else if (tokenValue.matches(Constants.LIKE_REGX + Constants.DOT_REGX + Constants.LIKE_REGX)) {
									// Splitting on the dot regex and taking element 1 uses the
									// second segment: obj.Value gives Value, and a.b.c gives b,
									// not c.
									final String[] tokenInfo = tokenValue.split(Constants.DOT_REGX);
									if (tokenInfo[1].contains(Constants.OPEN_FIRST_BRACE)) {
										lastWord = tokenInfo[1].split(Constants.OPEN_FIRST_BRACE_REGX)[0].trim();
									} else {
										lastWord = tokenInfo[1].trim();
									}
									if (lastWord != null) {
										innerActiveListObj = getTokenReturnType(mySqlDatabaseName, connection, referenceClassId, referenceLineNo, lastWord);
										if (innerActiveListObj != null) {
											innerRsActiveList = innerActiveListObj.getResultSet();
											if (innerRsActiveList != null && innerRsActiveList.next()) {
												mathodRefType = innerRsActiveList.getString("RETURN_TYPE");
												if (!methodReturnType.equals(mathodRefType)) {
													insertToDBAndLog(referenceClassId, referenceMethodId, Constants.ZERO, referenceLineNo, 21,
															Constants.ZERO, 1, mySqlDatabaseName, Thread.currentThread().getStackTrace()[1].getMethodName());
												}
											} else {
												insertToManualDBAndLog(referenceClassId, referenceMethodId, Constants.ZERO, referenceLineNo, 21,
														Constants.ZERO, 2, currLine, mySqlDatabaseName, methodReturnType,
														Thread.currentThread().getStackTrace()[1].getMethodName());
											}
										}
									}
								} else {
									// A left side fitting none of these shapes is passed over
									// without any record.
									continue;
								}
							} else {
								// Lines whose target text contains special characters are always
								// sent to manual review, carrying the method's return type in the
								// log.
								insertToManualDBAndLog(referenceClassId, referenceMethodId, Constants.ZERO, referenceLineNo, 21, Constants.ZERO, 2,
										currLine, mySqlDatabaseName, methodReturnType, Thread.currentThread().getStackTrace()[1].getMethodName());
							}
						}
					}
					message = MessageFormat.format(Constants.PARSING_PROGRESS, "Rule 21");
					ApplicationWindow.getProgressBar().setValue(progress);
					ApplicationWindow.getProgressBarMessage().setText(message);
					ApplicationWindow.getApplicationFrame().setCursor(ApplicationWindow.getWaitCursor());
					ApplicationWindow.getApplicationFrame().setEnabled(false);
				}
				// One commit for all Rule 21 rows; an exception rolls them all back.
				connection.commit();
			}
			sw.stop();
			log.info("Method name: validateFunctionReturnType : Time taken to complete full parsing in CompatibleViolation - " + sw.getTime());
			ApplicationWindow.getProgressBarMessage().setText(Constants.EMPTY);
			ApplicationWindow.getProgressBarMessage().setVisible(false);
			ApplicationWindow.getApplicationFrame().setCursor(ApplicationWindow.getDefaultCursor());
			ApplicationWindow.getApplicationFrame().setEnabled(true);
			message = MessageFormat.format(Constants.PARSING_SUCCESSFULL, "Rule 21");
			JOptionPane.showMessageDialog(null, message, Constants.WINDOW_TITLE, JOptionPane.INFORMATION_MESSAGE);
		} catch (Exception e) {
			message = MessageFormat.format(Constants.PARSING_UNSUCCESSFULL, "Rule 21");
			JOptionPane.showMessageDialog(null, message, Constants.WINDOW_TITLE, JOptionPane.ERROR_MESSAGE);
			try {
				log.error("Method name: validateFunctionReturnType " + e.getMessage(), e);
				connection.rollback();
			} catch (SQLException e1) {
				log.error("Method name: validateFunctionReturnType " + e1.getMessage(), e1);
			}
		} finally {
			if (br != null) {
				try {
					br.close();
				} catch (IOException e) {
					log.error("Method name: validateFunctionReturnType " + e.getMessage(), e);
				}
				br = null;
			}
			mySqlDatabaseName = null;
			methodName = null;
			methodReturnType = null;
			mathodRefType = null;
			lastWord = null;
			className = null;
			methodName = null;
			methodReturnType = null;
			relativePath = null;
			extension = null;
			fullFilePath = null;
			currLine = null;
			activeListObj = null;
			innerActiveListObj = null;
			ApplicationWindow.getProgressBarMessage().setText(Constants.EMPTY);
			ApplicationWindow.getProgressBarMessage().setVisible(false);
			ApplicationWindow.getApplicationFrame().setCursor(ApplicationWindow.getDefaultCursor());
			ApplicationWindow.getApplicationFrame().setEnabled(true);
			ApplicationWindow.getProgressBar().setValue(0);
			ApplicationWindow.getProgressBar().setVisible(false);
			ApplicationDBSettings.cleanup(null, null, innerRsActiveList);
			ApplicationDBSettings.cleanup(null, null, rsActiveList);
		}
	}

	/**
	 * Checks Rule 20 on array references: it finds the referenced line, ignores lines where the
	 * array name is declared, passed whole or used without an index, flags an index written as a
	 * negative number as a violation with param 6, and sends any other indexed use to manual
	 * review with param 1.
	 */
	private void validateArrayIndex(final String projName, final String parseLanguage) {
		BufferedReader br = null;
		ResultSet rsActiveList = null;
		ResultSetObject activeListObj = null;
		int referenceClassId;
		int referenceMethodId;
		int usedVariableId;
		int lineNo = 0;
		int referenceLineNo = 0;
		int progressCount = 0;
		int progress = 0;
		String className;
		String variableArrayName;
		String relativePath;
		String extension;
		String fullFilePath;
		String currLine;
		String message;
		String mySqlDatabaseName;
		try {
			final StopWatch sw = new StopWatch();
			sw.start();
			log.info("Method name: validateArrayIndex : Entry in CompatibleViolation, rule violation parsing started");
			ApplicationWindow.getProgressBar().setVisible(true);
			ApplicationWindow.getProgressBarMessage().setVisible(true);
			mySqlDatabaseName = ApplicationUtility.getProjectArtifactsValue(projName, parseLanguage, Constants.APP_DATABASE_NAME,
					ApplicationUtility.getApplicationPropertyValue("sql.MYSQL.driver.master.databaseName"), connection);
			activeListObj = ApplicationUtility
					.getResultSetFromSP(mySqlDatabaseName, connection, DBConstants.SELECT_ARRAY_REFERENCE_INFO, Constants.ZERO);
			if (activeListObj != null) {
				rsActiveList = activeListObj.getResultSet();
				while (rsActiveList != null && rsActiveList.next()) {
					lineNo = 0;
					progressCount++;
					// ROW_COUNT of the current row is the progress total, as in the other
					// single-pass rules.
					progress = (100 * progressCount) / rsActiveList.getInt("ROW_COUNT");
					referenceClassId = rsActiveList.getInt("REFERENCE_CLASS_ID");
					usedVariableId = rsActiveList.getInt("USED_VARIABLE_ID");
					referenceLineNo = rsActiveList.getInt("LINE_NO");
					referenceMethodId = rsActiveList.getInt("REFERENCE_METHOD_ID");
					variableArrayName = rsActiveList.getString("VARIABLE_NAME");
					className = rsActiveList.getString("CLASS_NAME");
					relativePath = rsActiveList.getString("RELATIVE_PATH");
					extension = rsActiveList.getString("EXTENSION");
					fullFilePath = relativePath + File.separator + className + Constants.DOT + extension;
					// Release the reader of the previous file
					if (br != null) {
						br.close();
					}
					br = new BufferedReader(new FileReader(fullFilePath));
					// The file is read to its end for each row; only the referenced line
					// containing the array name is examined.
					while ((currLine = br.readLine()) != null) {
						lineNo++;
						currLine = ApplicationUtility.returnActiveLine(currLine);
						currLine = (currLine != null) ? currLine.trim() : currLine;
						// The array name is spliced into the patterns below unescaped, as the
						// variable and method names are in the other rules.
						if (lineNo != referenceLineNo || currLine == null || !currLine.contains(variableArrayName)) {
							continue;
						}
						// These shapes all continue without a record: a Dim declaration of the
						// array, the name followed by an empty pair of parentheses, or the name at
						// the end of the line or followed by Constants.SPACE_REGX.
						if (currLine.matches(Constants.DIM + Constants.SPACE_REGX + variableArrayName + Constants.LIKE_REGX)
								|| currLine.contains(variableArrayName + Constants.OPEN_FIRST_BRACE + Constants.CLOSE_FIRST_BRACE)
								|| currLine.matches(Constants.LIKE_REGX + variableArrayName)
								|| currLine.matches(variableArrayName + Constants.SPACE_REGX + Constants.LIKE_REGX)
								|| currLine.matches(Constants.LIKE_REGX + variableArrayName + Constants.SPACE_REGX + Constants.LIKE_REGX)) {
							continue;
						}
						// The negative-index test comes before the general one, so a line matching
						// Constants.MINUS followed by a Constants.NUMERIC_REGX match inside the
						// parentheses is recorded as a violation rather than queued for manual
						// review.
						if (currLine.matches(Constants.LIKE_REGX + variableArrayName + Constants.OPEN_FIRST_BRACE_REGX + Constants.MINUS
								+ Constants.NUMERIC_REGX + Constants.CLOSE_FIRST_BRACE_REGX + Constants.LIKE_REGX)
								|| currLine.matches(variableArrayName + Constants.OPEN_FIRST_BRACE_REGX + Constants.MINUS + Constants.NUMERIC_REGX
										+ Constants.CLOSE_FIRST_BRACE_REGX + Constants.LIKE_REGX)) {
							insertToDBAndLog(referenceClassId, referenceMethodId, usedVariableId, referenceLineNo, 20, Constants.ZERO, 6, mySqlDatabaseName,
									Thread.currentThread().getStackTrace()[1].getMethodName());
						} else if (currLine.matches(Constants.LIKE_REGX + variableArrayName + Constants.OPEN_FIRST_BRACE_REGX + Constants.LIKE_REGX
								+ Constants.CLOSE_FIRST_BRACE_REGX + Constants.LIKE_REGX)) {
							// Any other parenthesized use of the array, such as an index held in a
							// variable, goes to manual review with the line text.
							insertToManualDBAndLog(referenceClassId, referenceMethodId, usedVariableId, referenceLineNo, 20, Constants.ZERO, 1, currLine,
									mySqlDatabaseName, Constants.EMPTY, Thread.currentThread().getStackTrace()[1].getMethodName());
						}
					}
					message = MessageFormat.format(Constants.PARSING_PROGRESS, "Rule 20");
					ApplicationWindow.getProgressBar().setValue(progress);
					ApplicationWindow.getProgressBarMessage().setText(message);
					ApplicationWindow.getApplicationFrame().setCursor(ApplicationWindow.getWaitCursor());
					ApplicationWindow.getApplicationFrame().setEnabled(false);
				}
				// Commits the Rule 20 rows; as this is the last validator, it is also the last
				// commit of the whole run.
				connection.commit();
			}
			sw.stop();
			log.info("Method name: validateArrayIndex : Time taken to complete full parsing in CompatibleViolation - " + sw.getTime());
			ApplicationWindow.getProgressBarMessage().setText(Constants.EMPTY);
			ApplicationWindow.getProgressBarMessage().setVisible(false);
			ApplicationWindow.getApplicationFrame().setCursor(ApplicationWindow.getDefaultCursor());
			ApplicationWindow.getApplicationFrame().setEnabled(true);
			message = MessageFormat.format(Constants.PARSING_SUCCESSFULL, "Rule 20");
			JOptionPane.showMessageDialog(null, message, Constants.WINDOW_TITLE, JOptionPane.INFORMATION_MESSAGE);
		} catch (Exception e) {
			message = MessageFormat.format(Constants.PARSING_UNSUCCESSFULL, "Rule 20");
			JOptionPane.showMessageDialog(null, message, Constants.WINDOW_TITLE, JOptionPane.ERROR_MESSAGE);
			try {
				log.error("Method name: validateArrayIndex " + e.getMessage(), e);
				connection.rollback();
			} catch (SQLException e1) {
				log.error("Method name: validateArrayIndex " + e1.getMessage(), e1);
			}
		} finally {
			if (br != null) {
				try {
					br.close();
				} catch (IOException e) {
					log.error("Method name: validateArrayIndex " + e.getMessage(), e);
				}
				br = null;
			}
			mySqlDatabaseName = null;
			variableArrayName = null;
			className = null;
			variableArrayName = null;
			className = null;
			relativePath = null;
			extension = null;
			fullFilePath = null;
			currLine = null;
			activeListObj = null;
			ApplicationWindow.getProgressBarMessage().setText(Constants.EMPTY);
			ApplicationWindow.getProgressBarMessage().setVisible(false);
			ApplicationWindow.getApplicationFrame().setCursor(ApplicationWindow.getDefaultCursor());
			ApplicationWindow.getApplicationFrame().setEnabled(true);
			ApplicationWindow.getProgressBar().setValue(0);
			ApplicationWindow.getProgressBar().setVisible(false);
			// Unlike the other validators, this one passes the shared connection to cleanup along
			// with its result set.
			ApplicationDBSettings.cleanup(connection, null, rsActiveList);
		}
	}

	/**
	 * Runs the SELECT_REFERENCE_DATA_RETURNTYPE procedure for one name at one class and line and
	 * returns its result object, whose first row's RETURN_TYPE column the caller reads. Any
	 * exception is logged and turns into a null return; the finally block still runs before that
	 * return.
	 */
	public static ResultSetObject getTokenReturnType(final String mySqlDatabaseName, final Connection connection, final int classId, final int lineNo,
			final String tokenValue) {
		ApplicationDBUtility runStoredProcedure = null;
		ArrayList<Object> parameterList = null;
		ResultSetObject rsVariableListObj = null;
		ReturnResultSet returnResultSet = null;
		try {
			runStoredProcedure = new ApplicationDBUtility();
			returnResultSet = new ReturnResultSet();
			rsVariableListObj = new ResultSetObject();
			parameterList = new ArrayList<Object>();
			// The parameter order is fixed by the procedure call: the ReturnResultSet holder
			// first, then class id, line number and the name being looked up.
			parameterList.add(returnResultSet);
			parameterList.add(classId);
			parameterList.add(lineNo);
			parameterList.add(tokenValue);
			// The object returned by the procedure call replaces the ResultSetObject created
			// above.
			rsVariableListObj = runStoredProcedure.executeSprocReturnResultSet(mySqlDatabaseName, DBConstants.SELECT_REFERENCE_DATA_RETURNTYPE,
					parameterList, connection);
		} catch (final Exception e) {
			log.error("Method name: getTokenReturnType " + e.getMessage(), e);
			return null;
		} finally {
			if (parameterList != null) {
				parameterList = null;
			}
			if (runStoredProcedure != null) {
				runStoredProcedure = null;
			}
			// Closes the ReturnResultSet holder passed as the first parameter; the caller reads
			// results only through the returned ResultSetObject.
			if (returnResultSet != null) {
				try {
					returnResultSet.close();
				} catch (SQLException e) {
					log.error("Method name: getTokenReturnType " + e.getMessage(), e);
				}
				returnResultSet = null;
			}
		}
		return rsVariableListObj;
	}

	/**
	 * Splits an assignment line on Constants.EQUALS and returns null for any line that does not
	 * contain it or that is an If, For, Do Until, Do While or While line, or contains a While
	 * after a blank. A null line throws inside the try, is logged and yields null.
	 */
	private String[] getAssignmentTokens(final String currLine) {
		String[] tokens = null;
		try {
			if (currLine.contains(Constants.EQUALS) && !currLine.matches(Constants.IF + Constants.SPACE_REGX + Constants.LIKE_REGX)
					&& !currLine.matches(Constants.FOR + Constants.SPACE_REGX + Constants.LIKE_REGX)
					&& !currLine.matches(Constants.DO_UNTIL + Constants.SPACE_REGX + Constants.LIKE_REGX)
					&& !currLine.matches(Constants.DO_WHILE + Constants.SPACE_REGX + Constants.LIKE_REGX)
					&& !currLine.matches(Constants.WHILE + Constants.SPACE_REGX + Constants.LIKE_REGX)
					&& !currLine.matches(Constants.LIKE_REGX + Constants.SPACE_REGX + Constants.WHILE + Constants.SPACE_REGX + Constants.LIKE_REGX)) {
				// Splitting treats Constants.EQUALS as a regex; the caller trims and uses only the
				// first two parts.
				tokens = currLine.split(Constants.EQUALS);
			}
		} catch (Exception e) {
			log.error("Method name: getAssignmentTokens " + e.getMessage(), e);
		}
		return tokens;
	}

	/**
	 * Decides whether assigning a value of rightDataType to a variable of leftDataType is a Rule 4
	 * violation, ignoring case: Integer receiving Double, Decimal or Long, Byte receiving Integer,
	 * and Boolean receiving anything that is not Boolean. For example Byte and Integer gives true,
	 * while Long and Integer gives false.
	 */
	private boolean isViolatedAssignment(final String leftDataType, final String rightDataType) {
		// Empty types mean validateCompatibleSize matched no exact assignment, so nothing is
		// reported.
		if (leftDataType.isEmpty() || rightDataType.isEmpty()) {
			return false;
		} else if ((leftDataType.equalsIgnoreCase(Constants.INTEGER) && rightDataType.equalsIgnoreCase(Constants.DOUBLE))
				|| (leftDataType.equalsIgnoreCase(Constants.INTEGER) && rightDataType.equalsIgnoreCase(Constants.DECIMAL))
				|| (leftDataType.equalsIgnoreCase(Constants.INTEGER) && rightDataType.equalsIgnoreCase(Constants.LONG))
				|| (leftDataType.equalsIgnoreCase(Constants.BYTE) && rightDataType.equalsIgnoreCase(Constants.INTEGER))
				|| (leftDataType.equalsIgnoreCase(Constants.BOOLEAN) && !rightDataType.equalsIgnoreCase(Constants.BOOLEAN))) {
			return true;
		}
		return false;
	}

	/**
	 * Writes one rule violation through ApplicationUtility.insertRuleViolations on the shared
	 * connection and logs the outcome. A false result or an exception is only logged, so a failed
	 * insert neither stops the rule nor triggers its rollback; every call site in the class passes
	 * Constants.ZERO as count.
	 */
	private void insertToDBAndLog(int classId, int methodId, int variableId, int lineNumber, int ruleId, int count, int param,
			final String mySqlDatabaseName, final String callingMethod) {
		boolean isSuccess = false;
		try {
			isSuccess = ApplicationUtility.insertRuleViolations(classId, methodId, variableId, lineNumber, ruleId, count, param, mySqlDatabaseName,
					connection);
			// The row is still uncommitted at this point; it persists only when the calling
			// validator reaches its commit.
			if (isSuccess) {
				log.info("Method name: " + callingMethod + " : "
						+ "Successfully records inserted in rule_violate table for classId - " + classId + " methodId - " + methodId + " lineNumber - "
						+ lineNumber);
			} else {
				log.info("Method name: " + callingMethod + " : "
						+ "Failed to insert record in rule_violate table for classId - " + classId + " methodId - " + methodId + " lineNumber - "
						+ lineNumber);
			}
		} catch (Exception e) {
			log.error("Method name: " + callingMethod + " " + e.getMessage(), e);
		}
	}

	/**
	 * Records a line for manual review through ApplicationUtility.insertManualRuleViolations,
	 * passing the line text along, and logs the outcome; variableReturnType appears only in the
	 * log messages and is not passed to the insert.
	 */
	private void insertToManualDBAndLog(int classId, int methodId, int variableId, int lineNo, int ruleId, int count, int param, final String currLine,
			final String mySqlDatabaseName, String variableReturnType, final String callingMethod) {
		boolean isSuccess = false;
		try {
			// As with insertToDBAndLog, failures are only logged and the row waits for the calling
			// validator's commit or rollback.
			isSuccess = ApplicationUtility.insertManualRuleViolations(classId, methodId, variableId, lineNo, ruleId, count, param, currLine, mySqlDatabaseName,
					connection);
			if (isSuccess) {
				log.info("Method name: " + callingMethod + " : "
						+ "Successfully records inserted in manual_rule_violate table for classId - " + classId + " methodId - " + methodId
						+ " lineNumber - " + lineNo + " usedVariableId - " + variableId + " variableReturnType - " + variableReturnType);
			} else {
				log.info("Method name: " + callingMethod + " : "
						+ "Failed to insert record in manual_rule_violate table for classId - " + classId + " methodId - " + methodId + " lineNumber - "
						+ lineNo + " usedVariableId - " + variableId + " variableReturnType - " + variableReturnType);
			}
		} catch (Exception e) {
			log.error("Method name: " + callingMethod + " " + e.getMessage(), e);
		}
	}
}
