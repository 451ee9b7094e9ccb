package com.cytarix.pec.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cytarix.pec.entity.Person;
import com.cytarix.pec.spread.R;

import java.util.List;

/**
 * PT人员列表：每行显示姓名、电话、组织、角色
 */
public class PersonListAdapter extends BaseAdapter {

	private Context mContext;
	private List<Person> list;

	public PersonListAdapter(Context mContext, List<Person> list) {
		this.mContext = mContext;
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		if (view == null) {
			view = LayoutInflater.from(mContext).inflate(R.layout.person_item, null);
		}
		Person person = list.get(position);
		((TextView) view.findViewById(R.id.name)).setText(person.getName());
		((TextView) view.findViewById(R.id.phone)).setText(person.getPhone());
		((TextView) view.findViewById(R.id.organization)).setText(person.getOrganization());
		((TextView) view.findViewById(R.id.role)).setText(person.getRole());
		return view;
	}
}
