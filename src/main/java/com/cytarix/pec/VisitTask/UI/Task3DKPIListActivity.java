package com.cytarix.pec.VisitTask.UI;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cytarix.pec.AbstractBaseActivity;
import com.cytarix.pec.VisitTask.Logic.TaskManageLogic;
import com.cytarix.pec.common.AuditParcelable;
import com.cytarix.pec.common.TaskCameraActivity;
import com.cytarix.pec.entity.AuditDetailEntity;
import com.cytarix.pec.entity.CollResultCurrEntity;
import com.cytarix.pec.entity.CustomerEntity;
import com.cytarix.pec.entity.KPIEntity;
import com.cytarix.pec.entity.TargetEntity;
import com.cytarix.pec.entity.TaskDetailEntity;
import com.cytarix.pec.spread.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 三维指标采集（稽核）：每条稽核明细一页（页号即组号），每页按指标组类型录入指标，
 * 保存时带页号和稽核明细ID。
 */
public class Task3DKPIListActivity extends AbstractBaseActivity {

	private TaskManageLogic logic;
	private CustomerEntity customer;
	private TaskDetailEntity visitEntity;
	private TargetEntity collTarget;
	private List<AuditDetailEntity> audits;
	/** 每个格子：指标、页号、录入控件（其序号为拍照的 requestCode）、已保存的值 */
	private final List<KPIEntity> cellKpis = new ArrayList<KPIEntity>();
	private final List<Integer> cellPages = new ArrayList<Integer>();
	private final List<View> cellInputs = new ArrayList<View>();
	private final List<String> cellOldValues = new ArrayList<String>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.datacollect);
		logic = new TaskManageLogic(this);
		customer = (CustomerEntity) getIntent().getSerializableExtra("customer");
		visitEntity = (TaskDetailEntity) getIntent().getSerializableExtra("visitEntity");
		collTarget = (TargetEntity) getIntent().getSerializableExtra("collTarget");
		String targetTypeName = getIntent().getStringExtra("targetTypeName");
		AuditParcelable audit = getIntent().getParcelableExtra("auditParcelable");
		audits = audit.getAuditDetailEntities();
		List<List<CollResultCurrEntity>> results = audit.getCollResultCurrListList();
		((TextView) findViewById(R.id.tv_title)).setText(targetTypeName + " " + collTarget.getM_targetName());
		int header = R.layout.display_kpi_layout;
		if (targetTypeName != null && targetTypeName.contains("资产")) {
			header = R.layout.asset_kpi_layout;
		} else if (targetTypeName != null && (targetTypeName.contains("促销") || targetTypeName.contains("活动"))) {
			header = R.layout.promotion_kpi_layout;
		}
		// 每个指标组类型的指标
		List<String> groupTypes = audit.getGroupTypeList();
		List<List<KPIEntity>> sections = new ArrayList<List<KPIEntity>>();
		for (String groupType : groupTypes) {
			sections.add(logic.getCustKPI3D_2D(collTarget.getM_targetID(), customer.getCustID(),
					visitEntity.get_Visit_Task_ID(), customer.getCustTypeID(), collTarget.getTargetDesc(), groupType));
		}
		LinearLayout container = (LinearLayout) findViewById(R.id.LinearLayout_kpi);
		for (int page = 0; page < audits.size(); page++) {
			View headerView = getLayoutInflater().inflate(header, null);
			showAudit(headerView, header, audits.get(page));
			container.addView(headerView);
			List<CollResultCurrEntity> pageResults = page < results.size() ? results.get(page)
					: new ArrayList<CollResultCurrEntity>();
			for (int s = 0; s < sections.size(); s++) {
				TextView title = new TextView(this);
				title.setTextColor(Color.BLUE);
				title.setText(groupTypes.get(s));
				container.addView(title);
				for (KPIEntity kpi : sections.get(s)) {
					String value = "";
					for (CollResultCurrEntity r : pageResults) {
						if (kpi.getM_kpiId().equals(r.getKpiId())) {
							value = r.getInputValue();
						}
					}
					View input = KPIInputHelper.PICTURE_VALUE_TYPE.equals(kpi.getM_ValueType())
							? KPIInputHelper.pictureInput(this, kpi, value, cellInputs.size()) : KPIInputHelper.createInput(this, kpi, value);
					container.addView(KPIInputHelper.row(this, kpi, input));
					cellKpis.add(kpi);
					cellPages.add(page);
					cellInputs.add(input);
					cellOldValues.add(value);
				}
			}
		}
		findViewById(R.id.commit).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				save();
			}
		});
	}

	/**
	 * 稽核明细：资产为编号、数量、冰柜名称、冰柜型号、押金、押金合计（FILTER1-6）；陈列、促销为
	 * 起止日期（FILTER1-2）、产品、数量、费用、付费方式（FILTER3-6）
	 */
	private void showAudit(View view, int header, AuditDetailEntity a) {
		int[] ids;
		String[] texts;
		if (header == R.layout.asset_kpi_layout) {
			ids = new int[] { R.id.tv_asset_code, R.id.tv_asset_num, R.id.tv_asset_bridge_name,
					R.id.tv_asset_bridge_style, R.id.tv_asset_deposit, R.id.tv_asset_deposit_sum };
			texts = new String[] { "资产编号：" + a.getFILTER1(), "数量：" + a.getFILTER2(), "冰柜名称：" + a.getFILTER3(),
					"冰柜型号：" + a.getFILTER4(), "押金：" + a.getFILTER5(), "押金合计：" + a.getFILTER6() };
		} else {
			ids = header == R.layout.display_kpi_layout
					? new int[] { R.id.tv_diaplay_time, R.id.tv_diaplay_product, R.id.tv_diaplay_num,
							R.id.tv_diaplay_cost, R.id.tv_diaplay_parment }
					: new int[] { R.id.tv_active_time, R.id.tv_active_product, R.id.tv_promotion_num,
							R.id.tv_active_cost, R.id.tv_active_parment };
			texts = new String[] { "时间：" + a.getFILTER1() + "～" + a.getFILTER2(), "产品：" + a.getFILTER3(),
					"数量：" + a.getFILTER4(), "费用：" + a.getFILTER5(), "付费方式：" + a.getFILTER6() };
		}
		for (int i = 0; i < ids.length; i++) {
			((TextView) view.findViewById(ids[i])).setText(texts[i]);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == TaskCameraActivity.camera_done) {
			KPIInputHelper.addPhoto(cellInputs.get(requestCode), cellKpis.get(requestCode), data.getStringExtra("photoName"));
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
			int page = cellPages.get(i);
			CollResultCurrEntity crc = new CollResultCurrEntity();
			crc.setKpi(cellKpis.get(i));
			crc.setKpiId(cellKpis.get(i).getM_kpiId());
			crc.setGroupID(String.valueOf(page));
			crc.setInputValue(value);
			if (!logic.SaveCollectionResult3D(visitEntity.get_Visit_Task_ID(), customer.getCustID(),
					customer.getCustTypeID(), deptCode, collTarget.getM_targetID(), crc,
					settings.getString("COMPANY_CODE", ""), deptCode, settings.getString("EMP_CODE", ""), page,
					audits.get(page).getImportDetailId())) {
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
