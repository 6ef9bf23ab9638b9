package org.app.vb.db;

import com.mysql.jdbc.JDBC4ResultSet;

/**
 * Empty result set placed in a stored procedure's parameter list to mark where its result set is
 * returned
 */
public class ReturnResultSet extends JDBC4ResultSet {

	public ReturnResultSet() {
		super(0, 0, null, null);
	}
}
