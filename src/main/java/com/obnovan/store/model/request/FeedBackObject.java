/*
 * Request type with two public strings, the feedback type and the message. Both stay null until
 * set directly or through the setters.
 */
package com.obnovan.store.model.request;

import android.content.Context;

import com.obnovan.store.model.request.common.ObjectWithToken;

public class FeedBackObject extends ObjectWithToken {

	public FeedBackObject(Context context) {
		super(context);
	}
	
	/**
	 * 意见反馈类型
	 * getFeedBackType()
	 */
	public String feedBackType;
	/**
	 * 意见反馈消息
	 * getMsg()
	 */
	public String msg;

    public String getFeedBackType() {
		return feedBackType;
	}

	public void setFeedBackType(String feedBackType) {
		this.feedBackType = feedBackType;
	}

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

}
