package com.cytarix.pec.logic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.cytarix.framework.db.DBManager;
import com.cytarix.pec.GlobalApplication;
import com.cytarix.pec.entity.UserInfoEntity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SparePartsManagerTest {

	@Test
	public void issuedTasksOfTheUserAreMarkedReceived() {
		GlobalApplication app = (GlobalApplication) RuntimeEnvironment.getApplication();
		app.userInfoEntity = new UserInfoEntity();
		app.userInfoEntity.setUserCode("E00012345");
		DBManager db = new DBManager(app);
		db.execSQL("insert into VISIT_TASK (VISIT_TASK_ID, EMP_CODE, STATUS, ACTIVE) values ('v1', 'E00012345', '1', '1')");
		db.execSQL("insert into VISIT_TASK (VISIT_TASK_ID, EMP_CODE, STATUS, ACTIVE) values ('v2', 'E00012345', '1', '1')");
		db.execSQL("insert into VISIT_TASK (VISIT_TASK_ID, EMP_CODE, STATUS, ACTIVE) values ('v3', 'E00099999', '1', '1')");
		SparePartsManager manager = app.SparePartsManager();

		String tasks = manager.getTaskStatusNotReceivedID();
		assertEquals("v1,v2", tasks);
		assertTrue(manager.setTaskStatus2Received(tasks, "20240101120000"));
		assertEquals("", manager.getTaskStatusNotReceivedID());
		android.database.Cursor c = db.rawQuery("select RECEIVE_DT from VISIT_TASK where VISIT_TASK_ID = 'v2'", null);
		c.moveToFirst();
		assertEquals("20240101120000", c.getString(0));
		c.close();
		db.close();
	}
}
