package org.app.vb.parser;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Stack;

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
 * The Class VariableReferenceParser.
 */
public class VariableReferenceParser extends Thread {

	/** The Constant log. */
	private static final Logger log = Logger.getLogger(VariableReferenceParser.class);

	/** The Connection object for database access. */
	private Connection connection;

	private String projName;

	private String parseLanguage;

	/**
	 * Instantiates a new variable reference parser.
	 *
	 */
	public VariableReferenceParser(String projectName, String parseLang) {
		// Failures here are only logged and the instance is still created. Because the field
		// assignments follow the connection calls, projName and parseLanguage stay null if
		// getConnection or setAutoCommit throws.
		try {
			connection = ApplicationDBSettings.getConnection();
			// All reference inserts of one run share a single transaction. They are committed
			// together after the last variable, or rolled back together when run fails.
			connection.setAutoCommit(false);
			projName = projectName;
			parseLanguage = parseLang;
		} catch (SQLException e) {
			log.error("Method name: VariableReferenceParser " + e.getMessage(), e);
		} catch (Exception e) {
			log.error("Method name: VariableReferenceParser " + e.getMessage(), e);
		}
	}

	/**
	 * Runs the whole pass on this thread. It loads every variable, finds its references according
	 * to its scope, inserts them and reports the outcome in a dialog. The progress bar and frame
	 * are restored in finally whatever happens.
	 */
	@Override
	public void run() {
		// List of variable details
		ResultSetObject variableListObj;
		ResultSet rsVariableList = null;
		int variableId;
		String variableName;
		String variableType;
		String variableScope;
		String accessSpecifier;
		int variableLineNo;
		String methodName;
		String methodType;
		int classId = 0;
		String className;
		String relativePath;
		String srcExtension;
		String[] referenceValues;
		ArrayList<String[]> referenceList;
		String mySqlDatabaseName;
		StopWatch sw;
		int _progressCount = 0;
		int _progress = 0;
		int rowCount = 0;
		String message;

		try {
			// show progress bar on start of parser
			ApplicationWindow.getProgressBar().setVisible(true);
			ApplicationWindow.getProgressBarMessage().setVisible(true);
			// initialize stop watch to calculate time taken
			sw = new StopWatch();
			sw.start();

			referenceList = new ArrayList<String[]>();

			mySqlDatabaseName = ApplicationUtility.getProjectArtifactsValue(projName, parseLanguage,
					Constants.APP_DATABASE_NAME,
					ApplicationUtility.getApplicationPropertyValue("sql.MYSQL.driver.master.databaseName"), connection);
			// fetches all variable details information
			variableListObj = ApplicationUtility.getResultSetFromSP(mySqlDatabaseName, connection,
					DBConstants.SELECT_VARIABLE_DETAILS, Constants.ZERO);

			log.info("Method name: run : Entry in variable reference parser");

			if (variableListObj != null) {
				rsVariableList = variableListObj.getResultSet();
				// iterator for each variable detail
				while (rsVariableList != null && rsVariableList.next()) {
					// ROW_COUNT is read again on every row and used as the divisor for the
					// percentage below.
					rowCount = rsVariableList.getInt("ROW_COUNT");
					// fetches variable detail information
					variableId = rsVariableList.getInt("VARIABLE_ID");
					variableName = rsVariableList.getString("VARIABLE_NAME");
					variableType = rsVariableList.getString("VARIABLE_TYPE");
					variableScope = rsVariableList.getString("SCOPE");
					accessSpecifier = rsVariableList.getString("ACCESS_SPECIFIER_TYPE");
					variableLineNo = rsVariableList.getInt("LINE_NO");
					methodName = rsVariableList.getString("METHOD_NAME");
					methodType = rsVariableList.getString("METHOD_TYPE");
					classId = rsVariableList.getInt("CLASS_ID");
					className = rsVariableList.getString("CLASS_NAME");
					relativePath = rsVariableList.getString("RELATIVE_PATH");
					srcExtension = rsVariableList.getString("EXTENSION");

					_progressCount++;
					// Multiplying before dividing keeps the integer percentage. Row 3 of 8 gives
					// 300 / 8 = 37, whereas 3 / 8 * 100 would give 0.
					_progress = (100 * _progressCount) / rowCount;
					// fetches list of references for a variable
					referenceList = getReferenceList(variableName, variableScope, accessSpecifier, variableType,
							classId, className, relativePath, srcExtension, methodName, methodType, variableLineNo,
							mySqlDatabaseName);

					// A null list means the lookup for this variable failed and was logged; the
					// variable is skipped and the loop goes on.
					if (referenceList != null) {
						// iterator for each variable reference
						for (String[] referenceIterator : referenceList) {
							referenceValues = referenceIterator;
							log.info("Method name: run : Class Name: " + className + " Used variable Name: "
									+ variableName + " Reference Class Name: " + referenceValues[0]
									+ " Reference Method Name: " + referenceValues[1] + " Reference Method Type: "
									+ referenceValues[2] + " Reference LineNo: " + referenceValues[3]);

							// store variable reference information in the
							// respective tables
							boolean isSuccess = insertReferenceDetails(referenceValues, variableId, mySqlDatabaseName);
							// A failed insert is only logged. insertReferenceDetails swallows its
							// exception, so it never reaches the catch below and never causes a
							// rollback.
							if (isSuccess) {
								log.info(
										"Method name: run : Successfully records inserted in variable_reference_info table");
							} else {
								log.info("Method name: run : Failed to insert record in variable_reference_info table");
							}
						}
					}

					// display progress value on progress bar
					message = MessageFormat.format(Constants.PARSING_PROGRESS, "variable reference");
					ApplicationWindow.getProgressBar().setValue(_progress);
					ApplicationWindow.getProgressBarMessage().setText(message);
					ApplicationWindow.getApplicationFrame().setCursor(ApplicationWindow.getWaitCursor());
					// Re-applied on every row; the frame stays disabled until the reset at the end
					// of run.
					ApplicationWindow.getApplicationFrame().setEnabled(false);

				}
				// Reached only when a variable list was returned; with none there is nothing to
				// commit.
				connection.commit();
			}
			sw.stop();
			log.info("Method name: run : Time taken to insert records in variable_reference_info table : "
					+ sw.getTime());
			ApplicationWindow.getProgressBarMessage().setText(Constants.EMPTY);
			ApplicationWindow.getProgressBarMessage().setVisible(false);
			ApplicationWindow.getApplicationFrame().setCursor(ApplicationWindow.getDefaultCursor());
			ApplicationWindow.getApplicationFrame().setEnabled(true);
			message = MessageFormat.format(Constants.PARSING_SUCCESSFULL, "Variable reference");
			// Also shown when no variable list was returned, since that path raises no exception.
			JOptionPane.showMessageDialog(null, message, Constants.WINDOW_TITLE, JOptionPane.INFORMATION_MESSAGE);
		} catch (Exception e) {
			try {
				message = MessageFormat.format(Constants.PARSING_UNSUCCESSFULL, "Variable reference");
				JOptionPane.showMessageDialog(null, message, Constants.WINDOW_TITLE, JOptionPane.ERROR_MESSAGE);
				// Discards every reference inserted by this run, not only those of the failing
				// variable.
				connection.rollback();
				log.error("Method name: run " + e.getMessage(), e);
			} catch (SQLException e1) {
				log.error("Method name: run " + e1.getMessage(), e1);
			}
		} finally {
			// hide progress bar
			ApplicationWindow.getProgressBarMessage().setText(Constants.EMPTY);
			// Repeats the reset done at the end of the try, so the window is usable again after a
			// failure too.
			ApplicationWindow.getProgressBarMessage().setVisible(false);
			ApplicationWindow.getApplicationFrame().setCursor(ApplicationWindow.getDefaultCursor());
			ApplicationWindow.getApplicationFrame().setEnabled(true);
			ApplicationWindow.getProgressBar().setValue(0);
			ApplicationWindow.getProgressBar().setVisible(false);

			sw = null;
			className = null;
			relativePath = null;
			methodName = null;
			methodType = null;
			message = null;
			accessSpecifier = null;
			variableScope = null;
			variableName = null;
			variableType = null;
			methodName = null;
			methodType = null;
			referenceValues = null;

			variableListObj = null;
			referenceList = null;

			mySqlDatabaseName = null;

			// The statement argument is null because only the variable list result set was opened
			// here.
			ApplicationDBSettings.cleanup(connection, null, rsVariableList);
		}
	}

	/**
	 * Gets the reference list.
	 *
	 * @param variableName
	 *            the variable name
	 * @param variableScope
	 *            the variable scope
	 * @param accessSpecifier
	 *            the access specifier
	 * @param currDBName
	 *            the current database name
	 * @return the reference list
	 */
	private ArrayList<String[]> getReferenceList(String variableName, final String variableScope,
			final String accessSpecifier, final String variableType, final int classId, final String className,
			final String relativePath, final String srcExtension, final String methodName, final String methodType,
			final int variableLineNo, final String currDBName) {
		// Dispatches on scope. LOCAL and PARAMETERIZED search the declaring method, and MODULE
		// searches the declaring file. GLOBAL searches the declaring file first and then every
		// other active class, appending to the same list. Any other scope yields an empty list,
		// and an exception, including one from a null scope, yields null.
		ArrayList<String[]> referenceList = null;

		try {
			referenceList = new ArrayList<String[]>();

			// current scope is local or parameterized
			if (variableScope.equals(Constants.LOCAL) || variableScope.equals(Constants.PARAMETERIZED)) {
				referenceList = getLocalReference(referenceList, variableName, classId, className, relativePath,
						srcExtension, methodName, methodType, variableLineNo);
			} else if (variableScope.equals(Constants.MODULE)) {
				referenceList = getModuleReference(referenceList, variableName, classId, className, relativePath,
						srcExtension, methodName, methodType, variableLineNo, currDBName);
			} else if (variableScope.equals(Constants.GLOBAL)) {
				referenceList = getModuleReference(referenceList, variableName, classId, className, relativePath,
						srcExtension, methodName, methodType, variableLineNo, currDBName);

				// Receives the list already filled by the module pass, so a global variable's
				// references in its own file come first.
				referenceList = getGlobalReference(referenceList, variableName, classId, className, relativePath,
						srcExtension, methodName, methodType, variableLineNo, currDBName);
			}

		} catch (Exception e) {
			log.error("Method name: getReferenceList " + e.getMessage(), e);
			referenceList = null;
		}
		return referenceList;
	}

	/**
	 * Gets the local reference.
	 *
	 * @param referenceList
	 *            the reference list
	 * @param variableName
	 *            the variable name
	 * @param classId
	 *            the current class id
	 * @param className
	 *            the class name
	 * @param relativePath
	 *            the folder path
	 * @param srcExtension
	 *            the src extension
	 * @param methodName
	 *            the method name
	 * @param methodType
	 *            the method type
	 * @param variableLineNo
	 *            the variable line no
	 * @return the local reference
	 */
	private ArrayList<String[]> getLocalReference(ArrayList<String[]> referenceList, final String variableName,
			final int classId, final String className, final String relativePath, final String srcExtension,
			final String methodName, final String methodType, final int variableLineNo) {
		// Searches only the declaring file, and only lines inside the method whose name and type
		// equal methodName and methodType. The declaring line itself, variableLineNo, is never
		// reported. Each hit is {class id, class name, method, method type, line number}, all as
		// strings. Returns null if the file cannot be read or any step fails.
		String sCurrentLine;
		BufferedReader br = null;
		String[] quotedLineTokens;
		// Starts as null so lines before the first method header never match.
		String currentMethod = null;
		String currentMethodType = null;
		String[] currentMethodData = null;
		int _lineNo = 0;
		String fullPath;
		try {
			// escape $ and ^ for regex
			String varNameRegx = variableName.replace(Constants.DOLLAR, Constants.DOLLAR_REGX);
			// $ and ^ would act as regex anchors; apart from them, the name goes into the patterns
			// unescaped.
			varNameRegx = varNameRegx.replace(Constants.CARET, Constants.CARET_REGX);

			fullPath = relativePath + File.separator + className + Constants.DOT + srcExtension;
			br = new BufferedReader(new FileReader(fullPath));
			// read source file line by line
			while ((sCurrentLine = br.readLine()) != null) {
				// increment line number of a current line
				_lineNo++;

				// check if line is active or not
				if (!ApplicationUtility.isFullActiveLine(sCurrentLine)) {
					// The counter was already incremented, so inactive lines still count and
					// stored line numbers match the physical lines of the file.
					continue;
				}

				// return active line
				sCurrentLine = ApplicationUtility.returnActiveLine(sCurrentLine);
				sCurrentLine = (sCurrentLine != null) ? sCurrentLine.trim() : sCurrentLine;

				// get current method details
				currentMethodData = ApplicationUtility.getCurrentMethod(currentMethodData, sCurrentLine);
				// getCurrentMethod receives the previous result. When it returns null, the last
				// known method and type are kept, so lines in a method body stay attributed to it.
				if (currentMethodData != null) {
					currentMethod = currentMethodData[0];
					currentMethodType = currentMethodData[1];
				}

				// check if method's name and type are same as of a function
				// where current variable is used and current line conatains used
				// variable name then add new reference to reference list and
				// continue to read next line
				if (currentMethod != null && currentMethod.equals(methodName) && (currentMethod != null)
						&& currentMethodType.equals(methodType) && variableLineNo != _lineNo
						&& sCurrentLine.contains(variableName)) {
					// split the current line with " if any quoted tokens are
					// found then check whether any token is equal to variable
					// name then add that token to reference list
					if (sCurrentLine.contains(Constants.DOUBLE_QUOTES)) {
						// Splitting on the double quote alternates text outside and inside string
						// literals, so only even indices are tested. For x = "a" & y the tokens
						// are "x = ", "a" and " & y", and indices 0 and 2 are checked. A line
						// starting with a quote gives an empty token 0, which keeps the parity.
						quotedLineTokens = sCurrentLine.split(Constants.DOUBLE_QUOTES);

						for (int _index = 0; _index < quotedLineTokens.length; _index += 2) {
							String quotedLineToken = quotedLineTokens[_index].trim();

							// Accepted shapes are the name followed or preceded by a blank, set
							// between special characters, followed by a dot, or forming the whole
							// token. The contains test above is only a cheap filter, since it also
							// passes longer names that contain this one.
							if (quotedLineToken.startsWith(variableName + Constants.BLANK_SPACE)
									|| quotedLineToken
											.endsWith(Constants.BLANK_SPACE + variableName)
									|| quotedLineToken.matches(Constants.LIKE_REGX + Constants.SPECIAL_CHAR_ALL_REGX
											+ varNameRegx + Constants.DOT_REGX + Constants.LIKE_REGX)
									|| quotedLineToken.matches(varNameRegx + Constants.DOT_REGX + Constants.LIKE_REGX)
									|| quotedLineToken.matches(Constants.LIKE_REGX + Constants.SPECIAL_CHAR_ALL_REGX
											+ varNameRegx + Constants.SPECIAL_CHAR_ALL_REGX + Constants.LIKE_REGX)
									|| quotedLineToken.matches(varNameRegx + Constants.SPECIAL_CHAR_ALL_REGX
											+ Constants.LIKE_REGX)
									|| quotedLineToken.matches(Constants.LIKE_REGX + Constants.SPECIAL_CHAR_ALL_REGX
											+ varNameRegx)
									|| quotedLineToken.equals(variableName)) {

								referenceList.add(new String[] { classId + Constants.EMPTY, className, currentMethod,
										currentMethodType, _lineNo + Constants.EMPTY });
								// One reference per line is enough, so further tokens are not
								// examined.
								break;
							}
						}
					} else {
						// Without quotes, the whole trimmed line is tested with the same shapes as
						// a quoted token.
						if (sCurrentLine.startsWith(variableName + Constants.BLANK_SPACE)
								|| sCurrentLine.endsWith(Constants.BLANK_SPACE + variableName)
								|| sCurrentLine.matches(Constants.LIKE_REGX + Constants.SPECIAL_CHAR_ALL_REGX
										+ varNameRegx + Constants.DOT_REGX + Constants.LIKE_REGX)
								|| sCurrentLine.matches(varNameRegx + Constants.DOT_REGX + Constants.LIKE_REGX)
								|| sCurrentLine.matches(Constants.LIKE_REGX + Constants.SPECIAL_CHAR_ALL_REGX
										+ varNameRegx + Constants.SPECIAL_CHAR_ALL_REGX + Constants.LIKE_REGX)
								|| sCurrentLine.matches(varNameRegx + Constants.SPECIAL_CHAR_ALL_REGX
										+ Constants.LIKE_REGX)
								|| sCurrentLine.matches(Constants.LIKE_REGX + Constants.SPECIAL_CHAR_ALL_REGX
										+ varNameRegx)
								|| sCurrentLine.equals(variableName)) {

							referenceList.add(new String[] { classId + Constants.EMPTY, className, currentMethod,
									currentMethodType, _lineNo + Constants.EMPTY });
						}
					}

				}
			}
		} catch (Exception e) {
			log.error("Method name: getLocalReference " + e.getMessage(), e);
			referenceList = null;
		} finally {
			quotedLineTokens = null;
			currentMethodData = null;
			currentMethodType = null;
			if (br != null) {
				try {
					br.close();
				} catch (IOException e) {
					log.error("Method name: getLocalReference " + e.getMessage(), e);
				}
				br = null;
			}
		}
		return referenceList;
	}

	/**
	 * Gets the module reference.
	 *
	 * @param referenceList
	 *            the reference list
	 * @param variableName
	 *            the variable name
	 * @param classId
	 *            the current class id
	 * @param className
	 *            the class name
	 * @param relativePath
	 *            the folder path
	 * @param srcExtension
	 *            the src extension
	 * @param methodName
	 *            the method name
	 * @param methodType
	 *            the method type
	 * @param variableLineNo
	 *            the variable line no
	 * @param currDBName
	 *            the current database name
	 * @return the module reference
	 */
	private ArrayList<String[]> getModuleReference(ArrayList<String[]> referenceList, final String variableName,
			final int classId, final String className, final String relativePath, final String srcExtension,
			final String methodName, final String methodType, final int variableLineNo, final String currDBName) {
		// Searches the declaring file for the bare name in any method, except those listed by
		// getMethodsDuplicateVariable for this class and name. The declaring line is skipped.
		// Returns null on any failure.
		String sCurrentLine;
		BufferedReader br = null;
		// Starts as EMPTY rather than null, so lines before the first method header also pass the
		// null checks. They are recorded with EMPTY as method and type.
		String currentMethod = Constants.EMPTY;
		String currentMethodType = Constants.EMPTY;
		ArrayList<String> duplicateVariableMethods = null;
		String[] quotedLineTokens;
		String[] currentMethodData = null;
		int _lineNo = 0;
		String fullPath;

		try {
			// escape $ and ^ for regex
			String varNameRegx = variableName.replace(Constants.DOLLAR, Constants.DOLLAR_REGX);
			varNameRegx = varNameRegx.replace(Constants.CARET, Constants.CARET_REGX);
			duplicateVariableMethods = new ArrayList<String>();

			// get list of methods with same variable name
			duplicateVariableMethods = getMethodsDuplicateVariable(currDBName, classId, variableName);

			// The list from getMethodsDuplicateVariable is never null, so isEmpty and contains
			// below need no null check.
			fullPath = relativePath + File.separator + className + Constants.DOT + srcExtension;
			br = new BufferedReader(new FileReader(fullPath));
			// read source file line by line
			while ((sCurrentLine = br.readLine()) != null) {
				_lineNo++;

				// check if line is active or not
				if (!ApplicationUtility.isFullActiveLine(sCurrentLine)) {
					continue;
				}

				// return active line
				sCurrentLine = ApplicationUtility.returnActiveLine(sCurrentLine);
				sCurrentLine = (sCurrentLine != null) ? sCurrentLine.trim() : sCurrentLine;
				currentMethodData = ApplicationUtility.getCurrentMethod(currentMethodData, sCurrentLine);

				// get current method details
				if (currentMethodData != null) {
					currentMethod = currentMethodData[0];
					currentMethodType = currentMethodData[1];
				}

				// check if list of method details is not null, list of method
				// names with same variable name is empty or doesn't contains
				// current method name and current line conatains used variable
				// name then add new reference to reference list and continue to
				// read next line
				if (currentMethod != null && currentMethodType != null && variableLineNo != _lineNo
						&& sCurrentLine.contains(variableName)
						&& (duplicateVariableMethods.isEmpty() || !duplicateVariableMethods.contains(currentMethod))) {
					// split the current line with " if any quoted tokens are
					// found then check whether any token is equal to variable
					// name then add that token to reference list
					if (sCurrentLine.contains(Constants.DOUBLE_QUOTES)) {
						quotedLineTokens = sCurrentLine.split(Constants.DOUBLE_QUOTES);
						for (int _index = 0; _index < quotedLineTokens.length; _index += 2) {
							String quotedLineToken = quotedLineTokens[_index].trim();
							if (quotedLineToken.startsWith(variableName + Constants.BLANK_SPACE)
									|| quotedLineToken
											.endsWith(Constants.BLANK_SPACE + variableName)
									|| quotedLineToken.matches(Constants.LIKE_REGX + Constants.SPECIAL_CHAR_ALL_REGX
											+ varNameRegx + Constants.DOT_REGX + Constants.LIKE_REGX)
									|| quotedLineToken.matches(varNameRegx + Constants.DOT_REGX + Constants.LIKE_REGX)
									|| quotedLineToken.matches(Constants.LIKE_REGX + Constants.SPECIAL_CHAR_ALL_REGX
											+ varNameRegx + Constants.SPECIAL_CHAR_ALL_REGX + Constants.LIKE_REGX)
									|| quotedLineToken.matches(varNameRegx + Constants.SPECIAL_CHAR_ALL_REGX
											+ Constants.LIKE_REGX)
									|| quotedLineToken.matches(Constants.LIKE_REGX + Constants.SPECIAL_CHAR_ALL_REGX
											+ varNameRegx)
									|| quotedLineToken.equals(variableName)) {

								referenceList.add(new String[] { classId + Constants.EMPTY, className, currentMethod,
										currentMethodType, _lineNo + Constants.EMPTY });
								break;
							}
						}
					} else {
						// check for any occurrence of used variable name in a
						// current line and then add that occurrence to
						// reference list
						if (sCurrentLine.startsWith(variableName + Constants.BLANK_SPACE)
								|| sCurrentLine.endsWith(Constants.BLANK_SPACE + variableName)
								|| sCurrentLine.matches(Constants.LIKE_REGX + Constants.SPECIAL_CHAR_ALL_REGX
										+ varNameRegx + Constants.DOT_REGX + Constants.LIKE_REGX)
								|| sCurrentLine.matches(varNameRegx + Constants.DOT_REGX + Constants.LIKE_REGX)
								|| sCurrentLine.matches(Constants.LIKE_REGX + Constants.SPECIAL_CHAR_ALL_REGX
										+ varNameRegx + Constants.SPECIAL_CHAR_ALL_REGX + Constants.LIKE_REGX)
								|| sCurrentLine.matches(varNameRegx + Constants.SPECIAL_CHAR_ALL_REGX
										+ Constants.LIKE_REGX)
								|| sCurrentLine.matches(Constants.LIKE_REGX + Constants.SPECIAL_CHAR_ALL_REGX
										+ varNameRegx)
								|| sCurrentLine.equals(variableName)) {
							referenceList.add(new String[] { classId + Constants.EMPTY, className, currentMethod,
									currentMethodType, _lineNo + Constants.EMPTY });
						}
					}
				}
			}
		} catch (Exception e) {
			log.error("Method name: getModuleReference " + e.getMessage(), e);
			referenceList = null;
		} finally {
			quotedLineTokens = null;
			currentMethodData = null;
			currentMethodType = null;
			duplicateVariableMethods = null;

			if (br != null) {
				try {
					br.close();
				} catch (IOException e) {
					log.error("Method name: getModuleReference " + e.getMessage(), e);
				}
				br = null;
			}
		}
		return referenceList;
	}

	/**
	 * Gets the global reference.
	 *
	 * @param referenceList
	 *            the reference list
	 * @param variableName
	 *            the variable name
	 * @param classId
	 *            the current class id
	 * @param className
	 *            the class name
	 * @param relativePath
	 *            the folder path
	 * @param srcExtension
	 *            the src extension
	 * @param methodName
	 *            the method name
	 * @param methodType
	 *            the method type
	 * @param variableLineNo
	 *            the variable line no
	 * @param currDBName
	 *            the current database name
	 * @return the global reference
	 */
	private ArrayList<String[]> getGlobalReference(ArrayList<String[]> referenceList, final String variableName,
			final int classId, final String className, final String relativePath, final String srcExtension,
			final String methodName, final String methodType, final int variableLineNo, final String currDBName) {
		// Scans every other active class for the variable. Bare names count only when the
		// declaring file is a SOURCE_BAS or SOURCE_CLASS file and the scanned class has no
		// variable of that name. Otherwise only qualified uses count: .name inside a With block
		// whose object maps to className, or obj.name where obj maps to className through a $$$
		// entry or equals className itself. Each hit carries the scanned class's id and name. On
		// any failure it returns null, which also discards what the module pass added.
		String sCurrentLine;
		BufferedReader br = null;
		String[] quotedLineTokens;
		String currentMethod = null;
		String currentMethodType = null;
		Stack<String> withRefStack = null;
		String withRefObj = Constants.EMPTY;
		String refObjToken = null;
		String refObj = null;
		String refClass = null;
		String mySqlDatabaseName;
		ResultSetObject activeListObj;
		ResultSet rsActiveList = null;
		Map<String, String> classRefMap = null;
		ArrayList<String> duplicateVariableMethods = null;
		String[] currentMethodData = null;
		String[] classRefTokens;
		String[] withRefTokens;
		String[] refTokens = null;
		String refClassName;
		String refFileFolderPath;
		String refFileExt;
		String refFileName;
		String classRefData;
		int refClassId = 0;
		int _lineNo = 0;
		String fullPath;
		boolean isVariableExists = false;
		try {
			mySqlDatabaseName = currDBName;

			// fetches all active classes from the database
			activeListObj = ApplicationUtility.getResultSetFromSP(mySqlDatabaseName, connection,
					DBConstants.SELECT_ACTIVE_CLASSES, Constants.ZERO);
			if (activeListObj != null) {
				rsActiveList = activeListObj.getResultSet();
				classRefMap = new HashMap<String, String>();
				duplicateVariableMethods = new ArrayList<String>();
				// escape $ and ^ for regex
				String varNameRegx = variableName.replace(Constants.DOLLAR, Constants.DOLLAR_REGX);
				varNameRegx = varNameRegx.replace(Constants.CARET, Constants.CARET_REGX);

				// get full path of a file in which a global variable is used
				fullPath = relativePath + File.separator + className + Constants.DOT + srcExtension;
				// iterator for all the active classes in database
				while (rsActiveList != null && rsActiveList.next()) {
					// A fresh With stack and With object, plus an emptied map and list for each
					// class, keep state from the previously scanned file out.
					withRefStack = new Stack<String>();
					withRefObj = Constants.EMPTY;
					// clear hashmap of class's name and objects following
					// $$$ for current class
					classRefMap.clear();

					// clear list of method names with same variable
					duplicateVariableMethods.clear();

					refClassId = rsActiveList.getInt("ID");
					refClassName = rsActiveList.getString("SOURCE_NAME");
					refFileFolderPath = rsActiveList.getString("RELATIVE_PATH");
					refFileExt = rsActiveList.getString("EXTENSION");
					// get full path of a file which may have refrence of a
					// variable used in current file
					refFileName = refFileFolderPath + File.separator + refClassName + Constants.DOT + refFileExt;

					// check if path of the file is same as of path of currently
					// parsing file
					if (refFileName.equalsIgnoreCase(fullPath)) {
						continue;
					}

					// Line numbers, and below them the method state, restart for each scanned
					// file.
					_lineNo = 0;

					// check if referred file is a valid class module or not
					if (ApplicationUtility.isValidClass(refFileExt)) {

						// Decides below whether bare names are accepted in this class.
						isVariableExists = isVariableExists(mySqlDatabaseName, refClassId, variableName);

						duplicateVariableMethods = getMethodsDuplicateVariable(mySqlDatabaseName, refClassId,
								variableName);
						currentMethodData = null;
						currentMethod = null;
						currentMethodType = null;

						// Closed at the end of each class; the finally block closes it only when
						// an exception leaves it open.
						br = new BufferedReader(new FileReader(refFileName));

						// read file line by line
						while ((sCurrentLine = br.readLine()) != null) {
							_lineNo++;

							// check if line is active or not
							if (!ApplicationUtility.isFullActiveLine(sCurrentLine)) {
								continue;
							}

							// This is checked on the raw line, before returnActiveLine rewrites
							// it. The text after the last $$$ must be object:Class, and the object
							// becomes the key with the class as its value. A marker without a
							// colon throws ArrayIndexOutOfBoundsException, which ends the whole
							// global pass with null.
							if (sCurrentLine.contains(Constants.TRIPLE_DOLLAR)) {
								// gets the string after $$$, it contains
								// colon separated tokens
								classRefData = sCurrentLine
										.substring(sCurrentLine.lastIndexOf(Constants.TRIPLE_DOLLAR) + 3);
								classRefTokens = classRefData.split(Constants.COLON);
								// insert object name as key and class name as
								// value in hashmap
								classRefMap.put(classRefTokens[0], classRefTokens[1]);
							}
							// return active line
							sCurrentLine = ApplicationUtility.returnActiveLine(sCurrentLine);
							sCurrentLine = (sCurrentLine != null) ? sCurrentLine.trim() : sCurrentLine;

							// get current method details
							currentMethodData = ApplicationUtility.getCurrentMethod(currentMethodData, sCurrentLine);
							if (currentMethodData != null) {
								currentMethod = currentMethodData[0];
								currentMethodType = currentMethodData[1];
							}

							// check if method details are not null
							if (currentMethod != null && currentMethodType != null) {
								// check if current line contains WITH keyword
								if (sCurrentLine.contains(Constants.BLANK_SPACE + Constants.WITH)
										|| sCurrentLine.contains(Constants.WITH + Constants.BLANK_SPACE)) {

									// check if current line is end of WITH
									// block then pop-up object from stack
									if (sCurrentLine
											.matches(Constants.END_FUNCTION + Constants.SPACE_REGX + Constants.WITH)
											&& withRefStack != null && !withRefStack.isEmpty()) {
										// End With removes the innermost With object, so nested
										// blocks resolve to the nearest enclosing one.
										withRefStack.pop();
									}

									// check if current line as WITH block
									// directly name of the class follows WITH
									// keyword on same line in which WITH
									// keyword is used
									if (sCurrentLine.matches(Constants.LIKE_REGX + Constants.SPACE_REGX + Constants.WITH
											+ Constants.SPACE_REGX + Constants.LIKE_REGX)
											|| sCurrentLine.matches(
													Constants.SPACE_REGX + Constants.WITH + Constants.SPACE_REGX
															+ Constants.LIKE_REGX)
											|| sCurrentLine.matches(
													Constants.WITH + Constants.SPACE_REGX + Constants.LIKE_REGX)) {

										// Pushes the first word after "With ". For "With frm" that
										// is frm, and for "With frm x" it is still frm.
										withRefTokens = sCurrentLine.split(Constants.WITH + Constants.BLANK_SPACE);
										withRefTokens[1] = withRefTokens[1].trim();
										// keep only the text before the first
										// blank space and push it to stack of
										// object names
										if (withRefTokens[1].contains(Constants.BLANK_SPACE)) {
											withRefStack.push(withRefTokens[1].substring(0,
													withRefTokens[1].indexOf(Constants.BLANK_SPACE)));
										} else {
											withRefStack.push(withRefTokens[1]);
										}
									}
									// get current WITH block object name from
									// stack
									if (withRefStack != null && !withRefStack.isEmpty()) {
										// withRefObj changes only on lines containing With, so it
										// keeps the current block's object for the lines inside
										// the block.
										withRefObj = withRefStack.peek();
									} else {
										withRefObj = Constants.EMPTY;
									}

								}

								// skip methods having a duplicate variable
								// and lines not containing used variable name
								if ((duplicateVariableMethods.isEmpty()
										|| !duplicateVariableMethods.contains(currentMethod))
										&& sCurrentLine.contains(variableName)) {
									// Reached only for SOURCE_BAS or SOURCE_CLASS declarations
									// when this class has no variable of the same name. Bare
									// matches are recorded, and continue skips the qualified
									// checks for the line.
									if (((srcExtension.equals(Constants.SOURCE_BAS)
											|| srcExtension.equals(Constants.SOURCE_CLASS)) && !isVariableExists)) {
										// check for plain occurrences of used
										// variable name in a current line
										if (sCurrentLine.contains(Constants.DOUBLE_QUOTES)) {
											quotedLineTokens = sCurrentLine.split(Constants.DOUBLE_QUOTES);
											for (int _index = 0; _index < quotedLineTokens.length; _index += 2) {
												String quotedLineToken = quotedLineTokens[_index].trim();
												if (quotedLineToken.startsWith(variableName + Constants.BLANK_SPACE)
														|| quotedLineToken
																.endsWith(Constants.BLANK_SPACE + variableName)
														|| quotedLineToken.matches(Constants.LIKE_REGX
																+ Constants.SPECIAL_CHAR_ALL_REGX + varNameRegx
																+ Constants.DOT_REGX + Constants.LIKE_REGX)
														|| quotedLineToken.matches(
																varNameRegx + Constants.DOT_REGX + Constants.LIKE_REGX)
														|| quotedLineToken.matches(Constants.LIKE_REGX
																+ Constants.SPECIAL_CHAR_ALL_REGX + varNameRegx
																+ Constants.SPECIAL_CHAR_ALL_REGX + Constants.LIKE_REGX)
														|| quotedLineToken.matches(varNameRegx
																+ Constants.SPECIAL_CHAR_ALL_REGX + Constants.LIKE_REGX)
														|| quotedLineToken.matches(Constants.LIKE_REGX
																+ Constants.SPECIAL_CHAR_ALL_REGX + varNameRegx)
														|| quotedLineToken.equals(variableName)) {

													referenceList.add(new String[] { refClassId + Constants.EMPTY,
															refClassName, currentMethod, currentMethodType,
															_lineNo + Constants.EMPTY });
													break;
												}
											}
										} else if (sCurrentLine.startsWith(variableName + Constants.BLANK_SPACE)
												|| sCurrentLine.endsWith(Constants.BLANK_SPACE + variableName)
												|| sCurrentLine.matches(Constants.LIKE_REGX
														+ Constants.SPECIAL_CHAR_ALL_REGX + varNameRegx
														+ Constants.DOT_REGX + Constants.LIKE_REGX)
												|| sCurrentLine
														.matches(varNameRegx + Constants.DOT_REGX + Constants.LIKE_REGX)
												|| sCurrentLine.matches(Constants.LIKE_REGX
														+ Constants.SPECIAL_CHAR_ALL_REGX + varNameRegx
														+ Constants.SPECIAL_CHAR_ALL_REGX + Constants.LIKE_REGX)
												|| sCurrentLine.matches(varNameRegx + Constants.SPECIAL_CHAR_ALL_REGX
														+ Constants.LIKE_REGX)
												|| sCurrentLine.matches(Constants.LIKE_REGX
														+ Constants.SPECIAL_CHAR_ALL_REGX + varNameRegx)
												|| sCurrentLine.equals(variableName)) {
											referenceList.add(new String[] { refClassId + Constants.EMPTY,
													refClassName, currentMethod, currentMethodType,
													_lineNo + Constants.EMPTY });
										}
										continue;
									}
									if (sCurrentLine.contains(Constants.DOUBLE_QUOTES)) {
										// split current line with " and fetches
										// tokens if token contains any
										// reference
										quotedLineTokens = sCurrentLine.split(Constants.DOUBLE_QUOTES);

										for (int _index = 0; _index < quotedLineTokens.length; _index += 2) {
											String quotedLineToken = quotedLineTokens[_index].trim();
											// A leading dot means the With object is the
											// qualifier, and its class is looked up through the
											// $$$ map.
											if (quotedLineToken.equals(Constants.DOT + variableName)
													|| quotedLineToken
															.matches(Constants.DOT_REGX + varNameRegx
																	+ Constants.SPACE_REGX + Constants.LIKE_REGX)) {
												if (classRefMap != null) {
													// get class name from class
													// map
													refClass = classRefMap.get(withRefObj);

													// check if object follows
													// $$$ is of current class
													if (refClass != null && refClass.equals(className)) {
														// add reference to
														// reference list
														referenceList.add(new String[] { refClassId + Constants.EMPTY,
																refClassName, currentMethod, currentMethodType,
																_lineNo + Constants.EMPTY });
														break;
													}
												}

											} else if (quotedLineToken
													.matches(Constants.LIKE_REGX + Constants.DOT_REGX + varNameRegx)
													|| quotedLineToken
															.matches(Constants.LIKE_REGX + Constants.DOT_REGX
																	+ varNameRegx + Constants.SPACE_REGX
																	+ Constants.LIKE_REGX)) {

												// split current quoted token
												// with .(dot) symbol and
												// fetches value before .(dot)
												// that is reference of a
												// variable
												refTokens = quotedLineToken.split(Constants.DOT_REGX + variableName);

												// iterate over each reference
												// token
												for (int _quotedIndex = 0; _quotedIndex < refTokens.length; _quotedIndex++) {
													// The input was split around each dotted occurrence
													// of the name, and the text after the last blank in
													// each piece is the qualifier. For "x = frm.Count"
													// and variable Count, the piece "x = frm" yields
													// frm. A qualifier still holding special characters,
													// as in "Call(frm", is cut again after they are
													// replaced with blanks, giving frm.
													refObjToken = refTokens[_quotedIndex];
													// fetches last occurrence
													// of a blank space and
													// return string next to
													// last occurrence index
													refObj = refObjToken
															.substring(refObjToken.lastIndexOf(Constants.BLANK_SPACE)
																	+ 1);
													// find special character
													// including any
													// parentheses used in
													// it
													if (refObj != null
															&& refObj.matches(
																	Constants.LIKE_REGX + Constants.SPECIAL_CHAR_ALL_REGX
																			+ Constants.LIKE_REGX)) {
														// replace all special
														// character including
														// any parentheses used
														// it with blank space
														refObj = refObj.replaceAll(Constants.SPECIAL_CHAR_ALL_REGX,
																Constants.BLANK_SPACE);
														// fetches last
														// occurrence of a blank
														// space and return
														// string next to last
														// occurrence index
														refObj = refObj
																.substring(refObj.lastIndexOf(Constants.BLANK_SPACE)
																		+ 1);
													}

													if (classRefMap != null) {
														// get class name from
														// class map
														refClass = classRefMap.get(refObj);
														// check if object
														// follows $$$ is of
														// current class
														if (refClass != null && refClass.equals(className)) {
															// add reference to
															// reference list
															referenceList.add(
																	new String[] { refClassId + Constants.EMPTY,
																			refClassName, currentMethod,
																			currentMethodType,
																			_lineNo + Constants.EMPTY });
															// The break leaves only the loop over pieces, so
															// other quoted tokens of the same line can still add
															// references.
															break;
														} else if (refClass == null && refObj.equals(className)) {
															// add reference to
															// reference list
															referenceList.add(
																	new String[] { refClassId + Constants.EMPTY,
																			refClassName, currentMethod,
																			currentMethodType,
																			_lineNo + Constants.EMPTY });
															break;
														}
													}
												}
											}
										}
									}

									else {
										// check for .variableName inside a
										// WITH block
										if (sCurrentLine.equals(Constants.DOT + variableName)
												|| sCurrentLine.matches(Constants.DOT_REGX + varNameRegx
														+ Constants.SPACE_REGX + Constants.LIKE_REGX)) {
											if (classRefMap != null) {
												// get class name from class map
												refClass = classRefMap.get(withRefObj);
												// check if object follows $$$
												// is of current class
												if (refClass != null && refClass.equals(className)) {
													// add reference to
													// reference list
													referenceList.add(new String[] { refClassId + Constants.EMPTY,
															refClassName, currentMethod, currentMethodType,
															_lineNo + Constants.EMPTY });
												}
											}
										}
										// check for xyz.variableName
										else if (sCurrentLine.matches(Constants.LIKE_REGX + Constants.DOT_REGX + varNameRegx)
												|| sCurrentLine.matches(
														Constants.LIKE_REGX + Constants.DOT_REGX + varNameRegx
																+ Constants.SPACE_REGX + Constants.LIKE_REGX)) {

											// check for any occurrence of
											// xyz.variableName and then fetches
											// xyz(string before .(dot)) from a
											// matched string
											refTokens = sCurrentLine.split(Constants.DOT_REGX + variableName);

											// Unlike the quoted branch there is no break, so a
											// line with several matching qualifiers adds one
											// reference per match.
											for (int _index = 0; _index < refTokens.length; _index++) {
												refObjToken = refTokens[_index];
												refObj = refObjToken
														.substring(refObjToken.lastIndexOf(Constants.BLANK_SPACE) + 1);
												// find special character
												// including any parentheses
												// used in it
												if (refObj != null
														&& refObj.matches(Constants.LIKE_REGX
																+ Constants.SPECIAL_CHAR_ALL_REGX + Constants.LIKE_REGX)) {
													// replace all special
													// character including any
													// parentheses used it with
													// blank space
													refObj = refObj.replaceAll(Constants.SPECIAL_CHAR_ALL_REGX,
															Constants.BLANK_SPACE);
													// fetches last occurrence
													// of a blank space and
													// return string next to
													// last occurrence index
													refObj = refObj.substring(refObj.lastIndexOf(Constants.BLANK_SPACE)
															+ 1);
												}
												if (classRefMap != null) {
													// get class name from
													// class map
													refClass = classRefMap.get(refObj);

													// check if object follows
													// $$$ of current class
													if (refClass != null && refClass.equals(className)) {
														// add reference to
														// reference list
														referenceList.add(new String[] { refClassId + Constants.EMPTY,
																refClassName, currentMethod, currentMethodType,
																_lineNo + Constants.EMPTY });
													} else if (refClass == null && refObj.equals(className)) {
														// add reference to
														// reference list
														referenceList.add(new String[] { refClassId + Constants.EMPTY,
																refClassName, currentMethod, currentMethodType,
																_lineNo + Constants.EMPTY });
													}
												}
											}
										}
									}
								}
							}
						}
						// close the referred file before moving to next class
						br.close();
						br = null;
					}
				}
			}
		} catch (Exception e) {
			log.error("Method name: getGlobalReference " + e.getMessage(), e);
			// return null
			referenceList = null;
		} finally {
			sCurrentLine = null;
			fullPath = null;
			quotedLineTokens = null;
			currentMethod = null;
			currentMethodType = null;
			refClassName = null;
			refFileFolderPath = null;
			refFileExt = null;
			refFileName = null;
			classRefData = null;
			withRefStack = null;
			withRefObj = null;
			refObjToken = null;
			refObj = null;
			refClass = null;
			mySqlDatabaseName = null;
			activeListObj = null;
			ApplicationDBSettings.cleanup(null, null, rsActiveList);
			classRefMap = null;
			currentMethodData = null;
			classRefTokens = null;
			withRefTokens = null;
			refTokens = null;

			if (br != null) {
				try {
					br.close();
				} catch (IOException e) {
					log.error("Method name: getGlobalReference " + e.getMessage(), e);
				}
				br = null;
			}
		}
		return referenceList;
	}

	/**
	 * Gets the duplicate variable methods.
	 *
	 * @param mySqlDatabaseName
	 *            the current database name
	 * @param currentClassId
	 *            the class id whose list of methods having duplicate
	 *            variables to be fetched
	 * @param variableName
	 *            the variable name
	 * @return the duplicate variable methods
	 */
	private ArrayList<String> getMethodsDuplicateVariable(final String mySqlDatabaseName, final int currentClassId,
			final String variableName) {
		// Returns the method names that SELECT_METHODS_WITH_DUPLICATE_VARIABLE gives for this
		// class and variable name. The list is created first, so callers always get a non-null
		// list; after an error it holds only the names read so far.
		ArrayList<String> methodList = null;
		ApplicationDBUtility runStoredProcedure = null;
		ArrayList<Object> parameterList = null;
		ResultSetObject rsMethodListObj = null;
		ReturnResultSet returnResultSet = null;
		ResultSet rs = null;
		try {
			methodList = new ArrayList<String>();
			runStoredProcedure = new ApplicationDBUtility();
			returnResultSet = new ReturnResultSet();
			rsMethodListObj = new ResultSetObject();
			parameterList = new ArrayList<Object>();

			// The order must match SELECT_METHODS_WITH_DUPLICATE_VARIABLE: result holder, then
			// class id, then variable name.
			parameterList.add(returnResultSet);
			parameterList.add(currentClassId);
			parameterList.add(variableName);
			// call stored procedure to fetch list of method names with
			// duplicate variable
			rsMethodListObj = runStoredProcedure.executeSprocReturnResultSet(mySqlDatabaseName,
					DBConstants.SELECT_METHODS_WITH_DUPLICATE_VARIABLE, parameterList, connection);

			rs = rsMethodListObj.getResultSet();
			// iterator to fetch multiple method names from returned result set
			// object
			while (rs != null && rs.next()) {
				// add values to variable list
				methodList.add(rs.getString("METHOD_NAME"));
			}
		} catch (Exception e) {
			log.error("Method name: getMethodsDuplicateVariable " + e.getMessage(), e);

		} finally {
			if (parameterList != null) {
				parameterList = null;
			}
			if (runStoredProcedure != null) {
				runStoredProcedure = null;
			}
			if (returnResultSet != null) {
				try {
					returnResultSet.close();
				} catch (SQLException e) {
					log.error("Method name: getMethodsDuplicateVariable " + e.getMessage(), e);
				}
				returnResultSet = null;
			}
			if (rs != null) {
				try {
					rs.close();
				} catch (SQLException e) {
					log.error("Method name: getMethodsDuplicateVariable " + e.getMessage(), e);
				}
				rs = null;
			}
		}
		return methodList;
	}

	/**
	 * Checks if is variable exists.
	 *
	 * @param mySqlDatabaseName
	 *            the current database name
	 * @param refClassId
	 *            the reference class id
	 * @param variableName
	 *            the variable name
	 * @return true, if is variable exists
	 */
	private boolean isVariableExists(String mySqlDatabaseName, int refClassId, String variableName) {

		// False when the procedure returns no row or anything fails; with several rows, the last
		// row decides.
		boolean isVariableExists = false;
		ApplicationDBUtility runStoredProcedure = null;
		ArrayList<Object> parameterList = null;
		ResultSetObject rsVariableExistsObj = null;
		ReturnResultSet returnResultSet = null;
		ResultSet rs = null;

		try {
			runStoredProcedure = new ApplicationDBUtility();
			returnResultSet = new ReturnResultSet();
			rsVariableExistsObj = new ResultSetObject();
			parameterList = new ArrayList<Object>();

			parameterList.add(returnResultSet);
			parameterList.add(refClassId);
			parameterList.add(variableName);
			// call stored procedure to check if the variable exists in the
			// referred class

			rsVariableExistsObj = runStoredProcedure.executeSprocReturnResultSet(mySqlDatabaseName,
					DBConstants.CHECK_VARIABLE_EXISTS, parameterList, connection);

			rs = rsVariableExistsObj.getResultSet();
			while (rs != null && rs.next()) {
				isVariableExists = rs.getBoolean("VARIABLE_EXISTS");
			}

		} catch (Exception e) {
			log.error("Method name: isVariableExists " + e.getMessage(), e);
			isVariableExists = false;
		} finally {
			if (parameterList != null) {
				parameterList = null;
			}
			if (runStoredProcedure != null) {
				runStoredProcedure = null;
			}
			if (returnResultSet != null) {
				try {
					returnResultSet.close();
				} catch (SQLException e) {
					log.error("Method name: isVariableExists " + e.getMessage(), e);
				}
				returnResultSet = null;
			}
			if (rs != null) {
				try {
					rs.close();
				} catch (SQLException e) {
					log.error("Method name: isVariableExists " + e.getMessage(), e);
				}
				rs = null;
			}
		}

		return isVariableExists;
	}

	/**
	 * Insert reference details.
	 *
	 * @param referenceValues
	 *            the reference values
	 * @param variableId
	 *            the variable id
	 * @param currDBName
	 *            the current database name
	 * @return true, if successful
	 */
	private boolean insertReferenceDetails(final String[] referenceValues, final int variableId,
			final String currDBName) {
		// Returns false for a null array or any exception. The error is only logged, so run keeps
		// going and still commits the other inserts.
		ArrayList<Object> parameterList = null;
		ApplicationDBUtility runStoredProcedure = null;
		// Variable to represent if the variable reference details have been
		// inserted in variable_reference_info table
		boolean isSuccess = false;
		try {
			// Check if referenceValues is null then return
			if (referenceValues == null)
				return isSuccess;

			runStoredProcedure = new ApplicationDBUtility();
			parameterList = new ArrayList<Object>();

			// fetches variable reference information from the reference values
			// array
			// and stores them in respective tables
			parameterList.add(referenceValues[0]);
			parameterList.add(referenceValues[1]);
			parameterList.add(referenceValues[2]);
			parameterList.add(referenceValues[3]);
			parameterList.add(referenceValues[4]);
			parameterList.add(variableId);

			runStoredProcedure.executeSprocInOutParams(currDBName, DBConstants.INSERT_VARIABLE_REFERENCE,
					parameterList, connection);

			isSuccess = true;

		} catch (Exception e) {
			log.error("Method name: insertReferenceDetails " + e.getMessage(), e);
		} finally {
			if (parameterList != null) {
				parameterList = null;
			}
			if (runStoredProcedure != null) {
				runStoredProcedure = null;
			}
		}

		return isSuccess;
	}
}
