/*
 * Shows the duplicate-code report for one project. The constructor opens a connection, turns off
 * auto-commit and runs viewReport straight away, so constructing the object is what produces the
 * report. viewReport fetches rows that each pair a code location with a matching reference
 * location, and turns each row into a four-cell record. It then passes the list and a source map
 * to the HTML viewer or the Excel exporter according to reportMode. The connection field is used
 * for every query and handed to ApplicationDBSettings.cleanup at the end.
 */
package org.app.vb.report;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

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

public class DuplicateCodeReport {

	private static final Logger log = Logger.getLogger(DuplicateCodeReport.class);
	private Connection connection;
	
	public DuplicateCodeReport(String reportMode, String projectName, String parseLang) {
		try{
			// If obtaining the connection or setting auto-commit fails, the exception is logged,
			// viewReport is skipped and the user gets no report.
			this.connection = ApplicationDBSettings.getConnection();
			this.connection.setAutoCommit(false);
			this.viewReport(reportMode, projectName, parseLang);
		}catch(SQLException sqle){
			log.error("Method name: DuplicateCodeReport "+sqle.getMessage(), sqle);
		}catch(Exception e){
			log.error("Method name: DuplicateCodeReport "+e.getMessage(), e);
		}
	}
	
	private void viewReport(String reportMode, String projectName, String parseLang) {
		ResultSetObject duplicateCodeObj = null;
		ResultSet duplicateCodeList = null;
		ArrayList<String[]> refList = null;
		Map<String, Map<Integer, String>> fileMaps = null;
		Map<Integer, String> originalSourceMap = null;
		Map<Integer, String> htmlSourceMap = null;
		String[] refRecords = null;
		int lineNo = 0;
		int refLineNo = 0;
		int classId = 0;
		int refClassId = 0;
		StopWatch sw = null;
		String mySqlDatabaseName = null;
		
		try{
			sw = new StopWatch();
			sw.start();
			// The project and parse language select the database name, and the master database
			// name from the application properties is passed in as well.
			mySqlDatabaseName = ApplicationUtility.getProjectArtifactsValue(projectName, parseLang, Constants.APP_DATABASE_NAME, ApplicationUtility.getApplicationPropertyValue("sql.MYSQL.driver.master.databaseName"), this.connection);
			duplicateCodeObj = ApplicationUtility.getResultSetFromSP(mySqlDatabaseName, this.connection, DBConstants.SELECT_DUPLICATE_CODE_REPORT, Constants.ZERO);
			
			// Copy all rows of the result set into the array list
			if(duplicateCodeObj!=null){
				refList = new ArrayList<String[]>();
				fileMaps = new HashMap<String, Map<Integer, String>>();
				originalSourceMap = new HashMap<Integer, String>();
				htmlSourceMap = new HashMap<Integer, String>();
				duplicateCodeList = duplicateCodeObj.getResultSet();
				// Reads ahead one row to detect an empty result. In that case a warning dialog
				// appears and the method returns without logging the time, though finally still
				// runs.
				if(!duplicateCodeList.next()) {
					JOptionPane.showMessageDialog(null, Constants.REPORT_NO_DATA_MESSAGE, Constants.WINDOW_TITLE, JOptionPane.WARNING_MESSAGE);
					return;
				}
				// Restores the cursor so the probed row is not lost. This requires a scrollable
				// result set, or the driver throws SQLException into the catch below.
				duplicateCodeList.beforeFirst();
				while(duplicateCodeList!=null && duplicateCodeList.next()) {
					classId = duplicateCodeList.getInt("CLASS_ID");
					String className = duplicateCodeList.getString("CLASS_NAME");
					lineNo = duplicateCodeList.getInt("LINE_NO");
					refClassId = duplicateCodeList.getInt("REF_CLASS_ID");
					String refClassName = duplicateCodeList.getString("REF_CLASS_NAME");
					refLineNo = duplicateCodeList.getInt("REF_LINE_NO");
					
					refRecords = new String[]{String.valueOf(classId)+Constants.COLON+Constants.SINGLE_HASH+Constants.COLON+className, String.valueOf(lineNo)+Constants.EMPTY, String.valueOf(refClassId)+Constants.COLON+Constants.SINGLE_HASH+Constants.COLON+refClassName, String.valueOf(refLineNo)+Constants.EMPTY };
					refList.add(refRecords);
				}
				fileMaps = ReportUtility.getAllFileMap(this.connection, mySqlDatabaseName);
				// An unknown reportMode produces no report but still logs the time. A null
				// reportMode raises NullPointerException, which the catch logs.
				if(reportMode.equals(Constants.HTML_REPORT)) {
					htmlSourceMap = fileMaps.get("html_sources");
					ReportUtility.viewReport(Constants.REPORT_TYPE_DUPLICATE_CODE, refList, htmlSourceMap, null);
				} else if(reportMode.equals(Constants.EXCEL_REPORT)) {
					originalSourceMap = fileMaps.get("original_sources");
					ExportUtility.viewExelReport(Constants.REPORT_TYPE_DUPLICATE_CODE, refList, originalSourceMap, null);
				}
			}
			sw.stop();
			log.info("Method name: viewReport : Time taken to generate Duplicate Code Rule Violate Report ("+reportMode+") : "+sw.getTime());
		} catch(Exception e){
			log.error("Method name: viewReport "+e.getMessage(), e);
		} finally {
			sw = null; mySqlDatabaseName = null; duplicateCodeObj = null; refList = null; originalSourceMap = null; htmlSourceMap = null; refRecords = null; fileMaps = null;
			// Executes on normal completion, the early return and any caught exception.
			// duplicateCodeList is null here if no result object came back or the failure came
			// before getResultSet.
			ApplicationDBSettings.cleanup(this.connection, null, duplicateCodeList);
		}
	}
}
