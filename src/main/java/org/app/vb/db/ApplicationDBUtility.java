package org.app.vb.db;

import com.mysql.jdbc.exceptions.jdbc4.MySQLIntegrityConstraintViolationException;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.sql.Array;
import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.log4j.Logger;
import org.app.vb.constants.Constants;
import org.app.vb.ui.ApplicationWindow;

/**
 * Utility to create database if it is new run
 */
public class ApplicationDBUtility {
	private static final Logger log = Logger
			.getLogger(ApplicationDBUtility.class);

	/**
	 * Runs the bundled dump script line by line, after putting schemaName in place of the template
	 * schema. Errors are logged and thrown to the caller, and commit is reached only if every
	 * statement ran.
	 */
	public static void createNewDB(String schemaName, Connection connection) throws Exception {

		String sqlLine = Constants.EMPTY;
		String sql = Constants.EMPTY;
		Statement statement = null;
		// table never becomes false, so whenever sp is false, lines are gathered into statements
		// that end at a semicolon.
		boolean table = true;
		boolean sp = false;
		boolean comment = false;

		try {
			statement = connection.createStatement();
			BufferedReader br = new BufferedReader(new InputStreamReader(
					ApplicationWindow.class
							.getResourceAsStream(Constants.RESOURCE_DB_DUMP_PATH)));
			while ((sqlLine = br.readLine()) != null) {
				sqlLine = sqlLine.trim();
				if (sqlLine.isEmpty())
					continue;
				sqlLine = sqlLine.replace(Constants.DB_TEMPLATE_SCHEMA,
						schemaName);
				// A delimiter line is blanked before use, so it adds only a space to sql. The
				// procedure delimiter switches into procedure mode and the comment delimiter
				// switches back out.
				if (sqlLine.equals(Constants.DB_DUMP_SP_DELIMITER)) {
					sqlLine = sqlLine
							.replace(Constants.DB_DUMP_SP_DELIMITER,Constants.EMPTY);
					sp = true;
					comment = false;
				} else if (sqlLine.equals(Constants.DB_DUMP_COMMENT_DELIMITER)) {
					sqlLine = sqlLine.replace(
							Constants.DB_DUMP_COMMENT_DELIMITER,Constants.EMPTY);
					sp = false;
					comment = true;
				}
				if (sp) {
					// In procedure mode, semicolons inside the body do not end the statement; only
					// the end marker does. sp stays set after it, so following procedures run the
					// same way until the comment delimiter appears.
					if (!sqlLine.equals(Constants.DB_DUMP_SP_END)) {
						sql = new StringBuilder().append(sql).append(Constants.BLANK_SPACE).append(sqlLine).toString();
						continue;
					} else {
						sqlLine = sqlLine.replace(Constants.DB_DUMP_SP_END,Constants.DB_SP_END);
						sql = new StringBuilder().append(sql).append(Constants.BLANK_SPACE).append(sqlLine).toString();
						statement.executeUpdate(sql.trim());
						sql = Constants.EMPTY;
						continue;
					}
				} else if (comment || table) {

					// A statement runs only when a line ends with a semicolon, so a semicolon
					// mid-line does not split it. Text still in sql at end of file is never
					// executed.
					if (!sqlLine.endsWith(Constants.SEMICOLON)) {
						sql = new StringBuilder().append(sql).append(Constants.BLANK_SPACE).append(sqlLine).toString();
						continue;
					} else {
						sql = new StringBuilder().append(sql).append(Constants.BLANK_SPACE).append(sqlLine).toString();
						statement.executeUpdate(sql.trim());
						sql = Constants.EMPTY;
					}
				} else {
					continue;
				}

			}

			connection.commit();

		} catch (Exception e) {
			log.error(new StringBuilder("Method name: createNewDB ")
					.append(e.getMessage()).toString(), e);
			// Rows inserted since the last implicit commit are undone, so the shared connection
			// holds no locks on the partly created schema.
			connection.rollback();
			throw e;
		} finally {
			sqlLine = null;
			sql = null;
			statement = null;
		}

	}

	/**
	 * Executes a stored procedure which takes n number of in/out parameters.
	 * # Add parameters using type casting e.g. new Integer(_intparameter)
	 */

	public ArrayList<Object> executeSprocInOutParams(String tableownerName,
			String functionName, List<Object> parameterList, Connection con) throws SQLException {
		// generate query
		String query = queryGenerator(tableownerName, functionName,
				parameterList);

		// call callableStatement
		return runQuery(query, parameterList, con);

	}

	/***
	 * Returns queries of following format: { call
	 * dbo.Proc_Get(?, ?, ?) }
	 */

	private String queryGenerator(String tableownerName, String functionName,
			List<Object> parameterList) {
		int parameterSize = parameterList.size();
		return getQuery(tableownerName, functionName, parameterSize);
	}

	/**
	 * One ? per parameter, e.g. 3 gives {call owner.name(?,?,?)}: the loop builds ?,?,?, and the
	 * trailing comma is cut off. For 0 the parentheses are left out entirely.
	 */
	private String getQuery(String tableownerName, String functionName,
			int parameterSize) {
		String query = "";
		String outParam = "";
		if (parameterSize != 0) {
			for (int i = 0; i < parameterSize; i++) {
				outParam = new StringBuilder().append(outParam).append("?,").toString();
			}
			outParam = outParam.substring(0, outParam.length() - 1);
			query = new StringBuilder().append("{call ").append(tableownerName)
					.append(".").append(functionName).append("(").append(outParam).append(")}")
					.toString();
			return query;
		} else {

			outParam = "";
			query = new StringBuilder().append("{call ").append(tableownerName)
					.append(".").append(functionName).append("}").toString();
			return query;
		}
	}

	/**
	 * Runs the query passed in argument and returns the values of all
	 * parameters after execution, or null on an integrity constraint
	 * violation. A call that cannot be prepared or bound is thrown to the caller.
	 */
	private ArrayList<Object> runQuery(String query,
			List<Object> parameterList, Connection conn) throws SQLException {

		CallableStatement stmt = null;

		try {
			stmt = conn.prepareCall(query);

		} catch (SQLException e) {
			log.error(new StringBuilder("Method name: runQuery ")
					.append(e.getMessage()).toString(), e);
			throw e;
		}
		stmt = generateStatements(stmt, parameterList);

		ArrayList<Object> resultList = new ArrayList<Object>();
		try {

			stmt.execute(); // execute statement
			resultList = iterateResult(stmt, parameterList.size());
			return resultList;
		}
		catch(MySQLIntegrityConstraintViolationException merr)
		{
			// constraint violations are ignored and yield a null result
		}		
		catch (SQLException e) {
			log.error(new StringBuilder("Method name: runQuery ")
					.append(e.getMessage()).toString(), e);
			return resultList;
		} finally {

			// Only the statement is closed; the connection belongs to the caller.
			ApplicationDBSettings.cleanup(null, stmt);

		}
		return null;
	}

	/**
	 * Every bound parameter is set as input and also registered as output at the same index. The
	 * Java type picks the SQL type, e.g. Boolean is registered as TINYINT and null is bound as a
	 * DATE null. A leading ResultSet takes no index, which shifts the later parameters down by
	 * one. A failed binding is thrown to the caller.
	 */
	private CallableStatement generateStatements(CallableStatement stmt,
			List<Object> parameterList) throws SQLException {

		Object object;

		// No of parameter including out parameter
		int outNo = 0;
		this.cursorFlag = false;

		try {
			for (int j = 0; j < parameterList.size(); j++) {
				object = parameterList.get(j);
				outNo = outNo + 1;

				if (object instanceof String) // For character varchar Datatypes
				{
					stmt.setString(outNo, (String) object);
					stmt.registerOutParameter(outNo, Types.CHAR);
				} else if (object instanceof Double)
				// For double and decimal Datatypes
				{
					stmt.setDouble(outNo, ((Double) object));
					stmt.registerOutParameter(outNo, Types.DOUBLE);
				} else if (object instanceof Integer)
				// For Integer Datatypes
				{
					stmt.setInt(outNo, ((Integer) object));
					stmt.registerOutParameter(outNo, Types.INTEGER);
				} else if (object instanceof Long) // For Long Datatypes
				{
					stmt.setLong(outNo, ((Long) object));
					stmt.registerOutParameter(outNo, Types.BIGINT);
				} else if (object instanceof Float)
				// For Float Datatypes
				{
					stmt.setFloat(outNo, ((Float) object));
					stmt.registerOutParameter(outNo, Types.FLOAT);
				} else if (object instanceof Boolean)
				// For Boolean Datatypes
				{
					stmt.setBoolean(outNo, ((Boolean) object));
					stmt.registerOutParameter(outNo, Types.TINYINT);
				} else if (object instanceof Date)
				// For Date Datatypes
				{
					// This branch also takes java.sql.Date and Timestamp values, since both extend
					// java.util.Date. They are converted through their millisecond value.
					java.sql.Date date = new java.sql.Date(
							((Date) object).getTime());
					stmt.setDate(outNo, date);

					stmt.registerOutParameter(outNo, Types.DATE);
				} else if (object == null) {
					stmt.setNull(outNo, Types.DATE);

					stmt.registerOutParameter(outNo, Types.DATE);
				} else if (object instanceof Array) {

					stmt.setArray(outNo, ((Array) object));
					stmt.registerOutParameter(outNo, Types.ARRAY);

				} else if (object instanceof ResultSet && j==0) {
					// a leading ResultSet marks a cursor result, not a bound parameter
					outNo = outNo - 1;
					// This flag is instance state. It tells iterateResult to read position 1 as a
					// result set and is cleared before each binding.
					this.cursorFlag = true;
				}
			}

		} catch (Exception e) {
			log.error(new StringBuilder("Method name: generateStatements ").append(e.getMessage()).toString(), e);
			throw e;
		}
		return stmt;

	}

	/**
	 * Reads positions 1 to size in order. A failed read is logged and skipped, so the list can
	 * come back shorter than size, with later values moved up.
	 */
	private ArrayList<Object> iterateResult(CallableStatement stmt, int size) {
		ArrayList<Object> arObj = new ArrayList<Object>();

		if (!this.cursorFlag) {

			for (int j = 1; j < size + 1; j++) {
				try {

					arObj.add(stmt.getObject(j));
				} catch (SQLException e) {
					log.error(new StringBuilder("Method name: iterateResult ")
							.append(e.getMessage()).toString(), e);
				}
			}
			return arObj;
		} else {
			this.cursorFlag = false;

			try {
				ResultSet resultset = (ResultSet) stmt.getObject(1);
				arObj.add(resultset);
				
			} catch (SQLException e) {
				log.error(new StringBuilder("Method name: iterateResult ")
						.append(e.getMessage()).toString(), e);
			}
			return arObj;
		}
	}

	private boolean cursorFlag = false;

	/**
	 * Executes a stored procedure which takes n number of input parameters
	 * and returns its result set.
	 * # Add parameters using type casting e.g. new Integer(_intparameter)
	 */

	public ResultSetObject executeSprocReturnResultSet(String tableownerName,
			String functionName, List<Object> parameterList, Connection con) {
		// generate query
		String query = queryGeneratorReturn(tableownerName, functionName,
				parameterList);

		// call callableStatement
		return runQueryResultsetObject(query, parameterList, con);

	}

	/***
	 * Returns queries of following format: { call
	 * dbo.Proc_Get(?, ?, ?) } with one placeholder less than the
	 * number of parameters.
	 */

	private String queryGeneratorReturn(String tableownerName,
			String functionName, List<Object> parameterList) {
		// Gives one placeholder fewer than the list size, because the first entry gets no
		// placeholder. generateStatements skips that entry only when it is a ResultSet.
		int parameterSize = parameterList.size() - 1;
		return getQuery(tableownerName, functionName, parameterSize);
	}

	/**
	 * Runs the query passed in argument and returns the statement and its
	 * result set; the caller is responsible for closing them.
	 */
	private ResultSetObject runQueryResultsetObject(String query,
			List<Object> parameterList, Connection conn) {
		CallableStatement stmt = null;
		ResultSet res = null;
		ResultSetObject resObject = new ResultSetObject();
		try {
			stmt = conn.prepareCall(query);

			// bind parameters
			stmt = generateStatements(stmt, parameterList);

			res = stmt.executeQuery();
			resObject.setStatement(stmt);
			resObject.setResultSet(res);

		} catch (SQLException e) {
			log.error(new StringBuilder("Method name: runQueryResultsetObject ")
					.append(e.getMessage()).toString(), e);
		} finally {
			query = null;
		}
		// Never null. If an SQL error occurs, the holder comes back without this call having set
		// its statement or result set.
		return resObject;

	}
}
