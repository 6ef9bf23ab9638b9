/*
 * Shows the manual rule-violation report for one project. The constructor acquires a connection,
 * turns off auto-commit and calls viewReport at once, so instantiating the class displays the
 * report. viewReport loads each violation row and builds a seven-cell record holding rule,
 * measure, class, method, variable, count and line number. It then sends the list and a source map
 * from ReportUtility.getAllFileMap to the HTML viewer or the Excel exporter chosen by reportMode.
 * The connection field is shared by both methods and passed to ApplicationDBSettings.cleanup when
 * the report finishes.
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

public class ManualRuleViolateReport {

	private static final Logger log = Logger.getLogger(ManualRuleViolateReport.class);
	private Connection connection;	
	
	public ManualRuleViolateReport(String reportMode, String projectName, String parseLang) {
		try{
			// A failure obtaining the connection or turning off auto-commit is only logged, and no
			// report or dialog follows.
			this.connection = ApplicationDBSettings.getConnection();
			this.connection.setAutoCommit(false);
			this.viewReport(reportMode, projectName, parseLang);
		}catch(SQLException sqle){
			log.error("Method name: ManualRuleViolateReport "+sqle.getMessage(), sqle);
		}catch(Exception e){
			log.error("Method name: ManualRuleViolateReport "+e.getMessage(), e);
		}
	}
	
	private void viewReport(String reportMode, String projectName, String parseLang) {
		ResultSetObject manualRuleViolateObj = null;
		ResultSet manualRuleViolateList = null;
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
			manualRuleViolateObj = ApplicationUtility.getResultSetFromSP(mySqlDatabaseName, this.connection, DBConstants.SELECT_MANUAL_RULE_VIOLATE_REPORT, Constants.ZERO);
			
			// Copy all rows of the result set into the array list
			if(manualRuleViolateObj!=null){
				refList = new ArrayList<String[]>();
				fileMaps = new HashMap<String, Map<Integer, String>>();
				originalSourceMap = new HashMap<Integer, String>();
				htmlSourceMap = new HashMap<Integer, String>();
				manualRuleViolateList = manualRuleViolateObj.getResultSet();
				// An empty result shows the no-data warning and returns before the timing log. The
				// finally block still hands the connection to cleanup.
				if(!manualRuleViolateList.next()) {
					JOptionPane.showMessageDialog(null, Constants.REPORT_NO_DATA_MESSAGE, Constants.WINDOW_TITLE, JOptionPane.WARNING_MESSAGE);
					return;
				}
				// Puts the cursor back before the first row so the loop sees the probed row too.
				// On a forward-only result set this throws SQLException, which is logged below.
				manualRuleViolateList.beforeFirst();
				while(manualRuleViolateList!=null && manualRuleViolateList.next()) {
					classId = manualRuleViolateList.getInt("CLASS_ID");
					String className = manualRuleViolateList.getString("CLASS_NAME");
					String methodName = manualRuleViolateList.getString("METHOD_NAME");
					String variableName = manualRuleViolateList.getString("VARIABLE_NAME");
					String measureDetails = manualRuleViolateList.getString("MEASURE");
					String rule = manualRuleViolateList.getString("RULE");
					lineNo = manualRuleViolateList.getInt("LINE_NO");
					// Only positive counts are shown. COUNT 3 gives the text of the column, while
					// 0, a negative value or SQL NULL, which getInt reads as 0, gives
					// Constants.EMPTY.
					String count = manualRuleViolateList.getInt("COUNT")>0 ? manualRuleViolateList.getString("COUNT") : Constants.EMPTY;
					
					refRecords = new String[]{rule, measureDetails, String.valueOf(classId)+Constants.COLON+Constants.SINGLE_HASH+Constants.COLON+className, methodName, variableName, count, String.valueOf(lineNo)+Constants.EMPTY };
					refList.add(refRecords);
				}
				fileMaps = ReportUtility.getAllFileMap(this.connection, mySqlDatabaseName);
				// A reportMode matching neither constant shows nothing but still logs the time. A
				// null reportMode throws NullPointerException into the catch.
				if(reportMode.equals(Constants.HTML_REPORT)) {
					htmlSourceMap = fileMaps.get("html_sources");
					ReportUtility.viewReport(Constants.REPORT_TYPE_MANUAL_RULE_VIOLATE, refList, htmlSourceMap, null);
				} else if(reportMode.equals(Constants.EXCEL_REPORT)) {
					originalSourceMap = fileMaps.get("original_sources");
					ExportUtility.viewExelReport(Constants.REPORT_TYPE_MANUAL_RULE_VIOLATE, refList, originalSourceMap, null);
				}
			}
			sw.stop();
			log.info("Method name: viewReport : Time taken to generate Manual Rule Violate Report ("+reportMode+") : "+sw.getTime());
		} catch(Exception e){
			log.error("Method name: viewReport "+e.getMessage(), e);
		} finally {
			sw = null; mySqlDatabaseName = null; manualRuleViolateObj = null; refList = null; originalSourceMap = null; htmlSourceMap = null; refRecords = null; fileMaps = null;
			// Reached on every exit path. manualRuleViolateList stays null if no result object
			// came back or an exception came first.
			ApplicationDBSettings.cleanup(this.connection, null, manualRuleViolateList);
		}
	}
}
