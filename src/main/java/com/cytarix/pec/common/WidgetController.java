/*
 * Reads a View's natural size by measuring it with no constraints, and positions a View by setting
 * its left and top margins.
 */
package com.cytarix.pec.common;

import android.view.View;
import android.view.View.MeasureSpec;
import android.view.ViewGroup;

/**
 * 控件尺寸与位置
 */
public class WidgetController {

	/**
	 * 控件的宽度（未布局时先测量）
	 */
	public int getWidth(View view) {
		measure(view);
		return view.getMeasuredWidth();
	}

	/**
	 * 控件的高度（未布局时先测量）
	 */
	public int getHeight(View view) {
		measure(view);
		return view.getMeasuredHeight();
	}

	/**
	 * 把控件放在父布局中的 (x, y) 处
	 */
	public void setLayout(View view, int x, int y) {
		// Works only when the View's layout params are MarginLayoutParams; any other type throws
		// ClassCastException.
		ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
		params.leftMargin = x;
		params.topMargin = y;
		view.setLayoutParams(params);
	}

	private void measure(View view) {
		int spec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
		view.measure(spec, spec);
	}
}
