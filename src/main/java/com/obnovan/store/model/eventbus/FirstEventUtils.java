/*
 * Holds a single String message that is set once in the constructor, read through getMsg and never
 * changed.
 */
package com.obnovan.store.model.eventbus;

/**
 *@className: FirstEventUtils
 *
 *@description: 传递简单String数据
 *
 */
public class FirstEventUtils {
	private String mMsg;

	public FirstEventUtils(String msg){
		mMsg = msg;
	}

	public String getMsg(){
		return mMsg;
	}

}
