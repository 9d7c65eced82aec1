/*
 * Holds the application context once init has run and uses it for device and app queries. It gives
 * a device id cached in memory and backed by a stored UUID, a serial number that falls back to
 * that id, and the installed version. It also checks phone numbers and money formats and whether a
 * package is installed. getInstance returns null until init is called.
 */
package com.obnovan.store.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;

import java.math.BigDecimal;
import java.util.UUID;
import java.util.regex.Pattern;

/**
 * 常用工具，持有应用的 Context（由 ObnoVanStoreApp.onCreate 调 init 设置）。
 */
public class Utils {

    private static Utils instance;

    private final Context context;
    private String deviceId;

    private Utils(Context context) {
        this.context = context;
    }

    public static void init(Context context) {
        // Storing the application context rather than the one passed means an activity handed in
        // is not kept alive by this singleton.
        instance = new Utils(context.getApplicationContext());
    }

    public static Utils getInstance() {
        return instance;
    }

    public Context getContext() {
        return context;
    }

    /**
     * 设备标识：ANDROID_ID；取不到时用首次生成并保存的 UUID
     */
    public String getDeviceId() {
        // Worked out once per instance; later calls return the cached value.
        if (deviceId == null) {
            String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            if (TextUtils.isEmpty(id)) {
                SharedPreferences sp = context.getSharedPreferences("device_info", Context.MODE_PRIVATE);
                id = sp.getString("uuid", null);
                if (id == null) {
                    id = UUID.randomUUID().toString();
                    // commit writes synchronously, so the UUID is stored before it is returned and
                    // later runs read the same value back.
                    sp.edit().putString("uuid", id).commit();
                }
            }
            deviceId = id;
        }
        return deviceId;
    }

    /**
     * 设备序列号；新系统上不再公开（Build.SERIAL 为 "unknown"）时用设备标识
     */
    @SuppressWarnings("deprecation")
    public String getSerialNumber() {
        String serial = Build.SERIAL;
        if (TextUtils.isEmpty(serial) || Build.UNKNOWN.equals(serial)) {
            serial = getDeviceId();
        }
        return serial;
    }

    @SuppressWarnings("deprecation")
    public int getLocalVersionCode() {
        PackageInfo info = getPackageInfo();
        return info != null ? info.versionCode : 0;
    }

    public String getLocalVersionName() {
        PackageInfo info = getPackageInfo();
        return info != null && info.versionName != null ? info.versionName : "";
    }

    /**
     * A failed lookup gives null, which the version getters turn into 0 and an empty name.
     */
    private PackageInfo getPackageInfo() {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 是否是 11 位手机号
     */
    public boolean isMobileNO(String mobiles) {
        // Example: 13000000000 matches, 12000000000 fails on the second digit, and any string
        // without exactly 11 digits fails; a null argument throws.
        return Pattern.matches("^1[3-9]\\d{9}$", mobiles);
    }

    /**
     * 金额保留两位小数，如 "12.5" -> "12.50"
     */
    public String numPointTwo(String num) {
        // Half-up rounding: "2.345" gives "2.35" and "2.344" gives "2.34"; a string that is not a
        // decimal number throws NumberFormatException.
        return new BigDecimal(num).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString();
    }

    /**
     * 手机上是否装了某个应用（微信、支付宝）
     */
    public static boolean checkApkExist(Context context, String packageName) {
        try {
            // The lookup succeeds only for an installed package; absence is signalled by the
            // exception and mapped to false.
            context.getPackageManager().getApplicationInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
