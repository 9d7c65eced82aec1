// Plain stand-in for the Weibo share SDK (service not rebuilt): the share API made by
// WeiboShareSDK.createWeiboAPI.
package com.sina.weibo.sdk.api.share;

import android.app.Activity;
import android.content.Intent;

public interface IWeiboShareAPI {

    boolean registerApp();

    /** Reads the Weibo app's answer from intent and hands it to handler at once; false if it holds none. */
    boolean handleWeiboResponse(Intent intent, IWeiboHandler.Response handler);

    /** Sends request to the Weibo app; false if it was not sent. */
    boolean sendRequest(Activity activity, BaseRequest request);
}
