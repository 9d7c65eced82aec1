/*
 * Sends a JsonRequest to the store server as a form POST and passes the reply to the request's
 * OnJsonListener. loadJson checks the request and builds a new loader for each call, so each
 * waiting dialog belongs to one request, while all loaders share one OkHttpClient with 10-second
 * timeouts. load serializes the request object to JSON, and doLoad queues the call; both callbacks
 * move to the activity's UI thread before they touch views or listeners. A reply with HTTP 200 is
 * handled by its data.code field: 0 (with a non-empty result) and 3 are parsed through
 * loadDataSuccess, 1 goes to resultnull, 2 logs the user out, and any other code shows a message.
 */
package com.obnovan.store.net.Json;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.obnovan.store.ObnoVanStoreApp;
import com.obnovan.store.activity.home.LoginActivity;
import com.obnovan.store.base.BaseManager;
import com.obnovan.store.constant.ShareKey;
import com.obnovan.store.util.GsonTools;
import com.obnovan.store.util.JSONParser;
import com.obnovan.store.util.SharedPreferencesUtil;
import com.obnovan.store.util.ToastUtil;
import com.obnovan.store.util.UserInfoUtil;
import com.obnovan.store.util.netUtils;
import com.obnovan.store.view.CustomWaitingDialog;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;
import com.umeng.analytics.MobclickAgent;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

public class JsonLoader extends BaseManager{
    /**
     * Created once when the class loads and shared by every loader, so the timeouts set in
     * createHttpClient apply to all requests.
     */
    static OkHttpClient okHttpClient = createHttpClient();
    /**
     * Held per instance; because loadJson creates a new loader for each request, each request
     * shows and dismisses its own dialog.
     */
    private CustomWaitingDialog dialog;
    /**
     * A null request only shows a toast. A request that fails check() is dropped without calling
     * its listener.
     */
    public static void loadJson(final JsonRequest jsonRequest) {
        if (jsonRequest != null) {
            if (jsonRequest.check()) {
                JsonLoader jsonLoader = new JsonLoader();
                jsonLoader.load(jsonRequest);
            }
        } else {
            ObnoVanStoreApp.showToast("jsonRequest shouldn't be null");

        }
    }

    /**
     * Records an analytics event named after the method, then sends two form fields: message holds
     * the request object as JSON, and method holds the server method name. An exception thrown
     * before doLoad is only printed, so no dialog appears and the listener is never called.
     */
    public void load(final JsonRequest jsonRequest) {
        MobclickAgent.onEvent(jsonRequest.activity, "request"+jsonRequest.method);
        try {
            String message = GsonTools.creatJsonString(jsonRequest.getRequestObject());
            Log.i("111", message);

            RequestBody formBody = new FormEncodingBuilder()
                    .addEncoded("message", message+"")
                    .addEncoded("method", jsonRequest.getMethod())
                    .build();

            doLoad(jsonRequest,formBody);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows the waiting dialog if the request asks for it, then posts the body to the fixed
     * servlet address. OkHttp runs both callbacks on a worker thread, so all UI work is posted to
     * the request's activity.
     */
    protected void doLoad(final JsonRequest jsonRequest,RequestBody body) {
        if(jsonRequest.isShowProgressDialog()){
            showProgressDialog(jsonRequest);
        }

        Request request = new Request.Builder()
                .url("http://store-api.example:8080/store/AppServlet")
                .post(body)
                .build();

        final Activity activity = jsonRequest.getActivity();
        okHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Request request, IOException e) {
                activity.runOnUiThread(new Runnable() {
                    public void run() {
                        OnJsonListener onJsonListener = jsonRequest.getOnJsonListener();
                        if(!netUtils.isNetworkConnected(activity)){
                            ToastUtil.showTextToast(activity, "网络已断开，请检查网络");
                            if(onJsonListener!=null){
                                onJsonListener.onJsonFailure(1);

                            }
                        }else{
                            ToastUtil.showTextToast(activity, "系统异常");
                            if(onJsonListener!=null){
                                onJsonListener.onJsonFailure(2);
                            }
                        }
                        dismissProgressDialog();
                    }
                });
            }

            @Override
            public void onResponse(Response response) {
                OnJsonListener onJsonListener = jsonRequest.getOnJsonListener();
                final int responseCode = response.code();
                try {
                    final String responseStr = response.body().string();
                    // Without an activity, the reply is dropped and no listener callback is made.
                    if (activity != null) {
                        activity.runOnUiThread(new Runnable() {
                            public void run() {
                                // A non-200 status skips parsing and calls resultnull with the
                                // status as msg and a fixed not-found text as code. For example, a
                                // 404 gives msg "404".
                                if (200 ==responseCode) {
                                    try {
                                        Log.i("111", responseStr);
                                        // Expects a top-level object whose data object holds code,
                                        // msg and result. A missing data or code throws, and the
                                        // catch below then reports resultnull with two empty
                                        // strings.
                                        JSONObject jsonObject = (JSONObject) JSON.parse(responseStr);
                                        JSONObject DataJsonObject = jsonObject.getJSONObject("data");
                                        String code = DataJsonObject.getString("code");
                                        String msg = DataJsonObject.getString("msg");
                                        Object result = DataJsonObject.get("result");

                                        // For code 0, an empty-string result is reported through
                                        // resultnull with the server's msg. Any other non-null
                                        // result, string or object, is parsed by loadDataSuccess
                                        // from the full response text. A null result fails both
                                        // instanceof tests, so no method is called.
                                        if (code.equals("0")) {
                                            if(result instanceof String){
                                                if(result.equals("") || result == null){
                                                    if (onJsonListener != null) {
                                                        onJsonListener.resultnull(msg, code);
                                                    }
                                                }else {
                                                    loadDataSuccess(jsonRequest, responseStr, activity);
                                                }
                                            }else if(result instanceof Object){
                                                if(result.equals("") || result == null){
                                                    if (onJsonListener != null) {
                                                        onJsonListener.resultnull(msg, code);
                                                    }
                                                }else {
                                                    loadDataSuccess(jsonRequest, responseStr, activity);
                                                }
                                            }

                                        } else if (code.equals("1")) {
                                            // Code 1 passes the server's msg and code to
                                            // resultnull for the caller to handle.
                                            if (onJsonListener != null) {
                                                onJsonListener.resultnull(msg, code);
                                            }

                                        } else if (code.equals("2")) {
                                            // logged in on another device: clear the session and go to login
                                            UserInfoUtil.getInstance().clearUserData(activity);
                                            // Also clears the cached home addresses and the stored
                                            // login flag, so the next screens see a logged-out
                                            // state. The current activity is finished after
                                            // LoginActivity is started.
                                            ObnoVanStoreApp.getInstance().setHomeSaveAddressLoading(null);
                                            ObnoVanStoreApp.getInstance().setHomeSaveAddressSelect(null);
                                            SharedPreferencesUtil.getInstance(activity).setSharedBoolean(ShareKey.OBNOVAN_STORE_ISLOGIN, false);
                                            ToastUtil.showTextToast(activity, "您的手机号已在另一台手机上登录，您被迫下线");
                                            Intent lgoinIntent = new Intent(activity, LoginActivity.class);
                                            activity.startActivity(lgoinIntent);
                                            activity.finish();
                                        } else if (code.equals("3")) {
                                            // Code 3 is parsed like a success, with no check for
                                            // an empty result.
                                            loadDataSuccess(jsonRequest, responseStr, activity);
                                        } else {

                                            // Any other code only passes msg to the inherited
                                            // showToast, and the listener is not called.
                                            showToast(msg);
                                        }

                                    } catch (Exception e) {
                                        e.printStackTrace();
                                        if (onJsonListener != null) {
                                            onJsonListener.resultnull("", "");
                                        }
                                    }

                                } else {
                                    if (onJsonListener != null) {
                                        onJsonListener.resultnull(responseCode + "", "找不到路径");
                                    }
                                }
                            }
                        });

                    }
                } catch (Exception e1) {
                    // Reached when reading the body throws. The listener then gets resultnull with
                    // an empty msg and code.
                    ToastUtil.showTextToast(activity, "请求异常");
                    e1.printStackTrace();

                    if (onJsonListener != null) {
                        onJsonListener.resultnull("", "");
                    }
                }
                // Runs on the worker thread as soon as the UI work is posted, not after that work
                // has run.
                dismissProgressDialog();
            }
        });

    }
    /**
     * Parses the whole response text into the request's response class through JSONParser.getT and
     * passes the result to onJsonSuccessed. If there is no response class, or parsing yields null,
     * it shows a parse-error toast and calls resultnull with empty strings. An exception from getT
     * propagates to the caller's catch, but an exception from the success handler is caught here.
     */
    protected void loadDataSuccess(JsonRequest jsonRequest,String response,Activity activity) throws Exception {
        OnJsonListener onJsonListener = jsonRequest.getOnJsonListener();
        if(onJsonListener!=null){
            Object object = null;
            if(jsonRequest.getResponseClass()!=null && !jsonRequest.getResponseClass().equals("")){
                object = JSONParser.getT(response, jsonRequest.getResponseClass());
            }
            if(object!=null){
                if(onJsonListener!=null){
                    try {
                        onJsonListener.onJsonSuccessed(object);
                    } catch (Exception e) {
                        e.fillInStackTrace();
                    }
                }
            }else{
                ToastUtil.showTextToast(activity,"解析异常");
                if(onJsonListener!=null){
                    onJsonListener.resultnull("","");
                }
            }
        }
    }


    /**
     * Creates the dialog on first use when there is an activity, and shows it unless that activity
     * is finishing. Later calls reuse the dialog and show it again if it is hidden. Touching
     * outside does not close it, and its cancel listener does nothing, so dismissProgressDialog is
     * what closes it.
     */
    private  void showProgressDialog(JsonRequest jsonRequest) {

        try {
            Activity mActivity=jsonRequest.getActivity();
            if (dialog == null&& mActivity!=null) {

                dialog = CustomWaitingDialog.createDialog(mActivity);
                dialog.setCanceledOnTouchOutside(false);
                if(!mActivity.isFinishing()){
                    dialog.show();
                }
                dialog.setOnCancelListener(new  DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                    }
                });

            } else if(!dialog.isShowing()&& mActivity!=null && !mActivity.isFinishing()){
                dialog.show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Cancels the dialog only if it is showing, so a second call does nothing.
     */
    private void dismissProgressDialog() {
        try {
            if (dialog != null  && dialog.isShowing()) {
                dialog.cancel();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Connect, write and read each time out after 10 seconds, and a timeout is reported through
     * onFailure.
     */
    private static OkHttpClient createHttpClient() {
        OkHttpClient okHttpClient = new OkHttpClient();
        okHttpClient.setConnectTimeout(10L, TimeUnit.SECONDS);
        okHttpClient.setWriteTimeout(10L, TimeUnit.SECONDS);
        okHttpClient.setReadTimeout(10L, TimeUnit.SECONDS);
        return okHttpClient;
    }
}
