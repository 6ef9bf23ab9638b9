/*
 * Finds where each parsed method is called in the project's source files and stores each call site
 * in the database, running on its own thread while the window shows progress. run reads every
 * method row and asks getReferenceList to scan source text line by line. It passes each hit to
 * insertReferenceDetails. All of this uses the one connection opened in the constructor with
 * auto-commit off. Private methods are searched only in their own file, while public, friend and
 * global methods are searched in every active class file. The inserts are committed together after
 * the last method row, or rolled back when run throws.
 */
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
import org.app.vb.ui.ApplicationWindow;
import org.app.vb.utility.ApplicationUtility;

/**
 * One instance serves one project and parse language; run releases its connection at the end.
 */
public class MethodReferenceParser extends Thread {

	/** Log4j Logger */
	private static final Logger log = Logger.getLogger(MethodReferenceParser.class);

	/**
	 * Shared by run, getReferenceList and insertReferenceDetails, so every insert joins the single
	 * transaction that run commits or rolls back.
	 */
	private Connection connection;
	private String projName;
	private String parseLanguage;

	/**
	 * Auto-commit is switched off here so that rows inserted during run only become permanent at
	 * its final commit; projName and parseLanguage are assigned after that call, so a failure
	 * there leaves them null.
	 */
	public MethodReferenceParser(String projectName, String parseLang) {
		try {
			connection = ApplicationDBSettings.getConnection();
			connection.setAutoCommit(false);
			projName = projectName;
			parseLanguage = parseLang;
		} catch (SQLException e) {
			log.error("Method name: MethodReferenceParser " + e.getMessage(), e);
		} catch (Exception e) {
			log.error("Method name: MethodReferenceParser " + e.getMessage(), e);
		}
	}

	public void run() {
		ResultSet rsMethodList = null;
		// _progressCount counts processed method rows and _progress is the percentage shown on the
		// progress bar.
		int _progressCount = 0;
		int _progress = 0;
		String accessSpecifier;
		String mySqlDatabaseName;

		int rowCount = 0;
		int methodId = 0;
		int classId = 0;
		String methodName;
		String className;
		String msg;
		// Declared outside the loop, so when a row's EXTENSION is null isBas keeps the value from
		// the previous row.
		boolean isBas=false;
		ResultSetObject methodListObj;
		ArrayList<String[]> referenceList;

		try {
			ApplicationWindow.getProgressBar().setVisible(true);
			ApplicationWindow.getProgressBarMessage().setVisible(true);

			StopWatch sw = new StopWatch();
			sw.start();
			// Name of the project's database, looked up from the project artifacts with the master
			// database name from the application properties also passed in; every later
			// stored-procedure call targets it.
			mySqlDatabaseName = ApplicationUtility.getProjectArtifactsValue(projName, parseLanguage,
					Constants.APP_DATABASE_NAME,
					ApplicationUtility.getApplicationPropertyValue("sql.MYSQL.driver.master.databaseName"),
					connection);
			referenceList = new ArrayList<String[]>();

			// Get all record details from method_details table.
			methodListObj = ApplicationUtility.getResultSetFromSP(mySqlDatabaseName, connection,
					DBConstants.SELECT_METHOD_DETAILS, Constants.ZERO);

			log.info("Method name: run : Entry in method reference parser");

			if (methodListObj != null) {
				rsMethodList = methodListObj.getResultSet();
				// For each method detail perform reference search.
				while (rsMethodList != null && rsMethodList.next()) {
					// ROW_COUNT is read from each row and used as the divisor for the percentage
					// below.
					rowCount = rsMethodList.getInt("ROW_COUNT");
					methodId = rsMethodList.getInt("METHOD_ID");
					methodName = rsMethodList.getString("METHOD_NAME");
					accessSpecifier = rsMethodList.getString("ACCESS_SPECIFIER_TYPE");
					String methodType = rsMethodList.getString("METHOD_TYPE_DETAILS");
					classId = rsMethodList.getInt("CLASS_ID");
					className = rsMethodList.getString("CLASS_NAME");
					String srcExtension = rsMethodList.getString("EXTENSION");
					if(srcExtension!=null){
					isBas	= srcExtension.equals(Constants.SOURCE_BAS);
					}
					_progressCount++;
					// Integer percentage, e.g. with ROW_COUNT 40 the 10th row gives 100*10/40 =
					// 25; a ROW_COUNT of zero throws ArithmeticException, which the catch below
					// treats as a failed run and rolls back.
					_progress = (100 * _progressCount) / rowCount;

					// The source file is rebuilt from the row as RELATIVE_PATH, separator, class
					// name, dot and extension; getReferenceList opens exactly this path.
					final String fullPath=rsMethodList.getString("RELATIVE_PATH") +File.separator+className+Constants.DOT+srcExtension;
					// Get method reference list.
					referenceList = getReferenceList(methodName, accessSpecifier, methodType, fullPath, className,
							classId, isBas, mySqlDatabaseName);

					// getReferenceList returns null after any error while scanning, so that method
					// simply gets no references stored and the loop moves on.
					if (referenceList != null) {
						// Insert method references in database.
						for (String[] referenceValues : referenceList) {
							log.info("Method name: run : Called Class Name: " + className + " Called Method Name: "
									+ methodName + " Reference Class Name: " + referenceValues[0]
									+ " Reference Method Name: " + referenceValues[1] + " Reference LineNo: "
									+ referenceValues[2] + " Reference Method Type: " + referenceValues[3]);
							// A failed insert is only logged; it neither stops the loop nor
							// prevents the commit of the other rows.
							boolean isSuccess = insertReferenceDetails(referenceValues, methodId,
									mySqlDatabaseName);
							if (isSuccess) {
								log.info(
										"Method name: run : Successfully records inserted in method_reference_info table");
							} else {
								log.info("Method name: run : Failed to insert record in method_reference_info table");
							}
						}
					}
					msg = MessageFormat.format(Constants.PARSING_PROGRESS, "method reference");
					ApplicationWindow.getProgressBar().setValue(_progress);
					ApplicationWindow.getProgressBarMessage().setText(msg);
					ApplicationWindow.getApplicationFrame().setCursor(ApplicationWindow.getWaitCursor());
					ApplicationWindow.getApplicationFrame().setEnabled(false);
				}
				// Single commit for all methods, reached only when every row was processed without
				// an exception.
				connection.commit();
			}
			sw.stop();
			log.info("Method name: run : Time taken to insert records in method_reference_info table : "
					+ sw.getTime());

			ApplicationWindow.getProgressBarMessage().setText(Constants.EMPTY);
			ApplicationWindow.getProgressBarMessage().setVisible(false);
			ApplicationWindow.getApplicationFrame().setCursor(ApplicationWindow.getDefaultCursor());
			ApplicationWindow.getApplicationFrame().setEnabled(true);
			String msgPattern = MessageFormat.format(Constants.PARSING_SUCCESSFULL, "Method reference");
			// Shown only on the success path; the catch shows the error dialog instead.
			JOptionPane.showMessageDialog(null, msgPattern, Constants.WINDOW_TITLE, JOptionPane.INFORMATION_MESSAGE);
		} catch (Exception e) {
			// The error dialog is shown before the rollback, so the rollback runs after the user
			// dismisses it.
			try {
				String msgPattern = MessageFormat.format(Constants.PARSING_UNSUCCESSFULL, "method reference");
				JOptionPane.showMessageDialog(null, msgPattern, Constants.WINDOW_TITLE,
						JOptionPane.ERROR_MESSAGE);
				connection.rollback();
				log.error("Method name: run " + e.getMessage(), e);
			} catch (SQLException e1) {
				log.error("Method name: run " + e1.getMessage(), e1);
			}
		} finally {
			// Restores the window and progress bar on both success and failure, so the frame is
			// never left disabled with a wait cursor.
			ApplicationWindow.getProgressBarMessage().setText(Constants.EMPTY);
			ApplicationWindow.getProgressBarMessage().setVisible(false);
			ApplicationWindow.getApplicationFrame().setCursor(ApplicationWindow.getDefaultCursor());
			ApplicationWindow.getApplicationFrame().setEnabled(true);
			ApplicationWindow.getProgressBar().setValue(0);
			ApplicationWindow.getProgressBar().setVisible(false);
			projName = null;
			parseLanguage = null;
			accessSpecifier = null;
			mySqlDatabaseName = null;
			methodName = null;
			className = null;
			msg = null;
			methodListObj = null;
			referenceList = null;
			// Releases the connection and the method result set; the instance cannot run another
			// query after this.
			ApplicationDBSettings.cleanup(connection, null, rsMethodList);
		}
	}

	/**
	 * To get the references of the method, in its own class for private
	 * methods and in all active classes for public, friend and global methods.
	 *
	 * @param methodName
	 * @param accessSpecifier
	 * @param methodType
	 * @param fullPath
	 * @param className
	 * @param classId
	 * @param isBas
	 * @param currDBName
	 * @return
	 */
	private ArrayList<String[]> getReferenceList(String methodName, String accessSpecifier, String methodType,
			String fullPath, String className, int classId, boolean isBas, String currDBName) {

		// Each entry holds five strings in this order: referencing class id, referencing class
		// name, calling method, line number, calling method type.
		ArrayList<String[]> referenceList;
		// Names of calling methods that declare something with the searched name; later lines
		// inside those methods are ignored. It is keyed by method name alone and never cleared
		// between files, so an entry also suppresses same-named methods in later files.
		ArrayList<String> invalidRefMethodList;
		// Passed to the reference checks; stays false for the private search and is recomputed per
		// file in the public search.
		boolean isDotChecker = false;
		boolean checkValueAssign=true;
		int refClassId = 0;
		int _lineNo = 0;
		BufferedReader br = null;
		Map<String, String> classRefMap = null;
		String extension = null;
		String callingMethodType = Constants.EMPTY;
		String callingMethod = Constants.EMPTY;
		Stack<String> withRefStack = null;
		String withRefObj = Constants.EMPTY;
		ResultSet rsActiveList = null;
		String[] currentMethodData = null;
		String sCurrentLine;

		try {
			referenceList = new ArrayList<String[]>();
			invalidRefMethodList = new ArrayList<String>();
			// Extension taken after the last dot of the path, e.g. "a/b/Mod.bas" gives "bas"; it
			// stays null when the path has no dot.
			if (fullPath!= null && fullPath.contains(Constants.DOT)) {
				extension = fullPath.substring(fullPath.lastIndexOf(Constants.DOT) + 1);
			}

			currentMethodData = null;
			callingMethod = Constants.EMPTY;
			callingMethodType = Constants.EMPTY;
			// The method's own file is always opened and read, but lines are examined only for
			// private methods; for other specifiers this loop just reaches the end of the file.
			br = new BufferedReader(new FileReader(fullPath));
			while ((sCurrentLine = br.readLine()) != null) {

				_lineNo++;

				// Get reference list for private method.
				if (accessSpecifier != null && accessSpecifier.equalsIgnoreCase(Constants.PRIVATE)) {

					// Cheap contains checks filter the line before the heavier work; only active
					// lines that mention a keyword or the method name go on to comment stripping
					// and method tracking.
					if (ApplicationUtility.isFullActiveLine(sCurrentLine) && (sCurrentLine.contains(Constants.FUNCTION)
							|| sCurrentLine.contains(Constants.SUB) || sCurrentLine.contains(Constants.PROPERTY)
							|| sCurrentLine.contains(Constants.DIM) || sCurrentLine.contains(Constants.TRIPLE_DOLLAR)
							|| sCurrentLine.contains(methodName) || sCurrentLine.contains(Constants.WITH)
							|| sCurrentLine.contains(Constants.AS))) {

						// remove comments from the line
						sCurrentLine = ApplicationUtility.returnActiveLine(sCurrentLine);
						// Comment text is removed and the line trimmed before any pattern below is
						// tried, because the matches calls test the whole line.
						sCurrentLine = (sCurrentLine != null) ? sCurrentLine.trim() : sCurrentLine;
						// getCurrentMethod is given the previous result and the line, and returns
						// the name and type of the enclosing method; when it returns null the
						// previous values are kept.
						currentMethodData = ApplicationUtility.getCurrentMethod(currentMethodData, sCurrentLine);
						if (null != currentMethodData) {
							callingMethod = currentMethodData[0];
							callingMethodType = currentMethodData[1];
						}
						// Lines outside any method, such as module-level declarations, never count
						// as references.
						if (callingMethod.isEmpty() || callingMethodType.isEmpty()) {
							continue;
						}
						// check for method declaration and static variables
						if (sCurrentLine.contains(methodName)
								&& (sCurrentLine.matches(Constants.DIM + Constants.SPACE_REGX + methodName)
										|| sCurrentLine.matches(Constants.DIM + Constants.SPACE_REGX + methodName
												+ Constants.SPACE_REGX + Constants.LIKE_REGX)
										|| sCurrentLine.matches(Constants.LIKE_REGX + Constants.SPECIAL_CHAR_ALL_REGX
												+ methodName + Constants.SPACE_REGX + Constants.AS
												+ Constants.SPACE_REGX + Constants.LIKE_REGX)
										|| sCurrentLine.matches(methodName + Constants.SPACE_REGX + Constants.AS
												+ Constants.SPACE_REGX + Constants.LIKE_REGX)
										|| sCurrentLine.matches(Constants.STATIC + Constants.SPACE_REGX + methodName)
										|| sCurrentLine.matches(Constants.STATIC + Constants.SPACE_REGX + methodName
												+ Constants.SPACE_REGX + Constants.LIKE_REGX)
										|| sCurrentLine.matches(Constants.PUBLIC + Constants.SPACE_REGX + methodName
												+ Constants.SPACE_REGX + Constants.LIKE_REGX)
										|| sCurrentLine.matches(Constants.PRIVATE + Constants.SPACE_REGX + methodName
												+ Constants.SPACE_REGX + Constants.LIKE_REGX)
										|| sCurrentLine.matches(Constants.PUBLIC + Constants.SPACE_REGX + methodName)
										|| sCurrentLine.matches(
												Constants.PRIVATE + Constants.SPACE_REGX + methodName))) {
							// The line declares the searched name (Dim, Static, an As declaration
							// or a Public/Private declaration), so the enclosing method is marked
							// and its later mentions are ignored.
							invalidRefMethodList.add(callingMethod);
							continue;
						}

						// line contains the method name outside a declaration
						if (sCurrentLine.contains(methodName) && !invalidRefMethodList.contains(callingMethod)) {
							// checkValueAssign is true only inside the method itself, where a
							// mention of its own name can be an assignment of its return value
							// rather than a call.
							isDotChecker = false;
							checkValueAssign = (callingMethod.equals(methodName));
							// reference from another method
							if (!callingMethod.equals(methodName)) {
								// A hit needs both a method reference test and a test that the
								// name is not only inside a quoted string.
								if (ApplicationUtility.isMethodReference(methodName, sCurrentLine, null, Constants.EMPTY, Constants.EMPTY, isDotChecker, checkValueAssign)
										&& !ApplicationUtility.isQuotedString(methodName, sCurrentLine, null, Constants.EMPTY, Constants.EMPTY,
												isDotChecker, checkValueAssign)) {
									// if ref found, add to ref list
									referenceList.add(new String[] { classId + Constants.EMPTY, className,
											callingMethod, _lineNo + Constants.EMPTY, callingMethodType });
								}
							} else {
								// check for recursion
								if (!sCurrentLine.matches(Constants.LIKE_REGX + Constants.SPACE_REGX
										+ callingMethodType + Constants.SPACE_REGX + Constants.LIKE_REGX)
										&& !sCurrentLine.matches(Constants.SPACE_REGX + callingMethodType
												+ Constants.SPACE_REGX + Constants.LIKE_REGX)
										&& !sCurrentLine.matches(callingMethodType + Constants.SPACE_REGX
												+ Constants.LIKE_REGX)) {
									// Inside the method itself, lines matching the method type
									// keyword as a word are skipped, so the method's own header
									// and end lines are not recorded as recursive calls.
									if (ApplicationUtility.isMethodReference(methodName, sCurrentLine, null, Constants.EMPTY, Constants.EMPTY,
											isDotChecker, checkValueAssign)
											&& !ApplicationUtility.isQuotedString(methodName, sCurrentLine, null, Constants.EMPTY, Constants.EMPTY,
													isDotChecker, checkValueAssign)) {
										// if ref found, add to ref list
										referenceList.add(new String[] { classId + Constants.EMPTY, className,
												callingMethod, _lineNo + Constants.EMPTY, callingMethodType });
									}
								}
							}
						}
					}
				}
			}
				// Runs after the own-file loop; non-private methods are searched in every active
				// class, but only when the method's own extension passes isValidClass.
				if (null != accessSpecifier
						&& (accessSpecifier.equalsIgnoreCase(Constants.PUBLIC)
								|| accessSpecifier.equalsIgnoreCase(Constants.FRIEND)
								|| accessSpecifier.equalsIgnoreCase(Constants.GLOBAL))
						&& ApplicationUtility.isValidClass(extension)) {

					// search for the methods in all files
					final ResultSetObject activeListObj = ApplicationUtility.getResultSetFromSP(currDBName,
							connection, DBConstants.SELECT_ACTIVE_CLASSES, Constants.ZERO);
					// When the stored procedure yields no result object, no files are searched and
					// only any hits from the private branch are returned.
					if (activeListObj != null) {
						rsActiveList = activeListObj.getResultSet();
						classRefMap = new HashMap<String, String>();
						// classRefMap is created once and cleared per file, while withRefStack
						// gets a new instance per file.
						while (rsActiveList != null && rsActiveList.next()) {
							// The With stack, the With object and the class reference map are
							// rebuilt for each file, so one file's state never affects another.
							withRefStack = new Stack<String>();
							withRefObj = Constants.EMPTY;
							classRefMap.clear();
							// Each referenced file path is built the same way as in run: relative
							// path, separator, source name, dot, extension.
							refClassId = rsActiveList.getInt("ID");
							String refClassName = rsActiveList.getString("SOURCE_NAME");
							String refFileFolderPath = rsActiveList.getString("RELATIVE_PATH");
							String refFileExt = rsActiveList.getString("EXTENSION");
							String refFileName = refFileFolderPath + File.separator + refClassName + Constants.DOT
									+ refFileExt;
							File refFile = new File(refFileName);

							// Line number and current method restart for each file, so stored line
							// numbers are counted per file.
							_lineNo = 0;
							currentMethodData = null;
							callingMethod = Constants.EMPTY;
							callingMethodType = Constants.EMPTY;

							if (ApplicationUtility.isValidClass(refFileExt)) {
								// True only when the searched method's file is not a .bas file and
								// this row has the same id as the method's class but a different
								// source name.
								isDotChecker = !isBas && !className.equals(refClassName) && classId == refClassId;
								// release the previous reader before opening the next file
								br.close();
								br = new BufferedReader(new FileReader(refFile));
								while ((sCurrentLine = br.readLine()) != null) {
									_lineNo++;

									if (ApplicationUtility.isFullActiveLine(sCurrentLine) && (sCurrentLine.contains(Constants.FUNCTION)
											|| sCurrentLine.contains(Constants.SUB)
											|| sCurrentLine.contains(Constants.PROPERTY)
											|| sCurrentLine.contains(Constants.DIM)
											|| sCurrentLine.contains(Constants.TRIPLE_DOLLAR)
											|| sCurrentLine.contains(methodName) || sCurrentLine.contains(Constants.WITH)
											|| sCurrentLine.contains(Constants.AS))) {

										// class references are put into a map
										if (sCurrentLine.contains(Constants.TRIPLE_DOLLAR)) {
											// Read from the raw line before comments are stripped:
											// the text after the last TRIPLE_DOLLAR marker is
											// split on COLON and the first two tokens become a key
											// and value, e.g. "a:b" stores a to b; a later entry
											// with the same key replaces the earlier one.
											String classRefData = sCurrentLine.substring(sCurrentLine.lastIndexOf(Constants.TRIPLE_DOLLAR) + 3);
											String[] classRefTokens = classRefData.split(Constants.COLON);
											classRefMap.put(classRefTokens[0], classRefTokens[1]);
										}
										// Comment stripping happens after the marker has been
										// read, so a marker inside a comment still reaches
										// classRefMap.
										sCurrentLine = ApplicationUtility.returnActiveLine(sCurrentLine);
										sCurrentLine = (sCurrentLine != null) ? sCurrentLine.trim() : sCurrentLine;
										currentMethodData = ApplicationUtility.getCurrentMethod(currentMethodData,
												sCurrentLine);
										if (null != currentMethodData) {
											callingMethod = currentMethodData[0];
											callingMethodType = currentMethodData[1];
										}
										// As in the private branch, lines outside any method are
										// skipped.
										if (callingMethod.isEmpty() || callingMethodType.isEmpty()) {
											continue;
										}
										// check for method declaration and
										// static
										// variables
										if (className.equals(refClassName) && (classId==refClassId) && sCurrentLine.contains(methodName)
												&& (sCurrentLine.matches(Constants.DIM + Constants.SPACE_REGX + methodName)
														|| sCurrentLine.matches(Constants.DIM + Constants.SPACE_REGX
																+ methodName + Constants.SPACE_REGX + Constants.LIKE_REGX)
														|| sCurrentLine.matches(Constants.LIKE_REGX
																+ Constants.SPECIAL_CHAR_ALL_REGX + methodName
																+ Constants.SPACE_REGX + Constants.AS
																+ Constants.SPACE_REGX + Constants.LIKE_REGX)
														|| sCurrentLine
																.matches(methodName + Constants.SPACE_REGX
																		+ Constants.AS + Constants.SPACE_REGX
																		+ Constants.LIKE_REGX)
														|| sCurrentLine.matches(Constants.STATIC + Constants.SPACE_REGX
																+ methodName)
														|| sCurrentLine.matches(Constants.STATIC + Constants.SPACE_REGX
																+ methodName + Constants.SPACE_REGX
																+ Constants.LIKE_REGX)
														|| sCurrentLine.matches(Constants.PUBLIC + Constants.SPACE_REGX
																+ methodName + Constants.SPACE_REGX
																+ Constants.LIKE_REGX)
														|| sCurrentLine.matches(Constants.PRIVATE + Constants.SPACE_REGX
																+ methodName + Constants.SPACE_REGX
																+ Constants.LIKE_REGX)
														|| sCurrentLine.matches(Constants.PUBLIC + Constants.SPACE_REGX
																+ methodName)
														|| sCurrentLine.matches(Constants.PRIVATE + Constants.SPACE_REGX
																+ methodName))) {
											// This exclusion only applies inside the searched
											// method's own file, where the class name and id both
											// match.
											invalidRefMethodList.add(callingMethod);
											continue;
										}

										// track the object of the enclosing With block
										if (sCurrentLine.contains(Constants.BLANK_SPACE + Constants.WITH)
												|| sCurrentLine.contains(Constants.WITH + Constants.BLANK_SPACE)) {
											// A line matching END_FUNCTION, spaces and WITH closes
											// the innermost block, so the stack top is popped when
											// present.
											if (sCurrentLine.matches(
													Constants.END_FUNCTION + Constants.SPACE_REGX + Constants.WITH)) {
												if (withRefStack != null && !withRefStack.isEmpty()) {
													withRefStack.pop();
												}
											}
											// An opening line is split on WITH plus a space and
											// the first word after it is pushed, e.g. WITH
											// followed by "obj x" pushes "obj".
											if (sCurrentLine.matches(Constants.LIKE_REGX + Constants.SPACE_REGX
													+ Constants.WITH + Constants.SPACE_REGX + Constants.LIKE_REGX)
													|| sCurrentLine.matches(Constants.SPACE_REGX + Constants.WITH
															+ Constants.SPACE_REGX + Constants.LIKE_REGX)
													|| sCurrentLine.matches(Constants.WITH + Constants.SPACE_REGX
															+ Constants.LIKE_REGX)) {
												String[] withRefTokens = sCurrentLine
														.split(Constants.WITH + Constants.BLANK_SPACE);
												withRefTokens[1] = withRefTokens[1].trim();
												if (withRefTokens[1].contains(Constants.BLANK_SPACE)) {
													withRefStack.push(withRefTokens[1].substring(0,
															withRefTokens[1].indexOf(Constants.BLANK_SPACE)));
												} else {
													withRefStack.push(withRefTokens[1]);
												}
											}
											// withRefObj always mirrors the innermost open block,
											// or is empty when none is open, and is handed to the
											// reference checks below.
											if (withRefStack != null && !withRefStack.isEmpty()) {
												withRefObj = withRefStack.peek();
											} else {
												withRefObj = Constants.EMPTY;
											}
										}

										// line contains the method name
										// outside a declaration
										if (sCurrentLine.contains(methodName)
												&& !invalidRefMethodList.contains(callingMethod)) {
											
											// Here checkValueAssign is also true when the file
											// belongs to another class id, not only inside the
											// method itself.
											checkValueAssign = ((callingMethod.equals(methodName)) || (classId!=refClassId));

											// reference from another method
											if (!callingMethod.equals(methodName)) {
												// The class reference map, class name and current
												// With object let the checks resolve qualified calls
												// in other files.
												if (ApplicationUtility.isMethodReference(methodName, sCurrentLine, classRefMap, className, withRefObj, isDotChecker, checkValueAssign) 
														&& !ApplicationUtility.isQuotedString(methodName, sCurrentLine, classRefMap, className, withRefObj, isDotChecker, checkValueAssign)) {
													// if ref found, add to ref
													// list
													referenceList.add(
															new String[] { refClassId + Constants.EMPTY, refClassName,
																	callingMethod, _lineNo + Constants.EMPTY, callingMethodType });
												}
											} else {
												// "." reference from a method of
												// the same name in another class
												if(classId!=refClassId){
													// A same-named method in another class only counts
													// when the name appears after a dot, i.e. as a
													// qualified call to the searched method.
													if (sCurrentLine.contains(Constants.DOT + methodName) && ApplicationUtility.isMethodReference(methodName, sCurrentLine, classRefMap, className, withRefObj, isDotChecker, checkValueAssign) 
															&& !ApplicationUtility.isQuotedString(methodName, sCurrentLine, classRefMap, className, withRefObj, isDotChecker, checkValueAssign)) {
														// if ref found, add to ref
														// list
														referenceList.add(
																new String[] { refClassId + Constants.EMPTY, refClassName,
																		callingMethod, _lineNo + Constants.EMPTY, callingMethodType });
													}
												} else {
												// check for recursion
												if (!sCurrentLine.matches(Constants.LIKE_REGX + Constants.SPACE_REGX
														+ callingMethodType + Constants.SPACE_REGX + Constants.LIKE_REGX)
														&& !sCurrentLine.matches(Constants.SPACE_REGX + callingMethodType
																+ Constants.SPACE_REGX + Constants.LIKE_REGX)
														&& !sCurrentLine.matches(callingMethodType + Constants.SPACE_REGX
																+ Constants.LIKE_REGX)) {
													// Same recursion rule as the private branch: header
													// and end lines of the method itself are skipped.
													if (ApplicationUtility.isMethodReference(methodName, sCurrentLine, classRefMap, className, withRefObj, isDotChecker, checkValueAssign) 
															&& !ApplicationUtility.isQuotedString(methodName, sCurrentLine, classRefMap, className, withRefObj, isDotChecker, checkValueAssign)) {
														// if ref found, add to ref
														// list
														referenceList.add(
																new String[] { refClassId + Constants.EMPTY, refClassName,
																		callingMethod, _lineNo + Constants.EMPTY, callingMethodType });
													}
												  }
												}
											}
										}
									}
								}
							}
						}
					}
				}
			_lineNo = 0;
		} catch (Exception e) {
			// Any error, including a missing source file, discards all hits found so far for this
			// method.
			log.error("Method name: getReferenceList " + e.getMessage(), e);
			return null;
		} finally {
			invalidRefMethodList = null;
			callingMethodType = null;
			callingMethod = null;
			withRefStack = null;
			withRefObj = null;
			extension = null;
			currentMethodData=null;
			sCurrentLine=null;
			classRefMap=null;
			// Closes whichever reader is still open, the method's own file or the last searched
			// file.
			if (br != null) {
				try {
					br.close();
				} catch (IOException e) {
					log.error("Method name: getReferenceList " + e.getMessage(), e);
				}
				br = null;
			}
		}

		// Reached only when no exception occurred, since the catch returns before this point.
		if (rsActiveList != null) {
			try {
				rsActiveList.close();
			} catch (SQLException e) {
				log.error("Method name: getReferenceList " + e.getMessage(), e);
			}
			rsActiveList = null;
		}

		return referenceList;
	}

	/**
	 * To insert method reference details in database
	 *
	 * @param referenceValues
	 * @param methodId
	 * @param currDBName
	 * @return
	 */
	private boolean insertReferenceDetails(String[] referenceValues, int methodId, String currDBName) {
		ArrayList<Object> parameterList=null;
		ApplicationDBUtility runStoredProcedure=null;
		try {
			// A null array is reported as a failed insert without touching the database.
			if (referenceValues == null) {
				return false;
			}

			runStoredProcedure = new ApplicationDBUtility();
			parameterList = new ArrayList<Object>();
			// The five values go to the stored procedure in stored order, followed by the id of
			// the referenced method; an array shorter than five throws and is reported as false.
			parameterList.add(referenceValues[0]);
			parameterList.add(referenceValues[1]);
			parameterList.add(referenceValues[2]);
			parameterList.add(referenceValues[3]);
			parameterList.add(referenceValues[4]);
			parameterList.add(methodId);

			// Runs on the shared connection without committing; run commits or rolls back all
			// inserts together.
			runStoredProcedure.executeSprocInOutParams(currDBName,
					DBConstants.INSERT_METHOD_REFERENCE, parameterList, connection);
		} catch (Exception e) {
			log.error("Method name: insertReferenceDetails " + e.getMessage(), e);
			return false;
		} finally {
			if(parameterList!=null){
				parameterList=null;
			}
			if(runStoredProcedure!=null){
				runStoredProcedure=null;
			}
		}
		// True means only that the procedure call returned without throwing.
		return true;
	}

}
