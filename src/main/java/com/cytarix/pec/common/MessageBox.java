/*
 * Wraps AlertDialog.Builder to show a message dialog on the given Context, with an optional title,
 * an optional icon and at most one confirm button labelled with the SURE string.
 */
package com.cytarix.pec.common;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;

import com.cytarix.pec.spread.R;

/**
 * 提示信息框
 */
public class MessageBox {

	public enum MessageBoxButton {
		Button_Confirm
	}

	private final Context mContext;

	public MessageBox(Context context) {
		mContext = context;
	}

	/**
	 * 显示带标题的提示框
	 * 
	 * @param icon 标题图标，null 时不显示
	 * @param listener 点击确定后的操作，null 时只关闭
	 */
	public void ShowMsg(Drawable icon, String title, String msg, MessageBoxButton button,
			DialogInterface.OnClickListener listener) {
		AlertDialog.Builder builder = new AlertDialog.Builder(mContext).setIcon(icon)
				.setTitle(title).setMessage(msg);
		// Button_Confirm is the enum's only value, so the only other input is null, which shows
		// the dialog with no button at all.
		if (button == MessageBoxButton.Button_Confirm) {
			builder.setPositiveButton(R.string.SURE, listener);
		}
		builder.show();
	}

	/**
	 * 显示无标题的提示框
	 */
	public void ShowMsg(Drawable icon, String msg, MessageBoxButton button,
			DialogInterface.OnClickListener listener) {
		ShowMsg(icon, null, msg, button, listener);
	}
}
