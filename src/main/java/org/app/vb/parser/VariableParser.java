/*
 * Scans the project's active source files on a background thread, extracts variable, constant,
 * parameter, enum and type declarations, and stores one row per declared name through the
 * INSERT_VARIABLE_DETAILS stored procedure. The constructor opens a connection with auto-commit
 * off and starts InitVariableParser. Its run walks the active-file result set and calls
 * insertVariableDetails for each file. That method calls getVariableDeclarations to turn the file
 * into declaration records, then sets each record's scope, access, static flag and type. All
 * inserts share one connection and are committed together after the last file, or rolled back if
 * run fails.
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
import java.util.List;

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

public class VariableParser {

	private static final Logger log = Logger.getLogger(VariableParser.class);
	/**
	 * Shared by the outer object and the worker thread; auto-commit is switched off in the
	 * constructor so every insert of a run stays pending until the single commit or rollback in
	 * run.
	 */
	private Connection connection = null;
	
	/**
	 * Opens the connection and hands off to initialize, which returns as soon as the worker thread
	 * starts, so the constructor does not wait for parsing. If getting the connection or setting
	 * auto-commit throws, the error is only logged and initialize is not reached, so no thread
	 * starts.
	 */
	public VariableParser(String orginalPath, String parseFilePath, String projectName, String parseLang) {
		try {
			connection = ApplicationDBSettings.getConnection();
			connection.setAutoCommit(false);
			initialize(orginalPath, parseFilePath, projectName, parseLang);
		} catch (SQLException e) {
	        log.error("Method name: VariableParser " + e.getMessage(), e);
		} catch (Exception e) {
	        log.error("Method name: VariableParser " + e.getMessage(), e);
		}
	}
	
	/**
	 * Creates and starts the worker; clearing the local reference in finally does not stop the
	 * thread, which keeps running after this method returns.
	 */
	private void initialize(String orginalPath, String parseFilePath, String projectName, String parseLang) {
		InitVariableParser parseVariable = null;
	    try {
	    	parseVariable = new InitVariableParser(orginalPath, parseFilePath, projectName, parseLang);
	    	parseVariable.start();
	    } catch (Exception e) {
	        log.error("Method name: initialize " + e.getMessage(), e);
	    } finally {
	    	parseVariable = null;
	    }
	}

	/**
	 * Runs the whole parse off the caller's thread, reading the outer connection field, and keeps
	 * the project name and language for the database-name lookup and for the
	 * VariableReferenceParser it starts at the end.
	 */
	private class InitVariableParser extends Thread {
		
		private String projName = null;
		private String parseLanguage = null;
	    
		/**
		 * Only projectName and parseLang are stored; the two path arguments are not kept.
		 */
		public InitVariableParser (String orginalPath, String parseFilePath, String projectName, String parseLang) {
			this.projName = projectName;
			this.parseLanguage = parseLang;
	    }
	    
	    /**
	     * Looks up the project database, fetches the active files, parses each valid one, then
	     * commits once and chains into reference parsing. If any step throws, the catch shows an
	     * error dialog and rolls back every insert of this run, including those of files already
	     * finished; the finally block re-enables the frame and calls cleanup with the connection
	     * and result set on every path.
	     */
	    public void run() {
	    	ResultSet rsActiveList = null;
	    	int _progressCount = 0;
	    	int _progress = 0;
	    	try {
	    		// Fetch the active file list
	    		StopWatch sw = new StopWatch();
	    		sw.start();
	    		// The progress bar and message are shown before the database work so the user sees
	    		// activity during the lookups.
	    		ApplicationWindow.getProgressBar().setVisible(true);
	    		ApplicationWindow.getProgressBarMessage().setVisible(true);

	    		// Resolves the database that holds the project's tables; the file query and every
	    		// insert in this run target this name.
	    		String mySqlDatabaseName = ApplicationUtility.getProjectArtifactsValue(projName, parseLanguage, Constants.APP_DATABASE_NAME, ApplicationUtility.getApplicationPropertyValue("sql.MYSQL.driver.master.databaseName"), connection);

	    		// Each row of SELECT_ACTIVE_FILES carries SOURCE_NAME, RELATIVE_PATH, EXTENSION
	    		// and a COUNT column used as the total for the progress percentage.
	    		ResultSetObject activeListObj = ApplicationUtility.getResultSetFromSP(mySqlDatabaseName, connection, DBConstants.SELECT_ACTIVE_FILES, Constants.ZERO);
	    		log.info("Method name: run : Time taken to fetch active file list - " + sw.getTime());
	    		sw.split();
	    		// With a null result object nothing is parsed, committed or shown, and only the
	    		// finally block runs.
	    		if (activeListObj != null) {
	    			rsActiveList = activeListObj.getResultSet();
	    			while (rsActiveList != null && rsActiveList.next()) {
	    				_progressCount++;
	    				// Integer percentage of rows handled so far, multiplying first to keep
	    				// precision: row 3 of COUNT 12 gives 300 / 12 = 25. A COUNT of zero throws
	    				// ArithmeticException, which lands in the outer catch and rolls the run
	    				// back.
	    				_progress = (100 * _progressCount) / rsActiveList.getInt("COUNT");
	    				String fileFolderName = rsActiveList.getString("SOURCE_NAME");
	    				String fileFolderPath = rsActiveList.getString("RELATIVE_PATH");
	    				String fileFolderExt = rsActiveList.getString("EXTENSION");
	    				// Joins RELATIVE_PATH, the platform separator, SOURCE_NAME, DOT and
	    				// EXTENSION into the path that getVariableDeclarations opens.
	    				String fileName = fileFolderPath + File.separator + fileFolderName + Constants.DOT + fileFolderExt;

	    				// Rows whose extension isValidClass rejects are not parsed but still
	    				// advance the progress bar.
	    				if (ApplicationUtility.isValidClass(fileFolderExt)) {
		    				// A false result is only logged and the loop goes on; rows this file
		    				// inserted before its failure stay in the transaction and are
		    				// committed with the rest.
		    				boolean success = insertVariableDetails(fileName, fileFolderName, fileFolderPath, fileFolderExt, mySqlDatabaseName);
		    				if (success) {
		    					log.info("Method name: run : Successfully records inserted in VARIABLE_DETAILS table for file - " + fileName);
		    				} else {
		    					log.info("Method name: run : Failed to insert record in VARIABLE_DETAILS table for file - " + fileName);
		    				}
	    				}
	    				String message = MessageFormat.format(Constants.PARSING_PROGRESS, "variable details");
						ApplicationWindow.getProgressBar().setValue(_progress);
						ApplicationWindow.getProgressBarMessage().setText(message);
		        		// Cursor and frame state are set again on every row, keeping the window
		        		// blocked while the loop runs.
		        		ApplicationWindow.getApplicationFrame().setCursor(ApplicationWindow.getWaitCursor());
		        		ApplicationWindow.getApplicationFrame().setEnabled(false);
	    			}
	    			// Single commit for all files of the run; nothing inserted in this run is
	    			// committed before it.
	    			connection.commit();
	    			sw.stop();
	    			log.info("Method name: run : Time taken for complete process - " + sw.getTime());
				    ApplicationWindow.getProgressBarMessage().setText(Constants.EMPTY);
				    ApplicationWindow.getProgressBarMessage().setVisible(false);
		    		ApplicationWindow.getApplicationFrame().setCursor(ApplicationWindow.getDefaultCursor()); 
		    		ApplicationWindow.getApplicationFrame().setEnabled(true);
		    		
		    		String message = MessageFormat.format(Constants.PARSING_SUCCESSFULL, "Variable parsing"); 
				    // The dialog is modal, so this thread waits here until the user closes it; the
				    // progress bar reset and reference parsing only follow after that.
				    JOptionPane.showMessageDialog(null, message, Constants.WINDOW_TITLE, JOptionPane.INFORMATION_MESSAGE);
				    
				    ApplicationWindow.getProgressBar().setValue(0);
		    		ApplicationWindow.getProgressBar().setVisible(false);
					
					// Reference parsing starts only after a successful commit; it receives the
					// project name and language, which the finally block clears only after this
					// call.
					VariableReferenceParser parseVariableReference = new VariableReferenceParser(projName, parseLanguage);
		    		parseVariableReference.start();
				}
	    	} catch (Exception e) {
	    		// The error dialog is shown before rollback, so the rollback waits until the user
	    		// closes it; a failing rollback is only logged.
	    		try {
		    		String message = MessageFormat.format(Constants.PARSING_UNSUCCESSFULL, "variable details"); 
			    	JOptionPane.showMessageDialog(null, message, Constants.WINDOW_TITLE, JOptionPane.ERROR_MESSAGE);
	    			connection.rollback();
		        	log.error("Method name: run " + e.getMessage(), e);
				} catch (SQLException e1) {
					log.error("Method name: run " + e1.getMessage(), e1);
				}
			} finally {
				// Runs whichever way run ends, including when the active-file list was null, so
				// the frame is enabled again and the default cursor restored.
				ApplicationWindow.getApplicationFrame().setCursor(ApplicationWindow.getDefaultCursor());
				ApplicationWindow.getApplicationFrame().setEnabled(true);
				projName = null;
				parseLanguage = null;
	    		// Releases the active-file result set and passes the connection to cleanup after
	    		// both the commit and rollback paths.
	    		ApplicationDBSettings.cleanup(connection, null, rsActiveList);
			}
	    }

		/**
		 * Parses one file and inserts a row for each declared name. Returns true when every record
		 * was handled and false when anything threw, including a null list from
		 * getVariableDeclarations, which makes the for loop throw. Each record holds declaration
		 * text, method name, method type, line number, a Y or N parameterized flag, and a kind
		 * such as DIM, CONST, ENUM, TYPE, a passing mode or empty.
		 */
		private boolean insertVariableDetails(String inputFilePath, String fileFolderName, String fileFolderPath, String fileFolderExt, String currDBName) {
			String[] variableTokens = null;
			List<String> varNamesList = null;
			ArrayList<Object> parameterList = null;
			ApplicationDBUtility runStoredProcedure = null;
			try {
				// Scope, access and static flag are reassigned by every branch below for each
				// record, so no value carries over from the previous record; the final flag stays
				// N for every row.
				String variableScope = Constants.EMPTY;
		    	String accessSpecifier = Constants.EMPTY;
		    	String staticIndicator = Constants.EMPTY;
				String finalIndicator = Constants.N;
				// One utility instance and one parameter list serve every insert of this file; the
				// list is cleared after each call so it holds exactly fifteen values per call.
				runStoredProcedure = new ApplicationDBUtility(); 
				parameterList = new ArrayList<Object>();
		    	ArrayList<String[]> variableDeclarationList = getVariableDeclarations(inputFilePath);
				varNamesList = new ArrayList<String>();
				for(String[] variableDeclarationData : variableDeclarationList) {
					
					String variableDeclaration = variableDeclarationData[0].trim();
					String methodName = variableDeclarationData[1].trim();
					String methodType = variableDeclarationData[2].trim();
					String _lineNo = variableDeclarationData[3].trim();
					String parameterized = variableDeclarationData[4].trim();
					String variableType = variableDeclarationData[5].trim();
					
					// When a parameter record still holds the method header, as the first
					// parameter does, everything up to and including the first OPEN_FIRST_BRACE is
					// dropped so only the parameter text remains.
					if (parameterized.equals(Constants.Y) && isMethodDeclaration(variableDeclaration)) {
						variableDeclaration = variableDeclaration.substring(variableDeclaration.indexOf(Constants.OPEN_FIRST_BRACE) + 1);
					}
					
					// Splits on AS with a space on each side: the left part holds the name or
					// names, the right part the type; text without AS leaves a single token.
					variableTokens = variableDeclaration.split(Constants.BLANK_SPACE + Constants.AS + Constants.BLANK_SPACE);

					// Records containing DIM or PRIVATE, or starting with CONST, are private and
					// non-static: module-level outside a method, local inside one. All other
					// records are classified by STATIC first, then by PUBLIC or GLOBAL.
					if (!(variableDeclaration.contains(Constants.DIM + Constants.BLANK_SPACE) || variableDeclaration.contains(Constants.PRIVATE + Constants.BLANK_SPACE) || variableDeclaration.startsWith(Constants.CONST + Constants.BLANK_SPACE))) {
						// A static record is public only when PUBLIC is followed by whitespace and
						// STATIC; otherwise it is private.
						if (variableDeclaration.contains(Constants.BLANK_SPACE + Constants.STATIC + Constants.BLANK_SPACE) || variableDeclaration.startsWith(Constants.STATIC + Constants.BLANK_SPACE)) {
							staticIndicator = Constants.Y;
							variableScope = (methodName.isEmpty()) ? Constants.MODULE : Constants.LOCAL;
							accessSpecifier = (variableDeclaration.matches(Constants.LIKE_REGX + Constants.PUBLIC + Constants.SPACE_REGX + Constants.STATIC + Constants.LIKE_REGX)) ? Constants.PUBLIC : Constants.PRIVATE;
						} else {
							// PUBLIC or GLOBAL outside a method gives GLOBAL scope; inside a
							// method the scope is LOCAL but access stays PUBLIC.
							if (variableDeclaration.contains(Constants.PUBLIC + Constants.BLANK_SPACE) || variableDeclaration.contains(Constants.GLOBAL + Constants.BLANK_SPACE)) {
								variableScope = (methodName.isEmpty()) ? Constants.GLOBAL : Constants.LOCAL;
								accessSpecifier = Constants.PUBLIC;
								staticIndicator = Constants.N;
							} else {
								variableScope = (methodName.isEmpty()) ? Constants.MODULE : Constants.LOCAL;
								accessSpecifier = Constants.PRIVATE;
								staticIndicator = Constants.N;
							}
						}
					} else {
						variableScope = (methodName.isEmpty()) ? Constants.MODULE : Constants.LOCAL;
						accessSpecifier = Constants.PRIVATE;
						staticIndicator = Constants.N;
					}
					
					// Parameters override scope to PARAMETERIZED and access to PRIVATE, keeping
					// the static flag chosen above.
					if (parameterized.equals(Constants.Y)) {
						variableScope = Constants.PARAMETERIZED;
						accessSpecifier = Constants.PRIVATE;
					}
					
					// Takes the text before AS. For each comma-separated name only the last
					// space-separated word is kept, which drops a leading DIM, scope keyword or
					// passing mode.
					String variableNames = variableTokens[0].trim();
					if (variableNames.contains(Constants.COMMA)) {
						String[] variableNameTokens = variableNames.split(Constants.COMMA);
						for (int _index = 0; _index < variableNameTokens.length; _index++) {
							String varToken = variableNameTokens[_index].trim();
							if (!varToken.isEmpty()) {
								if (varToken.contains(Constants.BLANK_SPACE)) {
									varToken = varToken.substring(varToken.lastIndexOf(Constants.BLANK_SPACE) + 1);
								}
								// Cuts everything up to the last OPEN_FIRST_BRACE when the brace
								// is unclosed, or when the token matches none of the empty-pair or
								// NUMERIC_REGX-pair patterns. Tokens that keep such a suffix are
								// marked as arrays in the insert loop.
								if (varToken.contains(Constants.OPEN_FIRST_BRACE) && 
										(!varToken.contains(Constants.CLOSE_FIRST_BRACE) || ((isMethodDeclaration(varToken) || !varToken.matches(Constants.LIKE_REGX + Constants.OPEN_FIRST_BRACE_REGX + Constants.CLOSE_FIRST_BRACE_REGX + Constants.LIKE_REGX)) && 
										!varToken.matches(Constants.LIKE_REGX + Constants.OPEN_FIRST_BRACE_REGX + Constants.CLOSE_FIRST_BRACE_REGX) && 
										!varToken.matches(Constants.LIKE_REGX + Constants.OPEN_FIRST_BRACE_REGX + Constants.NUMERIC_REGX + Constants.CLOSE_FIRST_BRACE_REGX + Constants.LIKE_REGX) && 
										!varToken.matches(Constants.LIKE_REGX + Constants.OPEN_FIRST_BRACE_REGX + Constants.NUMERIC_REGX + Constants.CLOSE_FIRST_BRACE_REGX)))) {
									varToken = varToken.substring(varToken.lastIndexOf(Constants.OPEN_FIRST_BRACE) + 1);
								}
								// A CLOSE_FIRST_BRACE left without its opening brace, such as the
								// one ending the last parameter of a header, is removed.
								if (varToken.contains(Constants.CLOSE_FIRST_BRACE) && !varToken.contains(Constants.OPEN_FIRST_BRACE)) {
									varToken = varToken.replace(Constants.CLOSE_FIRST_BRACE, Constants.EMPTY);
								}
								varNamesList.add(varToken);
							}
						}
					} else {
						// Same trimming as the comma branch, applied to a single name; both
						// branches must change together to keep names consistent.
						String varToken = variableNames;
						if (varToken.contains(Constants.BLANK_SPACE)) {
							varToken = varToken.substring(varToken.lastIndexOf(Constants.BLANK_SPACE) + 1);
						}
						if (varToken.contains(Constants.OPEN_FIRST_BRACE) && 
								(!varToken.contains(Constants.CLOSE_FIRST_BRACE) || ((isMethodDeclaration(varToken) || !varToken.matches(Constants.LIKE_REGX + Constants.OPEN_FIRST_BRACE_REGX + Constants.CLOSE_FIRST_BRACE_REGX + Constants.LIKE_REGX)) && 
								!varToken.matches(Constants.LIKE_REGX + Constants.OPEN_FIRST_BRACE_REGX + Constants.CLOSE_FIRST_BRACE_REGX) && 
								!varToken.matches(Constants.LIKE_REGX + Constants.OPEN_FIRST_BRACE_REGX + Constants.NUMERIC_REGX + Constants.CLOSE_FIRST_BRACE_REGX + Constants.LIKE_REGX) && 
								!varToken.matches(Constants.LIKE_REGX + Constants.OPEN_FIRST_BRACE_REGX + Constants.NUMERIC_REGX + Constants.CLOSE_FIRST_BRACE_REGX)))) {
							varToken = varToken.substring(varToken.lastIndexOf(Constants.OPEN_FIRST_BRACE) + 1);
						}
						if (varToken.contains(Constants.CLOSE_FIRST_BRACE) && !varToken.contains(Constants.OPEN_FIRST_BRACE)) {
							varToken = varToken.replace(Constants.CLOSE_FIRST_BRACE, Constants.EMPTY);
						}
						varNamesList.add(varToken);
					}
					
					String variableReturnType;
					String variableReturnObj;
					// The type is the first word after AS, with NEW and any comma or
					// CLOSE_FIRST_BRACE removed, so trailing text such as an initializer is
					// dropped. It counts as PRIMITIVE only when it equals one of the eight listed
					// type constants, ignoring case.
					if (variableTokens != null && variableTokens.length > 1) {
						variableReturnType = variableTokens[1].trim();
						variableReturnType = variableReturnType.replace(Constants.NEW + Constants.BLANK_SPACE, Constants.EMPTY);
						if (variableReturnType.contains(Constants.BLANK_SPACE)) {
							variableReturnType = variableReturnType.substring(0, variableReturnType.indexOf(Constants.BLANK_SPACE));
						}
						variableReturnType = variableReturnType.replace(Constants.COMMA, Constants.EMPTY);
						variableReturnType = variableReturnType.replace(Constants.CLOSE_FIRST_BRACE, Constants.EMPTY);
						if (variableReturnType.equalsIgnoreCase(Constants.BOOLEAN) || variableReturnType.equalsIgnoreCase(Constants.CHAR) || 
								variableReturnType.equalsIgnoreCase(Constants.BYTE) || variableReturnType.equalsIgnoreCase(Constants.SHORT) || 
								variableReturnType.equalsIgnoreCase(Constants.INTEGER) || variableReturnType.equalsIgnoreCase(Constants.LONG) || 
								variableReturnType.equalsIgnoreCase(Constants.FLOAT) || variableReturnType.equalsIgnoreCase(Constants.DOUBLE)) { 
							variableReturnObj = Constants.PRIMITIVE;
						} else {
							variableReturnObj = Constants.NON_PRIMITIVE;
						}
					} else {
						// Without AS, every name of the record is stored with type VARIANT as a
						// non-primitive.
						variableReturnType = Constants.VARIANT;
						variableReturnObj = Constants.NON_PRIMITIVE;
					}
					
					for (String variableName : varNamesList) {
						// A brace suffix marks this name alone as an array. The name keeps only the
						// text before the last OPEN_FIRST_BRACE.
						String nameType = variableType;
						if (variableName.contains(Constants.OPEN_FIRST_BRACE)) {
							variableName = variableName.substring(0, variableName.lastIndexOf(Constants.OPEN_FIRST_BRACE));
							nameType = Constants.ARRAY;
						}
						// The fifteen values are passed positionally to INSERT_VARIABLE_DETAILS,
						// so adding, removing or reordering one changes which procedure parameter
						// receives it.
						parameterList.add(fileFolderName);
						parameterList.add(fileFolderPath);
						parameterList.add(fileFolderExt);
						parameterList.add(methodName);
						parameterList.add(methodType);
						parameterList.add(_lineNo);
						parameterList.add(variableName);
						// The stored kind is the record's kind, such as DIM, CONST or a passing
						// mode, unless the name had a brace suffix, which makes it ARRAY.
						parameterList.add(nameType);
						parameterList.add(variableScope);
						parameterList.add(accessSpecifier);
						parameterList.add(finalIndicator);
						parameterList.add(staticIndicator);
						parameterList.add(variableReturnType);
						parameterList.add(variableReturnObj);
						// The object-type value repeats the type for non-primitives and is _NULL
						// for primitives.
						parameterList.add((variableReturnObj.equals(Constants.NON_PRIMITIVE)) ? variableReturnType:Constants._NULL);
						
						// One stored-procedure call per name on the shared connection; with
						// auto-commit off, the row waits for the commit in run.
						runStoredProcedure.executeSprocInOutParams(currDBName, DBConstants.INSERT_VARIABLE_DETAILS, parameterList, connection);
						log.info("Variable Declare: File Name: " + inputFilePath + " - Variable Name: " + variableName + " - Method Name: " + methodName + " - Line Number " + _lineNo + " - Return Type: " + variableReturnType + " - Scope: " + variableScope + " - Access Specifier: " + accessSpecifier + " - Return Object Type: " + variableReturnObj);
						parameterList.clear();
					}
					// Cleared so the names of this record are not inserted again with the next
					// record.
					varNamesList.clear();
				}
				return true;
			} catch (Exception e) {
	            log.error("Method name: insertVariableDetails " + e.getMessage(), e);
				return false;
			} finally {
		    	variableTokens = null;
		    	varNamesList = null;
				if (parameterList != null) {
					parameterList = null;
				}
				if (runStoredProcedure != null) {
					runStoredProcedure = null;
				}
			}
		}
		
	    /**
	     * Reads the file and returns one record per declaration found, or null if reading or
	     * parsing throws; the reader is closed in finally either way. Continued lines are joined
	     * first, and a copy of the joined text keeps line-number markers so each comma-separated
	     * piece can be given the physical line it sits on.
	     */
	    @SuppressWarnings("resource")
		private ArrayList<String[]> getVariableDeclarations(String inputFilePath) throws IOException {
	    	
			BufferedReader br = null;
			
			String[] currentMethodData = null;
			ArrayList<String[]> variableDeclarationList = null;
			
				// _lineNo counts every physical line read, including skipped ones; varLineNo is
				// the line reported for the current piece.
				int _lineNo = 0;
				int varLineNo = 0;
				String sCurrentLine = null;
		    	try {
			    	String methodParam = Constants.EMPTY;
			    	// currentEnum and currentType are non-empty while inside an enum or type
			    	// block, and suppress all records until the matching end line.
			    	String currentEnum = Constants.EMPTY;
			    	String currentType = Constants.EMPTY;
			    	String sNewLine = Constants.EMPTY;
			    	String currentMethod = Constants.EMPTY;
			    	String currentMethodType = Constants.EMPTY;
					variableDeclarationList = new ArrayList<String[]>();	
			        br = new BufferedReader(new FileReader(inputFilePath));
			        while ((sCurrentLine = br.readLine()) != null) {
			        	_lineNo++;
			        	// Lines that isFullActiveLine rejects are not added to sNewLine, yet still
			        	// advance _lineNo.
			        	if (ApplicationUtility.isFullActiveLine(sCurrentLine)) {
				        	sCurrentLine = ApplicationUtility.returnActiveLine(sCurrentLine);
				        	sCurrentLine = (sCurrentLine != null) ? sCurrentLine.trim() : sCurrentLine;  
							
							// A line ending in UNDERSCORE continues on the next one. Its text
							// without the underscore is appended to sNewLine, followed by a marker
							// holding this line's number between TRIPLE_LESSTHAN and
							// TRIPLE_GREATERTHAN, and reading moves on.
							if (sCurrentLine.endsWith(Constants.UNDERSCORE)) {
								sNewLine = sNewLine + sCurrentLine.substring(0, sCurrentLine.lastIndexOf(Constants.UNDERSCORE));
								sNewLine = sNewLine + Constants.TRIPLE_LESSTHAN + _lineNo + Constants.TRIPLE_GREATERTHAN;
								continue;
							}
							sNewLine = sNewLine  + sCurrentLine;
							// sLineWithNumber keeps the markers for the line lookup below; srcLine
							// is the same text without markers and is what gets parsed.
							String sLineWithNumber = sNewLine;
							String srcLine = sLineWithNumber.replaceAll(Constants.LINE_NUMBER_SEPARATOR_REGX, Constants.EMPTY);
							srcLine = srcLine.trim();
							sNewLine = Constants.EMPTY;
							// getCurrentMethod sees each joined line; when it returns null, the
							// previous method name and type stay in effect.
							currentMethodData = ApplicationUtility.getCurrentMethod(currentMethodData, srcLine);
							if (currentMethodData != null) {
								currentMethod = currentMethodData[0];
								currentMethodType = currentMethodData[1];
							}
							// An END line for an enum or type closes the block and is not parsed
							// itself.
							if(srcLine.matches(Constants.END_FUNCTION + Constants.SPACE_REGX + Constants.ENUM)) {
								currentEnum = Constants.EMPTY;
								continue;
							}
							if(srcLine.matches(Constants.END_FUNCTION + Constants.SPACE_REGX + Constants.TYPE)) {
								currentType = Constants.EMPTY;
								continue;
							}
							if (isPosibleDeclaration(srcLine)) {
								String parameterized;
								// For a method header, text after the last CLOSE_FIRST_BRACE, such
								// as a return type, is dropped. methodParam takes the text between
								// the first OPEN_FIRST_BRACE and the last CLOSE_FIRST_BRACE, and
								// the header is then split like a declaration so each parameter
								// becomes a piece.
								if (isMethodDeclaration(srcLine)) {
									srcLine = srcLine.substring(0, srcLine.lastIndexOf(Constants.CLOSE_FIRST_BRACE) + 1);
									methodParam = srcLine.substring(srcLine.indexOf(Constants.OPEN_FIRST_BRACE) + 1, srcLine.lastIndexOf(Constants.CLOSE_FIRST_BRACE));
									parameterized = Constants.Y;
								} else {
									parameterized = Constants.N;
								}
								// For a CONST line with EQUALS, the value is cut off first so
								// commas inside it do not create false pieces.
								if ((srcLine.contains((Constants.BLANK_SPACE + Constants.CONST + Constants.BLANK_SPACE)) || srcLine.matches(Constants.CONST + Constants.BLANK_SPACE + Constants.LIKE_REGX)) && (srcLine.contains(Constants.EQUALS))) {
									srcLine = srcLine.substring(Constants.ZERO, srcLine.indexOf(Constants.EQUALS)).trim();
								}
								String[] varLineTokens = srcLine.split(Constants.COMMA);
								for(int _index = 0; _index < varLineTokens.length; _index++) {
									String varLine = varLineTokens[_index].trim();
									// Removing commas lets each piece be found by its text; a
									// marker left at the front belongs to the previous piece and
									// is dropped.
									sLineWithNumber = sLineWithNumber.replace(Constants.COMMA, Constants.EMPTY).trim();
									if (sLineWithNumber.startsWith(Constants.TRIPLE_LESSTHAN) && sLineWithNumber.contains(Constants.TRIPLE_GREATERTHAN)) {
										sLineWithNumber = sLineWithNumber.substring(sLineWithNumber.indexOf(Constants.TRIPLE_GREATERTHAN) + 3).trim();
									}
									// Markers in front of the piece are discarded until the piece
									// starts the text. The scan stops early if the text before the
									// marker already contains AS or ends with an unmatched
									// CLOSE_FIRST_BRACE, since that text is a finished
									// declaration.
									while (!sLineWithNumber.startsWith(varLine) && sLineWithNumber.contains(Constants.TRIPLE_LESSTHAN) && sLineWithNumber.contains(Constants.TRIPLE_GREATERTHAN)) {
										String lineBreakChecker = sLineWithNumber.substring(0, sLineWithNumber.indexOf(Constants.TRIPLE_LESSTHAN)).trim();
										if (lineBreakChecker.contains((Constants.BLANK_SPACE + Constants.AS + Constants.BLANK_SPACE)) || (lineBreakChecker.endsWith(Constants.CLOSE_FIRST_BRACE) && !lineBreakChecker.contains(Constants.OPEN_FIRST_BRACE))) {
											break;
										}
										sLineWithNumber = sLineWithNumber.replace(sLineWithNumber.substring(sLineWithNumber.indexOf(Constants.TRIPLE_LESSTHAN), sLineWithNumber.indexOf(Constants.TRIPLE_GREATERTHAN) + 3), "");
									}
									sLineWithNumber = sLineWithNumber.replace(varLine, Constants.EMPTY).trim();
									if (sLineWithNumber.contains(Constants.TRIPLE_LESSTHAN) && sLineWithNumber.contains(Constants.TRIPLE_GREATERTHAN)) {
										varLineNo = Integer.parseInt(sLineWithNumber.substring(sLineWithNumber.indexOf(Constants.TRIPLE_LESSTHAN) + 3, sLineWithNumber.indexOf(Constants.TRIPLE_GREATERTHAN)));
									} else {
										varLineNo = _lineNo;
									}
									// Pieces inside enum or type blocks, empty pieces, and
									// statements starting with REDIM, OPEN, CLOSE, WRITE or KILL
									// are skipped.
									if(currentEnum.isEmpty() && currentType.isEmpty() && !(varLine.isEmpty()) && 
											!(varLine.startsWith(Constants.REDIM + Constants.BLANK_SPACE)) && 
											!(varLine.startsWith(Constants.OPEN + Constants.BLANK_SPACE)) && 
											!(varLine.startsWith(Constants.CLOSE + Constants.BLANK_SPACE)) && 
											!(varLine.startsWith(Constants.WRITE + Constants.BLANK_SPACE)) && 
											!(varLine.startsWith(Constants.KILL + Constants.BLANK_SPACE))) {
										// Parameters get a passing mode from OPTIONAL, BYVAL or
										// BYREF, found at the start or right after a
										// SPECIAL_CHAR_ALL_REGX character, as in a first parameter
										// still behind the header's OPEN_FIRST_BRACE. OPTIONAL
										// combines with BYVAL or BYREF when either appears as a
										// separate word; no keyword gives an empty mode.
										if (parameterized.equals(Constants.Y) && !methodParam.isEmpty()) {
											String paramType;
											if (!(varLine.startsWith(Constants.OPTIONAL + Constants.BLANK_SPACE)) && !varLine.matches(Constants.LIKE_REGX + Constants.SPECIAL_CHAR_ALL_REGX + Constants.OPTIONAL + Constants.SPACE_REGX + Constants.LIKE_REGX)) {
												if (!(varLine.startsWith(Constants.BYVAL + Constants.BLANK_SPACE)) && !varLine.matches(Constants.LIKE_REGX + Constants.SPECIAL_CHAR_ALL_REGX + Constants.BYVAL + Constants.SPACE_REGX + Constants.LIKE_REGX)) {
													if (!(varLine.startsWith(Constants.BYREF + Constants.BLANK_SPACE)) && !varLine.matches(Constants.LIKE_REGX + Constants.SPECIAL_CHAR_ALL_REGX + Constants.BYREF + Constants.SPACE_REGX + Constants.LIKE_REGX)) {
														paramType = Constants.EMPTY;
													} else {
														paramType = Constants.BYREF;
													}
												} else {
													paramType = Constants.BYVAL;
												}
											} else {
												if (varLine.contains(Constants.BLANK_SPACE + Constants.BYVAL + Constants.BLANK_SPACE)) {
													paramType = Constants.OPTIONAL_BYVAL;
												} else if (varLine.contains(Constants.BLANK_SPACE + Constants.BYREF + Constants.BLANK_SPACE)) {
													paramType = Constants.OPTIONAL_BYREF;
												} else {
													paramType = Constants.OPTIONAL;
												}
											}
											variableDeclarationList.add(new String[] {varLine, currentMethod, currentMethodType, Constants.EMPTY + varLineNo, parameterized, paramType});
										} else if (!(varLine.contains(Constants.BLANK_SPACE + Constants.CONST + Constants.BLANK_SPACE)) && !varLine.matches(Constants.CONST + Constants.BLANK_SPACE + Constants.LIKE_REGX)) {
											if ((varLine.matches(Constants.DIM + Constants.SPACE_REGX + Constants.LIKE_REGX) && 
													!srcLine.matches(Constants.DIM + Constants.SPACE_REGX + Constants.LIKE_REGX + Constants.COMMA + Constants.LIKE_REGX + Constants.SPACE_REGX + Constants.AS + Constants.SPACE_REGX + Constants.LIKE_REGX)) || 
															varLine.matches(Constants.LIKE_REGX + Constants.SPACE_REGX + Constants.DIM + Constants.SPACE_REGX + Constants.LIKE_REGX)) {
												variableDeclarationList.add(new String[] {varLine, currentMethod, currentMethodType, Constants.EMPTY + varLineNo, parameterized, Constants.DIM});
											} else if (!(varLine.matches(Constants.LIKE_REGX + Constants.SPACE_REGX + Constants.AS + Constants.SPACE_REGX + Constants.LIKE_REGX) || varLine.matches(Constants.STATIC + Constants.SPACE_REGX + Constants.LIKE_REGX))) {
												if (!(varLine.matches(Constants.PRIVATE + Constants.SPACE_REGX + Constants.ENUM + Constants.SPACE_REGX + Constants.LIKE_REGX) || varLine.matches(Constants.PUBLIC + Constants.SPACE_REGX + Constants.ENUM + Constants.SPACE_REGX + Constants.LIKE_REGX) || varLine.matches(Constants.ENUM + Constants.BLANK_SPACE + Constants.ALPHANUMERIC_REGX))) {
													if (!(varLine.matches(Constants.PRIVATE + Constants.SPACE_REGX + Constants.TYPE + Constants.SPACE_REGX + Constants.LIKE_REGX) || varLine.matches(Constants.PUBLIC + Constants.SPACE_REGX + Constants.TYPE + Constants.SPACE_REGX + Constants.LIKE_REGX) || varLine.matches(Constants.TYPE + Constants.BLANK_SPACE + Constants.ALPHANUMERIC_REGX))) {
														// Recording the whole line lets
														// insertVariableDetails split a line such as DIM a,
														// b AS Long itself and give every name the shared
														// type; break keeps the other pieces from being
														// recorded again.
														if ((srcLine.matches(Constants.DIM + Constants.SPACE_REGX + Constants.LIKE_REGX) || srcLine.matches(Constants.LIKE_REGX + Constants.SPACE_REGX + Constants.DIM + Constants.SPACE_REGX + Constants.LIKE_REGX))) {
															variableDeclarationList.add(new String[] {srcLine, currentMethod, currentMethodType, Constants.EMPTY + varLineNo, parameterized, Constants.DIM});
															break;
														}
														if ((srcLine.matches(Constants.LIKE_REGX + Constants.SPACE_REGX + Constants.AS + Constants.SPACE_REGX + Constants.LIKE_REGX))) {
															variableDeclarationList.add(new String[] {srcLine, currentMethod, currentMethodType, Constants.EMPTY + varLineNo, parameterized, Constants.EMPTY});
															break;
														}
														if ((srcLine.contains(Constants.BLANK_SPACE + Constants.CONST + Constants.BLANK_SPACE) || srcLine.matches(Constants.CONST + Constants.BLANK_SPACE + Constants.LIKE_REGX))) {
															variableDeclarationList.add(new String[] {srcLine, currentMethod, currentMethodType, Constants.EMPTY + varLineNo, parameterized, Constants.CONST});
															break;
														}
														// A STATIC line is recorded whole unless its first
														// AS comes right after a CLOSE_FIRST_BRACE; a piece
														// that passes none of these four checks produces no
														// record.
														if ((!srcLine.matches(Constants.LIKE_REGX + Constants.CLOSE_FIRST_BRACE_REGX + Constants.SPACE_REGX + Constants.AS + Constants.SPACE_REGX + Constants.LIKE_REGX) || srcLine.matches(Constants.LIKE_REGX + Constants.SPACE_REGX + Constants.AS + Constants.SPACE_REGX + Constants.LIKE_REGX + Constants.CLOSE_FIRST_BRACE_REGX + Constants.SPACE_REGX + Constants.AS + Constants.SPACE_REGX + Constants.LIKE_REGX))
																&& srcLine.matches(Constants.STATIC + Constants.SPACE_REGX + Constants.LIKE_REGX)) {
															variableDeclarationList.add(new String[] {srcLine, currentMethod, currentMethodType, Constants.EMPTY + varLineNo, parameterized, Constants.EMPTY});
															break;
														}
													} else {
														// A TYPE header opens a block whose member lines are
														// skipped until its end line; the header is stored
														// with empty method name and method type.
														currentType = varLine; 
														variableDeclarationList.add(new String[] {varLine, Constants.EMPTY, Constants.EMPTY, Constants.EMPTY + varLineNo, parameterized, Constants.TYPE});
													}
												} else {
													// An ENUM header likewise opens a block that hides
													// its members, and is stored with empty method
													// fields.
													currentEnum = varLine;
													variableDeclarationList.add(new String[] {varLine, Constants.EMPTY, Constants.EMPTY, Constants.EMPTY + varLineNo, parameterized, Constants.ENUM});
												}
											} else {
												variableDeclarationList.add(new String[] {varLine, currentMethod, currentMethodType, Constants.EMPTY + varLineNo, parameterized, Constants.EMPTY});
											}
										} else {
											// CONST pieces are recorded with kind CONST; any value
											// was already cut at EQUALS above.
											variableDeclarationList.add(new String[] {varLine, currentMethod, currentMethodType, Constants.EMPTY + varLineNo, parameterized, Constants.CONST});
										}
									}
								}
							}
			        	}
			        }
			        return variableDeclarationList;
			    } catch (Exception e) {
		            log.error("Method name: getVariableDeclarations " + e.getMessage(), e);
		            return null;
			    } finally {
			        // Runs on both the normal and the null return; an IOException from close
			        // propagates, and insertVariableDetails turns it into false.
			        if (br != null) {
			        	br.close();
			        	br = null;
			        }
					sCurrentLine = null;
					currentMethodData = null;
				}
		  }
		
 	    /**
 	     * Treats a line as a method header when FUNCTION, SUB or PROPERTY appears as a word at the
 	     * start or after whitespace, and the line is not one of the END or EXIT statements for
 	     * them. The matches are case-sensitive, and any exception gives false.
 	     */
 	    private boolean isMethodDeclaration(String sNewLine) {
 	    	try {
				if (sNewLine.contains(Constants.FUNCTION) || sNewLine.contains(Constants.SUB) || sNewLine.contains(Constants.PROPERTY)) {
					if (!(sNewLine.matches(Constants.END_FUNCTION + Constants.SPACE_REGX + Constants.FUNCTION) || sNewLine.matches(Constants.EXIT_FUNCTION + Constants.SPACE_REGX + Constants.FUNCTION))) {
						if (!(sNewLine.matches(Constants.END_FUNCTION + Constants.SPACE_REGX + Constants.SUB) || sNewLine.matches(Constants.EXIT_FUNCTION + Constants.SPACE_REGX + Constants.SUB) || sNewLine.matches(Constants.EXIT_FUNCTION + Constants.SPACE_REGX + Constants.PROPERTY) || sNewLine.matches(Constants.END_FUNCTION + Constants.SPACE_REGX + Constants.PROPERTY))) {
							if (sNewLine.matches(Constants.LIKE_REGX + Constants.SPACE_REGX + Constants.FUNCTION + Constants.SPACE_REGX + Constants.LIKE_REGX) || sNewLine.matches(Constants.LIKE_REGX + Constants.SPACE_REGX + Constants.SUB + Constants.SPACE_REGX + Constants.LIKE_REGX) || sNewLine.matches(Constants.LIKE_REGX + Constants.SPACE_REGX + Constants.PROPERTY + Constants.SPACE_REGX + Constants.LIKE_REGX) || sNewLine.matches(Constants.FUNCTION + Constants.SPACE_REGX + Constants.LIKE_REGX) || sNewLine.matches(Constants.SUB + Constants.SPACE_REGX + Constants.LIKE_REGX) || sNewLine.matches(Constants.PROPERTY + Constants.SPACE_REGX + Constants.LIKE_REGX)) {
								return true;
							}
						}
					}
				}
				return false;
			} catch (Exception e) {
	            log.error("Method name: isMethodDeclaration " + e.getMessage(), e);
				return false;
			}
		}

 	    /**
 	     * Keyword filter run before the detailed checks: true when any of DIM, AS, CONST, STATIC,
 	     * PRIVATE, PUBLIC, GLOBAL, ENUM or TYPE appears with its surrounding space. Lines that
 	     * fail it get no record and skip all further parsing.
 	     */
 	    private boolean isPosibleDeclaration(String sCurrentLine) {
 	    	try {
				if (sCurrentLine.contains(Constants.DIM + Constants.BLANK_SPACE) || sCurrentLine.contains(Constants.BLANK_SPACE + Constants.AS + Constants.BLANK_SPACE) || sCurrentLine.contains(Constants.CONST + Constants.BLANK_SPACE)	|| sCurrentLine.contains(Constants.STATIC + Constants.BLANK_SPACE) || sCurrentLine.contains(Constants.PRIVATE + Constants.BLANK_SPACE) || sCurrentLine.contains(Constants.PUBLIC + Constants.BLANK_SPACE) || sCurrentLine.contains(Constants.GLOBAL + Constants.BLANK_SPACE) || sCurrentLine.contains(Constants.ENUM + Constants.BLANK_SPACE) || sCurrentLine.contains(Constants.TYPE + Constants.BLANK_SPACE)) {
					return true;
				}
				return false;
			} catch (Exception e) {
	            log.error("Method name: isPosibleDeclaration " + e.getMessage(), e);
				return false;
			}
		}
	}
}
