package com.cytarix.pec.ui;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.pm.PackageManager.NameNotFoundException;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.TextView;

import com.cytarix.framework.sync.SyncOperationBlock;
import com.cytarix.framework.sync.entity.ReturnEntity;
import com.cytarix.framework.sync.entity.SyncInfo;
import com.cytarix.pec.AbstractBaseActivity;
import com.cytarix.pec.common.Settings;
import com.cytarix.pec.logic.AppUpdateVersionLogic;
import com.cytarix.pec.logic.LoginManager;
import com.cytarix.pec.receiver.TaskReceiver;
import com.cytarix.pec.spread.R;
import com.cytarix.pec.view.progress.CustomProgress;

/**
 * 登录：新安装时先从服务器初始化同步，之后本地登录
 */
public class LoginActivity extends AbstractBaseActivity implements OnClickListener {

	private EditText companyName;
	private EditText etUserName;
	private EditText etpassword;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login_ui);
		companyName = (EditText) findViewById(R.id.companyName);
		etUserName = (EditText) findViewById(R.id.etUserName);
		etpassword = (EditText) findViewById(R.id.etpassword);
		findViewById(R.id.btn_ok).setOnClickListener(this);
		findViewById(R.id.btn_cancel).setOnClickListener(this);

		String version = getVersionName();
		((TextView) findViewById(R.id.tvLoginVersion)).setText("版本 " + version);
		//升级前一版本的本地数据
		new AppUpdateVersionLogic(this).preproccess(settings.getString(Settings.PREV_VERSION, version));
		settings.edit().putString(Settings.PREV_VERSION, version).commit();
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.btn_cancel) {
			finish();
			return;
		}
		String company = companyName.getText().toString().trim();
		String user = etUserName.getText().toString().trim();
		String pwd = etpassword.getText().toString();
		if (user.length() == 0) {
			showToast(getString(R.string.USERNAMENULL));
		} else if (pwd.length() == 0) {
			showToast(getString(R.string.PWDNULL));
		} else {
			new LoginTask().execute(company, user, pwd);
		}
	}

	private class LoginTask extends AsyncTask<String, Void, String> {
		private CustomProgress waitDialog;

		@Override
		protected void onPreExecute() {
			waitDialog = CustomProgress.createProgress(LoginActivity.this, "登录中...", false, null);
			waitDialog.show();
		}

		@Override
		protected String doInBackground(String... params) {
			String company = params[0];
			String user = params[1];
			String pwd = params[2];
			LoginManager lm = new LoginManager(getApplicationContext());
			//本地没有数据：从服务器初始化同步
			if (!lm.isDBHasData()) {
				SyncInfo syncInfo = new SyncInfo();
				syncInfo.setCompanyName(company);
				syncInfo.setEmpId(user);
				syncInfo.setPwd(pwd);
				syncInfo.setEmpCode(user);
				syncInfo.setPackageName("com.cytarix.pec.spread.base");
				ReturnEntity result = new SyncOperationBlock(getApplicationContext(), true, syncInfo).execute();
				if (!result.isSuccessFlag()) {
					return result.getReturnMessage();
				}
			}
			if (!lm.loginLocal(user, pwd)) {
				return "用户名或密码错误";
			}
			Global.userInfoEntity.setCompanyName(company);
			if (!lm.checkPosition(Global.userInfoEntity)) {
				Global.userInfoEntity = null;
				return "该用户没有使用权限";
			}
			return null;
		}

		@Override
		protected void onPostExecute(String msg) {
			if (waitDialog != null && waitDialog.isShowing()) {
				waitDialog.cancel();
			}
			if (msg != null) {
				showToast(msg);
				return;
			}
			//定时接收新任务
			PendingIntent pi = PendingIntent.getBroadcast(LoginActivity.this, 0,
					new Intent(LoginActivity.this, TaskReceiver.class), PendingIntent.FLAG_IMMUTABLE);
			AlarmManager am = (AlarmManager) getSystemService(ALARM_SERVICE);
			am.setRepeating(AlarmManager.RTC_WAKEUP, System.currentTimeMillis(),
					AlarmManager.INTERVAL_FIFTEEN_MINUTES, pi);
			startActivity(new Intent(LoginActivity.this, MainActivity.class));
			finish();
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
