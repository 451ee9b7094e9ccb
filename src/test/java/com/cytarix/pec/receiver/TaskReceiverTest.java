package com.cytarix.pec.receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.cytarix.framework.sync.SyncOperationBlock;
import com.cytarix.framework.sync.entity.SyncInfo;
import com.cytarix.pec.GlobalApplication;
import com.cytarix.pec.Idle;
import com.cytarix.pec.TestServer;
import com.cytarix.pec.logic.LoginManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class TaskReceiverTest {

	@Test
	public void aNewTaskOnTheServerEndsInANotification() {
		GlobalApplication app = (GlobalApplication) RuntimeEnvironment.getApplication();
		TestServer.pointApp(app);
		// sales03 (not the tests' default user, whose tasks other tests read) has one task the
		// server issued and no device has received yet
		SyncInfo info = new SyncInfo();
		info.setEmpId("sales03");
		info.setPwd("pec789");
		info.setEmpCode("sales03");
		assertTrue(new SyncOperationBlock(app, true, info).execute().isSuccessFlag());
		assertTrue(new LoginManager(app).loginLocal("sales03", "pec789"));

		app.sendBroadcast(new Intent(app, TaskReceiver.class));
		NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		Idle.until(() -> !shadowOf(nm).getAllNotifications().isEmpty());
		Notification n = shadowOf(nm).getAllNotifications().get(0);
		assertEquals("现有(1)条新任务,请及时处理.", shadowOf(n).getContentText());
		assertEquals("", app.SparePartsManager().getTaskStatusNotReceivedID());
	}
}
