/*
 * Exercises the visit screens on the default user's synced data. openVisit builds
 * VisitStepActivity from a task read through TaskManageLogic, and open clicks a target button and
 * builds whichever KPI activity it started. The checks read VISIT_TASK, COLL_RESULT_CURR and
 * STOP_PRODUCT through TestServer.query. Dialogs are answered through Robolectric shadows, and
 * Idle.until polls where work finishes later. The stock-check helpers share ondemandIntent:
 * openOndemand stores the request it started and saveOndemand answers that same request, so each
 * saveOndemand has to follow its own openOndemand. input and findButton search a view tree depth
 * first and return the first match, or null.
 */
package com.cytarix.pec.VisitTask.UI;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.cytarix.pec.Idle;
import com.cytarix.pec.TestServer;
import com.cytarix.pec.VisitTask.Logic.TaskManageLogic;
import com.cytarix.pec.entity.CustomerEntity;
import com.cytarix.pec.entity.TaskDetailEntity;
import com.cytarix.pec.spread.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The visit steps of today's first task (T0001, 好德便利) on the default user's synced data. */
@RunWith(RobolectricTestRunner.class)
public class VisitScreensTest {

	private final Context app = RuntimeEnvironment.getApplication();
	/**
	 * Request of the OnDemandActivity opened last; saveOndemand replies to it so the stock screen
	 * receives the stop products.
	 */
	private Intent ondemandIntent;

	@Before
	public void sync() {
		// Fresh synced data before every test, so T0001 always starts unfinished.
		TestServer.syncedUser(app);
	}


	/** Targets by type; cancelled with a reason and a remark, completed after the server date check (twice, keeping the reason); revoked. */
	@Test
	public void cancelsTheVisitWithAReasonCompletesItAndRevokesIt() {
		VisitStepActivity visit = openVisit("T0001");
		LinearLayout types = visit.findViewById(R.id.visitLinearLayout);
		// T0001 has four target types, one child of the visit layout each.
		assertEquals(4, types.getChildCount());
		assertEquals("店铺信息", ((TextView) types.getChildAt(0).findViewById(R.id.targetName)).getText().toString());
		// back on an unfinished visit asks first
		visit.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		// Both halves of the back key are dispatched; the screen keeps running and asks, and the
		// negative button dismisses that question.
		visit.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		assertFalse(visit.isFinishing());
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();

		visit.findViewById(R.id.stateClose).performClick();
		AlertDialog reasons = ShadowAlertDialog.getLatestAlertDialog();
		// Picks reason item 2 from the close dialog and confirms it; the remark is typed into the
		// explanation dialog next.
		shadowOf(reasons).clickOnItem(2);
		reasons.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		visit.findViewById(R.id.stateExplanation).performClick();
		AlertDialog remark = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) shadowOf(remark).getView().findViewById(R.id.inputValue)).setText("店铺装修");
		remark.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Menu item 2 completes the visit. The server date check shows a progress dialog first, so
		// awaitDialog skips that and the remark dialog already on record.
		visit.openOptionsMenu();
		shadowOf(visit).clickMenuItem(2);
		awaitDialog(remark).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		// Result code 1 is set, and the task holds status 2 with the chosen reason and the remark.
		assertEquals(1, shadowOf(visit).getResultCode());
		assertEquals("2 已关店 店铺装修", TestServer.query(app, "select STATUS || ' ' || END_REASON || ' ' || END_DESCRIPTION from VISIT_TASK where VISIT_TASK_ID = 'T0001'"));

		VisitStepActivity done = openVisit("T0001");
		shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1)); // past the double-click guard
		done.openOptionsMenu();
		shadowOf(done).clickMenuItem(2);
		// The dialog current before the click is passed, so the wait ends only on the newer
		// confirmation.
		awaitDialog(ShadowAlertDialog.getLatestAlertDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		// Completing a second time keeps the stored reason.
		assertEquals("2 已关店", TestServer.query(app, "select STATUS || ' ' || END_REASON from VISIT_TASK where VISIT_TASK_ID = 'T0001'"));

		done = openVisit("T0001");
		shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
		done.openOptionsMenu();
		// Menu item 3 revokes the visit: the status goes back to 0 and VisitStepActivity is
		// started again.
		shadowOf(done).clickMenuItem(3);
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		assertEquals("0", TestServer.query(app, "select STATUS from VISIT_TASK where VISIT_TASK_ID = 'T0001'"));
		assertEquals(VisitStepActivity.class.getName(), shadowOf(done).getNextStartedActivity().getComponent().getClassName());
	}

	/** Locating for the completion with no fix at all ends in a choice: locate again, or go on without a place. */
	@Test
	public void noFixAfterTheScansOffersToLocateAgain() {
		VisitStepActivity visit = openVisit("T0001");
		// Empty strings start locating with no place given.
		visit.getGps("", "");
		// the phone's GPS gives up after its time limit (6 s), then the scans run a second apart
		Idle.until(() -> {
			// Each poll advances the clock a second, so the phone's time limit and the spaced
			// scans all elapse, and the loop stops on the first alert.
			shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
			return ShadowAlertDialog.getLatestAlertDialog() != null;
		});
		assertEquals("定位失败，请检查网络...", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
	}

	/** Values of the 1D, 2D, 3D (audit) and sign-in screens are saved, refused out of range, shown again. */
	@Test
	public void collectsKpiValuesOnTheFourScreensAndShowsThemAgain() {
		VisitStepActivity visit = openVisit("T0001");
		Activity one = open(visit, "店铺状况").get();
		// The label is matched with startsWith, so a label carrying a range or unit after the name
		// is still found.
		EditText shelf = (EditText) input(one.findViewById(R.id.LinearLayout_kpi), "货架数量");
		shelf.setText("120");
		one.findViewById(R.id.commit).performClick();
		// 120 is past the range 0 to 99, so a toast refuses it and the screen stays open.
		assertEquals("货架数量的值须在0～99之间", ShadowToast.getTextOfLatestToast());
		assertFalse(one.isFinishing());
		shelf.setText("12");
		((Spinner) input(one.findViewById(R.id.LinearLayout_kpi), "营业状态")).setSelection(2);
		one.findViewById(R.id.commit).performClick();
		assertEquals(VisitStepActivity.kpi_OK, shadowOf(one).getResultCode());
		// Saving 12 returns kpi_OK and stores it as K0003's INPUT_VALUE for the task.
		assertEquals("12", TestServer.query(app, "select INPUT_VALUE from COLL_RESULT_CURR where VISIT_TASK_ID = 'T0001' and KPI_ID = 'K0003'"));
		one = open(visit, "店铺状况").get();
		assertEquals("12", text(input(one.findViewById(R.id.LinearLayout_kpi), "货架数量")));
		// Selection index 2 of the status spinner is shown again on reopening.
		assertEquals("暂停营业", ((Spinner) input(one.findViewById(R.id.LinearLayout_kpi), "营业状态")).getSelectedItem());

		Activity two = open(visit, "竞品价格").get();
		// bt adds a second group of price inputs, so both groups are saved and both come back.
		two.findViewById(R.id.bt).performClick();
		LinearLayout groups = two.findViewById(R.id.LinearLayout_kpi1);
		((EditText) input((ViewGroup) groups.getChildAt(0), "竞品售价")).setText("3.5");
		((EditText) input((ViewGroup) groups.getChildAt(1), "竞品售价")).setText("4");
		two.findViewById(R.id.commit).performClick();
		groups = open(visit, "竞品价格").get().findViewById(R.id.LinearLayout_kpi1);
		assertEquals(2, groups.getChildCount());
		assertEquals("4", text(input((ViewGroup) groups.getChildAt(1), "竞品售价")));

		Activity three = open(visit, "陈列稽核").get();
		assertEquals("产品：冷柜陈列", ((TextView) three.findViewById(R.id.tv_diaplay_product)).getText().toString());
		((Spinner) input(three.findViewById(R.id.LinearLayout_kpi), "陈列是否达标")).setSelection(1);
		((ViewGroup) input(three.findViewById(R.id.LinearLayout_kpi), "陈列照片(张)")).getChildAt(0).performClick();
		assertEquals("display1.jpg,display2.jpg", shadowOf(three).getNextStartedActivity().getStringExtra("photoName"));
		three.findViewById(R.id.commit).performClick();
		three = open(visit, "陈列稽核").get();
		assertEquals("达标", ((Spinner) input(three.findViewById(R.id.LinearLayout_kpi), "陈列是否达标")).getSelectedItem());
		// The audit value is stored with IMPORT_DETAIL_ID I0002 and PAGE 0 for K0007.
		assertEquals("I0002 0", TestServer.query(app, "select IMPORT_DETAIL_ID || ' ' || PAGE from COLL_RESULT_CURR where KPI_ID = 'K0007'"));

		Activity sign = open(visit, "铺货签到").get();
		LinearLayout rows = sign.findViewById(R.id.LinearLayout_kpi);
		assertEquals("冰红茶", ((TextView) rows.getChildAt(0).findViewById(R.id.tv_Index)).getText().toString());
		((EditText) input((ViewGroup) rows.getChildAt(0), "铺货数量")).setText("10");
		sign.findViewById(R.id.bt_sign).performClick();
		Intent draw = shadowOf(sign).getNextStartedActivityForResult().intent;
		// The drawing screen is answered with code 2 and a file name, and reopening hands that
		// name back as signName.
		shadowOf(sign).receiveResult(draw, 2, new Intent().putExtra("signFileName", "sign1.jpg"));
		sign.findViewById(R.id.commit).performClick();
		sign = open(visit, "铺货签到").get();
		assertEquals("10", text(input((ViewGroup) ((ViewGroup) sign.findViewById(R.id.LinearLayout_kpi)).getChildAt(0), "铺货数量")));
		sign.findViewById(R.id.bt_sign).performClick();
		assertEquals("sign1.jpg", shadowOf(sign).getNextStartedActivityForResult().intent.getStringExtra("signName"));
	}

	/** Stop products of the stock check: dated quantities added, then one edited and one deleted. */
	@Test
	public void addsEditsAndDeletesDatedStopProductQuantities() {
		VisitStepActivity visit = openVisit("T0001");
		ActivityController<Activity> stock = open(visit, "库存检查");
		OnDemandActivity ondemand = openOndemand(stock);
		addRow(ondemand, 5, "5");
		addRow(ondemand, 6, "3");
		saveOndemand(stock, ondemand);
		// K0005's value is the sum of the rows, 5 + 3 = 8.
		assertEquals("8", TestServer.query(app, "select INPUT_VALUE from COLL_RESULT_CURR where VISIT_TASK_ID = 'T0001' and KPI_ID = 'K0005'"));
		// The subquery orders the rows by month before group_concat joins them, so the result does
		// not depend on insert order.
		assertEquals("2024-05 5,2024-06 3", TestServer.query(app, "select group_concat(PRODUCT_YM || ' ' || PROCUCT_NUM) from"
				+ " (select * from STOP_PRODUCT where VISIT_TASK_ID = 'T0001' order by PRODUCT_YM)"));

		stock = open(visit, "库存检查");
		ondemand = openOndemand(stock);
		LinearLayout rows = ondemand.findViewById(R.id.record_container);
		// The test treats children 3 and 5 of the six as the two stored rows.
		assertEquals(6, rows.getChildCount());
		ViewGroup first = (ViewGroup) rows.getChildAt(3);
		ViewGroup second = (ViewGroup) rows.getChildAt(5);
		// C clears the 5 and 9 replaces it; the second row's delete button removes it, leaving one
		// row of 9, so the sum is 9.
		type(first.getChildAt(1), "C", "9");
		second.getChildAt(2).performClick();
		saveOndemand(stock, ondemand);
		assertEquals("9", TestServer.query(app, "select INPUT_VALUE from COLL_RESULT_CURR where VISIT_TASK_ID = 'T0001' and KPI_ID = 'K0005'"));
		assertEquals("1 9", TestServer.query(app, "select count(*) || ' ' || max(PROCUCT_NUM) from STOP_PRODUCT where VISIT_TASK_ID = 'T0001'"));

		// the last stored row deleted and a new one added (CE on its empty quantity leaves it empty)
		stock = open(visit, "库存检查");
		ondemand = openOndemand(stock);
		rows = ondemand.findViewById(R.id.record_container);
		((ViewGroup) rows.getChildAt(3)).getChildAt(2).performClick();
		addRow(ondemand, 7, "CE");
		View quantity = ((ViewGroup) rows.getChildAt(rows.getChildCount() - 1)).getChildAt(1);
		// CE on the new row's empty quantity restores empty rather than a number.
		assertEquals("", text(quantity));
		type(quantity, "4");
		saveOndemand(stock, ondemand);
		// Only the new row of 4 remains, so the sum is 4.
		assertEquals("4", TestServer.query(app, "select INPUT_VALUE from COLL_RESULT_CURR where VISIT_TASK_ID = 'T0001' and KPI_ID = 'K0005'"));
	}

	/** A shop whose audit target has no audit rows (全家, yesterday's T0004): the audit shows disabled, the others open. */
	@Test
	public void aShopWithoutAuditRowsOpensWithItsAuditDisabled() {
		VisitStepActivity visit = openVisit("T0004");
		// The audit button is found by its text and shown disabled, since T0004's audit target has
		// no rows.
		assertFalse(findButton(visit.findViewById(R.id.visitLinearLayout), "陈列稽核").isEnabled());
		assertEquals(Task1DKPIListActivity.class, open(visit, "店铺状况").get().getClass());
	}

	private VisitStepActivity openVisit(String taskId) {
		// The task is read through TaskManageLogic, and its customer fields fill the customer
		// extra; the position is a fixed 31.2397, 121.5055.
		TaskDetailEntity task = new TaskManageLogic(app).GetTaskDetail(taskId);
		CustomerEntity customer = new CustomerEntity();
		customer.setCustName(task.get_Cust_Name());
		customer.setCustID(task.get_Cust_ID());
		customer.setCustTypeID(task.get_Cust_Type_ID());
		customer.setCustCode(task.get_Cust_Code());
		customer.setLatitude(31.2397);
		customer.setLongitude(121.5055);
		Intent intent = new Intent(app, VisitStepActivity.class).putExtra("customer", customer).putExtra("visitEntity", task);
		return Robolectric.buildActivity(VisitStepActivity.class, intent).setup().get();
	}

	/** Clicks the target's button and builds the KPI screen it starts. */
	@SuppressWarnings("unchecked")
	private ActivityController<Activity> open(VisitStepActivity visit, String target) {
		findButton(visit.findViewById(R.id.visitLinearLayout), target).performClick();
		// The intent the target button started for a result is rebuilt here, as Robolectric does
		// not launch it.
		Intent intent = shadowOf(visit).getNextStartedActivityForResult().intent;
		try {
			// The class is loaded by the name in the intent, so whichever KPI screen the target
			// chose gets built; a missing class fails the test as an AssertionError.
			return Robolectric.buildActivity((Class<Activity>) Class.forName(intent.getComponent().getClassName()), intent).setup();
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
	}

	private OnDemandActivity openOndemand(ActivityController<Activity> stock) {
		input(stock.get().findViewById(R.id.LinearLayout_kpi1), "库存数量(箱)").performClick();
		// Kept in the field so that saveOndemand can send the stop products back as the reply to
		// this request.
		ondemandIntent = shadowOf(stock.get()).getNextStartedActivityForResult().intent;
		return Robolectric.buildActivity(OnDemandActivity.class, ondemandIntent).setup().get();
	}

	private void addRow(OnDemandActivity ondemand, int month, String number) {
		ondemand.findViewById(R.id.add).performClick();
		LinearLayout rows = ondemand.findViewById(R.id.record_container);
		ViewGroup row = (ViewGroup) rows.getChildAt(rows.getChildCount() - 1);
		// The first child of the new row opens a date picker.
		row.getChildAt(0).performClick();
		DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// month is 1-based and the picker's month 0-based, so 5 becomes 4 and is stored as
		// 2024-05.
		picker.updateDate(2024, month - 1, 1);
		picker.getButton(DatePickerDialog.BUTTON_POSITIVE).performClick();
		type(row.getChildAt(1), number);
	}

	/** Opens the number pad on the field, presses the keys (C clears, CE restores), confirms. */
	private void type(View field, String... keys) {
		// A synthetic ACTION_DOWN opens the number pad, which is the latest alert dialog right
		// after.
		field.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
		AlertDialog pad = ShadowAlertDialog.getLatestAlertDialog();
		for (String key : keys) {
			// Each key is found by its exact button text on the pad.
			findButton(shadowOf(pad).getView(), key).performClick();
		}
		pad.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Lets the pad's value reach the field before the caller reads or saves it.
		idle();
	}

	/** Saves the stop products, hands the result back to the stock screen, saves and closes that. */
	private void saveOndemand(ActivityController<Activity> stock, OnDemandActivity ondemand) {
		ondemand.findViewById(R.id.save).performClick();
		// The stock screen receives the OnDemandActivity's own result code and intent as the reply
		// to ondemandIntent.
		shadowOf(stock.get()).receiveResult(ondemandIntent, shadowOf(ondemand).getResultCode(), shadowOf(ondemand).getResultIntent());
		stock.get().findViewById(R.id.commit).performClick();
		// Tears the stock screen down so the next open builds a fresh one from the stored rows.
		stock.pause().stop().destroy();
	}

	private AlertDialog awaitDialog(AlertDialog previous) {
		// Compares by reference: it waits for an alert that is a different object from previous
		// and is not a ProgressDialog.
		Idle.until(() -> ShadowAlertDialog.getLatestAlertDialog() != previous && !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog));
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	/** The input beside the label that starts with this text. */
	public static View input(View view, String label) {
		// Matches a LinearLayout of exactly two children whose first is a TextView starting with
		// label, and returns the second child.
		if (view instanceof LinearLayout && ((LinearLayout) view).getChildCount() == 2
				&& ((LinearLayout) view).getChildAt(0) instanceof TextView
				&& ((TextView) ((LinearLayout) view).getChildAt(0)).getText().toString().startsWith(label)) {
			return ((LinearLayout) view).getChildAt(1);
		}
		// Otherwise the children are searched in order and the first hit returned. A leaf that is
		// not a ViewGroup, or a tree with no match, gives null.
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			View found = input(((ViewGroup) view).getChildAt(i), label);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	public static TextView findButton(View view, String text) {
		// Only Button instances, subclasses included, whose text equals the given text exactly.
		if (view instanceof android.widget.Button && ((TextView) view).getText().toString().equals(text)) {
			return (TextView) view;
		}
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			TextView found = findButton(((ViewGroup) view).getChildAt(i), text);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	/**
	 * Throws ClassCastException if the view is not a TextView.
	 */
	private static String text(View view) {
		return ((TextView) view).getText().toString();
	}

	private static void idle() {
		// Runs only the tasks already due, without advancing the clock, unlike the idleFor calls
		// that pass the double-click guard.
		shadowOf(Looper.getMainLooper()).idle();
	}
}
