package com.cytarix.pec.VisitTask.Logic;

import android.content.ContentValues;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import com.zenbedor.myandroidtools.log.Log;
import com.cytarix.framework.db.DBManager;
import com.cytarix.framework.sync.config.ConfigSync;
import com.cytarix.pec.common.GetDate;
import com.cytarix.pec.entity.AuditDetailEntity;
import com.cytarix.pec.entity.CollResultCurrEntity;
import com.cytarix.pec.entity.CustomerEntity;
import com.cytarix.pec.entity.OndemandEntity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class TaskManageLogic {

	private final DBManager mDbManager;

	protected SharedPreferences mSharedSettings;
	// 从临时表获取终端信息
	public CustomerEntity getCustFromTemp(String cust_id) {
		Cursor cursor = null;
		// 返回实体
		CustomerEntity entity = new CustomerEntity();

		String sql = "SELECT c.CUST_ID ,c.CUST_CODE ,c.CUST_NAME,c.CUST_TYPE_ID ,c.CUST_REGIONAL,c.SALES_NETWORK,c.PROVINCE ,c.CITY,c.STREET,c.LONGITUDE,c.LATITUDE,c.CONTACTOR,c.CONTACTOR_TEL_CODE,c.CONTACTOR_TEL,c.CONTACTOR_MOBILE,c.ACTIVE,c.COMPANY_CODE,c.EMP_CODE,c.UPDATE_DT,c.SYNC_FLAG,d.PATHWAY_NATURE,d.PATHWAY_ATTRIBUTE,d.SALE_POSITION,d.MILK_DRINK_LEVEL,d.FOOD_LEVEL,d.CUST_MILK_LINE,d.WHETHER_FRIDGE,d.WHETHER_DRINKING,d.WHETHER_PAY_DISPLAY,d.WHETHER_PROMOTION,d.SALE_AREA,d.MILK_MONTHLY_SALES,d.INSTANT_NOODLES_SHELF,d.NOODLE_MONTHLY_SALES,d.HOT_DRINK_QTY,d.FRIDGE_QTY,d.STORE_PHOTO,d.DOOR_PHOTO,d.MILK_SHELF,d.MILK_COUNT_SALES,d.NOODLE_COUNT_SALES ,d.SERIES ,c.FILLER1,c.PARENT_CUST_ID " +
				"FROM CUSTOMER_TEMP c LEFT JOIN CUSTOMER_INFO_EXTENSIO_TEMP d on c.CUST_ID = d.CUST_ID  WHERE  c.active = '1' and c.CUST_ID = ?";
		try {
			cursor = this.mDbManager.rawQuery(sql, new String[]{cust_id});
			// Only the first matching row is used; with no active row the returned entity is
			// empty, never null.
			if (cursor.moveToNext()) {
				entity.setCustID(cursor.getString(0) == null ? "" : cursor
						.getString(0).toString());
				entity.setCustCode(cursor.getString(1) == null ? "" : cursor
						.getString(1).toString());
				entity.setCustName(cursor.getString(2) == null ? "" : cursor
						.getString(2).toString());
				entity.setCustTypeID(cursor.getString(3) == null ? "" : cursor
						.getString(3).toString());
				entity.setCustRegional(cursor.getString(4) == null ? ""
						: cursor.getString(4).toString());
				entity.setSalesNetwork(cursor.getString(5) == null ? ""
						: cursor.getString(5).toString());
				entity.setProvince(cursor.getString(6) == null ? "" : cursor
						.getString(6).toString());
				entity.setCity(cursor.getString(7) == null ? "" : cursor.getString(7).toString());
				entity.setStreet(cursor.getString(8) == null ? "" : cursor.getString(8).toString());
				// Longitude and latitude are set only for a non-empty value; otherwise the entity
				// keeps its default, and a non-numeric value throws and ends mapping with the
				// fields set so far.
				if (null != cursor.getString(9) && !"".equals(cursor.getString(9))) {
					entity.setLongitude(Double.parseDouble(cursor.getString(9).toString()));
				}
				if (null != cursor.getString(10) && !"".equals(cursor.getString(10))) {
					entity.setLatitude(Double.parseDouble(cursor.getString(10).toString()));
				}
				entity.setContactor(cursor.getString(11) == null ? "" : cursor.getString(11).toString());
				entity.setContactorTelCode(cursor
						.getString(12) == null ? "" : cursor.getString(12).toString());
				entity.setContactorTel(cursor
						.getString(13) == null ? "" : cursor.getString(13).toString());
				entity.setContactorMobile(cursor.getString(14) == null ? ""
						: cursor.getString(14).toString());
				entity.setActive(cursor.getString(15) == null ? "" : cursor.getString(15).toString());
				entity.setCompanyCode(cursor.getString(16) == null ? ""
						: cursor.getString(16).toString());
				entity.setEmpCode(cursor.getString(17) == null ? "" : cursor.getString(17).toString());
				entity.setUpdateDT(cursor.getString(18) == null ? "" : cursor.getString(18).toString());
				entity.setSYNC_FLAG(cursor.getString(19) == null ? "" : cursor.getString(19).toString());
				entity.setPATHWAY_NATURE(cursor.getString(20) == null ? "" : cursor.getString(20).toString());

				entity.setPATHWAY_ATTRIBUTE(cursor.getString(21) == null ? "" : cursor.getString(21).toString());

				entity.setSALE_POSITION(cursor.getString(22) == null ? "" : cursor.getString(22).toString());

				entity.setMILK_DRINK_LEVEL(cursor.getString(23) == null ? "" : cursor.getString(23).toString());

				entity.setFOOD_LEVEL(cursor.getString(24) == null ? "" : cursor.getString(24).toString());

				entity.setCUST_MILK_LINE(cursor.getString(25) == null ? "" : cursor.getString(25).toString());

				entity.setWHETHER_FRIDGE(cursor.getString(26) == null? "" : cursor.getString(26).toString());

				entity.setWHETHER_DRINKING(cursor.getString(27) == null ? "" : cursor.getString(27).toString());

				entity.setWHETHER_PAY_DISPLAY(cursor.getString(28) == null ? "" : cursor.getString(28).toString());

				entity.setWHETHER_PROMOTION(cursor.getString(29) == null ? "" : cursor.getString(29).toString());

				entity.setSALE_AREA(cursor.getString(30) == null ? "" : cursor.getString(30).toString());

				entity.setMILK_MONTHLY_SALES(cursor.getString(31) == null ? "" : cursor.getString(31).toString());

				entity.setINSTANT_NOODLES_SHELF(cursor.getString(32) == null ? "" : cursor.getString(32).toString());

				entity.setNOODLE_MONTHLY_SALES(cursor.getString(33) == null ? "" : cursor.getString(33).toString());

				entity.setHOT_DRINK_QTY(cursor.getString(34) == null ? "" : cursor.getString(34).toString());

				entity.setFRIDGE_QTY(cursor.getString(35) == null ? "" : cursor.getString(35).toString());

				entity.setSTORE_PHOTO(cursor.getString(36) == null ? "" : cursor.getString(36).toString());

				entity.setDOOR_PHOTO(cursor.getString(37) == null ? "" : cursor.getString(37).toString());

				// Columns from here on are looked up by name and stored as read, so these fields
				// may be null, unlike the fields above that turn null into an empty string.
				entity.setMILK_SHELF(cursor.getString(cursor.getColumnIndex("MILK_SHELF")));

				entity.setMILK_COUNT_SALES(cursor.getString(cursor.getColumnIndex("MILK_COUNT_SALES")));

				entity.setNOODLE_COUNT_SALES(cursor.getString(cursor.getColumnIndex("NOODLE_COUNT_SALES")));

				entity.setSeries(cursor.getString(cursor.getColumnIndex("SERIES")));
				entity.setFiller1(cursor.getString(cursor.getColumnIndex("FILLER1")));
				entity.setParentCustID(cursor.getString(cursor.getColumnIndex("PARENT_CUST_ID")));

			}
			return entity;

		} catch (Exception e) {
			Log.e("数据处理异常", e);
			// On any error the entity is returned partly filled rather than null.
			return entity;

		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
	}

	// 获取指标类型名称
	public String getTargetTypeNmaeById(String m_targetTypeID) {
		String name = "";
		Cursor cursor = null;
		String sql = "SELECT TARGET_TYPE_NAME FROM TARGET_TYPE WHERE active = '1' and TARGET_TYPE_ID = ?";
		try {
			cursor = this.mDbManager.rawQuery(sql, new String[]{m_targetTypeID});
			// With no matching row getString throws, which is caught and yields an empty name.
			cursor.moveToFirst();
			name = cursor.getString(0) == null ? "" : cursor.getString(0)
					.toString();
		} catch (Exception e) {
			Log.e("数据处理异常", e);
			return name;
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return name;
	}

	// 保存停货产品
	public void saveOndemand(String visitID, String targetId, SQLiteDatabase conn) {
		String deletSQL = "DELETE from STOP_PRODUCT WHERE VISIT_TASK_ID = ? and TARGET_ID = ?";
		// The copy takes every row of _temp_stop_product, not only rows for visitID and targetId,
		// so the temp table must hold just the rows meant for this save; the delete first clears
		// this visit and target to avoid duplicating them.
		String savesql = "INSERT INTO STOP_PRODUCT SELECT * from _temp_stop_product";
		try {
			// Runs on the caller's connection, so the delete and insert join whatever transaction
			// the caller has open; a failure is logged and swallowed, leaving the caller unaware
			// that only the delete may have taken effect.
			conn.execSQL(deletSQL, new String[]{visitID, targetId});
			conn.execSQL(savesql);
		} catch (Exception e) {
			Log.e("数据处理异常", e);
		}

	}

	// 临时缓存停货产品
	public void saveOndemandToTemp(HashMap<String, OndemandEntity> result,
								   String visitID, String targetId, String gronuId, String kpiId) {
		SQLiteDatabase conn = this.mDbManager
				.getConn(ConfigSync.DbConnType.db_conn_type_file);
		try {
			Iterator<?> iter = result.entrySet().iterator();
			while (iter.hasNext()) {
				@SuppressWarnings("unchecked")
				Map.Entry<String, OndemandEntity> entry = (Map.Entry<String, OndemandEntity>) iter.next();
				OndemandEntity ondemand = (OndemandEntity) entry.getValue();
				// Operation codes: 1 inserts a new row, 2 updates the row with the same
				// STOP_PRODUCT_ID, 3 deletes it; any other value leaves the temp table untouched.
				if (ondemand.getOpear() == 2) {
					ContentValues value1 = new ContentValues();
					value1.put("PRODUCT_YM", ondemand.getDate());
					value1.put("PROCUCT_NUM", ondemand.getNum());
					value1.put("STOP_PRODUCT_ID", ondemand.getStopProductId());
					value1.put("VISIT_TASK_ID", visitID);
					value1.put("TARGET_ID", targetId);
					value1.put("GROUP_ID", gronuId);
					value1.put("KPI_ID", kpiId);
					value1.put("ACTIVE", 1);
					value1.put("EMP_CODE", this.mSharedSettings.getString(
							"EMP_CODE", ""));
					// The preference key read here is DEPE_CODE while the column written is
					// DEPT_CODE; the key must match whatever name the settings were stored under.
					value1.put("DEPT_CODE", this.mSharedSettings.getString(
							"DEPE_CODE", ""));
					value1.put("COMPANY_CODE", this.mSharedSettings.getString(
							"COMPANY_CODE", ""));
					value1.put("UPDATE_DT", GetDate.GenerateDate());
					value1.put("SYNC_FLAG", 0);

					conn.update("_temp_stop_product", value1,
							"STOP_PRODUCT_ID =?",
							new String[]{ondemand.getStopProductId()}

					);


				} else if (ondemand.getOpear() == 1) {
					ContentValues values = new ContentValues();
					values.put("STOP_PRODUCT_ID", ondemand.getStopProductId());
					values.put("VISIT_TASK_ID", visitID);
					values.put("TARGET_ID", targetId);
					values.put("GROUP_ID", gronuId);
					values.put("KPI_ID", kpiId);
					values.put("PRODUCT_YM", ondemand.getDate());
					values.put("PROCUCT_NUM", ondemand.getNum());
					values.put("ACTIVE", 1);
					values.put("EMP_CODE", this.mSharedSettings.getString(
							"EMP_CODE", ""));
					values.put("DEPT_CODE", this.mSharedSettings.getString(
							"DEPE_CODE", ""));
					values.put("COMPANY_CODE", this.mSharedSettings.getString(
							"COMPANY_CODE", ""));
					values.put("UPDATE_DT", GetDate.GenerateDate());
					values.put("SYNC_FLAG", 0);
					// An insert failure is printed and skipped so the remaining entries are still
					// applied.
					try {
						conn.insert("_temp_stop_product", null, values);
					}catch (Exception e){
						e.printStackTrace();
					}

				}else if(ondemand.getOpear() == 3){
					conn.delete("_temp_stop_product"
							, "STOP_PRODUCT_ID = ?"
							, new String[]{ondemand.getStopProductId()}
					);
				}

			}
		} catch (Exception e) {
			Log.e("数据处理异常", e);
		} finally {
			// This method never begins a transaction, so this only ends one already open on the
			// shared connection.
			if (conn.inTransaction()) {
				conn.endTransaction();
			}

		}
	}

	// 获取停货产品列表
	public List<OndemandEntity> getOndemandList(CollResultCurrEntity crc) {
		Cursor cursor = null;
		String sql = "SELECT STOP_PRODUCT_ID,PRODUCT_YM,PROCUCT_NUM FROM _temp_stop_product WHERE VISIT_TASK_ID = ? and GROUP_ID = ? and KPI_ID = ? and active = '1'";
		String[] object = {crc.getVisitTaskID(), crc.getGroupID(),
				crc.getKpiId()};
		List<OndemandEntity> list = new ArrayList<OndemandEntity>();
		SQLiteDatabase conn = this.mDbManager
				.getConn(ConfigSync.DbConnType.db_conn_type_file);
		try {
			conn.beginTransaction();
			cursor = conn.rawQuery(sql, object);
			// 临时表无数据时查询正式表
			if (cursor.getCount() == 0) {
				cursor.close();
				sql = "SELECT STOP_PRODUCT_ID,PRODUCT_YM,PROCUCT_NUM FROM stop_product WHERE VISIT_TASK_ID = ? and GROUP_ID = ? and KPI_ID = ? and active = '1'";
				cursor = conn.rawQuery(sql, object);
			}
			while (cursor.moveToNext()) {
				OndemandEntity on = new OndemandEntity();
				on.setStopProductId(cursor.getString(0) == null ? "" : cursor
						.getString(0).toString());
				on.setDate(cursor.getString(1) == null ? "" : cursor
						.getString(1).toString());
				on.setNum(cursor.getString(2) == null ? "" : cursor
						.getString(2).toString());
				list.add(on);
			}
			conn.setTransactionSuccessful();
		} catch (Exception e) {
			Log.e("数据处理异常", e);
			return list;
		} finally {
			if (cursor != null) {
				cursor.close();
			}
			if (conn != null) {
				// Ends the transaction begun above; if an exception skipped
				// setTransactionSuccessful the transaction is rolled back, which for this
				// read-only work only discards nothing.
				conn.endTransaction();
			}
		}
		return list;
	}

	/**
	 * copyType 1 copies all rows of the visit, 2 only those of the target; any other value leaves
	 * the SQL empty and the execSQL failure is logged.
	 */
	public void copyStopProductToTempStopProduct(String visitId,
												 String targetId, int copyType) {
		String sql = "";
		String[] args = new String[0];
		if (copyType == 1) {
			// SELECT * relies on _temp_stop_product having exactly the columns of STOP_PRODUCT in
			// the same order.
			sql = "INSERT INTO _temp_stop_product SELECT * from STOP_PRODUCT WHERE VISIT_TASK_ID = ?";
			args = new String[]{visitId};
		} else if (copyType == 2) {
			sql = "INSERT INTO _temp_stop_product SELECT * from STOP_PRODUCT WHERE VISIT_TASK_ID = ? and TARGET_ID = ?";
			args = new String[]{visitId, targetId};
		}
		try {
			this.mDbManager.getConn(ConfigSync.DbConnType.db_conn_type_file).execSQL(sql, args);
		} catch (Exception e) {
			Log.e("数据处理异常", e);
		}

	}

	public void DeleteTempStopProductDate() {
		String sql = "DELETE FROM _temp_stop_product";
		try {
			this.mDbManager.execSQL(sql);
		} catch (Exception e) {
			Log.e("数据处理异常", e);
		}

	}

	// 判断终端是否今天存在任务（计划开工时间）
	public String checkIsHaveTodayTask(String custId) {
		String taskId = "";
		String time = GetDate.GenerateDate();
		// Keeps the first 8 characters of the generated date and pads with zeros, giving midnight
		// today, e.g. 20240315 then 000000; the comparison is textual, so PLAN_S_DT must use the
		// same fixed width format.
		time = time.substring(0, 8) + "000000";
		Cursor cursor = null;
		String sql = "SELECT VISIT_TASK_ID FROM VISIT_TASK WHERE active = '1' and cust_id = ? and PLAN_S_DT > ?";
		try {
			cursor = this.mDbManager.rawQuery(sql, new String[]{custId, time});
			// No task found returns an empty string rather than null.
			if (cursor.getCount() == 0) {
				return taskId;
			}
			cursor.moveToFirst();
			taskId = cursor.getString(0) == null ? "" : cursor.getString(0);
		} catch (Exception e) {
			Log.e("数据处理异常", e);
			return taskId;
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return taskId;
	}



	public List<AuditDetailEntity> getAuditDetailList(String tableName, String custCode, String targetId) {
		Cursor cursor = null;

		List<AuditDetailEntity> list = new ArrayList<AuditDetailEntity>();
		// Start of a 59 day window before today; neither filterTime nor subFilterTime is used in
		// the query built below.
		String filterTime = GetDate.getSpecvDay(-59);
		String currTime = GetDate.GenerateDate();
		String subFilterTime = filterTime.substring(0, 8);
		String subCurrTime = currTime.substring(0, 8);
		StringBuilder sb = new StringBuilder();
		sb.append("SELECT a.IMPORT_DETAIL_ID,a.FILTER1,a.FILTER2,a.FILTER3,a.FILTER4,a.FILTER5,a.FILTER6,a.FILTER7,a.FILTER8,a.FILTER9,a.FILTER10,a.active from IMPORT_DETAIL a,SYS_PARM b WHERE a.TABLE_MATK = b.SYS_KEY2  AND b.SYS_VALUE = ? AND b.SYS_KEY1='130' AND a.ACTIVE = '1' ");
		sb.append("AND a.CUST_CODE = ? ");
		// For this one target ID the date condition is left off and all active rows for the
		// customer are returned.
		if (!"2c90826a4256254501425a99b4a60007".equals(targetId)) {
			// FILTER1 and FILTER2 act as start and end dates compared as yyyyMMdd text against
			// today; for SYS_KEY2 3 or 4 each column is compared with itself, which holds for any
			// non-null value.
			sb.append("and a.FILTER1 <= (CASE b.SYS_KEY2 WHEN 3 THEN a.FILTER1 WHEN 4 THEN a.FILTER1 ELSE '"
					+ subCurrTime
					+ "' END) and a.FILTER2 >= (CASE b.SYS_KEY2 WHEN 3 THEN a.FILTER2 WHEN 4 THEN a.FILTER2 ELSE '"
					+ subCurrTime + "' END)");// b.SYS_KEY2为3或4时不按日期过滤，其余按当天日期过滤
		}
		String sql = sb.toString();

		try {
			cursor = this.mDbManager.rawQuery(sql, new String[]{tableName, custCode});
			while (cursor.moveToNext()) {
				AuditDetailEntity audit = new AuditDetailEntity();
				audit.setImportDetailId(cursor.getString(0) == null ? "" : cursor.getString(0).toString());
				audit.setFILTER1(cursor.getString(1) == null ? "" : cursor.getString(1).toString());
				audit.setFILTER2(cursor.getString(2) == null ? "" : cursor.getString(2).toString());
				audit.setFILTER3(cursor.getString(3) == null ? "" : cursor.getString(3).toString());
				audit.setFILTER4(cursor.getString(4) == null ? "" : cursor.getString(4).toString());
				audit.setFILTER5(cursor.getString(5) == null ? "" : cursor.getString(5).toString());
				audit.setFILTER6(cursor.getString(6) == null ? "" : cursor.getString(6).toString());
				audit.setFILTER7(cursor.getString(7) == null ? "" : cursor.getString(7).toString());
				audit.setFILTER8(cursor.getString(8) == null ? "" : cursor.getString(8).toString());
				audit.setFILTER9(cursor.getString(9) == null ? "" : cursor.getString(9).toString());
				audit.setFILTER10(cursor.getString(10) == null ? "" : cursor.getString(10).toString());
				audit.setActive(cursor.getString(11) == null ? "" : cursor.getString(11).toString());
				list.add(audit);
			}
		} catch (Exception e) {
			Log.e("数据处理异常", e);
			return list;
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return list;
	}
		public boolean hasTaskResult (String get_Visit_Task_ID){
			boolean blResult = true;
			Cursor cursor = null;
			String sql = "SELECT count(*) FROM COLL_RESULT_CURR WHERE VISIT_TASK_ID = ? AND VALUE_TYPE !='23'";
			try {
				cursor = this.mDbManager.rawQuery(sql, new String[]{get_Visit_Task_ID});
				cursor.moveToFirst();
				// count(*) always returns one row; rows with VALUE_TYPE 23 are not counted, so
				// only other result types make this true.
				if (Integer.parseInt(cursor.getString(0)) == 0) {
					blResult = false;
				}
				return blResult;
			} catch (Exception e) {
				Log.e("数据处理异常", e);
				// On error the method reports true, treating the task as having results.
				return blResult;
			} finally {
				if (cursor != null) {
					cursor.close();
				}

			}
	}
}
