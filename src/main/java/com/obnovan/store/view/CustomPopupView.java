/*
 * Shows a list of city strings in a PopupWindow, either dropped below an anchor view or slid up
 * from the bottom, and reports the chosen city to a PopCloseListener. A tap on a row only records
 * the city. The confirm button passes it on through onCityConfirmed and hides the window, and
 * every dismissal reaches closePop through the dismiss listener. The window is built in the
 * constructor, so a listener must be set with setMpCloseListener before any confirm or dismissal,
 * or those calls hit a null listener.
 */
package com.obnovan.store.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;

import com.obnovan.store.R;
import com.obnovan.store.adapter.SelectCityAdapter;

import java.util.List;

/**
 * PopupWindow view 弹出窗
 */
public class CustomPopupView implements OnClickListener {
	private Context context;
	/**
	 * Empty until a row is tapped, and kept across shows, so reopening the popup and confirming
	 * reuses the last pick.
	 */
	private String selectCity = "";
	private PopCloseListener mpCloseListener;
	private LayoutInflater mInflater;
	private List<String> datas;
	private View popupView;
	private PopupWindow popupWindow;
	Button btn_cancel, btn_confirm;
	NoScrollListView listView;

	public CustomPopupView(Context context, List<String> datas) {
		mInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.datas = datas;
		this.context = context;
		// The two listener fields get their values from their initializers before this constructor
		// body runs, so initPopupWindow can register them even though they are declared further
		// down.
		initPopupWindow();
	}

	public void setMpCloseListener(PopCloseListener mpCloseListener) {
		this.mpCloseListener = mpCloseListener;
	}

	private void initPopupWindow() {
		popupView = mInflater.inflate(R.layout.popup_view, null);
		initView(popupView);
		// 创建PopupWindow对象，其中：
		// 第一个参数是用于PopupWindow中的View，第二个参数是PopupWindow的宽度，
		// 第三个参数是PopupWindow的高度
		popupWindow = new PopupWindow(popupView,
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		// 设置PopupWindow外部区域是否可触摸
		popupWindow.setOutsideTouchable(true); // 设置PopupWindow外部区域是否可触摸
		popupWindow.setFocusable(true); // 设置PopupWindow可获得焦点
		// A background drawable is set so that, with outside touch and focus on, a tap outside the
		// window dismisses it.
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		// 解决弹出键盘挡住pop界面
		popupWindow
				.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		popupWindow.setOnDismissListener(dismissListener);
	}

	@SuppressLint("WrongViewCast")
	private void initView(View view) {
		btn_cancel = (Button) view.findViewById(R.id.btn_cancel);
		btn_confirm = (Button) view.findViewById(R.id.btn_confirm);
		btn_confirm.setOnClickListener(this);
		btn_cancel.setOnClickListener(this);
		listView = (NoScrollListView) view.findViewById(R.id.nslv_select_city);
		listView.setOnItemClickListener(itemClickListener);
		SelectCityAdapter adapter = new SelectCityAdapter(context, datas);
		listView.setAdapter(adapter);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_confirm:
			// Once a city is picked, onCityConfirmed runs before the popup hides, so closePop always
			// follows onCityConfirmed.
			if(!TextUtils.isEmpty(selectCity)){
				mpCloseListener.onCityConfirmed(selectCity);
				hidePopupWindow();
			}
			break;
		case R.id.btn_cancel:
			hidePopupWindow();
			break;
		default:
			break;
		}
	}

	/**
	 * @param type 显示的类型
	 * @param parent 依赖view
	 */
	public void showPopupWindow(int type, View parent) {
		// A call while the popup is already showing is ignored, and a type other than 0 or 1 shows
		// nothing but still calls update().
		if (!popupWindow.isShowing()) {
			// 根据type选择显示方式：0为下拉，1为底部弹出
			switch (type) {
			case 0:
				popupWindow.setAnimationStyle(R.style.popWindow_anim_style);
				popupWindow.showAsDropDown(parent);
				break;
			case 1:
				popupWindow.setAnimationStyle(R.style.DialogAnimation);
				popupWindow.showAtLocation(parent, Gravity.BOTTOM, 0, 0);
				break;

			default:
				break;
			}

			popupWindow.update();
		}
	}

	/**
	 * 隐藏弹出窗
	 */
	public void hidePopupWindow() {
		if (null != popupWindow && popupWindow.isShowing()) {
			popupWindow.dismiss();
		}
	}

	public interface PopCloseListener {
		/**
		 * 关闭弹出窗时的回调接口
		 */
		void closePop();

		/**
		 * 点确定时回调选中的城市
		 */
		void onCityConfirmed(String city);
	}

	private OnDismissListener dismissListener = new OnDismissListener() {

		@Override
		public void onDismiss() {
			mpCloseListener.closePop();
		}
	};

	private OnItemClickListener itemClickListener = new OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// position indexes datas directly, the same list the adapter displays.
			selectCity = datas.get(position);
		}
	};

}
