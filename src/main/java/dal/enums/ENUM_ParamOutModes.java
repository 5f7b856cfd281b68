package dal.enums;

/**
 * 存储过程的输出模式：OUT 参数的个数，其后是结果集<br/>
 *
 */
public enum ENUM_ParamOutModes {
	/** 无 OUT 参数，只有结果集 */
	POM_R,
	/** 2 个 OUT 参数 */
	POM_ADR,
	/** 3 个 OUT 参数 */
	POM_ADR_ZHUJIANZ,
	/** 5 个 OUT 参数 */
	POM_GRID
}
