package com.cytarix.pec.logic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.cytarix.framework.db.DBManager;
import com.cytarix.pec.GlobalApplication;
import com.cytarix.pec.common.GetDate;
import com.cytarix.pec.common.Utils;
import com.cytarix.pec.entity.Person;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LoginManagerTest {

	private final Context ctx = RuntimeEnvironment.getApplication();
	private final LoginManager manager = new LoginManager(ctx);

	private void exec(String... sqls) {
		DBManager db = new DBManager(ctx);
		for (String sql : sqls) {
			db.execSQL(sql);
		}
		db.close();
	}

	@Test
	public void localLoginChecksThePasswordAgainstTheSyncedStaff() {
		assertFalse(manager.isDBHasData());
		exec("insert into COMPANY (COMPANY_CODE, COMPANY_S_NAME) values ('C01', 'pec')",
				"insert into DEPT_EMP (EMP_ID, DEPT_CODE, EMP_CODE, EMP_NAME, PASSWORD, COMPANY_CODE, ACTIVE) values"
						+ " ('zhang', '000100020003', 'E00012345', 'Zhang', '" + Utils.getMD5Str("secret") + "', 'C01', '1')");
		assertTrue(manager.isDBHasData());

		assertFalse(manager.loginLocal("zhang", "wrong"));
		assertTrue(manager.loginLocal("zhang", "secret"));
		assertEquals("E00012345", ctx.getSharedPreferences(ctx.getPackageName(), 0).getString("EMP_CODE", ""));
		assertEquals("000100020003", ((GlobalApplication) ctx).userInfoEntity.getDeptCode());
	}

	@Test
	public void savedPersonIsListedOnceAndGetsItsCost() {
		exec("insert into ROLE_TABLE (ROLE_ID, ROLE_NAME, ACTIVE) values ('R1', 'Promoter', '1')");
		String[] areas = {"East"};
		assertTrue(manager.savePerson(ctx, "P1", "Li", "F", "Han", "", "110101199001011234", "Road 1", "", "", "", "",
				"", "", "Org", areas, "R1", "139", "", "", "", "", "E00012345", "20240101120000"));
		// a second save of the same card updates the person
		assertTrue(manager.savePerson(ctx, "P2", "Li Na", "F", "Han", "", "110101199001011234", "Road 1", "", "", "",
				"", "", "", "Org", areas, "R1", "139", "", "", "", "", "E00012345", "20240102120000"));
		List<Person> persons = manager.selectPersonList();
		assertEquals(1, persons.size());
		assertEquals("Li Na", persons.get(0).getName());
		assertEquals("Promoter", persons.get(0).getRole());
		assertTrue(manager.selectArea("110101199001011234", "East"));

		assertEquals("保存成功", manager.saveCost(ctx, "K1", "110101199001011234", "V1", "0", GetDate.GenerateDate(), "CU1",
				"20240102110000", "1"));
		assertEquals("Li Na", manager.selectCostList("CU1", "V1").get(0).getName());
		assertEquals(0, manager.selectPersonList01("CU1", "20240102110000").size());
		assertEquals(1, manager.selectPersonList01("CU1", "20240103110000").size());
	}
}
