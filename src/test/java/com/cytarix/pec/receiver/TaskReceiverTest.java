/*
 * Sends TaskReceiver an explicit broadcast after the init sync. The test polls with Idle.until
 * until a notification is posted, since the work runs off the main thread. The notification text
 * counts the user's four unreceived tasks, and afterwards getTaskStatusNotReceivedID returns an
 * empty string.
 */
package com.cytarix.pec.receiver;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.cytarix.pec.GlobalApplication;
import com.cytarix.pec.Idle;
import com.cytarix.pec.TestServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class TaskReceiverTest {

	@Test
	public void aNewTaskOnTheServerEndsInANotification() {
		GlobalApplication app = (GlobalApplication) RuntimeEnvironment.getApplication();
		// the server has issued four tasks to the user that no device has received yet
		TestServer.syncedUser(app);
		app.sendBroadcast(new Intent(app, TaskReceiver.class));
		NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		// The notification is posted only after other threads finish, so the main looper is run
		// until one exists.
		Idle.until(() -> !shadowOf(nm).getAllNotifications().isEmpty());
		Notification n = shadowOf(nm).getAllNotifications().get(0);
		// The count in the text is the four unreceived tasks.
		assertEquals("现有(4)条新任务,请及时处理.", shadowOf(n).getContentText());
		// Once notified, no task is left with the not-received status.
		assertEquals("", app.SparePartsManager().getTaskStatusNotReceivedID());
	}
}
