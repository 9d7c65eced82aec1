// Plain stand-in for the WeChat SDK (service not rebuilt): the API made by
// WXAPIFactory.createWXAPI.
package com.tencent.mm.sdk.openapi;

import android.content.Intent;

import com.tencent.mm.sdk.modelbase.BaseReq;

public interface IWXAPI {

    boolean registerApp(String appId);

    /** Hands req to WeChat; false if it could not be sent. */
    boolean sendReq(BaseReq req);

    /** Reads WeChat's answer from intent and hands it to handler at once; false if it holds none. */
    boolean handleIntent(Intent intent, IWXAPIEventHandler handler);
}
