/*
 * Receives WeChat payment results: onCreate hands the launching intent to the app's shared API,
 * which calls back this handler. A pay response with error code zero sets a static flag that
 * isPaySuccess reads once. A failed pay response shows a toast. The activity finishes after every
 * response.
 */
package com.obnovan.store.wxapi;

import android.content.Intent;
import android.os.Bundle;
import android.view.Window;

import com.obnovan.store.ObnoVanStoreApp;
import com.obnovan.store.R;
import com.obnovan.store.base.BaseActivity;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;

public class WXPayEntryActivity extends BaseActivity implements IWXAPIEventHandler {

    private IWXAPI wxapi = ObnoVanStoreApp.getInstance().getMsgApi();

    /**
     * Static, so the result outlives this activity after finish and can be read elsewhere through
     * isPaySuccess.
     */
    private static boolean paySuccess;
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.pay_result);

        wxapi.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }

    @Override
    public void onReq(BaseReq req) {
        log("onReq");
    }

    /** Returns whether the last payment succeeded and clears the flag. */
    public static boolean isPaySuccess(){
    	boolean flag = paySuccess;
    	// Clearing on read makes a second call return false until another success arrives.
    	paySuccess = false;
    	return flag;
    }
    @Override
    public void onResp(BaseResp resp) {
        // 5: pay-by-WeChat response
        if(resp.getType() == 5){
	        if(resp.errCode == 0)
	        	paySuccess = true;
	        else
	        	showToast("支付失败");
        }
        finish();
    }
}
