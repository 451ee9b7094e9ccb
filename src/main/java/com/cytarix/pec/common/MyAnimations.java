/*
 * Animates a group's children as a menu opening and closing. Type 1 slides each child vertically
 * and any other type fades it, and each pass also sets every child's visibility and clickability.
 * initOffset should run first, or slides use 48 unscaled pixels.
 */
package com.cytarix.pec.common;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.view.animation.TranslateAnimation;

/**
 * 地图菜单按钮的展开与收起动画：按钮从菜单开关处滑出、滑回，文字淡入、淡出
 */
public class MyAnimations {

	/** 按钮滑动的间距（像素），由 initOffset 按屏幕密度算出 */
	private static int offset = 48;

	public static void initOffset(Context context) {
		// On a density-2.0 screen this gives 48 × 2.0 = 96 pixels; the cast drops any fraction.
		offset = (int) (48 * context.getResources().getDisplayMetrics().density);
	}

	/**
	 * 展开
	 * 
	 * @param type 1:按钮 2:文字
	 */
	public static void startAnimationsIn(ViewGroup viewgroup, int durationMillis, int type) {
		for (int i = 0; i < viewgroup.getChildCount(); i++) {
			View child = viewgroup.getChildAt(i);
			child.setVisibility(View.VISIBLE);
			child.setClickable(true);
			// Child i starts offset × (i + 1) below its place, so with an offset of 96 the third
			// child (i = 2) travels up 288 pixels.
			Animation animation = type == 1 ? new TranslateAnimation(0, 0, offset * (i + 1), 0)
					: new AlphaAnimation(0, 1);
			animation.setDuration(durationMillis);
			// Each later child starts a tenth of the duration after the one before it: at 300 ms,
			// child 2 waits 2 × 300 / 10 = 60 ms.
			animation.setStartOffset(i * durationMillis / 10);
			child.startAnimation(animation);
		}
	}

	/**
	 * 收起
	 * 
	 * @param type 1:按钮 2:文字
	 */
	public static void startAnimationsOut(ViewGroup viewgroup, int durationMillis, int type) {
		for (int i = 0; i < viewgroup.getChildCount(); i++) {
			final View child = viewgroup.getChildAt(i);
			Animation animation = type == 1 ? new TranslateAnimation(0, 0, 0, offset * (i + 1))
					: new AlphaAnimation(1, 0);
			animation.setDuration(durationMillis);
			child.setClickable(false);
			child.startAnimation(animation);
			child.setVisibility(View.INVISIBLE);
		}
	}

	public static Animation getRotateAnimation(float fromDegrees, float toDegrees, int durationMillis) {
		RotateAnimation rotate = new RotateAnimation(fromDegrees, toDegrees,
				Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		rotate.setDuration(durationMillis);
		rotate.setFillAfter(true);
		return rotate;
	}
}
