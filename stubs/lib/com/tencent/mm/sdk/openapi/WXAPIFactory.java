// Plain stand-in for the WeChat SDK (service not rebuilt); billing, so nothing is ever paid.
// WeChat counts as installed only when the package com.tencent.mm is on the device (never, unless a
// test installs it). sendReq of a PayReq then does what WeChat does after a payment the user
// cancelled: it starts the app's <package>.wxapi.WXPayEntryActivity with the answer in intent extras
// ("_wxapi_command_type" 5, "_wxapi_baseresp_errcode" -2), which handleIntent reads back into a
// PayResp.
package com.tencent.mm.sdk.openapi;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.modelpay.PayResp;

public final class WXAPIFactory {

    private static final int COMMAND_PAY_BY_WX = 5;
    private static final int ERR_USER_CANCEL = -2;

    private WXAPIFactory() {
    }

    public static IWXAPI createWXAPI(final Context context, String appId) {
        return new IWXAPI() {
            private boolean isWXAppInstalled() {
                try {
                    context.getPackageManager().getPackageInfo("com.tencent.mm", 0);
                    return true;
                } catch (PackageManager.NameNotFoundException e) {
                    return false;
                }
            }

            @Override
            public boolean registerApp(String appId) {
                return isWXAppInstalled();
            }

            @Override
            public boolean sendReq(BaseReq req) {
                if (!isWXAppInstalled() || !(req instanceof PayReq)) {
                    return false;
                }
                String pkg = context.getPackageName();
                Intent intent = new Intent();
                intent.setClassName(pkg, pkg + ".wxapi.WXPayEntryActivity");
                intent.putExtra("_wxapi_command_type", COMMAND_PAY_BY_WX);
                intent.putExtra("_wxapi_baseresp_errcode", ERR_USER_CANCEL);
                if (!(context instanceof Activity)) {
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                }
                context.startActivity(intent);
                return true;
            }

            @Override
            public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
                if (intent == null || intent.getIntExtra("_wxapi_command_type", 0) != COMMAND_PAY_BY_WX) {
                    return false;
                }
                PayResp resp = new PayResp();
                resp.errCode = intent.getIntExtra("_wxapi_baseresp_errcode", ERR_USER_CANCEL);
                handler.onResp(resp);
                return true;
            }
        };
    }
}
