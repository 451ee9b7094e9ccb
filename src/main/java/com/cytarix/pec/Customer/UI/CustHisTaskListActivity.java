/*
 * Shows one customer's visit tasks. onCreate fills the header from the customer extra and the
 * optional visit extra. It then asks TaskManageLogic for the tasks with that customer code and
 * turns each into a plan date, a visit date and a state name. Finally it binds these rows to the
 * list with a SimpleAdapter. The logic's database stays open until onDestroy closes it.
 */
package com.cytarix.pec.Customer.UI;

import android.os.Bundle;
import android.view.Window;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.cytarix.pec.AbstractBaseActivity;
import com.cytarix.pec.VisitTask.Logic.TaskManageLogic;
import com.cytarix.pec.common.GetDate;
import com.cytarix.pec.common.Page;
import com.cytarix.pec.entity.CustomerEntity;
import com.cytarix.pec.entity.TaskDetailEntity;
import com.cytarix.pec.entity.TaskListEntity;
import com.cytarix.pec.spread.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 客户的历史拜访记录（从客户详情的“历史记录”进入；extras: customer, visitEntity 可为空）
 */
public class CustHisTaskListActivity extends AbstractBaseActivity {
	/**
	 * Only one page is requested, so a customer with more than 50 tasks shows just the first 50.
	 */
	private static final int PAGE_SIZE = 50;
	private TaskManageLogic logic;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature must come before setContentView, and setFeatureInt after it, for
		// the custom title to apply.
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.taskdetail);
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.activity_title);
		((TextView) findViewById(R.id.title_name)).setText(R.string.taskDetailTitle);
		logic = new TaskManageLogic(this);

		// The customer extra must be present; if it is missing, its first use below fails.
		CustomerEntity customer = (CustomerEntity) getIntent().getSerializableExtra("customer");
		TaskDetailEntity visitEntity = (TaskDetailEntity) getIntent().getSerializableExtra("visitEntity");
		((TextView) findViewById(R.id.cust_detailTab1_custCode)).setText(customer.getCustCode());
		((TextView) findViewById(R.id.tv_CustName)).setText(customer.getCustName());
		// Without a visit entity, the customer type text keeps its layout default.
		if (visitEntity != null) {
			((TextView) findViewById(R.id.tv_CustTypeName)).setText(visitEntity.get_Cust_Type_Name());
		}

		// 该客户的拜访任务（按状态、计划日期倒序）
		Map<String, String> args = new HashMap<String, String>();
		args.put("custCode", customer.getCustCode());
		List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
		for (TaskListEntity task : logic.GetTaskList(args, new Page(PAGE_SIZE, 1, 0))) {
			// The map keys must match the adapter's from array, which maps plan, visit and state
			// to the three text views in that order.
			Map<String, Object> row = new HashMap<String, Object>();
			row.put("plan", GetDate.getSelectsDate1(task.get_Plan_S_DT()));
			row.put("visit", GetDate.getSelectsDate1(task.get_Visit_S_DT()));
			row.put("state", stateName(task.get_State()));
			rows.add(row);
		}
		((ListView) findViewById(R.id.hisTask)).setAdapter(new SimpleAdapter(this, rows,
				R.layout.his_detail_content1, new String[] { "plan", "visit", "state" },
				new int[] { R.id.tv_Plan_S_Date, R.id.tv_Visit_S_Date, R.id.tv_TaskState }));
	}

	/**
	 * Maps state codes 0, 1 and 2 to not responded, responded and executed. Any other code is
	 * shown as it is, and null as empty text.
	 */
	private String stateName(String state) {
		if ("0".equals(state)) {
			return "未响应";
		} else if ("1".equals(state)) {
			return "已响应";
		} else if ("2".equals(state)) {
			return "已执行";
		}
		return state == null ? "" : state;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Closes the logic's database once the base class has unregistered the activity.
		logic.closeDB();
	}
}
