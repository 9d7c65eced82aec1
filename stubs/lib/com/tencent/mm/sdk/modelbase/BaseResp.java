// Plain stand-in for the WeChat SDK (service not rebuilt): WeChat's answer to a request; errCode
// 0 is success, -2 cancelled by the user.
package com.tencent.mm.sdk.modelbase;

public abstract class BaseResp {
    public int errCode;

    /** The command answered, e.g. 5 for a payment. */
    public abstract int getType();
}
