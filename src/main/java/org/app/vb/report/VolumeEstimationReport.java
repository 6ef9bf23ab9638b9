/*
 * Builds the volume estimation report. It fetches the project's file list through a stored
 * procedure, reads each listed source file from disk, and counts its lines as blank, active or
 * remark, grouped by file extension. It then turns the per-extension totals and a grand total into
 * rows, which go to the HTML or Excel report utility. One connection, opened with auto-commit off
 * in the constructor, is shared by both query methods. It is passed to cleanup when the report
 * ends.
 */
package org.app.vb.report;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import javax.swing.JOptionPane;

import org.apache.commons.lang.time.StopWatch;
import org.apache.log4j.Logger;
import org.app.vb.constants.Constants;
import org.app.vb.constants.DBConstants;
import org.app.vb.db.ApplicationDBSettings;
import org.app.vb.db.ResultSetObject;
import org.app.vb.report.utility.ExportUtility;
import org.app.vb.report.utility.ReportUtility;
import org.app.vb.utility.ApplicationUtility;

/**
 * Class implementing the database access for Volume Estimation Report
 *
 */
public class VolumeEstimationReport {
	
	private static final Logger log = Logger.getLogger(VolumeEstimationReport.class);
	
	/**
	 * Opened by the constructor and shared with getExtensionDetails, so that method must run
	 * before viewReport's finally hands the connection to cleanup.
	 */
	private Connection connection;
	
	/**
	 * Builds and shows the report at once; any failure is only logged, so callers get no sign that
	 * it failed.
	 */
	public VolumeEstimationReport(final String reportMode, final String projectName, final String parseLang) {
		try {
			connection = ApplicationDBSettings.getConnection();
			connection.setAutoCommit(false);
			viewReport(reportMode, projectName, parseLang);
			
		} catch (SQLException e) {
			log.error("Method name: VolumeEstimationReport " + e.getMessage(), e);
		} catch (Exception e) {
			log.error("Method name: VolumeEstimationReport " + e.getMessage(), e);
		}
	}
	
	/**
	 * Method to retrieve Volume Estimation Report data and display it in
	 * Excel/HTML format
	 */
	private void viewReport(final String reportMode, final String projectName, final String parseLang) {
		
		ResultSetObject activeFileObj = null;
		ResultSet activeFileList = null;
		String[] refRecords = null;
		String mySqlDatabaseName;
		BufferedReader br = null;
		Map<String, String> extensionDetailsMap = null;
		Set<String> extensionSet = null;
		Map<String, Integer> fileCountMap = null;
		Map<String, Integer> totalLineMap = null;
		Map<String, Integer> activeLineMap = null;
		Map<String, Integer> remarkLineMap = null;
		Map<String, Integer> blankLineMap = null;
		ArrayList<String[]> refList = null;
		int[] grandTotal = null;
		int fileCount = 0;
		int totalLine = 0;
		int activeLine = 0;
		int remarkLine = 0;
		int blankLine = 0;
		int gtFileCount = 0;
		int gtTotalLine = 0;
		int gtActiveLine = 0;
		int gtRemarkLine = 0;
		int gtBlankLine = 0;
		StopWatch sw;
		
		try {
			
			sw = new StopWatch();
			sw.start();
			
			// The project's own database name comes from the project artifacts, with the master
			// database property passed as the fallback argument.
			mySqlDatabaseName = ApplicationUtility.getProjectArtifactsValue(projectName, parseLang,
					Constants.APP_DATABASE_NAME, ApplicationUtility
							.getApplicationPropertyValue("sql.MYSQL.driver.master.databaseName"), connection);
			
			activeFileObj = ApplicationUtility.getResultSetFromSP(mySqlDatabaseName, connection,
					DBConstants.SELECT_ALL_FILE_LIST, Constants.ZERO);
			if (activeFileObj != null) {
				activeFileList = activeFileObj.getResultSet();
				
				// Reads one row ahead to detect an empty list; with no rows, a warning dialog is
				// shown and the method returns before any report is produced.
				if (!activeFileList.next()) {
					JOptionPane.showMessageDialog(null, Constants.REPORT_NO_DATA_MESSAGE, Constants.WINDOW_TITLE,
							JOptionPane.WARNING_MESSAGE);
					return;
				} else {
					// Rewinds after the probe so the loop below starts at the first row; this
					// needs a scrollable result set.
					activeFileList.beforeFirst();
				}
				
				refList = new ArrayList<String[]>();
				extensionSet = new HashSet<String>();
				fileCountMap = new HashMap<String, Integer>();
				totalLineMap = new HashMap<String, Integer>();
				activeLineMap = new HashMap<String, Integer>();
				remarkLineMap = new HashMap<String, Integer>();
				blankLineMap = new HashMap<String, Integer>();
				// Extension descriptions are loaded here, while the shared connection is still
				// open.
				extensionDetailsMap = getExtensionDetails();
				
				while (activeFileList != null && activeFileList.next()) {
					
					final String extension = activeFileList.getString("EXTENSION");
					final String source = activeFileList.getString("ORIGINAL_SOURCE");
					extensionSet.add(extension);
					
					// Counters restart from the stored per-extension totals, so files sharing an
					// extension add up: two files of one extension, with 100 and 50 lines, leave
					// 150 in totalLineMap.
					fileCount = fileCountMap.get(extension) != null ? fileCountMap.get(extension) : 0;
					totalLine = totalLineMap.get(extension) != null ? totalLineMap.get(extension) : 0;
					activeLine = activeLineMap.get(extension) != null ? activeLineMap.get(extension) : 0;
					remarkLine = remarkLineMap.get(extension) != null ? remarkLineMap.get(extension) : 0;
					blankLine = blankLineMap.get(extension) != null ? blankLineMap.get(extension) : 0;
					fileCount++;
					fileCountMap.put(extension, fileCount);
					
					// A missing or unreadable source file throws, which ends the whole report in
					// the catch below; the finally block closes any reader left open.
					br = new BufferedReader(new FileReader(source));
					String currentLine;
					while ((currentLine = br.readLine()) != null) {
						totalLine++;
						totalLineMap.put(extension, totalLine);
						// Whitespace-only lines count as blank before the active check runs; a
						// 10-line file with 2 blank lines, 6 lines passing isActiveLineCheck and 2
						// others records total 10, blank 2, active 6 and remark 2.
						if (currentLine.trim().isEmpty()) {
							blankLine++;
							blankLineMap.put(extension, blankLine);
						} else if (ApplicationUtility.isActiveLineCheck(currentLine)) {
							activeLine++;
							activeLineMap.put(extension, activeLine);
						} else {
							remarkLine++;
							remarkLineMap.put(extension, remarkLine);
						}
					}
					br.close();
					br = null;
				}
				
				int extSerial = 0;
				for (String ext : extensionSet) {
					// Serial numbers follow HashSet iteration order, so row order is not fixed
					// between runs.
					extSerial++;
					
					gtFileCount += fileCountMap.get(ext) != null ? fileCountMap.get(ext) : 0;
					gtTotalLine += totalLineMap.get(ext) != null ? totalLineMap.get(ext) : 0;
					gtActiveLine += activeLineMap.get(ext) != null ? activeLineMap.get(ext) : 0;
					gtRemarkLine += remarkLineMap.get(ext) != null ? remarkLineMap.get(ext) : 0;
					gtBlankLine += blankLineMap.get(ext) != null ? blankLineMap.get(ext) : 0;
					
					// Rebuilt on each pass from the running sums, so after the loop it holds the
					// totals over every extension.
					grandTotal = new int[] { gtFileCount, gtTotalLine, gtActiveLine, gtRemarkLine, gtBlankLine };
					
					// The description is null for an extension that has no entry in the
					// supported-formats table.
					refRecords = new String[] {
	                        extSerial + Constants.EMPTY,
	                        extensionDetailsMap.get(ext),
	                        ext,
							(fileCountMap.get(ext) != null ? fileCountMap.get(ext) : 0) + Constants.EMPTY,
							(totalLineMap.get(ext) != null ? totalLineMap.get(ext) : 0) + Constants.EMPTY,
							(activeLineMap.get(ext) != null ? activeLineMap.get(ext) : 0) + Constants.EMPTY,
							(remarkLineMap.get(ext) != null ? remarkLineMap.get(ext) : 0) + Constants.EMPTY,
							(blankLineMap.get(ext) != null ? blankLineMap.get(ext) : 0) + Constants.EMPTY };
					
					refList.add(refRecords);
				}
				
				// Any other reportMode produces no output, though the elapsed time is still
				// logged.
				if (reportMode.equals(Constants.HTML_REPORT)) {
					ReportUtility.viewReport(Constants.REPORT_TYPE_VOLUME_ESTIMATION, refList, null, grandTotal);
				} else if (reportMode.equals(Constants.EXCEL_REPORT)) {
					ExportUtility.viewExelReport(Constants.REPORT_TYPE_VOLUME_ESTIMATION, refList, null, grandTotal);
				}
			}
			
			sw.stop();
			log.info("Method name: viewReport : Time taken to generate Volume Estimation Report (" + reportMode + ") : "
					+ sw.getTime());
			
		} catch (Exception e) {
			log.error("Method name: viewReport " + e.getMessage(), e);
		} finally {
			sw = null;
			mySqlDatabaseName = null;
			activeFileObj = null;
			refRecords = null;
			refRecords = null;
			extensionDetailsMap = null;
			extensionSet = null;
			fileCountMap = null;
			totalLineMap = null;
			activeLineMap = null;
			remarkLineMap = null;
			blankLineMap = null;
			grandTotal = null;
			refList = null;
			if (br != null) {
				try {
					br.close();
					br = null;
				} catch (IOException e) {
					log.error("Method name: viewReport " + e.getMessage(), e);
				}
			}
			// Runs on every exit path, including the early return for an empty list, so the shared
			// connection is always passed to cleanup here.
			ApplicationDBSettings.cleanup(connection, null, activeFileList);
		}
	}
	
	/**
	 * Method to get the Supported extension details from Database
	 */
	private Map<String, String> getExtensionDetails() {
		
		ResultSetObject extensionDetailsObj = null;
		ResultSet extensionDetailsList = null;
		Map<String, String> extensionDetailsMap = null;
		
		try {
			
			extensionDetailsMap = new HashMap<String, String>();
			// Queries the master database named in the application properties, not the project
			// database used for the file list.
			String mySqlDatabaseName = ApplicationUtility
					.getApplicationPropertyValue("sql.MYSQL.driver.master.databaseName");
			
			extensionDetailsObj = ApplicationUtility.getResultSetFromSP(mySqlDatabaseName, connection,
					DBConstants.SELECT_EXTENSION_DETAILS, Constants.ZERO);
			if (extensionDetailsObj != null) {
				extensionDetailsList = extensionDetailsObj.getResultSet();
			} else {
				// If no result object comes back, the map is returned empty and every description
				// in the report becomes null.
				return extensionDetailsMap;
			}
			
			while (extensionDetailsList != null && extensionDetailsList.next()) {
				// Keys are the SUPPORTED_FORMATS values; when one appears twice, the later row's
				// description wins.
				extensionDetailsMap.put(extensionDetailsList.getString("SUPPORTED_FORMATS"),
						extensionDetailsList.getString("FORMAT_DESCRIPTION"));
			}
			
		} catch (Exception e) {
			log.error("Method name: getExtensionDetails " + e.getMessage(), e);
		} finally {
			extensionDetailsObj = null;
			ApplicationDBSettings.cleanup(null, null, extensionDetailsList);
		}
		
		// After an exception, the map holds whatever rows were read before the failure.
		return extensionDetailsMap;
	}
	
}
