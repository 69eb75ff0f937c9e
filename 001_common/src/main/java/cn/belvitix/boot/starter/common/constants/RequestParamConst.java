package cn.belvitix.boot.starter.common.constants;

/**
 * 参数常量
 */
public interface RequestParamConst {
	/**
	 * 接口请求开始时间
	 */
	String REQUEST_START_TIME = "request_start_time";
	/**
	 * 方法名
	 */
	String METHOD_NAME = "method_name";
	/**
	 * 请求参数
	 */
	String PARAMETERS = "parameters";
}
