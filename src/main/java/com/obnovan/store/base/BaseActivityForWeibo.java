/*
 * Activity base that receives Weibo share results: onNewIntent passes the returned intent to the
 * Weibo share API, which reports back through onResponse, where a short toast tells the user the
 * outcome.
 */
package com.obnovan.store.base;

import android.content.Intent;
import android.widget.Toast;

import com.sina.weibo.sdk.api.share.BaseResponse;
import com.sina.weibo.sdk.api.share.IWeiboHandler;
import com.sina.weibo.sdk.api.share.IWeiboShareAPI;
import com.sina.weibo.sdk.api.share.WeiboShareSDK;
import com.sina.weibo.sdk.constant.WBConstants;

public class BaseActivityForWeibo extends BaseActivity implements IWeiboHandler.Response {

    @Override
    public void onResponse(BaseResponse baseResp) {
        // One toast each for success, cancel and failure; any other error code shows nothing.
        switch (baseResp.errCode) {
            case WBConstants.ErrorCode.ERR_OK:
                Toast.makeText(this, "分享成功", Toast.LENGTH_SHORT).show();
                break;
            case WBConstants.ErrorCode.ERR_CANCEL:
                Toast.makeText(this, "分享已取消", Toast.LENGTH_SHORT).show();
                break;
            case WBConstants.ErrorCode.ERR_FAIL:
                Toast.makeText(this, "分享失败", Toast.LENGTH_SHORT).show();
                break;
        }
    }


    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A new API object is created and registered on every incoming intent before the response
        // is parsed.
        IWeiboShareAPI mWeiboShareAPI = WeiboShareSDK.createWeiboAPI(this, "YOUR_WEIBO_APP_KEY");
        mWeiboShareAPI.registerApp();
        mWeiboShareAPI.handleWeiboResponse(intent, this);
    }
}
