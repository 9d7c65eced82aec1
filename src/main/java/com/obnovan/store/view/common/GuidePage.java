/*
 * One page of a four-step guide shown inside a GuidePopupView. setIndex loads the picture, caption
 * and pin images for that step, and only the last step shows the button that dismisses the popup.
 * The popup must be set with setGuidePopupView before that button is clicked.
 */
package com.obnovan.store.view.common;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.obnovan.store.ObnoVanStoreApp;
import com.obnovan.store.R;
import com.obnovan.store.base.BaseFrameLayout;
import com.obnovan.store.view.popup.GuidePopupView;
import com.squareup.picasso.Picasso;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

/**
* @Title: GuidePage.java 
* @Package com.obnovan.store.view.common 
*/
@EViewGroup(R.layout.view_guide_page)
public class GuidePage extends BaseFrameLayout {
	@ViewById
	ImageView imageViewPin;
	
	@ViewById
	ImageView imageView;
	
	@ViewById
	ImageView imageViewText;

	@ViewById
	ImageView imageViewButton;
	
	GuidePopupView guidePopupView;
	
	public GuidePage(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	@AfterViews
	void init() {
	}

	@Click
	void imageViewButton() {
		// The field is null unless setGuidePopupView was called first.
		guidePopupView.dismiss();
	}
	
	public void setGuidePopupView(GuidePopupView guidePopupView) {
		this.guidePopupView = guidePopupView;
	}

	/**
	 * Index must be 0 to 3, matching the four entries of each table; any other value throws
	 * ArrayIndexOutOfBoundsException at the first lookup, before any image is loaded.
	 */
	public void setIndex(int index) {
		int drawableList[] = {
			R.drawable.guide_pic_01,
			R.drawable.guide_pic_02,
			R.drawable.guide_pic_03,
			R.drawable.guide_pic_04,
		};
		Picasso.with(getContext())
		.load(drawableList[index])
		.into(imageView);
		
		int textList[] = {
			R.drawable.guide_text_01,
			R.drawable.guide_text_02,
			R.drawable.guide_text_03,
			R.drawable.guide_text_04,
		};
		Picasso.with(ObnoVanStoreApp.getInstance())
		.load(textList[index])
		.into(imageViewText);
		
		int pinList[] = {
			R.drawable.guide_pin01,
			R.drawable.guide_pin02,
			R.drawable.guide_pin03,
			R.drawable.guide_pin04,
		};
		Picasso.with(ObnoVanStoreApp.getInstance())
		.load(pinList[index])
		.into(imageViewPin);
		
		// Index 3 is the last page, so only it shows the dismiss button; the other pages make the
		// button invisible rather than gone, so it still takes up its space.
		if (3 == index) {
			showView(imageViewButton);
		} else {
			invisibleView(imageViewButton);
		}
	}
	
}
