// Plain stand-in for the Weibo share SDK (service not rebuilt): receives the Weibo app's answers.
package com.sina.weibo.sdk.api.share;

public interface IWeiboHandler {

    interface Response {
        void onResponse(BaseResponse response);
    }
}
