/*
 * Builds Excel (.xls) reports from rows of strings for a fixed set of report types, opens them
 * with the desktop's default application, and loads a map from class id to file path out of the
 * database. viewExelReport drives the export: it resolves a temp path and a comma-separated header
 * for the type, createReportExcel writes a workbook holding only the title and header to that
 * path, and prepareReport adds the data rows to the same workbook and writes the whole file again.
 * prepareReport finds its sheet by the name from getSheetName, so it needs the workbook
 * createReportExcel returned and the same report type. The report type selects path, header, sheet
 * name and title through four parallel if-chains, so a new type needs a branch in each. Failures
 * are logged; neither public method throws.
 */
package org.app.vb.report.utility;

import java.awt.Desktop;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.apache.log4j.Logger;
import org.apache.poi.hssf.usermodel.HSSFCell;
import org.apache.poi.hssf.usermodel.HSSFDataFormat;
import org.apache.poi.hssf.usermodel.HSSFRow;
import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.usermodel.CellStyle;
import org.apache.poi.ss.usermodel.Font;
import org.apache.poi.ss.usermodel.IndexedColors;
import org.apache.poi.ss.util.CellRangeAddress;
import org.app.vb.constants.Constants;
import org.app.vb.constants.DBConstants;
import org.app.vb.db.ResultSetObject;
import org.app.vb.utility.ApplicationUtility;

/**
 * Stateless static helper; apart from the logger, methods share nothing but their parameters and
 * the temp file on disk.
 */
public class ExportUtility {
    private static final Logger log = Logger.getLogger(ExportUtility.class);
    
    /**
     * Each element of refList becomes one data row, with its array index as the column, and
     * grandTotal is read only for the volume estimation type. Every exception ends up logged here
     * rather than thrown, so the caller cannot tell whether a report was shown; the file is opened
     * only when all earlier steps finished without throwing.
     */
    public static void viewExelReport(int reportType, ArrayList<String[]> refList, Map<Integer, String> allFileMap, int[] grandTotal) {
        String[] columns = null;
        ArrayList<String> headerColums = null;
        File tempReportDir = null;
        HSSFWorkbook reportWorkBook = null;
        try {
            // create temp report directory
            tempReportDir = new File(Constants.REPORT_TEMP_DIRECTORY);
            if(!tempReportDir.exists()) {
                // The result of mkdirs is ignored. If the directory still cannot be created, the
                // FileOutputStream in createReportExcel fails with FileNotFoundException, which is
                // logged there, and prepareReport then throws, so no file is opened.
                tempReportDir.mkdirs();
            }
            // get report path
            String tempReportPath = getTempReportPath(reportType);
            // get headers list
            headerColums = new ArrayList<String>();
            // For a type not matched in getHeaderColums the split there throws, so control jumps
            // to the catch below before any file is created.
            columns = getHeaderColums(reportType);
            for (int index = 0; index < columns.length; index++) {
                headerColums.add(columns[index]);
            }
            // create report header
            reportWorkBook = createReportExcel(reportWorkBook, tempReportPath, reportType, headerColums);
            // create report record list
            prepareReport(reportWorkBook, reportType, refList, tempReportPath, allFileMap, grandTotal);
            // open temp report 
            Desktop desktop = Desktop.getDesktop();
            // Desktop.getDesktop throws when the platform has no desktop support; that is caught
            // below, and the written file stays in the temp directory.
            desktop.open(new File(tempReportPath));
        }
        catch(Exception e) {
            log.error("Method name: viewExelReport " + e.getMessage(), e);
        }
    }
    
    /**
     * The file name depends only on the report type, so each export of a type overwrites the
     * previous one at the same path. A type matching no branch yields Constants.EMPTY.
     */
    private static String getTempReportPath(int reportType) {
        String tempReportPath = Constants.EMPTY;
        if(reportType == Constants.REPORT_TYPE_METHOD_REF) {
            tempReportPath = Constants.REPORT_TEMP_DIRECTORY + Constants.METHOD_REFERENCE_EXCEL_REPORT_NAME;
        }
        else if(reportType == Constants.REPORT_TYPE_VARIABLE_REF) {
            tempReportPath = Constants.REPORT_TEMP_DIRECTORY + Constants.VARIABLE_REFERENCE_EXCEL_REPORT_NAME;
        }
        else if(reportType == Constants.REPORT_TYPE_DEAD_CODE) {
            tempReportPath = Constants.REPORT_TEMP_DIRECTORY + Constants.DEAD_CODE_EXCEL_REPORT_NAME;
        }
        else if(reportType == Constants.REPORT_TYPE_VOLUME_ESTIMATION) {
            tempReportPath = Constants.REPORT_TEMP_DIRECTORY + Constants.VOLUME_ESTIMATION_EXCEL_REPORT_NAME;
        }
        else if(reportType == Constants.REPORT_TYPE_RULE_VIOLATE) {
            tempReportPath = Constants.REPORT_TEMP_DIRECTORY + Constants.RULE_VIOLATE_EXCEL_REPORT_NAME;
        }
        else if(reportType == Constants.REPORT_TYPE_MANUAL_RULE_VIOLATE) {
            tempReportPath = Constants.REPORT_TEMP_DIRECTORY + Constants.MANUAL_RULE_VIOLATE_EXCEL_REPORT_NAME;
        }
        else if(reportType == Constants.REPORT_TYPE_DUPLICATE_CODE) {
            tempReportPath = Constants.REPORT_TEMP_DIRECTORY + Constants.DUPLICATE_CODE_EXCEL_REPORT_NAME;
        }
        else if(reportType == Constants.REPORT_TYPE_BUSINESS_LOGIC) {
            tempReportPath = Constants.REPORT_TEMP_DIRECTORY + Constants.BUSINESS_LOGIC_EXCEL_REPORT_NAME;
        }
        return tempReportPath;
    }
    
    /**
     * Picks the comma-separated header constant for the type; the number of pieces after the split
     * sets how many columns the title merge and the header row span.
     */
    private static String[] getHeaderColums(int reportType) {
        String columns = null;
        try {
            if(reportType == Constants.REPORT_TYPE_METHOD_REF) {
                columns = Constants.REPORT_HEADER_METHOD_REF;
            }
            else if(reportType == Constants.REPORT_TYPE_VARIABLE_REF) {
                columns = Constants.REPORT_HEADER_VARIABLE_REF;
            }
            else if(reportType == Constants.REPORT_TYPE_DEAD_CODE) {
                columns = Constants.REPORT_HEADER_DEAD_CODE;
            }
            else if(reportType == Constants.REPORT_TYPE_VOLUME_ESTIMATION) {
                columns = Constants.REPORT_HEADER_VOLUME_ESTIMATION;
            }
            else if(reportType == Constants.REPORT_TYPE_RULE_VIOLATE) {
                columns = Constants.REPORT_HEADER_RULE_VIOLATE;
            }
            else if(reportType == Constants.REPORT_TYPE_MANUAL_RULE_VIOLATE) {
                columns = Constants.REPORT_HEADER_MANUAL_RULE_VIOLATE;
            }
            else if(reportType == Constants.REPORT_TYPE_DUPLICATE_CODE) {
                columns = Constants.REPORT_HEADER_DUPLICATE_CODE;
            }
            else if(reportType == Constants.REPORT_TYPE_BUSINESS_LOGIC) {
                columns = Constants.REPORT_HEADER_BUSINESS_LOGIC;
            }
        }
        catch(Exception e) {
            log.error("Method name: getHeaderColums " + e.getMessage(), e);
        }
        // The split sits outside the try, so when no branch matched, the null columns value throws
        // here to the caller instead of being logged.
        return columns.split(Constants.COMMA);
    }
    
    /**
     * The incoming reportWorkBook argument is never read; a fresh workbook replaces it. Row 0
     * holds the title merged across every header column and row 1 the header cells, and the result
     * is written once to tempReportPath. On a file error the method returns null, and
     * prepareReport then fails on it.
     */
    private static HSSFWorkbook createReportExcel(HSSFWorkbook reportWorkBook, String tempReportPath, int reportType, ArrayList<String> headerColums) {
        FileOutputStream tempReportFos = null;
        String headerName = null;
        HSSFSheet reportSheet = null;
        HSSFRow titleRow = null;
        HSSFCell titleCell = null;
        HSSFRow headerRow = null;
        HSSFCell headerCell = null;
        int hdNameLength = 0;
        
        try {
            // create a new file
            tempReportFos = new FileOutputStream(tempReportPath);
            // create a new workbook
            reportWorkBook = new HSSFWorkbook();
            // get sheet name
            String sheetName = getSheetName(reportType);
            // get report title name
            String reportTitle = getReportTitle(reportType);
            // create a new sheet
            reportSheet = reportWorkBook.createSheet(sheetName);
            // create styles
            Map<String, CellStyle> styles = createStyles(reportWorkBook);
            // create report title
            titleRow = reportSheet.createRow(0);
            titleCell = titleRow.createCell(0);
            titleCell.setCellValue(reportTitle);
            //merge report title
            reportSheet.addMergedRegion(new CellRangeAddress(0, 0, 0, headerColums.size()-1));
            // apply report title style
            titleCell.setCellStyle(styles.get("title"));
            // create header row
            headerRow = reportSheet.createRow(1);
            // Each column starts wide enough for its header name; prepareReport later only widens
            // it, except for the fixed columns of the rule violation types.
            for(int columnIndex = 0; columnIndex < headerColums.size(); columnIndex++) {
                headerName = headerColums.get(columnIndex);
                // POI column widths count in 1/256 of a character, hence the *256 below; a header
                // of 4 characters plus 8 of padding gives 12 characters, which is 3072 units.
                hdNameLength = headerName.length() + 8;
                // create header cell
                headerCell = headerRow.createCell(columnIndex);
                headerCell.setCellValue(headerName);
                // apply header style
                headerCell.setCellStyle(styles.get("header"));
                // adjust column width
                reportSheet.setColumnWidth(columnIndex, hdNameLength*256);
            }
            // add freeze panel
            reportSheet.createFreezePane( 0, 2 );
            // write data in temp file
            reportWorkBook.write(tempReportFos);
            // close file
            tempReportFos.close();
        }
        catch(FileNotFoundException e) {
            log.error("Method name: createReportExcel " + e.getMessage(), e);
            // A null workbook makes the getSheet call in prepareReport throw, which keeps
            // viewExelReport from opening the file.
            reportWorkBook = null;
        }
        catch(IOException e) {
            log.error("Method name: createReportExcel " + e.getMessage(), e);
            reportWorkBook = null;
        }
        finally {
            tempReportFos = null;
            headerName = null;
            reportSheet = null;
            headerRow = null;
            titleRow = null;
            headerCell = null;
            titleCell = null;
        }
        return reportWorkBook;
    }
    
    /**
     * prepareReport looks the sheet up again by this name, so both calls for one export must get
     * the same string; the names here and the file names in getTempReportPath are chosen
     * independently.
     */
    private static String getSheetName(int reportType) {
        String sheetName = Constants.EMPTY;
        try {
            if(reportType == Constants.REPORT_TYPE_METHOD_REF) {
                sheetName = "Method Reference";
            }
            else if(reportType == Constants.REPORT_TYPE_VARIABLE_REF) {
                sheetName = "Variable Reference";
            }
            else if(reportType == Constants.REPORT_TYPE_DEAD_CODE) {
                sheetName = "Unused Component";
            }
            else if(reportType == Constants.REPORT_TYPE_VOLUME_ESTIMATION) {
                sheetName = "Volume Estimation";
            }
            else if(reportType == Constants.REPORT_TYPE_RULE_VIOLATE) {
                sheetName = "Rule Violate";
            }
            else if(reportType == Constants.REPORT_TYPE_MANUAL_RULE_VIOLATE) {
                sheetName = "Manual Rule Violate";
            }
            else if(reportType == Constants.REPORT_TYPE_DUPLICATE_CODE) {
                sheetName = "Duplicate Code";
            }
            else if(reportType == Constants.REPORT_TYPE_BUSINESS_LOGIC) {
                sheetName = "Business Logic";
            }
        }
        catch(Exception e) {
            log.error("Method name: getSheetName " + e.getMessage(), e);
        }
        return sheetName;
    }
    
    /**
     * Text for the merged title cell in row 0; a type matching no branch leaves it null.
     */
    private static String getReportTitle(int reportType) {
        String title = null;
        try {
            if(reportType == Constants.REPORT_TYPE_METHOD_REF) {
                title = "Method Reference Report";
            }
            else if(reportType == Constants.REPORT_TYPE_VARIABLE_REF) {
                title = "Variable Reference Report";
            }
            else if(reportType == Constants.REPORT_TYPE_DEAD_CODE) {
                title = "List of Unused Components";
            }
            else if(reportType == Constants.REPORT_TYPE_VOLUME_ESTIMATION) {
                title = "Volume Estimation Report";
            }
            else if(reportType == Constants.REPORT_TYPE_RULE_VIOLATE) {
                title = "Rule Violation Report";
            }
            else if(reportType == Constants.REPORT_TYPE_MANUAL_RULE_VIOLATE) {
                title = "Rule Violation Warning Report";
            }
            else if(reportType == Constants.REPORT_TYPE_DUPLICATE_CODE) {
                title = "Duplicate Code Report";
            }
            else if(reportType == Constants.REPORT_TYPE_BUSINESS_LOGIC) {
                title = "Business Logic Report";
            }
        }
        catch(Exception e) {
            log.error("Method name: getReportTitle " + e.getMessage(), e);
        }
        return title;
    }
    
    /**
     * Opening a new FileOutputStream on the same path truncates the file written by
     * createReportExcel, and the full workbook, header included, is written back at the end.
     * Record n of refList (1-based) lands on sheet row n + 1, so the first record sits right below
     * header row 1. A second createStyles call adds a new set of styles to the workbook; the title
     * and header keep the ones from the first call.
     */
    private static void prepareReport(HSSFWorkbook reportWorkBook, int reportType, ArrayList<String[]> refList, String tempReportPath, Map<Integer, String> allFileMap, int[] grandTotal) throws IOException {
        String[] cellValues = null;
        String cellValue = Constants.EMPTY;
        HSSFRow row = null;
        HSSFRow prevRow = null;
        HSSFCell cell = null;
        HSSFCell prevCell = null;
        FileOutputStream tempReportFos = null;
        int cellValLength =  0;
        int currCellLenght = 0;
        int currColWidth = 0;
        
        try {
            // create a new file
            tempReportFos = new FileOutputStream(tempReportPath);
            // get sheet name
            String sheetName = getSheetName(reportType);
            // get the existing sheet
            HSSFSheet reportSheet = reportWorkBook.getSheet(sheetName);
            // create styles
            Map<String, CellStyle> styles = createStyles(reportWorkBook);
            // create report record list
            for(int recordIndex = 1; recordIndex <= refList.size(); recordIndex++) {
                // create row
                row = reportSheet.createRow(recordIndex+1);
                // get row cell list
                cellValues = refList.get(recordIndex-1);
                // Rows may differ in length; each is written only up to its own array length, so
                // shorter rows leave trailing cells absent.
                for(int columnIndex = 0; columnIndex < cellValues.length; columnIndex++) {
                    cellValue = cellValues[columnIndex];
                    cellValue = (cellValue == null ? Constants.EMPTY : cellValue);
                    // When the separator built from COLON, SINGLE_HASH and COLON occurs, only the
                    // piece after its first occurrence is shown; anything after a second
                    // occurrence is dropped.
                    if(cellValue.contains(Constants.COLON+Constants.SINGLE_HASH+Constants.COLON)) {
                        cellValue = cellValue.split(Constants.COLON+Constants.SINGLE_HASH+Constants.COLON)[1];
                    }
                    // Widths only grow: with a header width of 12 characters and a 10-character
                    // value, 18 beats 12 and the column becomes 18*256; a 2-character value gives
                    // 10, so 12 is kept. getColumnWidth/256 truncates, losing any fractional part.
                    currCellLenght = cellValue.length() + 8;
                    currColWidth = reportSheet.getColumnWidth(columnIndex)/256;
                    cellValLength = (currCellLenght > currColWidth ? currCellLenght : currColWidth);
                    // create cell
                    cell = row.createCell(columnIndex);
                    cell.setCellValue(cellValue);
                    // apply cell style
                    cell.setCellStyle(styles.get("cell"));
                    
                    // For both rule violation types the first two columns are pinned to 35
                    // characters whatever the content, so long values there rely on the wrapping
                    // cell style.
                    if(columnIndex < 2 &&
                            (reportType == Constants.REPORT_TYPE_RULE_VIOLATE || reportType == Constants.REPORT_TYPE_MANUAL_RULE_VIOLATE)) {
                        cellValLength = 35;
                    }
                    // POI rejects widths beyond 255 characters, so a value of 300 characters (308
                    // with padding) lands in the catch and the column is auto-sized instead.
                    try {
                        reportSheet.setColumnWidth(columnIndex, cellValLength*256);
                    } catch(Exception e) {
                        reportSheet.autoSizeColumn(columnIndex);
                    }
                    // Volume estimation rows are never merged, so equal neighbouring values stay
                    // in separate cells.
                    if(reportType == Constants.REPORT_TYPE_VOLUME_ESTIMATION) {
                        continue;
                    }
                    // vertical cell merging with the same column of the previous row on equal values
                    // Sheet row recordIndex is the row just above the current one. For the first
                    // record that is the header row 1. Only the cell of that row in the current
                    // column is compared with the current value, and if equal the two cells are
                    // merged vertically over rows recordIndex and recordIndex + 1. A region of this
                    // column that ends on row recordIndex is extended instead, so a run of equal
                    // values gets one region and no regions overlap.
                    prevRow = reportSheet.getRow(recordIndex);
                    prevCell = prevRow.getCell(columnIndex);
                    if((prevCell.getStringCellValue()).equals(cellValue)) {
                        int firstRow = recordIndex;
                        // Searches from the newest region down, since a run being extended was
                        // added or re-added most recently. The title region also starts at column
                        // 0 but ends on row 0, and recordIndex is at least 1, so it never matches.
                        for(int regionIndex = reportSheet.getNumMergedRegions() - 1; regionIndex >= 0; regionIndex--) {
                            CellRangeAddress region = reportSheet.getMergedRegion(regionIndex);
                            if(region.getFirstColumn() == columnIndex && region.getLastRow() == recordIndex) {
                                firstRow = region.getFirstRow();
                                reportSheet.removeMergedRegion(regionIndex);
                                break;
                            }
                        }
                        // Example in column 0 with three records holding A: record 2 (row 3)
                        // matches row 2 and adds rows 2–3; record 3 (row 4) matches row 3, finds
                        // the region ending at row 3, removes it and adds rows 2–4.
                        reportSheet.addMergedRegion(new CellRangeAddress(firstRow, (recordIndex+1), columnIndex, columnIndex));
                    }
                }
            }
            // Data fills rows 2 to refList.size() + 1, so the totals go one blank row below: with
            // 5 records the data is in rows 2–6, row 7 stays empty and the totals sit in row 8.
            if((reportType == Constants.REPORT_TYPE_VOLUME_ESTIMATION) && grandTotal != null) {
                row = reportSheet.createRow(refList.size()+3);
                cell = row.createCell(2);
                cell.setCellValue("GRAND TOTAL");
                cell.setCellStyle(styles.get("gt"));
                // The label takes column 2 and grandTotal[i] goes to column i + 3, each stored as
                // a text cell rather than a number.
                for (int i = 0; i < grandTotal.length; i++) {
                    cellValue = String.valueOf(grandTotal[i]);
                    cellValue = (cellValue == null ? Constants.EMPTY : cellValue);
                    cell = row.createCell(i+3);
                    cell.setCellValue(cellValue);
                    cell.setCellStyle(styles.get("sum"));
                }
            }
            // write data in temp file
            reportWorkBook.write(tempReportFos);
            // close file
            tempReportFos.close();
        }
        catch(Exception e) {
            // Thrown so that viewExelReport does not open an empty or partial file
            log.error("Method name: prepareReport " + e.getMessage(), e);
            throw e;
        }
        finally {
            cellValues = null;
            cellValue = null;
            row = null;
            cell = null;
            prevRow = null;
            prevCell = null;
            // On success the stream was already closed in the try; closing a FileOutputStream
            // again has no effect, so this close matters only when an exception skipped the
            // earlier one.
            if(tempReportFos != null) {
                try {
                    tempReportFos.close();
                } catch(IOException e) {
                    log.error("Method name: prepareReport " + e.getMessage(), e);
                }
            }
            tempReportFos = null;
        }
    }
    
    /**
     * Create a library of cell styles
     */
    private static Map<String, CellStyle> createStyles(HSSFWorkbook wb) {
        // Returns styles under the keys title, header, cell, gt and sum. Each call creates new
        // fonts and styles inside the given workbook, so styles from one workbook are not reused
        // in another.
        Map<String, CellStyle> styles = new HashMap<String, CellStyle>();
        CellStyle style = null;
        
        // =======================================================
        // create the report title style
        // =======================================================
        Font tlFont = wb.createFont();
        // Title: bold white 20-point text, centred on a blue-grey fill, without wrapping, so a
        // long title stays on one line across the merged row 0.
        tlFont.setFontHeightInPoints((short)20);
        tlFont.setColor(IndexedColors.WHITE.getIndex());
        tlFont.setBoldweight(Font.BOLDWEIGHT_BOLD);
        style = wb.createCellStyle();
        style.setAlignment(CellStyle.ALIGN_CENTER);
        style.setVerticalAlignment(CellStyle.VERTICAL_CENTER);
        style.setFillForegroundColor(IndexedColors.BLUE_GREY.getIndex());
        style.setFillPattern(CellStyle.SOLID_FOREGROUND);
        style.setFont(tlFont);
        style.setWrapText(false);
        style.setDataFormat(HSSFDataFormat.getBuiltinFormat("text"));
        styles.put("title", style);
        
        // =======================================================
        // create the report header style
        // =======================================================
        Font hdFont = wb.createFont();
        // Header: bold black 10-point text, centred on a 25 percent grey fill, with thin black
        // borders on all sides.
        hdFont.setFontHeightInPoints((short)10);
        hdFont.setColor(IndexedColors.BLACK.getIndex());
        hdFont.setBoldweight(Font.BOLDWEIGHT_BOLD);
        style = wb.createCellStyle();
        style.setAlignment(CellStyle.ALIGN_CENTER);
        style.setVerticalAlignment(CellStyle.VERTICAL_CENTER);
        style.setFillForegroundColor(IndexedColors.GREY_25_PERCENT.getIndex());
        style.setFillPattern(CellStyle.SOLID_FOREGROUND);
        style.setBorderRight(CellStyle.BORDER_THIN);
        style.setRightBorderColor(IndexedColors.BLACK.getIndex());
        style.setBorderLeft(CellStyle.BORDER_THIN);
        style.setLeftBorderColor(IndexedColors.BLACK.getIndex());
        style.setBorderTop(CellStyle.BORDER_THIN);
        style.setTopBorderColor(IndexedColors.BLACK.getIndex());
        style.setBorderBottom(CellStyle.BORDER_THIN);
        style.setBottomBorderColor(IndexedColors.BLACK.getIndex());
        style.setFont(hdFont);
        style.setWrapText(false);
        style.setDataFormat(HSSFDataFormat.getBuiltinFormat("text"));
        styles.put("header", style);

        // =======================================================
        // create the report cell style
        // =======================================================
        style = wb.createCellStyle();
        // Data cells set no font or fill, so they use the workbook's default font; wrapping lets
        // text longer than the column width set in prepareReport grow the row height instead of
        // spilling over.
        style.setAlignment(CellStyle.ALIGN_LEFT);
        style.setVerticalAlignment(CellStyle.VERTICAL_CENTER);
        style.setWrapText(true);
        style.setBorderRight(CellStyle.BORDER_THIN);
        style.setRightBorderColor(IndexedColors.BLACK.getIndex());
        style.setBorderLeft(CellStyle.BORDER_THIN);
        style.setLeftBorderColor(IndexedColors.BLACK.getIndex());
        style.setBorderTop(CellStyle.BORDER_THIN);
        style.setTopBorderColor(IndexedColors.BLACK.getIndex());
        style.setBorderBottom(CellStyle.BORDER_THIN);
        style.setBottomBorderColor(IndexedColors.BLACK.getIndex());
        style.setDataFormat(HSSFDataFormat.getBuiltinFormat("text"));
        style.setWrapText(true);
        styles.put("cell", style);
        
        // =======================================================
        // create the grand total style
        // =======================================================
        Font gtFont = wb.createFont();
        // Grand total label: bold 12-point text on tan with double top and bottom borders, used
        // only for the "GRAND TOTAL" cell.
        gtFont.setFontHeightInPoints((short)12);
        gtFont.setColor(IndexedColors.BLACK.getIndex());
        gtFont.setBoldweight(Font.BOLDWEIGHT_BOLD);
        style = wb.createCellStyle();
        style.setAlignment(CellStyle.ALIGN_CENTER);
        style.setBorderRight(CellStyle.BORDER_THIN);
        style.setRightBorderColor(IndexedColors.BLACK.getIndex());
        style.setBorderLeft(CellStyle.BORDER_THIN);
        style.setLeftBorderColor(IndexedColors.BLACK.getIndex());
        style.setBorderTop(CellStyle.BORDER_DOUBLE);
        style.setTopBorderColor(IndexedColors.BLACK.getIndex());
        style.setBorderBottom(CellStyle.BORDER_DOUBLE);
        style.setVerticalAlignment(CellStyle.VERTICAL_CENTER);
        style.setFillForegroundColor(IndexedColors.TAN.getIndex());
        style.setFillPattern(CellStyle.SOLID_FOREGROUND);
        style.setFont(gtFont);
        style.setWrapText(false);
        style.setDataFormat(HSSFDataFormat.getBuiltinFormat("text"));
        styles.put("gt", style);
        
        // =======================================================
        // create the summation style
        // =======================================================
        Font sumFont = wb.createFont();
        // Totals: bold 11-point text on pale blue with the same double top and bottom borders,
        // used for each grandTotal value.
        sumFont.setFontHeightInPoints((short)11);
        sumFont.setColor(IndexedColors.BLACK.getIndex());
        sumFont.setBoldweight(Font.BOLDWEIGHT_BOLD);
        style = wb.createCellStyle();
        style.setAlignment(CellStyle.ALIGN_CENTER);
        style.setBorderRight(CellStyle.BORDER_THIN);
        style.setRightBorderColor(IndexedColors.BLACK.getIndex());
        style.setBorderLeft(CellStyle.BORDER_THIN);
        style.setLeftBorderColor(IndexedColors.BLACK.getIndex());
        style.setBorderTop(CellStyle.BORDER_DOUBLE);
        style.setTopBorderColor(IndexedColors.BLACK.getIndex());
        style.setBorderBottom(CellStyle.BORDER_DOUBLE);
        style.setVerticalAlignment(CellStyle.VERTICAL_CENTER);
        style.setFillForegroundColor(IndexedColors.PALE_BLUE.getIndex());
        style.setFillPattern(CellStyle.SOLID_FOREGROUND);
        style.setFont(sumFont);
        style.setWrapText(false);
        style.setDataFormat(HSSFDataFormat.getBuiltinFormat("text"));
        styles.put("sum", style);
                
        return styles;
    }
    
    /**
     * Returns an empty map when the stored procedure call gives no ResultSetObject or no result
     * set, and null when reading the rows throws SQLException, so callers have to tell these two
     * cases apart.
     */
    public static Map<Integer, String> getAllFileMap(Connection connection, String mySqlDatabaseName) {
        Map<Integer, String> allFileMap = null;
        ResultSetObject allClassObj = null;
        ResultSet allClassList = null;
        int classId = 0;
        try {
            allFileMap = new HashMap<Integer, String>();
            allClassObj = ApplicationUtility.getResultSetFromSP(mySqlDatabaseName, connection, DBConstants.SELECT_ALL_FILE_LIST, Constants.ZERO);
            if(allClassObj != null) {
                String className = null;
                String relativePath = null;
                String extension = null;
                String filePath = null;
                allClassList = allClassObj.getResultSet();
                // Each row contributes one entry; the columns CLASS_ID, CLASS_NAME, RELATIVE_PATH
                // and EXTENSION must exist in the result set, otherwise the getter throws
                // SQLException and the method returns null.
                while(allClassList != null && allClassList.next()) {
                    classId = allClassList.getInt("CLASS_ID");
                    className = allClassList.getString("CLASS_NAME");
                    relativePath = allClassList.getString("RELATIVE_PATH");
                    extension = allClassList.getString("EXTENSION");
                    // Example: relative path src/app, class Main and extension java give src/app,
                    // File.separator, Main, Constants.DOT and java joined in that order; a null
                    // column is concatenated as the text null.
                    filePath = relativePath + File.separator + className + Constants.DOT + extension;
                    // A repeated CLASS_ID overwrites the earlier path, so the last row read for an
                    // id wins.
                    allFileMap.put(classId, filePath);
                }
            }
        }
        catch(SQLException e) {
            log.error("Method name: getAllFileMap " + e.getMessage(), e);
            return null;
        }
        finally {
            allClassObj = null;
            // The result set is closed even when reading failed; a failing close is only logged
            // and does not change the returned value.
            if(allClassList != null) {
                try {
                    allClassList.close();
                } catch (SQLException e) {
                    log.error("Method name: getAllFileMap " + e.getMessage(), e);
                }
                allClassList = null;
            }
        }
        return allFileMap;
    }
}
