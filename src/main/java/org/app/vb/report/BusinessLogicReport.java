/*
 * Shows the business-logic report for one project. The constructor opens a connection, turns off
 * auto-commit and runs viewReport at once, so building the object is what displays the report.
 * viewReport turns the rows from the project's database into three-cell records. It passes them,
 * with a source map from ReportUtility.getAllFileMap, to the HTML viewer or the Excel exporter
 * chosen by reportMode. The shared connection field ends in ApplicationDBSettings.cleanup.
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

public class BusinessLogicReport {

	private static final Logger log = Logger.getLogger(BusinessLogicReport.class);
	private Connection connection;
	
	public BusinessLogicReport(String reportMode, String projectName, String parseLang) {
		try{
			// If getting the connection or turning off auto-commit fails, the error is only logged
			// and viewReport never runs, so no report or message appears.
			this.connection = ApplicationDBSettings.getConnection();
			this.connection.setAutoCommit(false);
			this.viewReport(reportMode, projectName, parseLang);
		}catch(SQLException sqle){
			log.error("Method name: BusinessLogicReport "+sqle.getMessage(), sqle);
		}catch(Exception e){
			log.error("Method name: BusinessLogicReport "+e.getMessage(), e);
		}
	}
	
	private void viewReport(String reportMode, String projectName, String parseLang) {
		ResultSetObject businessLogicObj = null;
		ResultSet businessLogicList = null;
		ArrayList<String[]> refList = null;
		Map<String, Map<Integer, String>> fileMaps = null;
		Map<Integer, String> originalSourceMap = null;
		Map<Integer, String> htmlSourceMap = null;
		String[] refRecords = null;
		int classId = 0;
		int lineNo = 0;
		StopWatch sw = null;
		String mySqlDatabaseName = null;
		try{
			sw = new StopWatch();
			sw.start();
			mySqlDatabaseName = ApplicationUtility.getProjectArtifactsValue(projectName, parseLang, Constants.APP_DATABASE_NAME, ApplicationUtility.getApplicationPropertyValue("sql.MYSQL.driver.master.databaseName"), this.connection);
			businessLogicObj = ApplicationUtility.getResultSetFromSP(mySqlDatabaseName, this.connection, DBConstants.SELECT_BUSINESS_LOGIC_DETAILS, Constants.ZERO);
			
			// A null result object skips all report work but still reaches the timing log.
			if(businessLogicObj!=null) {
				refList = new ArrayList<String[]>();
				fileMaps = new HashMap<String, Map<Integer, String>>();
				originalSourceMap = new HashMap<Integer, String>();
				htmlSourceMap = new HashMap<Integer, String>();
				businessLogicList = businessLogicObj.getResultSet();
				
				// Probes for a first row. With none, a warning dialog is shown and the method
				// returns, which skips the timing log while the finally block still runs.
				if(!businessLogicList.next()) {
					JOptionPane.showMessageDialog(null, Constants.REPORT_NO_DATA_MESSAGE, Constants.WINDOW_TITLE, JOptionPane.WARNING_MESSAGE);
					return;
				}
				// Rewinds so the loop also reads the probed row. A forward-only result set makes
				// beforeFirst throw SQLException, which the catch below logs.
				businessLogicList.beforeFirst();
				while(businessLogicList!=null && businessLogicList.next()) {
					classId = businessLogicList.getInt("CLASS_ID");
					String className = businessLogicList.getString("CLASS_NAME");
					lineNo = businessLogicList.getInt("LINE_NO");
					String sourceLine = businessLogicList.getString("SOURCE_LINE");
					
					refRecords = new String[]{String.valueOf(classId)+Constants.COLON+Constants.SINGLE_HASH+Constants.COLON+className, sourceLine, String.valueOf(lineNo)+Constants.EMPTY};
					refList.add(refRecords);
				}
				fileMaps = ReportUtility.getAllFileMap(this.connection, mySqlDatabaseName);
				// A reportMode other than HTML_REPORT or EXCEL_REPORT shows nothing yet still logs
				// the time. A null reportMode throws NullPointerException into the catch.
				if(reportMode.equals(Constants.HTML_REPORT)) {
					htmlSourceMap = fileMaps.get("html_sources");
					ReportUtility.viewReport(Constants.REPORT_TYPE_BUSINESS_LOGIC, refList, htmlSourceMap, null);
				} else if(reportMode.equals(Constants.EXCEL_REPORT)) {
					originalSourceMap = fileMaps.get("original_sources");
					ExportUtility.viewExelReport(Constants.REPORT_TYPE_BUSINESS_LOGIC, refList, originalSourceMap, null);
				}
			}
			sw.stop();
			log.info("Method name: viewReport : Time taken to generate Business Logic Report ("+reportMode+") : "+sw.getTime());
		}catch(Exception e){
			log.error("Method name: viewReport "+e.getMessage(), e);
		} finally {
			sw = null; mySqlDatabaseName = null; businessLogicObj = null; refList = null; originalSourceMap = null; htmlSourceMap = null; refRecords = null; fileMaps = null;
			// Reached on every exit, including the early return and caught exceptions.
			// businessLogicList is still null here if the result object was null or the failure
			// came before getResultSet.
			ApplicationDBSettings.cleanup(this.connection, null, businessLogicList);
		}
	}
}
