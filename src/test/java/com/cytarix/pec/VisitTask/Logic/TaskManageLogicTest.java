package com.cytarix.pec.VisitTask.Logic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.cytarix.framework.db.DBManager;
import com.cytarix.pec.common.GetDate;
import com.cytarix.pec.common.Settings;
import com.cytarix.pec.entity.CustomerEntity;
import com.cytarix.pec.entity.KPIEntity;
import com.cytarix.pec.entity.TargetEntity;
import com.cytarix.pec.entity.TaskDetailEntity;
import com.cytarix.pec.entity.TaskListEntity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class TaskManageLogicTest {

	private final Context ctx = RuntimeEnvironment.getApplication();
	private final String today = GetDate.GenerateDate().substring(0, 8);
	private TaskManageLogic logic;

	@Before
	public void seed() {
		ctx.getSharedPreferences(ctx.getPackageName(), 0).edit().putString("EMP_CODE", "E00012345")
				.putString("DEPE_CODE", "D1").putString("COMPANY_CODE", "C01").putString("USER_LOGINID", "zhang").commit();
		DBManager db = new DBManager(ctx);
		db.execSQL("insert into CUSTOMER (CUST_ID, CUST_CODE, CUST_NAME, CUST_TYPE_ID, LONGITUDE, LATITUDE, ACTIVE)"
				+ " values ('c1', 'C001', 'Shop', '1001', 121.5, 31.2, '1')");
		db.execSQL("insert into TARGET_TYPE (TARGET_TYPE_ID, TARGET_TYPE_NAME, ACTIVE) values ('tt1', 'Shelf', '1')");
		db.execSQL("insert into TARGET (TARGET_ID, TARGET_NAME, TARGET_TYPE_ID, MARK, ACTIVE) values ('t1', 'Price', 'tt1', '1', '1')");
		db.execSQL("insert into KPI (KPI_ID, KPI_NAME, ACTIVE) values ('k1', 'Price of A', '1')");
		db.execSQL("insert into CUST_TYPE_REL_TEMP (REL_ID, CUST_TYPE_ID, CUST_DEPT_CODE, TARGET_ID, KPI_ID, IS_REQUIRED, ACTIVE)"
				+ " values ('r1', '1001', 'D1', 't1', 'k1', 1, '1')");
		db.close();
		logic = new TaskManageLogic(ctx);
	}

	@After
	public void close() {
		logic.closeDB();
		Settings.checkAssociation = false;
	}

	@Test
	public void newVisitIsTodaysTaskWithTheTargetsOfItsTypes() {
		CustomerEntity cust = new CustomerEntity();
		cust.setCustID("c1");
		cust.setCustTypeID("1001");
		String now = GetDate.GenerateDate();
		assertNotNull(logic.newVisit("v1", "0", cust, "", now, now, "", "0", "1", logic.GetTargetTypeList(), "31.2", "121.5"));

		assertEquals("v1", logic.checkIsHaveTodayTask("c1"));
		TaskDetailEntity detail = logic.GetTaskDetail("v1");
		assertEquals("Shop", detail.get_Cust_Name());
		assertEquals(0, detail.getState());
		assertEquals("1", detail.get_SPOT_FLAG());
		List<TargetEntity> targets = logic.getTargetList("1001", "D1", "v1", 0);
		assertEquals(1, targets.size());
		assertEquals("1", targets.get(0).getMark());
	}

	@Test
	public void tasksOfADayAreCompletedWhenEveryPlannedOneIsDone() {
		String[] task = new String[28];
		task[0] = "v1"; task[1] = "1"; task[3] = "c1"; task[6] = "1"; task[12] = today + "090000"; task[20] = "1";
		assertTrue(logic.insertIntoVisitTask(task));
		task[0] = "v2"; task[6] = "2";
		assertTrue(logic.insertIntoVisitTask(task));

		List<TaskListEntity> list = logic.GetAllTaskList(today + "000000", today + "235959", null);
		assertEquals(2, list.size());
		assertEquals("Shop", list.get(0).get_Cust_Name());
		assertFalse(list.get(0).isHaveAssets());
		assertEquals(2, logic.GetAllTaskCountByDay(today + "000000", today + "235959"));
		assertFalse(logic.isCurrentTaskCompleted(today + "000000", today + "235959"));
		task[0] = "v1";
		assertTrue(logic.insertIntoVisitTask(task));
		assertTrue(logic.isCurrentTaskCompleted(today + "000000", today + "235959"));
	}

	@Test
	public void savedKpiValueIsReadBackAndUpdatedInPlace() {
		Settings.checkAssociation = true;
		KPIEntity kpi = logic.getCustKPI("t1", "c1", "v1", "1001", "").get(0);
		assertEquals('0', kpi.getHasSave());
		kpi.getCollResultCurr().setInputValue("7");
		assertTrue(logic.SaveCollectionResult("v1", "c1", "1001", "D1", "t1", kpi, "C01", "D1", "E00012345", "0"));
		kpi.getCollResultCurr().setInputValue("8");
		assertTrue(logic.SaveCollectionResult("v1", "c1", "1001", "D1", "t1", kpi, "C01", "D1", "E00012345", "0"));

		List<KPIEntity> read = logic.getCustKPI("t1", "c1", "v1", "1001", "");
		assertEquals("8", read.get(0).getCollResultCurr().getInputValue());
		assertEquals('1', read.get(0).getHasSave());
		assertEquals(1, read.get(0).getCollResultCurr().getIS_REQUIRED());
		assertTrue(logic.hasTaskResult("v1"));
	}
}
