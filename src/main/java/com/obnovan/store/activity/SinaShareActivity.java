/*
 * Shares text plus the app icon to Weibo from a screen with no layout of its own. onCreate takes
 * the text from the CONTENT extra, keeping a default when the extra is absent, and sends one
 * multi-message request at once. The Weibo client's answer comes back through onNewIntent, which
 * passes it to onResponse for a toast and then finishes. Any exception while sending shows a
 * failure toast and finishes the screen.
 */
package com.obnovan.store.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;

import com.obnovan.store.R;
import com.obnovan.store.base.BaseActivity;
import com.obnovan.store.util.ToastUtil;
import com.sina.weibo.sdk.api.ImageObject;
import com.sina.weibo.sdk.api.TextObject;
import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.api.share.BaseResponse;
import com.sina.weibo.sdk.api.share.IWeiboHandler;
import com.sina.weibo.sdk.api.share.IWeiboShareAPI;
import com.sina.weibo.sdk.api.share.SendMultiMessageToWeiboRequest;
import com.sina.weibo.sdk.api.share.WeiboShareSDK;
import com.sina.weibo.sdk.constant.WBConstants;

import java.io.ByteArrayOutputStream;

public class SinaShareActivity extends BaseActivity implements IWeiboHandler.Response {

    /**
     * Intent extra key that onCreate reads for the text to share.
     */
    public static final String CONTENT = "content";
    private static final String SINA_APP_KEY = "YOUR_SINA_APP_KEY";
    String sharedContent = "test sina share";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String msg = getIntent().getStringExtra(CONTENT);
        if (msg != null) {
            sharedContent = msg;
        }
        share();
    }

    /**
     * Maps the Weibo result code to a success, cancelled or failed toast; other codes give no
     * toast, and any exception is swallowed.
     */
    @Override
    public void onResponse(BaseResponse baseResp) {
        try {
            switch (baseResp.errCode) {
                case WBConstants.ErrorCode.ERR_OK:
                    ToastUtil.showTextToast(mContext, "分享成功");
                    break;
                case WBConstants.ErrorCode.ERR_CANCEL:
                    ToastUtil.showTextToast(mContext, "分享已取消");
                    break;
                case WBConstants.ErrorCode.ERR_FAIL:
                    ToastUtil.showTextToast(mContext, "分享失败");
                    break;
                default:
                    break;
            }
        } catch (Exception e) {
        }

    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        try {
            // 接收微博客户端返回的分享结果
            IWeiboShareAPI weiboShareAPI = WeiboShareSDK.createWeiboAPI(this, SINA_APP_KEY);
            weiboShareAPI.registerApp();
            weiboShareAPI.handleWeiboResponse(intent, this);
            // Reached only if handling did not throw; after an exception the screen stays open.
            finish();
        } catch (Exception e) {
        }
    }

    private void share() {
        try {
            TextObject mTextObject = new TextObject();
            mTextObject.text = sharedContent;

            //图片分享
            ImageObject imageObject = new ImageObject();
            // The icon resource must be a BitmapDrawable, or the cast throws and the catch reports
            // a failed share.
            BitmapDrawable bitmapDrawable = (BitmapDrawable) getResources().getDrawable(R.drawable.icon_app);
			Bitmap bitmap = bitmapDrawable.getBitmap();
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
            imageObject.setImageObject(bitmap);

            WeiboMultiMessage weiboMessage = new WeiboMultiMessage();
            weiboMessage.imageObject = imageObject;
            weiboMessage.textObject = mTextObject;
            SendMultiMessageToWeiboRequest request = new SendMultiMessageToWeiboRequest();
            // The current time in milliseconds serves as this request's transaction id.
            request.transaction = String.valueOf(System.currentTimeMillis());
            request.multiMessage = weiboMessage;

            // 1. 创建微博分享接口对象
            IWeiboShareAPI weiboShareAPI = WeiboShareSDK.createWeiboAPI(this, SINA_APP_KEY);
            // registerApp must run before sendRequest. Any exception in this method is told as a
            // failed share and closes this blank screen.
            weiboShareAPI.registerApp();
            // 2. 发送请求消息到微博，唤起微博分享界面
            weiboShareAPI.sendRequest(this, request);
        } catch (Exception e) {
            ToastUtil.showTextToast(mContext, "分享失败");
            finish();
        }
    }
}
