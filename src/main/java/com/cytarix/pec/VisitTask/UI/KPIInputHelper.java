package com.cytarix.pec.VisitTask.UI;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.cytarix.pec.common.ShowPicture;
import com.cytarix.pec.common.TaskCameraActivity;
import com.cytarix.pec.entity.KPIEntity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 指标录入控件：有选项值（a|b）的指标用下拉框，其余用输入框；录入值按指标的最小、最大值检查
 */
class KPIInputHelper {
	/** 图片类指标（照片、签名）的值类型，值为图片文件名 */
	static final String PICTURE_VALUE_TYPE = "4";

	/**
	 * 指标的录入控件，显示已保存的值
	 */
	static View createInput(Context context, KPIEntity kpi, String value) {
		if (!TextUtils.isEmpty(kpi.getM_optionValue())) {
			List<String> items = new ArrayList<String>();
			items.add("");
			items.addAll(Arrays.asList(kpi.getM_optionValue().split("\\|")));
			Spinner spinner = new Spinner(context);
			ArrayAdapter<String> adapter = new ArrayAdapter<String>(context,
					android.R.layout.simple_spinner_item, items);
			adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			spinner.setAdapter(adapter);
			spinner.setSelection(Math.max(0, items.indexOf(value)));
			return spinner;
		}
		EditText edit = new EditText(context);
		if (!TextUtils.isEmpty(kpi.getM_minValue()) || !TextUtils.isEmpty(kpi.getM_maxValue())) {
			edit.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL
					| InputType.TYPE_NUMBER_FLAG_SIGNED);
		}
		edit.setText(value == null ? "" : value);
		return edit;
	}

	/**
	 * 图片类指标：查看已有照片（ShowPicture，值为逗号分隔的文件名）
	 */
	static Button pictureButton(final Context context, final KPIEntity kpi, final String photoName) {
		Button button = new Button(context);
		button.setText("查看照片");
		button.setEnabled(!TextUtils.isEmpty(photoName));
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, ShowPicture.class);
				intent.putExtra("photoName", photoName);
				intent.putExtra("photoType", kpi.getM_kpiName());
				context.startActivity(intent);
			}
		});
		return button;
	}

	/**
	 * 图片类指标的录入控件：查看照片和拍照（TaskCameraActivity，以 requestCode 返回）；值记在控件的 tag 中
	 */
	static LinearLayout pictureInput(final Activity activity, KPIEntity kpi, String photoName, final int requestCode) {
		LinearLayout input = new LinearLayout(activity);
		input.setTag(photoName == null ? "" : photoName);
		input.addView(pictureButton(activity, kpi, (String) input.getTag()));
		Button take = new Button(activity);
		take.setText("拍照");
		take.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				activity.startActivityForResult(new Intent(activity, TaskCameraActivity.class), requestCode);
			}
		});
		input.addView(take);
		return input;
	}

	/**
	 * 拍照返回的文件名加入图片类指标的值（逗号分隔），查看照片随之显示
	 */
	static void addPhoto(View input, KPIEntity kpi, String photoName) {
		String value = (String) input.getTag();
		value = TextUtils.isEmpty(value) ? photoName : value + "," + photoName;
		input.setTag(value);
		((LinearLayout) input).removeViewAt(0);
		((LinearLayout) input).addView(pictureButton(input.getContext(), kpi, value), 0);
	}

	/**
	 * 录入控件中的值
	 */
	static String getValue(View input) {
		if (input instanceof LinearLayout) {
			return (String) input.getTag();
		}
		if (input instanceof Spinner) {
			return String.valueOf(((Spinner) input).getSelectedItem());
		}
		return ((TextView) input).getText().toString().trim();
	}

	/**
	 * 超出指标最小、最大值（或不是数字）时返回提示，否则返回 null
	 */
	private static String checkValue(KPIEntity kpi, String value) {
		String min = kpi.getM_minValue();
		String max = kpi.getM_maxValue();
		if (TextUtils.isEmpty(value) || (TextUtils.isEmpty(min) && TextUtils.isEmpty(max))) {
			return null;
		}
		try {
			double v = Double.parseDouble(value);
			if ((TextUtils.isEmpty(min) || v >= Double.parseDouble(min))
					&& (TextUtils.isEmpty(max) || v <= Double.parseDouble(max))) {
				return null;
			}
		} catch (NumberFormatException e) {
			// 不是数字，同样不接受
		}
		return kpi.getM_kpiName() + "的值须在" + (min == null ? "" : min) + "～" + (max == null ? "" : max) + "之间";
	}

	/**
	 * 检查全部录入值；提示第一个超出范围的值并返回 false
	 */
	static boolean checkAll(Context context, List<KPIEntity> kpis, List<View> inputs) {
		for (int i = 0; i < inputs.size(); i++) {
			String msg = checkValue(kpis.get(i), getValue(inputs.get(i)));
			if (msg != null) {
				Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
				return false;
			}
		}
		return true;
	}

	/**
	 * 一行：指标名称（单位）和录入控件
	 */
	static LinearLayout row(Context context, KPIEntity kpi, View input) {
		LinearLayout row = new LinearLayout(context);
		row.setOrientation(LinearLayout.HORIZONTAL);
		TextView name = new TextView(context);
		name.setTextColor(Color.BLACK);
		name.setText(TextUtils.isEmpty(kpi.getM_metric()) ? kpi.getM_kpiName()
				: kpi.getM_kpiName() + "(" + kpi.getM_metric() + ")");
		row.addView(name, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
		row.addView(input, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
		return row;
	}
}
