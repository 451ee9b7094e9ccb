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
import com.cytarix.pec.GlobalApplication;
import com.cytarix.pec.TestServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The sync jobs, from the app's own classes, against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class SyncJobsTest {

	private final Context ctx = RuntimeEnvironment.getApplication();

	@Test
	public void incrementalSyncSendsLocalChangesAndBringsServerChanges() throws Exception {
		// Starts from a user already through an init sync, so the sync below is incremental.
		TestServer.syncedUser(ctx);
		DBManager db = new DBManager(ctx);
		ContentValues values = new ContentValues();
		values.put("CONTACTOR", "陈经理");
		db.update("CUSTOMER", values, "CUST_ID = ?", new String[] {"C0001"});
		db.close();
		// a change on the server: a task marked received there
		String received = ((GlobalApplication) ctx).RemoteLogicManger().setNewTasksReceived("T0002");

		Bundle result = run(new SyncOperation(ctx, handler(), false, TestServer.info(TestServer.PASSWORD)));
		assertTrue(result.getString("ERROR"), result.getBoolean("SUCCESSFUL"));
		// The server's change arrives as status 2 with the receive time setNewTasksReceived
		// returned.
		assertEquals("2," + received, TestServer.query(ctx, "SELECT STATUS || ',' || RECEIVE_DT FROM VISIT_TASK WHERE VISIT_TASK_ID = 'T0002'"));
		// After a successful sync no customer row is left marked as changed.
		assertEquals("0", TestServer.query(ctx, "SELECT COUNT(*) FROM CUSTOMER WHERE SYNC_FLAG <> '0'"));
		// nothing new on either side: still a successful sync
		assertTrue(run(new SyncOperation(ctx, handler(), false, TestServer.info(TestServer.PASSWORD))).getBoolean("SUCCESSFUL"));
		// a new init sync brings the phone's change back from the server
		TestServer.syncedUser(ctx);
		// The init sync reloads from the server, so the name read here is the one this phone sent.
		assertEquals("陈经理", TestServer.query(ctx, "SELECT CONTACTOR FROM CUSTOMER WHERE CUST_ID = 'C0001'"));
	}

	@Test
	public void wrongPasswordIsRefusedWithTheClientsMessage() throws Exception {
		TestServer.syncedUser(ctx);
		Bundle result = run(new SyncOperation(ctx, handler(), false, TestServer.info("wrong")));
		assertFalse(result.getBoolean("SUCCESSFUL"));
		// The text is compared in full, so any change to the message fails this test.
		assertEquals("用户名密码验证失败", result.getString("ERROR"));
	}

	private Bundle last;

	private Handler handler() {
		return new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				// Messages with what 2 are skipped; any other overwrites last, so the final one
				// wins.
				if (msg.what != 2)
					last = msg.getData();
			}
		};
	}

	/** Runs the sync task and returns its final message's data. */
	private Bundle run(SyncOperation op) throws Exception {
		last = null;
		op.execute();
		// get() waits for the task's work; idling the main looper then delivers the messages it
		// posted.
		op.get();
		shadowOf(Looper.getMainLooper()).idle();
		return last;
	}
}
