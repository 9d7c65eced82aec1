/*
 * Asks a server whether a newer app version exists, then shows an update dialog, a forced-update
 * dialog or a toast. A caller gets an instance from getInstance and starts either
 * checkAutomatically or checkManual. Both set the shared manual flag and call request, which posts
 * a "checkVersion" JSON request. Its success listener passes the result to checkVersion, which
 * reads manual and the ignored-version preference to choose a branch. The dialog methods read
 * titles, button labels and the download URL from the stored versionResultData.
 */
package com.obnovan.store.manager;

import android.text.TextUtils;

import com.obnovan.store.base.BaseActivity;
import com.obnovan.store.base.BaseManager;
import com.obnovan.store.listener.DialogCancelConfirmCallback;
import com.obnovan.store.model.request.Version;
import com.obnovan.store.model.response.VersionResultData;
import com.obnovan.store.net.Json.JsonRequest;
import com.obnovan.store.net.Json.OnJsonListener;
import com.obnovan.store.util.ToastUtil;
import com.obnovan.store.util.Utils;

public class VersionManager extends BaseManager {

    /**
     * Last decoded response; both dialog methods read title, buttons, description and URL from
     * here, so it must be set before they run.
     */
    private VersionResultData versionResultData;
    /**
     * Filled with the local version name before each request, then overwritten with
     * getVersionName() when checkVersion reaches its non-forced update branch.
     */
    public String version;
    BaseActivity activity;
    /**
     * Preference key from which an ignored version name is read during automatic checks.
     */
    public final static String IGNORED_VERSION = "ignored_version";

    /**
     * Builds a fresh instance on every call, so the manual flag and the stored response belong to
     * that instance alone.
     */
    public static VersionManager getInstance(BaseActivity baseActivity) {
        VersionManager versionManager = new VersionManager();
        versionManager.setBaseActivity(baseActivity);
        return versionManager;
    }

    /**
     * True during a user-started check: it turns on the progress dialog, skips the ignored-version
     * preference and forces the new-version dialog.
     */
    boolean manual;

    @Override
    protected void activitySet() {
        activity = baseActivity;
    }


    public void checkAutomatically(final boolean showDialog) {
        manual = false;
        request(showDialog);
    }

    /**
     * Returns manual as it stands when request returns: true, unless a listener callback has
     * already run and reset it.
     */
    public boolean checkManual(final boolean showDialog) {
        manual = true;
        request(showDialog);
        return manual;
    }

    private void request(final boolean showDialog) {

            version = Utils.getInstance().getLocalVersionName();
        Version versionRequest = new Version(getBaseActivity());
        versionRequest.setVersion(version);
        JsonRequest jsonRequest = new JsonRequest();
        jsonRequest.setActivity(baseActivity);
        jsonRequest.setMethod("checkVersion");
        jsonRequest.setRequestObject(versionRequest);
        jsonRequest.setResponseClass(VersionResultData.class);
        // Only user-started checks show a progress dialog.
        if (manual) {
            jsonRequest.setShowProgressDialog();
        }
        jsonRequest.setOnJsonListener(new OnJsonListener() {
            @Override
            public void onJsonSuccessed(Object object) {
                versionResultData = ((VersionResultData) object);
                // checkVersion reads manual, so the flag is reset only after it returns.
                checkVersion(versionResultData.data.result, showDialog);
                manual = false;
            }

            @Override
            public void onJsonFailure(int tag) {
                manual = false;
            }

            @Override
            public void resultnull(String msg, String code) {
                // A code of "0" shows no toast and leaves manual unchanged.
                if (!code.equals("0")) {
                    ToastUtil.showTextToast(activity,msg);
                    manual = false;
                }
            }
        });
        jsonRequest.load();
    }

    private void checkVersion(VersionResultData.Data.VersionResult versionData, boolean showDialog) {
        // Stays at this default if getVersionName throws.
        String localVersionName = "0.0.0";
        String ignoredVersionName = "";
        if (versionData.isUpdate()) {
            if (versionData.isForce()) {
                // A forced update skips the ignored-version comparison and shows its dialog
                // whenever showDialog is true.
                if (showDialog)
                    queryUpdate();
            } else {
                // Automatic checks compare against the stored ignored version, and manual checks
                // compare against getVersionName(). Example: new version "1.2.0" with "1.2.0"
                // stored as ignored shows nothing on an automatic check. A manual check compares
                // "0.0.0" with "1.2.0" and continues.
                if (!manual)
                    ignoredVersionName = sharedPreferences
                            .getString(IGNORED_VERSION, "");
                else
                    ignoredVersionName =
                            getVersionName();
                if (TextUtils.isEmpty(ignoredVersionName)
                        || !ignoredVersionName.equals(versionData
                        .getNewversion())) {
                    try {
                        localVersionName = getVersionName();
                        version = localVersionName;

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Shows the dialog when the local name is empty, differs from the new version,
                    // or the check is manual. Example: local "0.0.0" against new "1.2.0" shows it.
                    if (TextUtils.isEmpty(localVersionName)
                            || localVersionName.length() == 0
                            || !localVersionName
                            .equals(versionData.getNewversion()) || manual) {
                        if (showDialog)
                            onNewVersion(versionData);
                    }
                }
            }
        } else {
            // Only the check the user asked for (Settings) says so.
            if (manual && showDialog) {
                // Only a manual check with showDialog set reports that no update exists.
                ToastUtil.showTextToast(activity, "已经是最新版本");
            }
        }
    }

    /**
     * Returns the fixed string "0.0.0"; checkVersion uses it both as the manual ignored name and
     * as the local name.
     */
    public String getVersionName() {
        return "0.0.0";
    }

    /**
     * 新版本提示
     *
     * @param versionData
     */
    private void onNewVersion(final VersionResultData.Data.VersionResult versionData) {
        // Shows a confirm dialog whose cancel label comes from the response. Cancel does nothing;
        // confirm opens the stored URL in a browser only when it is non-empty.
        if (activity != null) {
            activity.showConfirmDialog(versionResultData.data.result.title, new DialogCancelConfirmCallback() {
                @Override
                public void exit() {
                }

                @Override
                public void comfirm() {
                    if (activity != null) {
                        String url = versionResultData.data.result.getUrl();
                        if (url != null && url.length() > 0) {
                            activity.startBrowser(url);
                        }
                    }
                }
            }, versionResultData.data.result.btnSure, versionResultData.data.result.btnCancel, versionResultData
                    .data.result.getDescription());
        }
    }

    /**
     * Same dialog as onNewVersion, but with an empty cancel label; checkVersion calls it for
     * forced updates.
     */
    private void queryUpdate() {
        if (activity != null) {
            activity.showConfirmDialog(versionResultData.data.result.title, new DialogCancelConfirmCallback() {
                @Override
                public void exit() {
                }

                @Override
                public void comfirm() {
                    if (activity != null) {
                        String url = versionResultData.data.result.getUrl();
                        if (url != null && url.length() > 0) {
                            activity.startBrowser(url);
                        }
                    }
                }
            }, versionResultData.data.result.btnSure, "", versionResultData
                    .data.result.getDescription());
        }
    }

}
