/*
 * Holds one JDBC connection, opened from the url, user and password in the db.properties resource,
 * and runs stored procedures on it. executeProcdure needs open to have run first. It reads the
 * procedure's declared parameters from the connection metadata, binds IN values by name and
 * returns the OUT values followed by the result set. open calls close first, so reopening does not
 * leak the earlier connection.
 */
package dal.db;

import dal.enums.ENUM_ParamOutModes;

import java.io.IOException;
import java.io.InputStream;
import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import javax.sql.RowSetMetaData;
import javax.sql.rowset.CachedRowSet;
import javax.sql.rowset.RowSetProvider;

import report.component.IReportParameters;

/**
 * 按 db.properties 打开数据库连接，并调用存储过程<br/>
 *
 */
public class DbOperate {

	private Connection connection;

	private boolean autoCommit = true;

	public boolean isAutoCommit() {
		return autoCommit;
	}

	/** 打开 db.properties 中 url、user、password 所指的连接（已开的连接先关闭） */
	public void open(boolean autoCommit) {
		close();
		this.autoCommit = autoCommit;
		Properties props = new Properties();
		try (InputStream in = DbOperate.class.getResourceAsStream("/db.properties")) {
			props.load(in);
			connection = DriverManager.getConnection(props.getProperty("url"), props.getProperty("user"), props.getProperty("password"));
			connection.setAutoCommit(autoCommit);
		} catch (IOException | SQLException e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * 调用存储过程 spname：各 IN 参数取 parameters 中同名的值，存储过程未声明的键略过；<br/>
	 * 返回各 OUT 参数的值（按声明顺序），其后是结果集（CachedRowSet，列名即 SELECT 中的别名）
	 */
	public Object[] executeProcdure(String spname, IReportParameters parameters, ENUM_ParamOutModes poMode) {
		Map<String, Object> values = parameters.getParameters();
		List<Object[]> columns = new ArrayList<>();
		// Each row gives a parameter's name, mode and SQL type, and the placeholder positions
		// below follow the order in which these rows arrive.
		try (ResultSet rs = connection.getMetaData().getProcedureColumns(connection.getCatalog(), null, spname, "%")) {
			while (rs.next()) {
				columns.add(new Object[] { rs.getString("COLUMN_NAME"), rs.getInt("COLUMN_TYPE"), rs.getInt("DATA_TYPE") });
			}
			// There is one marker per declared parameter, so a procedure p with three parameters
			// gives {call p(?,?,?)}.
			String call = "{call " + spname + "(" + String.join(",", Collections.nCopies(columns.size(), "?")) + ")}";
			try (CallableStatement cs = connection.prepareCall(call)) {
				List<Integer> outs = new ArrayList<>();
				for (int i = 1; i <= columns.size(); i++) {
					Object[] column = columns.get(i - 1);
					// Every parameter that is not pure OUT gets a value, INOUT included. A name
					// absent from the map binds its get result, and map keys the procedure does
					// not declare are never read.
					if ((int) column[1] != DatabaseMetaData.procedureColumnOut) {
						cs.setObject(i, values.get(column[0]));
					}
					// INOUT parameters are both bound above and registered here, so their returned
					// value also lands in ret.
					if ((int) column[1] != DatabaseMetaData.procedureColumnIn) {
						cs.registerOutParameter(i, (int) column[2]);
						outs.add(i);
					}
				}
				cs.execute();
				CachedRowSet crs = RowSetProvider.newFactory().createCachedRowSet();
				crs.populate(cs.getResultSet());
				RowSetMetaData md = (RowSetMetaData) crs.getMetaData();
				for (int i = 1; i <= md.getColumnCount(); i++) {
					// Copying each label into the column name lets report fields find columns by
					// their SELECT alias.
					md.setColumnName(i, md.getColumnLabel(i));
				}
				// With five OUT parameters ret has six slots: indexes 0 to 4 hold the OUT values
				// in declaration order and index 5 the row set.
				Object[] ret = new Object[outs.size() + 1];
				for (int i = 0; i < outs.size(); i++) {
					ret[i] = cs.getObject(outs.get(i));
				}
				ret[outs.size()] = crs;
				return ret;
			}
		} catch (SQLException e) {
			throw new RuntimeException(e);
		}
	}

	/** 关闭连接 */
	public void close() {
		if (connection != null) {
			try {
				connection.close();
				connection = null;
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
	}
}
