/*
 * Hides or shows the soft keyboard for a given view, using the input method service reached
 * through that view's context.
 */
package com.obnovan.store.util;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * 软键盘的显示与隐藏
 */
public class InputMethodTools {

	public static void HideKeyboard(View v) {
		InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		// Hiding works through the view's window token, so the view must be attached to a window.
		imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
	}

	public static void ShowKeyboard(View v) {
		InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		// Focus comes first because the input method shows only for the focused view.
		// SHOW_IMPLICIT leaves the system free to decline.
		v.requestFocus();
		imm.showSoftInput(v, InputMethodManager.SHOW_IMPLICIT);
	}
}
