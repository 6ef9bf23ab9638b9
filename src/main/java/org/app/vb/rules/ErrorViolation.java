/*
 * Finds methods whose error-handling or finally section is empty, and methods that make database
 * calls without an error-handling section, and records them as rule violations. The constructor
 * opens one connection with auto-commit off and runs validateRule. validateRule reads method rows
 * from a stored procedure and, for each row, calls validateEmptyBlock, which rereads that method's
 * source file and inserts any violations through the same connection. All inserts are committed
 * together once the loop ends, or rolled back if validateRule fails. The progress bar and
 * application frame are updated for each row and reset in the finally block.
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
 * This class is used to retrieve the information about rule violations which happen within a method which is related to
 * Catch and Finally blocks
 * 
 */
public class ErrorViolation
{
	/** The log. */
	private static final Logger log = Logger.getLogger(ErrorViolation.class);

	/** The connection. */
	private Connection connection;

	/**
	 * Instantiates a new error violation and validate parse information
	 * @param projName  the project name
	 * @param parseLang the parse language 
	 */
	public ErrorViolation(String projName, String parseLang)
	{
		// A failure while getting the connection or turning off auto-commit is only logged;
		// validateRule then never runs, so no dialog is shown.
		try
		{
			connection = ApplicationDBSettings.getConnection();
			// With auto-commit off, every row that validateEmptyBlock inserts for the project is
			// committed in one step at the end of validateRule, or rolled back together.
			connection.setAutoCommit(false);
			validateRule(projName, parseLang);
		}
		catch (SQLException e)
		{
			log.error("Method name: ErrorViolation " + e.getMessage(), e);
		}
		catch (Exception e)
		{
			log.error("Method name: ErrorViolation " + e.getMessage(), e);
		}
	}

	/**
	 * This method is to retrieve parse information from MySql database and then call the related method to insert rule
	 * violation data
	 * @param projName    the project name
	 * @param parseLang   the parse language
	 */
	private void validateRule(String projName, String parseLang)
	{
		// Declared before the try so the finally block can pass it to cleanup even when an
		// exception stops the loop.
		ResultSet rsActiveList = null;
		int _progressCount = 0;
		int _progress = 0;
		String message;

		try
		{
			//Method execution time
			StopWatch sw = new StopWatch();
			sw.start();
			log.info("Method name: validateRule : Entry in ErrorViolation, rule violation parsing started");
			ApplicationWindow.getProgressBar().setVisible(true);
			ApplicationWindow.getProgressBarMessage().setVisible(true);

			//Get database name, falling back to the one in the application property file
			String mySqlDatabaseName = ApplicationUtility.getProjectArtifactsValue(projName, parseLang, Constants.APP_DATABASE_NAME,
					ApplicationUtility.getApplicationPropertyValue("sql.MYSQL.driver.master.databaseName"), connection);

			// Each returned row describes one method: its class, name, type, access specifier,
			// start line and source location. It also carries ROW_COUNT, which is used as the
			// progress total.
			ResultSetObject activeListObj = ApplicationUtility.getResultSetFromSP(mySqlDatabaseName, connection,
					DBConstants.SELECT_METHOD_DETAILS, Constants.ZERO);

			if (activeListObj != null)
			{
				rsActiveList = activeListObj.getResultSet();

				// If the object holds no result set, the loop is skipped and the commit below
				// still runs.
				while (rsActiveList != null && rsActiveList.next())
				{
					_progressCount++;
					// Integer percentage of rows done; for example, the 3rd row of 8 gives 300 / 8
					// = 37. A ROW_COUNT of zero throws ArithmeticException, which goes to the
					// catch below and rolls back.
					_progress = (100 * _progressCount) / rsActiveList.getInt("ROW_COUNT");

					int _classId = rsActiveList.getInt("CLASS_ID");
					String _classname = rsActiveList.getString("CLASS_NAME");
					int _methodId = rsActiveList.getInt("METHOD_ID");
					String _methodName = rsActiveList.getString("METHOD_NAME");
					String _sourcePath = rsActiveList.getString("RELATIVE_PATH");
					String _sourceExtension = rsActiveList.getString("EXTENSION");
					String _methodType = rsActiveList.getString("METHOD_TYPE_DETAILS");
					String _accessSpecifier = rsActiveList.getString("ACCESS_SPECIFIER_TYPE");
					String _methodReturnType = rsActiveList.getString("METHOD_RETURN_TYPE");
					int _lineNo = rsActiveList.getInt("LINE_NO");

					// The path is joined from the relative path, the platform separator, the class
					// name, the DOT constant and the extension. It is used to reopen the method's
					// source file.
					String readFilePath = _sourcePath + File.separator + _classname + Constants.DOT + _sourceExtension;

					log.info("Method name: validateRule : classname - " + _classname + " methodName - " + _methodName + " methodType - " + _methodType
							+ " accessSpecifier - " + _accessSpecifier + " methodReturnType - " + _methodReturnType + " lineNo - " + _lineNo
							+ " readFilePath - " + readFilePath);

					//Validate empty blocks
					validateEmptyBlock(_classId, _methodId, _methodName, _methodType, _accessSpecifier, _methodReturnType, _lineNo,
							readFilePath, mySqlDatabaseName, connection);

					// After each method the bar shows the percentage, and the frame stays disabled
					// with the wait cursor so the user cannot act during the scan.
					String message1 = MessageFormat.format(Constants.PARSING_PROGRESS, "Rule 1 and Rule 2");
					ApplicationWindow.getProgressBar().setValue(_progress);
					ApplicationWindow.getProgressBarMessage().setText(message1);
					ApplicationWindow.getApplicationFrame().setCursor(ApplicationWindow.getWaitCursor());
					ApplicationWindow.getApplicationFrame().setEnabled(false);
				}
				// This is the single commit for every violation inserted during this pass.
				connection.commit();
			}

			// The success dialog is reached only if nothing above threw; validateEmptyBlock
			// swallows its own errors, so a failed file still counts as success here.
			sw.stop();
			log.info("Method name: validateRule : Time taken to complete full parsing in ErrorViolation - " + sw.getTime());
			ApplicationWindow.getProgressBarMessage().setText(Constants.EMPTY);
			ApplicationWindow.getProgressBarMessage().setVisible(false);
			ApplicationWindow.getApplicationFrame().setCursor(ApplicationWindow.getDefaultCursor());
			ApplicationWindow.getApplicationFrame().setEnabled(true);

			String message1 = MessageFormat.format(Constants.PARSING_SUCCESSFULL, "Rule 1 and Rule 2");
			JOptionPane.showMessageDialog(null, message1, Constants.WINDOW_TITLE, JOptionPane.INFORMATION_MESSAGE);
		}
		catch (Exception exception)
		{
			// Failures that reach this point come from the query, the row reads or the UI calls.
			// Everything inserted so far in the pass is rolled back.
			message = MessageFormat.format(Constants.PARSING_UNSUCCESSFULL, "Rule 1 and Rule 2");
			JOptionPane.showMessageDialog(null, message, Constants.WINDOW_TITLE, JOptionPane.ERROR_MESSAGE);
			try
			{
				log.error("Method name: validateRule " + exception.getMessage(), exception);
				connection.rollback();
			}
			catch (SQLException e)
			{
				log.error("Method name: validateRule " + e.getMessage(), e);
			}
		}
		finally
		{
			message = null;

			// The connection is handed to cleanup together with the result set. The UI reset
			// repeats here so the frame is re-enabled and the bar hidden even after a failure.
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
	 * This method is to find the violations like 1) Empty catch or finally block 2) DB execution calls in a method
	 * without a proper error handling block
	 * @param classId                     - class id for particular class in project
	 * @param methodId                    - methodId for particular method in project
	 * @param methodName                  - name of the method
	 * @param methodType                  - type of the method
	 * @param accessSpecifier             - access specifier type such as public, private
	 * @param methodReturnType            - method return type
	 * @param lineNo                      - line starting number from where the method has started
	 * @param readFilePath                - source file path
	 * @param mySqlDatabaseName           - database name
	 * @param connection                  - sql connection object
	 */
	private void validateEmptyBlock(int classId, int methodId, String methodName, String methodType, String accessSpecifier, String methodReturnType,
			int lineNo, String readFilePath, String mySqlDatabaseName, Connection connection)
	{
		// Declared outside the try so the finally block can close the file on any path.
		BufferedReader br = null;
		boolean isMethod = false;
		boolean isCatchLabel = false;
		boolean isFinallyLabel = false;

		try
		{
			List<String> violateCatchList = new ArrayList<String>();
			List<String> violateFinallyList = new ArrayList<String>();

			if (methodReturnType != null && methodReturnType.equals(Constants.VOID))
			{
				methodReturnType = Constants.EMPTY;
			}

			if (readFilePath != null)
			{
				isMethod = false;
				isCatchLabel = false;
				isFinallyLabel = false;

				// Both flags start at N and the label starts empty. A label exists only after a
				// goto line has been seen inside the method.
				String gotoErrorLabel = Constants.EMPTY;
				String violateCatchBlock = Constants.N;
				String violateDbError = Constants.N;
				String violateFinallyBlock = Constants.N;
				int totalCount = 0;

				String currLine;
				// The file is read from its start for every method; reading stops at that method's
				// end line.
				br = new BufferedReader(new FileReader(readFilePath));

				while ((currLine = br.readLine()) != null)
				{
					// Lines that isFullActiveLine rejects are skipped before any matching is done.
					if (!ApplicationUtility.isFullActiveLine(currLine))
					{
						continue;
					}

					currLine = ApplicationUtility.returnActiveLine(currLine);

					//Remove leading and trailing blank space
					currLine = (currLine != null) ? currLine.trim() : currLine;

					// The method header is a line that contains the name, type and access
					// specifier as substrings. It sets isMethod for the rest of the scan and is
					// skipped, so it never enters the lists or the DB-call count.
					if (currLine.contains(methodName) && currLine.contains(methodType) && currLine.contains(accessSpecifier))
					{
						isMethod = true;

						if (methodType != null && methodType.contains(Constants.PROPERTY))
						{
							// A type containing PROPERTY is cut down to PROPERTY so that the
							// END_FUNCTION + blank + methodType test can match the method's end
							// line.
							methodType = Constants.PROPERTY;
						}
						continue;
					}
					else if (!isMethod)
					{
						// Lines before the header are ignored.
						continue;
					}

					if (currLine.contains(Constants.GOTO_ERROR_LABEL))
					{
						// The label is the text after the last goto marker, trimmed. A trailing
						// colon is then removed from both the label and the current line.
						gotoErrorLabel = currLine.substring(currLine.lastIndexOf(Constants.GOTO_ERROR_LABEL));
						gotoErrorLabel = gotoErrorLabel.replace(Constants.GOTO_ERROR_LABEL, Constants.EMPTY).trim();

						if (gotoErrorLabel != null && gotoErrorLabel.contains(Constants.COLON))
						{
							gotoErrorLabel = gotoErrorLabel.replace(Constants.COLON, Constants.EMPTY);
							currLine = currLine.replace(Constants.COLON, Constants.EMPTY);
						}
					}

					// This line defines the label. Collection of catch lines starts here and
					// continues until a finally label is reached. Without a goto line there is no
					// label, and a colon alone starts nothing.
					if (gotoErrorLabel != null && !gotoErrorLabel.isEmpty() && currLine.contains(gotoErrorLabel + Constants.COLON))
					{
						isCatchLabel = true;
					}

					// String.matches tests the whole line, so this accepts only FINALLY + COLON on
					// its own, or FINALLY + COLON followed by whatever LIKE_REGX allows.
					if (currLine.matches(Constants.FINALLY + Constants.COLON) || currLine.matches(Constants.FINALLY + Constants.COLON + Constants.LIKE_REGX))
					{
						isFinallyLabel = true;
					}

					// Every DB execution call after the header is counted, including calls inside
					// the catch or finally sections.
					if (ApplicationUtility.isDbExecutionCall(currLine))
					{
						totalCount++;
					}

					// While in the catch section, every line is collected except the end line and
					// the finally label.
					if (isCatchLabel
							&& (!currLine.contains(Constants.END_FUNCTION + Constants.BLANK_SPACE + methodType) && !currLine
									.contains(Constants.FINALLY + Constants.COLON)))
					{
						violateCatchList.add(currLine);
					}

					// From the finally label onward, every line, including the label line itself,
					// goes to the finally list, and catch collection stops.
					if (isFinallyLabel && !currLine.contains(Constants.END_FUNCTION + Constants.BLANK_SPACE + methodType))
					{
						violateFinallyList.add(currLine);
						isCatchLabel = false;
					}

					// Stopping at the end line keeps the scan from running into the methods that
					// follow.
					if (currLine.contains(Constants.END_FUNCTION + Constants.BLANK_SPACE + methodType))
					{
						break;
					}
				}

				if (violateCatchList != null && violateCatchList.size() > 0)
				{
					// The list is walked in order and each entry can overwrite the flags, so the
					// last deciding entry wins. For example, [label:] alone ends as Y, while
					// [label:, x = 1] ends as N. The label is used as a regex here.
					for (int _index = 0; _index < violateCatchList.size(); _index++)
					{
						if (violateCatchList != null && violateCatchList.get(_index).equals(Constants.EMPTY))
						{
							// Stepping the index back after removal makes sure the entry that
							// shifts into this slot is still checked.
							violateCatchList.remove(_index--);
						}
						else if (violateCatchList.get(_index).matches(gotoErrorLabel + Constants.COLON) == false)
						{
							if (violateCatchList.get(_index).matches(gotoErrorLabel + Constants.COLON) == false)
							{
								violateCatchBlock = Constants.N;
								violateDbError = Constants.N;
							}
						}
						else if (violateCatchList
								.get(_index)
								.replace(gotoErrorLabel + Constants.COLON, Constants.EMPTY).isEmpty())
						{
							// An empty catch section is rule 1. If the method also contains DB
							// calls, it is rule 2 as well.
							violateCatchBlock = Constants.Y;
							if (totalCount > 0)
							{
								violateDbError = Constants.Y;
							}
						}
					}
				}

				if (violateFinallyList != null && violateFinallyList.size() > 0)
				{
					// Same evaluation for the finally list: [finally:] alone gives Y, and any
					// later non-empty line resets it to N.
					for (int _index = 0; _index < violateFinallyList.size(); _index++)
					{
						if (violateFinallyList != null && violateFinallyList.get(_index).equals(Constants.EMPTY))
						{
							violateFinallyList.remove(_index--);
						}
						else if (violateFinallyList.get(_index).matches(Constants.FINALLY + Constants.COLON) == false)
						{
							violateFinallyBlock = Constants.N;
						}
						else if (violateFinallyList
								.get(_index)
								.replace(Constants.FINALLY + Constants.COLON, Constants.EMPTY).isEmpty())
						{
							violateFinallyBlock = Constants.Y;
						}
					}
				}

				// No catch lines at all, yet DB calls are present, means the calls have no
				// error-handling section, so rule 2 applies.
				if (violateCatchList.size() == 0 && totalCount > 0)
				{
					violateDbError = Constants.Y;
				}

				//if catch or finally block are violating then insert into MySQL
				if (violateCatchBlock.equals(Constants.Y) || violateFinallyBlock.equals(Constants.Y))
				{
					// Either an empty catch or an empty finally section produces one record. It
					// passes 1 in the position where the DB-error record below passes 2, matching
					// the "Rule 1 and Rule 2" progress text.
					boolean isSuccess = ApplicationUtility.insertRuleViolations(classId, methodId, Constants.ZERO, lineNo, 1, Constants.ZERO, 1,
							mySqlDatabaseName, connection);
					// A failed insert is only logged; it does not abort the method or the pass.
					if (isSuccess)
					{
						log.info("Method name: validateEmptyBlock : Successfully records inserted in rule_violate table for classId - " + classId
								+ " methodId - " + methodId + " lineNumber - " + lineNo + " violateCatchBlock - " + violateCatchBlock
								+ " violateFinallyBlock - " + violateFinallyBlock);
					}
					else
					{
						log.info("Method name: validateEmptyBlock : Failed to insert record in rule_violate table for classId - " + classId
								+ " methodId - " + methodId + " lineNumber - " + lineNo + " violateCatchBlock - " + violateCatchBlock
								+ " violateFinallyBlock - " + violateFinallyBlock);
					}
				}

				// Recorded independently of rule 1, so one method can produce both records.
				if (violateDbError.equals(Constants.Y))
				{
					boolean isSuccess = ApplicationUtility.insertRuleViolations(classId, methodId, Constants.ZERO, lineNo, 2, Constants.ZERO, 1,
							mySqlDatabaseName, connection);
					if (isSuccess)
					{
						log.info("Method name: validateEmptyBlock : Successfully records inserted in rule_violate table for classId - " + classId
								+ " methodId - " + methodId + " lineNumber - " + lineNo + " violateDbError - " + violateDbError);
					}
					else
					{
						log.info("Method name: validateEmptyBlock : Failed to insert record in rule_violate table for classId - " + classId
								+ " methodId - " + methodId + " lineNumber - " + lineNo + " violateDbError - " + violateDbError);
					}
				}
			}
		}
		catch (Exception exception)
		{
			// Errors here, such as an unreadable file, are logged and swallowed. validateRule then
			// moves on to the next method and still commits.
			log.error("Method name: validateEmptyBlock " + exception.getMessage(), exception);
		}
		finally
		{
			if (br != null)
			{
				try
				{
					br.close();
				}
				catch (IOException e)
				{
					log.error("Method name: validateEmptyBlock - " + e.getMessage(), e);
				}
				br = null;
			}
		}
	}

}
