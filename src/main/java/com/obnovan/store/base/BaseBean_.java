/*
 * Generated subclass of BaseBean: getInstance_ builds a new instance on every call, rebind swaps
 * the stored context, and showToast is posted to a main-looper handler so it can be called from
 * any thread.
 */
package com.obnovan.store.base;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public final class BaseBean_
        extends BaseBean {
    private Context context_;
    private Handler handler_ = new Handler(Looper.getMainLooper());

    private BaseBean_(Context context) {
        context_ = context;
        init_();
    }

    public static BaseBean_ getInstance_(Context context) {
        return new BaseBean_(context);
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
                BaseBean_.super.showToast(content);
            }
        });
    }
}
