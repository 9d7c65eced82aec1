/*
 * Generated subclass of BaseManager: each getInstance_ call returns a new instance, rebind
 * replaces the stored context, and showToast is posted to a main-looper handler so it works from
 * any thread.
 */
package com.obnovan.store.base;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public final class BaseManager_
        extends BaseManager {
    private Context context_;
    private Handler handler_ = new Handler(Looper.getMainLooper());

    private BaseManager_(Context context) {
        context_ = context;
        init_();
    }

    public static BaseManager_ getInstance_(Context context) {
        return new BaseManager_(context);
    }

    private void init_() {
    }

    public void rebind(Context context) {
        context_ = context;
        init_();
    }

    @Override
    public void showToast(final String content) {
        handler_.post(new Runnable() {
            @Override
            public void run() {
                BaseManager_.super.showToast(content);
            }
        });
    }
}
