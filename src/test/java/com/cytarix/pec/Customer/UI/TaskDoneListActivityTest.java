package com.cytarix.pec.Customer.UI;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.cytarix.pec.Idle;
import com.cytarix.pec.TestServer;
import com.cytarix.pec.VisitTask.UI.VisitStepActivity;
import com.cytarix.pec.entity.CustomerEntity;
import com.cytarix.pec.entity.TaskDetailEntity;
import com.cytarix.pec.spread.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class TaskDoneListActivityTest {


	/** Each day tab lists that day's tasks with their state; a task in progress opens its visit steps. */
	@Test
	public void listsTheTasksOfEachDayAndOpensOneIntoItsVisitSteps() {
		// The screen reads the synced tasks, so the sync must run before the screen is built.
		TestServer.syncedUser(RuntimeEnvironment.getApplication());
		TaskDoneListActivity screen = Robolectric.buildActivity(TaskDoneListActivity.class).setup().get();
		ListView list = screen.findViewById(R.id.TaskListView);
		TextView count = screen.findViewById(R.id.app_title_other);
		// The title reads "current N / total N"; today has 3 tasks.
		showsTitle(count, "当前任务3条 / 共3条");
		// the load-more row ends the list
		assertEquals(1, list.getFooterViewsCount());

		screen.findViewById(R.id.btn_yesterday).performClick();
		showsTitle(count, "当前任务1条 / 共1条");
		// A finished task's date row starts with the five characters 执行结束：.
		TextView row = (TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.tv_Date);
		assertEquals("执行结束：", row.getText().toString().substring(0, 5));
		screen.findViewById(R.id.btn_beforeYesterday).performClick();
		showsTitle(count, "当前任务0条 / 共0条");

		screen.findViewById(R.id.btn_today).performClick();
		showsTitle(count, "当前任务3条 / 共3条");
		// today's tasks, latest plan first: T0003, T0002, T0001 (in progress: opens without a GPS check)
		shadowOf(list).performItemClick(2);
		Intent visit = shadowOf(screen).getNextStartedActivity();
		assertEquals(VisitStepActivity.class.getName(), visit.getComponent().getClassName());
		// The visit screen gets the task and its customer as serializable extras.
		assertEquals("T0001", ((TaskDetailEntity) visit.getSerializableExtra("visitEntity")).get_Visit_Task_ID());
		assertEquals("好德便利(陆家嘴店)", ((CustomerEntity) visit.getSerializableExtra("customer")).getCustName());
	}

	/** A day's tasks load off the main thread; the title shows them once they are in. */
	private static void showsTitle(TextView count, String title) {
		// Fails after 30 s if the title never matches.
		Idle.until(() -> title.equals(count.getText().toString()));
	}
}
