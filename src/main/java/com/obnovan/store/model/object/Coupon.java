/*
 * Serializable coupon whose amounts and times are carried as strings. Only tag has accessors; all
 * other fields are read and written directly.
 */
package com.obnovan.store.model.object;

import java.io.Serializable;

/**
 * 优惠券
 */
public class Coupon implements Serializable {

	private static final long serialVersionUID = -1858214627331553017L;

	public String couponCode;
	public String couponName;
	public String couponType;
	/** 优惠金额 */
	public String discount;
	/** 金额符号，如 "￥" */
	public String dollarSign;
	/** 使用条件 */
	public String restrictions;
	/** 有效期开始、结束（毫秒时间戳字符串） */
	public String startTime;
	/**
	 * Like startTime, this is a string, so comparing or formatting it means parsing it first.
	 */
	public String endTime;
	public String expireMsg;
	/** 来源 */
	public String source;
	/** 客户端标记：1 可用，2 不可用 */
	public int tag;

	public int getTag() {
		return tag;
	}

	public void setTag(int tag) {
		this.tag = tag;
	}
}
