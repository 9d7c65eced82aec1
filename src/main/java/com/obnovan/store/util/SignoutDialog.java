/*
 * Shows a confirm and cancel AlertDialog with a custom layout and keeps it in a static field, so
 * closeDialog() and setback() act on the last one shown and need showsignout() to have run first.
 * Empty or null texts leave the layout's defaults.
 */
package com.obnovan.store.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.obnovan.store.R;
import com.obnovan.store.listener.DialogCancelConfirmCallback;

/**
 *
 * 退出登陆的AlertDialog
 *
 */
@SuppressWarnings("deprecation")
public class SignoutDialog {
	static AlertDialog alertDialog;

	@SuppressWarnings("deprecation")
	public static void showsignout(Activity activity,  String content,
								   String affirm, String cancel, DialogCancelConfirmCallback submitListener ) {
		alertDialog = new AlertDialog.Builder(activity).create();
		alertDialog.show();

		Window window = alertDialog.getWindow();
		window.setContentView(R.layout.dialog_signout);

		TextView dialog_context =  (TextView)window.findViewById(R.id.dialog_context);
		TextView mcancel = (TextView) window.findViewById(R.id.cancel);
		TextView confirm = (TextView) window.findViewById(R.id.confirm);

		View line = window.findViewById(R.id.line);

		if (!(content==null || content.equals(""))) {
			dialog_context.setText(content);
		}
		if (!(affirm == null||affirm.equals(""))) {
			confirm.setText(affirm);
		}
		// Without a cancel label the dialog can't be cancelled by back or an outside touch, and
		// the cancel button and its divider are hidden.
		if (cancel == null || cancel.equals("")) {
			alertDialog.setCancelable(false);
			line.setVisibility(View.GONE);
			mcancel.setVisibility(View.GONE);
			mcancel.setOnClickListener(null);
		}else
			mcancel.setText(cancel);

		mcancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				alertDialog.dismiss();
				if (submitListener!=null) {
					submitListener.exit();
				}
			}
		});

		confirm.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Confirm dismisses only when a cancel label was given; with no cancel button the
				// dialog stays up until closeDialog() closes it.
				if (cancel != null&&!cancel.equals("")) {
					alertDialog.dismiss();
				}
				if (submitListener!=null) {
					submitListener.comfirm();
				}
			}
		});
	}

	public static void closeDialog(){
		alertDialog.dismiss();
	}

	public static void setback(boolean b){
		alertDialog.setCancelable(b);
	}
}
