/*
 * Drives NewCustomerActivity under Robolectric on the data that TestServer.syncedUser writes
 * before every test, with the application kept in app. Each test builds the screen from an intent
 * shaped like the map's. It passes coordinates as integers in microdegrees and an opreaType extra:
 * 2 in the new-customer tests, and 1 with a cust_id for an existing customer. It then types,
 * clicks, answers dialogs and replies to started activities by hand. Results are read from the
 * widgets and, through TestServer.query, from the CUSTOMER and CUSTOMER_INFO_EXTENSIO tables and
 * their _TEMP copies.
 */
package com.cytarix.pec.Customer.UI;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.location.Address;
import android.os.Looper;
import android.view.MotionEvent;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;

import com.baidu.mapapi.utils.CoordinateConvert;
import com.cytarix.framework.db.DBManager;
import com.cytarix.framework.sync.config.ConfigSync;
import com.cytarix.pec.GlobalApplication;
import com.cytarix.pec.Idle;
import com.cytarix.pec.TestServer;
import com.cytarix.pec.spread.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Collections;
import java.util.Locale;

/** The customer screens as the map (RouteMapActivity) opens them, on the default user's synced data. */
@RunWith(RobolectricTestRunner.class)
public class NewCustomerActivityTest {
	/**
	 * The application under test; its geocoder shadow and database are what the tests arrange and
	 * query.
	 */
	private GlobalApplication app;

	@Before
	public void syncedData() {
		app = (GlobalApplication) RuntimeEnvironment.getApplication();
		// Runs before every test, so each one starts from the same synced rows whatever an earlier
		// test wrote.
		TestServer.syncedUser(app);
	}

	@Test
	public void newCustomerIsSavedToMainAndDeputyTables() {
		// a place 100 m from the rep, found by the name search and reverse geocoded to Huangpu
		Address place = new Address(Locale.CHINA);
		place.setLatitude(31.2310);
		place.setLongitude(121.4760);
		place.setFeatureName("罗森(人民广场店)");
		place.setAddressLine(0, "西藏中路10号");
		place.setAdminArea("上海市");
		place.setLocality("上海市");
		place.setSubLocality("黄浦区");
		// Makes the shadow geocoder hand back this single address from its location lookups, so
		// the name pick and the region field resolve to it.
		shadowOf(app.BMapManager().getGeocoder()).setFromLocation(Collections.singletonList(place));
		// The rep stands 0.0009 degrees of latitude north of the place, about 100 m, converted
		// from WGS-84 to BD-09 before being passed on.
		double[] me = CoordinateConvert.wgs84ToBd09(31.2319, 121.4760);
		// The int cast of degrees times 1E6 truncates toward zero and drops anything below a
		// microdegree.
		NewCustomerActivity act = open(new Intent().putExtra("myLat", (int) (me[0] * 1E6))
				.putExtra("myLon", (int) (me[1] * 1E6)).putExtra("opreaType", 2));

		EditText code = act.findViewById(R.id.et_cust_code);
		EditText name = act.findViewById(R.id.et_sale_point_name);
		code.setText("c1310");
		ListView codes = act.findViewById(R.id.lv_sale_point_code);
		// The partial code in lower case yields four suggestions, and the name field stays locked
		// until a full code is typed.
		assertEquals(4, codes.getAdapter().getCount());
		assertFalse(name.isEnabled());
		code.setText("C1310000099");
		assertTrue(name.isEnabled());

		// The name field gets focus before its text changes, and the looper is idled so the
		// suggestions are in the list before item 0 is clicked.
		name.requestFocus();
		name.setText("罗森");
		idle();
		shadowOf((ListView) act.findViewById(R.id.lv_sale_point_name)).performItemClick(0);
		idle();
		// Picking the suggestion fills the name and, from the geocoded place, the region as
		// province, city and county joined by dashes.
		assertEquals("罗森(人民广场店)", name.getText().toString());
		EditText area = act.findViewById(R.id.et_admin_area);
		assertEquals("上海市-上海市-黄浦区", area.getText().toString());

		// the region dialog: another county of the city
		area.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
		// Lets the dialog that the touch release posts appear, so getLatestDialog returns it.
		idle();
		Dialog regions = ShadowDialog.getLatestDialog();
		Spinner county = regions.findViewById(3);
		// 1 minus the current position flips between items 0 and 1, so a different county is
		// chosen whichever of the two was preselected.
		county.setSelection(1 - county.getSelectedItemPosition());
		idle();
		regions.findViewById(R.id.confirm123).performClick();
		assertEquals("上海市-上海市-浦东新区", area.getText().toString());

		// the point set on the map (GetMapLocationActivity answers 1 with the centre in E6)
		act.findViewById(R.id.map_location).performClick();
		// The request the screen started is answered with code 1 and the centre 31231500,
		// 121476500; the field shows them divided by 1E6, as (31.2315,121.4765).
		shadowOf(act).receiveResult(shadowOf(act).getNextStartedActivityForResult().intent, 1,
				new Intent().putExtra("mapCenterLat", 31231500).putExtra("mapCenterLon", 121476500));
		assertEquals("(31.2315,121.4765)", ((EditText) act.findViewById(R.id.et_sale_point_location)).getText().toString());

		((RadioButton) act.findViewById(R.id.radio_series_food)).setChecked(true);
		Spinner type = act.findViewById(R.id.sp_behave_type);
		// Checks the label at index 2 before selecting it, so a changed order of types fails here
		// and not at the saved type.
		assertEquals("批发市场", type.getItemAtPosition(2).toString());
		type.setSelection(2);
		((Spinner) act.findViewById(R.id.sp_sale_point_addr)).setSelection(1);
		((Spinner) act.findViewById(R.id.sp_behave_area)).setSelection(1);
		((CheckBox) act.findViewById(R.id.check_extent_small)).setChecked(true);
		((EditText) act.findViewById(R.id.et_sales_ramen)).setText("30");
		((EditText) act.findViewById(R.id.et_visitor_flow)).setText("600");
		// Clicks save, waits for the worker's check and confirms, leaving the saved result on the
		// activity.
		saveAndConfirm(act);

		assertEquals(NewCustomerActivity.RESULT_CODE_SAVE_CUST, shadowOf(act).getResultCode());
		// The new row is found by its name. Its temp copy holds a generated code of C031 followed
		// by seven hex digits, and the extension row and its single temp copy hold the values
		// entered above.
		String custId = TestServer.query(app, "SELECT CUST_ID FROM CUSTOMER WHERE CUST_NAME = '罗森(人民广场店)'");
		assertTrue(TestServer.query(app, "SELECT CUST_CODE FROM CUSTOMER_TEMP WHERE CUST_ID = ?", custId).matches("C031[0-9A-Fa-f]{7}"));
		assertEquals("2002|浦东新区|31.2315", TestServer.query(app, "SELECT CUST_TYPE_ID || '|' || CUST_REGIONAL || '|' || LATITUDE FROM CUSTOMER WHERE CUST_ID = ?", custId));
		assertEquals("2|3|30|600", TestServer.query(app, "SELECT SERIES || '|' || MILK_SHELF || '|' || FRIDGE_QTY || '|' || MILK_COUNT_SALES FROM CUSTOMER_INFO_EXTENSIO WHERE CUST_ID = ?", custId));
		assertEquals("1", TestServer.query(app, "SELECT COUNT(*) FROM CUSTOMER_INFO_EXTENSIO_TEMP WHERE CUST_ID = ?", custId));
	}

	@Test
	public void saveWithoutANameIsRefused() {
		// Only the code is filled.
		NewCustomerActivity act = open(new Intent().putExtra("opreaType", 2));
		((EditText) act.findViewById(R.id.et_cust_code)).setText("C1310000099");
		act.findViewById(R.id.confirm).performClick();
		// The input is checked off the main thread, so the test polls until some toast exists
		// before reading it.
		Idle.until(() -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals("请填入活动点名称！", ShadowToast.getTextOfLatestToast());
		// No confirmation dialog was raised and CUSTOMER_TEMP stays empty, so the refusal comes
		// before anything is written.
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		assertEquals("0", TestServer.query(app, "SELECT COUNT(*) FROM CUSTOMER_TEMP"));
	}

	@Test
	public void viewedCustomerIsEditedAndSaved() {
		// Opens synced customer C0003 in view mode; the fields are filled from its record and the
		// name is locked.
		NewCustomerActivity act = open(new Intent().putExtra("cust_id", "C0003").putExtra("opreaType", 1)
				.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP));
		EditText name = act.findViewById(R.id.et_sale_point_name);
		assertEquals("全家(世纪大道店)", name.getText().toString());
		assertEquals("上海市-上海市-浦东新区", ((EditText) act.findViewById(R.id.et_admin_area)).getText().toString());
		assertTrue(((EditText) act.findViewById(R.id.et_sale_point_location)).getText().toString().startsWith("(31.242,121.50"));
		assertFalse(name.isEnabled());
		assertEquals("便利店", ((Spinner) act.findViewById(R.id.sp_behave_type)).getSelectedItem().toString());

		// In view mode the view with id cancle is labelled edit, and clicking it unlocks the
		// fields.
		TextView edit = act.findViewById(R.id.cancle);
		assertEquals("编    辑", edit.getText().toString());
		edit.performClick();
		assertTrue(name.isEnabled());
		name.setText("全家(世纪大道二店)");
		// what the synced record lacks: scale, sales and flow
		((CheckBox) act.findViewById(R.id.check_extent_big)).setChecked(true);
		for (int id : new int[] { R.id.et_sales_tea, R.id.et_sales_juice, R.id.et_sales_milk_tea, R.id.et_sales_coffee, R.id.et_visitor_flow })
			((EditText) act.findViewById(id)).setText("20");
		saveAndConfirm(act);

		assertEquals(NewCustomerActivity.RESULT_CODE_SAVE_CUST, shadowOf(act).getResultCode());
		// The edit lands in both CUSTOMER and CUSTOMER_TEMP, with SYNC_FLAG read back as 1.
		assertEquals("全家(世纪大道二店)|1001|1", TestServer.query(app, "SELECT CUST_NAME || '|' || CUST_TYPE_ID || '|' || SYNC_FLAG FROM CUSTOMER WHERE CUST_ID = 'C0003'"));
		// With only the big box checked, MILK_SHELF is stored as 1 and the sales entered show up
		// as MILK_MONTHLY_SALES.
		assertEquals("1|20", TestServer.query(app, "SELECT MILK_SHELF || '|' || MILK_MONTHLY_SALES FROM CUSTOMER_INFO_EXTENSIO WHERE CUST_ID = 'C0003'"));
		assertEquals("全家(世纪大道二店)", TestServer.query(app, "SELECT CUST_NAME FROM CUSTOMER_TEMP WHERE CUST_ID = 'C0003'"));

		// the record with big and small; its latest change, big only, is shown without small
		new DBManager(app).getConn(ConfigSync.DbConnType.db_conn_type_write)
				.execSQL("UPDATE CUSTOMER_INFO_EXTENSIO SET MILK_SHELF = '1,3' WHERE CUST_ID = 'C0003'");
		// Built again so the screen reads the altered MILK_SHELF, which checks the small box as
		// well.
		act = open(new Intent().putExtra("cust_id", "C0003").putExtra("opreaType", 1).setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP));
		CheckBox small = act.findViewById(R.id.check_extent_small);
		assertTrue(small.isChecked());
		// Clicking update reloads the shown state, and small ends unchecked.
		act.findViewById(R.id.update).performClick();
		assertFalse(small.isChecked());
	}

	@Test
	public void historyShowsTheCustomersVisits() {
		NewCustomerActivity act = open(new Intent().putExtra("cust_id", "C0003").putExtra("opreaType", 1));
		// In view mode the confirm button starts the history screen rather than saving, and its
		// intent is built into a real CustHisTaskListActivity.
		act.findViewById(R.id.confirm).performClick();
		CustHisTaskListActivity his = Robolectric.buildActivity(CustHisTaskListActivity.class,
				shadowOf(act).getNextStartedActivity()).setup().get();
		assertEquals("全家(世纪大道店)", ((TextView) his.findViewById(R.id.tv_CustName)).getText().toString());
		ListView visits = his.findViewById(R.id.hisTask);
		assertEquals(2, visits.getAdapter().getCount());
		// status '1' (planned, tomorrow) sorts before '2' (done yesterday, with its visit time)
		TextView done = visits.getAdapter().getView(1, null, visits).findViewById(R.id.tv_Visit_S_Date);
		// The stored VISIT_S_DT is split into groups of 4, 2, 2, 2, 2 and 2 characters and
		// rejoined with dashes, a space and colons, the form the row shows.
		assertEquals(TestServer.query(app, "SELECT VISIT_S_DT FROM VISIT_TASK WHERE VISIT_TASK_ID = 'T0004'").replaceAll("(....)(..)(..)(..)(..)(..)", "$1-$2-$3 $4:$5:$6"),
				done.getText().toString());
	}

	/**
	 * Points the given intent at NewCustomerActivity and runs it to resumed. One idle lets work
	 * posted during creation finish before the test reads the widgets.
	 */
	private NewCustomerActivity open(Intent fromTheMap) {
		fromTheMap.setClass(app, NewCustomerActivity.class);
		NewCustomerActivity act = Robolectric.buildActivity(NewCustomerActivity.class, fromTheMap).setup().get();
		idle();
		return act;
	}

	/** Save checks the input on a worker thread, then asks for confirmation. */
	private static void saveAndConfirm(NewCustomerActivity act) {
		act.findViewById(R.id.confirm).performClick();
		// The latest alert dialog stays null until the worker's check posts the confirmation.
		Idle.until(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Lets the save posted by the positive button run before the caller reads the result code.
		idle();
	}

	/** Advances the clock too, so the screen's double-click guard lets the next click through. */
	private static void idle() {
		// Runs the tasks that are due and moves the paused looper's clock forward by one second.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
	}
}
