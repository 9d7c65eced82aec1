// Plain stand-in for the Getui push SDK (service not rebuilt): no messages arrive. It keeps what
// the app reads back: a client id made once per install, and whether push is on (on until turned
// off), both stored in the app's own preferences.
package com.igexin.sdk;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public class PushManager {

    private static final String PREFS = "getui_push_standin";
    private static final String KEY_CLIENT_ID = "clientid";
    private static final String KEY_ON = "push_on";

    private static final PushManager INSTANCE = new PushManager();

    private PushManager() {
    }

    public static PushManager getInstance() {
        return INSTANCE;
    }

    public void turnOnPush(Context context) {
        prefs(context).edit().putBoolean(KEY_ON, true).apply();
    }

    public void turnOffPush(Context context) {
        prefs(context).edit().putBoolean(KEY_ON, false).apply();
    }

    public boolean isPushTurnedOn(Context context) {
        return prefs(context).getBoolean(KEY_ON, true);
    }

    /** This install's client id (32 hex digits, as Getui's), the same on every call. */
    public synchronized String getClientid(Context context) {
        SharedPreferences prefs = prefs(context);
        String id = prefs.getString(KEY_CLIENT_ID, null);
        if (id == null) {
            id = UUID.randomUUID().toString().replace("-", "");
            prefs.edit().putString(KEY_CLIENT_ID, id).apply();
        }
        return id;
    }

    private static SharedPreferences prefs(Context context) {
        return context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}
