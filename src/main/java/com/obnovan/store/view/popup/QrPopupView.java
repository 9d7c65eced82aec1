/*
 * Full-screen popup that shows a bitmap and is closed by its button. setimage is static and sets
 * the bitmap on whatever ImageView the static field ewm holds when it is called.
 */
package com.obnovan.store.view.popup;

import android.app.Activity;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.obnovan.store.R;
import com.obnovan.store.base.BasePopupView;

import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

@EViewGroup(R.layout.popup_qr)
public class QrPopupView extends BasePopupView {
    @ViewById
    static ImageView ewm;
    public QrPopupView(Activity activity, AttributeSet attrs) {
        super(activity, attrs);
    }

    public static void setimage(Bitmap bm){
        ewm.setImageBitmap(bm);
    }

    @Click
    void button() {
        dismiss();
    }

    public void show() {
        showFullScreen();
    }
}
