/*
 * Shows a list of administrative areas and returns the one the user taps to the calling activity.
 * The starting key and value lists come in as parallel string array extras on the launching
 * intent, and the adapter shows only the value list. The search button runs searchTask, which
 * queries LoginManager off the UI thread with the search text. It then rebuilds both parallel
 * lists from the returned map and refreshes the adapter. A row tap reads the key and value at the
 * same position, puts them on the intent as selectKey and selectValue, sets result code 1 and
 * finishes.
 */
package com.cytarix.pec.ui;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.cytarix.pec.AbstractBaseActivity;
import com.cytarix.pec.logic.LoginManager;
import com.cytarix.pec.spread.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DespointAreaActivity extends AbstractBaseActivity{

	private EditText search;

	private Button searchBtn;

	private ListView listview;

	private LoginManager loginManager;

	/**
	 * Holds the last map returned by searchTask; its keys fill depositAreaListKey and its values
	 * fill the displayed depositAreaListValue.
	 */
	private HashMap<String, String> depositAreaList;

	/**
	 * Parallel to depositAreaListKey: index i in both lists describes the same area, which
	 * onItemClick relies on.
	 */
	private List<String> depositAreaListValue;

	private List<String> depositAreaListKey;

	private String selectKey;

	private String selectValue;

	private AreaListAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.despoint_area_ui);
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE,R.layout.maintitle);
		Button btnTitleLeft = (Button) this.findViewById(R.id.app_title_left);
		Button btnTitleRight = (Button) this.findViewById(R.id.app_title_right);
		TextView tvTitle = (TextView) this.findViewById(R.id.app_title_name);
		search = (EditText)this.findViewById(R.id.search);
		// 绑定查询事件
		searchBtn = (Button)this.findViewById(R.id.searchBtn);
		listview = (ListView)this.findViewById(R.id.listview);
		tvTitle.setText("开户行行政区域列表");
		// The right title button is hidden here, so this screen is left through the left back
		// button or by tapping a row.
		btnTitleRight.setVisibility(View.GONE);
		btnTitleLeft.setText("返回");
		btnTitleRight.setText("确定");
		this.depositAreaListValue = this.getIntent().getStringArrayListExtra("depositAreaListValue");
		this.depositAreaListKey = this.getIntent().getStringArrayListExtra("depositAreaListKey");
		this.depositAreaList = new HashMap<String,String>();
		loginManager = new LoginManager(this);
		// The adapter starts with the same list object the intent supplied; searchTask later swaps
		// in a new list through setList.
		adapter = new AreaListAdapter(this,this.depositAreaListValue);
		listview.setAdapter(adapter);
		searchBtn.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// A new task instance is created on each click because an AsyncTask can be
				// executed only once.
				new searchTask().execute();
			}
		});
		// 绑定返回事件
		btnTitleLeft.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				DespointAreaActivity.this.finish();
			}
		});
		listview.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View v,int position, long id) {
				selectKey = depositAreaListKey.get(position);
				selectValue = depositAreaListValue.get(position);
				System.out.println("selectKey:"+selectKey);
				System.out.println("selectValue:"+selectValue);
				// Reuses the launching intent as the result, so the caller gets back its own
				// extras plus selectKey and selectValue.
				Intent intent = DespointAreaActivity.this.getIntent();
				intent.putExtra("selectKey", selectKey);
				intent.putExtra("selectValue", selectValue);
				DespointAreaActivity.this.setResult(1, intent);
				DespointAreaActivity.this.finish();
			}
		});

	}
	/**
	 * Runs the area query off the UI thread, then rebuilds the displayed lists on the UI thread in
	 * onPostExecute.
	 */
	class searchTask extends AsyncTask<Void, Void, HashMap<String, String>>{

		@Override
		protected HashMap<String, String> doInBackground(Void... params) {
			// The result is also stored in the field, and onPostExecute reads it from there.
			depositAreaList = loginManager.selectDepositAreaList(search.getText().toString());
			return depositAreaList;
		}

		@Override
		protected void onPostExecute(HashMap<String, String> result) {
			super.onPostExecute(result);
			// Fresh lists replace the old ones, so positions from an earlier result no longer
			// apply. HashMap order is unspecified, but keys and values are appended in the same
			// loop, which keeps index i of both lists paired; a map {"01"->"A","02"->"B"} gives
			// two entries in each list in matching order.
			depositAreaListKey = new ArrayList<String>();
			depositAreaListValue = new ArrayList<String>();
			for (String key : depositAreaList.keySet()) {
				depositAreaListKey.add(key);
				depositAreaListValue.add(depositAreaList.get(key));
			}
			// Points the adapter at the new value list and redraws; getCount then returns the new
			// size.
			adapter.setList(depositAreaListValue);
			adapter.notifyDataSetChanged();

		}
	}
	/**
	 * Shows each string of its list as one row inflated from despoint_area_list_item.
	 */
	class AreaListAdapter extends BaseAdapter{
		private Context mContext;
		private List<String> list;
		private viewHolder holder; 

		public List<String> getList() {
			return list;
		}


		public void setList(List<String> list) {
			this.list = list;
		}

		public AreaListAdapter(Context mContext,List<String> list) {
			this.mContext = mContext;
			this.list = list;
		}
		@Override
		public int getCount() {

			// A null list yields zero rows instead of an exception.
			return list == null ? 0 : list.size();
		}

		@Override
		public Object getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Ids are just positions; onItemClick uses the position to index the parallel lists.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = (View)LayoutInflater.from(mContext).inflate(R.layout.despoint_area_list_item, null);
			holder = new viewHolder();
			holder.itemText = (TextView)view.findViewById(R.id.itemText);
			holder.itemText.setText(list.get(position));
			return view;
		}
		class viewHolder{
			TextView itemText;
		}

	}

}
