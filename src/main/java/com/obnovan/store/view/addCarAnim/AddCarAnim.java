/*
 * Plays an add-to-cart effect. A copy of a product image is placed at the image's screen position
 * on a transparent full-window layer added to the activity's decor view, then moved toward a cart
 * view and shrunk over one second. When the animation ends, the copy is hidden and the layer is
 * removed again, so each call adds and later removes its own layer.
 */
package com.obnovan.store.view.addCarAnim;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.BounceInterpolator;
import android.view.animation.LinearInterpolator;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.obnovan.store.util.BaseTools;

public class AddCarAnim {

	
	/**
	 * Flies a copy of iv's image from iv's screen position toward cartView. w and h are doubled, so w=50,
	 * h=50 gives a 100x100 px image.
	 */
	public static void startAddCarAnim(ImageView iv, Activity activity,
			String imageUrl, int w, int h, View cartView) {

		// 获取产品在屏幕上的位置
		int[] start_location = new int[2];// 记录位置坐标
		iv.getLocationOnScreen(start_location);
		// end_location ：抛物线终点坐标，通过v在屏幕上的位置获取
		ImageView imageview = new ImageView(activity);
		imageview.setImageDrawable(iv.getDrawable());
		// These 100x100 params are temporary, because addViewToAnimLayout replaces them with w by
		// h LinearLayout params and margins.
		ViewGroup.LayoutParams mParams = new ViewGroup.LayoutParams(100, 100);// 设置通过Params来设定开始的图标尺寸大小，接下来为通过代码来给imageview
		imageview.setLayoutParams(mParams);
		
		AddCarAnim.setAnim(imageview, start_location, activity, w * 2, h * 2, cartView);
		
	}

	
	/**
	 * 加入购物车动画效果
	 * 
	 * @param v
	 * @param start_location
	 */
	private static void setAnim(View v, int[] start_location,
			Activity activity, int w, int h,final View cartView) {
		// ------动画效果-------
		// 将v加载到原程序的view中
		ViewGroup anim_mask_layout = createAnimLayout(activity);
		anim_mask_layout.addView(v);
		// v is added to the layer first and then given its size and start-position margins. The
		// returned view is v itself.
		View view = addViewToAnimLayout(anim_mask_layout, v, start_location, w,
				h);
		// 获取购物车的位置
		int[] end_location = new int[2];
		cartView.getLocationOnScreen(end_location);

		// 计算动画终点的偏移量
		int endX = end_location[0] - start_location[0]
				+ BaseTools.getWindowsWidth(activity) / 8;
		int endY = end_location[1] - start_location[1]
				+ BaseTools.getWindowsWidth(activity) / 8;

		TranslateAnimation translateAnimationX = new TranslateAnimation(0,
				endX, 0, 0);
		translateAnimationX.setInterpolator(new LinearInterpolator());
		translateAnimationX.setRepeatCount(0);// 设置重复次数
		translateAnimationX.setFillAfter(true);

		TranslateAnimation translateAnimationY = new TranslateAnimation(0, 0,
				0, endY);
		translateAnimationY.setInterpolator(new AccelerateInterpolator());
		translateAnimationY.setRepeatCount(0);// 设置重复次数
		translateAnimationX.setFillAfter(true);

		// Scales to nothing around the pivot (endX, endY), given in pixels from the view's
		// top-left corner, so the shrink closes in on the end point.
		ScaleAnimation scaleAnimation = new ScaleAnimation(1.0f, 0.0f, 1.0f,
				0.0f, endX, endY);
		scaleAnimation.setInterpolator(new BounceInterpolator());
		scaleAnimation.setRepeatCount(0);// 设置重复次数
		scaleAnimation.setFillAfter(true);

		AnimationSet set = new AnimationSet(true);
		set.setFillAfter(false);
		// 动画效果的叠加
		set.addAnimation(translateAnimationY); // 抛物线（加速）
		set.addAnimation(translateAnimationX);
		set.addAnimation(scaleAnimation);// 缩放
		// The set's one-second duration applies to all three animations.
		set.setDuration(1000);
		view.startAnimation(set);
		// The listener is attached after startAnimation, but the animation only begins when the
		// next frame is drawn, so onAnimationStart still fires.
		set.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
				v.setVisibility(View.VISIBLE);
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				// The set does not fill after, so the copy is hidden to keep it from showing again
				// at its start position.
				v.setVisibility(View.GONE);
				// The mask layer leaves the decor view once this frame is drawn.
				anim_mask_layout.post(new Runnable() {
					@Override
					public void run() {
						((ViewGroup) anim_mask_layout.getParent()).removeView(anim_mask_layout);
					}
				});
			}
		});

	}

	private static ViewGroup createAnimLayout(Activity activity) {
		ViewGroup rootView = (ViewGroup) activity.getWindow().getDecorView();
		LinearLayout animLayout = new LinearLayout(activity);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
		animLayout.setLayoutParams(lp);
		animLayout.setId(Integer.MIN_VALUE);
		// The layer is transparent and match-parent, so it covers the whole window without hiding
		// what is beneath it.
		animLayout.setBackgroundResource(android.R.color.transparent);
		rootView.addView(animLayout);
		return animLayout;
	}

	private static View addViewToAnimLayout(ViewGroup vg, View view,
			int[] location, int w, int h) {
		int x = location[0];
		int y = location[1];
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(w, h);
		lp.leftMargin = x;
		lp.topMargin = y;
		view.setLayoutParams(lp);
		return view;
	}
}
