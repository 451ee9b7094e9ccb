/*
 * Runs LoginManager against the default user's synced data. @Before does the full init sync and
 * local login before each test, so each one starts on the same rows.
 */
package com.cytarix.pec.logic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.cytarix.pec.TestServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** LoginManager's rules on the default user's synced data. */
@RunWith(RobolectricTestRunner.class)
public class LoginManagerTest {

	private final Context ctx = RuntimeEnvironment.getApplication();
	private LoginManager manager;

	@Before
	public void synced() {
		TestServer.syncedUser(ctx);
		manager = new LoginManager(ctx);
	}

	@Test
	public void localLoginRefusesAWrongPassword() {
		// The synced user's login ID paired with a wrong password must fail.
		assertFalse(manager.loginLocal(TestServer.LOGIN_ID, "wrong"));
	}

	/** A person saved with the ID card of a synced one (赵敏, PS001) updates that person. */
	@Test
	public void savedPersonWithAKnownIdCardIsUpdatedNotAdded() {
		// The ID card 310115199001011234 is that of the synced person PS001, while the ID passed
		// here is "P2".
		assertTrue(manager.savePerson(ctx, "P2", "赵敏敏", "女", "汉", "", "310115199001011234", "Road 1", "", "", "", "",
				"", "", "Org", new String[] { "上海市浦东新区" }, "8ae0ef48633f2e3c01635db36463000c", "139", "", "", "", "",
				"E00000001", "20240102120000"));
		// The query joins the count, the highest ID and the highest name: "1 PS001 赵敏敏" means
		// there is still one row, with its old ID and the new name.
		assertEquals("1 PS001 赵敏敏", TestServer.query(ctx, "SELECT COUNT(*) || ' ' || MAX(ID) || ' ' || MAX(NAME) FROM PERSON WHERE IDCARD = ?",
				"310115199001011234"));
	}
}
