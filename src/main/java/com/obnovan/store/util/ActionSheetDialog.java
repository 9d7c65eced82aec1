/*
 * Shows a menu anchored to the bottom of the screen. It is inflated from a layout, collects its
 * options in a list, and turns them into rows only when show runs. builder must be called first,
 * because it creates the Dialog and finds the content container that setCancelable,
 * setCanceledOnTouchOutside and show all use. Each row is a TextView; every row after the first
 * has a thin divider above it. The fixed cancel view only dismisses the menu.
 */
package com.obnovan.store.util;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obnovan.store.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 底部弹出的选项菜单（仿 iOS ActionSheet）：若干选项加一个“取消”。
 * 用法：new ActionSheetDialog(ctx).builder().setCancelable(..).addSheetItem(..)...show()。
 * 点击任一选项先关闭菜单，再回调该选项的 onClick(which)，which 为选项序号（从 1 开始）。
 */
public class ActionSheetDialog {

	/**
	 * Used to inflate the layout, create the Dialog and build the rows, and to read the screen
	 * density when sizing them.
	 */
	private Context context;
	private Dialog dialog;
	private LinearLayout lLayout_content;
	private List<SheetItem> sheetItemList = new ArrayList<SheetItem>();

	public ActionSheetDialog(Context context) {
		this.context = context;
	}

	public ActionSheetDialog builder() {
		View view = LayoutInflater.from(context).inflate(R.layout.view_action_sheet, null);
		lLayout_content = (LinearLayout) view.findViewById(R.id.lLayout_content);
		view.findViewById(R.id.txt_cancel).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Cancel only dismisses; no item listener is called.
				dialog.dismiss();
			}
		});
		dialog = new Dialog(context, R.style.common_dialog);
		dialog.setContentView(view);
		Window window = dialog.getWindow();
		window.setGravity(Gravity.BOTTOM);
		// Full width and content height, so the sheet spans the bottom edge of the screen.
		window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		return this;
	}

	public ActionSheetDialog setCancelable(boolean cancel) {
		dialog.setCancelable(cancel);
		return this;
	}

	public ActionSheetDialog setCanceledOnTouchOutside(boolean cancel) {
		dialog.setCanceledOnTouchOutside(cancel);
		return this;
	}

	public ActionSheetDialog addSheetItem(String strItem, SheetItemColor color, OnSheetItemClickListener listener) {
		// The order of the calls is the display order. Items added after show do not appear,
		// because rows are built only inside show.
		sheetItemList.add(new SheetItem(strItem, color, listener));
		return this;
	}

	public void show() {
		// Density converts the dp sizes below into pixels.
		float density = context.getResources().getDisplayMetrics().density;
		for (int i = 0; i < sheetItemList.size(); i++) {
			// The index is one-based: the first item added reports 1 and the third reports 3.
			final int index = i + 1;
			final SheetItem item = sheetItemList.get(i);
			if (i > 0) {
				View line = new View(context);
				line.setBackgroundColor(Color.parseColor("#E0E0E0"));
				// The divider height is one density-pixel but at least 1 px: density 0.75 gives 1
				// px and density 3 gives 3 px.
				lLayout_content.addView(line, new LinearLayout.LayoutParams(
						ViewGroup.LayoutParams.MATCH_PARENT, Math.max(1, (int) density)));
			}
			TextView textView = new TextView(context);
			textView.setText(item.name);
			// Grey color1 rows use 14 sp text and every other color uses 17 sp.
			textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, item.color == SheetItemColor.color1 ? 14 : 17);
			textView.setGravity(Gravity.CENTER);
			// The enum's hex string is parsed into the text color.
			textView.setTextColor(Color.parseColor(item.color.getName()));
			textView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The dialog closes before the listener runs, so a listener that opens another
					// dialog does so with this one already gone.
					dialog.dismiss();
					item.itemClickListener.onClick(index);
				}
			});
			// Row height is 48 dp converted by hand: density 2 gives 96 px.
			lLayout_content.addView(textView, new LinearLayout.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT, (int) (48 * density)));
		}
		dialog.show();
	}

	public interface OnSheetItemClickListener {
		void onClick(int which);
	}

	/**
	 * Keeps one option's text, color and listener until show turns it into a row.
	 */
	private static class SheetItem {
		String name;
		OnSheetItemClickListener itemClickListener;
		SheetItemColor color;

		SheetItem(String name, SheetItemColor color, OnSheetItemClickListener itemClickListener) {
			this.name = name;
			this.color = color;
			this.itemClickListener = itemClickListener;
		}
	}

	/** 选项文字颜色：color1 用于标题行（灰），color2 用于普通选项（深色） */
	public enum SheetItemColor {
		color1("#999999"), color2("#333333");

		private String name;

		SheetItemColor(String name) {
			this.name = name;
		}

		public String getName() {
			return name;
		}
	}
}
