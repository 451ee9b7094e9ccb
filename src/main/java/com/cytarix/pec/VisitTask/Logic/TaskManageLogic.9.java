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
import com.cytarix.pec.common.Settings;
import com.cytarix.pec.entity.CollResultCurrEntity;
import com.cytarix.pec.entity.KPIEntity;
import com.cytarix.pec.entity.StockOrderDetailEntity;
import com.cytarix.pec.entity.TargetGroupEntity;
import com.cytarix.pec.spread.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.UUID;

/**任务管理业务逻辑类，用来处理与该模块相关的业务逻辑
 */
public class TaskManageLogic {

	private final Context mContext;
	private final DBManager mDbManager;
	protected SharedPreferences mSharedSettings;
    /**
     * 查询签到客户KPI数据
     * @ param targetTypeID 指标类型ID
     * @ param custID 客户ID
     * @ param get_Visit_Task_ID 拜访任务ID
     * @ param custTypeID 客户类型ID
     * @ param mark 客户类型标示
     */
    public List<KPIEntity> getSignCustKPI(String targetTypeID,String custID,String get_Visit_Task_ID,String custTypeID,String mark)
    {
    	List<KPIEntity> kpiList= new ArrayList<KPIEntity>();
        String deptCode = "";
        // When association checking is on, the department comes from the stored login data.
        // Otherwise it is derived from the series: "1" gives "0003", "2" gives "0002", and
        // anything else gives an empty code.
        if (Settings.checkAssociation)
        {
            deptCode = mSharedSettings.getString("DEPE_CODE","");
        }
        else
        {
            if ("1".equals(Settings.series))
            {
                deptCode = "0003";
            }
            else if ("2".equals(Settings.series) )
            {
                deptCode = "0002";
            }
            else
            {
                deptCode = "";
            }
        }

        String empID = mSharedSettings.getString("USER_LOGINID","");
		Cursor rs = null;
		try {
			String SQL = mContext.getResources().getString(R.string.queryCustSignKPI).toString();
			// The argument order must match the placeholders in queryCustSignKPI. The customer
			// type, department and employee triple is passed twice, before the visit, mark and
			// target type.
			rs = mDbManager.rawQuery(SQL,new String[]{custTypeID,deptCode,empID,custTypeID,deptCode,empID,get_Visit_Task_ID,mark,targetTypeID});
			while (rs.moveToNext()) {
				KPIEntity k = new KPIEntity();
				k.setM_kpiId(rs.getString(0) == null ? "" : rs.getString(0));
				k.setM_kpiName(rs.getString(1) == null ? "" : rs.getString(1));
				k.setKpiCode(rs.getString(2) == null ? "" : rs.getString(2));
				k.setM_ValueType(rs.getString(3) == null ? "" : rs.getString(3));
				k.setM_inputType(rs.getString(4) == null ? "" : rs.getString(4));
                // Rows with an empty KPI name are dropped, so the list can be shorter than the
                // cursor.
                if (!"".equals(k.getM_kpiName()) && k.getM_kpiName() != null) {
				kpiList.add(k);
                }
			}
		} catch (Exception e) {
			Log.e("数据处理异常", e);
		} finally {
			if (rs != null) {
				rs.close();
			}
		}
		return kpiList;
    }

	/**
	 *  查询签到二维指标中指标项全部带出，且其中值录入的数据
	 * @ param targetID 指标ID
	 * @ param custID 客户ID
	 * @ param visitID 拜访任务ID
	 * @ param custTypeID 客户类型ID
	 * @ param targetDesc 指标描述
	 * @ param mark 客户类型标示
	 * @ param targetTypeId 指标类型ID
	 */
	public List<CollResultCurrEntity> getSing2DCustCollResult(String targetID,String custID,String visitID,String custTypeID,String targetDesc,String mark,String targetTypeId){
		List<CollResultCurrEntity> bossVisitResult_list= new ArrayList<CollResultCurrEntity>();
		Cursor rs = null;
        // This always reads the stored department code, regardless of Settings.checkAssociation.
        String deptCode = mSharedSettings.getString("DEPE_CODE","");
        try {
            // 数据库中查找已经保存过的二维数据
			String SQL = mContext.getResources().getString(R.string.querySign2DCustResult).toString();
            rs = mDbManager.rawQuery(SQL, new String[]{custTypeID, deptCode, visitID, mark, targetTypeId, visitID, custID});
            while (rs.moveToNext()) {
				CollResultCurrEntity k = new CollResultCurrEntity();
				KPIEntity kpi=new KPIEntity();
				k.setKpi(kpi);
				k.setKpiId(rs.getString(0)==null?"":rs.getString(0));
				k.setGroupID(rs.getString(1)==null?"":rs.getString(1));
				k.setInputValue(rs.getString(2)==null?"":rs.getString(2));
				// An empty stored value marks the item as not yet saved ('0'); any other value
				// marks it as saved ('1').
				if(k.getInputValue().equals("")){
					k.getKpi().setHasSave('0');
				}else{
					k.getKpi().setHasSave('1');
				}
                bossVisitResult_list.add(k);
			}
		} catch (Exception e) {
			Log.e("数据处理异常", e);
		} finally {
			if (rs != null) {
				rs.close();
			}
		}
		return bossVisitResult_list;
	}


	/**
	 * 根据指标类型ID获取所有的指标分组数据
     * @ param targetTypeID 指标类型ID
	 * @ param VisitID 拜访任务ID
	 * @ return 指标分组数据列表
	 */
	public List<TargetGroupEntity> getSignGroupList(String targetTypeID,String VisitID){
		List<TargetGroupEntity> list = new ArrayList<TargetGroupEntity>();
		Cursor rs = null;
		// The literal "2" is the third bound argument of SQL_GET_SIGN_GROUP_DETAIL, and VisitID
		// fills the first two.
		String sql = mContext.getResources().getString(R.string.SQL_GET_SIGN_GROUP_DETAIL).toString();
		try {
			rs = mDbManager.rawQuery(sql, new String[]{VisitID,VisitID,"2",targetTypeID});
			while (rs.moveToNext()) {
				TargetGroupEntity v = new TargetGroupEntity();
				v.setTargetID(rs.getString(0) == null ? "" : rs.getString(0));
				v.setTargetGroupID(rs.getString(1) == null ? "" : rs.getString(1));
				v.setTargetGroupName(rs.getString(2) == null ? "" : rs.getString(2));
				v.setSyncFlag(rs.getString(3) == null ? "" : rs.getString(3));
				v.setTargetGroupType(rs.getString(4) == null ? "" : rs.getString(4));
				list.add(v);
			}
		} catch (Exception e) {
			Log.e("数据处理异常", e);
		} finally {
			if (rs != null) {
				rs.close();
			}
		}
		return list;
	}

	/**拜访审核状态查询
	 * @param get_Visit_Task_ID 拜访任务ID
	 * @return 返回审核状态
	 */
	public String[] getCheckStatus(String get_Visit_Task_ID) {
		String[] resultResource = new String[2];
		String sql = "SELECT AUDIT_STATUS,AUDIT_TIME FROM AUDIT_TABLE WHERE active = '1' and VISIT_TASK_ID =  ?";
		Cursor cursor = null;
		try {
			cursor = mDbManager.rawQuery(sql, new String[]{String.valueOf(get_Visit_Task_ID)});
			// The return value of moveToFirst is not checked. If there is no audit row, getString
			// throws, the exception is logged, and both array elements stay null rather than "".
			cursor.moveToFirst();
			resultResource[0] = cursor.getString(0) == null ? "" : cursor.getString(0);
			resultResource[1] = cursor.getString(1) == null ? "" : cursor.getString(1);
		} catch (Exception e) {
			Log.e("数据处理异常", e);
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return resultResource;
	}

	/**
	 * 根据指标ID获取所有的指标组类型
	 * @param targetID 指标ID
	 * @return 指标组类型列表
	 */
	public ArrayList<String> getTargetGroupTypeList(String targetID) {
		ArrayList<String> list = new ArrayList<String>();
		String sql = "select DISTINCT a.TARGET_GROUP_TYPE_NAME from TARGET_GROUPS_RELATION_TEMP  t "
				+ ",TARGET_GROUP g,TARGET_GROUP_TYPE a " + "where t.TARGET_ID = ?"
				+ " and t.TARGET_GROUP_ID = g.TARGET_GROUP_ID " + "AND g.TARGET_GROUP_TYPE_ID = a.TARGET_GROUP_TYPE_ID "
				+ "and t.active = '1' and g.active = '1' and a.active = '1' " + "order by t.ORDER_COLUMN " + "AND a.TARGET_GROUP_TYPE_NAME";
		Cursor cursor = null;
		try {
			cursor = mDbManager.rawQuery(sql, new String[]{String.valueOf(targetID)});
			while (cursor.moveToNext()) {
				list.add(cursor.getString(0) == null ? "" : cursor.getString(0));
			}
		} catch (Exception e) {
			Log.e("数据处理异常", e);
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return list;
	}

	/**
	 * 取消点击结束拜访
	 * @param visitID 拜访任务ID
	 * @return 是否成功
	 */
	public boolean revocationEndVisit(String visitID) {
		boolean flag = false;
		// One transaction covers all four tables, so the visit task and its related rows change
		// together or not at all.
		SQLiteDatabase conn = mDbManager.getConn(ConfigSync.DbConnType.db_conn_type_file);
		try {
			conn.beginTransaction();
			ContentValues values = new ContentValues();
			// This reopens the visit with status "0" and stamps the end time with the current
			// date. SYNC_FLAG 0 is set on every related table for this visit.
			values.put("status", "0");
			values.put("VISIT_ROUTE_NAME", "1");
			values.put("visit_e_dt", GetDate.GenerateDate());
			values.put("update_dt", GetDate.GenerateDate());
			values.put("SYNC_FLAG", 0);
			// update reports no error when zero rows match, so an unknown visitID still returns
			// true.
			conn.update("visit_task", values, "visit_task_id = ?", new String[]{visitID});

			ContentValues values1 = new ContentValues();
			values1.put("SYNC_FLAG", 0);
			conn.update("coll_result_curr", values1, "visit_task_id = ?", new String[]{visitID});

			ContentValues values2 = new ContentValues();
			values2.put("SYNC_FLAG", 0);
			conn.update("visit_task_type", values2, "visit_task_id = ?", new String[]{visitID});

			ContentValues values3 = new ContentValues();
			values3.put("SYNC_FLAG", 0);
			conn.update("stop_product", values3, "visit_task_id = ?", new String[]{visitID});
			conn.setTransactionSuccessful();
			flag = true;
		} catch (Exception e) {
			Log.e("数据处理异常", e);
		} finally {
			conn.endTransaction();
		}
		return flag;
	}

	/**
	 * 盘点下单
	 *
	 * @param orderID        下单主键: ORDER_ID
	 * @param ORDER_CODE     下单编码
	 * @param INVENTORY_TYPE 盘点类别
	 * @param INVENTORY_PLAN_DT 盘点计划时间
	 * @param INVENTORY_S_DT 盘点实际时间
	 * @param INVENTORY_LEVEL 盘点级别
	 * @param Status         盘点状态
	 * @param COMPANY_CODE   客户编号
	 * @param DEPT_CODE      部门编号
	 * @param PLAN_EMP_CODE  计划城市经理编号
	 * @param EMP_CODE       城市经理编号
	 * @param CREATE_PLAN_DT 计划发起时间
	 * @param UPDATE_DT      更新时间
	 * @param orderDetailList 盘点明细数据
	 * @param visitId        拜访任务ID，为空时使用下单主键
	 */
	public boolean SaveInventoryTable(
			String orderID, String ORDER_CODE,
			String INVENTORY_TYPE,String INVENTORY_PLAN_DT, String INVENTORY_S_DT,
			String INVENTORY_LEVEL, String Status, String COMPANY_CODE,
			String DEPT_CODE, String PLAN_EMP_CODE, String EMP_CODE,
			String CREATE_PLAN_DT, String UPDATE_DT,
			HashMap<Integer, StockOrderDetailEntity> orderDetailList, String visitId) {
		// 盘点订单SQL
		String insertSqlOrder = mContext.getResources().getString(R.string.ORDER_SAVE_INVENTORY_ORDER);
		// 盘点明细SQL
		String insertSqlOrderDetail = mContext.getResources().getString(R.string.ORDER_SAVE_INVENTORY_DETAIL);
		boolean flag = false;
		// Only null falls back to orderID; an empty visitId is stored as it is.
		if (visitId == null) {
			visitId = orderID;
		}
		SQLiteDatabase conn = mDbManager.getConn(ConfigSync.DbConnType.db_conn_type_file);
		try {
			conn.beginTransaction();
			// The header and all detail rows share one transaction, so a failure in any detail
			// leaves no partial order behind. The header receives UPDATE_DT for several date slots
			// and EMP_CODE twice; its arguments must stay in the placeholder order of
			// ORDER_SAVE_INVENTORY_ORDER.
			conn.execSQL(insertSqlOrder, new String[]{
					orderID,ORDER_CODE,INVENTORY_TYPE,UPDATE_DT, UPDATE_DT,COMPANY_CODE, "3",// 3为盘点单的单据类型
					COMPANY_CODE, DEPT_CODE,EMP_CODE, EMP_CODE, UPDATE_DT,UPDATE_DT, visitId});
			// HashMap iteration order is unspecified, so detail rows are inserted in no fixed
			// order. Each row gets its own random UUID key.
			Iterator<StockOrderDetailEntity> iterator = orderDetailList.values().iterator();
			String upshot ="";//盘点状态
			while (iterator.hasNext()) {
				StockOrderDetailEntity entity = iterator.next();
				String id = UUID.randomUUID().toString();
				// 盘点盘盈结果
				upshot = "3";
				// Derives the stock-check result per item by comparing counted quantity with book
				// stock. For example, counted 12 against stock "10" gives "1" (surplus), 8 gives
				// "2" (shortage), and 10 gives "3" (equal). A non-numeric STOCK_NUMBER makes
				// parseInt throw, which rolls back the header row as well.
				if (entity.getMaterialsNumber() > Integer.parseInt(entity.getSTOCK_NUMBER())) {
					// 盘盈
					upshot = "1";
				} else if (entity.getMaterialsNumber() <Integer.parseInt(entity.getSTOCK_NUMBER())) {
					// 盘亏
					upshot = "2";
				}
				//盘点明细
				conn.execSQL(insertSqlOrderDetail, new String[]{id, orderID,
						entity.getProductId(),entity.getMaterialsNumber() + "", entity.getSTOCK_NUMBER(),
						upshot, entity.getSTOCK_NUMBER(), upshot,
						COMPANY_CODE, DEPT_CODE, EMP_CODE,UPDATE_DT});
			}
			// endTransaction commits only when setTransactionSuccessful has been reached. An
			// exception before this point returns false and discards every insert.
			flag = true;
			conn.setTransactionSuccessful();

		} catch (Exception e) {
			// Toast needs a thread with a Looper. Calling this method off the main thread would
			// make the catch block itself throw, although finally still ends the transaction.
			Toast.makeText(mContext, "保存失败!", Toast.LENGTH_SHORT).show();
			Log.e("保存失败", e);
		} finally {
			conn.endTransaction();
		}
		return flag;
	}

	/**
	 * 请货下单
	 *
	 * @param orderID
	 *            下单主键: ORDER_ID
	 * @param ORDER_CODE
	 *            下单编码
	 * @param ORDER_MARK
	 *            下单标记
	 * @param STATUS
	 *            下单状态
	 * @param APPROVE_DT                      下单时间
	 * @param COMPANY_CODE
	 *            客户编号
	 * @param DEPT_CODE
	 *            部门编号: DEPT_CODE
	 * @param APPROVE_EMP_CODE
	 *            审批城市经理编号: APPROVE_EMP_CODE
	 * @param EMP_CODE
	 *            业务代表编号: EMP_CODE
	 * @param UPDATE_DT
	 *            更新时间
	 * @param orderDetailList
	 *            订单明细数据
	 * @param visitId            拜访任务ID: VISIT_TASK_ID
	 */
	public boolean SaveStockOrder(
			String orderID, String ORDER_CODE,
			String ORDER_MARK,String STATUS, String APPROVE_DT,
			String COMPANY_CODE, String DEPT_CODE,
			String APPROVE_EMP_CODE, String EMP_CODE, String UPDATE_DT,
			HashMap<Integer, StockOrderDetailEntity> orderDetailList, String visitId) {

		// 下单头表SQL
		String insertSqlOrder = mContext.getResources().getString(R.string.ORDER_SAVE_STOCK_ORDER);

		// 下单明细SQL
		String insertSqlOrderDetail = mContext.getResources().getString(R.string.ORDER_SAVE_STOCK_ORDER_DETAIL);

		if (visitId == null) {
			visitId = orderID;
		}
		boolean flag = false;
		SQLiteDatabase conn = mDbManager.getConn(ConfigSync.DbConnType.db_conn_type_file);
		try {
			conn.beginTransaction();

			// Arguments must match the placeholder order of ORDER_SAVE_STOCK_ORDER. COMPANY_CODE
			// fills two slots.
			conn.execSQL(insertSqlOrder, new String[]{
					orderID, ORDER_CODE, ORDER_MARK, STATUS, APPROVE_DT,COMPANY_CODE, COMPANY_CODE,
					DEPT_CODE, APPROVE_EMP_CODE, EMP_CODE, UPDATE_DT, visitId});

			Iterator<StockOrderDetailEntity> iterator = orderDetailList
					.values().iterator();
			while (iterator.hasNext()) {
				StockOrderDetailEntity entity = iterator.next();
				String id = UUID.randomUUID().toString();
				// Each detail row reuses the header's orderID, so all rows of one order commit or
				// roll back together.
				conn.execSQL(insertSqlOrderDetail, new String[]{
						id, orderID, entity.getProductId(),
						entity.getMaterialsNumber() + "",COMPANY_CODE, DEPT_CODE, EMP_CODE, UPDATE_DT, UPDATE_DT});
			}
			flag = true;
			conn.setTransactionSuccessful();

		} catch (Exception e) {
			Toast.makeText(mContext, "保存失败!", Toast.LENGTH_SHORT).show();
			Log.e("保存失败", e);
		} finally {
			conn.endTransaction();
		}
		return flag;
	}

	/**
	 * 取消拜访
	 *
	 * @param visitID 拜访任务ID
	 */
	public boolean revocationVisit(String visitID, String state, String startTime, String endTime) {

		boolean flag = false;
		SQLiteDatabase conn = mDbManager.getConn(ConfigSync.DbConnType.db_conn_type_file);
		try {
			conn.beginTransaction();
			ContentValues values = new ContentValues();
			values.put("status", state);
			values.put("visit_s_dt", startTime);
			values.put("visit_e_dt", endTime);
			values.put("update_dt", GetDate.GenerateDate());
			values.put("SENDFLAG", 1);
			// Only visit_task changes here, and SENDFLAG is set rather than SYNC_FLAG. Status and
			// both times come from the caller unchanged.
			conn.update("visit_task", values, "visit_task_id = ?", new String[]{visitID});

			conn.setTransactionSuccessful();
			flag = true;
		} catch (Exception e) {
			Log.e("数据处理异常", e);
		} finally {
			conn.endTransaction();
		}

		return flag;
	}

	/** 判断是否已经输入POP图片(这里的kpi_id是写死的)
	 * @param get_Visit_Task_ID 拜访任务ID
	 * @return true:已输入;false:未输入
	 */
	public boolean checkIsHavePopPic(String get_Visit_Task_ID) {
		// Defaults to true, so a failed query reports that the picture exists.
		boolean result = true;
		String KPI_ID = "2c90826a43242d4c014351b09f811111";
		String sql = "SELECT count(*) FROM COLL_RESULT_CURR WHERE VISIT_TASK_ID = ? AND kpi_id = '" + KPI_ID + "'";
		Cursor cursor = null;
		try {
			cursor = mDbManager.rawQuery(sql, new String[]{String.valueOf(get_Visit_Task_ID)});
			cursor.moveToFirst();
			// The count is compared against a single fixed kpi_id; any stored row for it counts as
			// entered.
			if (Integer.parseInt(cursor.getString(0)) == 0) {
				result = false;
			}
		} catch (Exception e) {
			Log.e("数据处理异常", e);
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return result;
	}

	/**
	 * 资产查询
	 * @param get_Cust_ID 客户编号
	 * @return 0，无资产 >0，有资产
	 */
	public int checkIsHaveAssets(String get_Cust_ID) {
		int count = 0;
		String sql = "SELECT count(*) FROM ASSETS WHERE CUST_ID = ?"
				+ " AND ACTIVE = '1'";
		Cursor cursor = null;
		try {
			cursor = mDbManager.rawQuery(sql, new String[]{String.valueOf(get_Cust_ID)});
			cursor.moveToFirst();
			// count(*) always yields one row, so zero means no active assets. On error the result
			// stays 0.
			count = Integer.parseInt(cursor.getString(0));
		} catch (Exception e) {
			Log.e("数据处理异常", e);
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return count;
	}




	/** 查询资产是否盘点
	 * @param get_Cust_ID 客户编号
	 * @param get_Visit_Task_ID 拜访任务编号
	 * @return 0：没盘点数据 1：盘点未完成 2：盘点完成
	 */
	public int checkIsAssetsChecked(String get_Cust_ID, String get_Visit_Task_ID) {
		// Defaults to 2 (done), which is also returned when the customer has no assets or the
		// query fails.
		int result = 2;
		int ASSETS_CHECKED_OVER = 2;
		int ASSETS_CHECKED_SHORT = 1;
		int ASSETS_CHECKED_NONE = 0;

		int isHaveAssets = checkIsHaveAssets(get_Cust_ID);
		if (isHaveAssets > 0) {
			String sql = "SELECT count(*) FROM COLL_RESULT_CURR WHERE VISIT_TASK_ID = ?" +
					" AND KPI_ID IN (select k.KPI_ID FROM KPI k,KPI_TYPE k_t WHERE k.KPI_TYPE_ID=k_t.KPI_TYPE_ID and k_t.KPI_TYPE_NAME='资产二维')";
			Cursor cursor = null;
			try {
				cursor = mDbManager.rawQuery(sql, new String[]{String.valueOf(get_Visit_Task_ID)});
				cursor.moveToFirst();
				int count = Integer.parseInt(cursor.getString(0));
				if (count == 0) {
					result = ASSETS_CHECKED_NONE;
				} else if (count < isHaveAssets) {
					result = ASSETS_CHECKED_SHORT;
				} else {
					result = ASSETS_CHECKED_OVER;
				}
			} catch (Exception e) {
				Log.e("数据处理异常", e);
			} finally {
				if (cursor != null) {
					cursor.close();
				}
			}
		}
		return result;
	}

	/** 
	 * 判断客户是否在回款查询中
	 * @param cust_code 客户编号
	 * @return 0:不在查询的时间内，大于0：在该时间内
	 */
	public int checkIsHavePayment(String cust_code) {
		int count = 0;
		String SERIES_MILK = "1";
		String SERIES_FOOD = "2";
		String SERIES_NONE = "";
		String SERIES_COMMON = "5";
		String nowDate = getNowDate();
		String series = Settings.series;
		String sqlSeries = "";
		// Series "1" or "2" restricts TABLE_MATK to that series. An empty series or "5" accepts
		// both, and any other series adds no TABLE_MATK filter at all.
		if (SERIES_MILK.equals(series) || SERIES_FOOD.equals(series)) {

			sqlSeries = " and TABLE_MATK= '" + series + "'";
		} else if (SERIES_NONE.equals(series) || SERIES_COMMON.equals(series)) {

			sqlSeries = " and TABLE_MATK IN ('1','2')";
		}
		// The current date must fall inclusively between FILTER1 and FILTER2. The values are
		// compared as text, so both stored dates and getNowDate must use the same sortable format.
		String sql = "select count(*) from IMPORT_DETAIL where CUST_CODE= ?" + sqlSeries + " and ACTIVE= '1' and ?"
				+ " >= FILTER1 and ? <= FILTER2";
		Cursor cursor = null;
		try {
			cursor = mDbManager.rawQuery(sql, new String[]{String.valueOf(cust_code), String.valueOf(nowDate), String.valueOf(nowDate)});
			cursor.moveToFirst();
			// On a query error the method returns 0, the same as "not in the period".
			count = Integer.parseInt(cursor.getString(0));
		} catch (Exception e) {
			Log.e("数据处理异常", e);
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return count;
	}
}
