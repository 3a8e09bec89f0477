package com.brimemex.fatigue.callback;

/**
 * 结果接口回调
 *
 */
public interface ResultCallback<T> {

	/**
	 * 成功
	 *
	 * @param data 成功返回的结果
	 * @param msg  成功返回的信息
	 */
	void onSuccess(T data, String msg);

	/**
	 * 错误
	 *
	 * @param errorCode 错误code
	 * @param errorMsg  错误信息
	 */
	void onError(int errorCode, String errorMsg);

	/**
	 * 警告
	 *
	 * @param warningCode 警告code
	 * @param warningMsg  警告信息
	 */
	void onWarning(int warningCode, String warningMsg);
}
