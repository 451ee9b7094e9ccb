/*
 * A list for use inside a ScrollView: setMaxHeight caps its measured height, and
 * setParentScrollView lets it keep touch gestures for its own scrolling while a finger is down.
 */
package com.cytarix.pec.common;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ListView;
import android.widget.ScrollView;

/**
 * 放在ScrollView中的列表：高度不超过最大值，触摸列表时由列表自己滚动
 */
public class MyListView extends ListView {
	private ScrollView parentScrollView;
	/**
	 * -1, or any value of 0 or below, leaves the parent's height spec as it is.
	 */
	private int maxHeight = -1;

	public MyListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setParentScrollView(ScrollView parentScrollView) {
		this.parentScrollView = parentScrollView;
	}

	public void setMaxHeight(int maxHeight) {
		this.maxHeight = maxHeight;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (parentScrollView != null) {
			int action = ev.getAction();
			// 按下时不让外层ScrollView拦截，抬起后交还
			parentScrollView.requestDisallowInterceptTouchEvent(action != MotionEvent.ACTION_UP
					&& action != MotionEvent.ACTION_CANCEL);
		}
		// Whether the list itself intercepts is still decided by ListView as usual.
		return super.onInterceptTouchEvent(ev);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		if (maxHeight > 0) {
			heightMeasureSpec = MeasureSpec.makeMeasureSpec(maxHeight, MeasureSpec.AT_MOST);
		}
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}
}
