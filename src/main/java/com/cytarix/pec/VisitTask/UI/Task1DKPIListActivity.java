package com.cytarix.pec.VisitTask.UI;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cytarix.pec.AbstractBaseActivity;
import com.cytarix.pec.VisitTask.Logic.TaskManageLogic;
import com.cytarix.pec.common.TaskCameraActivity;
import com.cytarix.pec.entity.CustomerEntity;
import com.cytarix.pec.entity.KPIEntity;
import com.cytarix.pec.entity.TargetEntity;
import com.cytarix.pec.entity.TaskDetailEntity;
import com.cytarix.pec.spread.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 一维指标采集：目标的每个指标一个值，保存到 COLL_RESULT_CURR
 */
public class Task1DKPIListActivity extends AbstractBaseActivity {

	private TaskManageLogic logic;
	private CustomerEntity customer;
	private TaskDetailEntity visitEntity;
	private TargetEntity collTarget;
	/** 录入的指标及其录入控件（图片类指标的控件以其序号为拍照的 requestCode） */
	private final List<KPIEntity> kpiList = new ArrayList<KPIEntity>();
	private final List<View> inputs = new ArrayList<View>();

	@SuppressWarnings("unchecked")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.datacollect);
		logic = new TaskManageLogic(this);
		customer = (CustomerEntity) getIntent().getSerializableExtra("customer");
		visitEntity = (TaskDetailEntity) getIntent().getSerializableExtra("visitEntity");
		collTarget = (TargetEntity) getIntent().getSerializableExtra("collTarget");
		((TextView) findViewById(R.id.tv_title)).setText(collTarget.getM_targetName());
		LinearLayout container = (LinearLayout) findViewById(R.id.LinearLayout_kpi);
		for (KPIEntity kpi : (List<KPIEntity>) getIntent().getSerializableExtra("kpiList")) {
			String value = kpi.getCollResultCurr().getInputValue();
			View input = KPIInputHelper.PICTURE_VALUE_TYPE.equals(kpi.getM_ValueType())
					? KPIInputHelper.pictureInput(this, kpi, value, inputs.size()) : KPIInputHelper.createInput(this, kpi, value);
			kpiList.add(kpi);
			inputs.add(input);
			container.addView(KPIInputHelper.row(this, kpi, input));
		}
		findViewById(R.id.commit).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				save();
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == TaskCameraActivity.camera_done) {
			KPIInputHelper.addPhoto(inputs.get(requestCode), kpiList.get(requestCode), data.getStringExtra("photoName"));
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * 检查全部录入值，再逐个保存；未录入且未保存过的指标不保存
	 */
	private void save() {
		if (!KPIInputHelper.checkAll(this, kpiList, inputs)) {
			return;
		}
		String deptCode = settings.getString("DEPE_CODE", "");
		for (int i = 0; i < kpiList.size(); i++) {
			KPIEntity kpi = kpiList.get(i);
			String value = KPIInputHelper.getValue(inputs.get(i));
			if (TextUtils.isEmpty(value) && TextUtils.isEmpty(kpi.getCollResultCurr().getInputValue())) {
				continue;
			}
			kpi.getCollResultCurr().setInputValue(value);
			if (!logic.SaveCollectionResult(visitEntity.get_Visit_Task_ID(), customer.getCustID(),
					customer.getCustTypeID(), deptCode, collTarget.getM_targetID(), kpi,
					settings.getString("COMPANY_CODE", ""), deptCode, settings.getString("EMP_CODE", ""), "0")) {
				return;
			}
		}
		setResult(VisitStepActivity.kpi_OK);
		finish();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		logic.closeDB();
	}
}
