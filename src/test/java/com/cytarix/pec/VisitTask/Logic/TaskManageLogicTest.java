package com.cytarix.pec.VisitTask.Logic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.cytarix.framework.db.DBManager;
import com.cytarix.framework.sync.config.ConfigSync;
import com.cytarix.pec.TestServer;
import com.cytarix.pec.common.GetDate;
import com.cytarix.pec.entity.DeptEmpEntity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class TaskManageLogicTest {

	private final Context ctx = RuntimeEnvironment.getApplication();

	/** The day's tasks (the user's three of today) count as done only when every one of them is done. */
	@Test
	public void tasksOfADayAreCompletedWhenEveryPlannedOneIsDone() {
		TestServer.syncedUser(ctx);
		String today = GetDate.GenerateDate().substring(0, 8);
		TaskManageLogic logic = new TaskManageLogic(ctx);
		done("T0001", "T0002");
		assertFalse(logic.isCurrentTaskCompleted(today + "000000", today + "235959"));
		done("T0003");
		assertTrue(logic.isCurrentTaskCompleted(today + "000000", today + "235959"));
		logic.closeDB();
	}

	/** Employees in charge of customers within a range, of the chosen department only. */
	@Test
	public void employeesInARangeAreOfTheChosenDepartment() {
		TestServer.syncedUser(ctx);
		// 王强 (北京饮料销售部) also in charge of a shop in the range
		new DBManager(ctx).getConn(ConfigSync.DbConnType.db_conn_type_write)
				.execSQL("INSERT INTO CUST_IN_CHARGER (CUST_ID, IN_EMP_CODE) VALUES ('C0001', 'E00000003')");
		TaskManageLogic logic = new TaskManageLogic(ctx);
		ArrayList<DeptEmpEntity> emps = logic.GetDeptEmpList(new double[] { 0, 0, 90, 180 }, "0001000300010001");
		assertEquals(1, emps.size());
		assertEquals("李娜", emps.get(0).getEmpName());
		logic.closeDB();
	}

	private void done(String... tasks) {
		for (String task : tasks)
			new DBManager(ctx).getConn(ConfigSync.DbConnType.db_conn_type_write)
					.execSQL("UPDATE VISIT_TASK SET STATUS = '2' WHERE VISIT_TASK_ID = ?", new Object[] { task });
	}
}
