/*
 * Frame layout that shows itself as the content of a PopupWindow, at the bottom, in the center or
 * full screen. Each show builds a new focusable PopupWindow with a transparent background and
 * keeps it for dismiss. The anchor is the container view set by showFullScreenInView or, if none
 * was set, the decor view of the activity this view was created with.
 */
package com.obnovan.store.base;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.PopupWindow;

import com.obnovan.store.ObnoVanStoreApp;
import com.umeng.analytics.MobclickAgent;

public class BasePopupView extends FrameLayout {
    protected Activity activity;
    /**
     * Replaced on every show; dismiss closes only the latest one.
     */
    PopupWindow popupWindow;

    public BasePopupView(Activity activity, AttributeSet attrs) {
        super(activity, attrs);

        this.activity = activity;
    }

    public void dismiss(){
        if(popupWindow != null) {
            popupWindow.dismiss();
        }
    }

    public void showAtBottom() {
        // Full width and content height, at the bottom center.
        showPopupWindow(this, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    public void showAtCenter() {
        // Content size, centered.
        showPopupWindow(this, Gravity.CENTER, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    /**
     * Once set, this stays the anchor for every later show, not just full-screen ones.
     */
    private View containerView;

    /**
     * A null container is ignored and nothing is shown.
     */
    public void showFullScreenInView(View containerView) {
        if (containerView != null) {
            this.containerView = containerView;
            showFullScreen();
        }
    }

    public void showFullScreen() {
        showPopupWindow(this, Gravity.CENTER, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    private void showPopupWindow(BasePopupView basePopupView, int gravity, int width) {
        showPopupWindow(basePopupView, gravity, width, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    private void showPopupWindow(BasePopupView basePopupView, int gravity, int width, int height) {
        popupWindow = new PopupWindow();
        popupWindow.setWidth(width);
        popupWindow.setHeight(height);
        popupWindow.setFocusable(true);
        // A background drawable, here fully transparent, together with focusability lets the popup
        // close on outside taps and Back.
        ColorDrawable dw = new ColorDrawable(0);
        popupWindow.setBackgroundDrawable(dw);
        popupWindow.setContentView(basePopupView);

        if (containerView != null) {
            popupWindow.showAtLocation(containerView, gravity, 0, 0);
        } else {
            // getContext() is the activity passed to the constructor, so the cast holds.
            Activity activity = (Activity) getContext();
            View decorView = activity.getWindow().getDecorView();
            popupWindow.showAtLocation(decorView, gravity, 0, 0);
        }
    }

    public static ObnoVanStoreApp getApp() {
        return ObnoVanStoreApp.getInstance();
    }

    public void onMobclickAgent(String event) {
        MobclickAgent.onEvent(ObnoVanStoreApp.getInstance(), event);
    }

    protected void startActivity(Class<?> cls) {
        Intent goIntent = new Intent(this.getContext(), cls);
        this.getContext().startActivity(goIntent);
    }

    protected void showToast(String content) {
        ObnoVanStoreApp.showToast(content);
    }

    protected void log(String content) {
        Log.v(getClass().getName(), content);
    }
}
