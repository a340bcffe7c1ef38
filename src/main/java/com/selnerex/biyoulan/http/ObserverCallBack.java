package com.selnerex.biyoulan.http;

/**
 * result is null after a network error, and code is always SUCCESS_HTTP or FAILURE_HTTP.
 */
public interface ObserverCallBack {
	/**
	 * @param result
	 *            : http 返回参数
	 * @param code
	 *            : http 请求结果
	 * @param requestCode: 请求码
     */
	public void back(String result, int code, int requestCode);
}
