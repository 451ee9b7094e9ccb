package com.cytarix.pec.ui;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager.NameNotFoundException;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;

import com.cytarix.pec.AbstractBaseActivity;
import com.cytarix.pec.location.LocationReceiver;
import com.cytarix.pec.logic.RemoteLogicManager;
import com.cytarix.pec.spread.R;
import com.cytarix.pec.view.progress.CustomProgress;

/**
 * 主画面：客户地图、人员信息、检查更新、日志上传、定位开关
 */
public class MainActivity extends AbstractBaseActivity implements OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		int[] buttons = { R.id.btn_route_map, R.id.btn_scan, R.id.btn_update, R.id.btn_log,
				R.id.btn_start_gps, R.id.btn_close_gps };
		for (int id : buttons) {
			findViewById(id).setOnClickListener(this);
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.main, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == R.id.action_settings) {
			startActivity(new Intent(this, UploadLogActivity.class));
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent();
		switch (v.getId()) {
		case R.id.btn_route_map:
			intent.setClass(this, RouteMapActivity.class);
			startActivity(intent);
			break;
		case R.id.btn_scan:
			intent.setClass(this, PersonListUpdateActivity.class);
			startActivity(intent);
			break;
		case R.id.btn_log:
			intent.setClass(this, UploadLogActivity.class);
			startActivity(intent);
			break;
		case R.id.btn_update:
			new CheckUpdate().execute(getVersionName());
			break;
		case R.id.btn_start_gps:
		case R.id.btn_close_gps:
			intent.setClass(this, LocationReceiver.class);
			intent.setAction(v.getId() == R.id.btn_start_gps ? LocationReceiver.GPS_START : LocationReceiver.GPS_TIMEOUT);
			sendBroadcast(intent);
			break;
		}
	}

	private class CheckUpdate extends AsyncTask<String, Void, String> {
		private CustomProgress waitDialog;

		@Override
		protected void onPreExecute() {
			waitDialog = CustomProgress.createProgress(MainActivity.this, "检查更新中...", false, null);
			waitDialog.show();
		}

		@Override
		protected String doInBackground(String... params) {
			RemoteLogicManager rlm = Global.RemoteLogicManger();
			String newVersion = rlm.getAppCheck(params[0]);
			if (newVersion.length() == 0) {
				return "当前已是最新版本";
			}
			return "发现新版本：" + newVersion + rlm.getAppUpdateInfo(params[0]);
		}

		@Override
		protected void onPostExecute(String msg) {
			if (waitDialog != null && waitDialog.isShowing()) {
				waitDialog.cancel();
			}
			new AlertDialog.Builder(MainActivity.this).setTitle("检查更新").setMessage(msg)
					.setPositiveButton(R.string.SURE, null).show();
		}
	}

	private String getVersionName() {
		try {
			return getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
		} catch (NameNotFoundException e) {
			throw new RuntimeException(e);
		}
	}
}
