/*
 * Checks source files listed in the project database for object variables and connection objects
 * that are released and then used again, or never released, and records each finding as a rule 7,
 * 23 or 27 row. The constructor opens one connection with auto-commit off and starts a fixed
 * chain. validateObjectAllocation classifies referenced lines per variable, prepareAndValidateNext
 * scans active class files to collect file and connection objects, and validateFileAndDBConnection
 * re-reads those files and writes the rule 23 and 27 rows. Each stage runs only if the one before
 * reached the end of its try block, and stage one's map of uses-after-release reaches stage three
 * through stage two. All stages share the connection field and one progress bar, and keep the main
 * frame disabled until their finally blocks re-enable it.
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
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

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
 * All work happens inside the constructor, so an instance is created only for its effects on the
 * database and the window; apart from the constructor nothing here is public.
 */
public class ResourceViolation {

	private static final Logger log = Logger.getLogger(ResourceViolation.class);
	/**
	 * Used by every query and insert in all three stages; with auto-commit off, stage one's rows
	 * become durable only at its commit and stage three's only at its own, while stage two issues
	 * no commit.
	 */
	private Connection connection;

	/**
	 * Runs the whole chain synchronously; failures are logged here or inside the stages and not
	 * rethrown, so the caller can tell a failed run only from the log and the dialogs.
	 */
	public ResourceViolation(String projName, String parseLanguage) {
		try {
			this.connection = ApplicationDBSettings.getConnection();
			// Auto-commit is switched off before any insert so that stage one's rule 7 rows can be
			// rolled back together in its catch block.
			connection.setAutoCommit(false);
			
			validateObjectAllocation(projName, parseLanguage);
		} catch (SQLException sqlE) {	
			log.error("Method name: ResourceViolation " + sqlE.getMessage(), sqlE);
		} catch (Exception e) {
			log.error("Method name: ResourceViolation " + e.getMessage(), e);
		}
	}

	/**
	 * For each external object variable, groups its reference rows by file, reads each such file
	 * once and classifies only the referenced lines. A line matching the NOTHING assignment or
	 * CLOSE call patterns marks the variable released, a NEW assignment or OPEN call marks it live
	 * again, and a member use of a non-global variable after a release in the same method is
	 * stored in deallocatedRefMap. A variable still not released after all its files are read gets
	 * a rule 7 row at its declaration line.
	 */
	private void validateObjectAllocation(String projName, String parseLanguage) {
		ResultSetObject nonPrimVarObj;
		ResultSetObject nonPrimVarRefObj;
		ResultSet nonPrimVarList = null;
		ResultSet nonPrimVarRefList = null;
		BufferedReader br = null;
		String currLine, fullFilePath, refClassName, refRelativePath,
				refExtension, variableName, variableReturnType, currFile,
				variableScope, fileKey;
		StopWatch sw;
		sw = new StopWatch();
		ArrayList<Integer> lineNoList = null;
		ArrayList<Integer> clearanceMethodList = null;
		Set<String> currRefSet = null;
		// Maps a class id and line key to the method id of the reference row for that line; it is
		// never cleared, so it grows across variables, and lookups only use lines taken from
		// lineNoList, whose keys were put here with the same class id, so they always find an
		// entry.
		Map<String, Integer> methodIdMap = null;
		// Keyed by variable id; holds at most one colon-joined record per variable, the first
		// qualifying use-after-release, which stage three splits back by position.
		Map<Integer, String> deallocatedRefMap = null;
		// Cleared for each variable; maps a class id and file path key to the referenced line
		// numbers in that file, in result-set order.
		Map<String, ArrayList<Integer>> varRefMap = null;
		int variableId = 0, classId = 0, refClassId = 0, currClassId = 0,
				refMethodId = 0, currMethodId = 0, varDeclareLineNo = 0,
				refLineNo = 0, parsedLineNo = 0, refLineCount = 0, progressCount = 0,
				progress = 0;
		// Variable-wide release state, reset for each variable but carried from one file to the
		// next, so its value after the last file decides whether rule 7 fires.
		boolean resourceClean = false;
		// Release state inside the current method; reset whenever a referenced line's method id
		// differs from the previous one, which includes the first referenced line of each file
		// unless its method id is 0.
		boolean resourceCleanLocal = false;
		// Set when a referenced line inside a method that released the variable matches none of
		// the patterns; reset per file and written into the record if one is stored later in the
		// same file.
		boolean manualCheck = false;
		String mySqlDatabaseName;

		try {
			sw.start();
			log.info("Method name: validateObjectAllocation : Entry in ResourceViolation, rule violation parsing started");
			ApplicationWindow.getProgressBar().setVisible(true);
			ApplicationWindow.getProgressBarMessage().setVisible(true);
			// Resolves the schema passed to every stored-procedure call, with the master database
			// property value also given to getProjectArtifactsValue.
			mySqlDatabaseName = ApplicationUtility.getProjectArtifactsValue(projName, parseLanguage, Constants.APP_DATABASE_NAME, 
					ApplicationUtility.getApplicationPropertyValue("sql.MYSQL.driver.master.databaseName"), connection);
			nonPrimVarObj = ApplicationUtility.getResultSetFromSP(mySqlDatabaseName, 
					connection, DBConstants.SELECT_EXTERNAL_OBJECTS, Constants.ZERO);
			
			// Created outside the null check because stage three calls size and keySet on it
			// unconditionally.
			deallocatedRefMap = new HashMap<Integer, String>();
			if (nonPrimVarObj != null) {
				lineNoList = new ArrayList<Integer>();
				clearanceMethodList = new ArrayList<Integer>();
				methodIdMap = new HashMap<String, Integer>();
				varRefMap = new HashMap<String, ArrayList<Integer>>();
				currRefSet = new HashSet<String>();
				
				nonPrimVarList = nonPrimVarObj.getResultSet();
				while (nonPrimVarList != null && nonPrimVarList.next()) {
					varRefMap.clear();
					clearanceMethodList.clear();
					resourceClean = false;
					
					progressCount++;
				    // ROW_COUNT is read from each row as the total; multiplying before dividing
				    // keeps the integer result from truncating to 0, so the 3rd of 40 rows gives
				    // 300 / 40 = 7 percent.
				    progress = (100 * progressCount) / nonPrimVarList.getInt("ROW_COUNT");
					
					variableId = nonPrimVarList.getInt("VARIABLE_ID");
					variableName = nonPrimVarList.getString("VARIABLE_NAME");
					variableReturnType = nonPrimVarList.getString("VARIABLE_RETURN_TYPE");
					classId = nonPrimVarList.getInt("CLASS_ID");
					varDeclareLineNo = nonPrimVarList.getInt("LINE_NO");
					variableScope = nonPrimVarList.getString("SCOPE");
					// Fetches the reference rows for this variable id; each carries the
					// referencing class, method, file parts and line number.
					nonPrimVarRefObj = ApplicationUtility.getResultSetFromSP(mySqlDatabaseName, 
							connection, DBConstants.SELECT_EXTERNAL_OBJECT_REFERENCE, variableId);
					
					if (nonPrimVarRefObj != null) {
						// Releases the previous variable's reference result set before the
						// variable is reassigned; on the first variable the argument is still
						// null.
						ApplicationDBSettings.cleanup(null, null, nonPrimVarRefList);
						nonPrimVarRefList = nonPrimVarRefObj.getResultSet();

						while (nonPrimVarRefList != null && nonPrimVarRefList.next()) {
							lineNoList = null;
							refClassId = nonPrimVarRefList.getInt("REFERENCE_CLASS_ID");
							refMethodId = nonPrimVarRefList.getInt("REFERENCE_METHOD_ID");
							refClassName = nonPrimVarRefList.getString("SOURCE_NAME");
							refRelativePath = nonPrimVarRefList.getString("RELATIVE_PATH");
							refExtension = nonPrimVarRefList.getString("EXTENSION");
							refLineNo = nonPrimVarRefList.getInt("LINE_NO");
							// Joined with SINGLE_SLASH, unlike stage two which uses
							// File.separator; the string is opened directly with FileReader when
							// the file is read.
							fullFilePath = refRelativePath	+ Constants.SINGLE_SLASH
									+ refClassName + Constants.DOT + refExtension;
							// Class id and path are joined so they can be split back apart when
							// the files are read; for class 12 and path src/A.cls the key is 12,
							// then TRIPLE_HASH, then src/A.cls.
							fileKey = refClassId + Constants.TRIPLE_HASH + fullFilePath;
							// Lets the file pass recover which method a referenced line belongs
							// to, since the file itself is read without any method tracking.
							methodIdMap.put(refClassId + Constants.TRIPLE_HASH + refLineNo, refMethodId);
							
							// Rows for the same class and file accumulate in one list; the put
							// below is needed only when a new list was created and is harmless for
							// an existing one.
							lineNoList = varRefMap.get(fileKey);
							if (lineNoList != null) {
								lineNoList.add(refLineNo);
							} else {
								lineNoList = new ArrayList<Integer>();
								lineNoList.add(refLineNo);
							}
							
							varRefMap.put(fileKey, lineNoList);
						}
						
						// Each distinct file is read once; HashMap iteration order decides which
						// file comes first, and resourceClean and resourceCleanLocal carry across
						// files in that order.
						currRefSet = varRefMap.keySet();
						for (String currRefClass: currRefSet) {
							lineNoList = varRefMap.get(currRefClass);
							currClassId = Integer.parseInt(currRefClass.split(Constants.TRIPLE_HASH)[0]);
							currFile = currRefClass.split(Constants.TRIPLE_HASH)[1];
							
							// A reader left open from the previous file or variable is closed
							// before the next one is opened.
							if (br != null) {
								br.close();
							}
							br = new BufferedReader(new FileReader(currFile));
							
							// Per-file state: refLineCount lets the read stop once all listed
							// lines are seen, and currMethodId starts the method comparison from
							// 0.
							parsedLineNo = 0;
							refLineCount = 0;
							currMethodId = 0;
							manualCheck = false;
							
							while ((currLine = br.readLine()) != null) {
								parsedLineNo++;
								
								// parsedLineNo is 1 for the first line; lines not in the reference
								// list are skipped without any pattern test.
								if (lineNoList.contains(parsedLineNo)) {
									refLineCount++;
	
									// Normalised by returnActiveLine and trimmed, so startsWith
									// and the anchored matches below test from the first visible
									// character.
									currLine = ApplicationUtility.returnActiveLine(currLine);
									currLine = (currLine != null) ? 
											currLine.trim() : currLine;
									
									// Reaching a referenced line in a different method drops the
									// local release, so a close in one method does not license a
									// use-after-release report in another.
									if (currMethodId != methodIdMap.get(currClassId 
											+ Constants.TRIPLE_HASH + parsedLineNo)) {
										resourceCleanLocal = false;
									}
									
									currMethodId = methodIdMap.get(currClassId 
											+ Constants.TRIPLE_HASH + parsedLineNo);
									
									// Release patterns: a NOTHING assignment with or without SET,
									// or a CLOSE call on the variable after a space or at line
									// start. The method goes into clearanceMethodList so that a
									// later use is reported only in a method that itself released
									// the variable.
									if (currLine.matches(Constants.SET + Constants.SPACE_REGX 
											+ variableName + Constants.SPACE_REGX + Constants.EQUALS 
											+ Constants.SPACE_REGX + Constants.NOTHING)
											|| currLine.matches(variableName + Constants.SPACE_REGX 
											+ Constants.EQUALS + Constants.SPACE_REGX + Constants.NOTHING) 
											|| currLine.contains(Constants.BLANK_SPACE + variableName 
											+ Constants.DOT + Constants.CLOSE) 
											|| currLine.startsWith(variableName + Constants.DOT + Constants.CLOSE)) {
										resourceClean = true;
										resourceCleanLocal = true;
										clearanceMethodList.add(currMethodId);
									} else if (currLine.matches(Constants.SET + Constants.SPACE_REGX 
											+ variableName + Constants.SPACE_REGX + Constants.EQUALS 
											+ Constants.SPACE_REGX + Constants.NEW + Constants.LIKE_REGX)
											|| currLine.matches(variableName + Constants.SPACE_REGX 
											+ Constants.EQUALS + Constants.SPACE_REGX + Constants.NEW 
											+ Constants.LIKE_REGX)	|| currLine.matches(variableName 
											+ Constants.DOT_REGX + Constants.OPEN) 
											|| currLine.matches(Constants.LIKE_REGX + Constants.SPACE_REGX 
											+ variableName + Constants.DOT_REGX + Constants.OPEN)) {
										// Re-acquire patterns: a NEW assignment with or without
										// SET, or an OPEN call on the variable; only the
										// variable-wide flag is cleared, resourceCleanLocal is
										// left as it was.
										resourceClean = false;
									} else if (!variableScope.equals(Constants.GLOBAL) 
											&& resourceClean && resourceCleanLocal
											&& (currLine.matches(variableName + Constants.DOT_REGX 
											+ Constants.LIKE_REGX)
											|| currLine.matches(Constants.LIKE_REGX + Constants.SPECIAL_CHAR_ALL_REGX 
											+ variableName + Constants.DOT_REGX + Constants.LIKE_REGX)
											|| currLine.matches(Constants.WITH + Constants.SPACE_REGX + variableName))
											&& !currLine.contains(variableName + Constants.DOT + Constants.OPEN) 
											&& !currLine.contains(variableName + Constants.DOT + Constants.STATE)) {
										if (deallocatedRefMap.get(variableId) == null
												&& clearanceMethodList.contains(currMethodId)) {
											// classId:lineNo:methodId:returnType:manualCheck:line
											deallocatedRefMap
													.put(variableId,
															currClassId + Constants.COLON
																	+ parsedLineNo + Constants.COLON
																	+ currMethodId + Constants.COLON
																	+ variableReturnType
																	+ Constants.COLON
																	+ manualCheck
																	+ Constants.COLON
																	+ currLine);
										}
									} else if (resourceCleanLocal){
										// Any other referenced line inside a method that released
										// the variable leaves the outcome uncertain, so a record
										// stored later in this file is routed by stage three to
										// the manual table.
										manualCheck = true;
									}
								}
	
								// Stops reading once every listed line has been passed; a line
								// number listed twice is counted once, so then the file is read to
								// its end.
								if (refLineCount == lineNoList.size()) {
									break;
								}
							}
						}
					}
	
					// Rule 7 is written against the declaration line with method id
					// Constants.ZERO; frame 1 of getStackTrace is the method making this call,
					// used only as a log label.
					if (!resourceClean) {
						insertToDBAndLog(classId, Constants.ZERO, variableId, varDeclareLineNo, 7,
								Constants.ZERO, 5, mySqlDatabaseName, Thread.currentThread().getStackTrace()[1].getMethodName());
					}
					
					// Progress and a wait cursor are refreshed after every variable, and the frame
					// stays disabled until the finally block.
					String message = MessageFormat.format(Constants.PARSING_PROGRESS, "Rule 7");
					ApplicationWindow.getProgressBar().setValue(progress);
					ApplicationWindow.getProgressBarMessage().setText(message);
					ApplicationWindow.getApplicationFrame().setCursor(ApplicationWindow.getWaitCursor());
					ApplicationWindow.getApplicationFrame().setEnabled(false);	
				}
			}
			
			// Commits the rule 7 rows only after every variable was processed; an exception before
			// this point rolls all of them back.
			connection.commit();
			sw.stop();			
			log.info("Method name: validateObjectAllocation : Time taken to complete full parsing in ResourceViolation - "
					+ sw.getTime());
			ApplicationWindow.getProgressBarMessage().setText(Constants.EMPTY);
			ApplicationWindow.getProgressBarMessage().setVisible(false);
			ApplicationWindow.getApplicationFrame().setCursor(ApplicationWindow.getDefaultCursor());
			ApplicationWindow.getApplicationFrame().setEnabled(true);
			String message = MessageFormat.format(Constants.PARSING_SUCCESSFULL, "Rule 7"); 
			// The dialog is modal, so stage two starts only after the user dismisses it.
			JOptionPane.showMessageDialog(null, message,
					Constants.WINDOW_TITLE, JOptionPane.INFORMATION_MESSAGE);
			
			// Runs only after the commit and the dialog succeed. If SELECT_EXTERNAL_OBJECTS
			// returned null, deallocatedRefMap is empty here.
			prepareAndValidateNext(deallocatedRefMap, projName, parseLanguage);
		} catch (Exception e) {
			log.error("Method name: validateObjectAllocation " + e.getMessage(), e);
			// The later stage closes the connection, so a failure here rolls back and closes it.
			try {
				// Undoes the uncommitted rule 7 inserts; a failing rollback is only logged.
				connection.rollback();
			} catch (SQLException sqlE) {
				log.error("Method name: validateObjectAllocation " + sqlE.getMessage(), sqlE);
			}
			ApplicationDBSettings.cleanup(connection, null, null);
		} finally {
			// Clearing locals does not affect the result; the reader and result sets below are the
			// resources that need releasing.
			sw = null;
			mySqlDatabaseName = null;
			variableName = null;
			variableReturnType = null;
			variableScope = null;
			refClassName = null;
			refRelativePath = null;
			refExtension = null;
			fullFilePath = null;
			currLine = null;
			nonPrimVarObj = null;
			nonPrimVarRefObj = null;
			lineNoList = null;
			currRefSet = null;
			varRefMap = null;
			fileKey = null;
			currFile = null;
			currRefSet = null;
			clearanceMethodList = null;
			methodIdMap = null;
			deallocatedRefMap = null;

			// Closes the last file reader on every path, whether the loop finished or threw.
			if (br != null) {
				try {
					br.close();
				} catch (IOException ioE) {
					log.error("Method name: validateObjectAllocation " + ioE.getMessage(), ioE);
				}
				br = null;
			}
			
			// Restores the window on every exit path; because stage two was called inside the try,
			// this runs only after stages two and three have returned.
			ApplicationWindow.getProgressBarMessage().setText(Constants.EMPTY);
			ApplicationWindow.getProgressBarMessage().setVisible(false);
			ApplicationWindow.getApplicationFrame().setCursor(ApplicationWindow.getDefaultCursor());
			ApplicationWindow.getApplicationFrame().setEnabled(true);
			ApplicationWindow.getProgressBar().setValue(0);
			ApplicationWindow.getProgressBar().setVisible(false);
			
			// Releases both result sets; stage two obtains its own.
			ApplicationDBSettings.cleanup(null, null, nonPrimVarList);
			ApplicationDBSettings.cleanup(null, null, nonPrimVarRefList);
		}
	}

	/**
	 * Builds stage three's two work lists by scanning every active class file whose extension
	 * isValidClass accepts. For a line starting with OPEN and a space, the variables the database
	 * links to that class and line are added to fileObjDataSet as class id, path, name, variable
	 * id and declaration line. A line matching a call ending in DOT and OPEN yields an object name
	 * added to connObjDataSet as class id, path and name. Both sets, with stage one's map, are
	 * then passed to validateFileAndDBConnection.
	 */
	private void prepareAndValidateNext(Map<Integer, String> deallocatedRefMap, 
			String projName, String parseLanguage) {
		String fullFilePath, className, relativePath, extension, currLine, fileObj, 
			connObj, mySqlDatabaseName;
		ResultSetObject activeListObj;
		ResultSetObject fileObjectObj;
		ResultSet rsActiveList = null;
		ResultSet rsFileObjList = null;
		int classId = 0, lineNo = 0, fileObjVarId = 0, fileObjLineNo = 0, progressCount = 0,
				progress = 0;
		Set<String[]> connObjDataSet = null;
		Set<String[]> fileObjDataSet = null;
		StopWatch sw;
		BufferedReader br = null;

		try {
			sw = new StopWatch();
			sw.start();
			log.info("Method name: prepareAndValidateNext : Entry in ResourceViolation, rule violation parsing started");
			ApplicationWindow.getProgressBar().setVisible(true);
			ApplicationWindow.getProgressBarMessage().setVisible(true);
			mySqlDatabaseName = ApplicationUtility.getProjectArtifactsValue(projName, parseLanguage, Constants.APP_DATABASE_NAME, 
					ApplicationUtility.getApplicationPropertyValue("sql.MYSQL.driver.master.databaseName"), connection);
			activeListObj = ApplicationUtility.getResultSetFromSP(mySqlDatabaseName, 
					connection, DBConstants.SELECT_ACTIVE_CLASSES, Constants.ZERO);
			
			// getTime here is the time since start, so it measures only the active-class query.
			log.info("Method name: prepareAndValidateNext : Time taken to fetch active file list - " + sw.getTime());
			
			sw.split();
			
			// Entries are compared by their text, so equal ones are kept once.
			connObjDataSet = new TreeSet<String[]>(Comparator.comparing(data -> Arrays.toString(data)));
			fileObjDataSet = new TreeSet<String[]>(Comparator.comparing(data -> Arrays.toString(data)));
			if (activeListObj != null) {
				rsActiveList = activeListObj.getResultSet();
				while (rsActiveList != null && rsActiveList.next()) {
					progressCount++;
				    // Same percent formula as stage one, with COUNT as the total.
				    progress = (100 * progressCount) / rsActiveList.getInt("COUNT");
				    
					classId = rsActiveList.getInt("ID");
					className = rsActiveList.getString("SOURCE_NAME");
					relativePath = rsActiveList.getString("RELATIVE_PATH");
					extension = rsActiveList.getString("EXTENSION");
					// Built with File.separator; stage three reopens exactly this string.
					fullFilePath = relativePath + File.separator + className + Constants.DOT + extension;

					// Files rejected by isValidClass are not read but still advance the progress
					// bar.
					if (ApplicationUtility.isValidClass(extension)) {
						if (br != null) {
							br.close();
						}
						br = new BufferedReader(new FileReader(fullFilePath));
						
						lineNo = 0;
						
						while ((currLine = br.readLine()) != null) {
							lineNo++;
							
							// Only lines isFullActiveLine accepts are tested, but lineNo counts
							// every physical line, so it stays aligned with the line number passed
							// to the database.
							if (ApplicationUtility.isFullActiveLine(currLine)) {
								currLine = ApplicationUtility.returnActiveLine(currLine);
								currLine = (currLine != null) ? currLine.trim() : currLine;
								
								// For a statement starting with OPEN, the variables come from the
								// database rather than from parsing the line, one query per such
								// line.
								if (currLine.startsWith(Constants.OPEN + Constants.BLANK_SPACE)) {
									fileObjectObj = getFileObjVariables(mySqlDatabaseName, classId, lineNo);
									
									if (fileObjectObj != null) {
										// Releases the previous query's result set before the
										// variable is reused.
										ApplicationDBSettings.cleanup(null, null, rsFileObjList);
										rsFileObjList = fileObjectObj.getResultSet();
										while (rsFileObjList != null && rsFileObjList.next()) {
											fileObjVarId = rsFileObjList.getInt("VARIABLE_ID");
											fileObj = rsFileObjList.getString("VARIABLE_NAME");
											
											fileObjLineNo = rsFileObjList.getInt("VARIABLE_LINE_NO");
											
											// The same class, file and variable found on two lines
											// gives one entry, so it is checked once.
											fileObjDataSet.add(new String[] { classId + Constants.EMPTY,
													fullFilePath, fileObj, fileObjVarId + Constants.EMPTY,
													fileObjLineNo + Constants.EMPTY });
										}
									}
								} else if(currLine.matches(Constants.LIKE_REGX + Constants.DOT_REGX 
										+ Constants.OPEN)) {
									// The object name is the text before the first DOT plus OPEN;
									// for the prefix If ok Then cn it is cut at its last space to
									// give a space plus cn, trimmed to cn, while a prefix with no
									// space is taken whole.
									connObj = currLine.substring(0,
											currLine.indexOf(Constants.DOT + Constants.OPEN));
									
									if (connObj.contains(Constants.BLANK_SPACE)) {
										// The substring keeps the leading space, which is trimmed
										// before the entry is added.
										connObj = connObj.substring(connObj.lastIndexOf(Constants.BLANK_SPACE));
									}
									
									connObjDataSet.add(new String[] { classId + Constants.EMPTY, fullFilePath, connObj.trim() });
								}
							}
						}
					}
					
					// Progress is refreshed after each active class, whether or not it was read.
					String message = MessageFormat.format(Constants.PROCESSING_DATA, "Rule 23 and 27");
					ApplicationWindow.getProgressBar().setValue(progress);
					ApplicationWindow.getProgressBarMessage().setText(message);
					ApplicationWindow.getApplicationFrame().setCursor(ApplicationWindow.getWaitCursor());
					ApplicationWindow.getApplicationFrame().setEnabled(false);					
				}
			}
			
			sw.stop();			
			log.info("Method name: prepareAndValidateNext : Time taken to complete full parsing in ResourceViolation - "
					+ sw.getTime());
			ApplicationWindow.getProgressBarMessage().setText(Constants.EMPTY);
			ApplicationWindow.getProgressBarMessage().setVisible(false);
			ApplicationWindow.getApplicationFrame().setCursor(ApplicationWindow.getDefaultCursor());
			ApplicationWindow.getApplicationFrame().setEnabled(true);
			String message = MessageFormat.format(Constants.DATA_PROCESSED, "Rule 23 and 27"); 
			JOptionPane.showMessageDialog(null, message,
					Constants.WINDOW_TITLE, JOptionPane.INFORMATION_MESSAGE);
			
			// Called inside the try, so this method's finally, which passes the connection to
			// cleanup, runs only after stage three ends.
			validateFileAndDBConnection(deallocatedRefMap, fileObjDataSet, connObjDataSet, projName, parseLanguage);
		} catch (Exception e) {
			// An exception here skips stage three entirely; nothing is rolled back because this
			// stage calls no insert helper.
			log.error("Method name: prepareAndValidateNext " + e.getMessage(), e);
		} finally {
			sw = null;
			mySqlDatabaseName = null;
			className = null;
			relativePath = null;
			extension = null;
			fullFilePath = null;
			currLine = null;
			fileObj = null;
			connObj = null;
			connObjDataSet = null;
			fileObjDataSet = null;
			activeListObj = null;
			fileObjectObj = null;

			if (br != null) {
				try {
					br.close();
				} catch (IOException ioE) {
					log.error("Method name: prepareAndValidateNext " + ioE.getMessage(), ioE);
				}
				br = null;
			}
			
			ApplicationWindow.getProgressBarMessage().setText(Constants.EMPTY);
			ApplicationWindow.getProgressBarMessage().setVisible(false);
			ApplicationWindow.getApplicationFrame().setCursor(ApplicationWindow.getDefaultCursor());
			ApplicationWindow.getApplicationFrame().setEnabled(true);
			ApplicationWindow.getProgressBar().setValue(0);
			ApplicationWindow.getProgressBar().setVisible(false);
			
			ApplicationDBSettings.cleanup(null, null, rsActiveList);
			// Handing the connection to cleanup here ends its use for the whole chain, since stage
			// three has already returned when this runs.
			ApplicationDBSettings.cleanup(connection, null, rsFileObjList);
		}
	}

	/**
	 * Writes rule 23 and 27 rows in three passes sharing one progress count. Each stage-one record
	 * becomes a rule 23 row, in the manual table when its flag is true. Each file object's file is
	 * re-read: CLOSE or KILL releases it, a NEW assignment revives it, a use after release in the
	 * same method gives rule 23 at that line, and a file ending unreleased gives rule 27 at the
	 * declaration. Connection objects are traced likewise with NOTHING, CLOSE and OPEN patterns;
	 * one commit covers all rows.
	 */
	private void validateFileAndDBConnection(Map<Integer, String> deallocatedRefMap,
			Set<String[]> fileObjDataSet, Set<String[]> connObjDataSet, String projName, String parseLanguage) {
		String currLine = null, fullFilePath = null, variableName = null, variableReturnType = null, 
				connObjName = null, currentMethod, currentMethodType, mySqlDatabaseName, deallocatedRefStr;
		String[] currentMethodData, deallocatedRefTokens;
		StopWatch sw;
		Set<Integer> variableIdSet;
		Map<String, Integer> connObjLineMap;
		BufferedReader br = null;
		int recordCount = 0, classId = 0, variableId = 0, varDeclareLineNo = 0, refMethodId = 0, 
				parseLineNo = 0, connObjLineNo = 0, progressCount = 0, progress = 0;	
		boolean resourceClean = false, resourceCleanLocal = false, isManual = false;
		
		currentMethod = Constants.EMPTY;
		currentMethodType = Constants.EMPTY;
		currentMethodData = null;
		deallocatedRefTokens = null;
		connObjLineMap = null;
		deallocatedRefStr = null;
		variableIdSet = null;

		try {
			sw = new StopWatch();
			sw.start();
			log.info("Method name: validateFileAndDBConnection : Entry in ResourceViolation, rule violation parsing started");
			ApplicationWindow.getProgressBar().setVisible(true);
			ApplicationWindow.getProgressBarMessage().setVisible(true);
			mySqlDatabaseName = ApplicationUtility.getProjectArtifactsValue(projName, parseLanguage, Constants.APP_DATABASE_NAME, 
					ApplicationUtility.getApplicationPropertyValue("sql.MYSQL.driver.master.databaseName"), connection);
			// Denominator for progress across all three passes; with 2, 3 and 5 records the 4th
			// one gives 400 / 10 = 40 percent. When all three are empty no loop body runs, so no
			// division happens.
			recordCount = deallocatedRefMap.size() + fileObjDataSet.size() 
					+ connObjDataSet.size();
			
			// The new set is replaced at once by the map's key view, so iteration follows HashMap
			// order.
			variableIdSet = new HashSet<Integer>();
			variableIdSet = deallocatedRefMap.keySet();
			
			for (Integer variableIdRef : variableIdSet) {
				progressCount++;
			    progress = (100 * progressCount) / recordCount;
			    
				deallocatedRefStr = deallocatedRefMap.get(variableIdRef);
				// Fields come back by position from the stage-one record: class, line of the use,
				// method, return type, manual flag and line text.
				deallocatedRefTokens = deallocatedRefStr.split(Constants.COLON);
				classId = Integer.parseInt(deallocatedRefTokens[0]);
				varDeclareLineNo = Integer.parseInt(deallocatedRefTokens[1]);
				refMethodId = Integer.parseInt(deallocatedRefTokens[2]);
				variableReturnType = deallocatedRefTokens[3];
				isManual = Boolean.parseBoolean(deallocatedRefTokens[4]);
				currLine = deallocatedRefTokens[5];
				
				// Non-manual records go to rule_violate with param 6; manual ones go to
				// manual_rule_violate with param 1 and the recorded line text.
				if (!isManual) {
					insertToDBAndLog(classId, refMethodId, variableIdRef, varDeclareLineNo, 23,
							Constants.ZERO, 6, mySqlDatabaseName, Thread.currentThread().getStackTrace()[1].getMethodName());
				} else {
					insertToManualDBAndLog(classId, refMethodId, variableIdRef, varDeclareLineNo, 23,
							Constants.ZERO, 1, currLine, mySqlDatabaseName, variableReturnType,
							Thread.currentThread().getStackTrace()[1].getMethodName());
				}
				
				String message = MessageFormat.format(Constants.PARSING_PROGRESS, "Rule 23 and 27");
				ApplicationWindow.getProgressBar().setValue(progress);
				ApplicationWindow.getProgressBarMessage().setText(message);
				ApplicationWindow.getApplicationFrame().setCursor(ApplicationWindow.getWaitCursor());
				ApplicationWindow.getApplicationFrame().setEnabled(false);
			}

			for (String[] fileObjData : fileObjDataSet) {
				progressCount++;
			    progress = (100 * progressCount) / recordCount;
			    
				currLine = Constants.EMPTY;
				classId = Integer.parseInt(fileObjData[0].trim());
				fullFilePath = fileObjData[1].trim();
				variableName = fileObjData[2].trim();
				variableId = Integer.parseInt(fileObjData[3]);
				varDeclareLineNo = Integer.parseInt(fileObjData[4]);
				if (br != null) {
					br.close();
				}
				br = new BufferedReader(new FileReader(fullFilePath));
				// Both release flags start false for each entry, and rule 27 below depends on
				// resourceClean at end of file.
				parseLineNo = 0;
				resourceClean = false;
				resourceCleanLocal = false;
				currentMethodData = null;
				
				while ((currLine = br.readLine()) != null) {
					parseLineNo++;
					
					if (ApplicationUtility.isFullActiveLine(currLine)) {
						// getCurrentMethod receives the previous result and the line and returns a
						// name and type pair or null; a changed pair marks entry into another
						// method.
						currentMethodData = ApplicationUtility.getCurrentMethod(currentMethodData, currLine);
						if (currentMethodData != null) {
							// A change of name or type resets resourceCleanLocal. currentMethod
							// and currentMethodType are not reset per file, so they carry over
							// from the previous file.
							if (!currentMethod.equals(currentMethodData[0]) 
									|| !currentMethodType.equals(currentMethodData[1])) {
								resourceCleanLocal = false;
							}
							
							currentMethod = currentMethodData[0];
							currentMethodType = currentMethodData[1];
						}
						
						// The declaration line is skipped only after method tracking, so a method
						// boundary on that line is still seen.
						if (varDeclareLineNo == parseLineNo) {
							continue;
						}
						
						currLine = ApplicationUtility.returnActiveLine(currLine);
						currLine = (currLine != null) ? currLine.trim() : currLine;
						
						// Release patterns: CLOSE or KILL followed by whitespace and the name,
						// optionally with characters matched by SPECIAL_CHAR_ALL_REGX before it;
						// both flags are set.
						if (currLine.matches(Constants.CLOSE + Constants.SPACE_REGX + variableName)
								|| currLine.matches(Constants.CLOSE + Constants.SPACE_REGX + Constants.SPECIAL_CHAR_ALL_REGX + variableName)
								|| currLine.matches(Constants.KILL + Constants.SPACE_REGX + variableName)
								|| currLine.matches(Constants.KILL + Constants.SPACE_REGX + Constants.SPECIAL_CHAR_ALL_REGX + variableName)) {
							resourceClean = true;
							resourceCleanLocal = true;
						} else if (currLine.matches(Constants.SET + Constants.SPACE_REGX + variableName 
								+ Constants.SPACE_REGX + Constants.EQUALS + Constants.SPACE_REGX 
								+ Constants.NEW + Constants.LIKE_REGX) 
								|| currLine.matches(variableName + Constants.SPACE_REGX 
								+ Constants.EQUALS + Constants.SPACE_REGX + Constants.NEW + Constants.LIKE_REGX)) {
							// A NEW assignment, with or without SET, makes the object live again.
							resourceClean = false;
						} else if (resourceClean && resourceCleanLocal
								&& (currLine.matches(variableName + Constants.DOT_REGX + Constants.LIKE_REGX)
								|| currLine.matches(Constants.LIKE_REGX + Constants.SPECIAL_CHAR_ALL_REGX + variableName + Constants.DOT_REGX
								+ Constants.LIKE_REGX) || currLine.matches(Constants.WITH + Constants.SPACE_REGX + variableName))) {
							// Every matching line is reported with param 5, so one object can
							// produce several rule 23 rows in one file.
							insertToDBAndLog(classId, Constants.ZERO, variableId, parseLineNo, 23,
									Constants.ZERO, 5, mySqlDatabaseName, Thread.currentThread().getStackTrace()[1].getMethodName());
						}
					}
				}

				// Rule 27 is written at the declaration line when the last state seen in the file
				// is not released.
				if (!resourceClean) {
					insertToDBAndLog(classId, Constants.ZERO, variableId, varDeclareLineNo, 27, Constants.ZERO,
							5, mySqlDatabaseName, Thread.currentThread().getStackTrace()[1].getMethodName());
				}
				
				String message = MessageFormat.format(Constants.PARSING_PROGRESS, "Rule 23 and 27");
				ApplicationWindow.getProgressBar().setValue(progress);
				ApplicationWindow.getProgressBarMessage().setText(message);
				ApplicationWindow.getApplicationFrame().setCursor(ApplicationWindow.getWaitCursor());
				ApplicationWindow.getApplicationFrame().setEnabled(false);
			}

			// Holds at most the current connection object's first OPEN line; cleared for each
			// entry.
			connObjLineMap = new HashMap<String, Integer>();
			
			for (String[] connObjData : connObjDataSet) {
				progressCount++;
			    progress = (100 * progressCount) / recordCount;
			    
				currLine = Constants.EMPTY;
				classId = Integer.parseInt(connObjData[0].trim());
				fullFilePath = connObjData[1].trim();
				connObjName = connObjData[2].trim();
				if (br != null) {
					br.close();
				}
				br = new BufferedReader(new FileReader(fullFilePath));
				parseLineNo = 0;
				resourceClean = false;
				resourceCleanLocal = false;
				currentMethodData = null;
				connObjLineMap.clear();
				
				while ((currLine = br.readLine()) != null) {
					parseLineNo++;
					// Unlike the file-object pass, method tracking here sees every line, not only
					// those isFullActiveLine accepts.
					currentMethodData = ApplicationUtility.getCurrentMethod(currentMethodData, currLine);
					if (currentMethodData != null) {
						if (!currentMethod.equals(currentMethodData[0]) 
								|| !currentMethodType.equals(currentMethodData[1])) {
							resourceCleanLocal = false;
						}
						
						currentMethod = currentMethodData[0];
						currentMethodType = currentMethodData[1];
					}
					
					if (ApplicationUtility.isFullActiveLine(currLine)) {
						currLine = ApplicationUtility.returnActiveLine(currLine);
						currLine = (currLine != null) ? currLine.trim() : currLine;

						// A NOTHING assignment is the full release and sets both flags; it is
						// tested before the general SET pattern below, so a line matching both
						// counts as a release.
						if (currLine.matches(Constants.SET + Constants.SPACE_REGX + connObjName
								+ Constants.SPACE_REGX + Constants.EQUALS + Constants.SPACE_REGX
								+ Constants.NOTHING) || currLine.matches(connObjName + Constants.SPACE_REGX
								+ Constants.EQUALS + Constants.SPACE_REGX + Constants.NOTHING)) {
							resourceClean = true;
							resourceCleanLocal = true;
						} else if (currLine.matches(connObjName + Constants.DOT_REGX + Constants.CLOSE)
								|| currLine.contains(Constants.BLANK_SPACE + connObjName + Constants.DOT + Constants.CLOSE)
								|| currLine.startsWith(connObjName + Constants.DOT + Constants.CLOSE)) {
							// A CLOSE call sets only the method-local flag, so a later use is
							// reported only while an earlier NOTHING assignment has not been
							// undone and no OPEN or method change came after the last release.
							resourceCleanLocal = true;
						} else if (currLine.matches(Constants.SET + Constants.SPACE_REGX + connObjName
								+ Constants.SPACE_REGX + Constants.EQUALS + Constants.SPACE_REGX
								+ Constants.NEW + Constants.LIKE_REGX)
								|| currLine.matches(connObjName + Constants.SPACE_REGX + Constants.EQUALS
								+ Constants.SPACE_REGX + Constants.NEW + Constants.LIKE_REGX)
								|| currLine.matches(Constants.SET + Constants.SPACE_REGX + connObjName
								+ Constants.SPACE_REGX + Constants.EQUALS + Constants.SPACE_REGX
								+ Constants.LIKE_REGX)) {
							// Any NEW assignment, or any SET assignment to the object, undoes the
							// release.
							resourceClean = false;
						} else if (currLine.contains(connObjName + Constants.DOT + Constants.OPEN)) {
							if (connObjLineMap.get(connObjName) == null) {
								connObjLineMap.put(connObjName, parseLineNo);
							}
							
							resourceCleanLocal = false;
						} else if (resourceClean && resourceCleanLocal
								&& (currLine.matches(connObjName + Constants.DOT_REGX + Constants.LIKE_REGX)
								|| currLine.matches(Constants.LIKE_REGX + Constants.SPECIAL_CHAR_ALL_REGX + connObjName + Constants.DOT_REGX
								+ Constants.LIKE_REGX) || currLine.matches(Constants.WITH + Constants.SPACE_REGX + connObjName))
								&& !currLine.contains(connObjName +	Constants.DOT + Constants.STATE)) {
							// Each use after release, except STATE access, gives a rule 23 row at
							// that line with variable id Constants.ZERO and param 7, since these
							// entries carry no variable id.
							insertToDBAndLog(classId, Constants.ZERO, Constants.ZERO, parseLineNo, 23,
									Constants.ZERO, 7, mySqlDatabaseName, Thread.currentThread().getStackTrace()[1].getMethodName());
						}
					}
				}
				
				if (!resourceClean) {
					// Falls back to Constants.ZERO when the object never appeared with OPEN in
					// this file.
					connObjLineNo = connObjLineMap.get(connObjName) != null ? connObjLineMap.get(connObjName) : Constants.ZERO;
					insertToDBAndLog(classId, Constants.ZERO, Constants.ZERO, connObjLineNo, 27, Constants.ZERO,
							7, mySqlDatabaseName, Thread.currentThread().getStackTrace()[1].getMethodName());
				}
				
				String message = MessageFormat.format(Constants.PARSING_PROGRESS, "Rule 23 and 27");
				ApplicationWindow.getProgressBar().setValue(progress);
				ApplicationWindow.getProgressBarMessage().setText(message);
				ApplicationWindow.getApplicationFrame().setCursor(ApplicationWindow.getWaitCursor());
				ApplicationWindow.getApplicationFrame().setEnabled(false);
			}
			
			// One commit for every rule 23 and 27 row of this stage; if an exception comes first,
			// this method neither commits nor rolls back, and the connection next goes to cleanup
			// in stage two's finally.
			connection.commit();
			sw.stop();			
			log.info("Method name: validateFileAndDBConnection : Time taken to complete full parsing in ResourceViolation - "
					+ sw.getTime());
			ApplicationWindow.getProgressBarMessage().setText(Constants.EMPTY);
			ApplicationWindow.getProgressBarMessage().setVisible(false);
			ApplicationWindow.getApplicationFrame().setCursor(ApplicationWindow.getDefaultCursor());
			ApplicationWindow.getApplicationFrame().setEnabled(true);
			String message = MessageFormat.format(Constants.PARSING_SUCCESSFULL, "Rule 23 and 27"); 
			JOptionPane.showMessageDialog(null, message,
					Constants.WINDOW_TITLE, JOptionPane.INFORMATION_MESSAGE);
		} catch (Exception e) {
			log.error("Method name: validateFileAndDBConnection "+ e.getMessage(), e);
		} finally {
			sw = null;
			mySqlDatabaseName = null;
			fullFilePath = null;
			variableName = null;
			variableReturnType = null;
			connObjName = null;
			currLine = null;
			currentMethod = null;
			currentMethodType = null;
			currentMethodData = null;
			deallocatedRefTokens = null;
			connObjLineMap = null;
			deallocatedRefStr = null;
			variableIdSet = null;

			if (br != null) {
				try {
					br.close();
				} catch (IOException ioE) {
					log.error("Method name: validateFileAndDBConnection " + ioE.getMessage(), ioE);
				}
				br = null;
			}
			
			ApplicationWindow.getProgressBarMessage().setText(Constants.EMPTY);
			ApplicationWindow.getProgressBarMessage().setVisible(false);
			ApplicationWindow.getApplicationFrame().setCursor(ApplicationWindow.getDefaultCursor());
			ApplicationWindow.getApplicationFrame().setEnabled(true);
			ApplicationWindow.getProgressBar().setValue(0);
			ApplicationWindow.getProgressBar().setVisible(false);
		}
	}

	/**
	 * Runs SELECT_VARIABLES_FROM_REFLINE with a ReturnResultSet holder followed by class id and
	 * line number, and returns the wrapped result, or null when the call throws; the caller treats
	 * null as no variables.
	 */
	private ResultSetObject getFileObjVariables(String mySqlDatabaseName, int classId, int lineNo) {
		ApplicationDBUtility runStoredProcedure;
		ReturnResultSet returnResultSet;
		ResultSetObject rsVariableListObj;
		ArrayList<Object> parameterList;

		runStoredProcedure = null;
		parameterList = null;
		rsVariableListObj = null;
		returnResultSet = null;

		try {
			runStoredProcedure = new ApplicationDBUtility();
			returnResultSet = new ReturnResultSet();
			rsVariableListObj = new ResultSetObject();
			parameterList = new ArrayList<Object>();
			parameterList.add(returnResultSet);
			parameterList.add(classId);
			parameterList.add(lineNo);
			rsVariableListObj = runStoredProcedure.executeSprocReturnResultSet(mySqlDatabaseName,
							DBConstants.SELECT_VARIABLES_FROM_REFLINE, parameterList, connection);
		} catch (Exception e) {
			log.error("Method name: getFileObjVariables " + e.getMessage(), e);
			return null;
		} finally {
			if (parameterList != null) {
				parameterList = null;
			}

			if (runStoredProcedure != null) {
				runStoredProcedure = null;
			}

			// The holder is closed here on every path, before the caller reads the returned result
			// set.
			if (returnResultSet != null) {
				try {
					returnResultSet.close();
				} catch (SQLException e) {
					log.error("Method name: getFileObjVariables " + e.getMessage(), e);
				}
				returnResultSet = null;
			}
		}

		return rsVariableListObj;
	}
		
	/**
	 * Wraps insertRuleViolations on the shared connection; success or failure is only logged and
	 * exceptions are swallowed, so one failed insert does not stop a scan, and inserted rows stay
	 * uncommitted until the calling stage commits. callingMethod appears only in log text.
	 */
	private void insertToDBAndLog(int classId, int methodId, int variableId, int lineNumber,
			int ruleId, int count, int param, String mySqlDatabaseName, String callingMethod) {
		boolean isSuccess = false;
		
		try {
			isSuccess = ApplicationUtility.insertRuleViolations(classId, methodId, variableId, lineNumber,
					ruleId, count, param, mySqlDatabaseName, connection);
			if (isSuccess) {
				log.info("Method name: "+callingMethod+" : Successfully records inserted in rule_violate table for classId - "
				+ classId + " methodId - " + methodId + " lineNumber - " + lineNumber);
			} else {
				log.info("Method name: "+callingMethod+" : Failed to insert record in rule_violate table for classId - "
						+ classId + " methodId - " + methodId + " lineNumber - " + lineNumber);
			}
		} catch (Exception e) {
			log.error("Method name: "+callingMethod+" " + e.getMessage(), e);
		}
	}
	
	/**
	 * Like insertToDBAndLog but for manual_rule_violate, also passing the line text;
	 * variableReturnType appears only in the log messages and is not sent to the insert.
	 */
	private void insertToManualDBAndLog(int classId, int methodId, int variableId, int lineNo,
			int ruleId, int count, int param, String currLine, String mySqlDatabaseName, 
			String variableReturnType, String callingMethod) {		
		boolean isSuccess = false;
		
		try {
			isSuccess = ApplicationUtility.insertManualRuleViolations(classId, methodId, variableId,
					lineNo, ruleId, count, param, currLine, mySqlDatabaseName, connection);
			if (isSuccess) {
				log.info("Method name: "+callingMethod+" : Successfully records inserted in manual_rule_violate table for classId - " + classId 
						+ " methodId - " + methodId + " lineNumber - " + lineNo 
						+ " usedVariableId - " + variableId + " variableReturnType - "
						+ variableReturnType);
			} else {
				log.info("Method name: "+callingMethod+" : Failed to insert record in manual_rule_violate table for classId - " + classId 
						+ " methodId - " + methodId + " lineNumber - " + lineNo 
						+ " usedVariableId - " + variableId + " variableReturnType - "
						+ variableReturnType);
			}
		} catch (Exception e) {
			log.error("Method name: "+callingMethod+" " + e.getMessage(), e);
		}
	}
}
