/*
 * Runs a fixed series of checks over a project's source files and stores each hit as a
 * rule-violation row, all on one shared JDBC connection. Each check looks up the project's
 * database name, asks a stored procedure for a list of classes or methods, and builds each file
 * path from relative path, class name and extension. It then reads the file line by line and
 * matches lines with ApplicationUtility helpers and regexes built from Constants. Hits go through
 * insertToDBAndLog, insertToManualDBandLog or insertDuplicateCodeViolate. Each check commits once
 * at the end or rolls back on any exception, and drives the ApplicationWindow progress bar and a
 * closing dialog.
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
import java.util.Stack;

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

/**
 * Building an instance runs every check, because all the work starts in the constructor. The
 * object's only state is the connection the checks and helpers share.
 */
public class ComplexityViolation {

	private static final Logger log = Logger
			.getLogger(ComplexityViolation.class);
	/**
	 * Opened in the constructor with auto-commit turned off, then used by every check and insert
	 * helper. Rows a check writes stay uncommitted until that check calls commit.
	 */
	private Connection connection;

	/**
	 * Each check catches Exception in its own body, shows an error dialog and rolls back, so one
	 * failing check does not stop the ones after it. The catches here handle a failure to get the
	 * connection or to turn off auto-commit, and anything thrown from a check's finally block.
	 */
	public ComplexityViolation(String projName, String parseLanguage) {
		try {
			connection = ApplicationDBSettings.getConnection();
			// With auto-commit off, each check's commit or rollback applies to all the rows it
			// wrote as one unit, not row by row.
			connection.setAutoCommit(false);
			// The checks run in this order. validateDuplicateTokens is the only one that passes
			// the connection itself to ApplicationDBSettings.cleanup, and keeping it last means
			// that call comes after every other check has used the connection.
			validateRecursiveCalls(projName, parseLanguage);
			validateCyclicCalls(projName, parseLanguage);
			validateCyclomaticComplexity(projName, parseLanguage);
			validateDataComplexity(projName, parseLanguage);
			validateModificationWithinLoop(projName, parseLanguage);
			validateDuplicateTokens(projName, parseLanguage);
		} catch (SQLException e) {
			log.error(new StringBuilder("Method name: ComplexityViolation ")
					.append(e.getMessage()).toString(), e);
		} catch (Exception e) {
			log.error(new StringBuilder("Method name: ComplexityViolation ")
					.append(e.getMessage()).toString(), e);
		}
	}

	/*
	 * This method is used to validate Rule 25
	 */
	private void validateRecursiveCalls(String projName, String parseLanguage) {

		// Rule 25 check. Each row from the recursive-method-reference procedure names a class file
		// and a line in it. The file is reread from the start and lines are counted. When the
		// count equals REFERENCE_LINE_NO, that line's active text is stored through
		// insertManualRuleViolations with rule 25 and parameter 2. Several rows naming the same
		// file each reread it.
		ResultSet rsActiveList = null;
		ResultSetObject activeListObj = null;
		BufferedReader br = null;
		String mySqlDatabaseName = null;
		String className = null;
		String relativePath = null;
		String fullFilePath = null;
		String srcExtension = null;
		String currLine = null;
		// _progressCount counts rows handled so far. _progress is that count as a whole-number
		// percentage of ROW_COUNT and feeds the progress bar.
		int _progressCount = 0;
		int _progress = 0;
		int _refclassId = 0;
		int _refmethodId = 0;
		int _reflineNo = 0;
		int lineNo = 0;

		StopWatch sw;
		String message = null;

		try {
			sw = new StopWatch();
			sw.start();

			log.info("Method name: validateRecursiveCalls : Entry in ComplexityViolation, rule violation parsing started");
			ApplicationWindow.getProgressBar().setVisible(true);
			ApplicationWindow.getProgressBarMessage().setVisible(true);

			mySqlDatabaseName = ApplicationUtility
					.getProjectArtifactsValue(
							projName,
							parseLanguage,
							Constants.APP_DATABASE_NAME,
							ApplicationUtility
									.getApplicationPropertyValue("sql.MYSQL.driver.master.databaseName"),
							connection);

			// The procedure is called with Constants.ZERO as its argument. A null return object
			// skips the loop and the commit but still reaches the success dialog.
			activeListObj = ApplicationUtility.getResultSetFromSP(
					mySqlDatabaseName, connection,
					DBConstants.SELECT_RECURSIVE_METHOD_REFERENCE,
					Constants.ZERO);

			if (activeListObj != null) {
				rsActiveList = activeListObj.getResultSet();

				// The rsActiveList null test lets a ResultSetObject that carries no result set act
				// as an empty list.
				while (rsActiveList != null && rsActiveList.next()) {

					_progressCount++;
					// Multiplying before dividing keeps the integer result useful. With ROW_COUNT
					// 8 and the third row, 100*3/8 gives 37, while 3/8 alone would give 0. A
					// ROW_COUNT of 0 throws ArithmeticException, which goes to the catch below and
					// rolls back the check.
					_progress = (100 * _progressCount)
							/ rsActiveList.getInt("ROW_COUNT");

					_refclassId = rsActiveList
							.getInt("REFERENCE_CLASS_ID");
					_refmethodId = rsActiveList
							.getInt("REFERENCE_METHOD_ID");
					_reflineNo = rsActiveList
							.getInt("REFERENCE_LINE_NO");

					className = rsActiveList.getString("CLASS_NAME");
					relativePath = rsActiveList
							.getString("RELATIVE_PATH");
					srcExtension = rsActiveList
							.getString("EXTENSION");

					// The path is relative path, File.separator, class name, Constants.DOT,
					// extension. String.valueOf turns a null RELATIVE_PATH into the text "null"
					// instead of throwing, so a missing path fails later as FileNotFoundException.
					fullFilePath = new StringBuilder(String.valueOf(relativePath))
							.append(File.separator).append(className)
							.append(Constants.DOT).append(srcExtension)
							.toString();

					// The line counter restarts with each row because each row reopens its file
					// from the first line.
					lineNo = 0;
					// The reader from the previous row is closed before a new one is opened. The
					// reader of the last row is closed in the finally block.
					if (br != null) {
						br.close();
					}
					br = new BufferedReader(new FileReader(fullFilePath));

					// The scan goes on to the end of the file even after the referenced line is
					// found, so a longer file costs a full read per row.
					while ((currLine = br.readLine()) != null) {

						// Lines are trimmed before the prefix test, so leading indentation does
						// not hide the marker prefix.
						currLine = currLine != null ? currLine.trim()
								: currLine;
						++lineNo;

						// A line that starts with the marker built from SINGLE_QUOTES,
						// TRIPLE_HASH, the file's own name and extension, and TRIPLE_HASH is not
						// examined. lineNo has already advanced, so later line numbers still match
						// the file.
						if (!currLine
								.startsWith(new StringBuilder()
										.append(Constants.SINGLE_QUOTES)
										.append(Constants.TRIPLE_HASH)
										.append(className).append(Constants.DOT)
										.append(srcExtension)
										.append(Constants.TRIPLE_HASH)
										.toString())) {

							// returnActiveLine runs only after the marker test, so the test sees
							// the trimmed raw line while the stored text is the processed form.
							currLine = ApplicationUtility
									.returnActiveLine(currLine);

							if (lineNo == _reflineNo) {

								// Arguments are class id, method id, Constants.ZERO, the
								// referenced line, rule 25, Constants.ZERO, parameter 2, then the
								// line text. A false result is only logged, and the scan goes on.
								boolean isSuccess = ApplicationUtility
										.insertManualRuleViolations(
												_refclassId,
												_refmethodId,
												Constants.ZERO,
												_reflineNo,
												25,
												Constants.ZERO,
												2,
												currLine, mySqlDatabaseName,
												connection);
								if (isSuccess) {
									log.info(new StringBuilder()
											.append("Method name: validateRecursiveCalls : Successfully records inserted in rule_violate table for classId - ")
											.append(_refclassId)
											.append(" methodId - ")
											.append(_refmethodId)
											.append(" lineNumber - ")
											.append(_reflineNo)
											.append(" Current Line - ")
											.append(currLine).toString());

								} else {
									log.info(new StringBuilder()
											.append("Method name: validateRecursiveCalls : Failed to insert record in rule_violate table for classId - ")
											.append(_refclassId)
											.append(" methodId - ")
											.append(_refmethodId)
											.append(" lineNumber - ")
											.append(_reflineNo)
											.append(" Current Line - ")
											.append(currLine).toString());
								}
							}
						}
					}

					// The bar and message are updated once per row, after its file is scanned. The
					// frame stays disabled with a wait cursor until the end-of-check code or the
					// finally block restores it.
					message = MessageFormat.format(
							Constants.PARSING_PROGRESS, "Rule 25");
					ApplicationWindow.getProgressBar().setValue(_progress);
					ApplicationWindow.getProgressBarMessage().setText(message);
					ApplicationWindow
							.getApplicationFrame()
							.setCursor(ApplicationWindow.getWaitCursor());
					ApplicationWindow.getApplicationFrame().setEnabled(false);
				}
				// A single commit at the end makes all rule 25 rows from this run permanent
				// together. Any exception before this point rolls all of them back.
				connection.commit();
			}

			// The elapsed time is logged only when the check finishes without an exception.
			sw.stop();
			log.info(new StringBuilder()
					.append("Method name: validateRecursiveCalls : Time taken to complete full parsing in ComplexityViolation - ")
					.append(sw.getTime()).toString());

			// The UI is restored here before the dialog so it shows over an enabled frame. The
			// finally block repeats the same steps to cover the exception path.
			ApplicationWindow.getProgressBarMessage().setText(Constants.EMPTY);
			ApplicationWindow.getProgressBarMessage().setVisible(false);
			ApplicationWindow.getApplicationFrame().setCursor(
					ApplicationWindow.getDefaultCursor());
			ApplicationWindow.getApplicationFrame().setEnabled(true);

			message = MessageFormat.format(Constants.PARSING_SUCCESSFULL,
					"Rule 25");
			// showMessageDialog is modal, so the next check in the constructor does not start
			// until the user closes this dialog.
			JOptionPane.showMessageDialog(null, message,
					Constants.WINDOW_TITLE, JOptionPane.INFORMATION_MESSAGE);

		} catch (Exception e) {
			// Any failure lands here, including a missing source file, a bad ROW_COUNT or a
			// database error. The user sees the failure dialog and every uncommitted rule 25 row
			// is rolled back.
			message = MessageFormat.format(Constants.PARSING_UNSUCCESSFULL,
					"Rule 25");
			JOptionPane.showMessageDialog(null, message,
					Constants.WINDOW_TITLE, JOptionPane.ERROR_MESSAGE);
			try {
				log.error(
						new StringBuilder()
								.append("Method name: validateRecursiveCalls ")
								.append(e.getMessage()).toString(), e);
				// If rollback itself fails, that second error is logged by the inner catch and not
				// passed on.
				connection.rollback();
			} catch (SQLException e1) {
				log.error(
						new StringBuilder()
								.append("Method name: validateRecursiveCalls ")
								.append(e1.getMessage()).toString(), e1);
			}
		} finally {
			// Clearing the locals has no further effect once the method returns. The steps that
			// matter here are closing the reader and passing the result set to cleanup.
			sw = null;
			message = null;
			activeListObj = null;
			mySqlDatabaseName = null;
			className = null;
			relativePath = null;
			fullFilePath = null;
			srcExtension = null;
			currLine = null;

			// This close covers a reader left open when an exception stops the scan partway
			// through a file.
			if (br != null) {
				try {
					br.close();
				} catch (IOException e) {
					log.error(
							new StringBuilder()
									.append("Method name: validateRecursiveCalls ")
									.append(e.getMessage()).toString(), e);
				}
				br = null;
			}
			// Only the result set is passed. The connection argument is null here, unlike the
			// final call in validateDuplicateTokens.
			ApplicationDBSettings.cleanup(null, null, rsActiveList);
			ApplicationWindow.getProgressBarMessage().setText(Constants.EMPTY);
			ApplicationWindow.getProgressBarMessage().setVisible(false);
			ApplicationWindow.getApplicationFrame().setCursor(
					ApplicationWindow.getDefaultCursor());
			ApplicationWindow.getApplicationFrame().setEnabled(true);
			// The bar goes back to 0 and is hidden, so the next check starts from an empty bar.
			ApplicationWindow.getProgressBar().setValue(0);
			ApplicationWindow.getProgressBar().setVisible(false);
		}
	}

	/*
	 * This method is used to Validate Rule 9.
	 */
	private void validateCyclicCalls(String projName, String parseLanguage) {

		// Rule 9 check. Each row from the cyclic-calls procedure is recorded as it comes, with its
		// reference class, method and line, count Constants.ZERO and parameter 1. This check reads
		// no source file, so it has no reader to manage.
		ResultSet rsActiveList = null;
		ResultSetObject activeListObj = null;
		String mySqlDatabaseName = null;
		int _progressCount = 0;
		int _progress = 0;
		int _refclassId = 0;
		int _refmethodId = 0;
		int _reflineNo = 0;

		StopWatch sw;
		String message = null;

		try {
			sw = new StopWatch();
			sw.start();

			log.info("Method name: validateCyclicCalls : Entry in ComplexityViolation, rule violation parsing started");
			ApplicationWindow.getProgressBar().setVisible(true);
			ApplicationWindow.getProgressBarMessage().setVisible(true);

			mySqlDatabaseName = ApplicationUtility
					.getProjectArtifactsValue(
							projName,
							parseLanguage,
							Constants.APP_DATABASE_NAME,
							ApplicationUtility
									.getApplicationPropertyValue("sql.MYSQL.driver.master.databaseName"),
							connection);

			activeListObj = ApplicationUtility.getResultSetFromSP(
					mySqlDatabaseName, connection,
					DBConstants.SELECT_METHOD_CYCLIC_CALLS, Constants.ZERO);

			if (activeListObj != null) {
				rsActiveList = activeListObj.getResultSet();

				while (rsActiveList != null && rsActiveList.next()) {
					_progressCount++;
					_progress = (100 * _progressCount)
							/ rsActiveList.getInt("ROW_COUNT");

					_refclassId = rsActiveList
							.getInt("REFERENCE_CLASS_ID");
					_refmethodId = rsActiveList
							.getInt("REFERENCE_METHOD_ID");
					_reflineNo = rsActiveList
							.getInt("REFERENCE_LINE_NO");

					// getStackTrace()[1] is normally this method's own frame, index 0 being
					// getStackTrace itself. That passes "validateCyclicCalls" as the name
					// insertToDBAndLog writes into its log lines. insertToDBAndLog catches its own
					// errors, so a failed insert does not trigger this method's rollback.
					insertToDBAndLog(_refclassId, _refmethodId, Constants.ZERO,
							_reflineNo, 9, Constants.ZERO,
							1, mySqlDatabaseName,
							Thread.currentThread().getStackTrace()[1]
									.getMethodName());

					message = MessageFormat.format(
							Constants.PARSING_PROGRESS, "Rule 9");
					ApplicationWindow.getProgressBar().setValue(_progress);
					ApplicationWindow.getProgressBarMessage().setText(message);
					ApplicationWindow
							.getApplicationFrame()
							.setCursor(ApplicationWindow.getWaitCursor());
					ApplicationWindow.getApplicationFrame().setEnabled(false);
				}
				// One commit at the end makes all rule 9 rows permanent together.
				connection.commit();
			}

			sw.stop();
			log.info(new StringBuilder()
					.append("Method name: validateCyclicCalls : Time taken to complete full parsing in ComplexityViolation - ")
					.append(sw.getTime()).toString());

			ApplicationWindow.getProgressBarMessage().setText(Constants.EMPTY);
			ApplicationWindow.getProgressBarMessage().setVisible(false);
			ApplicationWindow.getApplicationFrame().setCursor(
					ApplicationWindow.getDefaultCursor());
			ApplicationWindow.getApplicationFrame().setEnabled(true);

			message = MessageFormat.format(Constants.PARSING_SUCCESSFULL,
					"Rule 9");
			JOptionPane.showMessageDialog(null, message,
					Constants.WINDOW_TITLE, JOptionPane.INFORMATION_MESSAGE);

		} catch (Exception e) {
			message = MessageFormat.format(Constants.PARSING_UNSUCCESSFULL,
					"Rule 9");
			JOptionPane.showMessageDialog(null, message,
					Constants.WINDOW_TITLE, JOptionPane.ERROR_MESSAGE);
			try {
				log.error(
						new StringBuilder()
								.append("Method name: validateCyclicCalls ")
								.append(e.getMessage()).toString(), e);
				// Rolls back the rule 9 rows from the failed run. Rows from earlier checks are
				// already committed and stay.
				connection.rollback();
			} catch (SQLException e1) {
				log.error(
						new StringBuilder()
								.append("Method name: validateCyclicCalls ")
								.append(e1.getMessage()).toString(), e1);
			}
		} finally {
			sw = null;
			message = null;
			activeListObj = null;
			mySqlDatabaseName = null;
			// Only the result set is released. The shared connection stays in use for the later
			// checks.
			ApplicationDBSettings.cleanup(null, null, rsActiveList);
			ApplicationWindow.getProgressBarMessage().setText(Constants.EMPTY);
			ApplicationWindow.getProgressBarMessage().setVisible(false);
			ApplicationWindow.getApplicationFrame().setCursor(
					ApplicationWindow.getDefaultCursor());
			ApplicationWindow.getApplicationFrame().setEnabled(true);
			ApplicationWindow.getProgressBar().setValue(0);
			ApplicationWindow.getProgressBar().setVisible(false);
		}
	}

	/*
	 * This method is used to validate Rule 11
	 */
	private void validateCyclomaticComplexity(String projName,
			String parseLanguage) {

		// Rule 11 check. For each method row, the class file is scanned from the line where
		// isMethodEntry fires to the line where isMethodExit fires. A stack tracks open branch and
		// loop blocks, and a rule 11 row is written at each block entry where the depth reaches
		// the configured count.
		ResultSet rsActiveList = null;
		ResultSetObject activeListObj = null;
		BufferedReader br = null;
		// Kept across rows and files, not reset per row. It holds the name stored at the last
		// detected method entry and is passed to isMethodExit with the current method name.
		String lastMethodName = null;
		String mySqlDatabaseName = null;
		String className = null;
		String relativePath = null;
		String fullFilePath = null;
		String extension = null;
		String currLine = null;
		String loopCount = null;
		String methodType = null;
		String methodName = null;
		int methodId = 0;
		int lineNumber = 0;
		int classId = 0;
		boolean isMethod = false;
		// Only true values are pushed, so the stack's size is the current block nesting depth. The
		// size is all the code uses.
		Stack<Boolean> isComplexityBlock = null;
		// The depth threshold. If the constraint has no value it stays 0, and then every block
		// entry inside a method is recorded, because any size is at least 0.
		int totalLoopCount = 0;
		int currLineNo = 0;
		int _progressCount = 0;
		int _progress = 0;

		StopWatch sw;
		String message = null;

		try {
			sw = new StopWatch();
			sw.start();

			log.info("Method name: validateCyclomaticComplexity : Entry in ComplexityViolation, rule violation parsing started");
			ApplicationWindow.getProgressBar().setVisible(true);
			ApplicationWindow.getProgressBarMessage().setVisible(true);

			isComplexityBlock = new Stack<Boolean>();

			mySqlDatabaseName = ApplicationUtility
					.getProjectArtifactsValue(
							projName,
							parseLanguage,
							Constants.APP_DATABASE_NAME,
							ApplicationUtility
									.getApplicationPropertyValue("sql.MYSQL.driver.master.databaseName"),
							connection);

			activeListObj = ApplicationUtility.getResultSetFromSP(
					mySqlDatabaseName, connection,
					DBConstants.SELECT_METHOD_DETAILS, Constants.ZERO);

			// A constraint value that is not an integer makes Integer.valueOf throw
			// NumberFormatException. The check then goes to its catch and rolls back before
			// scanning anything.
			loopCount = ApplicationUtility.getRuleConstraintsValue(
					Constants.APP_RESOURCE_COMPLEXITY_COUNT, mySqlDatabaseName,
					connection);

			if (loopCount != null) {
				totalLoopCount = Integer.valueOf(loopCount);
			}

			if (activeListObj != null) {
				rsActiveList = activeListObj.getResultSet();

				while (rsActiveList != null && rsActiveList.next()) {

					_progressCount++;
					_progress = (100 * _progressCount)
							/ rsActiveList.getInt("ROW_COUNT");

					classId = rsActiveList.getInt("CLASS_ID");
					methodId = rsActiveList.getInt("METHOD_ID");
					lineNumber = rsActiveList.getInt("LINE_NO");
					methodName = rsActiveList
							.getString("METHOD_NAME");
					methodType = rsActiveList
							.getString("METHOD_TYPE_DETAILS");
					className = rsActiveList.getString("CLASS_NAME");
					extension = rsActiveList.getString("EXTENSION");
					relativePath = rsActiveList
							.getString("RELATIVE_PATH");

					fullFilePath = new StringBuilder(String.valueOf(relativePath))
							.append(File.separator).append(className)
							.append(Constants.DOT).append(extension).toString();

					// isMethod and the line counter restart per row because each row rereads its
					// file from the top.
					isMethod = false;
					currLineNo = 0;
					if (br != null) {
						br.close();
					}
					br = new BufferedReader(new FileReader(fullFilePath));

					while ((currLine = br.readLine()) != null) {
						currLine = currLine != null ? currLine.trim()
								: currLine;
						++currLineNo;

						// The exit test runs before the entry test on each line. On exit, the
						// stack is cleared so nesting from this method does not carry into the
						// next row, and the break stops reading this file.
						if (ApplicationUtility.isMethodExit(currLine,
								lastMethodName, methodName)) {
							isMethod = false;
							isComplexityBlock.clear();
							break;
						}

						// Once this reports true, isMethod stays true for the rest of the file
						// until the exit test above breaks the loop.
						if (ApplicationUtility.isMethodEntry(currLine,
								lineNumber, methodType, methodName)) {
							lastMethodName = methodName;
							isMethod = true;
						}

						if (isMethod
								&& !currLine.startsWith(new StringBuilder()
										.append(Constants.SINGLE_QUOTES)
										.append(Constants.TRIPLE_HASH)
										.append(className).append(Constants.DOT)
										.append(extension)
										.append(Constants.TRIPLE_HASH)
										.toString())) {

							currLine = ApplicationUtility
									.returnActiveLine(currLine);

							// The push happens before the exit test below. A line that both opens
							// and closes a block pushes and then pops, so with an empty stack it
							// reaches the threshold test at depth 0.
							if (ApplicationUtility.isIFBlockEntry(currLine)
									|| ApplicationUtility
											.isLoopBlockEntry(currLine)) {
								isComplexityBlock.push(true);
							}

							// The isEmpty guard keeps an exit line with no open block from
							// throwing EmptyStackException. The peek is always true because
							// nothing false is pushed.
							if (!isComplexityBlock.isEmpty()
									&& isComplexityBlock.peek().booleanValue()
									&& (ApplicationUtility
											.isIFBlockExit(currLine) || ApplicationUtility
											.isLoopBlockExit(currLine))) {
								isComplexityBlock.pop();
							}

							// Worked example with threshold 3. An outer If pushes to depth 1, a
							// loop inside it to 2, and an If inside that to 3. At that third entry
							// 3 >= 3 holds, so a row is written with the file line number
							// currLineNo. Entries nested deeper are recorded too.
							if (ApplicationUtility.isIFBlockEntry(currLine)
									|| ApplicationUtility
											.isLoopBlockEntry(currLine)) {

								if (isComplexityBlock.size() >= totalLoopCount) {
									// The row carries the class and method ids, the block's own
									// line number, rule 11 and parameter 1. The method's starting
									// line is not used.
									insertToDBAndLog(classId, methodId,
											Constants.ZERO, currLineNo,
											11,
											Constants.ZERO,
											1,
											mySqlDatabaseName,
											Thread.currentThread()
													.getStackTrace()[1]
													.getMethodName());
								}
							}
						}
					}
					message = MessageFormat.format(
							Constants.PARSING_PROGRESS, "Rule 11");
					ApplicationWindow.getProgressBar().setValue(_progress);
					ApplicationWindow.getProgressBarMessage().setText(message);
					ApplicationWindow
							.getApplicationFrame()
							.setCursor(ApplicationWindow.getWaitCursor());
					ApplicationWindow.getApplicationFrame().setEnabled(false);
				}
				// Commits all rule 11 rows for every method together.
				connection.commit();
			}

			sw.stop();
			log.info(new StringBuilder()
					.append("Method name: validateCyclomaticComplexity : Time taken to complete full parsing in ComplexityViolation - ")
					.append(sw.getTime()).toString());

			ApplicationWindow.getProgressBarMessage().setText(Constants.EMPTY);
			ApplicationWindow.getProgressBarMessage().setVisible(false);
			ApplicationWindow.getApplicationFrame().setCursor(
					ApplicationWindow.getDefaultCursor());
			ApplicationWindow.getApplicationFrame().setEnabled(true);

			message = MessageFormat.format(Constants.PARSING_SUCCESSFULL,
					"Rule 11");
			JOptionPane.showMessageDialog(null, message,
					Constants.WINDOW_TITLE, JOptionPane.INFORMATION_MESSAGE);

		} catch (Exception e) {
			message = MessageFormat.format(Constants.PARSING_UNSUCCESSFULL,
					"Rule 11");
			JOptionPane.showMessageDialog(null, message,
					Constants.WINDOW_TITLE, JOptionPane.ERROR_MESSAGE);
			try {
				log.error(
						new StringBuilder()
								.append("Method name: validateCyclomaticComplexity ")
								.append(e.getMessage()).toString(), e);
				connection.rollback();
			} catch (SQLException e1) {
				log.error(
						new StringBuilder()
								.append("Method name: validateCyclomaticComplexity ")
								.append(e1.getMessage()).toString(), e1);
			}
		} finally {
			sw = null;
			isComplexityBlock = null;
			mySqlDatabaseName = null;
			className = null;
			currLine = null;
			loopCount = null;
			methodType = null;
			methodName = null;
			extension = null;
			relativePath = null;
			fullFilePath = null;
			message = null;
			lastMethodName = null;
			activeListObj = null;
			if (br != null) {
				try {
					br.close();
				} catch (IOException e) {
					log.error(
							new StringBuilder()
									.append("Method name: validateCyclomaticComplexity ")
									.append(e.getMessage()).toString(), e);
				}
				br = null;
			}
			ApplicationDBSettings.cleanup(null, null, rsActiveList);
			ApplicationWindow.getProgressBarMessage().setText(Constants.EMPTY);
			ApplicationWindow.getProgressBarMessage().setVisible(false);
			ApplicationWindow.getApplicationFrame().setCursor(
					ApplicationWindow.getDefaultCursor());
			ApplicationWindow.getApplicationFrame().setEnabled(true);
			ApplicationWindow.getProgressBar().setValue(0);
			ApplicationWindow.getProgressBar().setVisible(false);
		}
	}

	/*
	 * This method is used to Validate Rule 34
	 */
	private void validateDataComplexity(String projName, String parseLanguage) {

		// Rule 34 check. For each method row, the method's body lines are scanned. The code counts
		// lines isDbExecutionCall accepts and lines getFileOperations scores as 1. At most one
		// rule 34 row is written per method, holding one of the two counts. Both counts are
		// compared with the same configured threshold.
		ResultSet rsActiveList = null;
		ResultSetObject activeListObj = null;
		BufferedReader br = null;
		String lastMethodName = null;
		String mySqlDatabaseName = null;
		String className = null;
		String relativePath = null;
		String fullFilePath = null;
		String extension = null;
		String currLine = null;
		String dbCount = null;
		String methodType = null;
		String methodName = null;
		int methodId = 0;
		int lineNumber = 0;
		int classId = 0;
		boolean isMethod = false;
		int totalDBCount = 0;
		int totalFileOperationCount = 0;
		// The state passed into and back out of getFileOperations for each line. It is 2 right
		// after an open line, 1 for a counted file operation, and 0 otherwise.
		int isFileBlock = 0;
		// The shared threshold. If the constraint has no value it stays 0, and then every scanned
		// method gets a row with its database count, since any count is at least 0.
		int dbAccessCount = 0;
		int _progressCount = 0;
		int _progress = 0;

		StopWatch sw;
		String message = null;

		try {
			sw = new StopWatch();
			sw.start();

			log.info("Method name: validateDataComplexity : Entry in ComplexityViolation, rule violation parsing started");
			ApplicationWindow.getProgressBar().setVisible(true);
			ApplicationWindow.getProgressBarMessage().setVisible(true);

			mySqlDatabaseName = ApplicationUtility
					.getProjectArtifactsValue(
							projName,
							parseLanguage,
							Constants.APP_DATABASE_NAME,
							ApplicationUtility
									.getApplicationPropertyValue("sql.MYSQL.driver.master.databaseName"),
							connection);

			activeListObj = ApplicationUtility.getResultSetFromSP(
					mySqlDatabaseName, connection,
					DBConstants.SELECT_METHOD_DETAILS, Constants.ZERO);

			dbCount = ApplicationUtility.getRuleConstraintsValue(
					Constants.APP_RESOURCE_DATA_COMPLEXITY_COUNT,
					mySqlDatabaseName, connection);

			if (dbCount != null) {
				dbAccessCount = Integer.valueOf(dbCount);
			}

			if (activeListObj != null) {
				rsActiveList = activeListObj.getResultSet();

				while (rsActiveList != null && rsActiveList.next()) {
					// Counters and state are reset per method row so counts never mix between
					// methods. lastMethodName is not reset here.
					isMethod = false;
					isFileBlock = 0;
					totalDBCount = 0;
					totalFileOperationCount = 0;
					_progressCount++;
					_progress = (100 * _progressCount)
							/ rsActiveList.getInt("ROW_COUNT");

					classId = rsActiveList.getInt("CLASS_ID");
					methodId = rsActiveList.getInt("METHOD_ID");
					lineNumber = rsActiveList.getInt("LINE_NO");
					methodName = rsActiveList
							.getString("METHOD_NAME");
					methodType = rsActiveList
							.getString("METHOD_TYPE_DETAILS");
					className = rsActiveList.getString("CLASS_NAME");
					extension = rsActiveList.getString("EXTENSION");
					relativePath = rsActiveList
							.getString("RELATIVE_PATH");

					fullFilePath = new StringBuilder(String.valueOf(relativePath))
							.append(File.separator).append(className)
							.append(Constants.DOT).append(extension).toString();

					if (br != null) {
						br.close();
					}
					br = new BufferedReader(new FileReader(fullFilePath));

					while ((currLine = br.readLine()) != null) {

						currLine = currLine != null ? currLine.trim()
								: currLine;

						// As in the rule 11 check, the exit test runs first and the break ends
						// reading this file at the method's end.
						if (ApplicationUtility.isMethodExit(currLine,
								lastMethodName, methodName)) {
							isMethod = false;
							break;
						}

						if (ApplicationUtility.isMethodEntry(currLine,
								lineNumber, methodType, methodName)) {
							lastMethodName = methodName;
							isMethod = true;
						}

						if (isMethod
								&& !currLine.startsWith(new StringBuilder()
										.append(Constants.SINGLE_QUOTES)
										.append(Constants.TRIPLE_HASH)
										.append(className).append(Constants.DOT)
										.append(extension)
										.append(Constants.TRIPLE_HASH)
										.toString())) {

							currLine = ApplicationUtility
									.returnActiveLine(currLine);

							// Both counters look at the same line, so one line can add to the
							// database count and also affect the file-operation state.
							if (ApplicationUtility.isDbExecutionCall(currLine)) {
								++totalDBCount;
							}

							// Worked example. An open line in output mode returns 2 and is not
							// counted. A write line right after it returns 1 and is counted. A
							// second write line in a row returns 0, because the state is now 1,
							// not 2. Kill, copy and name lines return 1 and count on their own.
							isFileBlock = getFileOperations(currLine,
									isFileBlock);

							if (isFileBlock == 1) {
								++totalFileOperationCount;
							}
						}
					}

					// The database count wins. With threshold 3, a method with 4 database calls
					// and 5 file operations gets one row with count 4. A method with 1 and 3 gets
					// one row with count 3. The row uses the method's LINE_NO and parameter 4.
					if (totalDBCount >= dbAccessCount) {
						insertToDBAndLog(classId, methodId, Constants.ZERO,
								lineNumber, 34, totalDBCount,
								4,
								mySqlDatabaseName, Thread.currentThread()
										.getStackTrace()[1].getMethodName());
					} else if (totalFileOperationCount >= dbAccessCount) {
						insertToDBAndLog(classId, methodId, Constants.ZERO,
								lineNumber, 34,
								totalFileOperationCount,
								4,
								mySqlDatabaseName, Thread.currentThread()
										.getStackTrace()[1].getMethodName());
					}
					message = MessageFormat.format(
							Constants.PARSING_PROGRESS, "Rule 34");
					ApplicationWindow.getProgressBar().setValue(_progress);
					ApplicationWindow.getProgressBarMessage().setText(message);
					ApplicationWindow
							.getApplicationFrame()
							.setCursor(ApplicationWindow.getWaitCursor());
					ApplicationWindow.getApplicationFrame().setEnabled(false);
				}
				// Commits all rule 34 rows for every method together.
				connection.commit();
			}

			sw.stop();
			log.info(new StringBuilder()
					.append("Method name: validateDataComplexity : Time taken to complete full parsing in ComplexityViolation - ")
					.append(sw.getTime()).toString());

			ApplicationWindow.getProgressBarMessage().setText(Constants.EMPTY);
			ApplicationWindow.getProgressBarMessage().setVisible(false);
			ApplicationWindow.getApplicationFrame().setCursor(
					ApplicationWindow.getDefaultCursor());
			ApplicationWindow.getApplicationFrame().setEnabled(true);

			message = MessageFormat.format(Constants.PARSING_SUCCESSFULL,
					"Rule 34");
			JOptionPane.showMessageDialog(null, message,
					Constants.WINDOW_TITLE, JOptionPane.INFORMATION_MESSAGE);

		} catch (Exception e) {
			message = MessageFormat.format(Constants.PARSING_UNSUCCESSFULL,
					"Rule 34");
			JOptionPane.showMessageDialog(null, message,
					Constants.WINDOW_TITLE, JOptionPane.ERROR_MESSAGE);
			try {
				log.error(new StringBuilder()
						.append("Method name: validateDataComplexity ")
						.append(e.getMessage()).toString(), e);
				connection.rollback();
			} catch (SQLException e1) {
				log.error(new StringBuilder()
						.append("Method name: validateDataComplexity ")
						.append(e1.getMessage()).toString(), e1);
			}
		} finally {
			sw = null;
			mySqlDatabaseName = null;
			className = null;
			currLine = null;
			methodType = null;
			methodName = null;
			extension = null;
			relativePath = null;
			fullFilePath = null;
			message = null;
			lastMethodName = null;
			dbCount = null;
			activeListObj = null;
			if (br != null) {
				try {
					br.close();
				} catch (IOException e) {
					log.error(new StringBuilder()
							.append("Method name: validateDataComplexity ")
							.append(e.getMessage()).toString(), e);
				}
				br = null;
			}
			ApplicationDBSettings.cleanup(null, null, rsActiveList);
			ApplicationWindow.getProgressBarMessage().setText(Constants.EMPTY);
			ApplicationWindow.getProgressBarMessage().setVisible(false);
			ApplicationWindow.getApplicationFrame().setCursor(
					ApplicationWindow.getDefaultCursor());
			ApplicationWindow.getApplicationFrame().setEnabled(true);
			ApplicationWindow.getProgressBar().setValue(0);
			ApplicationWindow.getProgressBar().setVisible(false);
		}
	}

	/*
	 * This method used to get File Operation details.
	 */
	private int getFileOperations(String currLine, int isFileBlock) {

		// Sorts one line into the state codes validateDataComplexity uses, with the first matching
		// branch winning. Output, input or append open lines give 2. Close gives 0. Kill, either
		// copy form, and name-as lines give 1. Write or line-input lines give 1 only when the
		// incoming state is 2. Anything else gives 0. String.matches needs the whole line to fit
		// the pattern.
		try {
			if (currLine
					.matches(new StringBuilder()
							.append(Constants.OPEN)
							.append(Constants.SPACE_REGX)
							.append(Constants.LIKE_REGX)
							.append(Constants.SPACE_REGX)
							.append(Constants.FOR_OUTPUT_AS)
							.append(Constants.SPACE_REGX)
							.append(Constants.LIKE_REGX).toString())
					|| currLine
							.matches(new StringBuilder()
									.append(Constants.OPEN)
									.append(Constants.SPACE_REGX)
									.append(Constants.LIKE_REGX)
									.append(Constants.SPACE_REGX)
									.append(Constants.FOR_INPUT_AS)
									.append(Constants.SPACE_REGX)
									.append(Constants.LIKE_REGX).toString())
					|| currLine
							.matches(new StringBuilder()
									.append(Constants.OPEN)
									.append(Constants.SPACE_REGX)
									.append(Constants.LIKE_REGX)
									.append(Constants.SPACE_REGX)
									.append(Constants.FOR_APPEND_AS)
									.append(Constants.SPACE_REGX)
									.append(Constants.LIKE_REGX).toString())) {
				// The caller does not count 2. It only marks that the next line may count as a
				// write or read.
				isFileBlock = 2;
				return isFileBlock;
			} else if (currLine.matches(new StringBuilder()
					.append(Constants.CLOSE).append(Constants.SPACE_REGX)
					.append(Constants.LIKE_REGX).toString())) {
				isFileBlock = 0;
				return isFileBlock;
			} else if (currLine.matches(new StringBuilder()
					.append(Constants.KILL).append(Constants.SPACE_REGX)
					.append(Constants.LIKE_REGX).toString())) {
				isFileBlock = 1;
				return isFileBlock;
			} else if (currLine.matches(new StringBuilder()
					.append(Constants.LIKE_REGX).append(Constants.DOT)
					.append(Constants.FILE_COPY).append(Constants.SPACE_REGX)
					.append(Constants.LIKE_REGX).toString())
					|| currLine
							.matches(new StringBuilder()
									.append(Constants.LIKE_REGX)
									.append(Constants.DOT)
									.append(Constants.COPY_FILE)
									.append(Constants.SPACE_REGX)
									.append(Constants.LIKE_REGX).toString())) {
				isFileBlock = 1;
				return isFileBlock;
			} else if (currLine
					.matches(new StringBuilder().append(Constants.NAME)
							.append(Constants.SPACE_REGX)
							.append(Constants.LIKE_REGX)
							.append(Constants.SPACE_REGX).append(Constants.AS)
							.append(Constants.SPACE_REGX)
							.append(Constants.LIKE_REGX).toString())) {
				isFileBlock = 1;
				return isFileBlock;
			} else if (isFileBlock == 2
					&& (currLine.matches(new StringBuilder()
							.append(Constants.WRITE).append(Constants.SPACE_REGX)
							.append(Constants.LIKE_REGX).toString())
							|| currLine.matches(new StringBuilder()
									.append(Constants.LINE_INPUT).append(Constants.SPACE_REGX)
									.append(Constants.LIKE_REGX).toString()))) {
				// Reached only when the line just before was an open line. Since this returns 1, a
				// following write line falls to the else branch and returns 0.
				isFileBlock = 1;
				return isFileBlock;
			} else {
				// Any other line resets the state, so a write line counts only directly after its
				// open line. Lines the caller skips, such as marker lines, never reach this method
				// and leave the state unchanged.
				isFileBlock = 0;
				return isFileBlock;
			}
		} catch (Exception e) {
			log.error(
					new StringBuilder()
							.append("Method name: getFileOperations ")
							.append(e.getMessage()).toString(), e);
			isFileBlock = 0;
			// A failure such as a null line, or a pattern that will not compile, is logged and
			// treated as no file operation.
			return isFileBlock;
		}
	}

	/*
	 * This method is used to validate Rule 24 and Rule 32
	 */
	private void validateModificationWithinLoop(String projName,
			String parseLanguage) {

		// Rules 24 and 32 check over every active class file. Every line first goes to
		// validateNeutralizationProcess for rule 24. Loops are then tracked by kind. In counted
		// loops, each body line is checked right away against the loop's index word, for
		// assignment and for ReDim lines. In DO-kind loops, body lines are buffered and checked
		// only when the closing line supplies the word.
		ResultSet rsActiveList = null;
		ResultSetObject activeListObj = null;
		BufferedReader br = null;
		String mySqlDatabaseName = null;
		String className = null;
		String extension = null;
		String relativePath = null;
		String fullFilePath = null;
		String currLine = null;
		String indexVal = null;
		String tokensValue = null;
		Stack<String> loopIndexValStore = null;
		ArrayList<String[]> lineContainer = null;
		Stack<String> valueStore = null;
		int _progressCount = 0;
		int _progress = 0;
		int classId = 0;
		int lineNo = 0;

		StopWatch sw;
		String message = null;

		try {
			sw = new StopWatch();
			sw.start();

			log.info("Method name: validateModificationWithinLoop : Entry in ComplexityViolation, rule violation parsing started");
			ApplicationWindow.getProgressBar().setVisible(true);
			ApplicationWindow.getProgressBarMessage().setVisible(true);

			mySqlDatabaseName = ApplicationUtility
					.getProjectArtifactsValue(
							projName,
							parseLanguage,
							Constants.APP_DATABASE_NAME,
							ApplicationUtility
									.getApplicationPropertyValue("sql.MYSQL.driver.master.databaseName"),
							connection);

			activeListObj = ApplicationUtility.getResultSetFromSP(
					mySqlDatabaseName, connection,
					DBConstants.SELECT_ACTIVE_CLASSES, Constants.ZERO);

			// This stack, the buffer and valueStore are made once before the class loop and shared
			// by all files. Only loop exits and the clear after a DO loop remove entries.
			loopIndexValStore = new Stack<String>();

			lineContainer = new ArrayList<String[]>();
			// valueStore holds the kind of each open loop: EOF, DO or LOOP. loopIndexValStore gets
			// one entry per LOOP entry only, which keeps the two pops at the loop exit aligned.
			valueStore = new Stack<String>();

			if (activeListObj != null) {
				rsActiveList = activeListObj.getResultSet();

				while (rsActiveList != null && rsActiveList.next()) {
					_progressCount++;
					// This procedure reports the total in a column named COUNT, not the ROW_COUNT
					// used by the method-based checks.
					_progress = (100 * _progressCount)
							/ rsActiveList.getInt("COUNT");

					className = rsActiveList.getString("CLASS_NAME");
					classId = rsActiveList.getInt("ID");
					extension = rsActiveList.getString("EXTENSION");
					relativePath = rsActiveList
							.getString("RELATIVE_PATH");

					fullFilePath = new StringBuilder(String.valueOf(relativePath))
							.append(File.separator).append(className)
							.append(Constants.DOT).append(extension).toString();

					if (br != null) {
						br.close();
					}
					br = new BufferedReader(new FileReader(fullFilePath));
					lineNo = 0;
					while ((currLine = br.readLine()) != null) {

						++lineNo;

						// This check trims before returnActiveLine and has no marker-line skip, so
						// every line of the file is examined.
						currLine = currLine != null ? currLine.trim()
								: currLine;

						currLine = ApplicationUtility
								.returnActiveLine(currLine);

						// Called for every line, inside a loop or not, and before any stack change
						// for that line.
						validateNeutralizationProcess(currLine, classId,
								lineNo, mySqlDatabaseName);

						// A loop entry containing Constants.DOT followed by Constants.EOF is
						// pushed as the EOF kind. One matching Constants.DO exactly is pushed as
						// the DO kind. Both skip the rest of the line. Any other entry gets its
						// index word from validateToken and is pushed as the LOOP kind.
						if (ApplicationUtility.isLoopBlockEntry(currLine)) {
							if (currLine.contains(new StringBuilder()
									.append(Constants.DOT).append(Constants.EOF)
									.toString())) {
								valueStore.push(Constants.EOF);
								continue;
							} else if (currLine.matches(Constants.DO)) {
								valueStore.push(Constants.DO);
								continue;
							}

							// validateToken returns the chosen word, Constants.EMPTY when no
							// pattern matches, or null after an exception.
							indexVal = validateToken(currLine);

							loopIndexValStore.push(indexVal);
							valueStore.push(Constants.LOOP);
						}

						// An EOF-kind loop ends on a line matching Constants.LOOP exactly. Its
						// body lines are never checked for rule 32.
						if (!valueStore.isEmpty()
								&& Constants.EOF
										.equalsIgnoreCase(valueStore.peek())
								&& currLine.matches(Constants.LOOP)) {
							valueStore.pop();
							continue;
						} else if (!valueStore.isEmpty()
								&& Constants.LOOP.equalsIgnoreCase(valueStore
										.peek())) {
							// An exit of a counted loop pops both stacks together and skips the
							// checks for the exit line.
							if (ApplicationUtility.isLoopBlockExit(currLine)) {
								valueStore.pop();
								loopIndexValStore.pop();
								continue;
							}

							// Peeking, not popping, means body lines are checked against the
							// innermost counted loop's word. A new counted entry falls through to
							// here after its push, so the entry test below keeps the header from
							// being checked against its own word.
							tokensValue = loopIndexValStore.peek();

							if (!ApplicationUtility.isLoopBlockEntry(currLine)) {
								validateIndexWithInLoop(currLine, tokensValue,
										classId, mySqlDatabaseName, lineNo);
								validateRedimOfAnArray(currLine, classId,
										mySqlDatabaseName, lineNo);
							}

						} else if (!valueStore.isEmpty()
								&& Constants.DO.equalsIgnoreCase(valueStore
										.peek())) {
							// A DO-kind loop closes on a line matching the WEND, LOOP-UNTIL or
							// LOOP pattern. Any other line inside it is buffered at the else
							// below.
							if (currLine.matches(new StringBuilder()
									.append(Constants.WEND)
									.append(Constants.SPACE_REGX)
									.append(Constants.LIKE_REGX).toString())
									|| currLine
											.matches(new StringBuilder()
													.append(Constants.LOOP)
													.append(Constants.SPACE_REGX)
													.append(Constants.UNTIL)
													.append(Constants.SPACE_REGX)
													.append(Constants.LIKE_REGX)
													.toString())
									|| currLine.matches(new StringBuilder()
											.append(Constants.LOOP)
											.append(Constants.SPACE_REGX)
											.append(Constants.LIKE_REGX)
											.toString())) {
								// When the closing line contains OPEN_FIRST_BRACE, only the loop
								// kind is popped. No buffered line is checked on this path.
								if (currLine
										.contains(Constants.OPEN_FIRST_BRACE)) {
									valueStore.pop();
									continue;
								} else {
									// The word comes from the closing line. For a LOOP-UNTIL line,
									// validateToken takes the third piece after splitting on
									// Constants.BLANK_SPACE.
									indexVal = validateToken(currLine);
									valueStore.pop();

									// Buffered lines keep their own file line numbers, stored as
									// text and parsed back here, so rows point at the body lines
									// and not at the closing line.
									for (String[] line : lineContainer) {
										validateIndexWithInLoop(line[0],
												indexVal, classId,
												mySqlDatabaseName,
												Integer.parseInt(line[1]));
										validateRedimOfAnArray(line[0],
												classId, mySqlDatabaseName,
												Integer.parseInt(line[1]));
									}
									// Emptying the buffer after checking stops these lines being
									// checked again at a later DO close.
									lineContainer.clear();
								}
							} else {
								// The line number is kept as text beside the line so both fit in
								// one String array entry.
								lineContainer.add(new String[] { currLine,
										new StringBuilder(String.valueOf(lineNo))
												.append(Constants.EMPTY)
												.toString() });
							}
						}
					}
					message = MessageFormat.format(
							Constants.PARSING_PROGRESS, "Rule 24 and Rule 32");
					ApplicationWindow.getProgressBar().setValue(_progress);
					ApplicationWindow.getProgressBarMessage().setText(message);
					ApplicationWindow
							.getApplicationFrame()
							.setCursor(ApplicationWindow.getWaitCursor());
					ApplicationWindow.getApplicationFrame().setEnabled(false);
				}
				// Commits all rule 24 and rule 32 rows for every file together.
				connection.commit();
			}

			sw.stop();
			log.info(new StringBuilder()
					.append("Method name: validateModificationWithinLoop : Time taken to complete full parsing in ComplexityViolation - ")
					.append(sw.getTime()).toString());

			ApplicationWindow.getProgressBarMessage().setText(Constants.EMPTY);
			ApplicationWindow.getProgressBarMessage().setVisible(false);
			ApplicationWindow.getApplicationFrame().setCursor(
					ApplicationWindow.getDefaultCursor());
			ApplicationWindow.getApplicationFrame().setEnabled(true);

			message = MessageFormat.format(Constants.PARSING_SUCCESSFULL,
					"Rule 24 and Rule 32");
			JOptionPane.showMessageDialog(null, message,
					Constants.WINDOW_TITLE, JOptionPane.INFORMATION_MESSAGE);

		} catch (Exception e) {
			message = MessageFormat.format(
					Constants.PARSING_UNSUCCESSFULL,
					"Rule 24 and Rule 32");
			JOptionPane.showMessageDialog(null, message,
					Constants.WINDOW_TITLE, JOptionPane.ERROR_MESSAGE);
			try {
				log.error(
						new StringBuilder()
								.append("Method name: validateModificationWithinLoop ")
								.append(e.getMessage()).toString(), e);
				connection.rollback();
			} catch (SQLException e1) {
				log.error(
						new StringBuilder()
								.append("Method name: validateModificationWithinLoop ")
								.append(e1.getMessage()).toString(), e1);
			}
		} finally {
			sw = null;
			message = null;
			if (br != null) {
				try {
					br.close();
				} catch (IOException e) {
					log.error(
							new StringBuilder()
									.append("Method name: validateModificationWithinLoop ")
									.append(e.getMessage()).toString(), e);
				}
				br = null;
			}
			mySqlDatabaseName = null;
			className = null;
			extension = null;
			relativePath = null;
			fullFilePath = null;
			currLine = null;
			indexVal = null;
			tokensValue = null;
			activeListObj = null;
			loopIndexValStore = null;
			valueStore = null;
			lineContainer = null;

			ApplicationDBSettings.cleanup(null, null, rsActiveList);
			ApplicationWindow.getProgressBarMessage().setText(Constants.EMPTY);
			ApplicationWindow.getProgressBarMessage().setVisible(false);
			ApplicationWindow.getApplicationFrame().setCursor(
					ApplicationWindow.getDefaultCursor());
			ApplicationWindow.getApplicationFrame().setEnabled(true);
			ApplicationWindow.getProgressBar().setValue(0);
			ApplicationWindow.getProgressBar().setVisible(false);
		}
	}

	/*
	 * Validation of Duplicate Tokens.
	 */
	private void validateDuplicateTokens(String projName, String parseLanguage) {

		// Duplicate-code check. For each active class, it keeps the lines after that class's
		// LINE_NO. It then scans every other active class with a higher ID and a different name,
		// also after that class's LINE_NO. It looks for runs of consecutive lines whose active,
		// trimmed text matches ignoring case. When a run reaches the configured length, a pair row
		// is written with the run's start line in each file.
		ResultSet rsActiveList = null;
		ResultSet rsActiveListInner = null;
		ResultSetObject activeListObj = null;
		BufferedReader br = null;
		BufferedReader br1 = null;
		String mySqlDatabaseName = null;
		String className = null;
		String extension = null;
		String relativePath = null;
		String fullFilePath = null;
		String currLine = null;
		String currLineInner = null;
		ArrayList<String> storeString = null;
		ArrayList<Integer> valInt = null;
		String classNameInner = null;
		String extensionInner = null;
		String relativePathInner = null;
		String fullFilePathInner = null;
		String storeCurrLine = null;
		String duplicateCheck = null;
		int classId = 0;
		int classIdInner = 0;
		int classLineNo = 0;
		int _progressCount = 0;
		int _progress = 0;
		int lineNo = 0;
		int lineNoCheck = 0;
		int lineNoCheckInner = 0;
		// The line numbers of the last matched pair, inner file and outer file. A new match
		// extends the run only when each is exactly one less than the current pair.
		int lastMatched = 0;
		int lastMatchedStored = 0;
		int lineNoStore = 0;
		// The run length that triggers a row. If the constraint has no value it stays 0, and the
		// first match that continues a run already writes a row.
		int duplicateChecker = 0;

		StopWatch sw;
		String message = null;

		try {
			sw = new StopWatch();
			sw.start();

			log.info("Method name: validateDuplicateTokens : Entry in ComplexityViolation, rule violation parsing started");
			ApplicationWindow.getProgressBar().setVisible(true);
			ApplicationWindow.getProgressBarMessage().setVisible(true);

			mySqlDatabaseName = ApplicationUtility
					.getProjectArtifactsValue(
							projName,
							parseLanguage,
							Constants.APP_DATABASE_NAME,
							ApplicationUtility
									.getApplicationPropertyValue("sql.MYSQL.driver.master.databaseName"),
							connection);

			duplicateCheck = ApplicationUtility.getRuleConstraintsValue(
					Constants.APP_RESOURCE_DUPLICATE_CODE, mySqlDatabaseName,
					connection);
			if (duplicateCheck != null) {
				duplicateChecker = Integer.parseInt(duplicateCheck);
			}

			activeListObj = ApplicationUtility.getResultSetFromSP(
					mySqlDatabaseName, connection,
					DBConstants.SELECT_ACTIVE_CLASSES, Constants.ZERO);

			if (activeListObj != null) {

				// Both lists are made once. storeString is emptied after each outer class and
				// valInt after each inner file.
				storeString = new ArrayList<String>();
				valInt = new ArrayList<Integer>();
				rsActiveList = activeListObj.getResultSet();

				while (rsActiveList != null && rsActiveList.next()) {
					_progressCount++;
					_progress = (100 * _progressCount)
							/ rsActiveList.getInt("COUNT");

					classId = rsActiveList.getInt("ID");
					className = rsActiveList.getString("CLASS_NAME");
					extension = rsActiveList.getString("EXTENSION");
					lineNo = rsActiveList.getInt("LINE_NO");
					relativePath = rsActiveList
							.getString("RELATIVE_PATH");

					fullFilePath = new StringBuilder(String.valueOf(relativePath))
							.append(File.separator).append(className)
							.append(Constants.DOT).append(extension).toString();

					if (br != null) {
						br.close();
					}
					br = new BufferedReader(new FileReader(fullFilePath));
					lineNoCheck = 0;
					while ((currLine = br.readLine()) != null) {
						++lineNoCheck;

						if (lineNoCheck <= lineNo) {
							continue;
						} else {
							// returnActiveLine runs before trim here, the reverse of the other
							// checks, and the inner file below uses the same order so both sides
							// compare alike.
							currLine = ApplicationUtility
									.returnActiveLine(currLine);
							currLine = currLine != null ? currLine.trim()
									: currLine;
							// Text is compared further down ignoring case after trimming. Blank lines
							// are stored too and match blank lines in the other file.
							storeString.add(new StringBuilder()
									.append(String.valueOf(lineNoCheck))
									.append(Constants.TRIPLE_HASH)
									.append(Constants.TRIPLE_GREATERTHAN)
									.append(currLine).toString());
						}
					}

					// The same procedure is called again for each outer class to get a fresh
					// result set for the inner pass. The outer result set stays open while it
					// runs, so one run makes one call per class plus one.
					ResultSetObject activeListObjInner = ApplicationUtility
							.getResultSetFromSP(mySqlDatabaseName, connection,
									DBConstants.SELECT_ACTIVE_CLASSES,
									Constants.ZERO);

					if (activeListObjInner != null) {
						// Releases the previous inner result set before it is replaced.
						ApplicationDBSettings.cleanup(null, null, rsActiveListInner);
						rsActiveListInner = activeListObjInner.getResultSet();

						while (rsActiveListInner != null
								&& rsActiveListInner.next()) {

							classIdInner = rsActiveListInner
									.getInt("ID");
							classNameInner = rsActiveListInner
									.getString("CLASS_NAME");
							classLineNo = rsActiveListInner
									.getInt("LINE_NO");
							extensionInner = rsActiveListInner
									.getString("EXTENSION");
							relativePathInner = rsActiveListInner
									.getString("RELATIVE_PATH");

							fullFilePathInner = new StringBuilder(
									String.valueOf(relativePathInner)).append(File.separator)
									.append(classNameInner).append(Constants.DOT)
									.append(extensionInner).toString();

							// The higher-ID test makes each pair of classes compared once. Classes
							// 3 and 7 are compared when the outer class is 3, not when it is 7.
							// Classes with the same name are never compared.
							if (!className.equalsIgnoreCase(classNameInner)
									&& classIdInner > classId) {
								if (br1 != null) {
									br1.close();
								}
								br1 = new BufferedReader(new FileReader(
										fullFilePathInner));
								// Only the inner-side marker is reset per inner file.
								// lastMatchedStored keeps its last value.
								lastMatched = 0;
								lineNoCheckInner = 0;

								while ((currLineInner = br1.readLine()) != null) {

									++lineNoCheckInner;

									if (lineNoCheckInner <= classLineNo) {
										continue;
									} else {
										currLineInner = ApplicationUtility
												.returnActiveLine(currLineInner);
										currLineInner = currLineInner != null ? currLineInner
												.trim() : currLineInner;

										// Stored outer lines are searched in order, and the loop
										// breaks at the first stored line whose text equals the
										// inner line. So a text that appears more than once binds
										// to its earliest stored copy.
										for (int _index = 0; _index < storeString
												.size(); _index++) {

											// The stored entry's line number is the text before
											// TRIPLE_HASH.
											lineNoStore = Integer
													.parseInt(storeString
															.get(_index)
															.substring(
																	0,	storeString.get(_index).indexOf(
																			Constants.TRIPLE_HASH)));

											// The offset 6 skips the TRIPLE_HASH plus
											// TRIPLE_GREATERTHAN separator written above. It
											// must stay equal to their combined length, or every
											// stored text gains or loses leading characters and
											// stops matching.
											storeCurrLine = storeString
													.get(_index)
													.substring(
															storeString
																	.get(_index)
																	.indexOf(
																			new StringBuilder(
																					String.valueOf(Constants.TRIPLE_HASH))
																					.append(Constants.TRIPLE_GREATERTHAN)
																					.toString())
																	+ 6);
											if (currLineInner
													.equalsIgnoreCase(storeCurrLine)) {
												if (lastMatched == (lineNoCheckInner - 1)
														&& lastMatchedStored == (lineNoStore - 1)) {
													valInt.add(lineNoCheckInner);
													lastMatched = lineNoCheckInner;
													lastMatchedStored = lineNoStore;

													// valInt is not cleared after a row is written, so
													// each further consecutive match writes another row
													// with both start lines moved on by one.
													if (valInt.size() >= duplicateChecker) {
														boolean success = insertDuplicateCodeViolate(
																classId,
																lineNoStore	- duplicateChecker + 1,
																classIdInner,
																lineNoCheckInner - duplicateChecker + 1,
																mySqlDatabaseName,
																connection);
														if (success) {
															log.info(new StringBuilder()
																	.append("Inserted to Duplicate Line in DUPLICATE_CODE_RULE_VIOLATE table >> Class 1: ")
																	.append(className)
																	.append(" - Line No: ")
																	.append(lineNoStore	- duplicateChecker + 1)
																	.append(" >> Class 2: ")
																	.append(classNameInner)
																	.append(" - Line No: ")
																	.append(lineNoCheckInner - duplicateChecker + 1)
																	.toString());
															break;
														} else {
															log.info(new StringBuilder()
																	.append("Failed to inserted to Duplicate Line in DUPLICATE_CODE_RULE_VIOLATE table >> Class 1: ")
																	.append(className)
																	.append(" - Line No: ")
																	.append(lineNoStore	- duplicateChecker + 1)
																	.append(" >> Class 2: ")
																	.append(classNameInner)
																	.append(" - Line No: ")
																	.append(lineNoCheckInner - duplicateChecker + 1)
																	.toString());
														}
													}
													break;
												} else {
													// A text match that does not continue the run starts
													// a new run of length 1 at this pair, through the
													// add below.
													valInt.clear();
												}
												valInt.add(lineNoCheckInner);
												lastMatched = lineNoCheckInner;
												lastMatchedStored = lineNoStore;
												break;
											} else {
												// A stored line at exactly the next position that
												// does not match ends the current run.
												if (lastMatched == (lineNoCheckInner - 1)
														&& lastMatchedStored == (lineNoStore - 1)) {
													valInt.clear();
												}
											}
										}
									}
								}
								// The run is dropped after each inner file, so a run never spans
								// two files.
								valInt.clear();
							}
						}
					}
					// The outer class's lines are dropped so the next outer class starts with an
					// empty list.
					storeString.clear();
					message = MessageFormat.format(
							Constants.PARSING_PROGRESS, "Rule 28");
					ApplicationWindow.getProgressBar().setValue(_progress);
					ApplicationWindow.getProgressBarMessage().setText(message);
					ApplicationWindow
							.getApplicationFrame()
							.setCursor(ApplicationWindow.getWaitCursor());
					ApplicationWindow.getApplicationFrame().setEnabled(false);
				}
				// Commits all duplicate-pair rows together.
				connection.commit();
			}
			sw.stop();
			log.info(new StringBuilder()
					.append("Method name: validateDuplicateTokens : Time taken to complete full parsing in ComplexityViolation - ")
					.append(sw.getTime()).toString());

			ApplicationWindow.getProgressBarMessage().setText(Constants.EMPTY);
			ApplicationWindow.getProgressBarMessage().setVisible(false);
			ApplicationWindow.getApplicationFrame().setCursor(
					ApplicationWindow.getDefaultCursor());
			ApplicationWindow.getApplicationFrame().setEnabled(true);

			message = MessageFormat.format(Constants.PARSING_SUCCESSFULL,
					"Rule 28");
			JOptionPane.showMessageDialog(null, message,
					Constants.WINDOW_TITLE, JOptionPane.INFORMATION_MESSAGE);

		} catch (Exception e) {
			message = MessageFormat.format(Constants.PARSING_UNSUCCESSFULL,
					"Rule 28");
			JOptionPane.showMessageDialog(null, message,
					Constants.WINDOW_TITLE, JOptionPane.ERROR_MESSAGE);
			try {
				log.error(
						new StringBuilder()
								.append("Method name: validateDuplicateTokens ")
								.append(e.getMessage()).toString(), e);
				connection.rollback();
			} catch (SQLException e1) {
				log.error(
						new StringBuilder()
								.append("Method name: validateDuplicateTokens ")
								.append(e1.getMessage()).toString(), e1);
			}
		} finally {
			sw = null;
			message = null;
			if (br != null) {
				try {
					br.close();
				} catch (IOException e) {
					log.error(
							new StringBuilder()
									.append("Method name: validateDuplicateTokens ")
									.append(e.getMessage()).toString(), e);
				}
				br = null;
			}
			if (br1 != null) {
				try {
					br1.close();
				} catch (IOException e) {
					log.error(
							new StringBuilder()
									.append("Method name: validateDuplicateTokens ")
									.append(e.getMessage()).toString(), e);
				}
				br1 = null;
			}
			mySqlDatabaseName = null;
			className = null;
			extension = null;
			relativePath = null;
			fullFilePath = null;
			currLine = null;
			currLineInner = null;
			storeString = null;
			classNameInner = null;
			extensionInner = null;
			relativePathInner = null;
			fullFilePathInner = null;
			storeCurrLine = null;
			duplicateCheck = null;
			activeListObj = null;
			rsActiveList = null;
			rsActiveListInner = null;
			valInt = null;
			// Unlike the cleanup calls in the other checks, this one passes the shared connection
			// too.
			ApplicationDBSettings.cleanup(connection, null, rsActiveList);
			ApplicationWindow.getProgressBarMessage().setText(Constants.EMPTY);
			ApplicationWindow.getProgressBarMessage().setVisible(false);
			ApplicationWindow.getApplicationFrame().setCursor(
					ApplicationWindow.getDefaultCursor());
			ApplicationWindow.getApplicationFrame().setEnabled(true);
			ApplicationWindow.getProgressBar().setValue(0);
			ApplicationWindow.getProgressBar().setVisible(false);
		}
	}

	/**
	 * Writes one duplicate pair by calling the INSERT_DUPLICATE_CODE_RULE_VIOLATE procedure with
	 * class id, line, reference class id and reference line, in that order. It uses the connection
	 * passed in, not the field. It returns false only when the call throws, and true whenever the
	 * call returns.
	 */
	public static boolean insertDuplicateCodeViolate(int classId, int lineNo,
			int refClassId, int refLineNo, String mySqlDatabaseName,
			Connection connection) {

		ArrayList<Object> parameterList = null;
		ApplicationDBUtility runStoredProcedure = null;

		try {
			runStoredProcedure = new ApplicationDBUtility();
			parameterList = new ArrayList<Object>();
			parameterList.add(Integer.valueOf(classId));
			parameterList.add(Integer.valueOf(lineNo));
			parameterList.add(Integer.valueOf(refClassId));
			parameterList.add(Integer.valueOf(refLineNo));

			runStoredProcedure.executeSprocInOutParams(mySqlDatabaseName,
					DBConstants.INSERT_DUPLICATE_CODE_RULE_VIOLATE,
					parameterList, connection);

		} catch (Exception e) {
			log.error(
					new StringBuilder()
							.append("Method name: insertDuplicateCodeViolate ")
							.append(e.getMessage()).toString(), e);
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

	/*
	 * This method is used to validate token.
	 */
	private String validateToken(String currLine) {
		// Picks a loop's index or condition word by splitting the line on Constants.BLANK_SPACE,
		// which is used as a regex, and taking a fixed piece. A DO_WHILE-NOT line gives piece 3.
		// FOR EACH, DO_WHILE, WHILE-NOT, DO_UNTIL and LOOP-UNTIL lines give piece 2. FOR, WHILE,
		// NEXT, WEND and LOOP lines give piece 1. A line with too few pieces throws, and null is
		// returned.
		String[] variableToken = null;
		String value = null;
		try {
			// Tried first, so a line fitting this longer pattern gets the fourth piece even if one
			// of the shorter patterns below would also match it.
			if (currLine.matches(new StringBuilder().append(Constants.DO_WHILE)
					.append(Constants.SPACE_REGX).append(Constants.NOT)
					.append(Constants.LIKE_REGX).toString())) {
				variableToken = currLine.split(Constants.BLANK_SPACE);
				value = variableToken[3];
				return value;
			} else if (currLine.matches(new StringBuilder()
					.append(Constants.FOR).append(Constants.SPACE_REGX)
					.append(Constants.EACH).append(Constants.SPACE_REGX)
					.append(Constants.LIKE_REGX).toString())
					|| currLine.matches(new StringBuilder()
							.append(Constants.DO_WHILE)
							.append(Constants.SPACE_REGX)
							.append(Constants.LIKE_REGX).toString())
					|| currLine.matches(new StringBuilder()
							.append(Constants.WHILE)
							.append(Constants.SPACE_REGX).append(Constants.NOT)
							.append(Constants.SPACE_REGX)
							.append(Constants.LIKE_REGX).toString())
					|| currLine.matches(new StringBuilder()
							.append(Constants.DO_UNTIL)
							.append(Constants.SPACE_REGX)
							.append(Constants.LIKE_REGX).toString())
					|| currLine
							.matches(new StringBuilder()
									.append(Constants.LOOP)
									.append(Constants.SPACE_REGX)
									.append(Constants.UNTIL)
									.append(Constants.SPACE_REGX)
									.append(Constants.LIKE_REGX).toString())) {
				variableToken = currLine.split(Constants.BLANK_SPACE);
				value = variableToken[2];
				return value;
			} else if (currLine.matches(new StringBuilder()
					.append(Constants.FOR).append(Constants.SPACE_REGX)
					.append(Constants.LIKE_REGX).toString())
					|| currLine.matches(new StringBuilder()
							.append(Constants.WHILE)
							.append(Constants.SPACE_REGX)
							.append(Constants.LIKE_REGX).toString())
					|| currLine.matches(new StringBuilder()
							.append(Constants.NEXT)
							.append(Constants.SPACE_REGX)
							.append(Constants.LIKE_REGX).toString())
					|| currLine.matches(new StringBuilder()
							.append(Constants.WEND)
							.append(Constants.SPACE_REGX)
							.append(Constants.LIKE_REGX).toString())
					|| currLine.matches(new StringBuilder()
							.append(Constants.LOOP)
							.append(Constants.SPACE_REGX)
							.append(Constants.LIKE_REGX).toString())) {
				variableToken = currLine.split(Constants.BLANK_SPACE);
				value = variableToken[1];
				return value;
			}
		} catch (Exception e) {
			log.error(
					new StringBuilder().append("Method name: validateToken ")
							.append(e.getMessage()).toString(), e);
			return null;
		} finally {
			variableToken = null;
		}
		// Reached only when no pattern matched, since every matching branch returns from inside
		// the try. value is still null here, so the result is Constants.EMPTY.
		return value != null ? value.trim() : Constants.EMPTY;
	}

	/*
	 * This function is used to validate ReDim of an array within a loop
	 */
	private void validateRedimOfAnArray(String currLine, int classId,
			String mySqlDatabaseName, int lineNo) {

		// Records rule 32 with parameter 7 and method id Constants.ZERO for any line matching the
		// REDIM pattern. The caller sends only lines inside a tracked loop.
		if (currLine.matches(new StringBuilder().append(Constants.REDIM)
				.append(Constants.SPACE_REGX).append(Constants.LIKE_REGX)
				.toString())) {
			log.info(new StringBuilder()
					.append("Method name: validateRedimOfAnArray : ")
					.append(currLine).append(" ID : ").append(classId)
					.append(" Line no : ").append(lineNo).toString());
			insertToDBAndLog(classId, Constants.ZERO, Constants.ZERO, lineNo,
					32, Constants.ZERO,
					7, mySqlDatabaseName,
					Thread.currentThread().getStackTrace()[1].getMethodName());
		}
	}

	/*
	 * This function is used to validate Index with in Loop
	 */
	private void validateIndexWithInLoop(String currLine, String tokensValue,
			int classId, String mySqlDatabaseName, int lineNo) {

		// The two brace characters are escaped because the token goes into a regex below. The
		// token is otherwise used as regex text as it is.
		tokensValue = tokensValue.replace(Constants.OPEN_FIRST_BRACE,
				Constants.OPEN_FIRST_BRACE_REGX);
		tokensValue = tokensValue.replace(Constants.CLOSE_FIRST_BRACE,
				Constants.CLOSE_FIRST_BRACE_REGX);

		// Matches a whole line made of the loop's word, optional spacing, EQUALS and the
		// NUMERIC_REGX pattern. Such a line is recorded as rule 32 with parameter 7.
		if (currLine.matches(new StringBuilder().append(tokensValue)
				.append(Constants.SPACE_REGX).append(Constants.EQUALS)
				.append(Constants.SPACE_REGX).append(Constants.NUMERIC_REGX)
				.toString())) {
			log.info(new StringBuilder()
					.append("Method name: validateIndexWithInLoop : ")
					.append(currLine).append(" ID : ").append(classId)
					.append(" Line no : ").append(lineNo).toString());
			insertToDBAndLog(classId, Constants.ZERO, Constants.ZERO, lineNo,
					32, Constants.ZERO,
					7, mySqlDatabaseName,
					Thread.currentThread().getStackTrace()[1].getMethodName());
		}
	}

	/*
	 * This function is used to validate Neutralization Process.
	 */
	private void validateNeutralizationProcess(String currLine, int classId,
			int lineNo, String mySqlDatabaseName) {

		// Pulls the bound out of a loop header and hands it to insertToManualDBandLog. Any line
		// containing Constants.EOF, or matching Constants.DO exactly, is ignored. FOR lines use
		// the text after the TO separator, cut at STEP, or else the text after the IN separator.
		// WEND, DO, WHILE and LOOP forms use the text after the first comparison operator found.
		String[] token = null;
		String value = null;

		try {
			if (currLine.contains(Constants.EOF)
					|| currLine.matches(Constants.DO)) {
				return;
			} else if (currLine.matches(new StringBuilder()
					.append(Constants.FOR).append(Constants.SPACE_REGX)
					.append(Constants.LIKE_REGX).toString())) {
				if (currLine.contains(new StringBuilder()
						.append(Constants.BLANK_SPACE).append(Constants.TO)
						.append(Constants.BLANK_SPACE).toString())) {
					// split takes a regex, and token[1] is the text after the first separator up
					// to any second one, with any Step clause cut off. A header with nothing after
					// the separator throws, is logged below, and records nothing.
					token = currLine.split(new StringBuilder()
							.append(Constants.BLANK_SPACE)
							.append(Constants.TO).append(Constants.BLANK_SPACE)
							.toString());
					value = token[1].split(new StringBuilder()
							.append(Constants.BLANK_SPACE)
							.append(Constants.STEP).append(Constants.BLANK_SPACE)
							.toString())[0].trim();
					insertToManualDBandLog(value, classId, lineNo,
							mySqlDatabaseName, currLine);
				} else if (currLine.contains(new StringBuilder()
						.append(Constants.BLANK_SPACE).append(Constants.IN)
						.append(Constants.BLANK_SPACE).toString())) {
					token = currLine.split(new StringBuilder()
							.append(Constants.BLANK_SPACE)
							.append(Constants.IN).append(Constants.BLANK_SPACE)
							.toString());
					value = token[1].trim();
					insertToManualDBandLog(value, classId, lineNo,
							mySqlDatabaseName, currLine);
				}
			} else if (currLine.matches(new StringBuilder()
					.append(Constants.WEND).append(Constants.SPACE_REGX)
					.append(Constants.LIKE_REGX).toString())
					|| currLine.matches(new StringBuilder()
							.append(Constants.DO_UNTIL)
							.append(Constants.SPACE_REGX)
							.append(Constants.LIKE_REGX).toString())
					|| currLine.matches(new StringBuilder()
							.append(Constants.DO_WHILE)
							.append(Constants.SPACE_REGX)
							.append(Constants.LIKE_REGX).toString())
					|| currLine.matches(new StringBuilder()
							.append(Constants.WHILE)
							.append(Constants.SPACE_REGX)
							.append(Constants.LIKE_REGX).toString())
					|| currLine
							.matches(new StringBuilder()
									.append(Constants.LOOP)
									.append(Constants.SPACE_REGX)
									.append(Constants.UNTIL)
									.append(Constants.SPACE_REGX)
									.append(Constants.LIKE_REGX).toString())
					|| currLine.matches(new StringBuilder()
							.append(Constants.LOOP)
							.append(Constants.SPACE_REGX)
							.append(Constants.LIKE_REGX).toString())) {

				// Operators are tried in a fixed order, with compound forms before single ones.
				// Only the first one found is used to split the line.
				if (currLine.contains(Constants.GREATER_THAN_EQUALS)) {
					// split takes the operator as a regex, and token[1] is the text between its
					// first and second occurrence. With nothing after the operator, indexing
					// throws and the catch below logs it.
					token = currLine.split(Constants.GREATER_THAN_EQUALS);
					value = token[1].trim();
					insertToManualDBandLog(value, classId, lineNo,
							mySqlDatabaseName, currLine);
				} else if (currLine.contains(Constants.LESS_THAN_EQUALS)) {
					token = currLine.split(Constants.LESS_THAN_EQUALS);
					value = token[1].trim();
					insertToManualDBandLog(value, classId, lineNo,
							mySqlDatabaseName, currLine);
				} else if (currLine.contains(Constants.GREATER_THAN)) {
					token = currLine.split(Constants.GREATER_THAN);
					value = token[1].trim();
					insertToManualDBandLog(value, classId, lineNo,
							mySqlDatabaseName, currLine);
				} else if (currLine.contains(Constants.LESS_THAN)) {
					token = currLine.split(Constants.LESS_THAN);
					value = token[1].trim();
					insertToManualDBandLog(value, classId, lineNo,
							mySqlDatabaseName, currLine);
				} else if (currLine.contains(Constants.EQUALS)) {
					token = currLine.split(Constants.EQUALS);
					value = token[1].trim();
					insertToManualDBandLog(value, classId, lineNo,
							mySqlDatabaseName, currLine);
				}
			}
		} catch (Exception e) {
			// A line that cannot be parsed is logged and records nothing. The caller's scan goes
			// on with the next line.
			log.error(new StringBuilder()
					.append("Method name: validateNeutralizationProcess ")
					.append(e.getMessage()).toString(), e);
		} finally {
			token = null;
			value = null;
		}
	}

	/**
	 * Records rule 24 with parameter 3, method id Constants.ZERO and the full line text, but only
	 * when the bound does not match NUMERIC_REGX. A bound the pattern accepts writes nothing. The
	 * result of the insert is only logged.
	 */
	private void insertToManualDBandLog(String value, int classId, int lineNo,
			String mySqlDatabaseName, String currLine) {

		if (!value.matches(Constants.NUMERIC_REGX)) {
			boolean isSuccess = ApplicationUtility.insertManualRuleViolations(
					classId, Constants.ZERO, Constants.ZERO, lineNo,
					24, Constants.ZERO,
					3, currLine,
					mySqlDatabaseName, connection);

			if (isSuccess) {
				log.info(new StringBuilder()
						.append("Method name: insertToManualDBandLog : Successfully records inserted in rule_violate table for classId - ")
						.append(classId).append(" methodId - ")
						.append(" lineNumber - ").append(lineNo)
						.append(" Current Line - ").append(currLine).toString());
			} else {
				log.info(new StringBuilder()
						.append("Method name: insertToManualDBandLog : Failed to insert record in rule_violate table for classId - ")
						.append(classId).append(" lineNumber - ")
						.append(lineNo).append(" Current Line - ")
						.append(currLine).toString());
			}
		}
	}

	/**
	 * Shared writer for the count-based rules. It passes class, method, variable, line, rule id,
	 * count and parameter to insertRuleViolations on the shared connection, and logs the outcome
	 * under callingMethod. Exceptions are caught and logged here, so a failed insert does not
	 * reach the calling check's rollback.
	 */
	private void insertToDBAndLog(int classId, int methodId, int variableId,
			int lineNumber, int ruleId, int count, int param,
			String mySqlDatabaseName, String callingMethod) {
		boolean isSuccess;
		try {
			isSuccess = ApplicationUtility.insertRuleViolations(classId,
					methodId, variableId, lineNumber, ruleId, count, param,
					mySqlDatabaseName, connection);
			if (isSuccess) {
				log.info(new StringBuilder()
						.append("Method name: ")
						.append(callingMethod)
						.append(" : Successfully records inserted in rule_violate table for classId - ")
						.append(classId).append(" lineNumber - ")
						.append(lineNumber).toString());
			} else {
				log.info(new StringBuilder()
						.append("Method name: ")
						.append(callingMethod)
						.append(" : Failed to insert record in rule_violate table for classId - ")
						.append(classId).append(" lineNumber - ")
						.append(lineNumber).toString());
			}
		} catch (Exception e) {
			log.error(new StringBuilder().append("Method name: ")
					.append(callingMethod).append(" ").append(e.getMessage())
					.toString(), e);
		}
	}
}
