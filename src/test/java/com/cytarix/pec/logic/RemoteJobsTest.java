package com.cytarix.pec.logic;

import static org.junit.Assert.assertEquals;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.cytarix.pec.GlobalApplication;
import com.cytarix.pec.Idle;
import com.cytarix.pec.TestServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** GlobalApplication.updateLocalTask through RemoteLogicManager, against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class RemoteJobsTest {

	private final GlobalApplication app = (GlobalApplication) RuntimeEnvironment.getApplication();

	@Test
	public void newTasksAreMarkedReceivedOnTheServerAndThePhone() {
		TestServer.syncedUser(app);
		RemoteLogicManager remote = app.RemoteLogicManger();
		// Before the update, four tasks are pending for company 0001 and employee E00000001.
		assertEquals("T0001,T0002,T0003,T0005", remote.getNewTasks("0001", "E00000001"));
		// A one-element array lets the anonymous handler set a flag that the lambda below reads.
		final boolean[] done = new boolean[1];
		app.updateLocalTask(new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				// Only a message whose what is 1109 ends the wait.
				done[0] = msg.what == 1109;
			}
		});
		Idle.until(() -> done[0]);
		// "4,14" means four tasks other than T0004 have STATUS '2', and the shortest RECEIVE_DT
		// has 14 characters, so each of them has a receive time.
		assertEquals("4,14", TestServer.query(app, "SELECT COUNT(*) || ',' || MIN(LENGTH(RECEIVE_DT)) FROM VISIT_TASK WHERE STATUS = '2' AND VISIT_TASK_ID <> 'T0004'"));
		// Once the update is done, the server reports no new tasks.
		assertEquals("", remote.getNewTasks("0001", "E00000001"));
	}
}
