/*
 * Base frame layout that finds its hosting BaseActivity by unwrapping its context and uses it to
 * start activities. It also offers toast, logging and visibility helpers that act on itself or on
 * a given view.
 */
package com.obnovan.store.base;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;

import com.obnovan.store.ObnoVanStoreApp;

import org.androidannotations.annotations.EViewGroup;

@EViewGroup
public class BaseFrameLayout extends FrameLayout {
    /**
     * The context passed to the constructor, possibly a wrapper around the activity.
     */
    protected Context context;

    public BaseFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    /**
     * Returns null when no BaseActivity is found in the wrapper chain, e.g. for an application
     * context.
     */
    protected BaseActivity getBaseActivity() {
        Context c = getContext();
        // A themed or otherwise wrapped context holds the activity as its base.
        while (!(c instanceof BaseActivity) && c instanceof ContextWrapper) {
            c = ((ContextWrapper) c).getBaseContext();
        }
        if(c instanceof BaseActivity){
            return (BaseActivity)c;
        }
        return null;
    }

    /**
     * Depends on getBaseActivity finding an activity, so the layout must sit in a BaseActivity.
     */
    public void startActivity(Class<?> cls) {
        BaseActivity baseActivity = getBaseActivity();
        Intent intent = new Intent(baseActivity, cls);
        baseActivity.startActivity(intent);
    }

    public void showToast(String content) {
        ObnoVanStoreApp.showToast(content);
    }


    /**
     * The no-argument forms change this layout's own visibility.
     */
    public void showView() {
        showView(this);
    }

    public void goneView() {
        goneView(this);
    }

    public void invisibleView() {
        invisibleView(this);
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

    protected void log(String content) {
        Log.v(getClass().getName(), content);
    }

}
