// Plain stand-in for the Weibo share SDK (service not rebuilt): a request sent to the Weibo app.
package com.sina.weibo.sdk.api.share;

public abstract class BaseRequest {
    public String transaction;
}
