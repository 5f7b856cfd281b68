/*
 * Abstract JasperReports data source that carries an IReportParameters object, so subclasses read
 * their inputs from one shared holder; each subclass supplies next, getFieldValue and close.
 */
package report.component;

import net.sf.jasperreports.engine.JRDataSource;

/**
 * 为了在打印组件中保留参数，及避免各参数逐一进行判断类型，故在DataSource打印组件中加入参数这一抽象概念<br/>
 *
 */
public abstract class BaseReportDataSource implements JRDataSource{
	
	/** 参数 */
    protected IReportParameters parameters;
    
	public BaseReportDataSource(IReportParameters parameters) {
		this.parameters = parameters;
	}

	public abstract void close();
	
    public IReportParameters getParameters() {
		return parameters;
	}

	public void setParameters(IReportParameters parameters) {
		this.parameters = parameters;
	}
}
