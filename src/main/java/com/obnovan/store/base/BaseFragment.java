/*
 * Base fragment mirroring BaseActivity: it keeps the host activity from onAttach, the shared
 * OkHttp client and stored user info from onCreate, and the root view from onViewCreated.
 * doLoadData posts to the same fixed endpoint and, on the UI thread of the current host activity,
 * calls loadDataSuccess, loadDataFailed or netError with the caller's tag. The default hooks and
 * onStop dismiss the waiting dialog that loading() shows. Navigation helpers go through the host
 * activity, which must be a BaseActivity.
 */
package com.obnovan.store.base;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.obnovan.store.ObnoVanStoreApp;
import com.obnovan.store.model.object.UserInfo;
import com.obnovan.store.util.LogUtils;
import com.obnovan.store.util.UserInfoUtil;
import com.obnovan.store.util.Utils;
import com.obnovan.store.view.CustomWaitingDialog;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;
import com.umeng.analytics.MobclickAgent;

import java.io.IOException;

public class BaseFragment extends Fragment implements View.OnClickListener {

    public static int mPosition;

    public CustomWaitingDialog dialog;


    /**
     * Set in onAttach; loading() uses it instead of getActivity().
     */
    protected Activity mActivity;
    protected Context mContext;
    protected OkHttpClient okHttpClient;
    /**
     * Read once in onCreate; left null if reading throws.
     */
    protected UserInfo userInfo;
    /**
     * True from enqueue until the result reaches the UI thread. It stays true if the fragment had
     * no activity when the reply arrived, since no callback then runs.
     */
    protected boolean isLoadingData = false;


    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            mActivity = activity;
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The context comes from Utils rather than from the host activity.
        mContext = Utils.getInstance().getContext();
        okHttpClient = ObnoVanStoreApp.getInstance().getHttpClient();

        try {
            userInfo = UserInfoUtil.getInstance().getUserData(mContext);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Saved so subclasses can look up views after creation; null before onViewCreated.
        rootView = view;

    }

    protected View rootView;


    @Override
    public void onResume() {
        super.onResume();
    }


    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * Same contract as BaseActivity.doLoadData: a 200 reply goes to loadDataSuccess, any other
     * code to loadDataFailed, and a failed call to netError, each with the given tag.
     */
    protected void doLoadData(RequestBody body, final int tag) {
        final Request request = new Request.Builder()
                .url("http://api.shop.example:8080/store/AppServlet")
                .post(body)
                .build();
        LogUtils.v(request.url().toString() + body.toString());
        okHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onResponse(Response response) throws IOException {
                final int responseCode = response.code();
                // Read on the callback thread before the activity check, so the body is consumed
                // even if the result is then dropped.
                final String responseStr = response.body().string();
                // getActivity() is null once the fragment is detached; the reply is then dropped
                // and no hook runs.
                if (BaseFragment.this.getActivity() != null) {
                    BaseFragment.this.getActivity().runOnUiThread(new Runnable() {

                        @Override
                        public void run() {
                            if (200 == responseCode) {
                                loadDataSuccess(responseStr, tag);
                            } else {
                                loadDataFailed(responseStr, tag);
                            }
                            isLoadingData = false;
                        }
                    });
                }

            }

            @Override
            public void onFailure(final Request request, IOException e) {
                // Same detach check for failures: with no activity, netError is skipped.
                Activity activity = BaseFragment.this.getActivity();
                if (activity == null) {
                    return;
                }
                activity.runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        isLoadingData = false;
                        netError(request, tag);
                    }
                });
            }
        });
        isLoadingData = true;
    }

    /**
     * The default hooks only dismiss the dialog; overrides should call super or dismiss it
     * themselves.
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
    public void onStop() {
        super.onStop();
        // Dismisses the waiting dialog when the fragment stops.
        destroyDialog();
    }

    /**
     * Creates the dialog on the first call when an activity is attached, and shows it unless that
     * activity is finishing; later calls reshow it only if it is hidden. Exceptions are printed
     * and ignored.
     */
    public void loading() {
        try {
            if (dialog == null && mActivity != null) {
                dialog = CustomWaitingDialog.createDialog(mActivity);
                dialog.setCanceledOnTouchOutside(false);
                if (!mActivity.isFinishing()) {
                    dialog.show();
                }
                dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {

                    }
                });
            } else {
                if (!dialog.isShowing() && mActivity != null && !mActivity.isFinishing()) {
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

    /**
     * Casts the host; this throws ClassCastException if the host is not a BaseActivity, and
     * returns null once the fragment is detached.
     */
    public BaseActivity getBaseActivity() {
        return (BaseActivity) getActivity();
    }


    /**
     * Launches through the host activity, so the fragment must be attached to a BaseActivity.
     */
    public void startActivity(Class<?> cls) {
        BaseActivity baseActivity = getBaseActivity();
        Intent intent = new Intent(baseActivity, cls);
        baseActivity.startActivity(intent);
    }

    public void popBackStack() {
        // Pops from the fragment manager this fragment belongs to.
        getFragmentManager().popBackStack();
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

    protected void onMobclickAgent(String event) {
        // Uses the current host activity as the event context.
        MobclickAgent.onEvent(this.getActivity(), event);
    }

    protected void showToast(String content) {
        ObnoVanStoreApp.showToast(content);
    }

    protected String getToken() {
        // Empty string, not null, when no user info was loaded.
        return userInfo != null ? userInfo.getToken() : "";
    }
}
