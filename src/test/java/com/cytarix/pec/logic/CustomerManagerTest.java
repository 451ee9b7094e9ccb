package com.cytarix.pec.logic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.database.Cursor;

import com.cytarix.framework.db.DBManager;
import com.cytarix.pec.entity.CustDeliverAddr;
import com.cytarix.pec.entity.CustomerEntity;
import com.cytarix.pec.spread.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.HashMap;

@RunWith(RobolectricTestRunner.class)
public class CustomerManagerTest {

	private final Context ctx = RuntimeEnvironment.getApplication();

	@Test
	public void addedCustomerIsListedAndEditedWithItsAddresses() throws Exception {
		ctx.getSharedPreferences(ctx.getPackageName(), 0).edit().putString("EMP_CODE", "E00012345")
				.putString("DEPE_CODE", "D1").putString("COMPANY_CODE", "C01").commit();
		DBManager db = new DBManager(ctx);
		db.execSQL("insert into CUST_TYPE (CUST_TYPE_ID, CUST_TYPE_NAME, ACTIVE) values ('1001', 'Store', '1')");
		db.close();
		CustomerManager manager = new CustomerManager(ctx);
		CustomerEntity cust = new CustomerEntity();
		cust.setCustName("Shop");
		cust.setCustTypeID("1001");
		cust.setDirectSale('1');
		cust.setActive("1");
		cust.setLatitude(31.2);
		cust.setLongitude(121.5);
		ArrayList<CustDeliverAddr> addrs = new ArrayList<CustDeliverAddr>();
		addrs.add(new CustDeliverAddr(null, null, "1", "Road 1", '1', "C01", "E00012345", "20240101120000"));
		cust.setAddrList(addrs);
		assertTrue(manager.addCustomer(cust));
		String firstId = cust.getCustID();
		assertTrue(manager.addCustomer(cust));
		assertEquals("C1234500002", cust.getCustCode());
		db = new DBManager(ctx);
		Cursor c = db.rawQuery("select count(*) from CUST_IN_CHARGER where SYNC_FLAG = '1'", null);
		c.moveToFirst();
		assertEquals("both customers are marked for upload", 2, c.getInt(0));
		c.close();
		db.close();

		HashMap<String, Object> filter = new HashMap<String, Object>();
		filter.put(ctx.getString(R.string.PRAGRAM_PAGESIZE), 20);
		filter.put(ctx.getString(R.string.CUST_PRAGRAM_SELECT_CUSTNAME), "Sh");
		assertEquals(2, manager.getCustomerList(filter).size());
		assertEquals(2, manager.getCount(filter));

		CustomerEntity read = manager.getCustOmerById(firstId);
		assertEquals("Shop", read.getCustName());
		read.setCustName("Shop 2");
		read.getAddrList().get(0).setDeliverAddr("Road 2");
		assertTrue(manager.editCustomer(read));
		read = manager.getCustOmerById(firstId);
		assertEquals("Shop 2", read.getCustName());
		assertEquals(1, read.getAddrList().size());
		assertEquals("Road 2", read.getAddrList().get(0).getDeliverAddr());
	}
}
