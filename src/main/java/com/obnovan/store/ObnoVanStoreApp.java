/*
 * Holds process-wide state that screens share: a static handle to the single Application object, a
 * stack of live activities, one OkHttp client, the WeChat API handle, and the home-page address
 * together with the location result. Every field stays null, or 0 for the tag, until onCreate has
 * run, so nothing should read them earlier. SelectShipAddressActivity writes a chosen home address
 * and a tag of 5 here, and clears the selection when that address is deleted. finishAll and
 * getTopActivity both read the activity stack.
 */
package com.obnovan.store;

import android.app.Activity;
import android.app.Application;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.obnovan.store.db.model.HomeSaveAddress;
import com.obnovan.store.util.ToastUtil;
import com.obnovan.store.util.Utils;
import com.squareup.okhttp.OkHttpClient;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * 应用入口：保存全局实例、Activity 栈、共用的网络客户端、微信接口和首页地址。
 */
public class ObnoVanStoreApp extends Application {

    /**
     * getInstance returns null until onCreate has assigned this.
     */
    private static ObnoVanStoreApp instance;

    /** 已打开的 Activity（BaseActivity.onCreate 加入，onDestroy 移除） */
    private final List<Activity> activityList = new LinkedList<Activity>();

    private OkHttpClient httpClient;

    private IWXAPI msgApi;

    /** 定位得到的首页地址 */
    private HomeSaveAddress homeSaveAddressLoading;
    /** 用户选择的首页地址，优先于定位地址 */
    private HomeSaveAddress homeSaveAddressSelect;

    /** 定位结果：5 在配送范围内，4 不在配送范围，3 定位失败，其他 未知 */
    private int locationResultsTag;

    public static ObnoVanStoreApp getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // This is assigned before the other setup calls, so getInstance already works for any code
        // that those calls reach.
        instance = this;
        Utils.init(this);

        httpClient = new OkHttpClient();
        // Connect, write and read each time out after 10 seconds, and every request made with
        // getHttpClient shares these limits.
        httpClient.setConnectTimeout(10L, TimeUnit.SECONDS);
        httpClient.setWriteTimeout(10L, TimeUnit.SECONDS);
        httpClient.setReadTimeout(10L, TimeUnit.SECONDS);

        msgApi = WXAPIFactory.createWXAPI(this, null);

        // The global ImageLoader has to be initialised before any adapter calls displayImage,
        // which GoodsSortAdapter does for each row.
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
    }

    public static void showToast(String content) {
        ToastUtil.showTextToast(instance, content);
    }

    public void addActivity(Activity activity) {
        activityList.add(activity);
    }

    public void popActivity(Activity activity) {
        // Removing an activity that is not in the list returns false and leaves the list
        // unchanged.
        activityList.remove(activity);
    }

    /** 最后打开、还未销毁的 Activity，没有时为 null */
    public Activity getTopActivity() {
        // The newest entry is the last one, so with A and then B added and neither popped, this
        // returns B.
        return activityList.isEmpty() ? null : activityList.get(activityList.size() - 1);
    }

    /**
     * 关闭所有 Activity（双击返回退出）
     */
    public void finishAll() {
        // finish 之后 onDestroy 会调 popActivity，所以遍历副本
        for (Activity activity : new ArrayList<Activity>(activityList)) {
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
        // finish only schedules destruction, so the popActivity calls come later. Clearing now
        // empties the list at once, and those later removals then find nothing to remove.
        activityList.clear();
    }

    public OkHttpClient getHttpClient() {
        return httpClient;
    }

    public IWXAPI getMsgApi() {
        return msgApi;
    }

    public HomeSaveAddress getHomeSaveAddressLoading() {
        return homeSaveAddressLoading;
    }

    public void setHomeSaveAddressLoading(HomeSaveAddress homeSaveAddressLoading) {
        this.homeSaveAddressLoading = homeSaveAddressLoading;
    }

    public HomeSaveAddress getHomeSaveAddressSelect() {
        return homeSaveAddressSelect;
    }

    public void setHomeSaveAddressSelect(HomeSaveAddress homeSaveAddressSelect) {
        this.homeSaveAddressSelect = homeSaveAddressSelect;
    }

    public int getLocationResultsTag() {
        return locationResultsTag;
    }

    public void setLocationResultsTag(int locationResultsTag) {
        this.locationResultsTag = locationResultsTag;
    }
}
