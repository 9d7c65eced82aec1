/*
 * Builds a custom alert dialog from the dialog_signout1 layout, fills in its title, message and
 * button labels, and sends button taps to a DialogCancelConfirmCallback. Only the most recent
 * dialog is kept, in one static field that closeDialog and setback act on, so those two affect
 * only the last dialog shown and throw NullPointerException if showsignout has never run.
 */
package com.obnovan.store.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.obnovan.store.R;
import com.obnovan.store.listener.DialogCancelConfirmCallback;

public class VersionDialog {

	/**
	 * Replaced on every showsignout call, so an earlier dialog still on screen can no longer be
	 * reached through closeDialog or setback.
	 */
	static AlertDialog alertDialog;
	
	/**
	 * 可以自定义dialog的一些东西=====内置dialog_signout1.xml文件
	 * @param stitle title主题
	 * @param activity
	 * @param content  "提示内容"
	 * @param affirm   "确定"
	 * @param cancel   "取消"
	 */
	public static void showsignout(String stitle,Activity activity, String content,String affirm,String cancel,final DialogCancelConfirmCallback submitListener) {
		// 创建alertDialog,通过alertDialog.getWindow()拿到window.自定义内容
		alertDialog=new AlertDialog.Builder(activity).create();
		// show() comes first so that the layout set on the window below replaces the dialog's own
		// content rather than being replaced by it.
		alertDialog.show();
		final Window window = alertDialog.getWindow();

		// 自定义布局
		window.setContentView(R.layout.dialog_signout1);
		TextView dialog_context = (TextView) window
				.findViewById(R.id.dialog_context);
		TextView mcancel = (TextView) window.findViewById(R.id.cancel);
		TextView confirm = (TextView) window.findViewById(R.id.confirm);
		TextView title = (TextView) window.findViewById(R.id.title_sj);
		View line = window.findViewById(R.id.line);
		if (!"".equals(stitle) && stitle !=null) {
			title.setVisibility(View.VISIBLE);
			title.setText(stitle);
		}else{
			title.setVisibility(View.GONE);
		}
	
		// A null or empty content, affirm or cancel keeps the text already in the layout.
		if (content != null && !content.equals("")) {
			dialog_context.setText(content);
		}
		if (affirm != null && !affirm.equals("")) {
			confirm.setText(affirm);
		}
		if (cancel != null && !cancel.equals("")) {
			mcancel.setText(cancel);
		}else{
			//只有一个按钮的情况
			//不能点击dialog外部区域,隐藏cancel
			alertDialog.setCancelable(false);
			line.setVisibility(View.GONE);
			mcancel.setVisibility(View.GONE);
			mcancel.setOnClickListener(null);
		}
		
		// 取消按钮
		mcancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				alertDialog.dismiss();
				if (submitListener != null) {
					submitListener.exit();
				}
			}
		});
		// 确定按钮
		confirm.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// In single-button mode confirm leaves the dialog open, and the caller must close
				// it with closeDialog, for example from the comfirm callback.
				if (cancel != null && !cancel.equals("")) {
					alertDialog.dismiss();
				}
				if (submitListener != null) {
					submitListener.comfirm();
				}
			}
		});
	}
	
	/**
	 * 关闭dialog
	 */
	public static void closeDialog(){
		alertDialog.dismiss();
	}
	
	/**
	 * 设置回退按钮dismiss
	 */
	public static void setback(boolean bl){
		alertDialog.setCancelable(bl);
	}
	

}
