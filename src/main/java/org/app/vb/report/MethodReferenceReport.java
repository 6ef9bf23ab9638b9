/*
 * Reads method reference rows from a project database through a stored procedure and shows them as
 * an HTML report or an Excel export. Constructing the object does all the work: the constructor
 * opens a connection, switches off auto-commit and calls viewReport at once, and failures are
 * logged rather than thrown. viewReport resolves the project's database name, turns each row into
 * a five-string record, loads the source-file maps and passes the records with one map to the
 * viewer chosen by reportMode.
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
 * @:	This class builds the method reference report. 
 * 		Method reference report lists each called method together with the class, method and line that reference it
 */

public class MethodReferenceReport
{
	private final static Logger log = Logger.getLogger(MethodReferenceReport.class);
	/**
	 * Set only by the constructor; viewReport runs its queries on it and hands it to cleanup in
	 * its finally block, so each instance serves one report run.
	 */
	private Connection connection;

	/**
	 * @Constructor
	 * to initiate MethodReferenceReport
	 */
	public MethodReferenceReport(String reportMode, String projectName, String parseLang)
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
			log.error("Method name: MethodReferenceReport "+e.getMessage(),e);
		}
		catch (Exception e)
		{
			log.error("Method name: MethodReferenceReport "+e.getMessage(),e);
		}
	}
	
	/**
	 * @:	To view method reference report
	 */
	private void viewReport(String reportMode, String projectName, String parseLang)
	{
		ResultSetObject methodRefObj    = null;
		ResultSet methodRefList    		= null;
		
		ArrayList<String[]> refList       = null;
		Map<String, Map<Integer, String>> fileMaps     = null;
		Map<Integer, String> originalSourceMap         = null;
		Map<Integer, String> htmlSourceMap             = null;		
		
		String[] refRecords  = null;
		
		String mySqlDatabaseName        = null;
		
		String calledMethodName         = null;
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
			methodRefObj = ApplicationUtility.getResultSetFromSP(mySqlDatabaseName, 
					connection,
					DBConstants.SELECT_METHOD_REF_REPORT, 
					Constants.ZERO);

			if(methodRefObj != null)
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
				methodRefList = methodRefObj.getResultSet();
				
				//If no data then show message
				if(!methodRefList.next())
				{
					JOptionPane.showMessageDialog(null, Constants.REPORT_NO_DATA_MESSAGE, 
							Constants.WINDOW_TITLE, 
							JOptionPane.WARNING_MESSAGE); 
	
					return;
				}
				else
					//Bring the cursor to beforefirst
					methodRefList.beforeFirst();
				
				while(methodRefList != null && methodRefList.next())
				{
					calledMethodName     = methodRefList.getString("CALLED_METHOD_NAME");
					calledClassName      = methodRefList.getString("CALLED_CLASS_NAME");
					refClassId           = methodRefList.getInt("REFERENCE_CLASS_ID");
					refClassName         = methodRefList.getString("REFERENCE_CLASS_NAME");
					refMethodName        = methodRefList.getString("REFERENCE_METHOD_NAME");
					refLineNo            = methodRefList.getInt("REFERENCE_LINE_NO");
					
					// The reference class cell joins id and name as id, COLON, SINGLE_HASH, COLON,
					// name, so id 12 and class Foo give those five parts concatenated; appending
					// EMPTY turns the line number into text, and a SQL NULL line reads as 0
					// through getInt.
					refRecords           = new String[] {calledClassName,
							  					  	 calledMethodName,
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
					ReportUtility.viewReport(Constants.REPORT_TYPE_METHOD_REF, refList, htmlSourceMap, null);
				}
				else if (reportMode.equals(Constants.EXCEL_REPORT))
				{
					originalSourceMap     = fileMaps.get("original_sources");
									
					//To generate the Exel report and view the Excel report
					ExportUtility.viewExelReport(Constants.REPORT_TYPE_METHOD_REF, refList, originalSourceMap, null);
				}
			}
			sw.stop();  
			
			log.info("Method name: viewReport : Time taken to generate Method Reference Report ("+reportMode+") : "+sw.getTime());
		}
		catch (Exception e)
		{
			// Any failure, including errors from the viewers, ends up only in the log; the user
			// sees no message.
			log.error("Method name: viewReport "+e.getMessage(),e);
		}
		finally
		{
			mySqlDatabaseName       = null;

			methodRefObj         	= null;
			calledMethodName        = null;
			calledClassName			= null;
			refClassName			= null;
			refMethodName			= null;
			refList            		= null;
			originalSourceMap		= null;
			htmlSourceMap			= null;
			refRecords				= null;
			fileMaps				= null;
			sw						= null;
			// Runs on every exit, including the empty-result return; methodRefList is still null
			// here if the procedure returned null or failed first.
			ApplicationDBSettings.cleanup(connection,null,methodRefList);
		}
	}
}
