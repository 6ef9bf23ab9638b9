/*
 * Runs four source-code rule checks for one project over a single JDBC connection and records each
 * hit through ApplicationUtility.insertRuleViolations. Constructing the object does all the work.
 * It opens the connection with auto-commit off, then runs the missing-destructor check (rule 10),
 * the per-method comment-rate check (rule 30), the per-file active-line check (rule 31) and the
 * quoted network address check (rule 12), in that order. Each check resolves the project's
 * database name, pulls its rows from a stored procedure, and, for the three file-based rules,
 * rebuilds each file path from RELATIVE_PATH, name and extension and reads the file line by line.
 * Each check commits once after its loop or rolls back on any exception. All four drive the shared
 * ApplicationWindow progress bar, message label and frame, disabling the frame while rows are
 * processed and restoring it in finally, then report the outcome in a modal dialog.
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
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.JOptionPane;

import org.apache.commons.lang.time.StopWatch;
import org.apache.commons.validator.routines.UrlValidator;
import org.apache.log4j.Logger;
import org.app.vb.constants.Constants;
import org.app.vb.constants.DBConstants;
import org.app.vb.db.ApplicationDBSettings;
import org.app.vb.db.ApplicationDBUtility;
import org.app.vb.db.ResultSetObject;
import org.app.vb.db.ReturnResultSet;
import org.app.vb.ui.ApplicationWindow;
import org.app.vb.utility.ApplicationUtility;

public class ClassViolation {
	private static final Logger log = Logger.getLogger(ClassViolation.class);

	/**
	 * Shared by every check and by validateURL. It is set once in the constructor with auto-commit
	 * off, so inserts become visible only when a check commits. A rollback in one check discards
	 * only that check's uncommitted inserts, since each earlier check has already committed its
	 * own.
	 */
	private Connection connection = null;

	/**
	 * The ClassViolation Constructor.
	 * 
	 * @param projName
	 * @param parseLanguage
	 */
	public ClassViolation(final String projName, final String parseLanguage) {
		// Each check catches Exception around its whole body, so a failure in one still lets the
		// later ones run. This catch is reached only by failures in obtaining or configuring the
		// connection, or by anything thrown from a check's catch or finally block.
		try {
			connection = ApplicationDBSettings.getConnection();
			// Auto-commit off is what lets each check group all its inserts into one commit at the
			// end of its loop and undo them together with rollback when something fails midway.
			connection.setAutoCommit(false);
			validateRuleForDestructor(projName, parseLanguage);
			validateRule(projName, parseLanguage);
			validateRuleForLOC(projName, parseLanguage);
			// validateNetworkResource is the only check that passes the shared connection to
			// ApplicationDBSettings.cleanup in its finally block. That is why it stays the last
			// call here; moving it earlier would run the later checks after that cleanup.
			validateNetworkResource(projName, parseLanguage);
		} catch (SQLException e) {
			log.error("Method name: ClassViolation " + e.getMessage(), e);
		} catch (Exception e) {
			log.error("Method name: ClassViolation " + e.getMessage(), e);
		}
	}

	/**
	 * For each method row from SELECT_METHOD_DETAILS, re-reads the method's source file and counts
	 * the lines from the method entry up to its matching end line, and how many of those are not
	 * fully active lines. It records a rule 30 violation when that count exceeds the project's
	 * allowed percentage of the method length. Any exception, including a missing file or a
	 * non-numeric rate, rolls back every insert of this rule.
	 */
	private void validateRule(final String projName, final String parseLanguage) {
		String currLine = null;
		String mySqlDatabaseName = null;
		String className = null;
		String methodName = null;
		String lastMethodName = null;
		String fullFilePath = null;
		String extension = null;
		String relativePath = null;
		String methodType = null;
		ResultSetObject activeListObj = null;
		ResultSet rsActiveList = null;
		boolean isMethod = false;
		int classId = 0;
		int methodId = 0;
		int lineNumber = 0;
		int commentedRate = 0;
		int _progressCount = 0;
		int _progress = 0;
		String message = null;
		BufferedReader br = null;
		StopWatch sw = null;
		try {
			sw = new StopWatch();
			sw.start();
			log.info("Method name: validateRule : Entry in ClassViolation, rule violation parsing started");
			// Assigning progress bar and messages .
			ApplicationWindow.getProgressBar().setVisible(true);
			ApplicationWindow.getProgressBarMessage().setVisible(true);
			// fetching database name of the selected project
			mySqlDatabaseName = ApplicationUtility.getProjectArtifactsValue(projName, parseLanguage, Constants.APP_DATABASE_NAME, ApplicationUtility.getApplicationPropertyValue("sql.MYSQL.driver.master.databaseName"),
					connection);
			// fetching class and method details
			activeListObj = ApplicationUtility.getResultSetFromSP(mySqlDatabaseName, connection, DBConstants.SELECT_METHOD_DETAILS, Constants.ZERO);
			if (activeListObj != null) {
				// fetching rule percentage of the selected project
				final String commentedCount = ApplicationUtility.getRuleConstraintsValue(Constants.APP_RESOURCE_COMMENTED_RATE, mySqlDatabaseName, connection);
				if (commentedCount != null) {
					// When the constraint is absent, commentedRate stays 0, so the allowed count
					// is 0 and any method with even one non-active line is reported.
					// Integer.valueOf throws NumberFormatException on a non-numeric value, which
					// aborts the whole rule through the catch block.
					commentedRate = Integer.valueOf(commentedCount);
				}
				rsActiveList = activeListObj.getResultSet();
				// looping result set obtain by models
				while ((rsActiveList != null) && rsActiveList.next()) {
					++_progressCount;
					// ROW_COUNT is read from every row as the total, and integer division
					// truncates: row 1 of 3 gives 100 / 3 = 33, and row 3 of 3 gives 100. A
					// ROW_COUNT of 0 throws ArithmeticException, which ends the rule in the catch
					// block.
					_progress = ((100 * _progressCount) / rsActiveList.getInt("ROW_COUNT"));
					classId = rsActiveList.getInt("CLASS_ID");
					methodId = rsActiveList.getInt("METHOD_ID");
					className = rsActiveList.getString("CLASS_NAME");
					extension = rsActiveList.getString("EXTENSION");
					relativePath = rsActiveList.getString("RELATIVE_PATH");
					lineNumber = rsActiveList.getInt("LINE_NO");
					methodName = rsActiveList.getString("METHOD_NAME");
					methodType = rsActiveList.getString("METHOD_TYPE_DETAILS");
					// forming the classes path as per the title of the class
					fullFilePath = relativePath + File.separator + className + Constants.DOT + extension;
					br = new BufferedReader(new FileReader(fullFilePath));
					// The counters and the method flag are reset per row because the same file is
					// read again from its first line for every method it contains.
					int notActiveCount = 0;
					int totalCount = 0;
					isMethod = false;
					lastMethodName = null;
					// looping file lines of the method
					while ((currLine = br.readLine()) != null) {
						// readLine never yields null inside the loop, so the line is always
						// trimmed. This lets the end-line patterns and the marker-prefix test see
						// the line from its first visible character, regardless of indentation.
						currLine = (currLine != null) ? currLine.trim() : currLine;
						// lastMethodName is cleared for each row and set only when the method entry
						// is seen. So an end line stops the read only after the entry of the current
						// method has been matched, and end lines of earlier methods in the file are
						// passed over.
						if ((lastMethodName != null) && lastMethodName.equals(methodName) && ((currLine.matches(Constants.END_FUNCTION + Constants.SPACE_REGX + Constants.SUB + Constants.TAB + Constants.TAB + Constants.LIKE_REGX)) || (currLine.matches(Constants.END_FUNCTION + Constants.SPACE_REGX + Constants.PROPERTY + Constants.TAB + Constants.TAB + Constants.LIKE_REGX)) || (currLine.matches(Constants.END_FUNCTION + Constants.SPACE_REGX + Constants.FUNCTION + Constants.TAB + Constants.TAB + Constants.LIKE_REGX)))) {
							isMethod = false;
							break;
						} else if (ApplicationUtility.isMethodEntry(currLine, lineNumber, methodType, methodName)) {
							lastMethodName = methodName;
							isMethod = true;
						}
						if (isMethod) {
							++totalCount;
							// Lines that start with the single quote, triple hash, file name and
							// extension marker still add to totalCount but are never counted as
							// non-active.
							if (!(currLine.startsWith(Constants.SINGLE_QUOTES + Constants.TRIPLE_HASH + className + Constants.DOT + extension + Constants.TRIPLE_HASH))) {
								final boolean isActive = ApplicationUtility.isFullActiveLine(currLine);
								if (!isActive) {
									++notActiveCount;
								}
							}
						}
					}
					br.close();
					if (totalCount > 0) {
						// The entry line is counted, while the end line is not because of the
						// break, so subtracting one leaves the lines after the entry. For example,
						// an entry plus 10 body lines gives 11, reduced to 10.
						--totalCount;
						// e.g. a method of 200 lines with an allowed comment
						// percentage of 5% gives 5x200 = 1000 / 100, i.e 10
						final double countRate = (((totalCount * commentedRate) / 100));
						// condition checking whether the number of commented lines
						// are more than allowed or not
						if (notActiveCount > countRate) {
							// The number 30 passed in the insert below matches the label in the
							// progress and result messages. A failed insert is only logged; it
							// neither stops the loop nor prevents the final commit.
							log.info("Method name: validateRule : totalCount - " + totalCount + " notActiveCount - " + notActiveCount + " countRate - " + countRate);
							// adding such records which are comply the criteria
							// to the rule_violate table
							boolean isSuccess = ApplicationUtility.insertRuleViolations(classId, methodId, Constants.ZERO, lineNumber, 30, Constants.ZERO, 1, mySqlDatabaseName,
									connection);
							if (isSuccess) {
								log.info("Method name: validateRule : Successfully records inserted in rule_violate table for className - " + className + " methodName - " + methodName + " lineNumber - "
										+ lineNumber);
							} else {
								log.info("Method name: validateRule : Failed to insert record in rule_violate table for className - " + className + " methodName - " + methodName + " lineNumber - "
										+ lineNumber);
							}
						}
					}
					// Progress is updated after every row, whether or not a violation was found.
					// The frame stays disabled with the wait cursor while rows remain, and both
					// the success path and the finally block enable it again.
					message = MessageFormat.format(Constants.PARSING_PROGRESS, "Rule 30");
					// Assigning progress bar and messages.
					ApplicationWindow.getProgressBar().setValue(_progress);
					ApplicationWindow.getProgressBarMessage().setText(message);
					ApplicationWindow.getApplicationFrame().setCursor(ApplicationWindow.getWaitCursor());
					ApplicationWindow.getApplicationFrame().setEnabled(false);
				}
				// A single commit per rule: none of this rule's inserts are stored until every
				// method row has been processed without an exception.
				connection.commit();
			}
			// stopping the stop watch
			sw.stop();
			log.info("Method name: validateRule : Time taken to complete full parsing in ClassViolation - " + sw.getTime());
			// Assigning progress bar and messages.
			ApplicationWindow.getProgressBarMessage().setText(Constants.EMPTY);
			ApplicationWindow.getProgressBarMessage().setVisible(false);
			ApplicationWindow.getApplicationFrame().setCursor(ApplicationWindow.getDefaultCursor());
			ApplicationWindow.getApplicationFrame().setEnabled(true);
			message = MessageFormat.format(Constants.PARSING_SUCCESSFULL, "Rule 30");
			// showMessageDialog is modal, so the constructor does not move on to the next check
			// until the user closes this dialog.
			JOptionPane.showMessageDialog(null, message, Constants.WINDOW_TITLE, JOptionPane.INFORMATION_MESSAGE);
		} catch (Exception e) {
			message = MessageFormat.format(Constants.PARSING_UNSUCCESSFULL, "Rule 30");
			JOptionPane.showMessageDialog(null, message, Constants.WINDOW_TITLE, JOptionPane.ERROR_MESSAGE);
			try {
				log.error("Method name: validateRule " + e.getMessage(), e);
				// Undoes every insert this rule made since the previous commit. The error dialog
				// has already been shown, and has been closed by the user, before this rollback
				// runs.
				connection.rollback();
			} catch (final SQLException e1) {
				log.error("Method name: validateRule " + e1.getMessage(), e1);
			}
		} finally {
			sw = null;
			message = null;
			lastMethodName = null;
			mySqlDatabaseName = null;
			className = null;
			extension = null;
			relativePath = null;
			fullFilePath = null;
			currLine = null;
			methodType = null;
			methodName = null;
			// Needed when an exception left a reader open mid-file. On the normal path each reader
			// was already closed after its file, and closing a BufferedReader twice has no further
			// effect.
			if (br != null) {
				try {
					br.close();
				} catch (final IOException e) {
					log.error("Method name: validateRule " + e.getMessage(), e);
				}
				br = null;
			}
			activeListObj = null;
			// Only the result set is handed to cleanup here, so the shared connection stays
			// available for the checks that run after this one.
			ApplicationDBSettings.cleanup(null, null, rsActiveList);

			// Assigning progress bar and messages.
			ApplicationWindow.getProgressBarMessage().setText(Constants.EMPTY);
			ApplicationWindow.getProgressBarMessage().setVisible(false);
			ApplicationWindow.getApplicationFrame().setCursor(ApplicationWindow.getDefaultCursor());
			ApplicationWindow.getApplicationFrame().setEnabled(true);
			// Resetting the bar to 0 and hiding it returns the window to its idle state, ready for
			// the next check to show it again.
			ApplicationWindow.getProgressBar().setValue(0);
			ApplicationWindow.getProgressBar().setVisible(false);
		}
	}

	/**
	 * Method checks in all the execution folder for class which has lines of code is higher than the valid count.
	 * 
	 * @param projName
	 * @param parseLanguage
	 */
	private void validateRuleForLOC(final String projName, final String parseLanguage) {
		String sourceName = null;
		String currLine = null;
		String mySqlDatabaseName = null;
		String extension = null;
		String relativePath = null;
		String fullFilePath = null;
		ResultSetObject activeListObj = null;
		ResultSet rsActiveList = null;
		int sourceId = 0;
		BufferedReader br = null;
		String activeValue = null;
		int activeCount = 0;
		int activeLineCount = 0;
		int _progressCount = 0;
		int _progress = 0;
		String message = null;
		StopWatch sw = null;
		try {
			sw = new StopWatch();
			sw.start();
			log.info("Method name: validateRuleForLOC : Entry in ClassViolation, rule violation parsing started");
			// Assigning progress bar and messages .
			ApplicationWindow.getProgressBar().setVisible(true);
			ApplicationWindow.getProgressBarMessage().setVisible(true);
			// fetching database name of the selected project
			mySqlDatabaseName = ApplicationUtility.getProjectArtifactsValue(projName, parseLanguage, Constants.APP_DATABASE_NAME, ApplicationUtility.getApplicationPropertyValue("sql.MYSQL.driver.master.databaseName"),
					connection);
			// fetching all active files
			activeListObj = ApplicationUtility.getResultSetFromSP(mySqlDatabaseName, connection, DBConstants.SELECT_ACTIVE_FILES, Constants.ZERO);
			if (activeListObj != null) {
				// fetching valid line count of the selected project
				activeValue = ApplicationUtility.getRuleConstraintsValue(Constants.APP_RESOURCE_COMMENTED_COUNT, mySqlDatabaseName, connection);
				if (activeValue != null) {
					// With no constraint value the limit stays 0, so every checked file with at
					// least one active line is reported. A non-numeric value aborts the rule
					// through the catch block.
					activeCount = Integer.valueOf(activeValue);
				}
				rsActiveList = activeListObj.getResultSet();
				// looping result set obtain by models
				while ((rsActiveList != null) && rsActiveList.next()) {
					++_progressCount;
					// The COUNT column serves as the total; for example, row 5 of 20 gives 500 /
					// 20 = 25. Rows whose extension is skipped still advance the bar.
					_progress = ((100 * _progressCount) / rsActiveList.getInt("COUNT"));
					sourceId = rsActiveList.getInt("ID");
					sourceName = rsActiveList.getString("SOURCE_NAME");
					extension = rsActiveList.getString("EXTENSION");
					relativePath = rsActiveList.getString("RELATIVE_PATH");
					// only .cls and .bas files are checked
					if (ApplicationUtility.isValidClassAndBas(extension)) {
						// forming the classes path as per the title of the class
						fullFilePath = relativePath + File.separator + sourceName + Constants.DOT + extension;
						activeLineCount = 0;
						// Unlike the other file checks, every line of the whole file is
						// considered, and lines are passed to isFullActiveLine without trimming.
						br = new BufferedReader(new FileReader(fullFilePath));
						// counting the active lines of the file
						while ((currLine = br.readLine()) != null) {
							if (ApplicationUtility.isFullActiveLine(currLine)) {
								++activeLineCount;
							}
						}
						br.close();
						// condition checking whether the number of line are more than or not
						if (activeLineCount > activeCount) {
							// adding such records which are comply the criteria to the rule_violate table
							final boolean isSuccess = ApplicationUtility.insertRuleViolations(sourceId, Constants.ZERO, Constants.ZERO, Constants.ZERO, 31, activeLineCount, 2, mySqlDatabaseName,
									connection);
							if (isSuccess) {
								log.info("Method name: validateRuleForLOC : Successfully records inserted in rule_violate table for sourceName - " + sourceName + " extension - " + extension + " fullFilePath - " + fullFilePath + " lineNumber - " + activeLineCount);
							} else {
								log.info("Method name: validateRuleForLOC : Failed to insert record in rule_violate table for sourceName - " + sourceName + " extension - " + extension + " fullFilePath - " + fullFilePath + " lineNumber - " + activeLineCount);
							}
						}
					}
					message = MessageFormat.format(Constants.PARSING_PROGRESS, "Rule 31");
					// Assigning progress bar and messages.
					ApplicationWindow.getProgressBar().setValue(_progress);
					ApplicationWindow.getProgressBarMessage().setText(message);
					ApplicationWindow.getApplicationFrame().setCursor(ApplicationWindow.getWaitCursor());
					ApplicationWindow.getApplicationFrame().setEnabled(false);
				}
				// All rule 31 inserts are committed here together; a failure on any file before
				// this point leaves none of them stored.
				connection.commit();
			}
			// stopping the stop watch
			sw.stop();
			log.info("Method name: validateRuleForLOC : Time taken to complete full parsing in ClassViolation - " + sw.getTime());
			// Assigning progress bar and messages.
			ApplicationWindow.getProgressBarMessage().setText(Constants.EMPTY);
			ApplicationWindow.getProgressBarMessage().setVisible(false);
			ApplicationWindow.getApplicationFrame().setCursor(ApplicationWindow.getDefaultCursor());
			ApplicationWindow.getApplicationFrame().setEnabled(true);
			message = MessageFormat.format(Constants.PARSING_SUCCESSFULL, "Rule 31");
			JOptionPane.showMessageDialog(null, message, Constants.WINDOW_TITLE, JOptionPane.INFORMATION_MESSAGE);
		} catch (Exception e) {
			message = MessageFormat.format(Constants.PARSING_UNSUCCESSFULL, "Rule 31");
			JOptionPane.showMessageDialog(null, message, Constants.WINDOW_TITLE, JOptionPane.ERROR_MESSAGE);
			try {
				log.error("Method name: validateRuleForLOC " + e.getMessage(), e);
				connection.rollback();
			} catch (final SQLException e1) {
				log.error("Method name: validateRuleForLOC " + e1.getMessage(), e1);
			}
		} finally {
			sw = null;
			message = null;
			activeValue = null;
			mySqlDatabaseName = null;
			sourceName = null;
			extension = null;
			relativePath = null;
			fullFilePath = null;
			activeListObj = null;
			currLine = null;
			if (br != null) {
				try {
					br.close();
				} catch (final IOException e) {
					log.error("Method name: validateRuleForLOC " + e.getMessage(), e);
				}
				br = null;
			}
			ApplicationDBSettings.cleanup(null, null, rsActiveList);

			// Assigning progress bar and messages .
			ApplicationWindow.getProgressBarMessage().setText(Constants.EMPTY);
			ApplicationWindow.getProgressBarMessage().setVisible(false);
			ApplicationWindow.getApplicationFrame().setCursor(ApplicationWindow.getDefaultCursor());
			ApplicationWindow.getApplicationFrame().setEnabled(true);
			ApplicationWindow.getProgressBar().setValue(0);
			ApplicationWindow.getProgressBar().setVisible(false);
		}
	}

	/**
	 * Method checks in all the files, classes doesnt contains destructor.
	 * 
	 * @param projName
	 * @param parseLanguage
	 */
	private void validateRuleForDestructor(final String projName, final String parseLanguage) {
		String message = null;
		String mySqlDatabaseName = null;
		ResultSetObject activeListObj = null;
		ResultSet rsActiveList = null;
		int classId = 0;
		int _progressCount = 0;
		int _progress = 0;
		StopWatch sw = null;
		try {
			sw = new StopWatch();
			sw.start();
			log.info("Method name: validateRuleForDestructor : Entry in ClassViolation, rule violation parsing started");
			// Assigning progress bar and messages .
			ApplicationWindow.getProgressBar().setVisible(true);
			ApplicationWindow.getProgressBarMessage().setVisible(true);
			// fetching database name of the selected project
			mySqlDatabaseName = ApplicationUtility.getProjectArtifactsValue(projName, parseLanguage, Constants.APP_DATABASE_NAME, ApplicationUtility.getApplicationPropertyValue("sql.MYSQL.driver.master.databaseName"),
					connection);
			// fetching list of class names which doesnt contains destructor
			activeListObj = getMissingDestructorList(mySqlDatabaseName, connection);
			// getMissingDestructorList returns null after logging its own exception. In that case
			// the loop is skipped, the commit runs with nothing to store, and the success dialog
			// is still shown.
			if (activeListObj != null) {
				rsActiveList = activeListObj.getResultSet();
				// looping result set obtain by models
				while ((rsActiveList != null) && rsActiveList.next()) {
					++_progressCount;
					// Every row here leads to exactly one insert attempt, so the bar tracks insert
					// attempts directly, using ROW_COUNT with the same integer truncation as the
					// other checks.
					_progress = ((100 * _progressCount) / rsActiveList.getInt("ROW_COUNT"));
					classId = rsActiveList.getInt("CLASS_ID");
					// adding such records which are comply the criteria to the rule_violate table
					final boolean isSuccess = ApplicationUtility.insertRuleViolations(classId, Constants.ZERO, Constants.ZERO, Constants.ZERO, 10, Constants.ZERO, 3, mySqlDatabaseName,
							connection);
					// A false result is only logged, and the loop continues; that class then has
					// no rule 10 record for this run.
					if (isSuccess) {
						log.info("Method name: validateRuleForDestructor : Successfully records inserted in rule_violate table for classId - " + classId);
					} else {
						log.info("Method name: validateRuleForDestructor : Failed to insert record in rule_violate table for classId - " + classId);
					}
					message = MessageFormat.format(Constants.PARSING_PROGRESS, "Rule 10");
					// Assigning progress bar and messages .
					ApplicationWindow.getProgressBar().setValue(_progress);
					ApplicationWindow.getProgressBarMessage().setText(message);
					ApplicationWindow.getApplicationFrame().setCursor(ApplicationWindow.getWaitCursor());
					ApplicationWindow.getApplicationFrame().setEnabled(false);
				}
				connection.commit();
			}
			// stopping the stop watch
			sw.stop();
			log.info("Method name: validateRuleForDestructor : Time taken to complete full parsing in ClassViolation - " + sw.getTime());
			// Assigning progress bar and messages .
			ApplicationWindow.getProgressBarMessage().setText(Constants.EMPTY);
			ApplicationWindow.getProgressBarMessage().setVisible(false);
			ApplicationWindow.getApplicationFrame().setCursor(ApplicationWindow.getDefaultCursor());
			ApplicationWindow.getApplicationFrame().setEnabled(true);
			message = MessageFormat.format(Constants.PARSING_SUCCESSFULL, "Rule 10");
			JOptionPane.showMessageDialog(null, message, Constants.WINDOW_TITLE, JOptionPane.INFORMATION_MESSAGE);
		} catch (Exception e) {
			message = MessageFormat.format(Constants.PARSING_UNSUCCESSFULL, "Rule 10");
			JOptionPane.showMessageDialog(null, message, Constants.WINDOW_TITLE, JOptionPane.ERROR_MESSAGE);
			try {
				log.error("Method name: validateRuleForDestructor " + e.getMessage(), e);
				connection.rollback();
			} catch (final SQLException e1) {
				log.error("Method name: validateRuleForDestructor " + e1.getMessage(), e1);
			}
		} finally {
			sw = null;
			activeListObj = null;
			mySqlDatabaseName = null;
			ApplicationDBSettings.cleanup(null, null, rsActiveList);

			// Assigning progress bar and messages.
			ApplicationWindow.getProgressBarMessage().setText(Constants.EMPTY);
			ApplicationWindow.getProgressBarMessage().setVisible(false);
			ApplicationWindow.getApplicationFrame().setCursor(ApplicationWindow.getDefaultCursor());
			ApplicationWindow.getApplicationFrame().setEnabled(true);
			ApplicationWindow.getProgressBar().setValue(0);
			ApplicationWindow.getProgressBar().setVisible(false);
		}
	}

	/**
	 * Runs SELECT_CLASS_WITHOUT_DESTRUCTOR with a list holding CLASS_TERMINATE_LABEL,
	 * SOURCE_CLASS, SUB and a fresh ReturnResultSet, in that order. The ResultSetObject created
	 * first is replaced by whatever executeSprocReturnResultSet returns, and any exception makes
	 * the method return null.
	 */
	private ResultSetObject getMissingDestructorList(final String mySqlDatabaseName, final Connection connection) {
		ResultSetObject rsActiveListObj = null;
		ApplicationDBUtility runStoredProcedure = null;
		ArrayList<Object> parameterList = null;
		ReturnResultSet returnResultSet = null;
		try {
			runStoredProcedure = new ApplicationDBUtility();
			returnResultSet = new ReturnResultSet();
			rsActiveListObj = new ResultSetObject();
			parameterList = new ArrayList<>();
			parameterList.add(Constants.CLASS_TERMINATE_LABEL);
			parameterList.add(Constants.SOURCE_CLASS);
			parameterList.add(Constants.SUB);
			parameterList.add(returnResultSet);
			rsActiveListObj = runStoredProcedure.executeSprocReturnResultSet(mySqlDatabaseName, DBConstants.SELECT_CLASS_WITHOUT_DESTRUCTOR, parameterList, connection);
		} catch (final Exception e) {
			log.error("Method name: getMissingDestructorList " + e.getMessage(), e);
			return null;
		} finally {
			parameterList = null;
			runStoredProcedure = null;
			if (returnResultSet != null) {
				try {
					// The ReturnResultSet is closed in finally on both the success and failure
					// paths, after the call has returned; the caller only works with the returned
					// ResultSetObject.
					returnResultSet.close();
				} catch (final SQLException e) {
					log.error("Method name: getMissingDestructorList " + e.getMessage(), e);
				}
				returnResultSet = null;
			}
		}
		return rsActiveListObj;
	}

	/**
	 * Scans every line of each active class file for double-quoted literals. It records a rule 12
	 * violation, with the line number, for each literal that holds an IPv4 or IPv6 address match
	 * or that validateURL accepts.
	 */
	private void validateNetworkResource(final String projName, final String parseLanguage) {
		String message = null;
		String currLine = null;
		String mySqlDatabaseName = null;
		String className = null;
		String relativePath = null;
		String fullFilePath = null;
		String srcExtension = null;
		ResultSetObject activeListObj = null;
		ResultSet rsActiveList = null;
		List<String> quotedList = new ArrayList<>();
		BufferedReader br = null;
		boolean isIPV4Violate = false;
		boolean isIPV6Violate = false;
		boolean isURLViolate = false;
		int lineNo = 0;
		int _classId = 0;
		int _progressCount = 0;
		int _progress = 0;
		StopWatch sw = null;
		try {
			sw = new StopWatch();
			sw.start();
			log.info("Method name: validateNetworkResource : Entry in ClassViolation, rule violation parsing started");
			// Assigning progress bar and messages .
			ApplicationWindow.getProgressBar().setVisible(true);
			ApplicationWindow.getProgressBarMessage().setVisible(true);
			// fetching database name of the selected project
			mySqlDatabaseName = ApplicationUtility.getProjectArtifactsValue(projName, parseLanguage, Constants.APP_DATABASE_NAME, ApplicationUtility.getApplicationPropertyValue("sql.MYSQL.driver.master.databaseName"),
					connection);
			// fetching list of active classes
			activeListObj = ApplicationUtility.getResultSetFromSP(mySqlDatabaseName, connection, DBConstants.SELECT_ACTIVE_CLASSES, Constants.ZERO);
			if (activeListObj != null) {
				rsActiveList = activeListObj.getResultSet();
				// looping result set obtain by models
				while ((rsActiveList != null) && rsActiveList.next()) {
					// lineNo restarts at 0 for each file and is raised before the line is
					// examined, so the first line of a file is reported as 1, blank lines
					// included.
					lineNo = 0;
					isIPV4Violate = false;
					isIPV6Violate = false;
					isURLViolate = false;
					++_progressCount;
					_progress = ((100 * _progressCount) / rsActiveList.getInt("COUNT"));
					_classId = rsActiveList.getInt("ID");
					className = rsActiveList.getString("CLASS_NAME");
					relativePath = rsActiveList.getString("RELATIVE_PATH");
					srcExtension = rsActiveList.getString("EXTENSION");
					// forming the classes path as per the title of the class
					fullFilePath = relativePath + File.separator + className + Constants.DOT + srcExtension;
					br = new BufferedReader(new FileReader(fullFilePath));
					// reading line by line to get all the information about any ip address or url mentioned
					while ((currLine = br.readLine()) != null) {
						currLine = (currLine != null) ? currLine.trim() : currLine;
						++lineNo;
						// Only the text returned by returnActiveLine is searched for quotes; the
						// line number still counts the physical line read from the file.
						currLine = ApplicationUtility.returnActiveLine(currLine);
						if (currLine.contains(Constants.DOUBLE_QUOTES)) {
							quotedList = validateDoubleQuotes(currLine);
							// validateDoubleQuotes returns null when the quote characters are odd
							// in number or when splitting fails, and such lines are skipped
							// without any insert.
							if ((quotedList != null) && !quotedList.isEmpty()) {
								for (int _index = 0; _index < quotedList.size(); ++_index) {
									// The three flags are recomputed for each literal, so a line
									// with two matching literals produces two inserts with the
									// same line number. validateURL also performs two constraint
									// lookups for every literal checked.
									isIPV4Violate = validateIp4(quotedList.get(_index));
									isIPV6Violate = validateIp6(quotedList.get(_index));
									isURLViolate = validateURL(quotedList.get(_index), mySqlDatabaseName);
									// condition checking whether any ip address or url mentioned
									if (isIPV4Violate || isIPV6Violate || isURLViolate) {
										// adding such records which are comply the criteria to the rule_violate table
										final boolean isSuccess = ApplicationUtility.insertRuleViolations(_classId, Constants.ZERO, Constants.ZERO, lineNo, 12, Constants.ZERO, 7, mySqlDatabaseName,
												connection);
										if (isSuccess) {
											log.info("Method name: validateNetworkResource : Successfully records inserted in rule_violate table for classId - " + _classId + " className - " + className + " lineNumber - " + lineNo);
										} else {
											log.info("Method name: validateNetworkResource : Failed to insert record in rule_violate table for classId - " + _classId + " className - " + className + " lineNumber - " + lineNo);
										}
									}
								}
							}
						}
					}
					// Each file is closed before the next row opens a new reader into the same
					// variable; the finally block only closes a reader left open by an exception.
					br.close();
					message = MessageFormat.format(Constants.PARSING_PROGRESS, "Rule 12");
					// Assigning progress bar and messages .
					ApplicationWindow.getProgressBar().setValue(_progress);
					ApplicationWindow.getProgressBarMessage().setText(message);
					ApplicationWindow.getApplicationFrame().setCursor(ApplicationWindow.getWaitCursor());
					ApplicationWindow.getApplicationFrame().setEnabled(false);
				}
				connection.commit();
			}
			// stopping the stop watch
			sw.stop();
			log.info("Method name: validateNetworkResource : Time taken to complete full parsing in ClassViolation - " + sw.getTime());
			// Assigning progress bar and messages .
			ApplicationWindow.getProgressBarMessage().setText(Constants.EMPTY);
			ApplicationWindow.getProgressBarMessage().setVisible(false);
			ApplicationWindow.getApplicationFrame().setCursor(ApplicationWindow.getDefaultCursor());
			ApplicationWindow.getApplicationFrame().setEnabled(true);
			message = MessageFormat.format(Constants.PARSING_SUCCESSFULL, "Rule 12");
			JOptionPane.showMessageDialog(null, message, Constants.WINDOW_TITLE, JOptionPane.INFORMATION_MESSAGE);
		} catch (Exception e) {
			message = MessageFormat.format(Constants.PARSING_UNSUCCESSFULL, "Rule 12");
			JOptionPane.showMessageDialog(null, message, Constants.WINDOW_TITLE, JOptionPane.ERROR_MESSAGE);
			try {
				log.error("Method name: validateNetworkResource " + e.getMessage(), e);
				connection.rollback();
			} catch (final SQLException e1) {
				log.error("Method name: validateNetworkResource " + e1.getMessage(), e1);
			}
		} finally {
			quotedList = null;
			sw = null;
			activeListObj = null;
			message = null;
			mySqlDatabaseName = null;
			className = null;
			relativePath = null;
			srcExtension = null;
			fullFilePath = null;
			currLine = null;
			if (br != null) {
				try {
					br.close();
				} catch (final IOException e) {
					log.error("Method name: validateNetworkResource " + e.getMessage(), e);
				}
				br = null;
			}
			ApplicationDBSettings.cleanup(connection, null, rsActiveList);
			// Assigning progress bar and messages.
			ApplicationWindow.getProgressBarMessage().setText(Constants.EMPTY);
			ApplicationWindow.getProgressBarMessage().setVisible(false);
			ApplicationWindow.getApplicationFrame().setCursor(ApplicationWindow.getDefaultCursor());
			ApplicationWindow.getApplicationFrame().setEnabled(true);
			ApplicationWindow.getProgressBar().setValue(0);
			ApplicationWindow.getProgressBar().setVisible(false);
		}
	}

	/**
	 * Method checks the total no of occurrence of the double quote present if the total count are the odd then the method gets exited otherwise returns the complete string present between 2 nearest double quotes.
	 * 
	 * @param currLine
	 * @return
	 */
	private List<String> validateDoubleQuotes(final String currLine) {
		List<Integer> tokenList = null;
		try {
			tokenList = new ArrayList<>();
			final List<String> currLineList = new ArrayList<>();
			// looping the current line to see the total no of double quotes encountered if odd then exit from the function
			for (int _index = 0; _index < currLine.length(); _index++) {
				final char character = currLine.charAt(_index);
				if (character == '"') {
					tokenList.add(_index);
				}
			}
			// For example, a line with three quote characters yields null here, and the caller
			// then skips that line.
			if ((tokenList.size() % 2) != 0) {
				return null;
			}
			// collecting the text between each pair of double quotes
			for (int _index = 0; _index < tokenList.size(); _index += 2) {
				// Quotes at 4, 9, 12 and 15 give substring(5, 9) and substring(13, 15). Two
				// adjacent quotes at 3 and 4 give substring(4, 4), an empty string that is still
				// checked.
				currLineList.add(currLine.substring(tokenList.get(_index) + 1, tokenList.get(_index + 1)));
			}
			return currLineList;
		} catch (final Exception e) {
			log.error("Method name: validateDoubleQuotes " + e.getMessage(), e);
			return null;
		} finally {
			tokenList = null;
		}
	}

	/**
	 * This Java function checks whether the string submitted to it contains an IP4 address.
	 * 
	 * @param currLine
	 * @return
	 */
	private boolean validateIp4(final String currLine) {
		Pattern validIP4pattern = null;
		try {
			validIP4pattern = Pattern.compile(Constants.IPV4PATTERN, Pattern.CASE_INSENSITIVE);
			final Matcher matcher = validIP4pattern.matcher(currLine);
			if (matcher.find()) {
				return true;
			} else {
				return false;
			}
		} catch (final Exception e) {
			log.error("Method name: validateIp4 " + e.getMessage(), e);
			return false;
		} finally {
			validIP4pattern = null;
		}
	}

	/**
	 * This Java function checks whether the string submitted to it contains an IP6 address.
	 * 
	 * @param currLine
	 * @return
	 */
	private boolean validateIp6(final String currLine) {
		Pattern validIP6pattern = null;
		try {
			validIP6pattern = Pattern.compile(Constants.IPV6PATTERN, Pattern.CASE_INSENSITIVE);
			final Matcher matcher = validIP6pattern.matcher(currLine);
			if (matcher.find()) {
				return true;
			} else {
				return false;
			}
		} catch (final Exception e) {
			log.error("Method name: validateIp6 " + e.getMessage(), e);
			return false;
		} finally {
			validIP6pattern = null;
		}
	}

	/**
	 * method validate url present in possible url start.
	 * 
	 * @param currLine
	 * @param mySqlDatabaseName
	 * @return
	 */
	private boolean validateURL(String currLine, final String mySqlDatabaseName) {
		boolean isValid = false;
		UrlValidator urlValidator = null;
		String domains = null;
		String protocols = null;
		try {
			// fetch url domain list
			domains = ApplicationUtility.getRuleConstraintsValue(Constants.APP_RESOURCE_URL_DOMAIN, mySqlDatabaseName, connection);
			// fetch url protocol list
			protocols = ApplicationUtility.getRuleConstraintsValue(Constants.APP_RESOURCE_URL_PROTOCOL, mySqlDatabaseName, connection);
			currLine = currLine.trim();
			if (domains != null) {
				// Each comma-separated entry is trimmed and placed into the regex as is, so
				// metacharacters in an entry keep their regex meaning; for example, a dot matches
				// any character. String.matches must cover the whole literal, which is why three
				// shapes built from LIKE_REGX and SPECIAL_CHAR_LIMITED_REGX are tried.
				final String[] tempList = domains.split(Constants.COMMA);
				for (int _index = 0; _index < tempList.length; ++_index) {
					if (currLine.matches(Constants.LIKE_REGX + tempList[_index].trim()) || currLine.matches(Constants.LIKE_REGX + tempList[_index].trim() + Constants.SPECIAL_CHAR_LIMITED_REGX) || currLine.matches(Constants.LIKE_REGX + tempList[_index].trim() + Constants.SPECIAL_CHAR_LIMITED_REGX + Constants.LIKE_REGX)) {
						isValid = true;
						break;
					}
				}
			}
			// The protocol list is checked even after a domain matched; it can only set isValid to
			// true, never reset it.
			if (protocols != null) {
				final String[] tempList = protocols.split(Constants.COMMA);
				for (int _index = 0; _index < tempList.length; ++_index) {
					if (currLine.matches(Constants.LIKE_REGX + tempList[_index].trim()) || currLine.matches(Constants.LIKE_REGX + tempList[_index].trim() + Constants.SPECIAL_CHAR_LIMITED_REGX) || currLine.matches(Constants.LIKE_REGX + tempList[_index].trim() + Constants.SPECIAL_CHAR_LIMITED_REGX + Constants.LIKE_REGX)) {
						isValid = true;
						break;
					}
				}
			}
			// A UrlValidator built without arguments accepts only the http, https and ftp schemes,
			// so other schemes count only through the configured protocol list. When both lists
			// are null, the result rests on the validator alone.
			urlValidator = new UrlValidator();
			if (urlValidator.isValid(currLine) || isValid) {
				return true;
			} else {
				return false;
			}
		} catch (final Exception e) {
			log.error("Method name: validateURL " + e.getMessage(), e);
			return false;
		} finally {
			urlValidator = null;
			domains = null;
			protocols = null;
		}
	}

}
