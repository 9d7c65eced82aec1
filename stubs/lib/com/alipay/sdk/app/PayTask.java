// Plain stand-in for the Alipay SDK's PayTask (service not rebuilt); billing, so nothing is ever
// paid: pay answers at once as Alipay does when the user cancels, resultStatus 6001 (paid would be
// 9000). The answer has Alipay's form: resultStatus={..};memo={..};result={..}
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {

    public PayTask(Activity activity) {
    }

    /** Pays orderInfo (the signed order string); the real SDK blocks, so call it off the UI thread. */
    public String pay(String orderInfo, boolean isShowPayLoading) {
        return "resultStatus={6001};memo={用户中途取消};result={}";
    }
}
