/*
 * Sub-report data source that keeps only the rows of a shared object list whose key fields equal
 * given values, so each sub-report sees its own group of rows. Setting rows filters at once: it
 * walks the inherited cursor over the full list and then rewinds it. After that, next and
 * getFieldValue work on filteredRows instead. clazz, keyFieldNames and keyValues must all be set
 * before setRows is called.
 */
package report.component;

import java.lang.reflect.Field;
import java.util.LinkedList;
import java.util.List;

import net.sf.jasperreports.engine.JRException;
import net.sf.jasperreports.engine.JRField;

/**
 * 此处的子报表对象，所需的数据是不需结合数据库的，而是在运行时循环挑选组装之; <br/>
 * 
 * @see BeanReportDataSource
 *
 */
public class BeanSubReportDataSource extends BeanReportDataSource{

	/**
	 * keyValues[j] is compared with the field named keyFieldNames[j], so both arrays share one
	 * order and keyValues needs at least keyFieldNames.length entries.
	 */
	private Object[] keyValues;/*是按元素顺序的keyFieldNames的对应值*/
	private String[] keyFieldNames;
	
	private List<Object> filteredRows;
	
	public BeanSubReportDataSource(IReportParameters parameters) {
		super(parameters);
	}

	public BeanSubReportDataSource(Object[] keyValues, String[] keyFieldNames) {
		super(null);
		this.keyValues = keyValues;
		this.keyFieldNames = keyFieldNames;
	}

	public BeanSubReportDataSource(IReportParameters parameters, Object[] keyValues, String[] keyFieldNames) {
		super(parameters);
		this.keyValues = keyValues;
		this.keyFieldNames = keyFieldNames;
	}

	/** 只保留各键字段值与 keyValues 一致（两者同为 null 也视为一致）的行 */
	private void filterRows(){
		filteredRows = new LinkedList<>();
		// i keeps step with rowIndex so the matching row can be taken from rows by position.
		int i = 0;
		try {
			while(super.next())
			{
				boolean isMatch = true;	
				for(int j = 0; j < keyFieldNames.length; j++){
					try {
						// A key fails when exactly one side is null, or when both are non-null and
						// not equal; e.g. keys {"A", null} on code and memo keep a row with code
						// "A" and memo null but drop a row whose memo is "x".
						if((keyValues[j] != null || super.getFieldValue(keyFieldNames[j])  != null) && (keyValues[j] == null || super.getFieldValue(keyFieldNames[j]) == null || !keyValues[j].equals(super.getFieldValue(keyFieldNames[j]))))
						{
							isMatch = false;
							break;
						}
					} catch (JRException e) {
						e.printStackTrace();
					}
				}
				if(isMatch){
					filteredRows.add(rows.get(i));
				}
				i++;
			}
		} catch (JRException e) {
			e.printStackTrace();
		}finally{
			// Rewinds rowIndex to -1 so the next call to next starts at the first filtered row.
			close();
		}
	}
	
	@Override
	public Object getFieldValue(JRField jrField) throws JRException {
		return getFieldValue(jrField.getName());
	}

	@Override
	public Object getFieldValue(String fieldName) throws JRException {
		Object ret = null;
		JRException jre = null;
		try {
			Field field = clazz.getDeclaredField(fieldName);
			field.setAccessible(true);
			ret = field.get(filteredRows.get(rowIndex));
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

	@Override
	public boolean next() throws JRException {
		if (rowIndex < filteredRows.size() - 1) {
			rowIndex++;
			return true;
		}
		return false;
	}

	@Override
	public void setRows(List<Object> rows) {
		super.setRows(rows);
		filterRows();
	}
	
	public void setRowsNClazz(List<Object> rows, Class clazz){
		// clazz is set first because setRows runs filterRows, which reads fields through it.
		setClazz(clazz);
		setRows(rows);
	}

	public Object[] getKeyValues() {
		return keyValues;
	}

	public void setKeyValues(Object[] keyValues) {
		this.keyValues = keyValues;
	}

	public String[] getKeyFieldNames() {
		return keyFieldNames;
	}

	public void setKeyFieldNames(String[] keyFieldNames) {
		this.keyFieldNames = keyFieldNames;
	}

	public List<Object> getFilteredRows() {
		return filteredRows;
	}

	public void setFilteredRows(List<Object> filteredRows) {
		this.filteredRows = filteredRows;
	}
}
