/*
 * Scans the project source files listed in the analysis database and records database-call rule
 * violations through ApplicationUtility.insertRuleViolations. The constructor takes one
 * connection, turns off auto-commit and runs three passes in a fixed order: database calls counted
 * per method, database calls inside loop blocks, then SELECT statements with too many joins or
 * subqueries. Each pass reads rows from a stored procedure, opens each listed file from its
 * relative path, class name and extension, and walks it line by line. It updates the shared Swing
 * progress widgets, then commits once at the end or rolls back on any exception.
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
import java.util.Stack;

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
 * The Class DBCallViolation is used all the Rules which has to insert values linked
 * with database calls in any manner in the database. The Rules Validated are 
 * <p>
 * RULE8 - 		Encapsulate Database based Queries with reusable modules <p>
 * RULE14 - 	SQL Performance for complex or subquery based SQL calls <p>
 * RULE16 - 	Avoid executing database queries or statements in loop structures as they are expensive <p>
 * RULE17 - 	Batch high number of queries to reduce database access calls in one attempt <p>
 */
public class DBCallViolation {

	/** The log. */
	private static final Logger log = Logger
			.getLogger(DBCallViolation.class);

	/** The connection. */
	private Connection connection;

	/**
	 * Instantiates a new DB call violation which will call one by one all the
	 * validations present in this class.
	 * 
	 * @param projName
	 *            the project name
	 * @param parseLanguage
	 *            the parse language
	 */
	public DBCallViolation(final String projName, final String parseLanguage) {

		try {
			// The single connection is kept in the field and is used by every pass and helper.
			// With auto-commit off, the inserts of a pass take effect only at that pass's commit.
			connection = ApplicationDBSettings.getConnection();
			connection.setAutoCommit(false);

			// Each pass catches Exception itself, so a failing pass shows its error dialog and
			// rolls back its own inserts without stopping the passes after it.
			validateDBRule(projName, parseLanguage);

			validateExpensiveLoops(projName, parseLanguage);

			validateComplexQueries(projName, parseLanguage);

		} catch (final SQLException e) {
			// A failure in getConnection or setAutoCommit lands here and skips all three passes;
			// errors inside the passes are logged by the passes.
			log.error("Method name: DBCallViolation " + e.getMessage(), e);
		} catch (final Exception e) {
			log.error("Method name: DBCallViolation " + e.getMessage(), e);
		}
	}

	/**
	 * The Function perform the following parsing for the project while touching
	 * all the files of the project. Batch high number of
	 * queries to reduce database access calls in one attempt <p>
	 * 
	 * Encapsulate Database based Queries with reusable modules
	 * 
	 * @param projName
	 *            the proj name
	 * @param parseLanguage
	 *            the parse language
	 */
	private void validateDBRule(final String projName,
			final String parseLanguage) {

		// One reader variable is reused for every file. It is closed after each file, and the
		// finally block closes it again in case an exception left it open; a second close has no
		// effect on a BufferedReader.
		BufferedReader br = null;

		ResultSet rsActiveList = null;
		List<String> dbTokenList = null;

		// lastMethodName is not reset per row, so isMethodExit sees the name entered for an
		// earlier row until a new method entry replaces it.
		String lastMethodName = null;

		boolean isMethod = false;

		// The limit stays 0 when no APP_RESOURCE_DB_ACCESS_COUNT constraint is configured, so then
		// any method with one database call already exceeds it for Rule 17.
		int dbAccessCount = 0;

		int progressCount = 0;
		int progress = 0;

		try {
			final StopWatch sw = new StopWatch();
			sw.start();

			log.info("Method name: validateDBRule : Entry in DBCallViolation"
					+ ", rule violation parsing started");

			ApplicationWindow.getProgressBar().setVisible(true);
			ApplicationWindow.getProgressBarMessage().setVisible(true);

			final String mySqlDatabaseName = ApplicationUtility
					.getProjectArtifactsValue(projName, parseLanguage,
							Constants.APP_DATABASE_NAME,
							ApplicationUtility
									.getApplicationPropertyValue("sql.MYSQL.driver.master.databaseName"),
							connection);

			// SELECT_METHOD_DETAILS rows carry a method's CLASS_ID, METHOD_ID, LINE_NO, names,
			// extension and relative path, plus a ROW_COUNT column used as the progress total.
			final ResultSetObject activeListObj = ApplicationUtility
					.getResultSetFromSP(mySqlDatabaseName, connection,
							DBConstants.SELECT_METHOD_DETAILS, Constants.ZERO);

			if (activeListObj != null) {

				String[] tempTokens;
				// The configured interface list is split on Constants.COMMA and each entry is
				// trimmed. When no value is configured, dbTokenList stays null and Rule 8 is never
				// reported.
				String dbCommonInterface = ApplicationUtility
						.getRuleConstraintsValue(
								Constants.APP_RESOURCE_DB_COMMON_INTERFACE,
								mySqlDatabaseName, connection);
				if (dbCommonInterface != null) {
					tempTokens = dbCommonInterface.split(Constants.COMMA);
					dbTokenList = new ArrayList<String>();
					for (int index = 0; index < tempTokens.length; index++) {
						dbTokenList.add(tempTokens[index].trim());
					}
				}

				final String dbCount = ApplicationUtility
						.getRuleConstraintsValue(
								Constants.APP_RESOURCE_DB_ACCESS_COUNT,
								mySqlDatabaseName, connection);
				if (dbCount != null) {
					// A non-numeric constraint value makes Integer.valueOf throw
					// NumberFormatException, which ends the pass in the catch block with a
					// rollback.
					dbAccessCount = Integer.valueOf(dbCount);
				}

				rsActiveList = activeListObj.getResultSet();

				while (rsActiveList != null && rsActiveList.next()) {
					progressCount++;
					// Progress is integer percent over ROW_COUNT, so the 3rd of 8 rows gives 300 /
					// 8 = 37.
					progress = (100 * progressCount)
							/ rsActiveList.getInt("ROW_COUNT");

					int classId;
					int methodId;
					int lineNumber;

					String relativePath;

					String methodName;
					String methodType;
					String className;

					String currLine;

					String extension;

					classId = rsActiveList.getInt("CLASS_ID");
					methodId = rsActiveList.getInt("METHOD_ID");
					lineNumber = rsActiveList.getInt("LINE_NO");

					methodName = rsActiveList.getString("METHOD_NAME");
					methodType = rsActiveList.getString("METHOD_TYPE_DETAILS");
					className = rsActiveList.getString("CLASS_NAME");
					extension = rsActiveList.getString("EXTENSION");

					relativePath = rsActiveList.getString("RELATIVE_PATH");

					// Rows whose extension isValidClass rejects are skipped without opening a
					// file, but they still advance the progress bar.
					if (ApplicationUtility.isValidClass(extension)) {

						final String fullFilePath = relativePath
								+ File.separator + className + Constants.DOT
								+ extension;

						br = new BufferedReader(new FileReader(fullFilePath));

						// Reset per file so counting starts outside any method.
						isMethod = false;

						// totalCount counts the lines of this one method that isDbExecutionCall
						// accepts.
						int totalCount = 0;
						while ((currLine = br.readLine()) != null) {
							currLine = (currLine != null) ? currLine.trim()
									: currLine;

							// The exit check runs before the entry check, and the break stops
							// reading at the end of the method, so the rest of the file is not
							// scanned for this row.
							if (ApplicationUtility.isMethodExit(currLine,
									lastMethodName, methodName)) {
								isMethod = false;
								break;
							}

							// The row's LINE_NO, method type and method name let isMethodEntry
							// find the method's first line. From that line on, lines are counted
							// until isMethodExit matches.
							if (ApplicationUtility.isMethodEntry(currLine,
									lineNumber, methodType, methodName)) {
								lastMethodName = methodName;
								isMethod = true;
							}

							// Lines that start with SINGLE_QUOTES, TRIPLE_HASH,
							// className.extension and TRIPLE_HASH are never counted, even inside
							// the method.
							if (isMethod
									&& !currLine
											.startsWith(Constants.SINGLE_QUOTES
													+ Constants.TRIPLE_HASH
													+ className
													+ Constants.DOT
													+ extension
													+ Constants.TRIPLE_HASH)) {
								// Only lines that isFullActiveLine accepts are counted, and
								// returnActiveLine reduces each one before isDbExecutionCall tests
								// it.
								final boolean isActive = ApplicationUtility
										.isFullActiveLine(currLine);
								if (isActive) {
									currLine = ApplicationUtility
											.returnActiveLine(currLine);

									if (ApplicationUtility
											.isDbExecutionCall(currLine)) {
										totalCount++;
									}
								}
							}
						}
						br.close();

						// Both rules are checked only for a method with at least one database
						// call.
						if (totalCount > 0) {

							// Rule 17 is recorded when the count passes the configured limit. With
							// a limit of 3, four calls are reported and three are not. The
							// method's declaration line and the count are stored.
							if (totalCount > dbAccessCount) {
								final boolean isSuccess = ApplicationUtility
										.insertRuleViolations(classId,
												methodId, Constants.ZERO,
												lineNumber,
												17,
												totalCount, 4,
												mySqlDatabaseName, connection);

								if (isSuccess) {

									log.info("Method name: validateDBRule : Successfully records inserted in rule_violate table for className"
											+ " - " + className
											+ " methodName" + " - " + methodName
											+ " totalCount" + " - " + totalCount
											+ " dbAccessCount" + " - "
											+ dbAccessCount
											+ " lineNumber" + " - " + lineNumber);
								} else {
									log.info("Method name: validateDBRule : Failed to insert record in rule_violate table for className"
											+ " - " + className
											+ " methodName" + " - " + methodName
											+ " totalCount" + " - " + totalCount
											+ " dbAccessCount" + " - "
											+ dbAccessCount
											+ " lineNumber" + " - " + lineNumber);
								}
							}

							// Rule 8 is recorded, independently of the Rule 17 check, for any
							// method with database calls whose className.extension is not in the
							// configured interface list.
							if (className != null) {
								if (dbTokenList != null
										&& !dbTokenList
												.contains(className
														+ Constants.DOT
														+ extension)) {
									final boolean isSuccess = ApplicationUtility
											.insertRuleViolations(classId,
													methodId, Constants.ZERO,
													lineNumber,
													8,
													totalCount, 4,
													mySqlDatabaseName,
													connection);

									if (isSuccess) {

										log.info("Method name: validateDBRule : Successfully records inserted in rule_violate table for className"
												+ " - " + className
												+ " methodName" + " - "
												+ methodName
												+ " totalCount" + " - "
												+ totalCount
												+ " lineNumber" + " - "
												+ lineNumber);
									} else {
										log.info("Method name: validateDBRule : Failed to insert record in rule_violate table for className"
												+ " - " + className
												+ " methodName" + " - "
												+ methodName
												+ " totalCount" + " - "
												+ totalCount
												+ " lineNumber" + " - "
												+ lineNumber);
									}
								}
							}
						}
					}

					// After every row the bar and message are updated, and the frame is disabled
					// with the wait cursor until the pass ends.
					final String message = MessageFormat.format(
							Constants.PARSING_PROGRESS, "Rule 8 and Rule 17");

					ApplicationWindow.getProgressBar().setValue(progress);
					ApplicationWindow.getProgressBarMessage().setText(message);

					ApplicationWindow.getApplicationFrame().setCursor(
							ApplicationWindow.getWaitCursor());
					ApplicationWindow.getApplicationFrame().setEnabled(false);
				}

				// All inserts of this pass are committed together once every row is done. An
				// exception before this point leaves them for the rollback in the catch block.
				connection.commit();
			}

			// Also reached when activeListObj is null, so the success dialog appears even when no
			// rows were read.
			sw.stop();
			log.info("Method name: validateDBRule : Time taken to complete full parsing in DBCallViolation"
					+ " - " + sw.getTime());

			ApplicationWindow.getProgressBarMessage().setText(Constants.EMPTY);
			ApplicationWindow.getProgressBarMessage().setVisible(false);

			ApplicationWindow.getApplicationFrame().setCursor(
					ApplicationWindow.getDefaultCursor());
			ApplicationWindow.getApplicationFrame().setEnabled(true);

			final String message = MessageFormat.format(
					Constants.PARSING_SUCCESSFULL, "Rule 8 and Rule 17");

			// showMessageDialog blocks until the user closes it, so the constructor's next pass
			// starts only afterwards.
			JOptionPane.showMessageDialog(null, message, Constants.WINDOW_TITLE,
					JOptionPane.INFORMATION_MESSAGE);
		} catch (final Exception e) {

			// Any exception, including a file that cannot be opened, ends the whole pass. The
			// error dialog is shown and the uncommitted inserts of this pass are rolled back.
			final String message = MessageFormat.format(
					Constants.PARSING_UNSUCCESSFULL, "Rule 8 and Rule 17");

			JOptionPane.showMessageDialog(null, message, Constants.WINDOW_TITLE,
					JOptionPane.ERROR_MESSAGE);
			try {
				log.error("Method name: validateDBRule " + e.getMessage(), e);
				connection.rollback();
			} catch (final SQLException e1) {
				log.error("Method name: validateDBRule " + e1.getMessage(), e1);
			}

		} finally {
			// Runs on success and failure alike, so the frame is always re-enabled and the
			// progress widgets reset. Null is passed for the connection, so the shared connection
			// is not handed to cleanup here.
			ApplicationDBSettings.cleanup(null, null, rsActiveList);
			ApplicationWindow.getProgressBarMessage().setText(Constants.EMPTY);
			ApplicationWindow.getProgressBarMessage().setVisible(false);

			ApplicationWindow.getApplicationFrame().setCursor(
					ApplicationWindow.getDefaultCursor());
			ApplicationWindow.getApplicationFrame().setEnabled(true);

			ApplicationWindow.getProgressBar().setValue(0);
			ApplicationWindow.getProgressBar().setVisible(false);

			if (br != null) {
				try {
					br.close();
				} catch (final IOException e) {

					log.error("Method name: validateDBRule " + e.getMessage(), e);
				}
				br = null;
			}
		}
	}

	/**
	 * The Function which perform the parsing to identify all the Method calls
	 * which has DB access in for loops or while loops.
	 * 
	 * Avoid executing database queries or statements in loop
	 * structures as they are expensive
	 * 
	 * @param projName
	 *            the proj name
	 * @param parseLanguage
	 *            the parse language
	 */
	private void validateExpensiveLoops(final String projName,
			final String parseLanguage) {

		BufferedReader br = null;

		ResultSet rsActiveList = null;
		String[] currentTokens = null;
		String splittedToken = null;

		// Filled with each distinct CLASS_NAME of the result set before any file is read. It is
		// used to tell whether the type in a declaration is one of the project's classes.
		List<String> classList = null;

		String lastMethodName = null;

		boolean isMethod = false;

		// Only true is ever pushed, one entry per open loop block, so the stack is non-empty
		// exactly while the scan is inside a loop.
		Stack<Boolean> isLoopBlock = null;

		// currLineNo counts file lines from 1 and is the line number stored with each Rule 16
		// violation, unlike validateDBRule, which stores the method's line.
		int currLineNo = 0;
		int progressCount = 0;
		int progress = 0;

		try {
			final StopWatch sw = new StopWatch();
			sw.start();

			log.info("Method name: validateExpensiveLoops : Entry in DBCallViolation"
					+ ", rule violation parsing started");

			ApplicationWindow.getProgressBar().setVisible(true);
			ApplicationWindow.getProgressBarMessage().setVisible(true);

			classList = new ArrayList<String>();
			isLoopBlock = new Stack<Boolean>();

			final String mySqlDatabaseName = ApplicationUtility
					.getProjectArtifactsValue(projName, parseLanguage,
							Constants.APP_DATABASE_NAME,
							ApplicationUtility
									.getApplicationPropertyValue("sql.MYSQL.driver.master.databaseName"),
							connection);

			final ResultSetObject activeListObj = ApplicationUtility
					.getResultSetFromSP(mySqlDatabaseName, connection,
							DBConstants.SELECT_METHOD_DETAILS, Constants.ZERO);

			if (activeListObj != null) {

				rsActiveList = activeListObj.getResultSet();

				// First walk: contains keeps duplicate class names out of the list.
				while (rsActiveList != null && rsActiveList.next()) {

					if (classList != null
							&& !classList.contains(rsActiveList
									.getString("CLASS_NAME"))) {
						classList.add(rsActiveList.getString("CLASS_NAME"));
					}
				}

				// beforeFirst rewinds for the second walk, so the result set must be scrollable.
				// On a forward-only set this throws, and the pass ends in the catch block.
				rsActiveList.beforeFirst();

				while (rsActiveList != null && rsActiveList.next()) {

					progressCount++;
					progress = (100 * progressCount)
							/ rsActiveList.getInt("ROW_COUNT");

					int classId;
					int methodId;
					int lineNumber;

					String relativePath;

					String methodName;
					String methodType;
					String className;

					String currLine;

					final String extension;

					classId = rsActiveList.getInt("CLASS_ID");
					methodId = rsActiveList.getInt("METHOD_ID");
					lineNumber = rsActiveList.getInt("LINE_NO");

					methodName = rsActiveList.getString("METHOD_NAME");
					methodType = rsActiveList.getString("METHOD_TYPE_DETAILS");
					className = rsActiveList.getString("CLASS_NAME");
					extension = rsActiveList.getString("EXTENSION");

					relativePath = rsActiveList.getString("RELATIVE_PATH");

					// Every row's file is opened here, without the isValidClass check that
					// validateDBRule applies.
					final String fullFilePath = relativePath + File.separator
							+ className + Constants.DOT + extension;

					isMethod = false;
					currLineNo = 0;

					br = new BufferedReader(new FileReader(fullFilePath));

					while ((currLine = br.readLine()) != null) {
						currLine = (currLine != null) ? currLine.trim()
								: currLine;
						currLineNo++;

						if (ApplicationUtility.isMethodExit(currLine,
								lastMethodName, methodName)) {
							isMethod = false;
							// Clearing on method exit keeps loop levels left open in one method
							// from carrying into the next row.
							isLoopBlock.clear();
							break;
						}

						if (ApplicationUtility.isMethodEntry(currLine,
								lineNumber, methodType, methodName)) {
							lastMethodName = methodName;
							isMethod = true;
						}

						if (isMethod
								&& !currLine
										.startsWith(Constants.SINGLE_QUOTES
												+ Constants.TRIPLE_HASH
												+ className + Constants.DOT
												+ extension
												+ Constants.TRIPLE_HASH)) {

							// returnActiveLine is applied here without the isFullActiveLine check
							// that validateDBRule uses.
							currLine = ApplicationUtility
									.returnActiveLine(currLine);

							// The entry is pushed before the top is checked, so a loop's opening
							// line is itself tested for database calls.
							if (ApplicationUtility.isLoopBlockEntry(currLine)) {
								isLoopBlock.push(true);
							}

							if (!isLoopBlock.isEmpty() && isLoopBlock.peek()) {

								// A loop exit pops one level and skips the remaining checks for
								// that line. With nested loops the outer level stays on the stack.
								if (ApplicationUtility.isLoopBlockExit(currLine)) {
									isLoopBlock.pop();
									continue;
								}

								// Each database call line inside a loop records its own Rule 16
								// violation on its file line, so two calls in one loop give two
								// rows.
								if (ApplicationUtility.isDbExecutionCall(currLine)) {

									final boolean isSuccess = ApplicationUtility
											.insertRuleViolations(classId,
													methodId, Constants.ZERO,
													currLineNo, 16,
													Constants.ZERO, 1,
													mySqlDatabaseName,
													connection);

									if (isSuccess) {

										log.info("Method name: validateExpensiveLoops : Successfully records inserted in rule_violate table for className"
												+ " - " + className
												+ " methodName" + " - "
												+ methodName
												+ " lineNumber" + " - "
												+ currLineNo);
									} else {
										log.info("Method name: validateExpensiveLoops : Failed to insert record in rule_violate table for className"
												+ " - " + className
												+ " methodName" + " - "
												+ methodName
												+ " lineNumber" + " - "
												+ currLineNo);
									}
								} else if (currLine
										.matches(Constants.LIKE_REGX
												+ Constants.SPACE_REGX
												+ Constants.AS
												+ Constants.SPACE_REGX
												+ Constants.LIKE_REGX)
										|| currLine
												.matches(Constants.LIKE_REGX
														+ Constants.SPACE_REGX
														+ Constants.AS_NEW
														+ Constants.SPACE_REGX
														+ Constants.LIKE_REGX)
										|| currLine.matches(Constants.SET
												+ Constants.SPACE_REGX
												+ Constants.LIKE_REGX
												+ Constants.EQUALS
												+ Constants.LIKE_REGX)) {

									// Otherwise, for a line fitting the AS, AS_NEW or SET
									// patterns, the line is split on SPACE_REGX. Index 4 is taken
									// when NEW appears between blanks, and index 3 otherwise. In
									// the five-word line 'Dim c As New Customer' that is the fifth
									// word; in a four-word line it is the fourth.
									currentTokens = currLine
											.split(Constants.SPACE_REGX);

									if (currentTokens != null) {
										if (currLine
												.contains(Constants.BLANK_SPACE
														+ Constants.NEW
														+ Constants.BLANK_SPACE)) {
											splittedToken = currentTokens[4]
													.trim();
										} else {
											splittedToken = currentTokens[3]
													.trim();
										}
									}

									// When that word is a project class name, the same Rule 16
									// record as for a database call is written, on the current
									// line.
									if (classList.contains(splittedToken)) {

										final boolean isSuccess = ApplicationUtility
												.insertRuleViolations(classId,
														methodId,
														Constants.ZERO,
														currLineNo,
														16,
														Constants.ZERO,
														1,
														mySqlDatabaseName,
														connection);

										if (isSuccess) {

											log.info("Method name: validateExpensiveLoops : Successfully records inserted in rule_violate table for className"
													+ " - "
													+ className
													+ " methodName"
													+ " - "
													+ methodName
													+ " lineNumber" + " - "
													+ currLineNo);
										} else {
											log.info("Method name: validateExpensiveLoops : Failed to insert record in rule_violate table for className"
													+ " - "
													+ className
													+ " methodName"
													+ " - "
													+ methodName
													+ " lineNumber" + " - "
													+ currLineNo);
										}
									}
								}
							}
						}
					}
					// Closed per file. The finally block closes the last reader again.
					br.close();

					final String message = MessageFormat.format(
							Constants.PARSING_PROGRESS, "Rule 16");

					ApplicationWindow.getProgressBar().setValue(progress);
					ApplicationWindow.getProgressBarMessage().setText(message);

					ApplicationWindow.getApplicationFrame().setCursor(
							ApplicationWindow.getWaitCursor());
					ApplicationWindow.getApplicationFrame().setEnabled(false);
				}

				// One commit for every Rule 16 insert of this pass; an earlier exception rolls
				// them back instead.
				connection.commit();
			}

			sw.stop();
			log.info("Method name: validateExpensiveLoops : Time taken to complete full parsing in DBCallViolation"
					+ " - " + sw.getTime());

			ApplicationWindow.getProgressBarMessage().setText(Constants.EMPTY);
			ApplicationWindow.getProgressBarMessage().setVisible(false);

			ApplicationWindow.getApplicationFrame().setCursor(
					ApplicationWindow.getDefaultCursor());
			ApplicationWindow.getApplicationFrame().setEnabled(true);

			final String message = MessageFormat.format(
					Constants.PARSING_SUCCESSFULL, "Rule 16");

			JOptionPane.showMessageDialog(null, message, Constants.WINDOW_TITLE,
					JOptionPane.INFORMATION_MESSAGE);
		} catch (final Exception e) {

			final String message = MessageFormat.format(
					Constants.PARSING_UNSUCCESSFULL, "Rule 16");

			JOptionPane.showMessageDialog(null, message, Constants.WINDOW_TITLE,
					JOptionPane.ERROR_MESSAGE);
			try {
				log.error("Method name: validateExpensiveLoops " + e.getMessage(), e);
				connection.rollback();
			} catch (final SQLException e1) {
				log.error("Method name: validateExpensiveLoops " + e1.getMessage(), e1);
			}

		} finally {
			// Releases the result set and resets the progress widgets on both success and failure,
			// again passing null for the connection.
			ApplicationDBSettings.cleanup(null, null, rsActiveList);
			ApplicationWindow.getProgressBarMessage().setText(Constants.EMPTY);
			ApplicationWindow.getProgressBarMessage().setVisible(false);

			ApplicationWindow.getApplicationFrame().setCursor(
					ApplicationWindow.getDefaultCursor());
			ApplicationWindow.getApplicationFrame().setEnabled(true);

			ApplicationWindow.getProgressBar().setValue(0);
			ApplicationWindow.getProgressBar().setVisible(false);

			if (br != null) {
				try {
					br.close();
				} catch (final IOException e) {

					log.error("Method name: validateExpensiveLoops " + e.getMessage(), e);
				}
				br = null;
			}
		}
	}

	/**
	 * The Function which perform parsing for complex or subquery based SQL
	 * calls.
	 * 
	 * SQL Performance for complex or subquery based SQL calls
	 * 
	 * @param projName
	 *            the proj name
	 * @param parseLanguage
	 *            the parse language
	 */
	private void validateComplexQueries(final String projName,
			final String parseLanguage) {

		BufferedReader br = null;

		ResultSet rsActiveList = null;
		String[] tokenValue = null;

		// queryStore collects a query across continuation lines. It is cleared only when a query
		// ends, not per file, so it and isQueryLine carry into the next file if a file ends during
		// a continuation.
		String queryStore = Constants.EMPTY;
		
		int progressCount = 0;
		int progress = 0;
		int lineNo = 0;
		// copyLineNo keeps the line where a multi-line query began while lineNo moves on.
		int copyLineNo = 0;

		// isQueryLine is true while a continuation is pending, so the following lines are appended
		// even when neither SELECT detector matches them.
		boolean isQueryLine = false;
		boolean isNonAssignQuery = false;
		boolean isAssignQuery = false;

		try {
			final StopWatch sw = new StopWatch();
			sw.start();

			log.info("Method name: validateComplexQueries : Entry in DBCallViolation"
					+ ", rule violation parsing started");

			ApplicationWindow.getProgressBar().setVisible(true);
			ApplicationWindow.getProgressBarMessage().setVisible(true);

			final String mySqlDatabaseName = ApplicationUtility
					.getProjectArtifactsValue(projName, parseLanguage,
							Constants.APP_DATABASE_NAME,
							ApplicationUtility
									.getApplicationPropertyValue("sql.MYSQL.driver.master.databaseName"),
							connection);

			// SELECT_ACTIVE_CLASSES rows carry ID, CLASS_NAME, EXTENSION and RELATIVE_PATH, plus a
			// COUNT column used as the progress total.
			final ResultSetObject activeListObj = ApplicationUtility
					.getResultSetFromSP(mySqlDatabaseName, connection,
							DBConstants.SELECT_ACTIVE_CLASSES, Constants.ZERO);

			if (activeListObj != null) {

				rsActiveList = activeListObj.getResultSet();

				while (rsActiveList != null && rsActiveList.next()) {

					progressCount++;
					progress = (100 * progressCount)
							/ rsActiveList.getInt("COUNT");

					int classId;

					String className;

					String currLine;

					final String extension;

					classId = rsActiveList.getInt("ID");

					className = rsActiveList.getString("CLASS_NAME");
					extension = rsActiveList.getString("EXTENSION");

					final String relativePath = rsActiveList
							.getString("RELATIVE_PATH");

					final String fullFilePath = relativePath + File.separator
							+ className + Constants.DOT + extension;

					// No method boundaries are tracked here, so queries anywhere in the file are
					// checked.
					br = new BufferedReader(new FileReader(fullFilePath));

					lineNo = 0;

					while ((currLine = br.readLine()) != null) {

						// lineNo counts every physical line, including the inactive lines skipped
						// below, so it follows the file's own numbering.
						lineNo++;

						// Inactive lines are skipped before the query checks, even in the middle
						// of a continued query.
						if (!ApplicationUtility.isFullActiveLine(currLine)) {
							continue;
						}

						currLine = ApplicationUtility
								.returnActiveLine(currLine);

						currLine = (currLine != null) ? currLine.trim()
								: currLine;

						// Both detectors run on every active line, and one line may match both.
						isNonAssignQuery = isQueryNonAssignments(currLine);

						isAssignQuery = isQueryAssignments(currLine);

						if (isQueryLine || isAssignQuery || isNonAssignQuery) {

							// Only a new query that matches the assignment pattern and not the
							// plain pattern has its left side removed; a line matching both is
							// kept whole.
							if (!isQueryLine && isAssignQuery
									&& !isNonAssignQuery) {
								// split cuts at the first EQUALS only, so tokenValue[1] holds the
								// whole right side, EQUALS signs of the SQL included. A left side
								// containing a blank is skipped before any continuation state is
								// set.
								tokenValue = currLine.split(Constants.EQUALS, 2);
								if (tokenValue[0].trim().contains(
										Constants.BLANK_SPACE)) {
									continue;
								} else {
									currLine = tokenValue[1].trim();
								}
							}

							String queryToken;

							if (!isQueryLine) {
								// copyLineNo is set when a query starts, assigned or not, and it
								// is the line number passed on with the finished query. The
								// assignment is already cut off above, so the whole line is kept.
								copyLineNo = lineNo;
								queryToken = currLine.trim();
							} else {
								queryToken = currLine;
							}

							// A trailing " _" continues the query on the next line
							if (queryToken.endsWith(Constants.BLANK_SPACE
									+ Constants.UNDERSCORE)) {

								// The token ends with BLANK_SPACE then UNDERSCORE, so the last
								// underscore is its final character, and cutting at that index
								// minus one drops it and the blank before it.
								queryToken = queryToken
										.substring(
												0,
												queryToken
														.lastIndexOf(Constants.UNDERSCORE) - 1)
										.trim();

								// A trailing ampersand is removed the same way, along with one
								// character before it, and then the quotes are stripped. For
								// example, '"SELECT a " & _' becomes '"SELECT a " &', then
								// '"SELECT a "', and finally 'SELECT a'.
								if (queryToken.endsWith(Constants.AMPERSAND)) {
									queryToken = queryToken
											.substring(
													0,
													queryToken
															.lastIndexOf(Constants.AMPERSAND) - 1)
											.trim();
								}

								if (queryToken
										.startsWith(Constants.DOUBLE_QUOTES)) {
									queryToken = queryToken
											.substring(
													1)
											.trim();
								}

								if (queryToken
										.endsWith(Constants.DOUBLE_QUOTES)) {
									queryToken = queryToken
											.substring(
													0,
													queryToken.length() - 1)
											.trim();
								}

								// Each piece is appended with a trailing blank to keep pieces
								// apart. The continue defers validation until the line that ends
								// the query.
								queryStore += queryToken + Constants.BLANK_SPACE;

								isQueryLine = true;
								continue;
							}

							// A continuation line that starts with an ampersand loses it. currLine
							// holds the same text as queryToken at this point, since both were
							// trimmed.
							if (queryToken.startsWith(Constants.AMPERSAND)) {
								queryToken = currLine
										.substring(
												1)
										.trim();
							}

							if (queryToken
									.startsWith(Constants.DOUBLE_QUOTES)) {
								queryToken = queryToken.substring(1).trim();
							}

							if (queryToken.endsWith(Constants.DOUBLE_QUOTES)) {
								queryToken = queryToken
										.substring(0, queryToken.length() - 1)
										.trim();
							}

							// The last piece is appended without a trailing blank. For example,
							// '"SELECT a " & _' followed by '& "FROM t"' gives 'SELECT a FROM t'.
							queryStore += queryToken;

							// The finished query is checked against copyLineNo, its starting line.
							// The name of this method is taken from the stack trace and is used
							// only in log messages.
							validateSubQueryAndJoin(queryStore, className,
									classId, copyLineNo, mySqlDatabaseName,
									Thread.currentThread().getStackTrace()[1]
											.getMethodName());

							log.info("Class: " + className + ">> Query: "
									+ queryStore);

							// Clearing both values makes the next active line be tested as a
							// possible new query.
							queryStore = Constants.EMPTY;
							isQueryLine = false;
						}
					}
					br.close();

					final String message = MessageFormat.format(
							Constants.PARSING_PROGRESS, "Rule 14");

					ApplicationWindow.getProgressBar().setValue(progress);
					ApplicationWindow.getProgressBarMessage().setText(message);

					ApplicationWindow.getApplicationFrame().setCursor(
							ApplicationWindow.getWaitCursor());
					ApplicationWindow.getApplicationFrame().setEnabled(false);
				}
				
				// One commit for all Rule 14 inserts; an earlier exception rolls them back
				// instead.
				connection.commit();
			}

			sw.stop();
			log.info("Method name: validateComplexQueries : Time taken to complete full parsing in DBCallViolation"
					+ " - " + sw.getTime());

			ApplicationWindow.getProgressBarMessage().setText(Constants.EMPTY);
			ApplicationWindow.getProgressBarMessage().setVisible(false);

			ApplicationWindow.getApplicationFrame().setCursor(
					ApplicationWindow.getDefaultCursor());
			ApplicationWindow.getApplicationFrame().setEnabled(true);

			final String message = MessageFormat.format(
					Constants.PARSING_SUCCESSFULL, "Rule 14");

			JOptionPane.showMessageDialog(null, message, Constants.WINDOW_TITLE,
					JOptionPane.INFORMATION_MESSAGE);
		} catch (final Exception e) {

			final String message = MessageFormat.format(
					Constants.PARSING_UNSUCCESSFULL, "Rule 14");

			JOptionPane.showMessageDialog(null, message, Constants.WINDOW_TITLE,
					JOptionPane.ERROR_MESSAGE);
			try {
				log.error("Method name: validateComplexQueries " + e.getMessage(), e);
				connection.rollback();
			} catch (final SQLException e1) {
				log.error("Method name: validateComplexQueries " + e1.getMessage(), e1);
			}

		} finally {
			// This is the last pass the constructor runs, and the only one that passes the shared
			// connection to cleanup.
			ApplicationDBSettings.cleanup(connection, null, rsActiveList);
			ApplicationWindow.getProgressBarMessage().setText(Constants.EMPTY);
			ApplicationWindow.getProgressBarMessage().setVisible(false);

			ApplicationWindow.getApplicationFrame().setCursor(
					ApplicationWindow.getDefaultCursor());
			ApplicationWindow.getApplicationFrame().setEnabled(true);

			ApplicationWindow.getProgressBar().setValue(0);
			ApplicationWindow.getProgressBar().setVisible(false);

			if (br != null) {
				try {
					br.close();
				} catch (final IOException e) {

					log.error("Method name: validateComplexQueries " + e.getMessage(), e);
				}
				br = null;
			}
		}
	}

	/**
	 * Checks if is query for a non assigned query.
	 *
	 * @param currLine the current line
	 * @return true, if is query
	 */
	private boolean isQueryNonAssignments(final String currLine) {

		// True when the line contains SELECT in upper case, as given, or in lower case, and the
		// whole line matches DOUBLE_QUOTES, an optional SPACE_REGX, that same SELECT form,
		// SPACE_REGX and LIKE_REGX. matches must cover the whole line, so text before the opening
		// quote fails; mixed case other than Constants.SELECT itself is not recognised.
		if (((currLine.contains(Constants.SELECT.toUpperCase())
				|| currLine.contains(Constants.SELECT) || currLine
					.contains(Constants.SELECT.toLowerCase()))
				&& (currLine.matches(Constants.DOUBLE_QUOTES
						+ Constants.SELECT.toUpperCase() + Constants.SPACE_REGX
						+ Constants.LIKE_REGX)
						|| currLine.matches(Constants.DOUBLE_QUOTES
								+ Constants.SELECT + Constants.SPACE_REGX
								+ Constants.LIKE_REGX)
						|| currLine.matches(Constants.DOUBLE_QUOTES
								+ Constants.SELECT.toLowerCase()
								+ Constants.SPACE_REGX + Constants.LIKE_REGX)
						|| currLine.matches(Constants.DOUBLE_QUOTES
								+ Constants.SPACE_REGX
								+ Constants.SELECT.toUpperCase()
								+ Constants.SPACE_REGX + Constants.LIKE_REGX)
						|| currLine.matches(Constants.DOUBLE_QUOTES
								+ Constants.SPACE_REGX + Constants.SELECT
								+ Constants.SPACE_REGX + Constants.LIKE_REGX)
						|| currLine.matches(Constants.DOUBLE_QUOTES
								+ Constants.SPACE_REGX
								+ Constants.SELECT.toLowerCase()
								+ Constants.SPACE_REGX + Constants.LIKE_REGX)))) {
			return true;
		}
		return false;
	}

	/**
	 * Checks if is query for a assigned query.
	 *
	 * @param currLine the current line
	 * @return true, if is query
	 */
	private boolean isQueryAssignments(final String currLine) {

		// Uses the same three case forms, but the whole line must fit LIKE_REGX, SPACE_REGX,
		// EQUALS, SPACE_REGX, DOUBLE_QUOTES and an optional SPACE_REGX before SELECT, SPACE_REGX
		// and LIKE_REGX. This means an assignment whose right side begins with a quoted SELECT.
		if ((currLine.contains(Constants.SELECT.toUpperCase())
				|| currLine.contains(Constants.SELECT) || currLine
					.contains(Constants.SELECT.toLowerCase()))
				&& (currLine.matches(Constants.LIKE_REGX
						+ Constants.SPACE_REGX
						+ Constants.EQUALS
						+ Constants.SPACE_REGX
						+ Constants.DOUBLE_QUOTES
						+ Constants.SELECT.toUpperCase() + Constants.SPACE_REGX
						+ Constants.LIKE_REGX)
						|| currLine.matches(Constants.LIKE_REGX
								+ Constants.SPACE_REGX + Constants.EQUALS
								+ Constants.SPACE_REGX + Constants.DOUBLE_QUOTES
								+ Constants.SPACE_REGX + Constants.SELECT.toUpperCase()
								+ Constants.SPACE_REGX + Constants.LIKE_REGX)
						|| currLine.matches(Constants.LIKE_REGX
								+ Constants.SPACE_REGX + Constants.EQUALS
								+ Constants.SPACE_REGX + Constants.DOUBLE_QUOTES
								+ Constants.SELECT + Constants.SPACE_REGX
								+ Constants.LIKE_REGX)
						|| currLine.matches(Constants.LIKE_REGX
								+ Constants.SPACE_REGX + Constants.EQUALS
								+ Constants.SPACE_REGX + Constants.DOUBLE_QUOTES
								+ Constants.SPACE_REGX + Constants.SELECT
								+ Constants.SPACE_REGX + Constants.LIKE_REGX)
						|| currLine.matches(Constants.LIKE_REGX
								+ Constants.SPACE_REGX + Constants.EQUALS
								+ Constants.SPACE_REGX + Constants.DOUBLE_QUOTES
								+ Constants.SELECT.toLowerCase() + Constants.SPACE_REGX
								+ Constants.LIKE_REGX)
						|| currLine.matches(Constants.LIKE_REGX
								+ Constants.SPACE_REGX + Constants.EQUALS
								+ Constants.SPACE_REGX + Constants.DOUBLE_QUOTES
								+ Constants.SPACE_REGX
								+ Constants.SELECT.toLowerCase() + Constants.SPACE_REGX
								+ Constants.LIKE_REGX))) {
			return true;
		}
		return false;
	}

	/**
	 * Checks the query against the configured join or subquery limit and
	 * records a rule violation when it is exceeded.
	 * 
	 * @param queryStore
	 *            the query store
	 * @param className
	 *            the class name
	 * @param classId
	 *            the class id
	 * @param lineNumber
	 *            the line number
	 * @param mySqlDatabaseName
	 *            the my sql database name
	 * @param methodName
	 *            the method name
	 */
	@SuppressWarnings("unused")
	private void validateSubQueryAndJoin(final String queryStore,
			final String className, final int classId, final int lineNumber,
			final String mySqlDatabaseName, final String methodName) {

		// parameterCount stays 0 when no limit is configured, so then any join, or any single
		// subquery, is reported.
		int parameterCount = 0;

		String[] queryStoreValue = null;

		try {

			// JOIN takes precedence: a query containing a blank-delimited JOIN is checked only
			// against the join limit, and its subqueries are not counted.
			if (queryStore.toUpperCase()
					.contains(
							(Constants.BLANK_SPACE + Constants.JOIN + Constants.BLANK_SPACE)
									.toUpperCase())) {

				parameterCount = returnCountOfSubQueryOrJoin(
						Constants.JOIN.toUpperCase(), mySqlDatabaseName);

				// Splitting on ' JOIN ' gives one piece more than the number of joins. 'A JOIN B
				// JOIN C' yields 3 pieces and is reported when the limit is 2 or less.
				queryStoreValue = queryStore.toUpperCase().split(
						(Constants.BLANK_SPACE + Constants.JOIN
								+ Constants.BLANK_SPACE).toUpperCase());

				if (queryStoreValue.length > parameterCount) {
					// Rule 14 is stored against the class, with Constants.ZERO for method,
					// variable and count, and the line where the query began.
					insertToDBAndLog(classId, Constants.ZERO, Constants.ZERO, lineNumber,
							14, Constants.ZERO, 7,
							mySqlDatabaseName, methodName);
				}
			} else if (queryStore.toUpperCase()
					.contains(
							(Constants.SELECT + Constants.BLANK_SPACE).toUpperCase())) {

				// This branch needs SELECT followed by a blank, compared in upper case.
				parameterCount = returnCountOfSubQueryOrJoin(
						Constants.SELECT.toUpperCase(),
						mySqlDatabaseName);

				// A query that starts with SELECT yields an empty first piece and a piece for
				// the outer SELECT, so the subqueries are the pieces less two. "SELECT a FROM
				// (SELECT b)" gives 3 pieces, one subquery, and is reported with a limit of 0.
				queryStoreValue = queryStore.toUpperCase().split(
						Constants.SELECT.toUpperCase());

				if (queryStoreValue.length - 2 > parameterCount) {
					insertToDBAndLog(classId, Constants.ZERO, Constants.ZERO, lineNumber,
							14, Constants.ZERO, 7,
							mySqlDatabaseName, methodName);
				}
			}
		} catch (final Exception e) {
			// Any exception, a bad limit value included, is logged and swallowed, so the file scan
			// continues with the next query.
			log.error("Method name: validateSubQueryAndJoin " + e.getMessage(), e);
		} finally {
			queryStoreValue = null;
		}
	}

	/**
	 * Helper function to insert the Rule Violations record in the database.
	 * 
	 * @param classId
	 *            the class id
	 * @param methodId
	 *            the method id
	 * @param variableId
	 *            the variable id
	 * @param lineNumber
	 *            the line number
	 * @param ruleId
	 *            the rule id
	 * @param count
	 *            the count
	 * @param param
	 *            the param
	 * @param mySqlDatabaseName
	 *            the my sql database name
	 * @param callingMethod
	 *            the calling method
	 */
	private void insertToDBAndLog(final int classId, final int methodId,
			final int variableId, final int lineNumber, final int ruleId,
			final int count, final int param, final String mySqlDatabaseName,
			final String callingMethod) {

		// Failed inserts and exceptions are only logged. Nothing is returned, so callers cannot
		// tell whether the row was written.
		boolean isSuccess = false;

		try {

			// Uses the shared connection, so the row becomes permanent only at the calling pass's
			// commit.
			isSuccess = ApplicationUtility.insertRuleViolations(classId,
					methodId, variableId, lineNumber, ruleId, count, param,
					mySqlDatabaseName, connection);

			if (isSuccess) {

				log.info("Method name: "
						+ callingMethod
						+ " : Successfully records inserted in rule_violate table for classId"
						+ " - " + classId
						+ " methodId" + " - "
						+ methodId
						+ " lineNumber" + " - " + lineNumber);
			} else {
				log.info("Method name: "
						+ callingMethod
						+ " : Failed to insert record in rule_violate table for classId"
						+ " - " + classId
						+ " methodId" + " - "
						+ methodId
						+ " lineNumber" + " - " + lineNumber);
			}
		} catch (final Exception e) {
			log.error("Method name: " + callingMethod
					+ " " + e.getMessage(), e);
		}
	}

	
	/**
	 * Returns the configured limit for joins or subqueries.
	 *
	 * @param value the value
	 * @param mySqlDatabaseName the my sql database name
	 * @return the int
	 */
	private int returnCountOfSubQueryOrJoin(final String value, 
			final String mySqlDatabaseName) {

		// Returns 0 when value is neither JOIN nor SELECT, when no constraint is configured, or
		// when the value cannot be parsed, since the exception is caught below.
		int parameterCount = 0;
		
		try {
			
			// equalsIgnoreCase accepts the upper-cased names that validateSubQueryAndJoin passes.
			if(value.equalsIgnoreCase(Constants.JOIN)) {
				
				final String paramCount = ApplicationUtility.getRuleConstraintsValue(
						Constants.APP_RESOURCE_JOIN_COUNT,
						mySqlDatabaseName, connection);
				if (paramCount != null) {
					// A non-numeric value throws here, and 0 is returned through the catch.
					parameterCount = Integer
							.valueOf(paramCount);
				}
				
			} else if (value.equalsIgnoreCase(Constants.SELECT)) {
				
				final String paramCount = ApplicationUtility.getRuleConstraintsValue(
						Constants.APP_RESOURCE_SUBQUERY_COUNT,
						mySqlDatabaseName, connection);
				if (paramCount != null) {
					parameterCount = Integer
							.valueOf(paramCount);
				}
			}
			
		} catch (final Exception e) {
			log.error("Method name: returnCountOfSubQueryOrJoin " + e.getMessage(), e);
		}
		return parameterCount;
	}
}
