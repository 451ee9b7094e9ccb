/*
 * Walks the part-time cost flow on visit T0001. CostActivity opens with extras taken from the task
 * detail, and its title button starts the person picker. The ticked person comes back to the cost
 * list, an amount is saved and read back through LoginManager.selectCostList, and a long-press
 * delete empties the list. AsyncTasks run inline, so their loads and saves finish within the call
 * that starts them. ListViews are measured and laid out by hand, so their rows exist as children
 * for row() to find by name.
 */
package com.cytarix.pec.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.cytarix.pec.TestServer;
import com.cytarix.pec.VisitTask.Logic.TaskManageLogic;
import com.cytarix.pec.entity.Person;
import com.cytarix.pec.entity.TaskDetailEntity;
import com.cytarix.pec.logic.LoginManager;
import com.cytarix.pec.spread.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/** Costs of part-time staff on a started visit, reached from the visit's 'pt' button. */
@RunWith(RobolectricTestRunner.class)
public class CostActivityTest {

	private final Context ctx = RuntimeEnvironment.getApplication();


	@Test
	public void addPersonsSetAmountAndPaidStateThenDeleteOne() {
		TestServer.syncedUser(ctx);
		// Runnable::run makes each AsyncTask run on the calling thread.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		// today's visit T0001 once started (its first KPI saved), with the extras VisitStepActivity sends
		TaskManageLogic logic = new TaskManageLogic(ctx);
		// Marks T0001 as started before its detail is read for the extras.
		logic.updateVisitTaskStatus("T0001");
		TaskDetailEntity task = logic.GetTaskDetail("T0001");
		Intent intent = new Intent(ctx, CostActivity.class);
		intent.putExtra("custId", task.get_Cust_ID());
		intent.putExtra("visitSdt", task.get_Visit_S_DT());
		intent.putExtra("visitTaskId", task.get_Visit_Task_ID());
		intent.putExtra("visitStatus", task.getState());
		// setup() takes the activity through create, start and resume.
		ActivityController<CostActivity> costs = Robolectric.buildActivity(CostActivity.class, intent).setup();

		costs.get().findViewById(R.id.app_title_right).performClick();
		// Pausing mirrors leaving the screen for the picker; the picker is then built from the
		// intent the cost screen started.
		costs.pause();
		PersonSelectListActivity select = Robolectric.buildActivity(PersonSelectListActivity.class,
				shadowOf(costs.get()).getNextStartedActivity()).setup().get();
		ListView persons = layout(select, R.id.person_listview);
		View zhao = row(persons, "赵敏");
		// Ticking the box selects 赵敏; the notpay click on the same row is read back below as pay
		// "1".
		zhao.findViewById(R.id.checkbox).performClick();
		zhao.findViewById(R.id.notpay).performClick();
		// touching the pay choice of a person left unticked does not add them
		row(persons, "钱磊").findViewById(R.id.notpay).performClick();
		select.findViewById(R.id.app_title_right).performClick();
		assertTrue(select.isFinishing());

		// Resuming reloads the cost list with the picked person.
		costs.resume();
		shadowOf(Looper.getMainLooper()).idle();
		ListView list = layout(costs.get(), R.id.cost_listview);
		((EditText) row(list, "赵敏").findViewById(R.id.cost)).setText("80");
		costs.get().findViewById(R.id.save).performClick();
		assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
		List<Person> saved = new LoginManager(ctx).selectCostList("C0001", "T0001");
		assertEquals(1, saved.size());
		assertEquals("赵敏", saved.get(0).getName());
		assertEquals("80", saved.get(0).getCost());
		assertEquals("1", saved.get(0).getPay());

		// The long-click listener is called directly, with position 1 and id 1 for 赵敏's row.
		list.getOnItemLongClickListener().onItemLongClick(list, row(list, "赵敏"), 1, 1);
		// The positive button of the confirm dialog carries out the delete.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
		assertEquals(0, new LoginManager(ctx).selectCostList("C0001", "T0001").size());
	}

	/**
	 * Without measure and layout the ListView has no child rows. The 1000×3000 area is large
	 * enough to hold every row the test looks for.
	 */
	private static ListView layout(android.app.Activity a, int id) {
		ListView list = (ListView) a.findViewById(id);
		list.measure(1000, 3000);
		list.layout(0, 0, 1000, 3000);
		return list;
	}

	/**
	 * Only rows laid out as children are searched; a name whose row is not among them ends in the
	 * AssertionError.
	 */
	private static View row(ListView list, String name) {
		for (int i = 0; i < list.getChildCount(); i++) {
			TextView t = (TextView) list.getChildAt(i).findViewById(R.id.name);
			if (t != null && name.equals(t.getText().toString())) {
				return list.getChildAt(i);
			}
		}
		throw new AssertionError("no row " + name);
	}
}
