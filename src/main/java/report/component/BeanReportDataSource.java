/*
 * Feeds JasperReports from an in-memory list of objects: next moves a cursor over rows, and
 * getFieldValue reads the named field of the current row by reflection on clazz. Callers must set
 * clazz and rows before the first next, and close rewinds the cursor so the list can be walked
 * again.
 */
package report.component;

import java.lang.reflect.Field;
import java.util.List;

import net.sf.jasperreports.engine.JRException;
import net.sf.jasperreports.engine.JRField;

/**
 * 以反射读取 rows 中各 Bean 的字段值作为报表数据
 * 
 * @see BeanSubReportDataSource
 *
 */
public abstract class BeanReportDataSource extends BaseReportDataSource{

    protected Class clazz;

    /**
     * -1 means before the first row; the first successful next moves it to 0.
     */
    protected int rowIndex = -1;

    protected List<Object> rows;

	public BeanReportDataSource(IReportParameters parameters) {
		super(parameters);
	}

	@Override
	public void close() {
		rowIndex = -1;
	}

	/**
	 * @see net.sf.jasperreports.engine.JRDataSource#getFieldValue(net.sf.jasperreports.engine.JRField)
	 */
	@Override
	public Object getFieldValue(JRField jrField) throws JRException {
		return getFieldValue(jrField.getName());
	}

	public Object getFieldValue(String fieldName) throws JRException {
		Object ret = null;
		JRException jre = null;
		try {
			// getDeclaredField finds only fields declared on clazz itself, not inherited ones, so
			// a missing name ends as a JRException.
			Field field = clazz.getDeclaredField(fieldName);
			field.setAccessible(true);
			ret = field.get(rows.get(rowIndex));
		} catch (SecurityException e) {
			e.printStackTrace();
			jre = new JRException(e.getMessage());
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
			jre = new JRException(e.getMessage());
		} catch (NoSuchFieldException e) {
			e.printStackTrace();
			jre = new JRException(e.getMessage());
		} catch (IllegalAccessException e) {
			e.printStackTrace();
			jre = new JRException(e.getMessage());
		}
		if(jre != null){
			throw jre;
		}
		return ret;

	}

	public Class getClazz() {
		return clazz;
	}

	public void setClazz(Class clazz) {
		this.clazz = clazz;
	}

	public List<Object> getRows() {
		return rows;
	}

	public void setRows(List<Object> rows) {
		this.rows = rows;
	}

	public boolean next() throws JRException {
		// With 3 rows, rowIndex goes -1, 0, 1, 2 and then 2 < 2 fails; an empty list returns false
		// at once.
		if (rowIndex < rows.size() - 1) {
			rowIndex++;
			return true;
		}
		return false;
	}
}
