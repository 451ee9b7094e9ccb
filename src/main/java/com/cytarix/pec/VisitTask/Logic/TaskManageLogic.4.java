package com.cytarix.pec.VisitTask.Logic;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.widget.Toast;
import com.zenbedor.myandroidtools.log.Log;
import com.cytarix.framework.db.DBManager;
import com.cytarix.framework.sync.config.ConfigSync;
import com.cytarix.pec.common.GetDate;
import com.cytarix.pec.common.GetGuid;
import com.cytarix.pec.common.Settings;
import com.cytarix.pec.entity.CollResultCurrEntity;
import com.cytarix.pec.entity.KPIEntity;
import com.cytarix.pec.spread.R;

import java.util.ArrayList;
import java.util.List;

public class TaskManageLogic {

	private final DBManager mDbManager;
	private final Context mContext;
	protected SharedPreferences mSharedSettings;

	/**
	 * 
	 * 方法说明:获取客户KPI信息
	 * 
	 * @param targetID
	 *            靶标代码
	 * @param custID
	 *            客户终端代码
	 * @param visitID
	 *            任务ID
	 * @param custTypeID
	 *            客户类型ID
	 * @param targetDesc
	 *            靶标描述
	 * @return KPI列表
	 */
	public List<KPIEntity> getCustKPI(String targetID, String custID, String visitID, String custTypeID,
			String targetDesc) {
		List<KPIEntity> kpiList = new ArrayList<KPIEntity>();
		// 有关联配置时取登录部门代码，否则根据系列来选择代码
		String deptCode = "";
		// If no series matches, deptCode stays "" and is still bound as a query argument.
		if (Settings.checkAssociation) {
			deptCode = mSharedSettings.getString("DEPE_CODE", "");
		}else{
			if("1".equals(Settings.series)){
				deptCode = "0003";
			}else if("2".equals(Settings.series)){
				deptCode = "0002";
			}else if("5".equals(Settings.series)){
				deptCode = "0006";
			}
		}
		Cursor custKpiCur = null;
		try {
			String empId = mSharedSettings.getString("USER_LOGINID", "");	
			String sql =	mContext.getResources()
					.getString(R.string.queryCustKPI).toString();
			// The 13 arguments must match the placeholder order in queryCustKPI. Visit, customer
			// and target are bound three times, and targetID a fourth time at the end.
			custKpiCur = mDbManager.rawQuery(sql,
				new String[] {visitID, custID, targetID,visitID, custID, targetID,visitID, custID, targetID,
						custTypeID,deptCode,empId,targetID });
			
			while (custKpiCur.moveToNext()) {
				KPIEntity kpi = new KPIEntity();
				kpi.setM_kpiId(custKpiCur.getString(0) == null ? ""
						: custKpiCur.getString(0));
				kpi.setM_kpiName(custKpiCur.getString(1) == null ? ""
						: custKpiCur.getString(1));
				kpi.setKpiCode(custKpiCur.getString(2) == null ? ""
						: custKpiCur.getString(2));
				kpi.setM_ValueType(custKpiCur.getString(3) == null ? ""
						: custKpiCur.getString(3));
				kpi.setM_inputType(custKpiCur.getString(4) == null ? ""
						: custKpiCur.getString(4));
				kpi.setM_optionValue(custKpiCur.getString(5) == null ? ""
						: custKpiCur.getString(5));
				kpi.setM_metric(custKpiCur.getString(6) == null ? ""
						: custKpiCur.getString(6));
				kpi.setM_defaultValue(custKpiCur.getString(7) == null ? ""
						: custKpiCur.getString(7));
				kpi.setM_maxValue(custKpiCur.getString(8) == null ? ""
						: custKpiCur.getString(8));
				kpi.setM_minValue(custKpiCur.getString(9) == null ? ""
						: custKpiCur.getString(9));
				kpi.setM_errorCheck(custKpiCur.getString(10) == null ? ""
						: custKpiCur.getString(10));
				kpi.setM_errorValue(custKpiCur.getString(11) == null ? ""
						: custKpiCur.getString(11));
				kpi.setM_desription(custKpiCur.getString(12) == null ? ""
						: custKpiCur.getString(12));
				// This is the only text column not defaulted to "", so the SQL key may be null.
				kpi.setSqlKey(custKpiCur.getString(13));
				kpi.setM_kpiAttribute(custKpiCur.getString(14) == null ? ""
						: custKpiCur.getString(14));
				// Column 17 replaces the default value already set from column 7, so when both are
				// present, column 17 is what the entity keeps.
				kpi.setM_defaultValue(custKpiCur.getString(17) == null ? ""
						: custKpiCur.getString(17));
				kpi.getCollResultCurr().setResultID(
						custKpiCur.getString(20) == null ? "" : custKpiCur
								.getString(20));
				kpi.getCollResultCurr().setInputValue(
						custKpiCur.getString(21) == null ? "" : custKpiCur
								.getString(21));
				kpi.getCollResultCurr().setGroupID(
						custKpiCur.getString(22) == null ? "" : custKpiCur
								.getString(22));
				kpi.getCollResultCurr().setDescription(
						custKpiCur.getString(23) == null ? "" : custKpiCur
								.getString(23));
				// A null requirement flag counts as 0. A non-numeric value throws, which ends the
				// loop, so the rows read so far are still returned.
				kpi.getCollResultCurr().setIS_REQUIRED(
				Integer.parseInt(custKpiCur.getString(24) == null ? "0" : custKpiCur.getString(24)));

				// An empty stored input marks the KPI as not yet saved ('0'); any stored value
				// marks it saved ('1').
				if (kpi.getCollResultCurr().getInputValue().equals("")) {
					kpi.setHasSave('0');
				} else {
					kpi.setHasSave('1');
				}
				// Rows without a KPI name are dropped. Since the name was defaulted to "" above,
				// it is never null at this point.
				if (!"".equals(kpi.getM_kpiName())
						&& kpi.getM_kpiName() != null)
					kpiList.add(kpi);
			}
		} catch (Exception e) {
			// On failure, the list holds whatever rows were added before the error.
			Log.e("\u6570\u636e\u5904\u7406\u5f02\u5e38", e);
		} finally {
			if (custKpiCur != null)
				custKpiCur.close();
		}
		return kpiList;

	}
	/**
	 * 
	 * 方法说明:获取扫码编码信息
	 * 
	 * @param barcode
	 *            扫码编码
	 * @return 编码对应的两项信息
	 */
	public String[] getInfoByBarcode1(String barcode) {
		// Only the first matching row is used. With no match, or on failure, both array entries
		// stay null.
		Cursor kpiCur = null;
		String[] kpi_type = new String[2];
		try {
			kpiCur = mDbManager.rawQuery(mContext.getResources()
					.getString(R.string.INFO_BY_BARCODE).toString(),
					new String[] { barcode });
			if (kpiCur.moveToNext()) {
				kpi_type[0] = kpiCur.getString(0);
				kpi_type[1] = kpiCur.getString(1);
			}
		} catch (Exception e) {
			Log.e("\u6570\u636e\u5904\u7406\u5f02\u5e38", e);
		} finally {
			if (kpiCur != null)
				kpiCur.close();

		}
		return kpi_type;
	}
	/**
	 * 
	 * 方法说明:保存数据(指标) 功能描述:kpi单表保存
	 * 
	 * @param kpi
	 *            指标
	 */
	public boolean SaveCollectionResult(String visitTaskId, String custId, String custTypeId,String custDeptCode,
			String targetId, KPIEntity kpi, String companyCode,
			String deptCode, String empCode,String groupID) {// 保存
		
		boolean success = false;
		SQLiteDatabase conn = mDbManager.getConn(ConfigSync.DbConnType.db_conn_type_file);
		try {
			// An empty id means no result exists yet for this key, so a new row is inserted. The
			// lookup runs before the transaction begins.
			String id=checkCollectionResult(visitTaskId, custTypeId,custDeptCode, targetId, kpi.getM_kpiId(), null, -1, 1);
			conn.beginTransaction();
			ContentValues values = new ContentValues();
			// An update touches only the input values, the timestamp and the sync flag. The row's
			// other columns keep the values from when it was inserted.
			if(!"".equals(id)){
				//此处更新一下input_value_temp，
				values.put("input_value", kpi.getCollResultCurr().getInputValue());
				values.put("input_value_temp", kpi.getCollResultCurr().getInputValue());
				//更新时间 
				values.put("update_dt", GetDate.GenerateDate());
				
				// SYNC_FLAG 0 marks the row as changed and due for upload. Both the update path
				// and the insert path reset it.
				values.put("SYNC_FLAG", 0);
				
				conn.update("coll_result_curr", values, "result_id = ?",
						new String[] { id });
				success = true;
			}else{
				// A fresh GUID becomes the result id that later updates match on.
				String guid = GetGuid.GenerateGUID();
				values.put("RESULT_ID", guid);
				values.put("VISIT_TASK_ID", visitTaskId);
				values.put("CUST_ID", custId);
				values.put("CUST_TYPE_ID", custTypeId);
				values.put("CUST_DEPT_CODE", custDeptCode);
				values.put("TARGET_ID",targetId);
				values.put("KPI_ID", kpi.getM_kpiId());
				values.put("VALUE_TYPE", kpi.getM_ValueType());
				values.put("INPUT_VALUE", kpi.getCollResultCurr().getInputValue());
				values.put("INPUT_VALUE_TEMP", kpi.getCollResultCurr().getInputValue());
				values.put("METRIC", kpi.getM_metric());
				values.put("ABNORMAL_FLAG", "");
				values.put("KPI_ATTRIBUTE", kpi.getM_kpiAttribute());
				values.put("COMPANY_CODE", companyCode);
				values.put("DEPT_CODE", deptCode);
				values.put("EMP_CODE", empCode);
				values.put("UPDATE_DT", GetDate.GenerateDate());
				values.put("GROUP_ID", groupID);
				values.put("SYNC_FLAG", 0);
				conn.insert("COLL_RESULT_CURR", null, values);
				success = true;
			}
			// Without this call, endTransaction rolls the write back. An exception therefore
			// discards the save and leaves success false, as long as it is thrown before success
			// is set.
			conn.setTransactionSuccessful();
		} catch (Exception e) {
			Toast.makeText(mContext, "\u4fdd\u5b58\u5931\u8d25!", Toast.LENGTH_SHORT).show();
			Log.e("\u4fdd\u5b58\u5931\u8d25", e);
		} finally {
			conn.endTransaction();
		}
		return success;
	}
	
	
	/**
	 * 
	 * 方法说明:保存数据(2D指标) 功能描述:kpi单表保存
	 * 
	 * @param collResultCurrEntity
	 *            采集结果
	 */
	public boolean SaveCollectionResult2D(String visitTaskId, String custId, String custTypeId,String custDeptCode,
			String targetId, CollResultCurrEntity collResultCurrEntity, String companyCode,
			String deptCode, String empCode) {// 保存
		
		boolean success = false;
		SQLiteDatabase conn = mDbManager.getConn(ConfigSync.DbConnType.db_conn_type_file);
		try {
			// Two-dimensional results are looked up by KPI together with group, so each group of
			// the same KPI gets its own row.
			String id=checkCollectionResult(visitTaskId, custTypeId,custDeptCode, targetId, collResultCurrEntity.getKpiId(), collResultCurrEntity.getGroupID(), -1, 2);
			conn.beginTransaction();
			ContentValues values = new ContentValues();
			if(!"".equals(id)){
				//此处更新一下input_value_temp，
				Log.d("! result"+collResultCurrEntity.getInputValue());
				values.put("input_value", collResultCurrEntity.getInputValue());
				values.put("input_value_temp", collResultCurrEntity.getInputValue());
				//更新时间 
				values.put("update_dt", GetDate.GenerateDate());
				
				values.put("SYNC_FLAG", 0);
				
				conn.update("coll_result_curr", values, "result_id = ?",
						new String[] { id });
				success = true;
			}else{
				Log.d("result"+collResultCurrEntity.getInputValue());
				String guid = GetGuid.GenerateGUID();
				values.put("RESULT_ID", guid);
				values.put("VISIT_TASK_ID", visitTaskId);
				values.put("CUST_ID", custId);
				values.put("CUST_TYPE_ID", custTypeId);
				values.put("CUST_DEPT_CODE", custDeptCode);
				values.put("TARGET_ID", targetId);
				values.put("KPI_ID", collResultCurrEntity.getKpiId());
				values.put("VALUE_TYPE", collResultCurrEntity.getKpi().getM_ValueType());
				values.put("INPUT_VALUE", collResultCurrEntity.getInputValue());
				values.put("INPUT_VALUE_TEMP", collResultCurrEntity.getInputValue());
				values.put("METRIC", collResultCurrEntity.getKpi().getM_metric());
				values.put("ABNORMAL_FLAG", "");
				values.put("KPI_ATTRIBUTE", collResultCurrEntity.getKpi().getM_kpiAttribute());
				values.put("COMPANY_CODE", companyCode);
				values.put("DEPT_CODE", deptCode);
				values.put("EMP_CODE", empCode);
				values.put("UPDATE_DT", GetDate.GenerateDate());
				values.put("GROUP_ID", collResultCurrEntity.getGroupID());
				values.put("SYNC_FLAG", 0);
				conn.insert("COLL_RESULT_CURR", null, values);
				success = true;
			}
			// This runs in the same transaction as the result write, so a failure here also rolls
			// back that write.
			saveOndemand(visitTaskId, targetId, conn);
			conn.setTransactionSuccessful();
		} catch (Exception e) {
			Toast.makeText(mContext, "\u4fdd\u5b58\u5931\u8d25!", Toast.LENGTH_SHORT).show();
			Log.e("\u4fdd\u5b58\u5931\u8d25", e);
		} finally {
			conn.endTransaction();
		}
		return success;
	}
	
	
	/**
	 * 
	 * 方法说明:保存数据(三维指标) 功能描述:kpi单表保存
	 * 
	 * @param collResultCurrEntity
	 *            采集结果
	 * @param currPage
	 *            页码
	 * @param importDetailID
	 *            导入明细ID
	 */
	public boolean SaveCollectionResult3D(String visitTaskId, String custId, String custTypeId,String custDeptCode,
			String targetId, CollResultCurrEntity collResultCurrEntity, String companyCode,
			String deptCode, String empCode,int currPage,String importDetailID) {// 保存
		
		boolean success = false;
		SQLiteDatabase conn = mDbManager.getConn(ConfigSync.DbConnType.db_conn_type_file);
		try {
			//三维指标按页检查已有结果
			String id=checkCollectionResult(visitTaskId, custTypeId,custDeptCode, targetId, collResultCurrEntity.getKpiId(), collResultCurrEntity.getGroupID(),currPage,3);
			conn.beginTransaction();
			ContentValues values = new ContentValues();
			if(!"".equals(id)){
				//此处更新一下input_value_temp，
				values.put("input_value", collResultCurrEntity.getInputValue());
				values.put("input_value_temp", collResultCurrEntity.getInputValue());
				//更新时间 
				values.put("update_dt", GetDate.GenerateDate());
				
				values.put("SYNC_FLAG", 0);
				
				conn.update("coll_result_curr", values, "result_id = ?",
						new String[] { id });
				success = true;
			}else{
				String guid = GetGuid.GenerateGUID();
				values.put("RESULT_ID", guid);
				values.put("VISIT_TASK_ID", visitTaskId);
				values.put("CUST_ID", custId);
				values.put("CUST_TYPE_ID", custTypeId);
				values.put("CUST_DEPT_CODE", custDeptCode);
				values.put("TARGET_ID", targetId);
				values.put("KPI_ID", collResultCurrEntity.getKpiId());
				values.put("VALUE_TYPE", collResultCurrEntity.getKpi().getM_ValueType());
				values.put("INPUT_VALUE", collResultCurrEntity.getInputValue());
				values.put("INPUT_VALUE_TEMP", collResultCurrEntity.getInputValue());
				values.put("METRIC", collResultCurrEntity.getKpi().getM_metric());
				values.put("ABNORMAL_FLAG", "");
				values.put("KPI_ATTRIBUTE", collResultCurrEntity.getKpi().getM_kpiAttribute());
				values.put("COMPANY_CODE", companyCode);
				values.put("DEPT_CODE", deptCode);
				values.put("EMP_CODE", empCode);
				values.put("UPDATE_DT", GetDate.GenerateDate());
				values.put("GROUP_ID", collResultCurrEntity.getGroupID());
				values.put("SYNC_FLAG", 0);
				//三维指标特殊字段
				values.put("PAGE", currPage);
				values.put("IMPORT_DETAIL_ID", importDetailID);
				conn.insert("COLL_RESULT_CURR", null, values);
				success = true;
			}
			conn.setTransactionSuccessful();
		}catch (Exception e) {
			Toast.makeText(mContext, "\u4fdd\u5b58\u5931\u8d25!", Toast.LENGTH_SHORT).show();
			Log.e("\u4fdd\u5b58\u5931\u8d25", e);
		} finally {
				conn.endTransaction();
		}
		return success;
	}

	public int GetAllTaskCountByDay(String mStart, String mEnd) {
		int count = 0;
		StringBuffer sql = new StringBuffer();
		// Counts only active tasks whose planned start falls strictly between the two bounds. If
		// the query fails, the method returns 0.
		sql.append("SELECT count(*)  FROM VISIT_TASK c where c.active='1' and c.PLAN_S_DT > ? and c.PLAN_S_DT < ?");
		Cursor kpiCur = null;
		try {
			kpiCur = mDbManager.rawQuery(sql.toString(), new String[] { mStart, mEnd });
			if (kpiCur.moveToNext()){
				count = kpiCur.getInt(0);
			}
		} catch (Exception e) {
			Log.e("\u6570\u636e\u5904\u7406\u5f02\u5e38", e);
			return 0;
		} finally {
			if (kpiCur != null)
				kpiCur.close();
		}
		return count;
	}

	/**
	 * Returns true when every active task of code '1' planned strictly between mStart and mEnd has
	 * STATUS '2'. When no such task exists, both counts are 0, so the result is true.
	 */
	public boolean isCurrentTaskCompleted(String mStart, String mEnd) {
		Cursor kpiCur = null;
		Cursor kpiCurFinished = null;
		// Starting at 1 against 0 means the method returns false if counting throws before the
		// first count is read.
		int allCount = 1;
		int finishedcount = 0;
		SQLiteDatabase conn = mDbManager.getConn(ConfigSync.DbConnType.db_conn_type_file);
		boolean success = false;

		try {
			StringBuffer sql = new StringBuffer();
			// Both bounds are exclusive. The dates are passed as strings, so mStart and mEnd must
			// use the same format as PLAN_S_DT for the comparison to order correctly.
			sql.append("SELECT count(*)  FROM VISIT_TASK c where c.active='1' and c.PLAN_S_DT > ? and c.PLAN_S_DT < ?"+" and c.VISIT_TASK_CODE= '1'");
			String[] dateArgs = new String[] { mStart, mEnd };
			// Both counts are read inside one transaction so they see the same state of
			// VISIT_TASK.
			conn.beginTransaction();

			kpiCur = conn.rawQuery(sql.toString(), dateArgs);
			if (kpiCur.moveToNext()){
				allCount= kpiCur.getInt(0);
			}
			// 在同一条件上再限定已完成状态
			sql.append(" and c.STATUS = '2'");
			kpiCurFinished = conn.rawQuery(sql.toString(), dateArgs);
			if (kpiCurFinished.moveToNext()){
				finishedcount= kpiCurFinished.getInt(0);
			}
			conn.setTransactionSuccessful();
		} catch (Exception e) {
			Log.e("\u68c0\u67e5\u76ee\u524d\u4efb\u52a1\u662f\u5426\u5b8c\u6210\u5f02\u5e38", e);
		} finally {
			conn.endTransaction();

			if (kpiCur != null)
				kpiCur.close();
			if (kpiCurFinished != null)
				kpiCurFinished.close();
		}
		if (allCount == finishedcount){
			success = true;
		}

		return success;
	}
}
