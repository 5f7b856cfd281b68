package report.component;

import java.util.Map;

/**
 * ReportTemplateAndParameters的reportParameters中的参数集需要实现此接口
 *
 */
public interface IReportParameters {
	/**
	 * 重点在于Map中的 key-value对， 如果有单、多选项，则需做好映射（Map对应）
	 */
	Map<String, Object> getParameters();
}
