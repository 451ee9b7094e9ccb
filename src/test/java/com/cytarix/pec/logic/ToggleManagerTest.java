package com.cytarix.pec.logic;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.cytarix.framework.db.DBManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ToggleManagerTest {

	@Test
	public void refreshCountsTheUnreadBroadcastsOfTheUser() {
		Context ctx = RuntimeEnvironment.getApplication();
		ctx.getSharedPreferences(ctx.getPackageName(), 0).edit().putString("EMP_CODE", "E00012345").commit();
		DBManager db = new DBManager(ctx);
		db.execSQL("insert into BROADCAST (BROADCAST_ID, EMP_CODE, READ_FLAG, ACTIVE) values ('b1', 'E00012345', '0', '1')");
		db.execSQL("insert into BROADCAST (BROADCAST_ID, EMP_CODE, READ_FLAG, ACTIVE) values ('b2', NULL, '0', '1')");
		db.execSQL("insert into BROADCAST (BROADCAST_ID, EMP_CODE, READ_FLAG, ACTIVE) values ('b3', 'E00012345', '1', '1')");
		db.execSQL("insert into BROADCAST (BROADCAST_ID, EMP_CODE, READ_FLAG, ACTIVE) values ('b4', 'E00099999', '0', '1')");
		db.close();
		final int[] count = {-1};
		new ToggleManager(ctx).refreshToggle(new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				count[0] = msg.getData().getInt("broadcastCount");
			}
		});
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(2, count[0]);
	}
}
