/*
 * Holds what is needed to export one report: the compiled JasperReport template, its
 * IReportParameters, and the data source class given only by name, as a plain mutable carrier with
 * getters and setters.
 */
package report.component;

import net.sf.jasperreports.engine.JasperReport;

/**
 * 转储报表时所需的模版和参数<br/>
 *
 */
public class ReportTemplateAndParameters {
	
	/** 报表模版 */
	private JasperReport template;
	/** 标准参数 */
	private IReportParameters reportParameters;	
	/** 数据源的类名 */
	private String dataSourceClassName;
	
	/**
	 * dataSourceClassName is stored as given; nothing here loads or checks that class.
	 */
	public ReportTemplateAndParameters(JasperReport template, IReportParameters reportParameters, String dataSourceClassName){
		this.template = template;
		this.reportParameters = reportParameters;
		this.dataSourceClassName = dataSourceClassName;
	}

	public JasperReport getTemplate() {
		return template;
	}

	public void setTemplate(JasperReport template) {
		this.template = template;
	}

	public IReportParameters getReportParameters() {
		return reportParameters;
	}

	public void setReportParameters(IReportParameters reportParameters) {
		this.reportParameters = reportParameters;
	}

	public String getDataSourceClassName() {
		return dataSourceClassName;
	}

	public void setDataSourceClassName(String dataSourceClassName) {
		this.dataSourceClassName = dataSourceClassName;
	}
}
