/*
 * isSuccess is true only when code is exactly 0, so any other value, positive or negative, means
 * failure.
 */
package com.obnovan.store.model.base;

/**
 * 返回数据 data 部分的基类：code 为 0 表示成功，msg 为提示
 */
public class BaseData extends BaseEntity {

	private static final long serialVersionUID = -2541232425036541287L;

	public int code;
	public String msg;

	public int getCode() {
		return code;
	}

	public String getMsg() {
		return msg;
	}

	public boolean isSuccess() {
		return code == 0;
	}
}
