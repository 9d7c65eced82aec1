/*
 * Builds a dialog for entering a coupon code: Builder collects a size and a RedeemedCouponDialog
 * callback, then create() inflates the layout, wires the close and convert buttons and sizes the
 * content area from the given screen pixels. The code field is kept in a static so
 * showInputMethod() can focus it and open the keyboard after a delay. setWidthPixels and
 * setHeightPixels must be called before create(), which is where the sizes are read.
 */
package com.obnovan.store.util;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.obnovan.store.R;
import com.obnovan.store.listener.RedeemedCouponDialog;

/**
 * 兑换券的对话框
 */
public class DialogRedeemedCoupon extends Dialog 
{

	public DialogRedeemedCoupon(Context context) {
		super(context);
	}

	public DialogRedeemedCoupon(Context context, int theme) {
		super(context, theme);
	}

	public static class Builder {

		private Context context;// 上下文
		private int heightPixels = 0;
		private int widthPixels = 0;
		private RedeemedCouponDialog submitListener;// 回调监听器

		public Builder(Context context)
		{
			this.context = context;
		}

		/**
		 * 设置回调
		 * @return
		 */
		public Builder setRedeemedCouponDialog(RedeemedCouponDialog submitListener) {
			this.submitListener = submitListener;
			return this;
		}
		public Builder setHeightPixels(int heightPixels)
		{
			this.heightPixels = heightPixels;

			return this;
		}
		public Builder setWidthPixels(int widthPixels)
		{
			this.widthPixels = widthPixels;

			return this;
		}
		public DialogRedeemedCoupon create() 
		{
			final DialogRedeemedCoupon dialog = new DialogRedeemedCoupon(context,
					R.style.common_dialog);

			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(android.content.Context.LAYOUT_INFLATER_SERVICE);
			View view = inflater.inflate(R.layout.dialog_redeemedcoupon, null);

			couponCodeInput = (EditText)view.findViewById(R.id.changethecontent);

			TextView Redeemedtextview = (TextView) view.findViewById(R.id.btn_convert);

			ImageButton btn_close = (ImageButton) view.findViewById(R.id.btn_close);
			
			btn_close.setOnClickListener(new android.view.View.OnClickListener() 
			{
				
				@Override
				public void onClick(View v)
				{
					InputMethodTools.HideKeyboard(v);
					dialog.dismiss();
				}
			});
			
			Redeemedtextview.setOnClickListener(new android.view.View.OnClickListener() 
			{
				
				@Override
				public void onClick(View v)
				{
					// Without a callback the convert button does nothing: the dialog stays open
					// and the keyboard stays up.
					if (submitListener!=null) 
					{
						// The code is trimmed before it is passed on, so an all-space entry
						// arrives as an empty string.
						submitListener.comfirm(couponCodeInput.getText().toString().trim());
						InputMethodTools.HideKeyboard(v);
						dialog.dismiss();
					}
				}
			});

			
			
			
			
			
			View contentLayout = view.findViewById(R.id.llayout_content);
			android.view.ViewGroup.LayoutParams params = contentLayout
					.getLayoutParams();
			// Sizes default to 0, so without the setters the content area gets height and width 0;
			// with 1920 by 1080 pixels it gets 288 high and 864 wide.
			params.height = (int) (heightPixels * 0.15);
			params.width = (int) (widthPixels * 0.8);
			contentLayout.setLayoutParams(params);

			dialog.setContentView(view);

			return dialog;
		}

	}

	/**
	 * Static, so every instance refers to the field of the most recently created dialog.
	 */
	private static EditText couponCodeInput = null;

	/** 打开软键盘*/
	public void showInputMethod() 
	{
		// This relies on couponCodeInput having been assigned by Builder.create().
		couponCodeInput.setFocusable(true);
		couponCodeInput.setFocusableInTouchMode(true);
		couponCodeInput.requestFocus();
		// The keyboard is shown 300 ms after the focus request, on the calling thread's Looper.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				InputMethodTools.ShowKeyboard(couponCodeInput);

			}
		}, 300);
	}
}
