/*
 * Shows the unused-component report for one project. The constructor obtains a connection, turns
 * off auto-commit and immediately calls viewReport, so creating an instance displays the report.
 * viewReport loads the rows for the project's database and builds one four-cell record per
 * component. It then hands the list, with the HTML or original source map, to ReportUtility or
 * ExportUtility according to reportMode. The connection field is shared by both methods and ends
 * in ApplicationDBSettings.cleanup.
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

public class DeadCodeReport {

	private static final Logger log = Logger.getLogger(DeadCodeReport.class);
	/**
	 * Set only by the constructor, the sole caller of the private viewReport.
	 */
	private Connection connection;
	
	public DeadCodeReport(String reportMode, String projectName, String parseLang) {
		try{
			// A failure here or in setAutoCommit is logged, and viewReport is never reached.
			this.connection = ApplicationDBSettings.getConnection();
			this.connection.setAutoCommit(false);
			this.viewReport(reportMode, projectName, parseLang);
		}catch(SQLException sqle){
			log.error("Method name: DeadCodeReport "+sqle.getMessage(), sqle);
		}catch(Exception e){
			log.error("Method name: DeadCodeReport "+e.getMessage(), e);
		}
	}
	
	private void viewReport(String reportMode, String projectName, String parseLang) {
		ResultSetObject deadCodeObj = null;
		ResultSet deadCodeList = null;
		ArrayList<String[]> refList = null;
		Map<String, Map<Integer, String>> fileMaps = null;
		Map<Integer, String> originalSourceMap = null;
		Map<Integer, String> htmlSourceMap = null;
		String[] refRecords = null;
		int lineNo = 0;
		int classId = 0;
		StopWatch sw = null;
		String mySqlDatabaseName = null;
		try{
			sw = new StopWatch();
			sw.start();
			mySqlDatabaseName = ApplicationUtility.getProjectArtifactsValue(projectName, parseLang, Constants.APP_DATABASE_NAME, ApplicationUtility.getApplicationPropertyValue("sql.MYSQL.driver.master.databaseName"), this.connection);
			deadCodeObj = ApplicationUtility.getResultSetFromSP(mySqlDatabaseName, this.connection, DBConstants.SELECT_DEAD_CODES, Constants.ZERO);
			
			// When no result object comes back, no dialog is shown and only the elapsed time is
			// logged.
			if(deadCodeObj!=null){
				refList = new ArrayList<String[]>();
				fileMaps = new HashMap<String, Map<Integer, String>>();
				originalSourceMap = new HashMap<Integer, String>();
				htmlSourceMap = new HashMap<Integer, String>();
				deadCodeList = deadCodeObj.getResultSet();
				
				// An empty result shows the no-data warning and returns early. The finally block
				// still runs, but the timing log does not.
				if(!deadCodeList.next()) {
					JOptionPane.showMessageDialog(null, Constants.REPORT_NO_DATA_MESSAGE, Constants.WINDOW_TITLE, JOptionPane.WARNING_MESSAGE);
					return;
				}
				// Moves the cursor back before the probed row so the loop reads every row. A
				// forward-only result set makes this throw SQLException.
				deadCodeList.beforeFirst();
				while(deadCodeList!=null && deadCodeList.next()) {
					String componentName = deadCodeList.getString("NAME");
					classId = deadCodeList.getInt("CLASS_ID");
					String className = deadCodeList.getString("CLASS_NAME");
					String componentType = deadCodeList.getString("TYPE");
					lineNo = deadCodeList.getInt("LINE_NO");
					
					refRecords = new String[]{String.valueOf(classId)+Constants.COLON+Constants.SINGLE_HASH+Constants.COLON+className, componentName, componentType, String.valueOf(lineNo)+Constants.EMPTY};
					refList.add(refRecords);
				}
				// Only one of the two maps is used. If the wanted key is absent, get returns null
				// and that null is passed on.
				fileMaps = ReportUtility.getAllFileMap(this.connection, mySqlDatabaseName);
				if(reportMode.equals(Constants.HTML_REPORT)) {
					htmlSourceMap = fileMaps.get("html_sources");
					ReportUtility.viewReport(Constants.REPORT_TYPE_DEAD_CODE, refList, htmlSourceMap, null);
				} else if(reportMode.equals(Constants.EXCEL_REPORT)) {
					originalSourceMap = fileMaps.get("original_sources");
					ExportUtility.viewExelReport(Constants.REPORT_TYPE_DEAD_CODE, refList, originalSourceMap, null);
				}
			}
			sw.stop();
			log.info("Method name: viewReport : Time taken to generate Unused Component Report ("+reportMode+") : "+sw.getTime());
		}catch(Exception e){
			log.error("Method name: viewReport "+e.getMessage(), e);
		} finally {
			sw = null; mySqlDatabaseName = null; deadCodeObj = null; refList = null; originalSourceMap = null; htmlSourceMap = null; refRecords = null; fileMaps = null;
			// Runs after the early return and after logged exceptions alike, so the connection
			// reaches cleanup on every exit.
			ApplicationDBSettings.cleanup(this.connection, null, deadCodeList);
		}
	}
}
