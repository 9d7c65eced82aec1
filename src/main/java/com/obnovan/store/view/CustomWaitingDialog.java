/*
 * Keeps one shared loading dialog with a frame-animated image and an optional message.
 * startProgressDialog creates it for an activity or reuses the existing one. stopProgressDialog
 * dismisses it and clears the static reference, so the next start builds a fresh dialog.
 */
package com.obnovan.store.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.TextView;

import com.obnovan.store.R;

public class CustomWaitingDialog extends Dialog {

	/**
	 * The instance methods setMessage and onWindowFocusChanged read this shared dialog rather than
	 * this, so they act on whichever dialog was created last.
	 */
	private static CustomWaitingDialog customProgressDialog = null;

	private Context context = null;

	public CustomWaitingDialog(Context context) {
		super(context);
		this.context = context;
	}

	public CustomWaitingDialog(Context context, int theme) {
		super(context, theme);
		this.context = context;
	}

	public static CustomWaitingDialog createDialog(Context context) {
		customProgressDialog = new CustomWaitingDialog(context,
				R.style.CustomProgressDialog);
		customProgressDialog.setContentView(R.layout.dialog_loading);
		// Only outside taps are blocked, and the back key still cancels. A back press dismisses
		// without clearing the shared field, so a later start for the same activity shows this
		// same dialog again.
		customProgressDialog.setCanceledOnTouchOutside(false);
		customProgressDialog.getWindow().getAttributes().gravity = Gravity.CENTER;

		return customProgressDialog;
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		// Starts the loading image's background frame animation on each focus change of the
		// window, and does nothing once stopProgressDialog has cleared the shared dialog.
		if (customProgressDialog == null) {
			return;
		}
		ImageView imageView = (ImageView) customProgressDialog
				.findViewById(R.id.loading_image);
		AnimationDrawable animationDrawable = (AnimationDrawable) imageView
				.getBackground();
		animationDrawable.start();
	}

	/**
	 * 
	 * [Summary] setTitile
	 * 
	 * @param strTitle
	 * @return
	 */
	public CustomWaitingDialog setTitile(String strTitle) {
		return customProgressDialog;
	}

	/**
	 * 
	 * [Summary] setMessage 提示内容
	 * 
	 * @param strMessage
	 * @return
	 */
	public CustomWaitingDialog setMessage(String strMessage) {
		TextView tvMsg = (TextView) customProgressDialog
				.findViewById(R.id.loading_textview);

		if (tvMsg != null) {
			tvMsg.setText(strMessage);
		}

		return customProgressDialog;
	}

	/**
	 * 
	 * [Summary] startProgressDialog 开启加载框
	 * 
	 * @param activity
	 */
	public static void startProgressDialog(Activity activity) {
		// An existing dialog is reused only for the activity it was created with; another
		// activity gets a new one, as the old one's window may be gone.
		if (customProgressDialog == null || customProgressDialog.context != activity) {
			customProgressDialog = createDialog(activity);
		}

		customProgressDialog.show();
	}

	/**
	 * 
	 * [Summary] stopProgressDialog 关闭加载框
	 * 
	 */
	public static void stopProgressDialog() {
		if (customProgressDialog != null) {
			customProgressDialog.dismiss();
			customProgressDialog = null;
		}
	}

}
