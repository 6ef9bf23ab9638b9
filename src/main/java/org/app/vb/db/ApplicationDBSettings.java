/*
 * Opens MySQL connections from application property values and closes JDBC resources afterwards.
 * getConnection hands off to getMySQLConnection, which reads the interface, type, server, port,
 * user and password properties, joins the first four into a URL, loads the driver class and asks
 * DriverManager for a connection. cleanup closes a connection together with any statement and
 * result set.
 */
package org.app.vb.db;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

import org.apache.log4j.Logger;
import org.app.vb.constants.Constants;
import org.app.vb.utility.ApplicationUtility;

/**
 * Obtains the relational database connection details and initialise
 */
public class ApplicationDBSettings {

	private static final Logger log = Logger
			.getLogger(ApplicationDBSettings.class);

	/**
	 * Returns a new open connection, or null when reading settings, loading the driver or
	 * connecting fails, because that failure is logged and not thrown.
	 */
	public static Connection getConnection() throws SQLException {
		return getMySQLConnection();

	}

	private static Connection getMySQLConnection() throws SQLException {
		String mySqlInterface = null;
		String mySqlType = null;
		String mySqlDriver = null;
		String mySqlServerName = null;
		String mySqlPortNumber = null;
		String mySqlUserName = null;
		String mySqlPasswd = null;
		String mySqlConnectionURL = null;
		Connection conn = null;

		try {
			mySqlInterface = ApplicationUtility
					.getApplicationPropertyValue("sql.MYSQL.database.interface");
			mySqlType = ApplicationUtility
					.getApplicationPropertyValue("sql.MYSQL.database.type");
			mySqlDriver = ApplicationUtility
					.getApplicationPropertyValue("sql.MYSQL.driver");
			mySqlServerName = ApplicationUtility
					.getApplicationPropertyValue("sql.MYSQL.driver.serverName");
			mySqlPortNumber = ApplicationUtility
					.getApplicationPropertyValue("sql.MYSQL.driver.portNumber");
			mySqlUserName = ApplicationUtility
					.getApplicationPropertyValue("sql.MYSQL.driver.user");
			mySqlPasswd = ApplicationUtility
					.getApplicationPropertyValue("sql.MYSQL.driver.password");
			// The URL is interface, COLON, type, COLON, DOUBLE_SLASH, server, COLON, port,
			// SINGLE_SLASH; nothing follows the last slash, so the URL names no schema.
			mySqlConnectionURL = new StringBuilder()
					.append(mySqlInterface).append(Constants.COLON).append(mySqlType)
					.append(Constants.COLON).append(Constants.DOUBLE_SLASH).append(mySqlServerName)
					.append(Constants.COLON).append(mySqlPortNumber).append(Constants.SINGLE_SLASH)
					.toString();

			
			// conn is set to null above and nothing assigns it before this test, so the block runs
			// on every call and each call opens its own connection.
			if (conn == null) {
				// Loading the class by name lets the driver register with DriverManager before
				// getConnection looks it up.
				Class.forName(mySqlDriver);
				conn = DriverManager.getConnection(mySqlConnectionURL,
						mySqlUserName, mySqlPasswd);
				// Only the URL is logged, not the user or password.
				log.info(new StringBuilder("Method name: getMySQLConnection : mySqlConnectionURL - ")
						.append(mySqlConnectionURL).toString());
			}
		} catch (Exception e) {
			// Every exception ends here, SQLException included, so the caller gets null instead of
			// an exception.
			log.error(new StringBuilder("Method name: getMySQLConnection ").append(e.getMessage()).toString(), e);
		} finally {
			mySqlInterface = null;
			mySqlType = null;
			mySqlDriver = null;
			mySqlServerName = null;
			mySqlPortNumber = null;
			mySqlUserName = null;
			mySqlPasswd = null;
			mySqlConnectionURL = null;
		}
		return conn;
	}

	public static void cleanup(Connection conn, Statement stmt) {

		cleanup(conn, stmt, null);

	}

	/**
	 * Closes the result set, then the statement, then the connection, each in its own try, so a
	 * failure on one is logged and the rest still close. Null arguments are skipped.
	 */
	public static void cleanup(Connection conn, Statement stmt, ResultSet rs) {

		if (rs != null) {

			try {

				rs.close();

				rs = null;

			} catch (SQLException e) {
				log.error(new StringBuilder("Method name: cleanup ").append(e.getMessage()).toString(), e);

			}

		}

		if (stmt != null) {

			try {

				stmt.close();

				stmt = null;

			} catch (Exception e) {

				log.error(new StringBuilder("Method name: cleanup ").append(e.getMessage()).toString(), e);

			}

		}

		try {

			// An already closed connection is left alone; an error from isClosed is caught and
			// logged like a close failure.
			if (conn != null && !conn.isClosed()) {

				conn.close();

				conn = null;

			}

		} catch (SQLException e) {

			log.error(new StringBuilder("Method name: cleanup ").append(e.getMessage()).toString(), e);

		}

	}

}
