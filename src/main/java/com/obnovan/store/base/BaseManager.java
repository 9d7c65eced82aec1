/*
 * Base for AndroidAnnotations manager beans. setBaseActivity stores the activity, opens that
 * activity's private preferences with one shared editor, and then calls the activitySet hook, so
 * overrides can read preferences there. Before that call, the activity and the preferences are
 * null.
 */
package com.obnovan.store.base;

import android.app.Activity;
import android.content.SharedPreferences;
import android.util.Log;

import com.obnovan.store.ObnoVanStoreApp;
import com.umeng.analytics.MobclickAgent;

import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.UiThread;

/**
 * 存Manager的基类
 */
@EBean
public class BaseManager {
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
    protected SharedPreferences sharedPreferences;
    /**
     * Edits made through this single editor persist only after commit or apply.
     */
    protected SharedPreferences.Editor sharedPreferencesEdit;

    public void setBaseActivity(BaseActivity baseActivity) {
        this.baseActivity = baseActivity;
        sharedPreferences = baseActivity.getPreferences(Activity.MODE_PRIVATE);
        sharedPreferencesEdit = sharedPreferences.edit();
        // Called last, once the preferences are ready.
        activitySet();
    }

    protected BaseActivity getBaseActivity() {
        return this.baseActivity;
    }

    /**
     * setBaseActivity后执行
     */
    protected void activitySet() {

    }
}
