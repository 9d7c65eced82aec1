// Plain stand-in for the WeChat SDK (service not rebuilt): a request the app sends to WeChat.
package com.tencent.mm.sdk.modelbase;

public abstract class BaseReq {
    /** The command, e.g. 5 for a payment. */
    public abstract int getType();
}
