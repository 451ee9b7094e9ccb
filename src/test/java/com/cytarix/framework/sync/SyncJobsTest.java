package com.cytarix.framework.sync;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.cytarix.framework.db.DBManager;
import com.cytarix.framework.sync.entity.SyncInfo;
import com.cytarix.pec.GlobalApplication;
import com.cytarix.pec.TestServer;
import com.cytarix.pec.logic.LoginManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The sync jobs, from the app's own classes, against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class SyncJobsTest {

	private final Context ctx = RuntimeEnvironment.getApplication();


	@Test
	public void initSyncFillsAnEmptyDatabaseWithTheUsersData() {
		TestServer.syncedUser(ctx);
		assertTrue(new LoginManager(ctx).isDBHasData());
		assertEquals("E00000001", ((GlobalApplication) ctx).userInfoEntity.getUserCode());
		// the user's tasks and customers, not another rep's
		assertEquals("5", TestServer.query(ctx, "SELECT COUNT(*) FROM VISIT_TASK"));
		assertEquals("C0001,C0002,C0003,C0005", TestServer.query(ctx, "SELECT GROUP_CONCAT(CUST_ID) FROM (SELECT CUST_ID FROM CUSTOMER ORDER BY 1)"));
		assertEquals("0", TestServer.query(ctx, "SELECT COUNT(*) FROM CUSTOMER WHERE SYNC_FLAG <> '0'"));
	}

	@Test
	public void incrementalSyncSendsLocalChangesAndBringsServerChanges() throws Exception {
		TestServer.syncedUser(ctx);
		DBManager db = new DBManager(ctx);
		ContentValues values = new ContentValues();
		values.put("CONTACTOR", "陈经理");
		db.update("CUSTOMER", values, "CUST_ID = ?", new String[] {"C0001"});
		db.close();
		// a change on the server: a task marked received there
		String received = ((GlobalApplication) ctx).RemoteLogicManger().setNewTasksReceived("T0002");

		Bundle result = run(new SyncOperation(ctx, handler(), false, info(TestServer.PASSWORD)));
		assertTrue(result.getString("ERROR"), result.getBoolean("SUCCESSFUL"));
		assertEquals("2," + received, TestServer.query(ctx, "SELECT STATUS || ',' || RECEIVE_DT FROM VISIT_TASK WHERE VISIT_TASK_ID = 'T0002'"));
		assertEquals("0", TestServer.query(ctx, "SELECT COUNT(*) FROM CUSTOMER WHERE SYNC_FLAG <> '0'"));
		// nothing new on either side: still a successful sync
		assertTrue(run(new SyncOperation(ctx, handler(), false, info(TestServer.PASSWORD))).getBoolean("SUCCESSFUL"));
		// a new init sync brings the phone's change back from the server
		TestServer.syncedUser(ctx);
		assertEquals("陈经理", TestServer.query(ctx, "SELECT CONTACTOR FROM CUSTOMER WHERE CUST_ID = 'C0001'"));
	}

	@Test
	public void customerDownloadBringsTheCustomersOfACounty() throws Exception {
		TestServer.syncedUser(ctx);
		SyncInfo info = info(TestServer.PASSWORD);
		info.setVersionCode("上海市,上海市,浦东新区");
		info.setPackageName("com.cytarix.pec.spread.cust");
		Bundle b = new Bundle();
		b.putBoolean("CUST_DOWNLOAD", true);
		b.putBoolean("IS_INIT", true);
		b.putString("PROVINCE", "上海市");
		b.putString("CITY", "上海市");
		b.putString("COUNTY", "浦东新区");
		Bundle result = run(new SyncOperation(ctx, handler(), info, b));
		assertTrue(result.getString("ERROR"), result.getBoolean("SUCCESSFUL"));
		// another rep's customer in the county came, nothing of Beijing
		assertEquals("C0001,C0002,C0003,C0004,C0005", TestServer.query(ctx, "SELECT GROUP_CONCAT(CUST_ID) FROM (SELECT CUST_ID FROM CUSTOMER ORDER BY 1)"));
		assertEquals("1", TestServer.query(ctx, "SELECT COUNT(*) FROM CUSTOMER_INFO_EXTENSIO WHERE CUST_ID = 'C0004'"));
	}

	@Test
	public void wrongPasswordIsRefusedWithTheClientsMessage() throws Exception {
		TestServer.syncedUser(ctx);
		Bundle result = run(new SyncOperation(ctx, handler(), false, info("wrong")));
		assertFalse(result.getBoolean("SUCCESSFUL"));
		assertEquals("用户名密码验证失败", result.getString("ERROR"));
	}

	private SyncInfo info(String password) {
		SyncInfo info = new SyncInfo();
		info.setCompanyName("pec");
		info.setEmpId(TestServer.LOGIN_ID);
		info.setPwd(password);
		info.setEmpCode(TestServer.LOGIN_ID);
		return info;
	}

	private Bundle last;

	private Handler handler() {
		return new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				if (msg.what != 2)
					last = msg.getData();
			}
		};
	}

	/** Runs the sync task and returns its final message's data. */
	private Bundle run(SyncOperation op) throws Exception {
		last = null;
		op.execute();
		op.get();
		shadowOf(Looper.getMainLooper()).idle();
		return last;
	}
}
