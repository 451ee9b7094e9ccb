package com.cytarix.framework.sync;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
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
		assertFalse(new LoginManager(ctx).isDBHasData());
		TestServer.syncedUser(ctx);
		assertTrue(new LoginManager(ctx).isDBHasData());
		assertEquals("E00000001", ((GlobalApplication) ctx).userInfoEntity.getUserCode());
		// the user's tasks and customers, not another rep's
		assertEquals("5", query("SELECT COUNT(*) FROM VISIT_TASK"));
		assertEquals("C0001,C0002,C0003,C0005", query("SELECT GROUP_CONCAT(CUST_ID) FROM (SELECT CUST_ID FROM CUSTOMER ORDER BY 1)"));
		assertEquals("0", query("SELECT COUNT(*) FROM CUSTOMER WHERE SYNC_FLAG <> '0'"));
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

	private String query(String sql) {
		DBManager db = new DBManager(ctx);
		try {
			Cursor c = db.rawQuery(sql, null);
			c.moveToFirst();
			String s = c.getString(0);
			c.close();
			return s;
		} finally {
			db.close();
		}
	}
}
