package com.cytarix.pec.VisitTask.UI;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cytarix.pec.AbstractBaseActivity;
import com.cytarix.pec.VisitTask.Logic.TaskManageLogic;
import com.cytarix.pec.entity.CollResultCurrEntity;
import com.cytarix.pec.entity.CustomerEntity;
import com.cytarix.pec.entity.KPIEntity;
import com.cytarix.pec.entity.TargetEntity;
import com.cytarix.pec.entity.TargetTypeEntity;
import com.cytarix.pec.entity.TaskDetailEntity;
import com.cytarix.pec.spread.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 二维指标采集：每组（组号 0、1、2…）录入目标的全部指标。停货产品的两个指标类型中，指标的值是
 * 即期品数，在 OnDemandActivity 中按日期录入；保存时 SaveCollectionResult2D 一并保存停货产品。
 */
public class Task2DKPIListActivity extends AbstractBaseActivity {
	/** 停货产品的指标类型（与 TargetGridViewAdapter 相同） */
	private static final String STOP_PRODUCT_TYPE1 = "2c90826a44ced04d0144d7b0a38a001a";
	private static final String STOP_PRODUCT_TYPE2 = "2c90826a4256254501425a99c5970008";
	private static final int REQUEST_ONDEMAND = 4;

	private TaskManageLogic logic;
	private CustomerEntity customer;
	private TaskDetailEntity visitEntity;
	private TargetEntity collTarget;
	private boolean stopProduct;
	private LinearLayout container;
	private List<KPIEntity> kpiDefs;
	/** 每个格子：指标、组号、录入控件、已保存的值 */
	private final List<KPIEntity> cellKpis = new ArrayList<KPIEntity>();
	private final List<Integer> cellGroups = new ArrayList<Integer>();
	private final List<View> cellInputs = new ArrayList<View>();
	private final List<String> cellOldValues = new ArrayList<String>();
	private int groupCount = 0;
	/** 等待即期品录入结果的格子 */
	private TextView ondemandCell;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.inventory_kpi);
		logic = new TaskManageLogic(this);
		customer = (CustomerEntity) getIntent().getSerializableExtra("customer");
		visitEntity = (TaskDetailEntity) getIntent().getSerializableExtra("visitEntity");
		collTarget = (TargetEntity) getIntent().getSerializableExtra("collTarget");
		String typeId = ((TargetTypeEntity) getIntent().getSerializableExtra("targetType")).getTargetTypeID();
		stopProduct = STOP_PRODUCT_TYPE1.equals(typeId) || STOP_PRODUCT_TYPE2.equals(typeId);
		((TextView) findViewById(R.id.tv_title)).setText(collTarget.getM_targetName());
		container = (LinearLayout) findViewById(R.id.LinearLayout_kpi1);
		List<List<KPIEntity>> groups = logic.getCustKPI2D(collTarget.getM_targetID(), customer.getCustID(),
				visitEntity.get_Visit_Task_ID(), customer.getCustTypeID(), collTarget.getTargetDesc());
		kpiDefs = groups.isEmpty() ? new ArrayList<KPIEntity>() : groups.get(0);
		for (List<KPIEntity> group : groups) {
			addGroup(group, true);
		}
		findViewById(R.id.bt).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				addGroup(kpiDefs, false);
			}
		});
		findViewById(R.id.commit).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				save();
			}
		});
	}

	/**
	 * 加一组；withValues 为 false 时（新组）不带已保存的值
	 */
	private void addGroup(List<KPIEntity> kpis, boolean withValues) {
		final int group = groupCount++;
		View groupView = getLayoutInflater().inflate(R.layout.inventory, null);
		((TextView) groupView.findViewById(R.id.tv_Index)).setText("第" + (group + 1) + "组");
		LinearLayout cells = (LinearLayout) groupView.findViewById(R.id.ll);
		for (final KPIEntity kpi : kpis) {
			String value = withValues ? kpi.getCollResultCurr().getInputValue() : "";
			View input;
			if (stopProduct) {
				final EditText cell = new EditText(this);
				cell.setFocusable(false);
				cell.setText(value);
				cell.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						openOndemand(cell, kpi, group);
					}
				});
				input = cell;
			} else {
				input = KPIInputHelper.createInput(this, kpi, value);
			}
			cellKpis.add(kpi);
			cellGroups.add(group);
			cellInputs.add(input);
			cellOldValues.add(value);
			cells.addView(KPIInputHelper.row(this, kpi, input));
		}
		container.addView(groupView);
	}

	private void openOndemand(TextView cell, KPIEntity kpi, int group) {
		CollResultCurrEntity crc = new CollResultCurrEntity();
		crc.setVisitTaskID(visitEntity.get_Visit_Task_ID());
		crc.setTargetID(collTarget.getM_targetID());
		crc.setGroupID(String.valueOf(group));
		crc.setKpiId(kpi.getM_kpiId());
		ondemandCell = cell;
		Intent intent = new Intent(this, OnDemandActivity.class);
		intent.putExtra("Crc", crc);
		intent.putExtra("status", visitEntity.getState());
		startActivityForResult(intent, REQUEST_ONDEMAND);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == REQUEST_ONDEMAND && resultCode == 4 && ondemandCell != null) {
			CollResultCurrEntity crc = (CollResultCurrEntity) data.getSerializableExtra("CollResultCurrEntity");
			ondemandCell.setText(crc.getInputValue());
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * 检查全部录入值，再逐格保存；未录入且未保存过的格子不保存
	 */
	private void save() {
		if (!KPIInputHelper.checkAll(this, cellKpis, cellInputs)) {
			return;
		}
		String deptCode = settings.getString("DEPE_CODE", "");
		for (int i = 0; i < cellInputs.size(); i++) {
			String value = KPIInputHelper.getValue(cellInputs.get(i));
			if (TextUtils.isEmpty(value) && TextUtils.isEmpty(cellOldValues.get(i))) {
				continue;
			}
			CollResultCurrEntity crc = new CollResultCurrEntity();
			crc.setKpi(cellKpis.get(i));
			crc.setKpiId(cellKpis.get(i).getM_kpiId());
			crc.setGroupID(String.valueOf(cellGroups.get(i)));
			crc.setInputValue(value);
			if (!logic.SaveCollectionResult2D(visitEntity.get_Visit_Task_ID(), customer.getCustID(),
					customer.getCustTypeID(), deptCode, collTarget.getM_targetID(), crc,
					settings.getString("COMPANY_CODE", ""), deptCode, settings.getString("EMP_CODE", ""))) {
				return;
			}
		}
		setResult(VisitStepActivity.kpi_OK);
		finish();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// 停货产品的临时表只在本画面打开期间使用
		logic.DeleteTempStopProductDate();
		logic.closeDB();
	}
}
