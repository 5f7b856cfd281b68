/*
 * Shows two ways to feed the orders report. The first builds the data source by reflection from
 * the class name held in ReportTemplateAndParameters, so that class needs a public constructor
 * taking IReportParameters. Filling then pulls rows from the orders_r procedure, and close
 * afterwards releases the source's connection. The second fills the same template from in-memory
 * Order beans filtered by a key.
 */
package example;

import dal.enums.ENUM_ParamOutModes;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import net.sf.jasperreports.engine.JasperCompileManager;
import net.sf.jasperreports.engine.JasperExportManager;
import net.sf.jasperreports.engine.JasperFillManager;
import net.sf.jasperreports.engine.JasperReport;

import report.component.BaseReportDataSource;
import report.component.BeanSubReportDataSource;
import report.component.IReportParameters;
import report.component.ReportDataSource;
import report.component.ReportTemplateAndParameters;

/**
 * 示例：调用方由 ReportTemplateAndParameters 填充并导出报表（先载入 example/report.sql）<br/>
 *
 */
public class Example {

	/** 一位顾客的订单，取自存储过程 orders_r */
	public static class CustomerOrders extends ReportDataSource {
		public CustomerOrders(IReportParameters parameters) {
			super(parameters);
		}

		/**
		 * Sets the inherited procedure name and mode. POM_R means the procedure has no OUT
		 * parameters, only a result set.
		 */
		public void setDbParams() {
			spname = "orders_r";
			poMode = ENUM_ParamOutModes.POM_R;
		}
	}

	public static class Order {
		String customer;
		String item;
		Integer qty;

		public Order(String customer, String item, Integer qty) {
			this.customer = customer;
			this.item = item;
			this.qty = qty;
		}
	}

	public static void main(String[] args) throws Exception {
		JasperReport template = JasperCompileManager.compileReport("example/orders.jrxml");
		Map<String, Object> map = new HashMap<>();
		map.put("p_customer", "alice");
		// The map in the lambda is what getParameters returns, so p_customer is bound to any
		// procedure parameter of that name.
		IReportParameters parameters = () -> map;

		ReportTemplateAndParameters rtp = new ReportTemplateAndParameters(template, parameters, CustomerOrders.class.getName());
		BaseReportDataSource ds = (BaseReportDataSource) Class.forName(rtp.getDataSourceClassName()).getConstructor(IReportParameters.class).newInstance(rtp.getReportParameters());
		JasperExportManager.exportReportToPdfFile(JasperFillManager.fillReport(rtp.getTemplate(), rtp.getReportParameters().getParameters(), ds), "target/orders.pdf");
		ds.close();
		System.out.println("target/orders.pdf");

		// Keeps only the rows whose customer equals bob, so of the three orders below, ink and cup
		// remain, in list order.
		BeanSubReportDataSource beans = new BeanSubReportDataSource(new Object[] { "bob" }, new String[] { "customer" });
		beans.setRowsNClazz(Arrays.asList(new Order("alice", "pen", 2), new Order("bob", "ink", 1), new Order("bob", "cup", 3)), Order.class);
		JasperExportManager.exportReportToPdfFile(JasperFillManager.fillReport(template, new HashMap<>(), beans), "target/beans.pdf");
		System.out.println("target/beans.pdf");
	}
}
