/*
 * Copies a Visual Basic project folder to a destination on a background thread. Each source file
 * whose extension passes ApplicationUtility.isValidClass is rewritten with an annotation at the
 * end of every line, and two HTML views of it are written. The constructor starts
 * InitRegenerateParser, whose run walks the source tree with getfilelist and collects project
 * (SOURCE_VBP) names and class base names. Only if a project file exists does it empty the
 * destination and process every file. Each line goes through getLineDetails, which tags procedure
 * headers with their name and hands object declarations to getRefFormatedLine, while getHtmlString
 * and the header and end-tag builders produce HTML pages whose divs are keyed by line number.
 */
package org.app.vb.parser;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.sql.Connection;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.JOptionPane;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.FilenameUtils;
import org.apache.commons.lang.StringEscapeUtils;
import org.apache.commons.lang.StringUtils;
import org.apache.commons.lang.time.StopWatch;
import org.apache.log4j.Logger;
import org.app.vb.constants.Constants;
import org.app.vb.db.ApplicationDBSettings;
import org.app.vb.ui.ApplicationWindow;
import org.app.vb.utility.ApplicationUtility;

/**
 * To regenerate the Visual Basic source code with FILENAME, LINE NO, METHOD
 * NAME, INSTANCE VARIABLE AND INSTANCE CLASS and show the regenerated source
 * code in an HTML file.
 */

public class RegenerateSource {

    private final static Logger log = Logger.getLogger(RegenerateSource.class);

    /***
     * Constructor
     * 
     * @param sourcePath
     * @param destinationPath
     * @param projectName
     * @param parseLanguage
     */

    public RegenerateSource(String sourcePath, String destinationPath, String projectName, String parseLanguage) {

        // Any setup failure is only logged, so the object is still built. Because the work runs on
        // a separate thread, the constructor returns before regeneration finishes.
        try {
            initialize(sourcePath, destinationPath, projectName, parseLanguage);
        } catch (Exception e) {
            log.error("Method name: RegenerateSource " + e.getMessage(), e);
        }
    }

    /***
     * Responsible for calling an inner class object to process the files
     * 
     * @param sourcePath
     * @param destinationPath
     * @param projectName
     * @param parseLanguage
     */
    private void initialize(String sourcePath, String destinationPath, String projectName, String parseLanguage) {

        // start returns at once and the caller keeps no handle to the thread, so completion is
        // only visible through the dialogs that run shows.
        InitRegenerateParser initRegenerateParser = null;
        try {
            initRegenerateParser = new InitRegenerateParser(sourcePath, destinationPath, projectName, parseLanguage);
            initRegenerateParser.start();
        } catch (Exception e) {
            log.error("Method name: initialize " + e.getMessage(), e);
        } finally {
            initRegenerateParser = null;
        }
    }

    /***
     * Thread that copies and regenerates the source into the destination folder.
     */

    private class InitRegenerateParser extends Thread {
        /**
         * Paths and project settings captured once by the constructor and read by run;
         * sourceFilePath is also the base against which each relative entry from getfilelist is
         * resolved.
         */
        private String sourceFilePath;
        private String destinationFilePath;
        /**
         * Opened in the constructor with auto-commit off and used by run for the two lookups made
         * before any file is processed.
         */
        private Connection connection = null;
        private String projName;
        private String parseLang;

        /**
         * Constructor
         * 
         * @param sourcePath
         * @param destinationPath
         * @param projectName
         * @param parseLanguage
         */
        public InitRegenerateParser(String sourcePath, String destinationPath, String projectName, String parseLanguage) throws Exception {
            // When getting the connection or switching off auto-commit throws, the error is logged
            // and passed on, so initialize does not start the thread.
            try {
                this.sourceFilePath = sourcePath;
                this.destinationFilePath = destinationPath;
                this.connection = ApplicationDBSettings.getConnection();
                this.connection.setAutoCommit(false);
                this.projName = projectName;
                this.parseLang = parseLanguage;
            } catch (Exception e) {
                log.error("Method name: InitRegenerateParser " + e.getMessage(), e);
                throw e;
            }
        }

        /**
         * Responsible to copy and regenerate the file from source folder to
         * destination folder.
         * 
         * @params : none.
         */
        public void run() {

            // Work takes two passes over the same file list: the first gathers project and class
            // names, the second writes the destination. Class names from every folder are
            // therefore known before any line is annotated.
            List<String> fileList = null;
            List<String> classNameList = null;
            List<String> vbpNameList = null;
            File destDir = null;
            File file = null;
            FileWriter fw = null;
            FileWriter fwHtml = null;
            FileWriter fwDuplicateHtml = null;
            BufferedReader br = null;
            String strLine = null;
            String htmlString = Constants.EMPTY;
            String htmlDuplicateString = Constants.EMPTY;
            int _progressCount = 0;
            int _progress = 0;
            StopWatch sw = null;
            String parentFolderName = null;
            int _lineNo = 0;
            Iterator<String> itrFileList = null;
            String codeLine = null;
            String progressMessage = null;
            String successMessage = null;
            String message = null;
            String mySqlDatabaseName = null;
            String duplicateCheck = null;
            try {

                // The progress widgets are shown before the scan and hidden again in the finally
                // block, whatever the outcome.
                ApplicationWindow.getProgressBar().setVisible(true);
                ApplicationWindow.getProgressBarMessage().setVisible(true);
                sw = new StopWatch();
                sw.start();
                file = new File(sourceFilePath);
                log.info("Method name: run : sourceFilePath - " + sourceFilePath + " destinationFilePath - " + destinationFilePath);
                fileList = new ArrayList<String>();
                parentFolderName = Constants.EMPTY;
                // Entries are paths relative to sourceFilePath, built from an empty prefix at the
                // root.
                fileList = getfilelist(parentFolderName, file, fileList);
                classNameList = new ArrayList<String>();
                vbpNameList = new ArrayList<String>();

                if (fileList != null) {
                    log.info("Method name: run : size of fileList - " + fileList.size());
                    // The project's database name is looked up through its stored artifacts, with
                    // an application property passed along. That name then selects the rule value
                    // used as the loop bound in every duplicate HTML page.
                    mySqlDatabaseName = ApplicationUtility.getProjectArtifactsValue(this.projName, this.parseLang,
                            Constants.APP_DATABASE_NAME, ApplicationUtility
                                    .getApplicationPropertyValue("sql.MYSQL.driver.master.databaseName"),
                            this.connection);
                    // Kept as a string and inserted as-is into the generated script by
                    // getInitDuplicateHtmlTags.
                    duplicateCheck = ApplicationUtility.getRuleConstraintsValue(Constants.APP_RESOURCE_DUPLICATE_CODE, mySqlDatabaseName,
                            this.connection);
                    itrFileList = fileList.iterator();
                    for (; itrFileList.hasNext();) {
                        String listedFile = itrFileList.next();
                        // Project file names keep their extension and later fill the combo box.
                        // Class names drop it through getBaseName so they can be matched against
                        // the class word in declarations.
                        if (FilenameUtils.getExtension(listedFile).equalsIgnoreCase(Constants.SOURCE_VBP)) {
                            vbpNameList.add(FilenameUtils.getName(listedFile));
                        }
                        if (ApplicationUtility.isValidClass(FilenameUtils.getExtension(listedFile))) {
                            classNameList.add(FilenameUtils.getBaseName(listedFile));
                        }

                    }
                    // Without at least one project file nothing is written and the destination is
                    // left untouched.
                    if (vbpNameList != null && !vbpNameList.isEmpty()) {
                        // Copy the source project to destination folder.
                        destDir = new File(destinationFilePath);
                        if (destDir != null && (destDir.exists())) {
                            // Everything inside the destination folder is deleted before copying,
                            // so output from an earlier run does not survive; the folder itself is
                            // kept.
                            FileUtils.cleanDirectory(destDir);
                            destDir = null;
                        }
                        itrFileList = fileList.iterator();
                        for (; itrFileList != null && itrFileList.hasNext();) {
                            _progressCount++;
                            // Integer percentage over all files, whether regenerated or plainly
                            // copied: file 3 of 8 gives 100*3/8 = 37. Multiplying first keeps
                            // small ratios from truncating to zero.
                            _progress = (100 * _progressCount) / fileList.size();
                            String copyFileName = itrFileList.next().toString();

                            String copyFolderPath = FilenameUtils.getFullPathNoEndSeparator(copyFileName);
                            // For getting the file name extension.
                            String copyExtension = FilenameUtils.getExtension(copyFileName);
                            // Only files accepted by isValidClass are rewritten; every other file
                            // is copied unchanged.
                            if (ApplicationUtility.isValidClass(copyExtension)) {
                                // To create the folder if not created already.
                                destDir = new File(destinationFilePath + File.separator + copyFolderPath);
                                if (destDir != null && (!destDir.exists())) {
                                    destDir.mkdirs();
                                }
                                // Each class file produces three outputs at its relative path. The
                                // first is the annotated source under the same name. The other two
                                // are HTML pages named from the part before the last dot, the
                                // second with DUPLICATE_HTML_TAG inserted before the extension.
                                fw = new FileWriter(destinationFilePath + File.separator + copyFileName);
                                String htmlBaseName = copyFileName.substring(0, copyFileName.lastIndexOf(Constants.DOT));
                                fwHtml = new FileWriter(destinationFilePath + File.separator + htmlBaseName + Constants.DOT
                                        + Constants.SOURCE_HTML);
                                fwDuplicateHtml = new FileWriter(destinationFilePath + File.separator + htmlBaseName
                                        + Constants.DUPLICATE_HTML_TAG + Constants.DOT + Constants.SOURCE_HTML);
                                // Line numbers restart at 1 for each file and serve both as the
                                // annotation number and as the HTML div id.
                                _lineNo = 0;
                                br = new BufferedReader(new FileReader(sourceFilePath + File.separator + copyFileName));
                                // Each page is written as header, one div per source line, then
                                // closing tags. The closing tags must come last because the header
                                // leaves the body element open.
                                htmlString = getInitHtmlTags();
                                htmlDuplicateString = getInitDuplicateHtmlTags(duplicateCheck);
                                fwHtml.write(htmlString);
                                fwDuplicateHtml.write(htmlDuplicateString);
                                while ((strLine = br.readLine()) != null) {
                                    _lineNo++;
                                    codeLine = getLineDetails(strLine, _lineNo, copyFileName, classNameList);
                                    htmlString = getHtmlString(strLine, _lineNo);
                                    // Both pages get identical body lines; they differ only in the
                                    // script their headers carry.
                                    htmlDuplicateString = getHtmlString(strLine, _lineNo);
                                    fw.write(codeLine);
                                    fwHtml.write(htmlString);
                                    fwDuplicateHtml.write(htmlDuplicateString);
                                }
                                htmlString = getHtmlEndTags();
                                htmlDuplicateString = getHtmlEndTags();
                                fwHtml.write(htmlString);
                                fwDuplicateHtml.write(htmlDuplicateString);
                                // Writers and reader are closed per file, so each output is
                                // flushed before the next file reuses these variables.
                                if (fw != null)
                                    fw.close();
                                if (fwHtml != null)
                                    fwHtml.close();
                                if (fwDuplicateHtml != null)
                                    fwDuplicateHtml.close();
                                if (br != null)
                                    br.close();
                                copyFileName = Constants.EMPTY;
                                htmlString = Constants.EMPTY;
                                htmlDuplicateString = Constants.EMPTY;
                            } else {
                                // Unlike the branch above, mkdir creates only the final folder
                                // level.
                                destDir = new File(destinationFilePath + File.separator + copyFolderPath);
                                if (destDir != null && (!destDir.exists())) {
                                    destDir.mkdir();
                                }
                                file = new File(sourceFilePath + File.separator + copyFileName);
                                FileUtils.copyFileToDirectory(file, destDir);
                            }
                            // Widgets are refreshed after each file. The frame stays disabled with
                            // the wait cursor until the loop ends.
                            progressMessage = MessageFormat.format(Constants.PARSING_PROGRESS, "Regenerated source");
                            ApplicationWindow.getProgressBar().setValue(_progress);
                            ApplicationWindow.getProgressBarMessage().setText(progressMessage);
                            ApplicationWindow.getApplicationFrame().setCursor(ApplicationWindow.getWaitCursor());
                            ApplicationWindow.getApplicationFrame().setEnabled(false);
                        }
                        // Reached only when every file was handled. The frame is re-enabled here
                        // and again in finally.
                        sw.stop();
                        log.info("Method name: run : Time taken to copy full source : " + sw.getTime() + " for " + fileList.size()
                                + " records.");
                        ApplicationWindow.getProgressBarMessage().setText(Constants.EMPTY);
                        ApplicationWindow.getProgressBarMessage().setVisible(false);
                        ApplicationWindow.getApplicationFrame().setCursor(ApplicationWindow.getDefaultCursor());
                        ApplicationWindow.getApplicationFrame().setEnabled(true);

                        // The browse fields are filled with the paths just used.
                        ApplicationWindow.getTextBrowse().setText(sourceFilePath);
                        ApplicationWindow.getTextRegeneratedSourceBrowse().setText(destinationFilePath);
                        // The combo box is rebuilt with an empty entry at index ZERO and the
                        // project names after it. With two projects, index 0 is empty and indices
                        // 1 and 2 hold the names in listing order.
                        ApplicationWindow.getComboSelectVbp().removeAllItems();
                        ApplicationWindow.getComboSelectVbp().insertItemAt(Constants.EMPTY, Constants.ZERO);
                        for (int _index = 0; _index < vbpNameList.size(); _index++) {
                            ApplicationWindow.getComboSelectVbp().insertItemAt(vbpNameList.get(_index), (_index + 1));
                        }
                        ApplicationWindow.getComboSelectVbp().setEnabled(true);
                        successMessage = MessageFormat.format(Constants.PARSING_SUCCESSFULL, "Regenerated source");
                        JOptionPane.showMessageDialog(null, successMessage, Constants.WINDOW_TITLE, JOptionPane.INFORMATION_MESSAGE);
                    } else {
                        JOptionPane.showMessageDialog(null, Constants.NO_VBP_FILE_FOUND, Constants.WINDOW_TITLE, JOptionPane.ERROR_MESSAGE);
                    }
                }

            } catch (Exception e) {
                // Any exception in either pass ends the run with a failure dialog, and files
                // already written stay in the destination.
                message = MessageFormat.format(Constants.PARSING_UNSUCCESSFULL, "regenerated source");
                JOptionPane.showMessageDialog(null, message, Constants.WINDOW_TITLE, JOptionPane.ERROR_MESSAGE);
                log.error("Method name: run " + e.getMessage(), e);
            } finally {
                ApplicationWindow.getProgressBarMessage().setText(Constants.EMPTY);
                ApplicationWindow.getProgressBarMessage().setVisible(false);
                ApplicationWindow.getApplicationFrame().setCursor(ApplicationWindow.getDefaultCursor());
                ApplicationWindow.getApplicationFrame().setEnabled(true);
                ApplicationWindow.getProgressBar().setValue(0);
                ApplicationWindow.getProgressBar().setVisible(false);
                itrFileList = null;
                sw = null;
                parentFolderName = null;
                fileList = null;
                file = null;
                destDir = null;
                fileList = null;
                progressMessage = null;
                classNameList = null;
                vbpNameList = null;
                mySqlDatabaseName = null;
                duplicateCheck = null;
                strLine = null;
                codeLine = null;
                htmlString = null;
                // Closes the reader and writers left open when an exception stopped a file midway.
                // After a normal run these were already closed in the loop, and closing them again
                // has no effect.
                if (br != null) {
                    try {
                        br.close();
                        br = null;
                    } catch (IOException ie) {
                        log.error("Method name: run " + ie.getMessage(), ie);
                    }
                }
                if (fw != null) {
                    try {
                        fw.close();
                        fw = null;
                    } catch (IOException ie) {
                        log.error("Method name: run " + ie.getMessage(), ie);
                    }
                }
                if (fwHtml != null) {
                    try {
                        fwHtml.close();
                        fwHtml = null;
                    } catch (IOException ie) {
                        log.error("Method name: run " + ie.getMessage(), ie);
                    }
                }
                if (fwDuplicateHtml != null) {
                    try {
                        fwDuplicateHtml.close();
                        fwDuplicateHtml = null;
                    } catch (IOException ie) {
                        log.error("Method name: run " + ie.getMessage(), ie);
                    }
                }

            }

        }

        /**
         * InitHtmlTags
         * 
         * @return String
         */

        private String getInitHtmlTags() {
            StringBuffer htmlBuffer = new StringBuffer();
            htmlBuffer.append("<html>");
            htmlBuffer.append(Constants.NEXT_LINE);
            htmlBuffer.append("<body onload=\"onLoadHtml()\">");
            htmlBuffer.append(Constants.NEXT_LINE);
            htmlBuffer.append("<script>");
            htmlBuffer.append(Constants.NEXT_LINE);
            htmlBuffer.append("function onLoadHtml() {");
            htmlBuffer.append(Constants.NEXT_LINE);
            htmlBuffer.append("if(window.location.hash) {");
            htmlBuffer.append(Constants.NEXT_LINE);
            htmlBuffer.append("var hash = window.location.hash.substr(1);");
            htmlBuffer.append(Constants.NEXT_LINE);
            htmlBuffer.append(
                    "document.getElementById(hash).style.backgroundColor = \"" + Constants.HIGHLIGHT_COLOR + "\";");
            htmlBuffer.append(Constants.NEXT_LINE);
            htmlBuffer.append("}");
            htmlBuffer.append(Constants.NEXT_LINE);
            htmlBuffer.append("}");
            htmlBuffer.append(Constants.NEXT_LINE);
            htmlBuffer.append("</script>");
            htmlBuffer.append(Constants.NEXT_LINE);
            return htmlBuffer.toString();
        }

        /**
         * InitDuplicateHtmlTags
         * 
         * @param duplicateCheck
         * @return String
         */

        private String getInitDuplicateHtmlTags(String duplicateCheck) {
            // Like getInitHtmlTags, but the script marks a run of lines in yellow instead of one.
            // duplicateCheck is pasted in as the loop bound, so it must be a number in text form.
            // In the script, hash++ turns the fragment into a number and steps to the next id:
            // with duplicateCheck 5 and fragment #20, ids 20 through 24 are highlighted.
            StringBuffer htmlBuffer = new StringBuffer();
            htmlBuffer.append("<html>");
            htmlBuffer.append(Constants.NEXT_LINE);
            htmlBuffer.append("<body onload=\"onLoadHtml()\">");
            htmlBuffer.append(Constants.NEXT_LINE);
            htmlBuffer.append("<script>");
            htmlBuffer.append(Constants.NEXT_LINE);
            htmlBuffer.append("function onLoadHtml() {");
            htmlBuffer.append(Constants.NEXT_LINE);
            htmlBuffer.append("if(window.location.hash) {");
            htmlBuffer.append(Constants.NEXT_LINE);
            htmlBuffer.append("var hash = window.location.hash.substr(1);");
            htmlBuffer.append(Constants.NEXT_LINE);
            htmlBuffer.append("var count;");
            htmlBuffer.append(Constants.NEXT_LINE);
            htmlBuffer.append("for (count = 0; count < " + duplicateCheck + "; count++) {");
            htmlBuffer.append(Constants.NEXT_LINE);
            htmlBuffer.append("document.getElementById(hash).style.backgroundColor = \"yellow\";");
            htmlBuffer.append(Constants.NEXT_LINE);
            htmlBuffer.append("hash++;");
            htmlBuffer.append(Constants.NEXT_LINE);
            htmlBuffer.append("}");
            htmlBuffer.append(Constants.NEXT_LINE);
            htmlBuffer.append("}");
            htmlBuffer.append(Constants.NEXT_LINE);
            htmlBuffer.append("}");
            htmlBuffer.append(Constants.NEXT_LINE);
            htmlBuffer.append("</script>");
            htmlBuffer.append(Constants.NEXT_LINE);
            return htmlBuffer.toString();
        }

        /**
         * EndHtmlTags
         * 
         * @return String
         */

        private String getHtmlEndTags() {
            // Closes the body and html elements opened by either header and adds no trailing line
            // break.
            String htmlString = Constants.EMPTY;
            htmlString = htmlString.concat("</body>");
            htmlString = htmlString.concat(Constants.NEXT_LINE);
            htmlString = htmlString.concat("</html>");
            return htmlString;
        }

        /**
         * To get the HTML string
         * 
         * @param strLine
         * @param _lineNo
         * @return String
         */

        private String getHtmlString(String strLine, int _lineNo) {
            String htmlLine = Constants.EMPTY;
            // The line is escaped first, so markup characters in the code display as text. Each
            // BLANK_SPACE is then replaced with HTML_SPACE to keep the spacing; doing the
            // replacement after escaping keeps its output from being escaped again.
            strLine = StringEscapeUtils.escapeHtml(strLine).replace(Constants.BLANK_SPACE, Constants.HTML_SPACE);
            // The div id is the bare line number, which is the value the header scripts read from
            // the URL fragment.
            htmlLine = "<div id = " + _lineNo + "><" + _lineNo + ">|" + Constants.HTML_SPACE + Constants.HTML_SPACE + (strLine) + "</div>"
                    + Constants.NEXT_LINE;
            return htmlLine;

        }

        /**
         * To get the list of files which read recursively for directories.
         * 
         * @param String
         *            parentFolderPath, File, List<String>
         * @return List<String>
         */

        private List<String> getfilelist(String parentFolderPath, File file, List<String> fileList) {
            // Recurses depth first, carrying the relative folder path. At the root the prefix is
            // empty, so a file a.frm in subfolder forms is added as forms + File.separator +
            // a.frm. Directories are descended into but not added, and entry order follows
            // whatever listFiles returns.
            File[] files = null;
            try {
                // Files from this directory
                files = file.listFiles();
                // If listFiles returns null, files.length throws; the catch logs it and the list
                // is returned as gathered so far. A failing subfolder is caught in its own
                // recursive call, so its siblings are still listed.
                for (int index = 0; index < files.length; index++) {
                    File traverseFile = files[index];
                    if (traverseFile != null && traverseFile.isDirectory()) {
                        getfilelist((parentFolderPath.equals(Constants.EMPTY) ? Constants.EMPTY
                                : parentFolderPath + File.separator) + traverseFile.getName(), traverseFile, fileList);
                    } else {
                        fileList.add((parentFolderPath.equals(Constants.EMPTY) ? Constants.EMPTY : parentFolderPath + File.separator)
                                + traverseFile.getName());
                    }

                }
            } catch (Exception e) {
                log.error("Method name: getfilelist " + e.getMessage(), e);
            } finally {
                file = null;
                files = null;
            }
            // Returns the same list it was given, filled in place.
            return fileList;
        }

        /**
         * To get the line details
         * 
         * @param String
         *            ,int,String,List<String>
         * @return String
         */
        private String getLineDetails(String strLine, int _lineNo, String fileName, List<String> classNameList) {
            // Returns the trimmed active line plus an annotation built from TAB, SINGLE_QUOTES and
            // TRIPLE_HASH markers. The annotation always holds the file name and line number. It
            // adds the method name for procedure headers, or the variable and class for object
            // references. Branches are tried in order, so a line taken as a header is never
            // checked for references. Any exception is logged and null is returned.
            String strReturnLine = null;
            String methodName = Constants.EMPTY;
            String[] methodTokens = null;
            String[] refTokens = null;
            String propertyType = Constants.EMPTY;
            try {
                // The regenerated file holds the line as returned by returnActiveLine and trimmed,
                // so the source's leading indentation is not kept.
                strLine = ApplicationUtility.returnActiveLine(strLine);
                strLine = (strLine != null ? strLine.trim() : strLine);
                // A header must contain FUNCTION, SUB or PROPERTY and must not fully match any
                // END_FUNCTION or EXIT_FUNCTION form. It must also fully match one of the six
                // keyword patterns. String.matches requires the whole line to match, not a part of
                // it.
                if ((strLine.contains(Constants.FUNCTION) || strLine.contains(Constants.SUB) || strLine.contains(Constants.PROPERTY))
                        && (!(strLine.matches(Constants.END_FUNCTION + Constants.SPACE_REGX + Constants.FUNCTION)
                                || strLine.matches(Constants.EXIT_FUNCTION + Constants.SPACE_REGX + Constants.FUNCTION)
                                || strLine.matches(Constants.END_FUNCTION + Constants.SPACE_REGX + Constants.SUB)
                                || strLine.matches(Constants.EXIT_FUNCTION + Constants.SPACE_REGX + Constants.SUB)
                                || strLine.matches(Constants.EXIT_FUNCTION + Constants.SPACE_REGX + Constants.PROPERTY)
                                || strLine.matches(Constants.END_FUNCTION + Constants.SPACE_REGX + Constants.PROPERTY))
                                && (strLine.matches(
                                        Constants.LIKE_REGX + Constants.SPACE_REGX + Constants.FUNCTION + Constants.SPACE_REGX + Constants.LIKE_REGX)
                                        || strLine.matches(Constants.LIKE_REGX + Constants.SPACE_REGX + Constants.SUB + Constants.SPACE_REGX
                                                + Constants.LIKE_REGX)
                                        || strLine.matches(Constants.LIKE_REGX + Constants.SPACE_REGX + Constants.PROPERTY + Constants.SPACE_REGX
                                                + Constants.LIKE_REGX)
                                        || strLine.matches(Constants.FUNCTION + Constants.SPACE_REGX + Constants.LIKE_REGX)
                                        || strLine.matches(Constants.SUB + Constants.SPACE_REGX + Constants.LIKE_REGX)
                                        || strLine.matches(Constants.PROPERTY + Constants.SPACE_REGX + Constants.LIKE_REGX)))) {
                    // Token positions decide where the name sits. With STATIC then PROPERTY at 1
                    // and 2, tokens 2 and 3 form the property type and the name is at 4. With
                    // STATIC, PROPERTY or DECLARE at 1, the name is at 3, and STATIC adds no type.
                    // With DECLARE or PROPERTY at 0, the name is at 2. With FUNCTION or SUB at 0
                    // it is at 1, and at 1 it is at 2. Other shapes leave the name empty; too few
                    // tokens throw.
                    methodTokens = strLine.trim().split(Constants.SPACE_REGX);
                    if (methodTokens[1].equalsIgnoreCase(Constants.STATIC) && methodTokens[2].equalsIgnoreCase(Constants.PROPERTY)) {
                        propertyType = methodTokens[2] + Constants.BLANK_SPACE + methodTokens[3] + Constants.BLANK_SPACE;
                        methodName = methodTokens[4];
                        if (methodName.contains(Constants.OPEN_FIRST_BRACE)) {
                            // Everything from the first OPEN_FIRST_BRACE on is dropped, so a name
                            // written directly against its parameter list comes out bare.
                            methodName = methodName.substring(0, methodName.indexOf(Constants.OPEN_FIRST_BRACE)).trim();
                        }
                    } else {
                        if ((methodTokens[1].equalsIgnoreCase(Constants.STATIC) || methodTokens[1].equalsIgnoreCase(Constants.PROPERTY)
                                || methodTokens[1].equalsIgnoreCase(Constants.DECLARE))) {
                            if (!methodTokens[1].equalsIgnoreCase(Constants.STATIC))
                                propertyType = methodTokens[1] + Constants.BLANK_SPACE + methodTokens[2] + Constants.BLANK_SPACE;
                            methodName = methodTokens[3];
                            if (methodName.contains(Constants.OPEN_FIRST_BRACE)) {
                                methodName = methodName.substring(0, methodName.indexOf(Constants.OPEN_FIRST_BRACE)).trim();
                            }
                        } else {
                            if ((methodTokens[0].equalsIgnoreCase(Constants.DECLARE) || methodTokens[0].equalsIgnoreCase(Constants.PROPERTY))) {
                                propertyType = methodTokens[0] + Constants.BLANK_SPACE + methodTokens[1] + Constants.BLANK_SPACE;
                                methodName = methodTokens[2];
                                if (methodName.contains(Constants.OPEN_FIRST_BRACE)) {
                                    methodName = methodName.substring(0, methodName.indexOf(Constants.OPEN_FIRST_BRACE)).trim();
                                }
                            } else {
                                if (methodTokens[0].equalsIgnoreCase(Constants.FUNCTION) || methodTokens[0].equalsIgnoreCase(Constants.SUB)) {
                                    methodName = methodTokens[1];
                                    if (methodName.contains(Constants.OPEN_FIRST_BRACE)) {
                                        methodName = methodName.substring(0, methodName.indexOf(Constants.OPEN_FIRST_BRACE)).trim();
                                    }
                                } else {
                                    if (methodTokens[1].equalsIgnoreCase(Constants.FUNCTION) || methodTokens[1].equalsIgnoreCase(Constants.SUB)) {
                                        methodName = methodTokens[2];
                                        if (methodName.contains(Constants.OPEN_FIRST_BRACE)) {
                                            methodName = methodName.substring(0, methodName.indexOf(Constants.OPEN_FIRST_BRACE)).trim();
                                        }
                                    }
                                }
                            }
                        }
                    }
                    // Header annotation: the property type with its trailing blank, when one was
                    // found, and then the method name sit between two TRIPLE_ATTHE_RATE markers.
                    strReturnLine = strLine + Constants.TAB + Constants.TAB + Constants.SINGLE_QUOTES + Constants.TRIPLE_HASH
                            + FilenameUtils.getName(fileName) + Constants.TRIPLE_HASH + _lineNo + Constants.TRIPLE_ATTHE_RATE + propertyType
                            + methodName + Constants.TRIPLE_ATTHE_RATE + Constants.NEXT_LINE;
                    propertyType = Constants.EMPTY;
                } else if (strLine.matches(Constants.LIKE_REGX + Constants.BLANK_SPACE + Constants.AS_NEW + Constants.BLANK_SPACE + Constants.LIKE_REGX)) {
                    // AS_NEW is tried before AS and the two EQUALS forms, so a line matching it is
                    // split here and never reaches the later checks. The text before the separator
                    // holds the variable, and the text after it starts with the class.
                    refTokens = strLine.split(Constants.BLANK_SPACE + Constants.AS_NEW + Constants.BLANK_SPACE);
                    strReturnLine = getRefFormatedLine(strLine, refTokens, fileName, _lineNo, classNameList);
                } else if (strLine.matches(Constants.LIKE_REGX + Constants.BLANK_SPACE + Constants.AS + Constants.BLANK_SPACE + Constants.LIKE_REGX)) {
                    refTokens = strLine.split(Constants.BLANK_SPACE + Constants.AS + Constants.BLANK_SPACE);
                    // Declarations whose left side matches a CONST pattern get only the file and
                    // line annotation, with no reference part.
                    if (refTokens[0].matches(
                            Constants.LIKE_REGX + Constants.BLANK_SPACE + Constants.CONST + Constants.BLANK_SPACE + Constants.LIKE_REGX)
                            || refTokens[0].matches(Constants.BLANK_SPACE + Constants.CONST + Constants.BLANK_SPACE + Constants.LIKE_REGX)) {
                        strReturnLine = strLine + Constants.TAB + Constants.TAB + Constants.SINGLE_QUOTES + Constants.TRIPLE_HASH
                                + FilenameUtils.getName(fileName) + Constants.TRIPLE_HASH + _lineNo + Constants.NEXT_LINE;
                    } else {
                        strReturnLine = getRefFormatedLine(strLine, refTokens, fileName, _lineNo, classNameList);
                    }
                } else if (strLine
                        .matches(Constants.LIKE_REGX + Constants.EQUALS + Constants.BLANK_SPACE + Constants.NEW + Constants.BLANK_SPACE + Constants.LIKE_REGX)) {
                    // The two assignment forms differ only in whether a BLANK_SPACE sits between
                    // EQUALS and NEW, and each splits on its own separator.
                    refTokens = strLine.split(Constants.EQUALS + Constants.BLANK_SPACE + Constants.NEW + Constants.BLANK_SPACE);
                    strReturnLine = getRefFormatedLine(strLine, refTokens, fileName, _lineNo, classNameList);
                } else if (strLine.matches(Constants.LIKE_REGX + Constants.EQUALS + Constants.NEW + Constants.BLANK_SPACE + Constants.LIKE_REGX)) {
                    refTokens = strLine.split(Constants.EQUALS + Constants.NEW + Constants.BLANK_SPACE);
                    strReturnLine = getRefFormatedLine(strLine, refTokens, fileName, _lineNo, classNameList);
                } else {
                    // Lines matching no pattern get the plain annotation of file name and line
                    // number.
                    strReturnLine = strLine + Constants.TAB + Constants.TAB + Constants.SINGLE_QUOTES + Constants.TRIPLE_HASH
                            + FilenameUtils.getName(fileName) + Constants.TRIPLE_HASH + _lineNo + Constants.NEXT_LINE;
                }
            } catch (Exception e) {
                log.error("Method name: getLineDetails " + e.getMessage(), e);
            } finally {
                methodName = null;
                methodTokens = null;
                refTokens = null;
                propertyType = null;
            }
            return strReturnLine;
        }

        /**
         * To get code lines regenerated in referenced format
         * 
         * @param String
         *            ,String[],String,int,List<String>
         * @return String
         */
        private String getRefFormatedLine(String strLine, String[] refTokens, String fileName, int _lineNo, List<String> classNameList) {
            String strReturnLine = Constants.EMPTY;
            String refObj = null;
            String[] objToken = null;
            String[] classToken = null;
            String refClass = null;
            try {
                // Starts from the plain file-and-line annotation and replaces it only when the
                // class is one of the project's own, so references to other types stay plain.
                strReturnLine = strLine + Constants.TAB + Constants.TAB + Constants.SINGLE_QUOTES + Constants.TRIPLE_HASH + FilenameUtils.getName(fileName)
                        + Constants.TRIPLE_HASH + _lineNo + Constants.NEXT_LINE;
                refObj = refTokens[0];
                if (refObj != null) {
                    // Reversing, splitting and reversing the first piece back yields the last
                    // token of the left side. For example, Dim obj gives obj when SPACE_REGX
                    // matches the blank.
                    refObj = StringUtils.reverse(refObj);
                    objToken = refObj.trim().split(Constants.SPACE_REGX);
                    refObj = StringUtils.reverse(objToken[0]);
                    // The class is the first token after the separator, checked by exact,
                    // case-sensitive equality against the base names collected in run.
                    classToken = refTokens[1].trim().split(Constants.SPACE_REGX);
                    refClass = classToken[0];
                    if (classNameList.contains(refClass)) {
                        // Reference annotation: TRIPLE_DOLLAR, then the variable and class joined
                        // by COLON.
                        strReturnLine = strLine + Constants.TAB + Constants.TAB + Constants.SINGLE_QUOTES + Constants.TRIPLE_HASH
                                + FilenameUtils.getName(fileName) + Constants.TRIPLE_HASH + _lineNo + Constants.TRIPLE_DOLLAR + refObj + Constants.COLON
                                + refClass + Constants.NEXT_LINE;
                    }
                }
            } catch (Exception e) {
                // A missing right-hand side (refTokens of length one) throws and is logged here,
                // and the plain annotation set at the start is returned.
                log.error("Method name: getRefFormatedLine " + e.getMessage(), e);
            } finally {
                refObj = null;
                objToken = null;
                classToken = null;
                refClass = null;

            }
            return strReturnLine;
        }

    }
}
