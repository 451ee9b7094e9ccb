/*
 * Lists people for editing, using the same layout and title bar as the plain person list but with
 * the right button hidden. The list comes from selectPersonUpdateList for the logged-in user's
 * code held in GlobalApplication. PersonTask loads it on a background thread in initView and in
 * each onResume, then sets a new PersonListAdapter. Tapping a person copies every field of that
 * Person into Intent extras and opens InfoUpdateActivity, and taps on the header row are ignored.
 */
package com.cytarix.pec.ui;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.cytarix.pec.AbstractBaseActivity;
import com.cytarix.pec.GlobalApplication;
import com.cytarix.pec.entity.Person;
import com.cytarix.pec.logic.LoginManager;
import com.cytarix.pec.spread.R;

import java.util.ArrayList;
import java.util.List;

public class PersonListUpdateActivity extends AbstractBaseActivity implements OnClickListener, OnItemClickListener {

	private ListView listView;

	private GlobalApplication info;
	private LoginManager loginManager;
	private List<Person> personList = new ArrayList<Person>();
	private PersonListAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initView();
	}

	private void initView() {
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.person_list);
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.maintitle);

		listView = (ListView) findViewById(R.id.person_listview);
		View view = LayoutInflater.from(this).inflate(R.layout.person_list_header, null);
		listView.addHeaderView(view);
		// The application object must be a GlobalApplication; its userInfoEntity supplies the user
		// code for the query and must already be set, or the background load throws.
		info = ((GlobalApplication)getApplicationContext());
		Button btnTitleLeft = (Button) findViewById(R.id.app_title_left);
		Button btnTitleRight = (Button) findViewById(R.id.app_title_right);
		TextView txtTitle = (TextView) findViewById(R.id.app_title_name);
		txtTitle.setText("PT人员列表");
		btnTitleLeft.setText("返回");
		// Hidden, so its case in onClick is never reached from this screen.
		btnTitleRight.setVisibility(View.GONE);

		btnTitleLeft.setOnClickListener(this);
		btnTitleRight.setOnClickListener(this);
		
		// Positions passed to onItemClick include the header row.
		listView.setOnItemClickListener(this);

		loginManager = new LoginManager(this);
		// loginManager and info must be assigned before this point, because doInBackground uses
		// both.
		new PersonTask().execute();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 返回
		case R.id.app_title_left:
			finish();
			break;

		// 跳转人员信息活动界面
		case R.id.app_title_right:
			Intent intent = new Intent(this, InfoActivity.class);
			startActivity(intent);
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

			// Runs off the main thread and replaces personList, the list onItemClick later
			// indexes.
			personList = loginManager.selectPersonUpdateList(info.userInfoEntity.getUserCode());
			return personList;
		}

		@Override
		protected void onPostExecute(List<Person> result) {
			super.onPostExecute(result);
			// Built from the same field onItemClick reads, so a tapped position maps to the row
			// the adapter shows.
			adapter = new PersonListAdapter(PersonListUpdateActivity.this, personList);
			listView.setAdapter(adapter);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		
		// 减去列表头所占的位置
		int pos = position-1;
		// Position 0 is the header; a tap on the first person gives position 1, so pos is 0.
		if (pos < 0) {
			return;
		}
		// The extra keys are what InfoUpdateActivity receives; most follow the getter names, but
		// "idcardInfo" comes from getIdcardinfo and "bankCardImg" from getBankcardimage, so keep
		// every key as written.
		Intent intent = new Intent(this, InfoUpdateActivity.class);
		intent.putExtra("ptId", personList.get(pos).getPtId());
		intent.putExtra("name", personList.get(pos).getName());
		intent.putExtra("sex", personList.get(pos).getSex());
		intent.putExtra("nation", personList.get(pos).getNation());
		intent.putExtra("birthplace", personList.get(pos).getBirthplace());
		intent.putExtra("idcard", personList.get(pos).getIdcard());
		intent.putExtra("idcardInfo", personList.get(pos).getIdcardinfo());
		intent.putExtra("address", personList.get(pos).getAddress());
		intent.putExtra("sign", personList.get(pos).getSign());
		intent.putExtra("validate", personList.get(pos).getValidate());
		intent.putExtra("bankcardnumber", personList.get(pos).getBankcardnumber());
		intent.putExtra("bankname", personList.get(pos).getBankname());
		intent.putExtra("deposit", personList.get(pos).getDeposit());
		intent.putExtra("depositArea", personList.get(pos).getDepositArea());
		intent.putExtra("organization", personList.get(pos).getOrganization());
		intent.putExtra("area", personList.get(pos).getArea());
		intent.putExtra("role", personList.get(pos).getRole());
		intent.putExtra("phone", personList.get(pos).getPhone());
		intent.putExtra("idcardbackimage", personList.get(pos).getIdcardbackimage());
		intent.putExtra("idcardfrontimage", personList.get(pos).getIdcardfrontimage());
		intent.putExtra("bankCardImg", personList.get(pos).getBankcardimage());
		intent.putExtra("headimage", personList.get(pos).getHeadimage());
		startActivity(intent);
	}
}
