/*
 * Draws a grey rule under each line of text before the normal EditText drawing, so the text is
 * painted over the rules.
 */
package com.ixviren.suchedulemanage.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * 日程内容输入框，每行文字下面画一条横线
 */
public class lineEditText extends EditText {

	private Paint mPaint;

	public lineEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
		mPaint = new Paint();
		mPaint.setStyle(Paint.Style.STROKE);
		mPaint.setColor(Color.GRAY);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int left = getPaddingLeft();
		int right = getWidth() - getPaddingRight();
		for (int i = 0; i < getLineCount(); i++) {
			// getLineBounds returns the line's baseline, so the rule sits one pixel below it; only
			// lines that exist get a rule.
			int y = getLineBounds(i, null) + 1;
			canvas.drawLine(left, y, right, y, mPaint);
		}
		super.onDraw(canvas);
	}
}
