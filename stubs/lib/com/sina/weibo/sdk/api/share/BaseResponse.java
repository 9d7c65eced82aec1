// Plain stand-in for the Weibo share SDK (service not rebuilt): the Weibo app's answer to a
// request; errCode is one of WBConstants.ErrorCode.
package com.sina.weibo.sdk.api.share;

public class BaseResponse {
    public int errCode;
}
