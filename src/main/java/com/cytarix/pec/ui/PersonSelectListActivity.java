/*
 * Shows a searchable, tickable list of persons for the custId and visitSdt passed in the intent,
 * and saves one cost record per ticked person when the right title button is pressed. The row
 * checkboxes and the pay/notpay radio buttons write into the shared map, which maps idcard to pay
 * value and is what saving reads; resMap is scratch space for rebuilding map after a pay change.
 * Typing in the search box runs the adapter's filter, which replaces the adapter's list with the
 * persons whose phone, name or role starts with the typed text. Saving stops at the first result
 * that is not the success text, and the activity closes only when the last result is success.
 */
package com.cytarix.pec.ui;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.zenbedor.myandroidtools.log.Log;
import com.cytarix.pec.AbstractBaseActivity;
import com.cytarix.pec.common.GetGuid;
import com.cytarix.pec.entity.Person;
import com.cytarix.pec.logic.LoginManager;
import com.cytarix.pec.spread.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 选择人员
 * 
 */
public class PersonSelectListActivity extends AbstractBaseActivity implements
		View.OnClickListener, AdapterView.OnItemClickListener {
	private ListView listView; // 显示列表的listview
	private CheckBox checkboxHeader;
	private List<Person> personList = new ArrayList<Person>();
	private PersonSelectListAdapter adapter; // 每个item自定义adapter
	/**
	 * Filled by the select-all checkbox with idcards.
	 */
	private ArrayList<String> data; // 存入id集合
	/**
	 * Keys are idcards and values are pay codes: "0" after the pay button, "1" after notpay,
	 * otherwise the person's stored pay value.
	 */
	private HashMap<String, String> map;// 需要保存的集合（idcard,pay）
	private HashMap<String, String> resMap;// 用于存放radioGroup切换后的集合
	/**
	 * These three intent extras select the persons to load and are passed through to every
	 * saveCost call.
	 */
	private String custId;
	private String visitSdt;
	private String visitTaskId;

	private EditText searchEt;
	private LoginManager loginManager;

	/**
	 * All setup happens in initView.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initView();
	}

	private void initView() {
		// requestWindowFeature has to run before setContentView, or Android throws, so this order
		// must stay.
		this.requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.person_list1);
		this.getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE,
				R.layout.maintitle);
		
		custId=getIntent().getStringExtra("custId");
		visitSdt=getIntent().getStringExtra("visitSdt");
		visitTaskId=getIntent().getStringExtra("visitTaskId");
		listView = (ListView) findViewById(R.id.person_listview);

		searchEt = (EditText) findViewById(R.id.search);
		View header = LayoutInflater.from(this).inflate(
				R.layout.person_select_header, null);// 给listview加上header

		loginManager = new LoginManager(this);
		// The adapter is later given this same list object, so ticking through the adapter also
		// changes personList entries.
		personList = loginManager.selectPersonList01(custId, visitSdt);

		// Header views must be added before setAdapter on older Android versions; the false flag
		// keeps the header from being selectable.
		listView.addHeaderView(header, null, false);

		checkboxHeader = (CheckBox) findViewById(R.id.checkboxHeader);
		// The select-all checkbox starts unchecked and hidden.
		checkboxHeader.setChecked(false);
		checkboxHeader.setVisibility(View.INVISIBLE);
		checkboxHeader.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// This listener uses data and adapter, which are assigned further down; a click
				// cannot arrive before initView has returned.
				if (checkboxHeader.isChecked()) {
					for (int i = 0; i < personList.size(); i++) {
						personList.get(i).setChecked(true);
						data.add(personList.get(i).getIdcard());
					}
				} else {
					for (int i = 0; i < personList.size(); i++) {
						personList.get(i).setChecked(false);
						if (data.contains(personList.get(i).getPtId())) {
							data.remove(data.indexOf(personList.get(i)
									.getIdcard()));
						}
					}
				}
				// Redraw so every row rereads its person's checked flag.
				adapter.notifyDataSetChanged();
			}
		});

		Button btnTitleLeft = (Button) findViewById(R.id.app_title_left);
		Button btnTitleRight = (Button) findViewById(R.id.app_title_right);
		TextView tvTitle = (TextView) findViewById(R.id.app_title_name);

		tvTitle.setText("选择PT人员");
		btnTitleLeft.setText("返回");
		btnTitleRight.setText("确定");
		btnTitleLeft.setOnClickListener(this);
		btnTitleRight.setOnClickListener(this);

		listView.setOnItemClickListener(this);
		data = new ArrayList<String>();
		map = new HashMap<String, String>();
		resMap = new HashMap<String, String>();
		System.out.println("开始：" + personList);
		// The FilterListener callback only logs the filtered list.
		adapter = new PersonSelectListAdapter(personList, this,
				new FilterListener() {//接口回调
					@Override
					public void getFilterData(List<Person> list) {
						Log.i("接口回调成功");
						Log.i(list.toString());
					}
				});
		listView.setAdapter(adapter);

		// 输入回调监听
		searchEt.addTextChangedListener(new TextWatcher() {

			@Override
			public void afterTextChanged(Editable arg0) {
				System.out.println("afterTextChanged:" + arg0);
			}

			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1, int arg2,
					int arg3) {
				System.out.println("beforeTextChanged:" + arg0);
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				System.out.println("onTextChanged:" + s);
				if (adapter != null) {
					// Filter.filter runs performFiltering on a worker thread and publishResults on
					// the UI thread, so the list updates after a short delay.
					adapter.getFilter().filter(s);
				}
			}
		});

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.app_title_left:
			finish();
			break;
		case R.id.app_title_right:
			/**
			 * 处理选中的数据，开始保存数据主表中
			 */
			SimpleDateFormat df = new SimpleDateFormat("yyyyMMddHHmmss");
			// With nothing ticked, nothing is saved and the screen stays open.
			if(map.isEmpty())
			{
				Toast.makeText(this, "请选择人员", Toast.LENGTH_SHORT).show();
				return;
			}
			String res = "";
			// Each entry gets a fresh GUID, and the same timestamp pattern is formatted again per
			// call. Example: with three entries where the second fails, the first is already
			// saved, the toast shows the second's message, the third is never tried and the
			// activity stays open.
			for (String checkKey : map.keySet()) {
				res = loginManager.saveCost(this, GetGuid.GenerateGUID(),
						checkKey, visitTaskId, "0", df.format(new Date()), custId,
						visitSdt, map.get(checkKey));
				if (!"保存成功".equals(res)) {
					break;
				}
			}
			Toast.makeText(this, res, Toast.LENGTH_SHORT).show();
			if ("保存成功".equals(res)) {
				finish();
			}
			break;
		}
	}

	/**
	 * Adapter over a list of persons that can be replaced by filtering; every row writes its
	 * choices into the activity's map.
	 */
	class PersonSelectListAdapter extends BaseAdapter implements Filterable// 自定义adapter
	{
		/**
		 * At first this is personList itself. After a filter it is the filtered list, and getView
		 * positions then index into that list.
		 */
		private List<Person> list = new ArrayList<Person>();;
		private MyFilter filter = null;// 自定义Filter类
		private FilterListener listener = null;// 用于回调的接口
		private Context context;

		public PersonSelectListAdapter(List<Person> list, Context context,
				FilterListener filterListener) {
			this.list = list;
			this.context = context;
			this.listener = filterListener;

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

		/**
		 * Each call inflates a new row and attaches new listeners tied to this position.
		 */
		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			View view = LayoutInflater.from(context).inflate(
					R.layout.person_select_item, null);
			ViewHolder holder = new ViewHolder();
			holder.checkBox = (CheckBox) view.findViewById(R.id.checkbox);
			holder.name = (TextView) view.findViewById(R.id.name);
			holder.phone = (TextView) view.findViewById(R.id.phone);
			holder.organization = (TextView) view
					.findViewById(R.id.organization);
			holder.role = (TextView) view.findViewById(R.id.role);

			holder.radioGroup = (RadioGroup) view
					.findViewById(R.id.radioGroup);
			holder.pay = (RadioButton) view.findViewById(R.id.pay);
			holder.notpay = (RadioButton) view.findViewById(R.id.notpay);

			// checkBox监听
			holder.checkBox
					.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
						@Override
						public void onCheckedChanged(CompoundButton buttonView,
								boolean isChecked) {
							// 将选中的idCard及付费状态存入map
							list.get(position).setChecked(isChecked);
							// When the search text compares equal to "", the position is looked up
							// in personList; otherwise it is looked up in the adapter's current
							// list.
							if ("".equals(searchEt.getText())) {
								System.out.println("checkBox:"
										+ personList.get(position).getPay());
								if (buttonView.isChecked()) {
									map.put(personList.get(position).getIdcard(),
											personList.get(position).getPay());
								} else {
									map.remove(personList.get(position)
											.getIdcard());
								}
							} else {
								if (buttonView.isChecked()) {
									map.put(list.get(position).getIdcard(), list
											.get(position).getPay());
								} else {
									map.remove(list.get(position).getIdcard());
								}
							}
						}
					});
			//radioGroup监听
			holder.radioGroup
					.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
						@Override
						public void onCheckedChanged(RadioGroup group,
								int checkedId) {
							int id = group.getCheckedRadioButtonId();
							// resMap starts as a copy of map. The entry for this row's idcard is
							// replaced with the new pay value, and map is rebuilt from resMap only
							// when this row is ticked; an unticked row just keeps its pay value
							// for when it is ticked.
							resMap.clear();
							resMap.putAll(map);
							try {
								// The pay button sets pay code "0" and notpay sets "1".
								switch (id) {
								case R.id.pay:
									System.out.println(personList.get(position).getPay());
									if ("".equals(searchEt.getText())) {
										/**
										 * 先把之前选中状态更改，然后放入新的选中状态
										 */
										personList.get(position).setPay("0");
										// The loop runs over map but removes only from resMap, so
										// no ConcurrentModificationException is thrown.
										for (Map.Entry<String, String> entry : map
												.entrySet()) {
											if (personList.get(position)
													.getIdcard()
													.equals(entry.getKey())) {
												resMap.remove(entry.getKey());
											}
										}
										resMap.put(
												personList.get(position)
														.getIdcard(),
												personList.get(position)
														.getPay());

									} else {
										/**
										 * 先把之前选中状态更改，然后放入新的选中状态
										 */
										list.get(position).setPay("0");
										for (Map.Entry<String, String> entry : map
												.entrySet()) {
											if (list.get(position).getIdcard()
													.equals(entry.getKey())) {
												resMap.remove(entry.getKey());
											}
										}
										resMap.put(list.get(position)
												.getIdcard(), list.get(position)
												.getPay());
									}
									break;
								case R.id.notpay:
									if ("".equals(searchEt.getText())) {
										/**
										 * 先把之前选中状态更改，然后放入新的选中状态
										 */
										personList.get(position).setPay("1");
										for (Map.Entry<String, String> entry : map
												.entrySet()) {
											if (personList.get(position)
													.getIdcard()
													.equals(entry.getKey())) {
												resMap.remove(entry.getKey());
											}
										}
										resMap.put(
												personList.get(position)
														.getIdcard(),
												personList.get(position)
														.getPay());

									} else {
										/**
										 * 先把之前选中状态更改，然后放入新的选中状态
										 */
										list.get(position).setPay("1");
										for (Map.Entry<String, String> entry : map
												.entrySet()) {
											if (list.get(position).getIdcard()
													.equals(entry.getKey())) {
												resMap.remove(entry.getKey());
											}
										}
										resMap.put(list.get(position)
												.getIdcard(), list.get(position)
												.getPay());
									}
									break;
								}
								// Example: map {A:"1"} with A's row ticked, then tap pay: A's pay
								// becomes "0", resMap becomes {A:"0"}, and map is replaced with
								// it.
								if (holder.checkBox.isChecked()) {
									map.clear();
									map.putAll(resMap);
								}
							} catch (Exception e) {
								// Any exception is printed and swallowed; map is left unchanged if
								// the exception happens before it is rebuilt.
								e.printStackTrace();
							}
						}
					});
			// 填充每一行的显示数据
			holder.name.setText(list.get(position).getName().toString());
			holder.phone.setText(list.get(position).getPhone().toString());
			holder.organization.setText(list.get(position).getOrganization());
			holder.role.setText(list.get(position).getRole());
			// 设置存储的状态标记
			holder.checkBox.setChecked(list.get(position).isChecked());
			return view;
		}

		/**
		 * One instance is made per getView call and is not attached to the row view.
		 */
		class ViewHolder {
			CheckBox checkBox;
			TextView name;
			TextView phone;
			TextView organization;
			TextView role;
			RadioGroup radioGroup;
			RadioButton pay;
			RadioButton notpay;
		}

		@Override
		public Filter getFilter() {
			// Created once, with the list as it is at that moment; while list is still personList,
			// later searches scan the full list instead of the previous result.
			if (filter == null) {
				filter = new MyFilter(list);
			}
			return filter;
		}

		class MyFilter extends Filter {
			private List<Person> original = new ArrayList<Person>();

			public MyFilter(List<Person> list) {
				this.original = list;
			}
			@Override
			protected FilterResults performFiltering(CharSequence constraint) { // 过滤逻辑，核心部分
				FilterResults results = new FilterResults();
				if (!TextUtils.isEmpty(constraint)) {
					List<Person> mList = new ArrayList<Person>();
					for (int i = 0; i < original.size(); i++) {
						if (original.get(i).getPhone()
								.startsWith(constraint.toString())) {
							mList.add(original.get(i));
						} else if (original.get(i).getName()
								.startsWith(constraint.toString())) {
							mList.add(original.get(i));
						} else if (original.get(i).getRole()
								.startsWith(constraint.toString())) {
							mList.add(original.get(i));
						}
					}
					results.values = mList;
					results.count = mList.size();
					return results;
				} else {
					results.values = original;
					results.count = original.size();
				}
				return results;
			}

			@Override
			protected void publishResults(CharSequence constraint,
					FilterResults results) {
				// The results always hold a List<Person>, because performFiltering puts one there,
				// so this cast holds.
				list = (List<Person>) results.values;
				if (listener != null) {
					listener.getFilterData(list);// 回调接口，将过滤得到的list传递给Activity
				}
				notifyDataSetChanged();
			}
		}
	}

	/**
	 * Rows react through their own checkbox and radio buttons, so a row tap does nothing here.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
	}
}
