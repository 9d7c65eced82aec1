/*
 * Builds a payment password dialog: Builder takes an amount, a size and an OkPasswordListener, and
 * create() inflates the layout, shows the amount, sizes the input area and watches the
 * PasswordInputView. When the trimmed entry reaches six characters and a listener is set, the
 * entry is handed to okpasswordYEPay, the dialog is dismissed and the field cleared. The close
 * button hides the keyboard and dismisses without any callback.
 */
package com.obnovan.store.util;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.obnovan.store.R;
import com.obnovan.store.view.PasswordInputView;

/**
 * 输入支付密码的对话框
 */
public class InputPasswardDialog extends Dialog 
{
	
	public InputPasswardDialog(Context context) {
		super(context);
	}

	public InputPasswardDialog(Context context, int theme) {
		super(context, theme);
	}

	public static class Builder 
	{

		private Context context;// 上下文
		private int heightPixels = 0;
		private int widthPixels = 0;
		private String moneyamounts = "";// 支付金额
		private OkPasswordListener okPasswordListener;// 密码输入完成的回调接口对象
		
		private TextView balancepaid = null;
		
		public Builder(Context context)
		{
			this.context = context;
		}
		
		/**
		 * 设置密码输入完成的回调接口对象
		 * @param okpasswordLis
		 * @return
		 */
		public Builder setokPasswordListener(OkPasswordListener okpasswordLis) 
		{
			this.okPasswordListener = okpasswordLis;
			return this;
		}

		/**
		 * 设置金额
		 * @param moneyamounts
		 * @return
		 */
		public Builder setMoneyAmounts(String moneyamounts) 
		{
			this.moneyamounts = moneyamounts;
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
		public InputPasswardDialog create()
		{
			final InputPasswardDialog dialog = new InputPasswardDialog(context,
					R.style.common_dialog);// 创建对话框
			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(android.content.Context.LAYOUT_INFLATER_SERVICE);
			View view = inflater.inflate(
					R.layout.dialog_input_password_edittext, null);
				
			ImageView close = ((ImageView)view.findViewById(R.id.close));
			close.setOnClickListener(new android.view.View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					InputMethodTools.HideKeyboard(v);
					dialog.dismiss();
				}
			});
			// The dialog keeps its own field for showInputMethod() and hideInputMethod().
			final PasswordInputView playpassword = dialog.playpassword = ((PasswordInputView)view.findViewById(R.id.playpassword));
			
			balancepaid = (TextView) view.findViewById(R.id.balancepaid);
			// An empty or null amount leaves the layout's own text in balancepaid; otherwise it is
			// prefixed with ￥, so "12.50" shows as ￥12.50.
			if (!TextUtils.isEmpty(moneyamounts)) 
			{
				balancepaid.setText("￥"+moneyamounts);
			}
			
			
			
			playpassword.setOnKeyListener(new View.OnKeyListener() 
			{
				
				@Override
				public boolean onKey(View v, int keyCode, KeyEvent event) 
				{
					switch (event.getAction()) 
					{
						// 抬起
						case KeyEvent.ACTION_UP:
							// On each key release focus returns to the field and the cursor moves
							// to the end of the entry.
							playpassword.requestFocus();
							playpassword.setSelection(playpassword.length());
							break;
	
						default:
							break;
					}
					
					// Returning false leaves the key to the view's normal handling.
					return false;
				}
			});

			
			playpassword.addTextChangedListener(new TextWatcher() {
				
				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count)
				{
				
				}
				
				@Override
				public void beforeTextChanged(CharSequence s, int start, int count, int after)
				{
				
				}
				
				@Override
				public void afterTextChanged(Editable s) 
				{
					// 输满6位后回调并关闭对话框
					if (playpassword.getText().toString().trim().length()==6)
					{
						// Only an exact trimmed length of six fires; without a listener the entry
						// stays and the dialog remains open.
						if (okPasswordListener!=null) 
						{
							okPasswordListener.okpasswordYEPay(playpassword.getText().toString().trim());
							dialog.dismiss();
							// Clearing after dismiss runs afterTextChanged again with an empty
							// entry, which does not match six and so fires nothing.
							playpassword.getText().clear();
						}
					}
					
				}
			});
			
			dialog.setContentView(view);
			View ll_inputPwd = view.findViewById(R.id.ll_inputPwd);
			android.view.ViewGroup.LayoutParams params = ll_inputPwd
					.getLayoutParams();
			// With 1920 by 1080 pixels the input area becomes 576 high and 864 wide; sizes left at
			// 0 give 0.
			params.height = (int) (heightPixels * 0.3);
			params.width = (int) (widthPixels * 0.8);
			ll_inputPwd.setLayoutParams(params);

			return dialog;
		}
	
	}
	
	
	/** 密码输入完成的回调接口 */
	public interface OkPasswordListener
	{
		/**
		 * 输入6位密码完成的回调方法
		 */
		public void okpasswordYEPay(String str);

	}
	
	
	/**
	 * Null on a dialog made through a constructor rather than create().
	 */
	private PasswordInputView playpassword = null;
	/** 打开软键盘*/
	public void showInputMethod()
	{
		playpassword.setFocusable(true);
		playpassword.setFocusableInTouchMode(true);
		playpassword.requestFocus();
		// The keyboard request runs 300 ms after the focus request, on the calling thread's
		// Looper.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				InputMethodTools.ShowKeyboard(playpassword);

			}
		}, 300);
	}
	
	public void hideInputMethod()
	{
		// Unlike showInputMethod(), the keyboard is hidden at once, without a delay.
		playpassword.setFocusable(true);
		playpassword.setFocusableInTouchMode(true);
		playpassword.requestFocus();
		InputMethodTools.HideKeyboard(playpassword);
	}
	

	
	
}
