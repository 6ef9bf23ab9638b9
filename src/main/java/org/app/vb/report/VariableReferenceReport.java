/*
 * Reads variable reference rows from a project database through a stored procedure and shows them
 * as an HTML report or an Excel export. The constructor opens a connection, switches off
 * auto-commit and calls viewReport at once, so creating the object produces the report, and
 * failures are logged rather than thrown. viewReport resolves the project's database name, turns
 * each row into a five-string record, loads the source-file maps and passes the records with the
 * map matching reportMode to the HTML viewer or the Excel exporter.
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
 * @:	This class builds the variable reference report. 
 * 		Variable reference report lists each used variable together with the class, method and line that reference it.
 */

public class VariableReferenceReport
{
	private final static Logger log = Logger.getLogger(VariableReferenceReport.class);
	/**
	 * Set only by the constructor; viewReport runs its queries on it and hands it to cleanup when
	 * it finishes, so each instance serves one report run.
	 */
	private Connection connection;

	/**
	 * @Constructor
	 * to initiate VariableReferenceReport
	 */
	public VariableReferenceReport(String reportMode, String projectName, String parseLang)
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
			log.error("Method name: VariableReferenceReport "+e.getMessage(),e);
		}
		catch (Exception e)
		{
			log.error("Method name: VariableReferenceReport "+e.getMessage(),e);
		}
	}
	
	/**
	 * @:	To view variable reference report
	 */
	private void viewReport(String reportMode, String projectName, String parseLang)
	{
		ResultSetObject variableRefObj   = null;
		ResultSet variableRefList    	 = null;
		
		ArrayList<String[]> refList      = null;
		Map<String, Map<Integer, String>> fileMaps    = null;
		Map<Integer, String> originalSourceMap        = null;
		Map<Integer, String> htmlSourceMap            = null;		
		
		String[] refRecords  = null;
		
		String mySqlDatabaseName        = null;
		
		String usedVariableName         = null;
		String calledClassName          = null;
		String refClassName             = null;
		String refMethodName            = null;
		
		int refLineNo      = 0;
		int refClassId     = 0;
		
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
			variableRefObj = ApplicationUtility.getResultSetFromSP(mySqlDatabaseName, 
					connection,
					DBConstants.SELECT_VARIABLE_REF_REPORT, 
					Constants.ZERO);

			if(variableRefObj != null)
			{
				//Initialization
				refList       = new ArrayList<String[]>();
				fileMaps      = new HashMap<String, Map<Integer, String>>();
				originalSourceMap        = new HashMap<Integer, String>();
				htmlSourceMap            = new HashMap<Integer, String>();
	
				// The first next() only tests for an empty result: with no row a warning dialog is
				// shown and the method returns before the timing log, while finally still cleans
				// up; otherwise beforeFirst rewinds so the loop also reads the first row, which
				// needs a scrollable result set.
				variableRefList = variableRefObj.getResultSet();
				
				//If no data then show message
				if(!variableRefList.next())
				{
					JOptionPane.showMessageDialog(null, Constants.REPORT_NO_DATA_MESSAGE, 
							Constants.WINDOW_TITLE, 
							JOptionPane.WARNING_MESSAGE); 
	
					return;
				}
				else
					//Bring the cursor to beforefirst
					variableRefList.beforeFirst();
				
				while(variableRefList != null && variableRefList.next())
				{
					usedVariableName     = variableRefList.getString("USED_VARIABLE_NAME");
					calledClassName      = variableRefList.getString("CALLED_CLASS_NAME");
					refClassId           = variableRefList.getInt("REFERENCE_CLASS_ID");
					refClassName         = variableRefList.getString("REFERENCE_CLASS_NAME");
					refMethodName        = variableRefList.getString("REFERENCE_METHOD_NAME");
					refLineNo            = variableRefList.getInt("REFERENCE_LINE_NO");
					
					// Cells run class, variable, reference class, reference method, line; the
					// reference class cell joins id and name as id, COLON, SINGLE_HASH, COLON,
					// name, and appending EMPTY turns the line number into text, with a SQL NULL
					// line showing as 0 through getInt.
					refRecords           = new String[] {calledClassName,
							  					  	 usedVariableName,
							  					  	 refClassId+Constants.COLON+Constants.SINGLE_HASH+Constants.COLON+refClassName,
							  					  	 refMethodName,
							  					  	 refLineNo+Constants.EMPTY};

					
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
					ReportUtility.viewReport(Constants.REPORT_TYPE_VARIABLE_REF, refList, htmlSourceMap, null);
				}
				else if (reportMode.equals(Constants.EXCEL_REPORT))
				{
					originalSourceMap     = fileMaps.get("original_sources");
									
					//To generate the Exel report and view the Excel report
					ExportUtility.viewExelReport(Constants.REPORT_TYPE_VARIABLE_REF, refList, originalSourceMap, null);
				}
			}
			
			sw.stop();  
			
			log.info("Method name: viewReport : Time taken to generate Variable Reference Report ("+reportMode+") : "+sw.getTime());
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

			variableRefObj         	= null;
			usedVariableName        = null;
			calledClassName			= null;
			refClassName			= null;
			refMethodName			= null;
			refList            		= null;
			originalSourceMap		= null;
			htmlSourceMap			= null;
			refRecords				= null;
			fileMaps				= null;
			
			// Runs on every exit, including the empty-result return; variableRefList is still null
			// here if the procedure returned null or failed first.
			ApplicationDBSettings.cleanup(connection,null,variableRefList);
		}
	}
}
