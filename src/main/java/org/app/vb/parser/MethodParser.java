/*
 * Reads each source file named in the rows returned by the SELECT_ACTIVE_CLASSES procedure and
 * records what it finds through insert stored procedures. It records Function/Sub/Property
 * declarations as method-detail rows, IMPLEMENTS clauses as class-inherit rows, and
 * OBJECT=/REFERENCE= lines as external-reference rows. The constructor opens one connection with
 * auto-commit off and starts the inner thread, which runs every insert on that shared connection.
 * The thread commits once after the whole file list, or rolls back when an exception escapes the
 * loop, and always closes the connection when it ends. While it runs it drives the application
 * window's progress bar and disables the frame; after a successful commit it starts
 * MethodReferenceParser as the next stage.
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

import javax.swing.JOptionPane;

import org.apache.commons.io.FilenameUtils;
import org.apache.commons.lang.time.StopWatch;
import org.apache.log4j.Logger;
import org.app.vb.constants.Constants;
import org.app.vb.constants.DBConstants;
import org.app.vb.db.ApplicationDBSettings;
import org.app.vb.db.ApplicationDBUtility;
import org.app.vb.db.ResultSetObject;
import org.app.vb.ui.ApplicationWindow;
import org.app.vb.utility.ApplicationUtility;

public class MethodParser
{
    private static final Logger log = Logger.getLogger(MethodParser.class);
    /**
     * Shared by the worker thread and every insert helper, so all rows of one run fall in a single
     * transaction; opened by the constructor and closed in the thread's finally block.
     */
    private        Connection   connection;
    /**
     * Returns as soon as the worker thread is started; the parsing itself runs asynchronously. If
     * getting the connection or switching off auto-commit throws, the error is only logged and no
     * thread is started.
     */
    public  MethodParser (String orginalPath, String parseFilePath, String projectName, String parseLang)
    {
        try
        {
            connection = ApplicationDBSettings.getConnection();
            // Auto-commit must be off for the single commit and the rollback in run to cover all
            // inserts of the run.
            connection.setAutoCommit(false);

            // Called only after the connection field is set, because the thread reads that field
            // as soon as it starts.
            initialize(orginalPath, parseFilePath, projectName, parseLang);
        }
        catch (SQLException e)
        {
            log.error("Method name: MethodParser " + e.getMessage(), e);
        }
        catch (Exception e)
        {
            log.error("Method name: MethodParser " + e.getMessage(), e);
        }
    }
    /**
     * Starts the worker and does not wait for it; clearing the local reference in finally does not
     * stop the running thread.
     */
    private void initialize (String orginalPath, String parseFilePath, String projectName, String parseLang)
    {
        InitMethodParser parseMethod = null;
        try
        {
            parseMethod = new InitMethodParser(orginalPath, parseFilePath, projectName, parseLang);
            parseMethod.start();
        }
        catch (Exception e)
        {
            log.error("Method name: initialize " + e.getMessage(), e);
        }
        finally
        {
            parseMethod = null;
        }
    }
    /**
     * Non-static inner class so that run and the insert helpers can use the outer connection
     * field.
     */
    private class InitMethodParser extends Thread
    {
        private String projName;
        private String parseLanguage;
        /**
         * Only the project name and language are kept; the two path arguments are not stored.
         */
        public InitMethodParser (String orginalPath, String parseFilePath, String projectName, String parseLang)
        {
            this.projName       = projectName;
            this.parseLanguage  = parseLang;
        }
        @Override
        public void run ()
        {
            // Declared outside the try so the finally block can pass it to cleanup together with
            // the connection.
            ResultSet        rsActiveList = null;
            int classId          = 0;
            int _progressCount   = 0;
            int _progress        = 0;
            try
            {
                // The split taken after the fetch fixes a reference time, so later logs that
                // subtract getSplitTime measure time elapsed since the file list was fetched.
                StopWatch    sw             = new StopWatch();
                sw.start();

                ApplicationWindow.getProgressBar().setVisible(true);
                ApplicationWindow.getProgressBarMessage().setVisible(true);

                // The database name is resolved once here and passed to every procedure call and
                // insert helper below.
                String mySqlDatabaseName = ApplicationUtility.getProjectArtifactsValue(projName, parseLanguage, Constants.APP_DATABASE_NAME, ApplicationUtility.getApplicationPropertyValue("sql.MYSQL.driver.master.databaseName"), connection);
                ResultSetObject activeListObj  = ApplicationUtility.getResultSetFromSP(mySqlDatabaseName, connection, DBConstants.SELECT_ACTIVE_CLASSES, Constants.ZERO);

                log.info("Method name: run : Time taken to fetch active file list - " + sw.getTime());

                sw.split();
                // When no result object comes back, the loop, commit, success dialog and follow-on
                // parser are all skipped; the finally block still restores the frame and closes
                // the connection.
                if (activeListObj != null)
                {
                    rsActiveList= activeListObj.getResultSet();

                    while (rsActiveList != null && rsActiveList.next())
                    {
                        _progressCount++;
                        // Every row carries the total in its COUNT column, so the third of eight
                        // rows gives 300 / 8 = 37 after integer division and the last row gives
                        // exactly 100. A COUNT of zero throws ArithmeticException, which ends in
                        // the rollback branch.
                        _progress = (100 * _progressCount) / rsActiveList.getInt("COUNT");

                        String fileFolderName = rsActiveList.getString("SOURCE_NAME");
                        String fileFolderPath = rsActiveList.getString("RELATIVE_PATH");
                        String fileFolderExt  = rsActiveList.getString("EXTENSION");
                        classId               = rsActiveList.getInt("ID");
                        // The row's path, name and extension are joined into the path that
                        // getMethodDeclaration opens with a FileReader.
                        String  fileName      = fileFolderPath + File.separator + fileFolderName + Constants.DOT + fileFolderExt;

                        // Rows whose extension fails isValidClass are not opened but still advance
                        // the progress bar below.
                        if (ApplicationUtility.isValidClass(fileFolderExt))
                        {
                            // insertMethodDetails catches its own exceptions and reports them as
                            // false, so a failing file neither stops the loop nor triggers the
                            // rollback; rows it already inserted stay in the transaction.
                            boolean isSuccess = insertMethodDetails(fileName, fileFolderName, fileFolderPath, fileFolderExt, classId, mySqlDatabaseName);

                            if (isSuccess)
                            {
                                // Because the split time is fixed, this figure is cumulative since
                                // the file list was fetched, not the time for this one file.
                                log.info("Method name: run : Successfully records inserted in method_details table for fileName - " + fileFolderName + " - folderPath - " + fileFolderPath + " - fileExtension - " + fileFolderExt + " and time taken to retrieve and execute sp - " + (sw.getTime() - sw.getSplitTime()));
                            }
                            else
                            {
                                log.info("Method name: run : Failed to insert record in method_details table for fileName - " + fileFolderName + " - folderPath - " + fileFolderPath + " - fileExtension - " + fileFolderExt);
                            }
                        }

                        String message = MessageFormat.format(Constants.PARSING_PROGRESS, "method details");
                        ApplicationWindow.getProgressBar().setValue(_progress);
                        ApplicationWindow.getProgressBarMessage().setText(message);
                        // The frame is disabled and shows the wait cursor for the whole loop; it
                        // is re-enabled after the commit and again in finally.
                        ApplicationWindow.getApplicationFrame().setCursor(ApplicationWindow.getWaitCursor());
                        ApplicationWindow.getApplicationFrame().setEnabled(false);
                    }

                    // The single commit for every method, inherit and reference row inserted by
                    // this run.
                    connection.commit();

                    log.info("Method name: run : Time taken to insert records in method details table - " + (sw.getTime() - sw.getSplitTime()));

                    ApplicationWindow.getProgressBarMessage().setText(Constants.EMPTY);
                    ApplicationWindow.getProgressBarMessage().setVisible(false);
                    ApplicationWindow.getApplicationFrame().setCursor(ApplicationWindow.getDefaultCursor());
                    ApplicationWindow.getApplicationFrame().setEnabled(true);

                    sw.stop();
                    log.info("Method name: run : Time taken for completing full method process - " + sw.getTime());

                    String message = MessageFormat.format(Constants.PARSING_SUCCESSFULL, "Method details");
                    // The modal dialog blocks this worker thread until dismissed, so the next
                    // stage below starts only after the user closes it.
                    JOptionPane.showMessageDialog(null, message, Constants.WINDOW_TITLE, JOptionPane.INFORMATION_MESSAGE);

                    ApplicationWindow.getProgressBar().setValue(0);
                    ApplicationWindow.getProgressBar().setVisible(false);

                    // Only reached on the success path; the next stage receives just the project
                    // name and language.
                    MethodReferenceParser parseMethodReference = new MethodReferenceParser(projName, parseLanguage);
                    parseMethodReference.start();
                }
            }
            catch(Exception e)
            {
                // Reached by any exception escaping the loop, such as a failed fetch, a zero COUNT
                // or a failed commit. All uncommitted inserts of the run are rolled back. The
                // original exception is logged only after the rollback succeeds; if the rollback
                // throws, only that second exception is logged.
                try
                {
                    String message = MessageFormat.format(Constants.PARSING_UNSUCCESSFULL, "method details");
                    JOptionPane.showMessageDialog(null, message, Constants.WINDOW_TITLE, JOptionPane.ERROR_MESSAGE);
                    connection.rollback();

                    log.error("Method name: run " + e.getMessage(), e);
                }
                catch (SQLException e1)
                {
                    log.error("Method name: run " + e1.getMessage(), e1);
                }
            }
            finally
            {
                // Runs on every path, so the frame is never left disabled even after an error
                // dialog.
                ApplicationWindow.getApplicationFrame().setCursor(ApplicationWindow.getDefaultCursor());
                ApplicationWindow.getApplicationFrame().setEnabled(true);

                projName                                                  = null;
                parseLanguage                                             = null;

                // The connection is closed here, so each MethodParser instance serves exactly one
                // run.
                ApplicationDBSettings.cleanup(connection, null, rsActiveList);
            }
        }
        /**
         * Reads the file line by line and returns the declaration texts it finds, joining
         * continued lines, in file order. As it reads, it inserts a class-inherit row for each
         * IMPLEMENTS clause and an external-reference row for each OBJECT/REFERENCE line. Returns
         * null if anything throws, but inserts already made stay on the shared connection. The
         * declared IOException can only come from closing the reader in finally.
         */
        private ArrayList<String> getMethodDeclaration (String inputFilePath, int classId, String currDBName) throws IOException
        {
            BufferedReader br                   = null;
            String[]       implementsTokens     = null;
            String         implementedClassName = null;
            String         sNewLine             = Constants.EMPTY;
            String         sNewImplLine         = Constants.EMPTY;
            ArrayList<String> methodDeclaration = null;
            int _lineNo                         = 0;
            boolean isSuccess                   = false;

            try
            {
                methodDeclaration = new ArrayList<String>();
                br = new BufferedReader(new FileReader(inputFilePath));

                String sCurrentLine;

                while ((sCurrentLine = br.readLine()) != null)
                {
                    // Counts every physical line, including those skipped below, so the numbers
                    // passed to insertExternalReference are the line's real position in the file.
                    _lineNo++;

                    // Lines rejected by isFullActiveLine bypass every check, including the
                    // continuation buffers, so a pending declaration simply resumes on the next
                    // active line.
                    if (ApplicationUtility.isFullActiveLine(sCurrentLine))
                    {
                        sCurrentLine = ApplicationUtility.returnActiveLine(sCurrentLine);
                        // Trimming lets the endsWith checks below see a trailing underscore or
                        // closing bracket that was followed by spaces.
                        sCurrentLine = (sCurrentLine != null) ? sCurrentLine.trim() : sCurrentLine;

                        // A trailing underscore continues the declaration on the next line
                        if (!sNewLine.equals(Constants.EMPTY))
                        {
                            // Both outer branches append the whole line and emit the joined text;
                            // only an underscore ending keeps buffering. The space before the
                            // underscore is kept and the continuation line is trimmed, so
                            // "Function F(a As Integer, _" plus "b As Long) As Long" joins as
                            // "Function F(a As Integer, b As Long) As Long". After emitting, the
                            // same line still goes through the checks below.
                            if (!sCurrentLine.endsWith(Constants.CLOSE_FIRST_BRACE))
                            {
                                if (sCurrentLine.endsWith(Constants.UNDERSCORE))
                                {
                                    sNewLine += sCurrentLine.substring(0, sCurrentLine.lastIndexOf(Constants.UNDERSCORE));
                                    continue;
                                }

                                sNewLine += sCurrentLine.substring(0, sCurrentLine.length());
                                methodDeclaration.add(sNewLine);
                                sNewLine = Constants.EMPTY;
                            }
                            else if (sCurrentLine.endsWith(Constants.CLOSE_FIRST_BRACE))
                            {
                                sNewLine += sCurrentLine;
                                methodDeclaration.add(sNewLine);
                                sNewLine = Constants.EMPTY;
                            }
                        }

                        // A declaration must contain a FUNCTION, SUB or PROPERTY keyword and match
                        // none of the six END_FUNCTION/EXIT_FUNCTION closing forms. It must also
                        // match one of the patterns that place the keyword next to SPACE_REGX
                        // separators, either mid-line or at the start.
                        if ((sCurrentLine.contains(Constants.FUNCTION) || sCurrentLine.contains(Constants.SUB) || sCurrentLine.contains(Constants.PROPERTY)) && !sCurrentLine.matches(Constants.END_FUNCTION + Constants.SPACE_REGX + Constants.FUNCTION) && !sCurrentLine.matches(Constants.EXIT_FUNCTION + Constants.SPACE_REGX + Constants.FUNCTION) && !sCurrentLine.matches(Constants.END_FUNCTION + Constants.SPACE_REGX + Constants.SUB) && !sCurrentLine.matches(Constants.EXIT_FUNCTION + Constants.SPACE_REGX + Constants.SUB) && !sCurrentLine.matches(Constants.EXIT_FUNCTION + Constants.SPACE_REGX + Constants.PROPERTY) && !sCurrentLine.matches(Constants.END_FUNCTION + Constants.SPACE_REGX + Constants.PROPERTY) && (sCurrentLine.matches(Constants.LIKE_REGX + Constants.SPACE_REGX + Constants.FUNCTION + Constants.SPACE_REGX + Constants.LIKE_REGX) || sCurrentLine.matches(Constants.LIKE_REGX + Constants.SPACE_REGX + Constants.SUB + Constants.SPACE_REGX + Constants.LIKE_REGX) || sCurrentLine.matches(Constants.LIKE_REGX + Constants.SPACE_REGX + Constants.PROPERTY + Constants.SPACE_REGX + Constants.LIKE_REGX) ||
                                                   sCurrentLine.matches(Constants.FUNCTION + Constants.SPACE_REGX + Constants.LIKE_REGX) || sCurrentLine.matches(Constants.SUB + Constants.SPACE_REGX + Constants.LIKE_REGX) || sCurrentLine.matches(Constants.PROPERTY + Constants.SPACE_REGX + Constants.LIKE_REGX)))
                        {
                            // A declaration ending in an underscore starts the pending buffer, and
                            // the continue skips the IMPLEMENTS and reference checks for this
                            // line.
                            if (sCurrentLine.endsWith(Constants.UNDERSCORE))
                            {
                                sNewLine += sCurrentLine.substring(0, sCurrentLine.lastIndexOf(Constants.UNDERSCORE));
                                continue;
                            }

                            // Stored even when it has no bracket; insertMethodDetails later skips
                            // such entries.
                            methodDeclaration.add(sCurrentLine);
                        }

                        isSuccess = false;

                        // A pending IMPLEMENTS clause is continued and joined the same way as a
                        // pending declaration, then inserted once the line without an underscore
                        // completes it.
                        if (!sNewImplLine.equals(Constants.EMPTY))
                        {
                            if (sCurrentLine.endsWith(Constants.UNDERSCORE))
                            {
                                sNewImplLine += sCurrentLine.substring(0, sCurrentLine.lastIndexOf(Constants.UNDERSCORE));
                                continue;
                            }

                            sNewImplLine += sCurrentLine.substring(0, sCurrentLine.length());
                            implementsTokens      = sNewImplLine.substring(sNewImplLine.indexOf(Constants.IMPLEMENTS)).split(Constants.SPACE_REGX);
                            // Token 1 is the word after IMPLEMENTS in the joined text. Text with
                            // no word after it throws, and the whole file then returns null.
                            implementedClassName  = implementsTokens[1].trim();

                            isSuccess = insertImplementsInfo(implementedClassName, classId, currDBName);
                            // Reset only after the insert, so the next IMPLEMENTS clause starts
                            // from an empty buffer.
                            sNewImplLine = Constants.EMPTY;

                            if (isSuccess)
                            {
                                log.info("Method name: getMethodDeclaration : Successfully records inserted in CLASS_INHERIT_INFO table for fileName - " + inputFilePath + " and Implemented Class Name - " + implementedClassName);
                            }
                            else
                            {
                                log.info("Method name: getMethodDeclaration : Failed to insert record in CLASS_INHERIT_INFO table for fileName - " + inputFilePath + " and Implemented Class Name - " + implementedClassName);
                            }
                        }

                        // IMPLEMENTS counts either when the line matches the keyword-first pattern
                        // or when the keyword appears with BLANK_SPACE on both sides.
                        if (sCurrentLine.matches(Constants.IMPLEMENTS + Constants.SPACE_REGX + Constants.LIKE_REGX) || sCurrentLine.contains(Constants.BLANK_SPACE + Constants.IMPLEMENTS + Constants.BLANK_SPACE))
                        {
                            // A continued clause is only buffered here and inserted when the
                            // pending branch above completes it on a later line.
                            if (sCurrentLine.endsWith(Constants.UNDERSCORE))
                            {
                                sNewImplLine += sCurrentLine.substring(0, sCurrentLine.lastIndexOf(Constants.UNDERSCORE));
                                continue;
                            }

                            // The line is read from the keyword on, so token 1 is the word after
                            // IMPLEMENTS even when the keyword is matched mid-line.
                            implementsTokens      = sCurrentLine.substring(sCurrentLine.indexOf(Constants.IMPLEMENTS)).split(Constants.SPACE_REGX);
                            implementedClassName  = implementsTokens[1].trim();

                            isSuccess = insertImplementsInfo(implementedClassName, classId, currDBName);

                            if (isSuccess)
                            {
                                log.info("Method name: getMethodDeclaration : Successfully records inserted in CLASS_INHERIT_INFO table for fileName - " + inputFilePath + " and Implemented Class Name - " + implementedClassName);
                            }
                            else
                            {
                                log.info("Method name: getMethodDeclaration : Failed to insert record in CLASS_INHERIT_INFO table for fileName - " + inputFilePath + " and Implemented Class Name - " + implementedClassName);
                            }
                        }

                        isSuccess = false;

                        // Matches lines starting with OBJECT or REFERENCE followed by EQUALS, with
                        // or without a SPACE_REGX between. Each match is inserted at once with its
                        // physical line number, and no continuation is handled for these lines.
                        if (sCurrentLine.matches(Constants.OBJECT + Constants.SPACE_REGX + Constants.EQUALS + Constants.LIKE_REGX) || sCurrentLine.matches(Constants.REFERENCE + Constants.SPACE_REGX + Constants.EQUALS + Constants.LIKE_REGX) || sCurrentLine.matches(Constants.OBJECT + Constants.EQUALS + Constants.LIKE_REGX) || sCurrentLine.matches(Constants.REFERENCE + Constants.EQUALS + Constants.LIKE_REGX))
                        {
                            isSuccess = insertExternalReference(sCurrentLine, inputFilePath, _lineNo, currDBName);

                            if (isSuccess)
                            {
                                log.info("Method name: getMethodDeclaration : Successfully records inserted in EXT_OBJECT_REFERENCE_INFO table for fileName - " + inputFilePath + " and Line Number - " + _lineNo);
                            }
                            else
                            {
                                log.info("Method name: getMethodDeclaration : Failed to insert record in EXT_OBJECT_REFERENCE_INFO table for fileName - " + inputFilePath + " and Line Number - " + _lineNo);
                            }
                        }
                    }
                }
                // Entries are in file order, one per declaration, each already joined across
                // continuation lines.
                return methodDeclaration;
            }
            catch (Exception e)
            {
                log.error("Method name: getMethodDeclaration " + e.getMessage(), e);
                // The caller's for-each over this null then throws, so insertMethodDetails reports
                // the whole file as false.
                return null;
            }
            finally
            {
                implementsTokens       = null;
                implementedClassName   = null;
                sNewImplLine           = null;

                // An exception from close propagates out of this method and replaces the list that
                // would have been returned.
                if (br != null)
                {
                    br.close();
                    br = null;
                }
            }
        }
        /**
         * Turns each declaration from getMethodDeclaration into one call of the
         * INSERT_METHOD_DETAILS procedure. It derives the access word, static flag, method type,
         * name, scope, parameter count, return type and line number from each declaration. Returns
         * true when every declaration with a bracket was inserted, including when there were none.
         * The first exception ends the file with false, and rows already sent for this file remain
         * in the transaction.
         */
        private boolean insertMethodDetails (String inputFilePath, String fileFolderName, String fileFolderPath, String fileFolderExt, int classId, String currDBName)
        {
            String    methodDeclaration    = null;
            String    accessSpecifier      = null;
            String    methodType           = null;
            String    methodName           = null;
            String    methodScope          = null;
            String    isMethodStatic       = null;
            String    methodParam          = null;
            String    methodRet            = null;
            String    methodReturnType     = null;
            String    methodReturnObj      = null;
            String[]  methodParamTokens    = null;
            String[]  methodTokens         = null;
            String[]  methodReturnTokens   = null;
            String    newMethodDeclaration = null;
            int       countMethodParam     = 0;
            int       _lineNo              = 0;
            ArrayList<String> methodDeclarationList = null;
            ArrayList<Object> parameterList         = null;
            ApplicationDBUtility runStoredProcedure = null;
            String mySqlDatabaseName;

            try
            {
                 mySqlDatabaseName = currDBName;
                runStoredProcedure = new ApplicationDBUtility();
                parameterList      = new ArrayList<Object>();

                methodDeclarationList = getMethodDeclaration(inputFilePath, classId, mySqlDatabaseName);

                for (String fullMethodDeclaration : methodDeclarationList)
                {
                    methodDeclaration = fullMethodDeclaration;

                    if (methodDeclaration == null)
                    {
                        return false;
                    }

                    // Entries without OPEN_FIRST_BRACE, such as one-line matches with no parameter
                    // list, produce no row.
                    if (!methodDeclaration.contains(Constants.OPEN_FIRST_BRACE))
                    {
                        continue;
                    }

                    // The head before the first bracket supplies access word, type and name; for
                    // "Private Function Add(a, b) As Long" it is "Private Function Add".
                    newMethodDeclaration = methodDeclaration.substring(0, methodDeclaration.indexOf(Constants.OPEN_FIRST_BRACE));

                    // Parameters lie between the first opening and the last closing bracket,
                    // giving "a, b" for the example, and the rest, " As Long", is the return part.
                    // If CLOSE_FIRST_BRACE is absent, the substring throws and the method returns
                    // false.
                    methodParam = methodDeclaration.substring(methodDeclaration.indexOf(Constants.OPEN_FIRST_BRACE) + 1, methodDeclaration.lastIndexOf(Constants.CLOSE_FIRST_BRACE));
                    methodRet   = methodDeclaration.substring(methodDeclaration.lastIndexOf(Constants.CLOSE_FIRST_BRACE) + 1);

                    methodTokens         = newMethodDeclaration.split(Constants.SPACE_REGX);

                    // Declarations without an access modifier default to Public
                    if (!methodTokens[0].equalsIgnoreCase(Constants.PUBLIC) && !methodTokens[0].equalsIgnoreCase(Constants.PRIVATE) && !methodTokens[0].equalsIgnoreCase(Constants.PROTECTED) && !methodTokens[0].equalsIgnoreCase(Constants.FRIEND) && !methodTokens[0].equalsIgnoreCase(Constants.GLOBAL))
                    {
                        // Prefixing PUBLIC keeps token 0 an access word in every case, so the
                        // fixed token indexes below hold for declarations without one.
                        newMethodDeclaration = Constants.PUBLIC + Constants.BLANK_SPACE + newMethodDeclaration;
                        methodTokens         = newMethodDeclaration.split(Constants.SPACE_REGX);

                        accessSpecifier     = methodTokens[0];
                    }
                    else
                    {
                        accessSpecifier   = methodTokens[0];
                    }

                    // Four head shapes are told apart by token 1. STATIC followed by PROPERTY
                    // gives a two-word type and name at token 4. STATIC alone gives type at 2 and
                    // name at 3. DECLARE or PROPERTY gives a two-word type and name at 3.
                    // Otherwise type is token 1 and name is token 2. A head too short for its
                    // shape throws and ends the file with false.
                    if (methodTokens[1].equalsIgnoreCase(Constants.STATIC) && methodTokens[2].equalsIgnoreCase(Constants.PROPERTY))
                    {
                        isMethodStatic    = Constants.Y;
                        methodType        = methodTokens[2] + Constants.BLANK_SPACE + methodTokens[3];
                        methodName        = methodTokens[4];
                    }
                    else if (methodTokens[1].equalsIgnoreCase(Constants.STATIC))
                    {
                        isMethodStatic    = Constants.Y;
                        methodType        = methodTokens[2];
                        methodName        = methodTokens[3];
                    }
                    else if (methodTokens[1].equalsIgnoreCase(Constants.DECLARE) || methodTokens[1].equalsIgnoreCase(Constants.PROPERTY))
                    {
                        isMethodStatic = Constants.N;
                        methodType     = methodTokens[1] + Constants.BLANK_SPACE + methodTokens[2];
                        methodName     = methodTokens[3];
                    }
                    else
                    {
                        isMethodStatic = Constants.N;
                        methodType     = methodTokens[1];
                        methodName     = methodTokens[2];
                    }

                    // PUBLIC, GLOBAL and FRIEND map to GLOBAL scope; PRIVATE and PROTECTED map to
                    // LOCAL. Token 0 and accessSpecifier hold the same word here.
                    if (accessSpecifier.equalsIgnoreCase(Constants.PUBLIC) || methodTokens[0].equalsIgnoreCase(Constants.GLOBAL) || accessSpecifier.equalsIgnoreCase(Constants.FRIEND))
                    {
                        methodScope = Constants.GLOBAL;
                    }
                    else
                    {
                    	methodScope = Constants.LOCAL;
                    }

                    // Reset for every declaration because the variable is declared outside the
                    // loop.
                    countMethodParam = 0;

                    if (methodParam != null && methodParam.length() > 0)
                    {
                        // The count is the number of COMMA-separated pieces, so "a, b, c" gives 3,
                        // any non-empty text without a comma gives 1, and an empty list keeps 0.
                        if (methodParam.contains(Constants.COMMA))
                        {
                            methodParamTokens = methodParam.split(Constants.COMMA);

                            countMethodParam  = methodParamTokens.length;
                        }
                        else
                        {
                            countMethodParam  = 1;
                        }
                    }

                    if (methodRet != null)
                    {
                        methodRet = methodRet.trim();

                        if (methodRet.length() > 0)
                        {
                            // Token 1 of the trimmed return part is the type, so "As Long" yields
                            // "Long"; a return part with only one word throws and ends the file
                            // with false.
                            methodReturnTokens = methodRet.split(Constants.SPACE_REGX);
                            methodReturnType   = methodReturnTokens[1];

                            // The eight listed types are flagged PRIMITIVE; any other type,
                            // including a class name, is NON_PRIMITIVE.
                            if (methodReturnType.equalsIgnoreCase(Constants.BOOLEAN) || methodReturnType.equalsIgnoreCase(Constants.CHAR) || methodReturnType.equalsIgnoreCase(Constants.BYTE) || methodReturnType.equalsIgnoreCase(Constants.SHORT) || methodReturnType.equalsIgnoreCase(Constants.INTEGER) || methodReturnType.equalsIgnoreCase(Constants.LONG) || methodReturnType.equalsIgnoreCase(Constants.FLOAT) || methodReturnType.equalsIgnoreCase(Constants.DOUBLE))
                            {
                                methodReturnObj = Constants.PRIMITIVE;
                            }
                            else
                            {
                                methodReturnObj = Constants.NON_PRIMITIVE;
                            }
                        }
                        else
                        {
                           // An empty return part, as for a Sub, is recorded as VOID and
                           // NON_PRIMITIVE.
                           methodReturnType = Constants.VOID;
                           methodReturnObj  = Constants.NON_PRIMITIVE;
                        }
                    }

                    // The line number comes from searching the file for a key wrapped in
                    // TRIPLE_ATTHE_RATE markers. For PROPERTY and DECLARE types the key includes
                    // the two-word type before the name.
                    if (methodType.contains(Constants.PROPERTY) || methodType.contains(Constants.DECLARE))
                    {
                        _lineNo = ApplicationUtility.getTextLineNumber(Constants.TRIPLE_ATTHE_RATE + methodType + Constants.BLANK_SPACE + methodName + Constants.TRIPLE_ATTHE_RATE, inputFilePath);
                    }
                    else
                    {
                        _lineNo = ApplicationUtility.getTextLineNumber(Constants.TRIPLE_ATTHE_RATE + methodName + Constants.TRIPLE_ATTHE_RATE, inputFilePath);
                    }

                    // The order of these fourteen values must match the procedure's parameters.
                    // The ninth is always N, and the thirteenth repeats the return type only when
                    // it is NON_PRIMITIVE, else _NULL.
                    parameterList.add(fileFolderName);
                    parameterList.add(fileFolderPath);
                    parameterList.add(fileFolderExt);
                    parameterList.add(_lineNo);
                    parameterList.add(methodName);
                    parameterList.add(methodScope);
                    parameterList.add(methodType);
                    parameterList.add(accessSpecifier);
                    parameterList.add(Constants.N);
                    parameterList.add(isMethodStatic);
                    parameterList.add(methodReturnType);
                    parameterList.add(methodReturnObj);
                    parameterList.add((methodReturnObj.equals(Constants.NON_PRIMITIVE)) ? methodReturnType : Constants._NULL);
                    parameterList.add(countMethodParam);

                    runStoredProcedure.executeSprocInOutParams(mySqlDatabaseName, DBConstants.INSERT_METHOD_DETAILS, parameterList, connection);

                    // The list is reused across declarations, so it must be emptied before the
                    // next fourteen values are added.
                    parameterList.clear();
                }
                return true;
            }
            catch (Exception e)
            {
                log.error("Method name: insertMethodDetails " + e.getMessage(), e);
                return false;
            }
            finally
            {
                methodDeclaration    = null;
                accessSpecifier      = null;
                methodType           = null;
                methodName           = null;
                methodScope          = null;
                isMethodStatic       = null;
                methodParam          = null;
                methodRet            = null;
                methodReturnType     = null;
                methodReturnObj      = null;
                methodParamTokens    = null;
                methodTokens         = null;
                methodReturnTokens   = null;
                mySqlDatabaseName    = null;
                methodDeclarationList = null;
                newMethodDeclaration = null;

                if (parameterList != null)
                {
                    parameterList = null;
                }

                if (runStoredProcedure != null)
                {
                    runStoredProcedure = null;
                }
            }
        }
        /**
         * Splits an OBJECT= or REFERENCE= line on EQUALS and reads the text after the first
         * EQUALS. The version is the text after the first SINGLE_HASH. For OBJECT lines the name
         * is taken after the last SEMICOLON; for REFERENCE lines it is the fifth SINGLE_HASH
         * piece. Returns false on any exception, otherwise true after the procedure call.
         */
        private boolean insertExternalReference (String sCurrentLine, String inputFilePath, int _lineNo, String currDBName)
        {
            String[] lineTokens          = null;
            String   refDefinition       = null;
            String[] refTokens           = null;
            String   refExtVersion       = null;
            String   refExtName          = null;
            ArrayList<Object> parameterList = null;
            ApplicationDBUtility runStoredProcedure = null;

            try
            {
                runStoredProcedure= new ApplicationDBUtility();
                parameterList     = new ArrayList<Object>();

                lineTokens    = sCurrentLine.split(Constants.EQUALS);
                // Only the text between the first and second EQUALS is used; anything after a
                // second EQUALS is ignored.
                refDefinition = lineTokens[1];

                // Without a SINGLE_HASH the version stays null and refTokens is never filled.
                if (refDefinition.contains(Constants.SINGLE_HASH))
                {
                    refTokens   = refDefinition.split(Constants.SINGLE_HASH);
                    refExtVersion = refTokens[1].trim();
                }

                if (lineTokens[0].trim().equalsIgnoreCase(Constants.OBJECT))
                {
                    if (refDefinition.contains(Constants.SEMICOLON))
                    {
                        // The OBJECT name is the text after the last SEMICOLON with DOUBLE_QUOTES
                        // removed, cut before any SINGLE_QUOTES plus TRIPLE_HASH sequence, and
                        // trimmed.
                        refExtName = refDefinition.substring(refDefinition.lastIndexOf(Constants.SEMICOLON) + 1).trim();
                        refExtName = refExtName.replaceAll(Constants.DOUBLE_QUOTES, Constants.EMPTY);
                        if (refExtName.contains(Constants.SINGLE_QUOTES + Constants.TRIPLE_HASH))
                        {
                            refExtName = refExtName.substring(0, refExtName.indexOf(Constants.SINGLE_QUOTES + Constants.TRIPLE_HASH));
                            refExtName = refExtName.trim();
                        }
                    }
                }
                else if (lineTokens[0].trim().equalsIgnoreCase(Constants.REFERENCE) && refTokens[4] != null)
                {
                    refExtName = refTokens[4].trim();
                }

                parameterList.add(refExtName);
                parameterList.add(refExtVersion);
                // The file's base name, folder and extension are derived from the path, so
                // "src/Form1.frm" gives "Form1", "src" and "frm".
                parameterList.add(FilenameUtils.getBaseName(inputFilePath));
                parameterList.add(FilenameUtils.getFullPathNoEndSeparator(inputFilePath));
                parameterList.add(FilenameUtils.getExtension(inputFilePath));
                parameterList.add(_lineNo);

                // No commit here; the row stays in the transaction that run commits or rolls back.
                runStoredProcedure.executeSprocInOutParams(currDBName, DBConstants.INSERT_EXT_OBJECT_REFERENCE, parameterList, connection);
                log.info("Method name: insertExternalReference : External reference Name: " + refExtName + " External reference version: " + refExtVersion + " Reference File: " + inputFilePath + " Reference line number: " + _lineNo);
            }
            catch (Exception e)
            {
                log.error("Method name: insertExternalReference " + e.getMessage(), e);
                return false;
            }
            finally
            {
                refExtVersion       = null;
                refExtName          = null;
                refDefinition       = null;
                refTokens           = null;
                lineTokens          = null;

                if (parameterList != null)
                {
                    parameterList.clear();
                    parameterList = null;
                }

                if (runStoredProcedure != null)
                {
                    runStoredProcedure = null;
                }
            }
            return true;
        }
        /**
         * Inserts one CLASS_INHERIT_INFO row linking classId to the implemented name. Exceptions
         * are logged here and reported to the caller as false.
         */
        private Boolean insertImplementsInfo (String implementedClassName, int classId, String currDBName)
        {
            ArrayList<Object> parameterList = null;
            ApplicationDBUtility runStoredProcedure = null;

            try
            {
                runStoredProcedure = new ApplicationDBUtility();
                parameterList      = new ArrayList<Object>();

                // Parameter order, class id then implemented name, must match the
                // INSERT_CLASS_INHERIT procedure's parameters.
                parameterList.add(classId);
                parameterList.add(implementedClassName);

                runStoredProcedure.executeSprocInOutParams(currDBName, DBConstants.INSERT_CLASS_INHERIT, parameterList, connection);
            }
            catch (Exception e)
            {
                log.error("Method name: insertImplementsInfo " + e.getMessage(), e);
                return false;
            }
            finally
            {
                if (parameterList != null)
                {
                    parameterList = null;
                }

                if (runStoredProcedure != null)
                {
                    runStoredProcedure = null;
                }
            }
            // Reached only when the procedure call returned without throwing, so the boxed result
            // is never null for the callers that unbox it.
            return true;
        }

    }
}
