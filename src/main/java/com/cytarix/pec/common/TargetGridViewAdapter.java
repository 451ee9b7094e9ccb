/*
 * Shows each TargetEntity in the list as a button in a grid and, on click, opens the KPI screen
 * that matches the target's mark. getView binds a new or recycled button and may disable it: for
 * mark "3" when the audit lookup returns nothing, or for targets other than the CHECK_PHOTO_DOOR
 * name when tradeState is false. It then records the button in the caller's targetButtonList under
 * a key describing that state. A click passes the row's target to bundleData, which builds the
 * Intent from TaskManageLogic lookups on a pool thread and then starts it for result from
 * mContext, which must therefore be an Activity.
 */
package com.cytarix.pec.common;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;

import com.cytarix.pec.VisitTask.Logic.TaskManageLogic;
import com.cytarix.pec.VisitTask.UI.Sign2DKPIListActivity;
import com.cytarix.pec.VisitTask.UI.Task1DKPIListActivity;
import com.cytarix.pec.VisitTask.UI.Task2DKPIListActivity;
import com.cytarix.pec.VisitTask.UI.Task3DKPIListActivity;
import com.cytarix.pec.entity.AuditDetailEntity;
import com.cytarix.pec.entity.CollResultCurrEntity;
import com.cytarix.pec.entity.CustomerEntity;
import com.cytarix.pec.entity.KPIEntity;
import com.cytarix.pec.entity.TargetEntity;
import com.cytarix.pec.entity.TargetTypeEntity;
import com.cytarix.pec.entity.TaskDetailEntity;
import com.cytarix.pec.spread.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class TargetGridViewAdapter extends BaseAdapter {

	private final Context mContext;
	private final ArrayList<TargetEntity> mGist;
	/**
	 * Passed through untouched as the "opreaType" extra of every launched screen.
	 */
	private final int opreaType;
	private final TargetTypeEntity targetType;
	/**
	 * One instance per adapter, used both on the calling thread in getView and on the pool thread
	 * in bundleData.
	 */
	private final TaskManageLogic logic ;
	/**
	 * Overwritten by each mark-3 row bound in getView, so it only holds the list of the most
	 * recently bound such row.
	 */
	private List<AuditDetailEntity> auditDetailEntities;
	private final CustomerEntity customerEntity;
	private final String location;
	private final TaskDetailEntity taskDetailEntity;
	/* 店头照片 */
	private static String CHECK_PHOTO_DOOR = "店头照片";
	private boolean tradeState;
	/**
	 * Owned by the caller; getView appends one single-entry map per bound row, so the caller can
	 * find buttons by key.
	 */
	List<Map<String, Button>> targetButtonList;

	/**
	 * Leaves targetButtonList null and tradeState false; getView reads both.
	 */
	public TargetGridViewAdapter(Context _c,
			ArrayList<TargetEntity> _gist,
			CustomerEntity customerEntity,
			String location,
			TaskDetailEntity taskDetailEntity,
			int opreaType,
			TargetTypeEntity targetType) {
		this.customerEntity = customerEntity;
		this.location = location;
		this.taskDetailEntity = taskDetailEntity;
		mContext = _c;
		mGist = _gist;
		this.opreaType=opreaType;
		this.targetType = targetType;
		logic = new TaskManageLogic(mContext);
	}

	public TargetGridViewAdapter(Context _c,
			List<Map<String, Button>> targetButtonList, ArrayList<TargetEntity> _gist,
			CustomerEntity customerEntity, String location,
			TaskDetailEntity taskDetailEntity, int opreaType,
			TargetTypeEntity targetType, boolean tradeState) {
		this.tradeState = tradeState;
		this.targetButtonList = targetButtonList;
		this.customerEntity = customerEntity;
		this.location = location;
		this.taskDetailEntity = taskDetailEntity;
		mContext = _c;
		mGist = _gist;
		this.opreaType=opreaType;
		this.targetType = targetType;
		logic = new TaskManageLogic(mContext);
	}

	@Override
	public int getCount() {
		return mGist.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return mGist.size();
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// A fresh single-entry map per bind; two maps are equal when key and Button match, and
		// Button keeps identity equality, so the contains check below skips only an exact repeat.
		Map<String, Button> map = new HashMap<String, Button>();
		GViewHolder holder = null;
		final TargetEntity targetEntity = (TargetEntity) mGist.get(position);
		// New views inflate the layout once and keep the Button in a holder on the view's tag;
		// recycled views get it back from the tag.
		if (null == convertView) {
			holder = new GViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.type_target_gridview, null, false);
			holder.giv = (Button) convertView.findViewById(R.id.gv_target);
			convertView.setTag(holder);
		} else {
			holder = (GViewHolder) convertView.getTag();
			holder.giv.setEnabled(true);
			holder.giv.setTag(null);
		}
		// Assumes getMark() is non-null. For mark "3", the audit list fetched here decides whether
		// the button is enabled; bundleData fetches the list again for the clicked target.
		if (targetEntity.getMark().equals("3")) {
			auditDetailEntities = logic.getAuditDetailList(targetEntity.getM_targetName(), customerEntity.getCustCode(), targetEntity.getM_targetTypeID());
			int num = auditDetailEntities.size();
			if (num == 0) {
				// With no audit details the button is disabled and tagged. A recycled view is
				// reset to enabled and untagged above before this check.
				holder.giv.setEnabled(false);
				holder.giv.setTag("not_check");
			}
		}
		String targetName = targetEntity.getM_targetName();
		// Example: a row named as CHECK_PHOTO_DOOR gives {name: button}; a mark-3 row with no
		// audit details gives {"not_check": button}; any other row gives {"change": button}.
		if (CHECK_PHOTO_DOOR.equals(targetName)) {
			map.put(targetName, holder.giv);
		} else {
			// Only disables; enabling comes from a fresh inflate or the reset of a recycled
			// button.
			if (!tradeState) {
				holder.giv.setEnabled(false);
			}
			// Reads back the tag set by the mark-3 check earlier in this same call.
			if ("not_check".equals(holder.giv.getTag())) {
				map.put("not_check", holder.giv);
			} else {
				map.put("change", holder.giv);
			}
		}
		// A recycled button bound under a new key is added again, so the list can hold several
		// maps for one Button.
		if (!targetButtonList.contains(map)) {
			targetButtonList.add(map);
		}
		holder.giv.setText(targetName);
		// A new listener each bind captures this row's final targetEntity, replacing the one left
		// by the row the view showed before.
		holder.giv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String spot_flag = taskDetailEntity.get_SPOT_FLAG();
				// TextUtils.equals is null-safe, so a null SPOT_FLAG counts as not spot.
				if (TextUtils.equals("1", spot_flag)){
					bundleData(targetEntity,true);
				}else {
					bundleData(targetEntity,false);
				}

			}
		});
		return convertView;
	}
	public static class GViewHolder {
		Button giv;
	}
	/**
	 * Runs the lookups on a pool thread while the calling thread waits on the latch until
	 * countDown, then starts the next screen on the calling thread. If run() throws, for example
	 * on a non-numeric mark or a null intent, no screen is started.
	 */
	protected void bundleData(final TargetEntity target,final boolean isSpot) {
		// One count, released in finally, so await below returns even when run() throws.
		final CountDownLatch countLatch=new CountDownLatch(1);
		// One-element array lets the anonymous Runnable hand the Intent back; the latch's
		// countDown/await order makes the write visible to this thread.
		final Intent[] next = new Intent[1];
		// A new pool per click; shutdown below lets its thread end once the single task finishes.
		ExecutorService exe=Executors.newCachedThreadPool();
		exe.execute(new Runnable() {
			@Override
			public void run() {
				try {
				Intent intent = null;
				String strMark = target.getMark();
				int markValue = Integer.parseInt(strMark);

				// Maps mark 1 to Task1, 2 to Task2, 3 to Task3 and 4 to Sign2D screens; other
				// values leave intent null.
				switch (markValue) {
				case 1:
					intent = new Intent(mContext, Task1DKPIListActivity.class);
					break;
				case 2:
					intent = new Intent(mContext, Task2DKPIListActivity.class);
					break;
				case 3:
					intent = new Intent(mContext, Task3DKPIListActivity.class);
					// Only mark 3 gathers group types, the target type name and the collected
					// results, and ships them with the audit list in an AuditParcelable.
					List<String> groupTypeList = logic.getTargetGroupTypeList(target.getM_targetID());
					//目标类型名称
					String targetTypeName = logic.getTargetTypeNmaeById(target.getM_targetTypeID());
					intent.putExtra("targetTypeName", targetTypeName);
					List<List<CollResultCurrEntity>> collResultCurrListList = logic.get3DCustCollResult(target.getM_targetID(),
							customerEntity.getCustID(), taskDetailEntity.get_Visit_Task_ID(), customerEntity.getCustTypeID(), target.getTargetDesc());
					AuditParcelable auditParcelable = new AuditParcelable();
					auditParcelable.setGroupTypeList(groupTypeList);
					auditParcelable.setAuditDetailEntities(logic.getAuditDetailList(target.getM_targetName(), customerEntity.getCustCode(), target.getM_targetTypeID()));
					auditParcelable.setCollResultCurrListList(collResultCurrListList);
					intent.putExtra("auditParcelable", auditParcelable);
					break;
				case 4:
					intent = new Intent(mContext, Sign2DKPIListActivity.class);
					break;
				default:
					break;
				}

				String targetType1 = "2c90826a44ced04d0144d7b0a38a001a";
				String targetType2 = "2c90826a4256254501425a99c5970008";
				// Compares the adapter's targetType, not the target's own type ID.
				String getTargetTypeID = targetType.getTargetTypeID();
				// For either type ID, mark "4" copies with mode 1 and mark "2" with mode 2; other
				// marks copy nothing. This runs before getCustKPI.
				if (targetType1.equals(getTargetTypeID) || targetType2.equals(getTargetTypeID)){
					String visitId = taskDetailEntity.get_Visit_Task_ID();
					String targetId = target.getM_targetID();
					if("4".equals(strMark)){
						logic.copyStopProductToTempStopProduct(visitId, targetId, 1);
					}else if("2".equals(strMark)){
						logic.copyStopProductToTempStopProduct(visitId, targetId, 2);
					}
				}
				// The KPI list is fetched for every mark with the same target, customer and visit
				// keys as get3DCustCollResult.
				List<KPIEntity> kpiList = logic.getCustKPI(target.getM_targetID(),
						customerEntity.getCustID(), taskDetailEntity.get_Visit_Task_ID(),
						customerEntity.getCustTypeID(), target.getTargetDesc());
				intent.putExtra("targetType", targetType);
				intent.putExtra("location",location);
				intent.putExtra("isSpot", isSpot);
				intent.putExtra("customer", customerEntity);
				intent.putExtra("opreaType",opreaType);
				intent.putExtra("visitEntity", taskDetailEntity);
				intent.putExtra("collTarget", target);
				// The cast picks the Serializable overload of putExtra, so the runtime list must
				// be serializable.
				intent.putExtra("kpiList", (Serializable)kpiList);
				// Set only after all extras are added, so a throw above leaves next[0] null.
				next[0] = intent;
				} finally {
					countLatch.countDown();
				}
			}
		});
		// shutdown does not stop the submitted task; it only refuses new ones.
		exe.shutdown();
		try {
			// From onClick this blocks the main thread until the lookups finish.
			countLatch.await();
		} catch (InterruptedException e) {
			// On interrupt the method goes on to the null check without waiting further.
			e.printStackTrace();
		}
		// Request code 1 identifies this launch in the activity's onActivityResult.
		if (next[0] != null) {
			((Activity)mContext).startActivityForResult(next[0], 1);
		}
	}
}
