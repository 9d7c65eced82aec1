/*
 * Each getInstance call returns a new manager bound to the given activity. Each payWithAliPay call
 * starts its own thread, turns the raw string into a PayResult there, and posts delivery through
 * the activity's runOnUiThread.
 */
package com.obnovan.store.manager;

import android.app.Activity;

import com.alipay.sdk.app.PayTask;
import com.obnovan.store.manager.bean.PayResult;

/**
 * 支付宝支付：PayTask.pay 会阻塞，放在工作线程里调用，结果回到界面线程交给监听者。
 */
public class PaymentManager {

	private final Activity activity;

	private PaymentManager(Activity activity) {
		this.activity = activity;
	}

	public static PaymentManager getInstance(Activity activity) {
		return new PaymentManager(activity);
	}

	/**
	 * @param orderInfo 服务器签好名的订单串
	 */
	public void payWithAliPay(final String orderInfo, final OnAliPayCompleteListener listener) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				String rawResult = new PayTask(activity).pay(orderInfo, true);
				final PayResult payResult = new PayResult(rawResult);
				// The listener therefore always runs on the UI thread and may update views
				// directly.
				activity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						listener.OnAliPayComplete(payResult);
					}
				});
			}
		}).start();
	}

	public interface OnAliPayCompleteListener {
		void OnAliPayComplete(PayResult payResult);
	}
}
