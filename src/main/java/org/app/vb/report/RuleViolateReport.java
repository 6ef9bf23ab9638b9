/*
 * Reads rule violation rows from a project database through a stored procedure and shows them as
 * an HTML report or an Excel export. The constructor opens a connection, switches off auto-commit
 * and calls viewReport at once, so creating the object produces the report, and failures are
 * logged rather than thrown. viewReport resolves the project's database name, turns each row into
 * a seven-string record, loads the source-file maps and passes the records with the map matching
 * reportMode to the HTML viewer or the Excel exporter.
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

/**
 * @:	This class builds the rule violate report. 
 * 		Rule violate report shows all the rules, that are specified, violated in the project
 */

public class RuleViolateReport 
{
	private final static Logger log = Logger.getLogger(RuleViolateReport.class);
	/**
	 * Set only by the constructor; viewReport runs its queries on it and hands it to cleanup when
	 * it finishes, so each instance serves one report run.
	 */
	private Connection connection;

	/**
	 * @Constructor
	 * to initiate RuleViolateReport
	 */
	public RuleViolateReport(String reportMode, String projectName, String parseLang)
	{
		try
		{
			connection = ApplicationDBSettings.getConnection();
			connection.setAutoCommit(false);

			// viewReport logs its own exceptions, so the catch blocks below mainly see failures
			// from getConnection or setAutoCommit.
			viewReport(reportMode, projectName, parseLang);
		}
		catch(SQLException e)
		{
			log.error("Method name: RuleViolateReport "+e.getMessage(),e);
		}
		catch (Exception e)
		{
			log.error("Method name: RuleViolateReport "+e.getMessage(),e);
		}
	}
	
	/**
	 * @:	To view Rule violate report
	 */
	private void viewReport(String reportMode, String projectName, String parseLang)
	{
		ResultSetObject ruleViolateObj   = null;
		ResultSet ruleViolateList    	 = null;
		
		ArrayList<String[]> refList      = null;
		Map<String, Map<Integer, String>> fileMaps    = null;
		Map<Integer, String> originalSourceMap        = null;
		Map<Integer, String> htmlSourceMap            = null;		
		
		String[] refRecords  = null;
		
		String mySqlDatabaseName        = null;
		
		String className                = null;
		String methodName               = null;
		String variableName             = null;
		String rule                     = null;
		String count                    = null;
		String measureDetails           = null;
		
		int lineNo       = 0;
		int classId      = 0;
		
		StopWatch sw                    = null;
		
		try
		{
			sw = new StopWatch();
			sw.start();
			
			//Get Mysql Database Name
			mySqlDatabaseName = ApplicationUtility.getProjectArtifactsValue(projectName, parseLang, Constants.APP_DATABASE_NAME, 
					ApplicationUtility.getApplicationPropertyValue("sql.MYSQL.driver.master.databaseName"), connection);
			
			// A null result skips record building and display, but the elapsed time is still
			// logged.
			ruleViolateObj = ApplicationUtility.getResultSetFromSP(mySqlDatabaseName, 
					connection,
					DBConstants.SELECT_RULE_VIOLATE_REPORT, 
					Constants.ZERO);

			if(ruleViolateObj != null)
			{
				//Initialization
				refList       = new ArrayList<String[]>();
				fileMaps      = new HashMap<String, Map<Integer, String>>();
				originalSourceMap         = new HashMap<Integer, String>();
				htmlSourceMap             = new HashMap<Integer, String>();
	
				// The first next() only tests for an empty result: with no row a warning dialog is
				// shown and the method returns before the timing log, while finally still cleans
				// up; otherwise beforeFirst rewinds so the loop also reads the first row, which
				// needs a scrollable result set.
				ruleViolateList = ruleViolateObj.getResultSet();
				
				//If no data then show message
				if(!ruleViolateList.next())
				{
					JOptionPane.showMessageDialog(null, Constants.REPORT_NO_DATA_MESSAGE, 
							Constants.WINDOW_TITLE, 
							JOptionPane.WARNING_MESSAGE); 
	
					return;
				}
				else
					//Bring the cursor to beforefirst
					ruleViolateList.beforeFirst();
				
				while(ruleViolateList != null && ruleViolateList.next())
				{	
					classId     	= ruleViolateList.getInt("CLASS_ID");
					className      	= ruleViolateList.getString("CLASS_NAME");
					methodName     	= ruleViolateList.getString("METHOD_NAME");
					variableName    = ruleViolateList.getString("VARIABLE_NAME");
					measureDetails  = ruleViolateList.getString("MEASURE");
					rule            = ruleViolateList.getString("RULE");
					lineNo          = ruleViolateList.getInt("LINE_NO");
					// A count cell is filled only when positive: COUNT 3 gives the string from
					// getString, while 0, a negative value or SQL NULL (which getInt returns as 0)
					// gives EMPTY.
					count           = ruleViolateList.getInt("COUNT") > 0 ? 
							ruleViolateList.getString("COUNT") : Constants.EMPTY;
							
					// The class cell joins id and name as id, COLON, SINGLE_HASH, COLON, name;
					// appending EMPTY turns the int line number into text, so a NULL line shows as
					// 0.
					refRecords      = new String[] {rule,
													measureDetails,
													classId+Constants.COLON+Constants.SINGLE_HASH+Constants.COLON+className,
												    methodName,
												    variableName,
												    count,
												    lineNo+Constants.EMPTY};
		
					
					refList.add(refRecords);
				}
				
				//Get file Maps
				fileMaps = ReportUtility.getAllFileMap(connection, mySqlDatabaseName);
				
				//As per the report mode, make the report and display it
				if (reportMode.equals(Constants.HTML_REPORT))
				{
					// Only the map for the chosen mode is read; a reportMode matching neither
					// HTML_REPORT nor EXCEL_REPORT loads rows and maps but displays nothing.
					htmlSourceMap     = fileMaps.get("html_sources");
									
					//To generate the report and view the report
					ReportUtility.viewReport(Constants.REPORT_TYPE_RULE_VIOLATE, refList, htmlSourceMap, null);
				}
				else if (reportMode.equals(Constants.EXCEL_REPORT))
				{
					originalSourceMap     = fileMaps.get("original_sources");
									
					//To generate the Exel report and view the Excel report
					ExportUtility.viewExelReport(Constants.REPORT_TYPE_RULE_VIOLATE, refList, originalSourceMap, null);
				}
			}
			
			sw.stop();  
					
			log.info("Method name: viewReport : Time taken to generate Rule Violate Report ("+reportMode+") : "+sw.getTime());
		}
		catch (Exception e)
		{
			// Any failure, including errors from the viewers, ends up only in the log; the user
			// sees no message.
			log.error("Method name: viewReport "+e.getMessage(),e);
		}
		finally
		{
			sw                      = null;
			mySqlDatabaseName       = null;

			ruleViolateObj         	= null;
			className            	= null;
			methodName				= null;
			variableName			= null;
			refList            		= null;
			originalSourceMap		= null;
			htmlSourceMap			= null;
			refRecords				= null;
			fileMaps				= null;
			
			// Runs on every exit, including the empty-result return; ruleViolateList is still null
			// here if the procedure returned null or failed first.
			ApplicationDBSettings.cleanup(connection,null,ruleViolateList);
		}
	}
}
