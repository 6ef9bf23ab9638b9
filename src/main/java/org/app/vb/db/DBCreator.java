package org.app.vb.db;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JOptionPane;

import org.apache.log4j.Logger;
import org.app.vb.constants.Constants;
import org.app.vb.constants.DBConstants;
import org.app.vb.ui.ApplicationWindow;
import org.app.vb.ui.ProjectArtifacts;
import org.app.vb.utility.ApplicationUtility;

/**
 * This thread will create the application database for the selected project
 * and save the project's supported formats.
 *
 */
public class DBCreator extends Thread {

	//Apache LOG4J to log error, information, warning or debug
	private static final Logger log = Logger.getLogger(DBCreator.class);

	//Object to get Connection Object
	private Connection connection;

	//Object to store supported formats selected by user
	private List<String> supportedFormat = null;

	//Object to store all the list of formats
	private List<String> supportFormatList = null;

	//Constructor to initialize supported formats and list of all formats
	public DBCreator(List<String> orgFormats, List<String> formats, Connection connection) {
		// The lists are kept as passed; if either is null, saving formats is skipped at the later
		// check.
		this.connection = connection;
		supportedFormat = orgFormats;
		supportFormatList = formats;
	}

	/**
	 * Run Method to execute the thread that looks up the project database name
	 * and creates the application database
	 */
	@Override
	public void run() {
		//Object to execute stored procedure
		ApplicationDBUtility runStoredProcedure = null;

		//Object to store parameter list
		ArrayList<Object> parameterList = null;

		//Object to store result set
		ResultSetObject rsActiveListObj = null;

		//Object to get result set from result set object
		ReturnResultSet returnResultSet = null;

		//Result set to get project artifacts records
		ResultSet rsActiveList = null;
		// Stays null when the procedure returns no rows, which leads to the failure dialog and no
		// database being created.
		String dbName = null;

		try {
			ApplicationWindow.getProjArtifactProgressBar().setVisible(true);
			ProjectArtifacts.getProgressBarMessage().setVisible(true);
			ProjectArtifacts.getProgressBarMessage().setText(Constants.DB_CREATE_PROGRESS_MESSAGE);

			//Get app master database name from application properties
			String sqlDBName = ApplicationUtility.getApplicationPropertyValue("sql.MYSQL.driver.master.databaseName");

			//Create runStoredProcedure object to execute a stored procedure
			runStoredProcedure = new ApplicationDBUtility();
			//Create returnResultSet object to return a result set
			returnResultSet = new ReturnResultSet();
			//Create result set object
			rsActiveListObj = new ResultSetObject();

			//Create parameterList object to store parameters
			parameterList = new ArrayList<Object>();

			// The entries are handed to the stored procedure in this order: project name, selected
			// language, then the holder that receives the result set.
			parameterList.add(ApplicationWindow.getTextProjectName().getText());
			parameterList.add(ApplicationWindow.getSelectLanguageCombo().getSelectedItem());
			parameterList.add(returnResultSet);

			//Execute the stored procedure to get result set
			rsActiveListObj = runStoredProcedure.executeSprocReturnResultSet(sqlDBName, DBConstants.SELECT_PROJECT_ARTIFACTS,
					parameterList, connection);

			rsActiveList = rsActiveListObj.getResultSet();

			//Iterate through all the records in result set
			while (rsActiveList != null && rsActiveList.next()) {
				// With several rows, the last PROJECT_PREFIX read is used as the database name.
				dbName = rsActiveList.getString("PROJECT_PREFIX");
			}

			//If the database name was found then create the database
			if (dbName != null) {
				//calling method to create NEW database
				ApplicationDBUtility.createNewDB(dbName, connection);
				// Formats are saved only when both lists were given; the database is created
				// either way.
				if (supportedFormat != null && supportFormatList != null)
					//Call the save formats method to save project supported formats details
					ProjectArtifacts.saveFormats(supportFormatList, supportedFormat, connection);

				ApplicationWindow.getProjArtifactProgressBar().setVisible(false);
				ProjectArtifacts.getProgressBarMessage().setVisible(false);
				ProjectArtifacts.getProgressBarMessage().setText(Constants.EMPTY);

				//Display success message
				JOptionPane.showMessageDialog(null, MessageFormat.format(Constants.SUCCESSFUL_PROJECT_ARTIFACTS_INSERT,
						Constants.BUTTON_PROJECT_ARTIFACTS), Constants.WINDOW_TITLE, JOptionPane.INFORMATION_MESSAGE);
			} else {
				JOptionPane.showMessageDialog(null, Constants.UNSUCCESSFUL_DB_CREATE, Constants.WINDOW_TITLE,
						JOptionPane.INFORMATION_MESSAGE);
			}
		} catch (Exception e) {
			// The user is told of the failure; the finally block still restores and closes the
			// dialog.
			log.error("Method name: run " + e.getMessage(), e);
			JOptionPane.showMessageDialog(null, Constants.UNSUCCESSFUL_DB_CREATE, Constants.WINDOW_TITLE,
					JOptionPane.ERROR_MESSAGE);
		} finally {
			//Cleanup all object
			if (parameterList != null)
				parameterList = null;
			if (runStoredProcedure != null)
				runStoredProcedure = null;
			if (returnResultSet != null) {
				try {
					// A failed close is logged so the remaining cleanup still runs.
					returnResultSet.close();
				} catch (SQLException e) {
					log.error("Method name: run " + e.getMessage(), e);
				}
				returnResultSet = null;
			}
			rsActiveListObj = null;

			//Clean up result set object
			ApplicationDBSettings.cleanup(null, null, rsActiveList);
			// Runs on success and on failure, so the dialog is always re-enabled and then
			// disposed.
			ProjectArtifacts.getProArtifactDialog().setCursor(ApplicationWindow.getDefaultCursor());
			ProjectArtifacts.getProArtifactDialog().setEnabled(true);
			ApplicationWindow.getProjArtifactProgressBar().setVisible(false);

			ProjectArtifacts.getProArtifactDialog().dispose();
		}
	}
}
