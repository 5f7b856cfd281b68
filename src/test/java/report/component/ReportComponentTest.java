/*
 * Checks the report data sources against the orders template and a local MariaDB that holds the
 * orders_* procedures. The bean tests fill from Order lists. The procedure tests go through
 * SpDataSource, whose procedure name and mode come from the map built by params. The last test
 * compares the server's process list before and after close to show that connections are released.
 */
package report.component;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dal.db.DbOperate;
import dal.enums.ENUM_ParamOutModes;
import example.Example.Order;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.sf.jasperreports.engine.JRException;
import net.sf.jasperreports.engine.JRField;
import net.sf.jasperreports.engine.JRPrintElement;
import net.sf.jasperreports.engine.JRPrintText;
import net.sf.jasperreports.engine.JasperCompileManager;
import net.sf.jasperreports.engine.JasperFillManager;
import net.sf.jasperreports.engine.JasperPrint;
import net.sf.jasperreports.engine.JasperReport;
import net.sf.jasperreports.engine.design.JRDesignField;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.EnumSource;

public class ReportComponentTest {

	/** 存储过程名与输出模式取自参数（两者都不是存储过程声明的参数） */
	public static class SpDataSource extends ReportDataSource {
		public SpDataSource(IReportParameters parameters) {
			super(parameters);
		}

		/**
		 * Reads sp and mode from the same map whose other keys are bound to the procedure.
		 * executeProcdure never reads them because the procedure declares neither.
		 */
		public void setDbParams() {
			spname = (String) parameters.getParameters().get("sp");
			poMode = (ENUM_ParamOutModes) parameters.getParameters().get("mode");
		}
	}

	static JasperReport template() throws JRException {
		return JasperCompileManager.compileReport("example/orders.jrxml");
	}

	static List<String> texts(JasperPrint print) {
		List<String> texts = new ArrayList<>();
		// Only the first page is read, and the cast requires every element on it to be a text
		// element.
		for (JRPrintElement element : print.getPages().get(0).getElements()) {
			texts.add(((JRPrintText) element).getFullText());
		}
		return texts;
	}

	static IReportParameters params(ENUM_ParamOutModes mode) {
		Map<String, Object> map = new HashMap<>();
		map.put("p_customer", "alice");
		// The procedure name comes from the mode. POM_ADR minus its first four characters is ADR,
		// so sp is orders_adr, and POM_R gives orders_r.
		map.put("sp", "orders_" + mode.name().substring(4).toLowerCase());
		map.put("mode", mode);
		return () -> map;
	}

	static JRField field(String name) {
		JRDesignField field = new JRDesignField();
		field.setName(name);
		return field;
	}

	@Test
	public void beanReportFillsRowsInOrder() throws JRException {
		// The empty braces create an anonymous subclass. No parameters are passed because the rows
		// are set directly.
		BeanReportDataSource ds = new BeanReportDataSource(null) {};
		ds.setClazz(Order.class);
		ds.setRows(Arrays.asList(new Order("alice", "pen", 2), new Order("bob", "ink", 1)));
		assertEquals(Arrays.asList("alice", "pen", "2", "bob", "ink", "1"), texts(JasperFillManager.fillReport(template(), new HashMap<>(), ds)));
		// A procedure source returns null for an unknown field, but the bean source throws.
		assertThrows(JRException.class, () -> ds.getFieldValue(field("nosuch")));
	}

	@Test
	public void subReportKeepsRowsMatchingAllKeys() throws JRException {
		List<Object> rows = Arrays.asList(new Order("alice", "pen", null), new Order("alice", "pad", 5), new Order("bob", "ink", null), new Order("alice", "cup", null));
		// The keys pair with customer and qty, and null matches only a null qty. So the key
		// (alice, null) keeps pen and cup, and drops pad (qty 5) and ink (bob).
		Object[][] keyValues = { { "alice", null }, { "alice", 5 } };
		List<List<Object>> expected = Arrays.asList(Arrays.asList("pen", "cup"), Arrays.asList("pad"));
		for (int k = 0; k < keyValues.length; k++) {
			BeanSubReportDataSource ds = new BeanSubReportDataSource(keyValues[k], new String[] { "customer", "qty" });
			ds.setRowsNClazz(rows, Order.class);
			List<Object> items = new ArrayList<>();
			while (ds.next()) {
				items.add(ds.getFieldValue(field("item")));
			}
			assertEquals(expected.get(k), items);
		}
	}

	/** 调用方的做法：由 ReportTemplateAndParameters 中的类名建数据源，再填充模版 */
	@ParameterizedTest
	@EnumSource(ENUM_ParamOutModes.class)
	public void procedureReportThroughTemplateAndParameters(ENUM_ParamOutModes mode) throws Exception {
		ReportTemplateAndParameters rtp = new ReportTemplateAndParameters(template(), params(mode), SpDataSource.class.getName());
		BaseReportDataSource ds = (BaseReportDataSource) Class.forName(rtp.getDataSourceClassName()).getConstructor(IReportParameters.class).newInstance(rtp.getReportParameters());
		// The expected rows are the same for every mode, so the OUT values each procedure returns
		// never reach the report.
		JasperPrint print = JasperFillManager.fillReport(rtp.getTemplate(), rtp.getReportParameters().getParameters(), ds);
		ds.close();
		assertEquals(Arrays.asList("alice", "pen", "2", "alice", "pad", "5"), texts(print));
	}

	@Test
	public void procedureOutValuesComeFirstAndFailuresRaise() throws JRException {
		DbOperate db = new DbOperate();
		db.open(db.isAutoCommit());
		Object[] ret = db.executeProcdure("orders_grid", params(ENUM_ParamOutModes.POM_GRID), ENUM_ParamOutModes.POM_GRID);
		// The five OUT values occupy ret[0] to ret[4] in declaration order. ret[5] is the row set
		// and is not compared.
		assertEquals(Arrays.asList(2, 7, 5, 2, "pad"), Arrays.asList(ret).subList(0, 5));
		// An undeclared procedure has no metadata rows, so the call fails and its SQLException
		// arrives wrapped in a RuntimeException.
		assertThrows(RuntimeException.class, () -> db.executeProcdure("nosuch", params(ENUM_ParamOutModes.POM_R), ENUM_ParamOutModes.POM_R));
		SpDataSource ds = new SpDataSource(params(ENUM_ParamOutModes.POM_R));
		assertTrue(ds.next());
		assertEquals("pen", ds.getFieldValue(field("item")));
		assertNull(ds.getFieldValue(field("nosuch")));
	}

	/** 再次 open 及关闭数据源都释放连接 */
	@Test
	public void closeReleasesConnections() throws Exception {
		try (Connection probe = DriverManager.getConnection("jdbc:mariadb://localhost:3306/test", "root", "")) {
			String count = "SELECT COUNT(*) FROM information_schema.PROCESSLIST";
			ResultSet before = probe.createStatement().executeQuery(count);
			before.next();
			SpDataSource ds = new SpDataSource(params(ENUM_ParamOutModes.POM_R));
			// Reopens through the DbOperate the source holds. If this connection or an earlier one
			// survived close, the count taken after would exceed the one taken before.
			ds.dbOperate.open(true);
			ds.close();
			ResultSet after = probe.createStatement().executeQuery(count);
			after.next();
			// The probe's own connection appears in both counts, so equal counts mean no
			// connection from the source remains.
			assertEquals(before.getInt(1), after.getInt(1));
		}
	}
}
