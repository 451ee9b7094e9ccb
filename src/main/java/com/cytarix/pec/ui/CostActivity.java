/*
 * Lists the people on one customer visit task with an editable cost for each. It loads them
 * through LoginManager.selectCostList on a background task and lets the user save amounts, delete
 * a row with a long press, or open PersonSelectListActivity to add people. CostAdapter reports
 * each edit to onChangedTextListener, which writes the text into the Person and into res keyed by
 * cid. Save then writes only the people whose cid is in res. A visitStatus of 2 hides both add and
 * save, and every onResume reloads the list and builds a new adapter.
 */
package com.cytarix.pec.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.cytarix.pec.AbstractBaseActivity;
import com.cytarix.pec.entity.Person;
import com.cytarix.pec.logic.LoginManager;
import com.cytarix.pec.spread.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class CostActivity extends AbstractBaseActivity implements
		View.OnClickListener, CostAdapter.OnChangedTextListener, AdapterView.OnItemLongClickListener {

	private ListView listView;
	private CostAdapter adapter;
	private List<Person> personList = new ArrayList<Person>();
	private Button save;
	private String custId;
	private String visitSdt;
	private String visitTaskId;
	private HashMap<String, String> res;
	private LoginManager loginManager;
	private int visitStatus;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		initView();
	}

	private void initView() {
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.cost_list);
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE,
				R.layout.maintitle);
		listView = (ListView) findViewById(R.id.cost_listview);
		View header = LayoutInflater.from(this).inflate(
				R.layout.cost_list_header, null);
		// The header occupies list position 0, so data rows are one position further on;
		// onItemLongClick takes that into account.
		listView.addHeaderView(header);

		listView.setOnItemLongClickListener(this);

		res = new HashMap<String, String>();
		Button btnTitleLeft = (Button) findViewById(R.id.app_title_left);
		Button btnTitleRight = (Button) findViewById(R.id.app_title_right);
		TextView tvTitle = (TextView) findViewById(R.id.app_title_name);
		tvTitle.setText("PT人员执行费用金额");

		btnTitleLeft.setText("返回");
		btnTitleRight.setText("添加人员");
		btnTitleLeft.setOnClickListener(this);
		btnTitleRight.setOnClickListener(this);

		custId = (String) getIntent().getStringExtra("custId");
		visitSdt = (String) getIntent().getStringExtra("visitSdt");
		// Defaults to 0 when the extra is absent, so add and save stay visible.
		visitStatus = (Integer) getIntent().getIntExtra("visitStatus", 0);
		save = (Button) findViewById(R.id.save);
		save.setOnClickListener(this);
		if (2 == visitStatus) {
			btnTitleRight.setVisibility(View.GONE);
			save.setVisibility(View.GONE);
		}
		visitTaskId = (String) getIntent().getStringExtra("visitTaskId");
		loginManager = new LoginManager(CostActivity.this);

		// onResume follows onCreate, so a second load also starts on first launch; the last one to
		// finish sets the adapter.
		new PersonTask().execute();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.app_title_left:
			finish();
			break;
		case R.id.app_title_right:
			Intent intent = new Intent(this, PersonSelectListActivity.class);
			intent.putExtra("custId", custId);
			intent.putExtra("visitSdt", visitSdt);
			intent.putExtra("visitTaskId", visitTaskId);
			startActivityForResult(intent, 0);
			break;
		case R.id.save:
			// Timestamp for updateCost, as 14 digits from year to second.
			SimpleDateFormat df = new SimpleDateFormat("yyyyMMddHHmmss");

			boolean flag2 = false;
			boolean flag3 = false;
			// -1 means nothing was written, 0 means every write so far succeeded, and 1 means at
			// least one failed.
			int flg = -1;

			for (int i = 0; i < personList.size(); i++) {
				// This is checked person by person inside the loop, so people earlier in the list
				// may already be written when it returns, and the result toast is skipped.
				if ("".equals(personList.get(i).getCost())) {
					Toast.makeText(this, "费用金额必须不能为空!", Toast.LENGTH_SHORT)
							.show();
					return;
				}
				// Only people edited since the activity started have an entry in res; others are
				// not written at all.
				for (HashMap.Entry<String, String> entry : res.entrySet()) {
					if (entry.getKey().equals(personList.get(i).getCid())) {
						// When pay is "0", the amount is compared as text, so only the exact
						// string "0" is refused.
						if ("0".equals(personList.get(i).getPay())) {
							if ("0".equals(entry.getValue())) {
								Toast.makeText(this, "费用金额必须大于0!",
										Toast.LENGTH_SHORT).show();
								return;
							} else {
								flag2 = loginManager.updateCost(entry.getKey(),
										entry.getValue(),
										df.format(new Date()));
								if (flag2) {
									if (flg != 1) {
										flg = 0;
									}
								} else {
									flg = 1;
									// This break only leaves the inner loop, so later people are
									// still written. flg stays 1 once any write has failed.
									break;
								}
							}
						} else {
							// Any other pay value is written without the zero check.
							flag3 = loginManager.updateCost(entry.getKey(),
									entry.getValue(), df.format(new Date()));
							if (flag3) {
								if (flg != 1) {
									flg = 0;
								}
							} else {
								flg = 1;
								break;
							}
						}
					}
				}
			}

			if (flg == 0) {
				Toast.makeText(this, "保存成功", Toast.LENGTH_SHORT).show();
			} else if (flg == 1) {
				Toast.makeText(this, "保存失败", Toast.LENGTH_SHORT).show();
			} else if (flg == -1) {
				Toast.makeText(this, "没有需要保存的数据", Toast.LENGTH_SHORT).show();
			}
			break;
		default:
			break;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();

		new PersonTask().execute();
	}

	class PersonTask extends AsyncTask<Void, Void, List<Person>> {

		@Override
		protected List<Person> doInBackground(Void... params) {
			// The same list object is returned to onPostExecute, so the activity and the adapter
			// share it, and setCost edits show in the rows.
			personList = loginManager.selectCostList(custId, visitTaskId);
			return personList;
		}

		@Override
		protected void onPostExecute(List<Person> result) {
			super.onPostExecute(result);
			// A new adapter is built on each load, so the edit listener has to be registered
			// again.
			adapter = new CostAdapter(CostActivity.this, result);
			listView.setAdapter(adapter);
			adapter.setOnChangedTextListener(CostActivity.this);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Drops edits not yet saved.
		res.clear();
	}

	@Override
	public void onChangedTextListener(int position, String str) {
		System.out.println("position:" + position + ";str:" + str);
		// This is the same as acting on index position alone; a position outside the list changes
		// nothing.
		for (int i = 0; i < personList.size(); i++) {
			if (i == position) {
				personList.get(i).setCost(str);
				// The latest text for a cid wins, and an empty string is stored too.
				res.put(personList.get(position).getCid(), str);
			}
		}
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> arg0, View arg1,
			final int position, long arg3) {
		// 列表头不对应任何人员
		if (position < 1) {
			return false;
		}
		// Header offset: list position 3 is personList index 2.
		Person p = personList.get((int) (position - 1));
		// 获取选中行的人员id
		final String pid = p.getCid();

		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage("确认删除吗");

		builder.setTitle("提示");
		builder.setNegativeButton("取消",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});

		builder.setPositiveButton("确定",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Success is recognised only when the returned message equals the exact
						// success text.
						String msg = loginManager.deleteCost(pid);
						Toast.makeText(CostActivity.this, msg,
								Toast.LENGTH_SHORT).show();
						if ("删除成功".equals(msg)) {
							// Removes by the index captured at the long press; the adapter shares
							// this list, so notifying is enough to redraw.
							personList.remove(position - 1);
							// 更新列表
							adapter.setList(personList);
							adapter.notifyDataSetChanged();
						}
						dialog.dismiss();
					}
				});

		builder.create().show();
		return true;
	}
}
