/*
 * Binds Person rows (name, phone, editable cost) for CostActivity and recycles row views through a
 * ViewHolder. Each holder owns one TextWatcher, which is pointed at the row's current position on
 * every bind. After each change the watcher trims the text to at most 1000 and two decimals, then
 * reports the text and position to the OnChangedTextListener. mTouchItemPosition remembers the
 * last cost field touched, so that after a redraw only that row takes focus.
 */
package com.cytarix.pec.ui;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.cytarix.pec.entity.Person;
import com.cytarix.pec.spread.R;

import java.util.List;

class CostAdapter extends BaseAdapter {
	private Context context;
	private List<Person> list;
	private OnChangedTextListener onChangedTextListener;
	/**
	 * -1 means no cost field has been touched yet.
	 */
	private int mTouchItemPosition = -1;

	public CostAdapter(Context context, List<Person> list) {
		this.list = list;
		this.context = context;
	}

	public List<Person> getList() {
		return list;
	}

	public void setList(List<Person> list) {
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.cost_item, null);

			holder = new ViewHolder();
			holder.name = (TextView) convertView.findViewById(R.id.name);
			holder.phone = (TextView) convertView.findViewById(R.id.phone);
			holder.cost = (EditText) convertView.findViewById(R.id.cost);
			holder.mTextWatcher = new MyTextChangeWatch();
			holder.cost.addTextChangedListener(holder.mTextWatcher);

			// The watcher is attached once per view; updating its position before the setText
			// further down matters because setText fires afterTextChanged, which reports the bound
			// value under the new position.
			holder.upDataPosition(position);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
			holder.upDataPosition(position);
		}
		// Name, phone and cost must be non-null, since toString is called on each.
		holder.name.setText(list.get(position).getName().toString());
		holder.phone.setText(list.get(position).getPhone().toString());
		holder.cost.setText(list.get(position).getCost().toString());
		// The tag carries the position to the touch listener, which is shared in shape but created
		// per bind.
		holder.cost.setTag(Integer.valueOf(position));

		holder.cost.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Returning false lets the EditText handle the touch normally, including taking
				// focus.
				mTouchItemPosition = (Integer) v.getTag();
				return false;
			}
		});
		// 当前触摸的item如果是自己就获得焦点
		if (mTouchItemPosition == position) {
			holder.cost.requestFocus();
			// Places the cursor at the end of the existing amount.
			holder.cost.setSelection(holder.cost.getText().length());
		} else {
			holder.cost.clearFocus();
		}
		return convertView;
	}

	class ViewHolder {
		TextView name;
		TextView phone;
		EditText cost;
		MyTextChangeWatch mTextWatcher;

		public void upDataPosition(int position) {
			mTextWatcher.upDataPosition(position);
		}
	}

	// 文本输入框的响应事件
	class MyTextChangeWatch implements TextWatcher {
		private int position;

		public void upDataPosition(int position) {
			this.position = position;
		}

		// 改变前触发
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		// 改变过程中触发
		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
		}

		// 改变后触发
		@Override
		public void afterTextChanged(Editable s) {
			String str = s.toString();
			int len = s.toString().length();

			if (!"".equals(str)) {
				// Skipped while the text ends in '.', e.g. "12." is not parsed until a digit
				// follows.
				if (!(str.lastIndexOf(".") == str.length() - 1)) {
					if (Float.parseFloat(str) > 1000) {
						Toast.makeText(context, "费用金额不能超过1000",
								Toast.LENGTH_SHORT).show();
						// Drops only the last character: typing "1001" leaves "100". Changing the
						// Editable here runs the watcher again on the shorter text.
						s.delete(s.toString().length() - 1, s.toString()
								.length());
					}
				}
				if (s.toString().contains(".")) {
					// For "3.456", indexOf(".") is 1 and the limit is 4, so the length 5 fails and
					// the delete leaves "3.45".
					if (s.toString().length() > s.toString().indexOf(".") + 3) {
						Toast.makeText(context, "费用金额只能有两位小数",
								Toast.LENGTH_SHORT).show();
						s.delete(s.toString().indexOf(".") + 3, s.toString()
								.length());
					}

				}
			}
			// Also reports empty text, which CostActivity stores as that person's cost.
			if (onChangedTextListener != null) {
				onChangedTextListener.onChangedTextListener(position,
						s.toString());
			}
		}

	}

	public void setOnChangedTextListener(
			OnChangedTextListener onChangedTextListener) {
		this.onChangedTextListener = onChangedTextListener;
	}

	interface OnChangedTextListener {
		void onChangedTextListener(int position, String str);
	}
}
