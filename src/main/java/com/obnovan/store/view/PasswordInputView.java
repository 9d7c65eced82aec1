/*
 * Draws its own boxed field instead of the text. onDraw fills and outlines one rectangle, splits
 * it with five lines, and puts a dot in each box up to the text length, which the length filter
 * caps at six. onMeasure only raises a height that is not exact, so the boxes are at least square.
 */
package com.obnovan.store.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.InputFilter;
import android.text.InputType;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * 六位支付密码输入框：画六个方格，已输入的位数用圆点表示（不显示数字和光标）。
 * 只能输入数字，最多 6 位。
 */
public class PasswordInputView extends EditText {

	private static final int PASSWORD_LENGTH = 6;

	private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint dotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint bgPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF rect = new RectF();

	public PasswordInputView(Context context, AttributeSet attrs) {
		super(context, attrs);
		float density = getResources().getDisplayMetrics().density;
		borderPaint.setStyle(Paint.Style.STROKE);
		// At least one pixel wide, so the border stays visible on low-density screens; density 3
		// gives a 3px line.
		borderPaint.setStrokeWidth(Math.max(1, density));
		borderPaint.setColor(Color.parseColor("#CCCCCC"));
		dotPaint.setColor(Color.parseColor("#333333"));
		bgPaint.setColor(Color.WHITE);
		setFilters(new InputFilter[]{new InputFilter.LengthFilter(PASSWORD_LENGTH)});
		setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
		setCursorVisible(false);
		setLongClickable(false);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// 方格至少是正方形
		int width = getMeasuredWidth();
		// Example: 300px wide with 12px padding on each side gives 46px boxes, so a non-exact
		// height below 46 plus the vertical padding is raised to it.
		int boxSize = (width - getPaddingLeft() - getPaddingRight()) / PASSWORD_LENGTH;
		int height = getMeasuredHeight();
		if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.EXACTLY
				&& height < boxSize + getPaddingTop() + getPaddingBottom()) {
			setMeasuredDimension(width, boxSize + getPaddingTop() + getPaddingBottom());
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float left = getPaddingLeft();
		float top = getPaddingTop();
		float boxWidth = (getWidth() - getPaddingLeft() - getPaddingRight()) / (float) PASSWORD_LENGTH;
		float boxHeight = getHeight() - getPaddingTop() - getPaddingBottom();
		// Insetting the outer rectangle by half the stroke keeps the whole border line inside the
		// view instead of half clipped.
		float half = borderPaint.getStrokeWidth() / 2;

		rect.set(left + half, top + half, left + boxWidth * PASSWORD_LENGTH - half, top + boxHeight - half);
		canvas.drawRect(rect, bgPaint);
		canvas.drawRect(rect, borderPaint);
		for (int i = 1; i < PASSWORD_LENGTH; i++) {
			float x = left + boxWidth * i;
			canvas.drawLine(x, top, x, top + boxHeight, borderPaint);
		}
		// Example: 46px-square boxes give a 5.75px radius.
		float radius = Math.min(boxWidth, boxHeight) / 8;
		int count = length();
		for (int i = 0; i < count; i++) {
			canvas.drawCircle(left + boxWidth * (i + 0.5f), top + boxHeight / 2, radius, dotPaint);
		}
	}
}
