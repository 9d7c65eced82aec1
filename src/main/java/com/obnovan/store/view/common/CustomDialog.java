/*
 * Builds and shows a modal alert whose body comes from a custom layout, filling in an optional
 * title, the message, and the cancel and confirm labels. showWithoutTitle passes an empty title to
 * show, which leaves the title view as the layout defines it. The confirm button dismisses the
 * dialog and then calls the callback's comfirm method, while cancel only dismisses.
 */
package com.obnovan.store.view.common;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.obnovan.store.R;
import com.obnovan.store.listener.DialogCancelConfirmCallback;

public class CustomDialog {

	public static void showWithoutTitle(Activity activity,
			final String mes,final String canceldata,
			final DialogCancelConfirmCallback submitListener) {
		CustomDialog.show(activity, "", mes, canceldata, submitListener);
	}

	public static void show(Activity activity, final String title,
			final String mes,final String canceldata,
			final DialogCancelConfirmCallback submitListener) {
		final AlertDialog alertDialog = new AlertDialog.Builder(activity)
				.create();
		// The dialog is shown first and its window content is replaced afterwards, so the custom
		// layout is placed in the window of the already shown dialog.
		alertDialog.show();

		// 获取window并设置Content View 、标题、内容等
		Window window = alertDialog.getWindow();

		window.setContentView(R.layout.dialog_custom);

		// Only a non-empty title is written and made visible; a null or empty one leaves the title
		// view untouched.
		if (title != null && title.length() > 0) {
			TextView textViewTitle = (TextView) window
					.findViewById(R.id.textViewTitle);
			textViewTitle.setText(title);
			textViewTitle.setVisibility(View.VISIBLE);
		}

		TextView textViewContent = (TextView) window
				.findViewById(R.id.textViewContent);
		textViewContent.setText(mes);

		TextView cancel = (TextView) window.findViewById(R.id.cancel1);
		TextView confirm = (TextView) window.findViewById(R.id.confirm);
		View v = window.findViewById(R.id.line_view);
		
		// An empty cancel label hides both the cancel button and the divider line, leaving only
		// confirm.
		if(!"".equals(canceldata) ){ 
			cancel.setText(canceldata);
		}else{
			cancel.setVisibility(View.GONE);
			v.setVisibility(View.GONE);
		}
		

		cancel.setOnClickListener(new View.OnClickListener() {// 取消
					@Override
					public void onClick(View v) {
						alertDialog.dismiss();

					}
				});
		confirm.setOnClickListener(new View.OnClickListener() {// 确认
					@Override
					public void onClick(View v) {
						// The dialog is dismissed before the callback runs, and a null callback
						// makes confirm behave like cancel.
						alertDialog.dismiss();
						if (submitListener != null) {
							submitListener.comfirm();
						}
					}
				});

	}
}
