/*
 * Request type holding one messageId string on top of ObjectWithToken, writable directly or
 * through setMessageId.
 */
package com.obnovan.store.model.request;

import android.content.Context;

import com.obnovan.store.model.request.common.ObjectWithToken;

public class MessageList extends ObjectWithToken {

	public MessageList(Context context) {
		super(context);
	}
	
	/**
	 * 消息Id
	 * getMessageId()
	 */
	public String messageId;

	public String getMessageId() {
		return messageId;
	}

	public void setMessageId(String messageId) {
		this.messageId = messageId;
	}
	
	
}
