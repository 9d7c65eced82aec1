/*
 * Shows a bottom popup with two choices: the Sina choice joins the held result's name, description
 * and link into one text and opens SinaShareActivity with it, while cancel only closes the popup.
 * setObject must be called before the Sina choice is tapped, because textViewSina reads the
 * result's fields. show() places the popup at the bottom.
 */
package com.obnovan.store.view.popup;

import android.app.Activity;
import android.content.Intent;
import android.util.AttributeSet;

import com.obnovan.store.R;
import com.obnovan.store.activity.SinaShareActivity;
import com.obnovan.store.base.BasePopupView;
import com.obnovan.store.model.response.RecommendResponse;

import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EViewGroup;

/**
 * 推荐有奖的分享方式，从底部弹出。
 */
@EViewGroup(R.layout.popup_share)
public class SharePopupView extends BasePopupView {

    /**
     * Null until setObject is called; textViewSina reads it without a check.
     */
    private RecommendResponse.Result result;

    public SharePopupView(Activity activity, AttributeSet attrs) {
        super(activity, attrs);
    }

    /**
     * Holds the share name, description and link that the choices send.
     */
    public void setObject(RecommendResponse.Result result) {
        this.result = result;
    }

    @Click
    void textViewSina() {
        // The same text RecommendActivity composes: name, description and link on three lines.
        String content = result.shareName + "\n" + result.shareDesc + "\n" + result.shareUrl;
        Intent intent = new Intent(activity, SinaShareActivity.class);
        intent.putExtra(SinaShareActivity.CONTENT, content);
        activity.startActivity(intent);
        // The popup closes right after the share screen is started, so going back from that screen
        // does not show it again.
        dismiss();
    }

    @Click
    void textViewCancel() {
        dismiss();
    }

    public void show() {
        showAtBottom();
    }
}
