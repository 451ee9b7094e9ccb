/*
 * Shows a checkable list of the area names passed in the "mCustList" string-array extra and
 * returns the ones picked. Each row tap flips the shared checked flag for its position and adds or
 * removes that name in resList. The right title button copies resList into a "res" extra and
 * finishes with result code 1, while the left one finishes with no result set. The adapter reads
 * checked in getView, so rows drawn again after scrolling show the state the taps left.
 */
package com.cytarix.pec.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.cytarix.pec.AbstractBaseActivity;
import com.cytarix.pec.spread.R;

import java.util.ArrayList;
import java.util.List;

public class AreaActivity extends AbstractBaseActivity {

	private ListView listview;
	private List<String> resList;
	private String[] mCustList;
	private AreaListAdapter adapter;
	private String tmp;
	private boolean[] checked;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.area_ui);
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE,
				R.layout.maintitle);

		Intent intent = getIntent();
		mCustList = intent.getStringArrayExtra("mCustList");
		resList=new ArrayList<String>();
		// Sized to the input so that checked[i] matches adapter position i; a missing extra gives
		// a zero-length array and an empty list.
		checked=new boolean[mCustList == null ? 0 : mCustList.length];

		Button btnTitleLeft = (Button) findViewById(R.id.app_title_left);
		Button btnTitleRight = (Button) findViewById(R.id.app_title_right);
		TextView tvTitle = (TextView) findViewById(R.id.app_title_name);
		listview = (ListView) findViewById(R.id.listview);
		
		// The adapter holds the same array, and its getCount returns 0 for null, so a missing
		// extra shows no rows.
		adapter = new AreaListAdapter(this, mCustList);
		listview.setAdapter(adapter);

		tvTitle.setText("执行区域列表");
		btnTitleLeft.setText("返回");
		btnTitleRight.setText("确定");
		
		btnTitleLeft.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		btnTitleRight.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The activity's own launch intent is reused as the result, so the caller gets
				// back the original mCustList extra alongside "res".
				Intent intent = getIntent();
				// Names come out in the order they were ticked: ticking C and then A gives res =
				// {C, A}.
				String[] res=new String[resList.size()];
				for (int i=0;i<resList.size();i++) {
					res[i]=resList.get(i);					
				}
				// Only the name list is emptied; the checked flags are left as they are.
				resList.clear();
				intent.putExtra("res",res);
				// The caller must test for result code 1, not RESULT_OK, to read "res".
				setResult(1,intent);
				finish();
			}
		});
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The checkbox state is kept per position in checked, because getView inflates a
				// new view every time and restores the state from there.
				CheckBox ck=(CheckBox) view.findViewById(R.id.checkbox);
				if (checked[position]) {
					checked[position]=false;
					ck.setChecked(false);
					// remove(Object) drops the first equal string, so if two positions hold the
					// same name, either one removes that single entry.
					resList.remove(mCustList[position]);
				}else{
					checked[position]=true;
					ck.setChecked(true);
					resList.add(mCustList[position]);
				}
			}
		});
	}

	class AreaListAdapter extends BaseAdapter {

		private viewHolder holder;
		private Context mContext;
		private String[] list;

		public AreaListAdapter(Context mContext, String[] list) {
			this.mContext = mContext;
			this.list = list;
		}

		@Override
		public int getCount() {
			return list == null ? 0 : list.length;
		}

		@Override
		public Object getItem(int position) {
			return list[position];
		}

		@Override
		public long getItemId(int position) {
			return position;

		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			View view;
			// convertView is ignored and a fresh row is inflated on each call, and the holder
			// field is replaced each time.
			view = LayoutInflater.from(mContext).inflate(
					R.layout.area_list_item, null);

			holder = new viewHolder();
			holder.itemText = (TextView) view.findViewById(R.id.itemText);
			holder.checkBox = (CheckBox) view.findViewById(R.id.checkbox);

			holder.itemText.setText(list[position]);
			// Restores the tick from checked, so the state lives in the array and not in the view.
			holder.checkBox.setChecked(checked[position]);
			
			return view;
		}

		class viewHolder {
			TextView itemText;
			CheckBox checkBox;
		}
	}
}
