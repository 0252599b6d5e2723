package com.norroren.android.utils;

/**
 * 应用配置：调试开关、服务器错误码提示、订单界面之间的请求码和结果码
 */
public class AppConfigs {

	private static final boolean DEBUG = true;

	/** 下单/查看订单状态的请求码 */
	public static final int order_state_request_ok = 100;
	/** 下单成功的结果码 */
	public static final int order_state_result_ok = 101;
	/** 修改订单的请求码 */
	public static final int order_update_state_request_ok = 102;
	/** 订单修改成功的结果码 */
	public static final int order_update_state_result_ok = 103;

	/**
	 * 是否输出调试日志
	 */
	public static boolean isDebug() {
		return DEBUG;
	}

	/**
	 * 服务器错误码对应的提示
	 * @param code 服务器返回的非0 code
	 * @return 没有配置提示的错误码返回null，由调用方自行提示服务器的message
	 */
	public static String getErrorMes(int code) {
		// Every code returns null, so callers always show the server's own message.
		return null;
	}
}
