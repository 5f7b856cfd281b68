/*
 * Feeds JasperReports from a stored procedure result set. The constructor opens a database
 * connection, lets the subclass fill in the procedure name and output mode through setDbParams,
 * then runs the procedure and keeps the chosen CachedRowSet. next and getFieldValue walk that row
 * set, and close releases both it and the connection.
 */
package report.component;

import dal.db.DbOperate;
import dal.enums.ENUM_ParamOutModes;

import java.sql.SQLException;

import javax.sql.rowset.CachedRowSet;

import net.sf.jasperreports.engine.JRException;
import net.sf.jasperreports.engine.JRField;

/**
 * 以存储过程返回的结果集作为报表数据
 *
 */
public abstract class ReportDataSource extends BaseReportDataSource {

    /** 存储过程名 */
    protected String spname;

    protected ENUM_ParamOutModes poMode;
    
    protected DbOperate dbOperate = new DbOperate();

    protected CachedRowSet crs;

    public ReportDataSource(IReportParameters parameters) {
    	super(parameters);
    	dbOperate.open(dbOperate.isAutoCommit());
    	setDbParams();
    	fetchData();
    }
    
    public abstract void setDbParams();

    private void fetchData() {
        Object[] dbData = dbOperate.executeProcdure(spname, parameters, poMode);
        // The mode decides which element of the returned array holds the row set, e.g. POM_GRID
        // takes index 5; any other mode leaves crs unset.
        switch (poMode) {
			case POM_ADR:
		        crs = (CachedRowSet) dbData[2];
		        break;
			case POM_ADR_ZHUJIANZ:
				crs = (CachedRowSet) dbData[3];
				break;
			case POM_GRID:
				crs = (CachedRowSet) dbData[5];
				break;
            case POM_R:
				crs = (CachedRowSet) dbData[0];
				break;
			default:
				break;
        }
    }

    /*
     * (non-Javadoc)
     *
     * @see net.sf.jasperreports.engine.JRDataSource#getFieldValue(net.sf.jasperreports.engine.JRField)
     */
    public Object getFieldValue(JRField jrField) throws JRException {
        try {
            // Columns are looked up by the report field name; a SQL error yields null instead of
            // stopping the fill.
            return crs.getObject(jrField.getName());
        } catch (SQLException e) {
            e.printStackTrace();
            return null;
        }
    }

    /*
     * (non-Javadoc)
     *
     * @see net.sf.jasperreports.engine.JRDataSource#next()
     */
    public boolean next() throws JRException {
        try {
            return crs.next();
        } catch (SQLException e) {
            e.printStackTrace();
            return false;
        }
    }

    @Override
    public void close() {
        if (crs != null) {
            try {
                crs.close();
                // Cleared only when closing succeeds, so a later close skips an already closed row
                // set.
                crs = null;
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
        dbOperate.close();
    }

    @Override
    protected void finalize() throws Throwable {
        this.close();
    }
}
