package com.cytarix.pec.view.progress;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface.OnCancelListener;
import android.view.Gravity;
import android.widget.TextView;

import com.cytarix.pec.spread.R;

/**
 * 自定义进度对话框
 */
public class CustomProgress extends Dialog {

	public CustomProgress(Context context, int theme) {
		super(context, theme);
	}

	/**
	 * 设置提示信息
	 */
	public void setMessage(String message) {
		TextView txt = (TextView) findViewById(R.id.message);
		txt.setText(message);
	}

	public static CustomProgress createProgress(Context context, String message, boolean cancelable,
			OnCancelListener cancelListener) {
		CustomProgress dialog = new CustomProgress(context, R.style.Custom_Progress);
		dialog.setContentView(R.layout.progress_custom);
		dialog.setMessage(message);
		dialog.setCancelable(cancelable);
		dialog.setOnCancelListener(cancelListener);
		dialog.getWindow().getAttributes().gravity = Gravity.CENTER;
		return dialog;
	}
}
