package org.app.vb.db;

import java.sql.ResultSet;
import java.sql.Statement;

/**
 * Holds the statement of a stored procedure call together with the result set it returned
 */
public class ResultSetObject {

	private Statement statement;

	private ResultSet resultSet;

	public void setStatement(Statement statement) {
		this.statement = statement;
	}

	public ResultSet getResultSet() {
		return resultSet;
	}

	public void setResultSet(ResultSet resultSet) {
		this.resultSet = resultSet;
	}
}
