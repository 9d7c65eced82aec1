/*
 * Callbacks that a JSON request's caller receives for success, network failure, or an empty or
 * error result.
 */
package com.obnovan.store.net.Json;

public interface OnJsonListener {
	public void onJsonSuccessed(Object object);
	public void onJsonFailure(int requestCode);  //requestCode 1:网络已断开 2：系统异常
	public void resultnull(String msg, String code);
}
