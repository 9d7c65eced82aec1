/*
 * Serializable bean holding the logged-in user's profile and session token. Every field except
 * isNewMember has both a getter and a setter.
 */
package com.obnovan.store.model.object;

import java.io.Serializable;

/**
 * 登录用户的信息（登录返回，保存在 SharedPreferences）
 */
public class UserInfo implements Serializable {

	/**
	 * A fixed serialVersionUID keeps a stored instance readable after unrelated code changes, as
	 * long as the field layout stays compatible.
	 */
	private static final long serialVersionUID = 7719395402384017395L;

	private String userId;
	private String userName;
	private String mobile;
	private String headImgURL;
	/**
	 * Balance and the counts that follow are strings, so callers must parse them before doing any
	 * arithmetic.
	 */
	private String balance;
	private String couponNum;
	private String integration;
	private String orderNum;
	private String notReadMsgNum;
	private String token;
	/** 1 新会员（登录后提示新人优惠券） */
	private int isNewMember;

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public String getHeadImgURL() {
		return headImgURL;
	}

	public void setHeadImgURL(String headImgURL) {
		this.headImgURL = headImgURL;
	}

	public String getBalance() {
		return balance;
	}

	public void setBalance(String balance) {
		this.balance = balance;
	}

	public String getCouponNum() {
		return couponNum;
	}

	public void setCouponNum(String couponNum) {
		this.couponNum = couponNum;
	}

	public String getIntegration() {
		return integration;
	}

	public void setIntegration(String integration) {
		this.integration = integration;
	}

	public String getOrderNum() {
		return orderNum;
	}

	public void setOrderNum(String orderNum) {
		this.orderNum = orderNum;
	}

	public String getNotReadMsgNum() {
		return notReadMsgNum;
	}

	public void setNotReadMsgNum(String notReadMsgNum) {
		this.notReadMsgNum = notReadMsgNum;
	}

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public int getIsNewMember() {
		return isNewMember;
	}
}
