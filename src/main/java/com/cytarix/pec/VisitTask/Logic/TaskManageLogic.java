package com.cytarix.pec.VisitTask.Logic;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.location.Location;
import android.text.TextUtils;

import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.zenbedor.myandroidtools.log.Log;
import com.cytarix.framework.db.DBManager;
import com.cytarix.framework.sync.config.ConfigSync;
import com.cytarix.pec.common.GetDate;
import com.cytarix.pec.entity.CustomerEntity;
import com.cytarix.pec.entity.DeptEmpEntity;
import com.cytarix.pec.entity.TargetTypeEntity;
import com.cytarix.pec.entity.TaskDetailEntity;
import com.cytarix.pec.exception.WSException;
import com.cytarix.pec.logic.CustomerManager;
import com.cytarix.pec.spread.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TaskManageLogic {
	/**
	 * DB操作句柄
	 */
	private final DBManager mDbManager;
	/**
	 * Context
	 */
	private final Context mContext;
	
	private static final double PI = 3.14159265;  // 圆周率常量  
	 protected SharedPreferences mSharedSettings;

	public TaskManageLogic(Context context) {
		mContext = context;

		mDbManager = new DBManager(context);
		mSharedSettings = mContext.getSharedPreferences(mContext.getPackageName(), Context.MODE_PRIVATE);
	}
	 
	/**
	 * 关闭数据库接口
	 */
	public void closeDB() {
		if (null != mDbManager) {
			mDbManager.close();
		}
	}
	

	/**
	 * 根据地址和距离对客户列表进行检索
	 * 
	 * @return ArrayList<CustomerEntity> 客户数据列表
	 */
	public ArrayList<CustomerEntity> getCustList(Location loc,int distance,double[] locationRange) {
		StringBuffer sb = new StringBuffer();

		List<String> idList = new ArrayList<String>();

		sb.append("select c.cust_id, c.cust_name, c.LONGITUDE, c.LATITUDE, c.CUST_CODE,c.CUST_TYPE_ID,d.PATHWAY_NATURE,(select r.SHORT_ALIAS from ROUTE_TYPE r  where d.PATHWAY_ATTRIBUTE =r.route_type_id) ,c.street,d.SERIES from customer c ");
		sb.append("LEFT JOIN CUSTOMER_INFO_EXTENSIO d on c.CUST_ID = d.CUST_ID ");
		sb.append("where length(c.LATITUDE) > 0 and length(c.LONGITUDE) > 0 and c.active = '1' ");
 
		if(locationRange !=null){
			// Bounds are quoted and compared with BETWEEN, so the filter depends on how SQLite
			// compares the stored LATITUDE/LONGITUDE values with these strings. The box is only a
			// coarse prefilter; the exact radius check happens per row below.
			sb.append("AND c.LATITUDE BETWEEN '"+locationRange[0]+"' and '"+locationRange[2]+"' AND c.LONGITUDE BETWEEN '"+locationRange[1]+"' and '"+locationRange[3]+"'");
			
		}
		// idList is never filled, so orgCodes is always an empty argument array and the query has
		// no placeholders.
		String[] orgCodes = new String[idList.size()];

		for (int i = 0; i < idList.size(); i++) {
			orgCodes[i] = idList.get(i);
		}
		Cursor cursor = null;
		ArrayList<CustomerEntity> items = new ArrayList<CustomerEntity>();
		try {
			cursor = mDbManager.rawQuery(sb.toString(), orgCodes);

			while (cursor.moveToNext()) {
				
				

				String Longitude = cursor.getString(2) == null
						? "" : cursor.getString(2).toString();
				String Latitude = cursor.getString(3) == null
						? "" : cursor.getString(3).toString();
				
				
				// A row whose coordinate text does not parse throws NumberFormatException. The
				// catch below then ends the whole scan, and only customers added before that row
				// are returned.
				if(getLocDistance(loc,Double.parseDouble(Latitude),Double.parseDouble(Longitude))<=distance){
					
					CustomerEntity customer = new CustomerEntity();				
					customer.setCustID(cursor.getString(0) == null
							? "" : cursor.getString(0).toString());
					customer.setCustName(cursor.getString(1) == null
							? "" : cursor.getString(1).toString());
					customer.setLongitude(Double.parseDouble(Longitude));
					customer.setLatitude(Double.parseDouble(Latitude));
					customer.setCustCode(cursor.getString(4) == null
							? "" : cursor.getString(4).toString());
					customer.setCustTypeID(cursor.getString(5) == null
							? "" : cursor.getString(5).toString());
					customer.setPATHWAY_NATURE(cursor.getString(6) == null
							? "" : cursor.getString(6).toString());
					customer.setStoreAlias(cursor.getString(7) == null
							? "" : cursor.getString(7).toString());		
					customer.setStreet(cursor.getString(8) == null
							? "" : cursor.getString(8).toString());
					// SERIES is looked up by name, not index. When it is empty the entity keeps
					// its default series instead of getting an empty string.
					String cust_series=cursor.getString(cursor.getColumnIndex("SERIES"));
					if(!TextUtils.isEmpty(cust_series)){
						customer.setSeries(cust_series);
					}
					items.add(customer);	
				}
			}
		} catch (Exception e) {
			Log.e("数据处理异常", e);
		} finally {
			if (null != cursor) {
				cursor.close();
			}
		}

		return items;
	}
	
	
	/**
	 * Returns the distance in metres from loc to the given point, using Location.distanceTo. loc
	 * must not be null.
	 */
	private float getLocDistance(Location loc, double lat, double lng){
		
		
		Location locationA = loc;
		Location locationB = new Location("point B");
		locationB.setLatitude(lat);
		locationB.setLongitude(lng);
		
		return locationA.distanceTo(locationB);
	}
	
	
	//获取经纬度半径范围
	public double[] getAround(GeoPoint myGeoPoint,int raidus){//米
		// 24901 miles times 1609 m per mile gives Earth's circumference in metres, so degree is
		// about 111,293.6 m per degree of latitude (24901 * 1609 / 360).
		double degree = (24901 * 1609) / 360.0; // 获取每度
		
		double latitude = myGeoPoint.getLatitudeE6() / 1E6;
		double longitude = myGeoPoint.getLongitudeE6() / 1E6;
		
		double raidusMile = raidus;
		double dpmLat = 1.0 / degree;// 得到的距离为米为单位时为111293.63611111112
		double radiusLat = dpmLat * raidusMile; // 相当于半径
		double minLat = latitude - radiusLat; // 得到最小纬度  
	    double maxLat = latitude + radiusLat; // 得到最大纬度  
		// A degree of longitude shrinks with cos(latitude). At latitude 60 it spans about 55,647
		// m, so the same radius covers twice as many degrees of longitude as of latitude.
		double mpdLng = degree * Math.cos(latitude
				* (PI / 180));
		double dpmLng = 1 / mpdLng;
		double radiusLng = dpmLng * raidusMile;  
		 double minLng = longitude - radiusLng; // 得到最小经度  
		 double maxLng = longitude + radiusLng;
		 // The order is {minLat, minLng, maxLat, maxLng}. getCustList and GetDeptEmpList read
		 // indexes 0 and 2 as latitude bounds and 1 and 3 as longitude bounds, so the order must
		 // stay in step with them.
		 return new double[] { minLat, minLng, maxLat, maxLng };
		
		
	
	}
	
	public ArrayList<DeptEmpEntity> GetDeptEmpList(double[] locationRange,String deptCode) {
		try {
			ArrayList<DeptEmpEntity> items = new ArrayList<DeptEmpEntity>();
			StringBuffer sb = new StringBuffer();
			String[] args = null;
			sb.append("SELECT EMP_ID,EMP_CODE,EMP_NAME FROM DEPT_EMP ");
			sb.append("WHERE ROLE_ID = '262626832708f971012709550ac6000c' and active = '1' and EMP_CODE IN (SELECT IN_EMP_CODE FROM CUST_IN_CHARGER");
			if(locationRange != null){
				sb.append(" WHERE CUST_ID IN (SELECT  CUST_ID FROM CUSTOMER WHERE LATITUDE BETWEEN '"+locationRange[0]+"' and '"+locationRange[2]+"' AND LONGITUDE BETWEEN '"+locationRange[1]+"' and '"+locationRange[3]+"')");
			}
			
			sb.append(") ");
			
			// Because OR binds looser than AND, employees named by VISIT_TASK are added outside
			// the role, active and location filters. A dept_code condition appended next binds
			// only to this OR branch.
			if(locationRange != null){
				sb.append("OR EMP_CODE IN (SELECT DISTINCT EMP_CODE FROM VISIT_TASK WHERE ROLE_LEVEL = '1' and ACTIVE ='1')");
			}
			// deptCode must not be null; null is treated like a non-empty code and binds null as
			// the argument.
			if(!"".equals(deptCode)){
				sb.append(" and dept_code =?");
				args = new String[] { String.valueOf(deptCode) };
			}
			sb.append(" order by EMP_NAME");
			Cursor cursor = null;
			try {
				cursor = mDbManager.rawQuery(sb.toString(), args);

				while (cursor.moveToNext()) {

					DeptEmpEntity dept = new DeptEmpEntity();
					dept.setEmpId(cursor.getString(0));
					dept.setEmpCode(cursor.getString(1));
					dept.setEmpName(cursor.getString(2));
					items.add(dept);
				}
			} catch (Exception e) {
				Log.e("数据处理异常", e);
			} finally {
				if (null != cursor) {
					cursor.close();
				}
			}

			return items;
		} catch (Throwable thrown) {
			throw rethrow$(thrown);
		}
	}
	
	/**
	 * 查询省号
	 * 
	 * @param provinceName
	 *            省份
	 * @param cityName
	 *            城市
	 * @param regionName
	 *            大区
	 * @return String 省号
	 */
	public String getProvinceCode(String provinceName, String cityName,
			String regionName) {
		String provinceCode = "";
		Cursor cursor = null;
		String sqlString = "select REGIONAL_ID from REGIONAL where PROVINCE_NAME=? and CITY_NAME=? and REGIONAL_NAME=? and ACTIVE=?";
		try {
			cursor = mDbManager.rawQuery(sqlString, new String[] { provinceName,
					cityName, regionName, "1" });
			while (cursor.moveToNext()) {
				String code = cursor.getString(cursor
						.getColumnIndex("REGIONAL_ID"));
				// Only codes longer than two characters yield a province code, namely their first
				// two characters. When several rows match, the last one wins, and "" is returned
				// when none qualify.
				if (2 < code.length()) {
					provinceCode = code.substring(0, 2);
				}
			}
		} catch (Exception e) {
			Log.d("获取省号", e);
		} finally {
			if (null != cursor) {
				cursor.close();
			}
		}
		return provinceCode;
	}
	
	public List<TargetTypeEntity> GetTargetTypeList() {
		try {
			List<TargetTypeEntity> list = new ArrayList<TargetTypeEntity>();
			Cursor cursor = null;
			try {
				cursor = mDbManager.rawQuery(mContext.getResources()
						.getString(R.string.GetTargetType).toString(), null);
				while (cursor.moveToNext()) {
					TargetTypeEntity typeEntity = new TargetTypeEntity();
					typeEntity.setTargetTypeID(cursor.getString(0));
					typeEntity.setTargetTypeName(cursor.getString(1));
					list.add(typeEntity);
				}
			} catch (Exception e) {
				Log.e("数据处理异常", e);
			} finally {
				if (null != cursor) {
					cursor.close();
				}
			}
			return list;
		} catch (Throwable thrown) {
			throw rethrow$(thrown);
		}
	}
	
	/**
	 * 获取任务的总数
	 */
	public int GetAllTaskCount(String regMonth) {
		int count = 0;
		StringBuffer sb = new StringBuffer();
		sb.append("SELECT count(*)  FROM VISIT_TASK c where c.active='1' ");
		sb.append("and c.VISIT_S_DT >?");
		Cursor cursor = null;
		try {
			// The VISIT_S_DT comparison is a string comparison, so regMonth must use the same
			// digit format as the stored timestamps.
			cursor = mDbManager.rawQuery(sb.toString(), new String[] { String.valueOf(regMonth) });

			while (cursor.moveToNext()) {
				count = cursor.getInt(0);
			}
		} catch (Exception e) {
			Log.e("数据处理异常", e);
		} finally {
			if (null != cursor) {
				cursor.close();
			}
		}
		return count;
	}

	/**
	 * 获取任务的总数
	 */
	public int GetTaskCount(Map<String, String> params) {
		int count = 0;
		String flag = params.get(mContext.getResources().getString(
				R.string.CUST_PRAGRAM_SELECT_FLAG));
		String custType = params.get("custType");
		String custName = params.get("custName");
		String visitStatus = params.get("visitStatus");
		String custCode = params.get("custCode");
		String visitSearchTimePS = params.get("visitSearchTimePS");
		String visitSearchTimePE = params.get("visitSearchTimePE");
		String visitSearchTimeVS = params.get("visitSearchTimeVS");
		String visitSearchTimeVE = params.get("visitSearchTimeVE");

		StringBuffer sb = new StringBuffer();
		List<String> args = new ArrayList<String>();
		sb.append("SELECT count(*)  FROM VISIT_TASK c where c.active='1' ");
		// Any non-empty flag excludes tasks of the default customer. When that lookup fails or
		// finds nothing, the pattern uses the placeholder id instead.
		if (null != flag && !"".equals(flag)) {
			String defaultCustid = "xxxxx";
			HashMap<String, Object> defaultParams = new HashMap<String, Object>();
			defaultParams
					.put(mContext.getResources().getString(R.string.PRAGRAM_PAGESIZE),
					1);
			defaultParams.put(mContext.getResources().getString(R.string.CUST_PRAGRAM_SELECT_FLAG), "1");
			try {
				ArrayList<CustomerEntity> tempEntityList = new CustomerManager(
						mContext).getdefaultCust(defaultParams);
				if (tempEntityList.size() != 0) {
					defaultCustid = tempEntityList.get(0).getCustID();
				}
			} catch (Exception e) {
				Log.e("数据处理异常", e);
			}
			sb.append(" and c.cust_id not like ? ");
			args.add("%" + defaultCustid + "%");
		}
		// 客户名称
		if (null != custName && !"".equals(custName)) {
			sb.append(" and c.cust_id in(select cust_id from customer where cust_name like ?) ");
			args.add("%" + custName + "%");
		}
		// 客户编号
		if (null != custCode && !"".equals(custCode)) {
			sb.append(" and c.cust_id in(select cust_id from customer where cust_code like ?) ");
			args.add("%" + custCode + "%");
		}
		// 客户类型
		if (null != custType && !"".equals(custType)
				&& !"default".equals(custType)) {
			sb.append(" and c.cust_id in(select cust_id from customer where cust_type_id =?) ");
			args.add(custType);
		}

		if (null != visitStatus && !"".equals(visitStatus)
				&& !"default".equals(visitStatus)) {
			sb.append(" and c.STATUS =? ");
			args.add(visitStatus);
		}
		if (null != visitSearchTimePS && !"".equals(visitSearchTimePS)) {
			// A value with 14 digits (after removing dashes) matches one exact day, using the
			// first 8 digits, for example "2020-01-05..." gives "20200105". A value with 8 digits
			// means "after midnight of that day". Any other length adds no condition.
			if (visitSearchTimePS.replace("-", "").length() == 14) {
				// SQLite's substr with start 0 returns one character fewer than the length, so
				// (0,9) yields the first 8 characters, i.e. the yyyyMMdd part.
				sb.append(" and substr(c.PLAN_S_DT,0,9) = ? ");
				args.add(visitSearchTimePS.replace("-", "").substring(0, 8));
			} else if (visitSearchTimePS.replace("-", "").length() == 8) {
				sb.append(" and c.PLAN_S_DT > ? ");
				args.add(visitSearchTimePS.replace("-", "") + "000000");
			}
		}
		if (null != visitSearchTimePE && !"".equals(visitSearchTimePE)) {
			sb.append(" and c.PLAN_E_DT <? ");
			// The end-of-day suffix "235959" makes the upper bound include the whole end date. The
			// start dates get "000000" with a strict '>', so exactly midnight is excluded.
			args.add(visitSearchTimePE.replace("-", "") + "235959");
		}
		if (null != visitSearchTimeVS && !"".equals(visitSearchTimeVS)) {
			sb.append(" and c.VISIT_S_DT >? ");
			args.add(visitSearchTimeVS.replace("-", "") + "000000");
		}
		if (null != visitSearchTimeVE && !"".equals(visitSearchTimeVE)) {
			sb.append(" and c.VISIT_S_DT <? ");
			args.add(visitSearchTimeVE.replace("-", "") + "235959");
		}
		Cursor cursor = null;
		try {
			cursor = mDbManager.rawQuery(sb.toString(), args.toArray(new String[args.size()]));

			while (cursor.moveToNext()) {
				count = cursor.getInt(0);
			}
		} catch (Exception e) {
			Log.e("数据处理异常", e);
			// Any query failure reports zero tasks rather than a partial count.
			return 0;
		} finally {
			if (null != cursor) {
				cursor.close();
			}
		}

		return count;
	}
	/*
	 * 新建一个拜访
	 * @param :	visitTaskID:拜访的ID
	 * @param :	targetid:目标ID
	 * @param :	customer:客户
	 * @param :	vCode:创建人
	 * @param :	planSDt:计划开始时间
	 * @param :	planEDt:计划结束时间
	 * @param :remarks:描述
	 * @param :status:状态
	 * @param :	sortOrder:排序
	 * @param :	targetTypeList:目标类型
	 *  * @param :	location:经纬度
	 */
	public TaskDetailEntity newVisit(String visitTaskID, String targetid,
			CustomerEntity customer, String vCode, String planSDt,
			String planEDt, String remarks, String status, String sortOrder,
			List<TargetTypeEntity> targetTypeList, String latitude,
			String longitude) {

		TaskDetailEntity taskDetail = new TaskDetailEntity();
		SQLiteDatabase db = mDbManager
				.getConn(ConfigSync.DbConnType.db_conn_type_file);
		try {
			db.beginTransaction();
			// The array order must match the placeholders of the newVisit SQL resource one-to-one.
			// The inline column names mark each position, and VISIT_S_DT deliberately takes
			// planSDt.
			db.execSQL(
					mContext.getResources().getString(R.string.newVisit)
							.toString(),
					new String[] {
							visitTaskID,// VISIT_TASK_ID
							targetid,// TARGET_ID
							"0",// VISIT_NUM
							customer.getCustID(),// CUST_ID
							mSharedSettings.getString("EMP_CODE", ""),//EMP_CODE
							null,
							status,//STATUS
							longitude,// LONGITUDE
							latitude,// LATITUDE
							sortOrder,// SORT_ORDER
							null,//UP_VISIT_TASK_ID
							"1",// VISIT_TIMES
							planSDt,// PLAN_S_DT
							planEDt,// PLAN_E_DT
							planSDt,// VISIT_S_DT
							"",
							customer.getCustTypeID(),// CUST_TYPE_ID
							mSharedSettings.getString("DEPE_CODE", ""),// VISIT_DEPT_CODE
							null,// VISIT_POSIT_CODE
							remarks,// REMARKS
							"1",//ACTIVE
							mSharedSettings.getString("COMPANY_CODE", ""),//COMPANY_CODE
							mSharedSettings.getString("DEPE_CODE", ""),//DEPT_CODE
							mSharedSettings.getString("EMP_CODE", ""),//EMP_CODE
							GetDate.GenerateDate(),//MOD_DATE:
							"0",// is_upload:未上传
							});
			// After setTransactionSuccessful, the finally block's endTransaction commits the
			// insert. Without this call, endTransaction rolls it back.
			db.setTransactionSuccessful();
			
			taskDetail.set_Visit_Task_ID(visitTaskID);
			taskDetail.set_Cust_ID(customer.getCustID());
			taskDetail.set_Visit_Dept_Code(mSharedSettings.getString("DEPE_CODE", ""));
			taskDetail.set_State(status);
			taskDetail.set_Plan_S_DT(planSDt);
			taskDetail.set_Plan_E_DT(planEDt);
			taskDetail.set_Visit_S_DT(planSDt);
			taskDetail.set_Visit_E_DT(planEDt);
			taskDetail.set_SPOT_FLAG("1");
			taskDetail.setRemark(remarks);
			taskDetail.set_Cust_Type_ID(customer.getCustTypeID());
			taskDetail.set_Cust_Name(customer.getCustName());
			taskDetail.set_Cust_Code(customer.getCustCode());
			
			
		} catch (Exception e) {
			Log.e("数据处理异常", e);
			// A null result tells the caller the visit was not saved; no target types are written
			// then.
			taskDetail = null;
		} finally {
			try {
				// Target types are inserted only after the visit transaction has ended, each in
				// its own transaction. A failure partway leaves earlier type rows in place even
				// though this method returns null.
				db.endTransaction();
				// 拜访保存成功后才写入目标类型
				if (taskDetail != null) {
					// targetTypeList must not be null when the insert succeeds; a
					// NullPointerException here is caught and turns the result into null.
					for(int i =0;i < targetTypeList.size();i++){
						newVisitType(visitTaskID, targetTypeList.get(i).getTargetTypeID());
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
				taskDetail = null;
			}
		}
		return taskDetail;
	}
	/*
	 * 拜访中目标类型ID
	 * @param :	visitTaskID:拜访的ID
	 * @param :	TypeId: 目标类型
	 */
	public boolean newVisitType(String visitTaskID, String TypeId)
			throws WSException {
		boolean isSuccess = false;
		SQLiteDatabase db = mDbManager
				.getConn(ConfigSync.DbConnType.db_conn_type_file);
		try {
			db.beginTransaction();
			db.execSQL(mContext.getResources().getString(R.string.newVisitType).toString(),
					new String[] {
							visitTaskID,// VISIT_TASK_ID
							TypeId,// TARGET_TYPE_ID
							"1",// ACTIVE
							mSharedSettings.getString("COMPANY_CODE", ""),//COMPANY_CODE
							mSharedSettings.getString("DEPE_CODE", ""),//DEPT_CODE
							mSharedSettings.getString("EMP_CODE", ""),//EMP_CODE
							GetDate.GenerateDate(),//MOD_DATE:
							"0",// is_upload:未上传
							});
			db.setTransactionSuccessful();
			isSuccess = true;
		} catch (Exception e) {
			Log.e("数据处理异常", e);
		} finally {
			db.endTransaction();
		}
		return isSuccess;
	}
	
}
