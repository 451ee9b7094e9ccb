package com.cytarix.pec.VisitTask.UI;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cytarix.pec.AbstractBaseActivity;
import com.cytarix.pec.VisitTask.Logic.TaskManageLogic;
import com.cytarix.pec.entity.CollResultCurrEntity;
import com.cytarix.pec.entity.CustomerEntity;
import com.cytarix.pec.entity.KPIEntity;
import com.cytarix.pec.entity.TargetEntity;
import com.cytarix.pec.entity.TargetGroupEntity;
import com.cytarix.pec.entity.TargetTypeEntity;
import com.cytarix.pec.entity.TaskDetailEntity;
import com.cytarix.pec.spread.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 签到指标：指标类型下的每个指标组录入签到指标，图片类指标的值是客户签名（SignatureDrawerActivity）
 */
public class Sign2DKPIListActivity extends AbstractBaseActivity {
	private static final int REQUEST_SIGN = 2;

	private TaskManageLogic logic;
	private CustomerEntity customer;
	private TaskDetailEntity visitEntity;
	private TargetEntity collTarget;
	/** 每个格子：指标、组ID、录入控件、已保存的值 */
	private final List<KPIEntity> cellKpis = new ArrayList<KPIEntity>();
	private final List<String> cellGroups = new ArrayList<String>();
	private final List<View> cellInputs = new ArrayList<View>();
	private final List<String> cellOldValues = new ArrayList<String>();
	/** 签名指标及签名文件名 */
	private KPIEntity signKpi;
	private String signName = "";
	private String oldSignName = "";
	private ImageView ivSign;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.datacollect);
		logic = new TaskManageLogic(this);
		customer = (CustomerEntity) getIntent().getSerializableExtra("customer");
		visitEntity = (TaskDetailEntity) getIntent().getSerializableExtra("visitEntity");
		collTarget = (TargetEntity) getIntent().getSerializableExtra("collTarget");
		String typeId = ((TargetTypeEntity) getIntent().getSerializableExtra("targetType")).getTargetTypeID();
		String visitId = visitEntity.get_Visit_Task_ID();
		((TextView) findViewById(R.id.tv_title)).setText(collTarget.getM_targetName());
		List<KPIEntity> kpis = logic.getSignCustKPI(typeId, customer.getCustID(), visitId,
				customer.getCustTypeID(), collTarget.getMark());
		List<TargetGroupEntity> groups = logic.getSignGroupList(typeId, visitId);
		List<CollResultCurrEntity> results = logic.getSing2DCustCollResult(collTarget.getM_targetID(),
				customer.getCustID(), visitId, customer.getCustTypeID(), collTarget.getTargetDesc(),
				collTarget.getMark(), typeId);
		List<KPIEntity> fields = new ArrayList<KPIEntity>();
		for (KPIEntity kpi : kpis) {
			if (KPIInputHelper.PICTURE_VALUE_TYPE.equals(kpi.getM_ValueType())) {
				signKpi = kpi;
				for (CollResultCurrEntity r : results) {
					if (kpi.getM_kpiId().equals(r.getKpiId())) {
						oldSignName = signName = r.getInputValue();
					}
				}
			} else {
				fields.add(kpi);
			}
		}
		LinearLayout container = (LinearLayout) findViewById(R.id.LinearLayout_kpi);
		for (TargetGroupEntity group : groups) {
			View groupView = getLayoutInflater().inflate(R.layout.inventory, null);
			((TextView) groupView.findViewById(R.id.tv_Index)).setText(group.getTargetGroupName());
			LinearLayout cells = (LinearLayout) groupView.findViewById(R.id.ll);
			for (KPIEntity kpi : fields) {
				String value = "";
				for (CollResultCurrEntity r : results) {
					if (kpi.getM_kpiId().equals(r.getKpiId()) && group.getTargetGroupID().equals(r.getGroupID())) {
						value = r.getInputValue();
					}
				}
				View input = KPIInputHelper.createInput(this, kpi, value);
				cellKpis.add(kpi);
				cellGroups.add(group.getTargetGroupID());
				cellInputs.add(input);
				cellOldValues.add(value);
				cells.addView(KPIInputHelper.row(this, kpi, input));
			}
			container.addView(groupView);
		}
		if (signKpi != null) {
			findViewById(R.id.LinearLayout_sign).setVisibility(View.VISIBLE);
			ivSign = (ImageView) findViewById(R.id.iv_sign);
			showSign();
			findViewById(R.id.bt_sign).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(Sign2DKPIListActivity.this, SignatureDrawerActivity.class);
					intent.putExtra("signName", signName);
					startActivityForResult(intent, REQUEST_SIGN);
				}
			});
		}
		findViewById(R.id.commit).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				save();
			}
		});
	}

	private void showSign() {
		if (!TextUtils.isEmpty(signName)) {
			ivSign.setImageBitmap(BitmapFactory.decodeFile(getImagePath(signName)));
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == REQUEST_SIGN && resultCode == 2) {
			signName = data.getStringExtra("signFileName");
			showSign();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * 检查全部录入值，再逐格保存，签名按组 "0" 保存；未录入且未保存过的格子不保存
	 */
	private void save() {
		if (!KPIInputHelper.checkAll(this, cellKpis, cellInputs)) {
			return;
		}
		for (int i = 0; i < cellInputs.size(); i++) {
			String value = KPIInputHelper.getValue(cellInputs.get(i));
			if ((!TextUtils.isEmpty(value) || !TextUtils.isEmpty(cellOldValues.get(i)))
					&& !save2D(cellKpis.get(i), cellGroups.get(i), value)) {
				return;
			}
		}
		if (signKpi != null && (!TextUtils.isEmpty(signName) || !TextUtils.isEmpty(oldSignName))
				&& !save2D(signKpi, "0", signName)) {
			return;
		}
		setResult(VisitStepActivity.kpi_OK);
		finish();
	}

	private boolean save2D(KPIEntity kpi, String group, String value) {
		CollResultCurrEntity crc = new CollResultCurrEntity();
		crc.setKpi(kpi);
		crc.setKpiId(kpi.getM_kpiId());
		crc.setGroupID(group);
		crc.setInputValue(value);
		String deptCode = settings.getString("DEPE_CODE", "");
		return logic.SaveCollectionResult2D(visitEntity.get_Visit_Task_ID(), customer.getCustID(),
				customer.getCustTypeID(), deptCode, collTarget.getM_targetID(), crc,
				settings.getString("COMPANY_CODE", ""), deptCode, settings.getString("EMP_CODE", ""));
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// 停货产品的临时表只在本画面打开期间使用
		logic.DeleteTempStopProductDate();
		logic.closeDB();
	}
}
