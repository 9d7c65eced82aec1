/*
 * Base for AndroidAnnotations beans holding data logic, giving access to the application,
 * analytics events, toasts and logging. showToast is marked @UiThread, so the generated BaseBean_
 * posts it to the main thread. baseActivity is null until a caller sets it.
 */
package com.obnovan.store.base;

import android.util.Log;

import com.obnovan.store.ObnoVanStoreApp;
import com.umeng.analytics.MobclickAgent;

import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.UiThread;

/**
 * 数据业务类的基类
 */
@EBean
public class BaseBean {
    protected static ObnoVanStoreApp getApp() {
        return ObnoVanStoreApp.getInstance();
    }

    protected static void onMobclickAgent(String event) {
        MobclickAgent.onEvent(getApp(), event);
    }

    @UiThread
    protected void showToast(String content) {
        ObnoVanStoreApp.showToast(content);
    }

    protected void log(String content) {
        Log.v(getClass().getName(), content);
    }

    protected BaseActivity baseActivity;
    protected void setBaseActivity(BaseActivity baseActivity) {
        this.baseActivity = baseActivity;
    }
    protected BaseActivity getBaseActivity() {
        return this.baseActivity;
    }
}
