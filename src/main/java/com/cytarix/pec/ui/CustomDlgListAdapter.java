/*
 * Adapter that shows customers in a list, one TextView per row with name, code and street on three
 * lines. The text color follows the customer's series. Row views are reused through convertView
 * and a holder stored in the view's tag.
 */
package com.cytarix.pec.ui;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cytarix.pec.entity.CustomerEntity;
import com.cytarix.pec.spread.R;

import java.util.ArrayList;

public class CustomDlgListAdapter extends BaseAdapter {

	private final ArrayList<CustomerEntity> custList;
	private final Context context;
	int food;
	int drink;
	int common;

	public CustomDlgListAdapter(Context context,
			ArrayList<CustomerEntity> custList) {
		this.context = context;
		this.custList = custList;
	}

	@Override
	public int getCount() {

		return custList.size();
	}

	@Override
	public Object getItem(int position) {

		return custList.get(position);
	}

	@Override
	public long getItemId(int position) {

		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = null;
		if (custList != null) {
			CustomerEntity broadcastEntity = custList.get(position);
			CustListHolder holder;
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(
						R.layout.dlg_list_item, null);

				holder = new CustListHolder();
				holder.custName = (TextView) convertView
						.findViewById(R.id.textView1);
				convertView.setTag(holder);
			} else {
				holder = (CustListHolder) convertView.getTag();
			}

			// 客户信息：名称、编号、地址
			final String shouInfo = String
					.format("名称：%s\n编号：%s\n地址：%s", broadcastEntity
							.getCustName(), broadcastEntity.getCustCode(),
							broadcastEntity.getStreet());
			holder.custName.setText(shouInfo);
			// Runs on every bind so a reused row does not keep the previous customer's color.
			setItemBackground(broadcastEntity.getSeries(), holder.custName);
			return convertView;
		}
		return view;
	}

	class CustListHolder {
		TextView custName;
	}

	/**
	 * TextUtils.equals treats null safely, so "2" gives purple, "1" gives blue, and null or any
	 * other value gives red.
	 */
	private void setItemBackground(String series, TextView custName) {
		if (TextUtils.equals("2", series)) {
			custName.setTextColor(context.getResources().getColor(
					R.color.purple));
		} else if (TextUtils.equals("1", series)) {
			custName.setTextColor(context.getResources()
					.getColor(R.color.blue));
		} else {
			custName
					.setTextColor(context.getResources().getColor(R.color.red));
		}

	}
}
