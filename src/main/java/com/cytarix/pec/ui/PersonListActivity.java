/*
 * Shows the people returned by LoginManager.selectPersonList in a list with a header row. The
 * custom title bar's left button closes the screen and its right button opens InfoActivity.
 * Loading runs in a background PersonTask, which stores the result in personList and then sets a
 * new PersonListAdapter on the main thread. A task starts both in initView and in every onResume,
 * so the first launch loads twice and coming back to this screen reloads the list.
 */
package com.cytarix.pec.ui;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.cytarix.pec.AbstractBaseActivity;
import com.cytarix.pec.entity.Person;
import com.cytarix.pec.logic.LoginManager;
import com.cytarix.pec.spread.R;

import java.util.ArrayList;
import java.util.List;

public class PersonListActivity extends AbstractBaseActivity implements OnClickListener{

	private ListView listView;
	
	private LoginManager loginManager;
	private List<Person> personList = new ArrayList<Person>();
	private PersonListAdapter adapter;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initView();
	}
	
	private void initView() {
		// The custom title feature has to be requested before setContentView, and the title layout
		// attached after it.
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.person_list);
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.maintitle);
		
		listView = (ListView) findViewById(R.id.person_listview);
		View view = LayoutInflater.from(this).inflate(R.layout.person_list_header, null);
		// The header takes list position 0, shifting item positions by one.
		listView.addHeaderView(view);
		Button btnTitleLeft=(Button)findViewById(R.id.app_title_left);
		Button btnTitleRight=(Button)findViewById(R.id.app_title_right);
		TextView txtTitle=(TextView)findViewById(R.id.app_title_name);
		txtTitle.setText("PT人员列表");
		btnTitleLeft.setText("返回");
		btnTitleRight.setText("新建");
		
		btnTitleLeft.setOnClickListener(this);
		btnTitleRight.setOnClickListener(this);
		
		// Must exist before the task starts, since doInBackground uses it.
		loginManager = new LoginManager(this);
		new PersonTask().execute();
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		//返回
		case R.id.app_title_left:
			finish();
			break;
		
		//跳转人员信息活动界面
		case R.id.app_title_right:
			Intent intent = new Intent(this,InfoActivity.class);
			startActivity(intent);
			break;
		default:
			break;
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Reloads whenever the screen comes back, e.g. after a person is created in InfoActivity.
		new PersonTask().execute();
	}

	class PersonTask extends AsyncTask<Void, Void, List<Person>>{

		@Override
		protected List<Person> doInBackground(Void... params) {
			
			// Runs off the main thread and replaces the field's list rather than filling it.
			personList = loginManager.selectPersonList();
			return personList;
		}

		
		@Override
		protected void onPostExecute(List<Person> result) {
			super.onPostExecute(result);
			// Reads the field, which holds the same list as result, and swaps in a fresh adapter
			// each load.
			adapter = new PersonListAdapter(PersonListActivity.this, personList);
			listView.setAdapter(adapter);
		}
	}
}
