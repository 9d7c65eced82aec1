/*
 * Describes one API call: the calling Activity, the method name, the request object, the expected
 * response class and the listener. load hands the request to JsonLoader. activity and method can
 * be set through setters or written directly. check reports whether those two required values are
 * present and logs a warning when they are not. The progress-dialog flag starts false and can only
 * be switched on.
 */
package com.obnovan.store.net.Json;

import android.app.Activity;
import android.util.Log;

/**
 * 一次接口请求的描述：方法名、请求对象、返回类型和回调，由 JsonLoader 发出。
 */
public class JsonRequest {

    /** 发起请求的界面，回调在它的 UI 线程执行（JsonLoader 直接读这个字段） */
    public Activity activity;
    /** 接口方法名（JsonLoader 直接读这个字段） */
    public String method;

    private Object requestObject;
    private Class<?> responseClass;
    private OnJsonListener onJsonListener;
    /** 默认不显示加载框 */
    private boolean showProgressDialog = false;

    /**
     * 发出请求
     */
    public void load() {
        JsonLoader.loadJson(this);
    }

    /**
     * activity 和 method 都有了才能发请求
     */
    public boolean check() {
        // An empty method string counts as missing, just like null, so a request with method ""
        // fails the check and logs a warning.
        if (activity == null || method == null || method.equals("")) {
            Log.w("JsonRequest", "activity 或 method 为空，请求未发出: " + method);
            return false;
        }
        return true;
    }

    public Activity getActivity() {
        return activity;
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    public String getMethod() {
        return method;
    }

    public void setMethod(String method) {
        this.method = method;
    }

    public Object getRequestObject() {
        return requestObject;
    }

    public void setRequestObject(Object requestObject) {
        this.requestObject = requestObject;
    }

    public Class<?> getResponseClass() {
        return responseClass;
    }

    public void setResponseClass(Class<?> responseClass) {
        this.responseClass = responseClass;
    }

    public OnJsonListener getOnJsonListener() {
        return onJsonListener;
    }

    public void setOnJsonListener(OnJsonListener onJsonListener) {
        this.onJsonListener = onJsonListener;
    }

    public boolean isShowProgressDialog() {
        return showProgressDialog;
    }

    /**
     * 请求期间显示加载框
     */
    public void setShowProgressDialog() {
        // Takes no parameter, so once the flag is set there is no setter to turn the dialog off
        // again for this request.
        this.showProgressDialog = true;
    }
}
