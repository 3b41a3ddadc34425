/*
 * Contract for network callers: onSuccess gets the result object and onException gets the
 * Throwable, and both are tagged with the request's int id.
 */
package com.lantania.mba.network;

/**
 * 网络请求回调
 * 
 */
public interface MBACallback {

	/**
	 * 成功回调接口
	 * 
	 * @param id
	 *            请求ID
	 * @param result
	 *            网络返回结果
	 * @return void
	 */
	public void onSuccess(int id, Object result);

	/**
	 * 失败回调接口
	 * 
	 * @param id
	 *            请求ID
	 * @param error
	 *            失败类
	 * @return void
	 */
	public void onException(int id, Throwable error);
	
	public boolean isValidate();

}
