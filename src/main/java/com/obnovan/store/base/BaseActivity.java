/*
 * Base activity that registers itself with the application's activity list, reloads the stored
 * user info on create, resume and pause, and offers a POST helper to one fixed endpoint.
 * doLoadData enqueues the call on OkHttp, reads the body on the callback thread, then switches to
 * the UI thread and calls loadDataSuccess, loadDataFailed or netError with the caller's tag. Each
 * default hook only dismisses the waiting dialog that loading() shows. isLoadingData is raised
 * when a request is sent and cleared when its result reaches the UI thread. The static tagDialog
 * flag lets any code ask the next resumed activity to show the coupon dialog.
 */
package com.obnovan.store.base;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.View;

import com.obnovan.store.ObnoVanStoreApp;
import com.obnovan.store.listener.DialogCancelConfirmCallback;
import com.obnovan.store.model.object.UserInfo;
import com.obnovan.store.util.LogUtils;
import com.obnovan.store.util.UserInfoUtil;
import com.obnovan.store.util.VersionDialog;
import com.obnovan.store.view.CustomWaitingDialog;
import com.obnovan.store.view.common.CouponDialog;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;
import com.umeng.analytics.MobclickAgent;

import java.io.IOException;

import org.androidannotations.annotations.EActivity;

@EActivity
public class BaseActivity extends FragmentActivity implements View.OnClickListener {
    /**
     * Application context rather than the activity, so holding it does not keep this activity
     * alive; used to read the stored user data.
     */
    protected Context mContext;
    protected OkHttpClient okHttpClient;
    /**
     * Reloaded in onCreate, onResume and onPause. If reading throws, the exception is only
     * printed, so the field stays null or keeps its previous value.
     */
    protected UserInfo userInfo;
    /**
     * Set true right after a request is enqueued and back to false once its success, failure or
     * network-error callback runs on the UI thread.
     */
    protected boolean isLoadingData = false;

    /**
     * Created lazily by loading() and reused; destroyDialog only cancels it, so the same instance
     * is shown again next time.
     */
    public CustomWaitingDialog dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mContext = this.getApplicationContext();
        // Paired with popActivity in onDestroy.
        ObnoVanStoreApp.getInstance().addActivity(this);
        okHttpClient = ObnoVanStoreApp.getInstance().getHttpClient();
        try {
            userInfo = UserInfoUtil.getInstance().getUserData(mContext);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * tag is handed back unchanged to the result hooks, e.g. doLoadData(body, 2) ends in
     * loadDataSuccess(text, 2) on a 200 reply, so a subclass sending several requests can tell the
     * replies apart.
     */
    protected void doLoadData(RequestBody body, final int tag) {
        Request request = new Request.Builder()
                .url("http://api.shop.example:8080/store/AppServlet")
                .post(body)
                .build();
        LogUtils.v(request.url().toString() + body.toString());
        okHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onResponse(Response response) throws IOException {
                final int responseCode = response.code();
                // The body is read here on the OkHttp callback thread, because network reads are
                // not allowed on the UI thread; only the resulting string is passed across.
                final String responseStr = response.body().string();
               Log.i("111","网络响应码"+ response.code());
                LogUtils.v("网络响应码----->>>" + response.code());
                // The hooks touch views and the dialog, so they run on the UI thread.
                BaseActivity.this.runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        // Only an exact 200 counts as success; any other code, e.g. 404 or 500,
                        // goes to loadDataFailed together with the response text.
                        if (200 == responseCode) {
                            loadDataSuccess(responseStr, tag);
                            Log.i("111", responseStr);
                            LogUtils.v(responseStr);
                        } else {
                            LogUtils.v(responseStr);
                            Log.i("111", responseStr );
                            loadDataFailed(responseStr, tag);

                        }
                        isLoadingData = false;
                    }
                });

            }

            @Override
            public void onFailure(final Request request, IOException e) {
                BaseActivity.this.runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        Log.i("111", request.toString());
                        LogUtils.v(request.toString());
                        isLoadingData = false;
                        // Reached when the call could not complete at all, so there is no response
                        // code or body, only the request.
                        netError(request, tag);
                    }
                });
            }
        });
        isLoadingData = true;
    }

    /**
     * The three default hooks only dismiss the dialog; overrides should call super or dismiss it
     * themselves, or the waiting dialog stays up.
     */
    protected void loadDataSuccess(String response, int tag) {
        destroyDialog();
    }

    protected void loadDataFailed(String response, int tag) {
        destroyDialog();
    }

    protected void netError(Request request, int tag) {
        destroyDialog();
    }

    @Override
    protected void onResume() {
        log("onResume");
        try {
            // Refreshed here so that user data written while another screen was in front is picked
            // up on return.
            userInfo = UserInfoUtil.getInstance().getUserData(mContext);
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onResume();
        MobclickAgent.onResume(this);

        // tagDialog is static, so a 1 set by any code is consumed by whichever BaseActivity
        // resumes next. That activity shows the coupon dialog once and resets the flag to 0.
        if (tagDialog == 1) {
            CouponDialog.show(this);
            tagDialog = 0;
        }

    }


    @Override
    protected void onPause() {
        try {
            userInfo = UserInfoUtil.getInstance().getUserData(mContext);
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Dismisses the waiting dialog when the activity leaves the screen.
        destroyDialog();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ObnoVanStoreApp.getInstance().popActivity(this);
    }

    /**
     * The first call creates the dialog, blocks outside taps and shows it unless the activity is
     * finishing; later calls reshow the same instance only if it is hidden. Any exception is
     * printed and ignored.
     */
    public void loading() {

        try {
            if (dialog == null) {
                dialog = CustomWaitingDialog.createDialog(this);
                dialog.setCanceledOnTouchOutside(false);
                if(!this.isFinishing()){
                    dialog.show();
                }
                dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {

                    }
                });
            } else {
                if(!dialog.isShowing()&&!isFinishing()){
                    dialog.show();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 销毁dialog
     */
    public void destroyDialog() {
        try {
            // Cancels only while showing; the instance is kept for the next loading() call.
            if (dialog != null && dialog.isShowing()) {
                dialog.cancel();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public void onClick(View v) {

    }

    public void startBrowser(String url) {
        log("startBrowser:" + url);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(url));
        startActivity(intent);
    }

    public void onMobclickAgent(String event) {
        MobclickAgent.onEvent(this, event);
    }

    /**
     * 0 means no pending coupon dialog; onResume reacts only to the value 1.
     */
    public static int tagDialog = 0;

    protected void showToast(String content) {
        ObnoVanStoreApp.showToast(content);
    }

    protected void log(String content) {
        Log.v(getClass().getName(), content);
    }

    public void showConfirmDialog(String title, DialogCancelConfirmCallback dialogOkCallback, String confirm, String cancel, String upgradetointroduce) {
        // An empty introduction text is replaced by a default upgrade message. The text must not
        // be null, because equals is called on it.
        VersionDialog.showsignout(title, this, upgradetointroduce.equals("") ? "当前版本不可用，亲要升级后才能用哦" : upgradetointroduce, confirm, cancel, dialogOkCallback);

    }

    /**
     * Overload that starts cls with an explicit intent from this activity.
     */
    protected void startActivity(Class<?> cls) {
        Intent goUpIntent = new Intent(BaseActivity.this, cls);
        startActivity(goUpIntent);
    }

    protected void showView(View view) {
        if (view != null)
            view.setVisibility(View.VISIBLE);
    }

    protected void goneView(View view) {
        if (view != null)
            view.setVisibility(View.GONE);
    }

    protected void invisibleView(View view) {
        if (view != null)
            view.setVisibility(View.INVISIBLE);
    }


    protected String getToken() {
        // Empty string, not null, when no user info was loaded.
        return userInfo != null ? userInfo.getToken() : "";
    }
}
