/*
 * Local SQLite access for field visit work. It finds customers near a location, creates, completes
 * and reopens visits, reads KPI definitions and collected results, and saves results, orders and
 * inventory counts. It also stages stop-product rows and edits customer records. Each instance
 * owns one DBManager, and most rows it writes are stamped with the EMP_CODE, DEPE_CODE,
 * COMPANY_CODE and USER_LOGINID values read from the package's private SharedPreferences. Many
 * statements come from string resources, so each argument array here must follow its resource's
 * placeholder order. Stop products pass through _temp_stop_product:
 * copyStopProductToTempStopProduct and saveOndemandToTemp fill it, getOndemandList reads it,
 * saveOndemand copies it into STOP_PRODUCT, and DeleteTempStopProductDate empties it.
 */
package com.cytarix.pec.VisitTask.Logic;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.location.Location;
import android.text.TextUtils;
import android.text.format.Time;
import android.widget.Toast;

import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.zenbedor.myandroidtools.log.Log;
import com.cytarix.framework.db.DBManager;
import com.cytarix.framework.sync.config.ConfigSync;
import com.cytarix.pec.common.GetDate;
import com.cytarix.pec.common.GetGuid;
import com.cytarix.pec.common.Page;
import com.cytarix.pec.common.Settings;
import com.cytarix.pec.entity.AuditDetailEntity;
import com.cytarix.pec.entity.BehaveAreaEntity;
import com.cytarix.pec.entity.BehavePointEntity;
import com.cytarix.pec.entity.BehaveTypeEntity;
import com.cytarix.pec.entity.CollResultCurrEntity;
import com.cytarix.pec.entity.CustomerEntity;
import com.cytarix.pec.entity.DeptEmpEntity;
import com.cytarix.pec.entity.KPIEntity;
import com.cytarix.pec.entity.OndemandEntity;
import com.cytarix.pec.entity.OrganizationEntity;
import com.cytarix.pec.entity.ProductEntity;
import com.cytarix.pec.entity.StockOrderDetailEntity;
import com.cytarix.pec.entity.TargetEntity;
import com.cytarix.pec.entity.TargetGroupEntity;
import com.cytarix.pec.entity.TargetTypeEntity;
import com.cytarix.pec.entity.TaskDetailEntity;
import com.cytarix.pec.entity.TaskListEntity;
import com.cytarix.pec.exception.WSException;
import com.cytarix.pec.logic.CustomerManager;
import com.cytarix.pec.spread.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class TaskManageLogic {
	/**
	 * DB操作句柄
	 */
	private final DBManager mDbManager;
	/**
	 * Context
	 */
	private final Context mContext;
	
	/**
	 * Truncated pi, used only by getAround to turn the latitude from degrees into radians before
	 * Math.cos.
	 */
	private static final double PI = 3.14159265;  // 圆周率常量  
	 /**
	  * Preferences file named after the package. The methods below read EMP_CODE, DEPE_CODE,
	  * COMPANY_CODE and USER_LOGINID from it, each with a default of "", so a missing key becomes
	  * an empty string in the SQL or row.
	  */
	 protected SharedPreferences mSharedSettings;

	/**
	 * Every instance creates its own DBManager, so each TaskManageLogic should be released through
	 * closeDB when its caller is done with it.
	 */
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
			// Closes only the DBManager made in the constructor; the separate DBManager created
			// inside addExistedCustInfo is not reached from here.
			mDbManager.close();
		}
	}
	

	/**
	 * 根据地址和距离对客户列表进行检索
	 * 
	 * @return ArrayList<CustomerEntity> 客户数据列表
	 */
	public ArrayList<CustomerEntity> getCustList(Location loc,int distance,double[] locationRange) {
		// Selects active customers that have both coordinates, optionally narrowed in SQL by the
		// box from getAround, then keeps only rows within distance meters of loc by the
		// device-side test in getLocDistance. The box is a coarse prefilter and the circle test is
		// exact. Example: with getAround(point, 1000) and distance 1000, a customer 800 m away is
		// kept, while one in a box corner about 1414 m away is dropped.
		StringBuffer sb = new StringBuffer();

		List<String> idList = new ArrayList<String>();

		sb.append("select c.cust_id, c.cust_name, c.LONGITUDE, c.LATITUDE, c.CUST_CODE,c.CUST_TYPE_ID,d.PATHWAY_NATURE,(select r.SHORT_ALIAS from ROUTE_TYPE r  where d.PATHWAY_ATTRIBUTE =r.route_type_id) ,c.street,d.SERIES from customer c ");
		sb.append("LEFT JOIN CUSTOMER_INFO_EXTENSIO d on c.CUST_ID = d.CUST_ID ");
		sb.append("where length(c.LATITUDE) > 0 and length(c.LONGITUDE) > 0 and c.active = '1' ");
 
		// locationRange is {minLat, minLng, maxLat, maxLng}, the order getAround returns, so
		// indexes 0 and 2 bound latitude and 1 and 3 bound longitude. The values are concatenated
		// into the SQL as quoted text, not bound.
		if(locationRange !=null){
			sb.append("AND c.LATITUDE BETWEEN '"+locationRange[0]+"' and '"+locationRange[2]+"' AND c.LONGITUDE BETWEEN '"+locationRange[1]+"' and '"+locationRange[3]+"'");
			
		}
		String[] orgCodes = new String[idList.size()];

		for (int i = 0; i < idList.size(); i++) {
			orgCodes[i] = idList.get(i);
		}
		Cursor cursor = null;
		ArrayList<CustomerEntity> items = new ArrayList<CustomerEntity>();
		try {
			cursor = mDbManager.rawQuery(sb.toString(), orgCodes);

			while (cursor.moveToNext()) {
				
				

				// Column 2 is longitude and column 3 latitude, following the select list. Both are
				// passed to getLocDistance in latitude, longitude order.
				String Longitude = cursor.getString(2) == null
						? "" : cursor.getString(2).toString();
				String Latitude = cursor.getString(3) == null
						? "" : cursor.getString(3).toString();
				
				
				// The WHERE clause already requires non-empty coordinate text. If a value is not
				// numeric, parseDouble throws, the catch below ends the scan, and the method
				// returns only the customers added before that row.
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
					// SERIES is read by column name, and only a non-empty value is copied, so an
					// empty one leaves the entity's own value in place.
					String cust_series=cursor.getString(cursor.getColumnIndex("SERIES"));
					if(!TextUtils.isEmpty(cust_series)){
						customer.setSeries(cust_series);
					}
					items.add(customer);	
				}
			}
		} catch (Exception e) {
			// Failures are logged and not rethrown. Callers therefore get a list, possibly partial
			// or empty, and never an exception.
			Log.e("数据处理异常", e);
		} finally {
			if (null != cursor) {
				cursor.close();
			}
		}

		return items;
	}
	
	
	/**
	 * Location.distanceTo gives the distance in meters between loc and a Location built from lat
	 * and lng. loc must not be null. "point B" is only the provider label of the temporary
	 * Location.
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
		// Builds a latitude/longitude box whose half-sides are raidus meters, returned as {minLat,
		// minLng, maxLat, maxLng}. degree is meters per degree of latitude: 24901 * 1609 =
		// 40,065,709, which fits in an int, and dividing by 360 gives about 111,293.64.
		double degree = (24901 * 1609) / 360.0; // 获取每度
		
		// GeoPoint holds coordinates as integers in millionths of a degree, so dividing by 1E6
		// yields decimal degrees.
		double latitude = myGeoPoint.getLatitudeE6() / 1E6;
		double longitude = myGeoPoint.getLongitudeE6() / 1E6;
		
		double raidusMile = raidus;
		double dpmLat = 1.0 / degree;// 得到的距离为米为单位时为111293.63611111112
		// Example: raidus 1000 gives radiusLat = 1000 / 111293.64 ≈ 0.008985 degrees on each side
		// of the latitude.
		double radiusLat = dpmLat * raidusMile; // 相当于半径
		double minLat = latitude - radiusLat; // 得到最小纬度  
	    double maxLat = latitude + radiusLat; // 得到最大纬度  
		// A degree of longitude shrinks with cos(latitude). At 30 degrees, cos ≈ 0.866, so mpdLng
		// ≈ 96,383 m and 1000 m becomes radiusLng ≈ 0.010375 degrees. Near the poles cos
		// approaches 0 and the longitude span grows without bound.
		double mpdLng = degree * Math.cos(latitude
				* (PI / 180));
		double dpmLng = 1 / mpdLng;
		double radiusLng = dpmLng * raidusMile;  
		 double minLng = longitude - radiusLng; // 得到最小经度  
		 double maxLng = longitude + radiusLng;
		 // The element order must stay as is, because getCustList and GetDeptEmpList index the
		 // array as min latitude, min longitude, max latitude, max longitude.
		 return new double[] { minLat, minLng, maxLat, maxLng };
		
		
	
	}
	
	public ArrayList<DeptEmpEntity> GetDeptEmpList(double[] locationRange,String deptCode) {
		// Lists active employees with the fixed role who are in charge of at least one customer,
		// ordered by EMP_NAME. When locationRange is given, only customers inside that box count.
		// Query errors are logged and return what was read. Any other Throwable goes through
		// rethrow, so a checked exception reaches the caller unchecked.
		try {
			ArrayList<DeptEmpEntity> items = new ArrayList<DeptEmpEntity>();
			StringBuffer sb = new StringBuffer();
			String[] args = null;
			sb.append("SELECT EMP_ID,EMP_CODE,EMP_NAME FROM DEPT_EMP ");
			// Without locationRange the CUST_IN_CHARGER subquery is unfiltered, so every in-charge
			// employee of the role qualifies, and the VISIT_TASK branch below is not added.
			sb.append("WHERE (ROLE_ID = '262626832708f971012709550ac6000c' and active = '1' and EMP_CODE IN (SELECT IN_EMP_CODE FROM CUST_IN_CHARGER");
			if(locationRange != null){
				sb.append(" WHERE CUST_ID IN (SELECT  CUST_ID FROM CUSTOMER WHERE LATITUDE BETWEEN '"+locationRange[0]+"' and '"+locationRange[2]+"' AND LONGITUDE BETWEEN '"+locationRange[1]+"' and '"+locationRange[3]+"')");
			}
			
			sb.append(") ");
			
			// Because OR binds looser than AND, employees named by VISIT_TASK are added outside
			// the role, active and location filters. The bracket closed after it makes a
			// dept_code condition appended next bind to both branches.
			if(locationRange != null){
				sb.append("OR EMP_CODE IN (SELECT DISTINCT EMP_CODE FROM VISIT_TASK WHERE ROLE_LEVEL = '1' and ACTIVE ='1')");
			}
			sb.append(")");
			// An empty deptCode skips the department filter. A null deptCode is not equal to "",
			// so the filter is added and String.valueOf turns it into the text "null".
			if(!"".equals(deptCode)){
				sb.append(" and dept_code =?");
				args = new String[] { String.valueOf(deptCode) };
			}
			sb.append(" order by EMP_NAME");
			Cursor cursor = null;
			try {
				// args stays null when no department filter was added, which matches a statement
				// with no placeholders.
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
			throw rethrow(thrown);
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
		// Finds active REGIONAL rows matching province, city and region names and returns the
		// first two characters of REGIONAL_ID. For example, "AB1234" gives "AB". When several rows
		// match, the last one read wins. An id of two characters or fewer does not change the
		// result, and no match returns "".
		String provinceCode = "";
		Cursor cursor = null;
		String sqlString = "select REGIONAL_ID from REGIONAL where PROVINCE_NAME=? and CITY_NAME=? and REGIONAL_NAME=? and ACTIVE=?";
		try {
			cursor = mDbManager.rawQuery(sqlString, new String[] { provinceName,
					cityName, regionName, "1" });
			while (cursor.moveToNext()) {
				String code = cursor.getString(cursor
						.getColumnIndex("REGIONAL_ID"));
				// A null REGIONAL_ID throws on length(), which the catch below logs; the method
				// then returns whatever was set before that row.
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
			// Runs the GetTargetType resource query, mapping column 0 to the type id and column 1
			// to its name. The query's select order must match these indexes.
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
			throw rethrow(thrown);
		}
	}
	
	/**
	 * 获取任务的总数
	 */
	public int GetAllTaskCount(String regMonth) {
		// Counts active tasks whose VISIT_S_DT compares greater than regMonth. regMonth must use
		// the same layout as the stored values, for example the yyyyMMddHHmmss strings
		// GetTaskCount builds. Returns 0 on error or when no row comes back.
		int count = 0;
		StringBuffer sb = new StringBuffer();
		sb.append("SELECT count(*)  FROM VISIT_TASK c where c.active='1' ");
		sb.append("and c.VISIT_S_DT >?");
		Cursor cursor = null;
		try {
			// String.valueOf turns a null regMonth into the text "null" rather than binding a SQL
			// NULL.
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
		// Counts active tasks under optional filters taken from params. Each filter appends one
		// clause with one placeholder and adds its value to args at the same moment, keeping
		// placeholders and values in the same order. Null or empty values skip their filter, and
		// so does "default" for custType and visitStatus. A failed query returns 0.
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
		// When the select flag is present, tasks whose cust_id contains the default customer's id
		// are excluded. That id comes from CustomerManager.getdefaultCust asked for one row. If
		// the lookup fails or finds nothing, the LIKE pattern uses the initial literal instead.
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
			// Customer name and code are matched as substrings through subqueries on customer,
			// while customer type must match exactly.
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
			// Dashes are stripped first. A 14-character value selects a single day: SQLite's
			// substr with start 0 and length 9 returns the first 8 characters, the same 8-digit
			// day taken from the input. An 8-character value sets a lower bound of that day plus
			// "000000". Any other length adds no filter.
			if (visitSearchTimePS.replace("-", "").length() == 14) {
				sb.append(" and substr(c.PLAN_S_DT,0,9) = ? ");
				args.add(visitSearchTimePS.replace("-", "").substring(0, 8));
			} else if (visitSearchTimePS.replace("-", "").length() == 8) {
				sb.append(" and c.PLAN_S_DT > ? ");
				args.add(visitSearchTimePS.replace("-", "") + "000000");
			}
		}
		if (null != visitSearchTimePE && !"".equals(visitSearchTimePE)) {
			// End bounds append "235959", so "yyyy-MM-dd" becomes yyyyMMdd235959 and the strict <
			// admits every stored time of that day before 23:59:59.
			sb.append(" and c.PLAN_E_DT <? ");
			args.add(visitSearchTimePE.replace("-", "") + "235959");
		}
		if (null != visitSearchTimeVS && !"".equals(visitSearchTimeVS)) {
			// Both the VS and VE bounds are applied to VISIT_S_DT.
			sb.append(" and c.VISIT_S_DT >? ");
			args.add(visitSearchTimeVS.replace("-", "") + "000000");
		}
		if (null != visitSearchTimeVE && !"".equals(visitSearchTimeVE)) {
			sb.append(" and c.VISIT_S_DT <? ");
			args.add(visitSearchTimeVE.replace("-", "") + "235959");
		}
		Cursor cursor = null;
		try {
			// args is converted in insertion order, which is also the order in which the
			// placeholders were appended to sb.
			cursor = mDbManager.rawQuery(sb.toString(), args.toArray(new String[args.size()]));

			while (cursor.moveToNext()) {
				count = cursor.getInt(0);
			}
		} catch (Exception e) {
			Log.e("数据处理异常", e);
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

		// Inserts one VISIT_TASK row through the newVisit resource statement, then one visit-type
		// row per entry of targetTypeList through newVisitType. Returns an entity mirroring the
		// new task, or null if the insert fails.
		TaskDetailEntity taskDetail = new TaskDetailEntity();
		SQLiteDatabase db = mDbManager
				.getConn(ConfigSync.DbConnType.db_conn_type_file);
		try {
			db.beginTransaction();
			// The 26 values are positional and must follow the resource's placeholder order. The
			// visit start is planSDt, employee and department come from preferences, VISIT_NUM
			// starts at "0" and VISIT_TIMES at "1", and the trailing "0" marks the row as not
			// uploaded.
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
			db.setTransactionSuccessful();
			
			// These fields are copied from the inputs rather than read back. The entity's visit
			// end takes planEDt, and SPOT_FLAG is set to "1" on the entity only.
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
			// Clearing taskDetail also keeps the type rows below from being written.
			// endTransaction then rolls back, because setTransactionSuccessful was not reached.
			taskDetail = null;
		} finally {
			try {
				// The visit's transaction is committed before any type row is written, and
				// newVisitType opens its own transaction per row. newVisitType's result is not
				// checked here, so a missing type row leaves the visit in place. targetTypeList
				// must not be null: a null list makes this method return null after the visit row
				// has been committed.
				db.endTransaction();
				// 拜访保存成功后才写入目标类型
				if (taskDetail != null) {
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
		// Inserts one row linking visitTaskID to a target type, stamped with the login codes and
		// marked not uploaded with "0". Returns true only when the statement ran and the
		// transaction was marked successful. Failures are logged, not thrown.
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
	
	/**
	 * Rethrows an unchecked throwable as it is and wraps a checked one in a RuntimeException.
	 */
	private static RuntimeException rethrow(Throwable t) {
		// Lets callers write throw rethrow(t). RuntimeException and Error are thrown here
		// unchanged, so only a checked throwable reaches the return and gets wrapped. Because the
		// call site is a throw statement, the compiler treats that path as ended.
		if (t instanceof RuntimeException) {
			throw (RuntimeException) t;
		}
		if (t instanceof Error) {
			throw (Error) t;
		}
		return new RuntimeException(t);
	}

    public ArrayList<Map<String, Object>> getSalePointCode(String keyWord) {
        // Returns distinct active customer codes that contain keyWord anywhere, sorted ascending,
        // each in a one-entry map under "name". A null keyWord is concatenated into the pattern as
        // "%null%".
        ArrayList<Map<String, Object>> mList = new ArrayList<Map<String, Object>>();
        Cursor rs = null;
        String strSQl = "SELECT distinct CUST_CODE FROM CUSTOMER WHERE CUST_CODE LIKE ? and active = '1' order by CUST_CODE";
        try {
            rs = mDbManager.rawQuery(strSQl, new String[]{"%" + keyWord + "%"});
            while (rs.moveToNext()) {
                Map<String, Object> map = new HashMap<String, Object>();
                map.put("name", rs.getString(0) == null ? ""
                        : rs.getString(0));

                mList.add(map);
            }

        } catch (Exception ex) {
            Log.e("数据处理异常", ex);
        } finally {
            if (rs != null) {
                rs.close();
            }
        }
        return mList;
    }

    public List<TargetEntity> getTargetList(String visitCustTypeID,
                                            String visitDeptCode, String visitTaskID, int fromWhereToKPI) {

        // Runs the getTargetListItem resource query. The six values must stay in its placeholder
        // order: task, login id, customer type, department, login id, task.
        String strSQl = mContext.getResources().getString(
                R.string.getTargetListItem).toString();
        String strUserLogonID = mSharedSettings.getString("USER_LOGINID", "");
        String[] str = { visitTaskID, strUserLogonID, visitCustTypeID,
                visitDeptCode, strUserLogonID, visitTaskID };
        Cursor rs = null;
        List<TargetEntity> mList = new ArrayList<TargetEntity>();
        try {

            rs = mDbManager.rawQuery(strSQl, str);
            while (rs.moveToNext()) {
                TargetEntity v = new TargetEntity();
                v.setM_targetID(rs.getString(0) == null ? "" : rs
                        .getString(0));
                v.setM_targetName(rs.getString(1) == null ? "" : rs
                        .getString(1));
                v.setTargetDesc(rs.getString(2) == null ? "" : rs
                        .getString(2));
                v.setColl1(rs.getInt(3));
                v.setColl2(rs.getInt(4));
                // Columns 5 and 6 are copied without the null-to-"" guard used for the first
                // three, so target type id and mark can be null.
                v.setM_targetTypeID(rs.getString(5));
                v.setMark(rs.getString(6));
                mList.add(v);
            }

        } catch (Exception ex) {
            Log.e("数据处理异常", ex);
        } finally {
            if (rs != null) {
                rs.close();
            }
        }

        return mList;
    }

    public List<TargetGroupEntity> getTargetGroupList(String custCode) {

        // Returns the target groups for one customer code from SQL_GET_TARGET_GROUP_DETAIL, in the
        // order the query gives. Null id, name or type become "".
        String strSQl = mContext.getResources().getString(
                R.string.SQL_GET_TARGET_GROUP_DETAIL).toString();
        String[] str = { custCode };
        Cursor rs = null;
        List<TargetGroupEntity> mList = new ArrayList<TargetGroupEntity>();
        try {
            rs = mDbManager.rawQuery(strSQl, str);
            while (rs.moveToNext()) {
                TargetGroupEntity v = new TargetGroupEntity();
                v.setTargetGroupID(rs.getString(0) == null ? "" : rs
                        .getString(0));
                v.setTargetGroupName(rs.getString(1) == null ? "" : rs
                        .getString(1));
                v.setTargetGroupType(rs.getString(2) == null ? "" : rs
                        .getString(2));
                mList.add(v);
            }
        } catch (Exception ex) {
            Log.e("数据处理异常", ex);
        } finally {
            if (rs != null) {
                rs.close();
            }
        }
        return mList;
    }

    public boolean isTargetSupervised(String strVisitTaskID,
                                      String strCustID, String strTargetID) {
        // Returns true when COLL_RESULT_CURR holds at least one result for this task, customer and
        // target, and false when it holds none or the query fails.
        String strSQl = "select count(RESULT_ID) from COLL_RESULT_CURR where VISIT_TASK_ID=? and CUST_ID=? and TARGET_ID=?";
        String TAG = "查询target是否监督";
        Cursor cs = null;
        boolean targetFlag = false;
        int resultCount = 0;
        try {
            String[] strArray = { strVisitTaskID, strCustID, strTargetID };
            cs = mDbManager.rawQuery(strSQl, strArray);
            while (cs.moveToNext()) {
                resultCount = cs.getInt(0);
            }

            if (resultCount > 0) {
                targetFlag = true;
            }
        } catch (Exception e) {
            Log.e(TAG, e);
        } finally {
            if (cs != null) {
                cs.close();
            }
        }
        return targetFlag;
    }

    public TaskDetailEntity GetTaskDetail(String pVisit_Task_ID) {
        // Fills a task detail from the GetTaskDetail resource query by fixed column indexes, which
        // must follow that query's select list. No matching row returns an entity with only its
        // defaults. A read failure returns null, for example a null or non-numeric column 16 in
        // Integer.parseInt. With several rows, the last one read wins.
        String strSQl = mContext.getResources().getString(
                R.string.GetTaskDetail).toString();
        String str[] = { pVisit_Task_ID };
        Cursor rs = null;

        TaskDetailEntity vtd = new TaskDetailEntity();
        try {
            rs = mDbManager.rawQuery(strSQl, str);
            while (rs.moveToNext()) {

                vtd.set_Cust_ID(rs.getString(5) == null ? "" : rs
                        .getString(5).toString());
                vtd.set_Cust_Code(rs.getString(15) == null ? "" : rs
                        .getString(15).toString());
                vtd.set_Cust_Name(rs.getString(9) == null ? "" : rs
                        .getString(9).toString());
                vtd.set_Cust_Type_ID(rs.getString(6) == null ? "" : rs
                        .getString(6).toString());
                vtd.set_Cust_Type_Name(rs.getString(10) == null ? "" : rs
                        .getString(10).toString());
                vtd.set_Plan_E_DT(rs.getString(2) == null ? "" : rs
                        .getString(2).toString());
                vtd.set_Plan_S_DT(rs.getString(1) == null ? "" : rs
                        .getString(1).toString());
                vtd.set_State(rs.getString(13) == null ? "" : rs
                        .getString(13).toString());
                vtd.set_Visit_Dept_Code(rs.getString(11) == null ? "" : rs
                        .getString(11).toString());
                vtd.set_Visit_Dept_Name(rs.getString(12) == null ? "" : rs
                        .getString(12).toString());
                vtd.set_Visit_Description(rs.getString(7) == null ? "" : rs
                        .getString(7).toString());
                vtd.set_Visit_E_DT(rs.getString(4) == null ? "" : rs
                        .getString(4).toString());
                vtd.set_Visit_S_DT(rs.getString(3) == null ? "" : rs
                        .getString(3).toString());
                // The task id comes from the argument, so it is set only when at least one row
                // matched.
                vtd.set_Visit_Task_ID(pVisit_Task_ID);

                vtd.set_Cust_Direct_Sale(rs.getString(14) == null ? "" : rs
                        .getString(14).toString());
                vtd.setState(Integer.parseInt(rs.getString(16)));
                vtd.setRemark(rs.getString(17) == null ? "" : rs.getString(17)
                        .toString());
                vtd.set_assets(rs.getString(8) == null ? "" : rs.getString(8));
                vtd.set_Sync_Flag(rs.getString(18) == null ? "" : rs
                        .getString(18));
                vtd.set_End_Reason(rs.getString(19) == null ? "" : rs
                        .getString(19));
                vtd.set_End_Description(rs.getString(20) == null ? "" : rs
                        .getString(20));
                vtd.set_SPOT_FLAG(rs.getString(21) == null ? "" : rs
                        .getString(21));
            }
        } catch (Exception ex) {

            Log.e("数据处理异常", ex);

            return null;
        } finally {
            if (rs != null) {
                rs.close();
            }
        }
        return vtd;
    }

    public TaskDetailEntity GetTaskDetailQuary(String Cust_ID) {

        // Fills the customer-facing fields for one customer id from the GetTaskDetailQuary
        // resource query. Returns an unfilled entity when nothing matches and null when reading
        // fails.
        String strSQl = mContext.getResources().getString(
                R.string.GetTaskDetailQuary).toString();
        String str[] = { Cust_ID };
        Cursor rs = null;

        TaskDetailEntity vtd = new TaskDetailEntity();
        try {
            rs = mDbManager.rawQuery(strSQl, str);
            while (rs.moveToNext()) {

                vtd.set_Cust_Name(rs.getString(0) == null ? "" : rs
                        .getString(0).toString());
                vtd.set_Cust_Type_Name(rs.getString(1) == null ? "" : rs
                        .getString(1).toString());
                vtd.set_Visit_Dept_Name(rs.getString(2) == null ? "" : rs
                        .getString(2).toString());
                vtd.set_Visit_Description(rs.getString(3) == null ? "" : rs
                        .getString(3).toString());
                vtd.set_Cust_Code(rs.getString(4) == null ? "" : rs
                        .getString(4).toString());
                vtd.set_Cust_ID(rs.getString(5) == null ? "" : rs
                        .getString(5).toString());
                vtd.set_Cust_Type_ID(rs.getString(6) == null ? "" : rs
                        .getString(6).toString());
            }
        } catch (Exception ex) {
            Log.e("数据处理异常", ex);
            return null;
        } finally {
            if (rs != null) {
                rs.close();
            }
        }
        return vtd;
    }

    public TaskDetailEntity GetTaskDetailQuary1(String Cust_Code) {

        // Same mapping as GetTaskDetailQuary, but keyed by an active customer's code with the
        // query written inline. Column 3 is DIRECT_SALE and is stored in the visit-description
        // field. The department name comes from DEPT_TABLE, matched on the customer's employee and
        // company codes.
        String strSQl = "SELECT CUST_NAME ,(Select CUST_TYPE_NAME From CUST_TYPE where CUST_TYPE_ID=c.CUST_TYPE_ID) CUST_TYPE_NAME,(Select DEPT_NAME From DEPT_TABLE where EMP_CODE = c.EMP_CODE AND DEPT_TABLE.company_code=c.company_code)DEPT_NAME,DIRECT_SALE,CUST_CODE ,CUST_ID,CUST_TYPE_ID FROM  CUSTOMER c where cust_code = ? and active = '1'";
        String str[] = { Cust_Code };
        Cursor rs = null;

        TaskDetailEntity vtd = new TaskDetailEntity();
        try {
            rs = mDbManager.rawQuery(strSQl, str);
            while (rs.moveToNext()) {

                vtd.set_Cust_Name(rs.getString(0) == null ? "" : rs
                        .getString(0).toString());
                vtd.set_Cust_Type_Name(rs.getString(1) == null ? "" : rs
                        .getString(1).toString());
                vtd.set_Visit_Dept_Name(rs.getString(2) == null ? "" : rs
                        .getString(2).toString());
                vtd.set_Visit_Description(rs.getString(3) == null ? "" : rs
                        .getString(3).toString());
                vtd.set_Cust_Code(rs.getString(4) == null ? "" : rs
                        .getString(4).toString());
                vtd.set_Cust_ID(rs.getString(5) == null ? "" : rs
                        .getString(5).toString());
                vtd.set_Cust_Type_ID(rs.getString(6) == null ? "" : rs
                        .getString(6).toString());
            }
        } catch (Exception ex) {
            Log.e("数据处理异常", ex);
            return null;
        } finally {
            if (rs != null) {
                rs.close();
            }
        }
        return vtd;
    }

    public boolean completedBasedOnNotSpot(String pVisitTaskID,
                                           String pStatus, String pVisitSDT, String pVisitEDT, String pRemark,
                                           String pCustID, String reason, String description) {
        // Ends a visit in one transaction. The task gets the new status, visit times, end reason
        // and description, GPS_DEVIATION -1 and VISIT_ROUTE_NAME "0". SYNC_FLAG becomes 1 on the
        // task and on its rows in coll_result_curr, visit_task_type and stop_product. An update
        // that matches no row is not an error, so true means all four statements ran and
        // committed.
        boolean state = false;
        SQLiteDatabase db = mDbManager.getConn(ConfigSync.DbConnType.db_conn_type_file);
        // beginTransaction is called before the try, so the finally only runs endTransaction for a
        // transaction that was actually started.
        db.beginTransaction();
        try {
            ContentValues initialValues = new ContentValues();
            initialValues.put("status", pStatus);
            initialValues.put("visit_s_dt", pVisitSDT);
            initialValues.put("visit_e_dt", pVisitEDT);
            initialValues.put("update_dt", GetDate.GenerateDate());
            initialValues.put("SYNC_FLAG", 1);
            initialValues.put("GPS_DEVIATION", -1);

            initialValues.put("END_REASON", reason);
            initialValues.put("END_DESCRIPTION", description);
            initialValues.put("VISIT_ROUTE_NAME", "0");

            db.update("visit_task", initialValues, "visit_task_id = ?",
                    new String[]{pVisitTaskID});
            // 执行结果同步标志
            ContentValues resultTagValues = new ContentValues();
            resultTagValues.put("SYNC_FLAG", 1);
            db.update("coll_result_curr", resultTagValues,
                    "visit_task_id = ?", new String[]{pVisitTaskID});

            // 回访任务类型同步标志
            ContentValues taskTypeTagValues = new ContentValues();
            taskTypeTagValues.put("SYNC_FLAG", 1);
            db.update("visit_task_type", taskTypeTagValues,
                    "visit_task_id = ?", new String[]{pVisitTaskID});

            // 任务停售商品同步标志
            ContentValues productTagValues = new ContentValues();
            productTagValues.put("SYNC_FLAG", 1);
            db.update("stop_product", productTagValues,
                    "visit_task_id = ?", new String[]{pVisitTaskID});

            db.setTransactionSuccessful();
            state = true;
        } catch (Exception ex) {
            Log.e("数据处理异常", ex);
        } finally {
            db.endTransaction();
        }
        return state;
    }

    public boolean completedVisit1(String pVisitTaskID, String pStatus,
                                   String pVisitSDT, String pVisitEDT, String pRemark, String pCustID,
                                   String reason, String description, String lla, String llo) {

        // Same as completedBasedOnNotSpot, but also stores the given coordinates. The SYNC_FLAG
        // written to all four tables is 1 only when pStatus is "2" and 0 otherwise. A null pStatus
        // throws inside the try, rolls back, and returns false. The coordinate parameters come
        // latitude first, then longitude.
        boolean state = false;
        SQLiteDatabase db = mDbManager.getConn(ConfigSync.DbConnType.db_conn_type_file);
        db.beginTransaction();
        try {
            ContentValues initialValues = new ContentValues();
            initialValues.put("status", pStatus);
            initialValues.put("visit_s_dt", pVisitSDT);
            initialValues.put("visit_e_dt", pVisitEDT);
            initialValues.put("update_dt", GetDate.GenerateDate());
            if (pStatus.equals("2")) {
                initialValues.put("SYNC_FLAG", 1);
            } else {
                initialValues.put("SYNC_FLAG", 0);
            }
            initialValues.put("GPS_DEVIATION", -1);

            initialValues.put("END_REASON", reason);
            initialValues.put("END_DESCRIPTION", description);
            // 纬度
            initialValues.put("LATITUDE", lla);
            // 经度
            initialValues.put("LONGITUDE", llo);
            initialValues.put("VISIT_ROUTE_NAME", "0");

            db.update("visit_task", initialValues, "visit_task_id = ?",
                    new String[]{pVisitTaskID});
            // 执行结果同步标志
            ContentValues resultTagValues = new ContentValues();
            resultTagValues.put("SYNC_FLAG",
                    pStatus.equals("2") ? 1 : 0);
            db.update("coll_result_curr", resultTagValues,
                    "visit_task_id = ?", new String[]{pVisitTaskID});

            // 回访任务类型同步标志
            ContentValues taskTypeTagValues = new ContentValues();
            taskTypeTagValues.put("SYNC_FLAG",
                    pStatus.equals("2") ? 1 : 0);
            db.update("visit_task_type", taskTypeTagValues,
                    "visit_task_id = ?", new String[]{pVisitTaskID});

            // 任务停售商品同步标志
            ContentValues productTagValues = new ContentValues();
            productTagValues.put("SYNC_FLAG",
                    pStatus.equals("2") ? 1 : 0);
            db.update("stop_product", productTagValues,
                    "visit_task_id = ?", new String[]{pVisitTaskID});

            db.setTransactionSuccessful();
            state = true;
        } catch (Exception ex) {
            Log.e("数据处理异常", ex);
        } finally {
            db.endTransaction();
        }
        return state;
    }

    public boolean completedVisit(String pVisitTaskID, String pStatus,
                                  String pVisitSDT, String pVisitEDT, String pRemark, String pCustID,
                                  String llo, String lla) {

        // Updates only visit_task: status, visit times, update time, SENDFLAG 0 and coordinates.
        // The related tables keep their flags. The parameters take longitude before latitude, the
        // reverse of completedVisit1.
        boolean state = false;
        SQLiteDatabase db = mDbManager.getConn(ConfigSync.DbConnType.db_conn_type_file);
        db.beginTransaction();
        try {
            ContentValues initialValues = new ContentValues();
            initialValues.put("status", pStatus);
            initialValues.put("visit_s_dt", pVisitSDT);
            initialValues.put("visit_e_dt", pVisitEDT);
            initialValues.put("update_dt", GetDate.GenerateDate());
            initialValues.put("SENDFLAG", 0);
            initialValues.put("LONGITUDE", llo);
            initialValues.put("LATITUDE", lla);
            db.update("visit_task", initialValues, "visit_task_id = ?",
                    new String[]{pVisitTaskID});
            db.setTransactionSuccessful();
            state = true;
        } catch (Exception ex) {
            Log.e("数据处理异常", ex);
        } finally {
            db.endTransaction();
        }
        return state;
    }

    public void updateVisitTaskStatus(String visitTaskID) {

        // Puts a task back to status "0", resets VISIT_S_DT to now, and records the login
        // department and employee as updater. Failures are only logged, and the caller receives no
        // result.
        String deptCode = mSharedSettings.getString("DEPE_CODE", "");
        String empCode = mSharedSettings.getString("EMP_CODE", "");
        String status = "0";
        ContentValues contentValues = new ContentValues();
        contentValues.put("STATUS", status);
        contentValues.put("VISIT_S_DT", GetDate.GenerateDate());
        contentValues.put("DEPT_CODE", deptCode);
        contentValues.put("UPDATER", empCode);

        SQLiteDatabase db = mDbManager.getConn(ConfigSync.DbConnType.db_conn_type_file);
        String whereClause = "VISIT_TASK_ID = ?";
        String[] whereArgs = new String[]{visitTaskID};
        db.beginTransaction();
        try {
            db.update("visit_task", contentValues, whereClause, whereArgs);
            db.setTransactionSuccessful();
        } catch (Exception e) {
            Log.e("更改任务状态异常", e);
        } finally {
            db.endTransaction();
        }

    }

	//二维
	public List<List<KPIEntity>> getCustKPI2D(String targetID,String custID,String visitID,String custTypeID,String targetDesc) {
		// Builds one list of KPI rows per group. The groupCount resource query gives the highest
		// group number, then queryStartedKPI runs once for every group from 0 up to and including
		// it. Example: groupMax 2 produces three lists at indexes 0, 1 and 2, empty ones included,
		// so a list's position equals its group number. On error, the lists built so far are
		// returned.
		List<List<KPIEntity>> tabList = new ArrayList<List<KPIEntity>>();
		Cursor rs1 = null;
		int groupMax = 0;
		String deptCode = mSharedSettings.getString("DEPE_CODE", "");
		
		// 查询最大组数
		try {
			rs1 = mDbManager.rawQuery(mContext.getResources().getString(R.string.groupCount).toString(),
					new String[] { visitID, custID, targetID });
			while (rs1.moveToNext()) {
				groupMax = rs1.getInt(0);
			}
			for(int i=0; i<=groupMax ; i++)
			{
				List<KPIEntity> list=new ArrayList<KPIEntity>();
				// The eleven values follow the resource's placeholders: task, customer, target and
				// group twice, then customer type, department and target.
				Cursor rs = mDbManager.rawQuery(mContext
						.getResources()
						.getString(R.string.queryStartedKPI)
						.toString(),
						new String[] {
								visitID,custID,targetID,String.valueOf(i),
								visitID, custID,targetID,String.valueOf(i),
								custTypeID,deptCode,  targetID  });
				while (rs.moveToNext()) {
	
					KPIEntity k = new KPIEntity();
					
					
					k.setM_kpiId(rs.getString(0)==null?"":rs.getString(0));
					k.setM_kpiName(rs.getString(1)==null?"":rs.getString(1));
					k.setKpiCode(rs.getString(2)==null?"":rs.getString(2));
					k.setM_ValueType(rs.getString(3)==null?"":rs.getString(3));
					k.setM_inputType(rs.getString(4)==null?"":rs.getString(4));
					k.setM_optionValue(rs.getString(5)==null?"":rs.getString(5));
					k.setM_metric(rs.getString(6)==null?"":rs.getString(6));
					k.setM_defaultValue(rs.getString(7)==null?"":rs.getString(7));
					k.setM_maxValue(rs.getString(8)==null?"":rs.getString(8));
					k.setM_minValue(rs.getString(9)==null?"":rs.getString(9));
					k.setM_errorCheck(rs.getString(10)==null?"":rs.getString(10));
					k.setM_errorValue(rs.getString(11)==null?"":rs.getString(11));
					k.setM_desription(rs.getString(12)==null?"":rs.getString(12));
					k.setSqlKey(rs.getString(13));
					k.setM_kpiAttribute(rs.getString(14)==null?"":rs.getString(14));
					// Column 17 overwrites the default value taken from column 7, so the query's
					// column 17 is the one callers see.
					k.setM_defaultValue(rs.getString(17)==null?"":rs.getString(17));
					k.getCollResultCurr().setResultID(rs.getString(20)==null?"":rs.getString(20));
					k.getCollResultCurr().setInputValue(rs.getString(21)==null?"":rs.getString(21));
					// hasSave records whether a value was already collected: '1' when the stored
					// input value is non-empty, '0' otherwise.
					if( k.getCollResultCurr().getInputValue().equals("") ){
						k.setHasSave('0');
					}else{
						k.setHasSave('1');
					}
					// KPIs with an empty name are left out of the group's list.
					if (!"".equals(k.getM_kpiName())&&k.getM_kpiName()!=null)
						list.add(k);
				}
				// Each group cursor is closed before the next group's query opens one.
				rs.close();
				tabList.add(i,list);
			}
		} catch (Exception ex) {
			Log.e("数据处理异常", ex);
		} finally {
			if (null != rs1)
				rs1.close();
		}
		return tabList;
	}
	
	public List<KPIEntity> getCustKPI3D_2D(String targetID,String custID,String visitID,String custTypeID,String targetDesc,String kpiTypeName) {
		List<KPIEntity> list = new ArrayList<KPIEntity>();
		
		Cursor rs1 = null;
		// Department code rule: with association configured, use the login department; otherwise
		// map Settings.series "1", "2" and "5" to fixed codes and use "" for any other series.
		String deptCode="";
		if(Settings.checkAssociation){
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
		
		String empID = mSharedSettings.getString("USER_LOGINID", "");
		
		try {
			// Fourteen values: task, customer and target three times, then customer type,
			// department, login id, target and the KPI type name.
			rs1 = mDbManager.rawQuery(mContext.getResources().getString(R.string.queryCustKPI3D_2D).toString(),
					new String[] { visitID, custID, targetID,
							visitID, custID, targetID,
							visitID, custID, targetID,
							custTypeID, deptCode,
							empID, targetID,kpiTypeName});
			while (rs1.moveToNext()) {
				KPIEntity k = new KPIEntity();
				k.setM_kpiId(rs1.getString(0)==null?"":rs1.getString(0));
				k.setM_kpiName(rs1.getString(1)==null?"":rs1.getString(1));
				k.setKpiCode(rs1.getString(2)==null?"":rs1.getString(2));
				k.setM_ValueType(rs1.getString(3)==null?"":rs1.getString(3));
				k.setM_inputType(rs1.getString(4)==null?"":rs1.getString(4));
				k.setM_optionValue(rs1.getString(5)==null?"":rs1.getString(5));
				k.setM_metric(rs1.getString(6)==null?"":rs1.getString(6));
				k.setM_defaultValue(rs1.getString(7)==null?"":rs1.getString(7));
				k.setM_maxValue(rs1.getString(8)==null?"":rs1.getString(8));
				k.setM_minValue(rs1.getString(9)==null?"":rs1.getString(9));
				k.setM_errorCheck(rs1.getString(10)==null?"":rs1.getString(10));
				k.setM_errorValue(rs1.getString(11)==null?"":rs1.getString(11));
				k.setM_desription(rs1.getString(12)==null?"":rs1.getString(12));
				k.setSqlKey(rs1.getString(13));
				k.setM_kpiAttribute(rs1.getString(14)==null?"":rs1.getString(14));
				k.setM_defaultValue(rs1.getString(17)==null?"":rs1.getString(17));
				k.getCollResultCurr().setResultID(rs1.getString(20)==null?"":rs1.getString(20));
				k.getCollResultCurr().setInputValue(rs1.getString(21)==null?"":rs1.getString(21));
				// Unlike getCustKPI2D, this flat list also carries each result's group id and
				// description, from columns 22 and 23.
				k.getCollResultCurr().setGroupID( rs1.getString(22)==null?"":rs1.getString(22) );
				k.getCollResultCurr().setDescription( rs1.getString(23)==null?"":rs1.getString(23) );
				if( k.getCollResultCurr().getInputValue().equals("") ){
					k.setHasSave('0');
				}else{
					k.setHasSave('1');
				}
				if (!"".equals(k.getM_kpiName())&&k.getM_kpiName()!=null)
					list.add(k);
			}
		} catch (Exception ex) {
			Log.e("数据处理异常", ex);
		} finally {
			if (null != rs1)
				rs1.close();
		}
		return list;
	}
	
	
	
	
	public List<KPIEntity> getKPI(String targetID,String custTypeID) {
		// Returns the KPI definitions for a target and customer type under the login department,
		// without collected values. Columns 0 to 17 use the same layout as the other KPI readers,
		// including column 17 overriding the default value.
		List<KPIEntity> list = new ArrayList<KPIEntity>();
		Cursor rs1 = null;
		String deptCode = mSharedSettings.getString("DEPE_CODE", "");
		try {
			rs1 = mDbManager.rawQuery(mContext
					.getResources()
					.getString(R.string.queryKPI)
					.toString(),
					new String[] { custTypeID,deptCode,targetID });
			while (rs1.moveToNext()) {
				KPIEntity k = new KPIEntity();
				k.setM_kpiId(rs1.getString(0)==null?"":rs1.getString(0));
				k.setM_kpiName(rs1.getString(1)==null?"":rs1.getString(1));
				k.setKpiCode(rs1.getString(2)==null?"":rs1.getString(2));
				k.setM_ValueType(rs1.getString(3)==null?"":rs1.getString(3));
				k.setM_inputType(rs1.getString(4)==null?"":rs1.getString(4));
				k.setM_optionValue(rs1.getString(5)==null?"":rs1.getString(5));
				k.setM_metric(rs1.getString(6)==null?"":rs1.getString(6));
				k.setM_defaultValue(rs1.getString(7)==null?"":rs1.getString(7));
				k.setM_maxValue(rs1.getString(8)==null?"":rs1.getString(8));
				k.setM_minValue(rs1.getString(9)==null?"":rs1.getString(9));
				k.setM_errorCheck(rs1.getString(10)==null?"":rs1.getString(10));
				k.setM_errorValue(rs1.getString(11)==null?"":rs1.getString(11));
				k.setM_desription(rs1.getString(12)==null?"":rs1.getString(12));
				k.setSqlKey(rs1.getString(13));
				k.setM_kpiAttribute(rs1.getString(14)==null?"":rs1.getString(14));
				k.setM_defaultValue(rs1.getString(17)==null?"":rs1.getString(17));
				if (!"".equals(k.getM_kpiName())&&k.getM_kpiName()!=null)
					list.add(k);
			}
		} catch (Exception ex) {
			Log.e("数据处理异常", ex);
		} finally {
			if (null != rs1)
				rs1.close();
		}
		return list;
	}
	
	/*
	 * 获得扫描条码商品
	 */
	public ProductEntity getInfoByBarcode(String barcode){
		// Looks up a product through INFO_BY_BARCODE, which binds the barcode twice. Returns null
		// when nothing matches or the query fails. The specification is read as a double and
		// truncated toward zero, so 12.7 becomes 12.
		Cursor resultSet = null;
		ProductEntity entity  = null;
		String[] itemKey = new String[] {barcode,barcode};
		try {
			resultSet = mDbManager.rawQuery(mContext
					.getResources()
					.getString(R.string.INFO_BY_BARCODE)
					.toString(), itemKey);
			if (resultSet.moveToNext()) {
				entity  = new ProductEntity();
				entity.setProductName( resultSet.getString(0)==null?"":resultSet.getString(0));
				entity.setSpecification((int) resultSet.getDouble(1) );
				entity.setUnit( resultSet.getString(2)==null?"":resultSet.getString(2));
			}
		} catch (Exception e) {
			Log.e("数据处理异常", e);
		}finally {
			if (null != resultSet){
				resultSet.close();
			}
		}
		return entity;
	}
	
	/*got the current stock
	* @param productID productID
	* @throws WSException
	 */
	public int getStockCount(String productID) throws WSException {
		String sql = mContext.getResources().getString(R.string.ORDER_GET_MAX_STOCK);
		Cursor rs = null;
		// -1 means no row was returned or the query failed. Otherwise the result is the first
		// column of the ORDER_GET_MAX_STOCK row.
		int result = -1;
		try {
			rs = mDbManager.rawQuery(sql, new String[]{productID});
			if (rs.moveToNext()) {
                result = rs.getInt(0);
			}
		} catch (Exception e) {
			Log.e("数据处理异常", e);
			return -1;
		} finally {
			if (rs != null) {
				rs.close();
			}
		}
		return result;
	}

	public int getInOrderCode() throws WSException {
		String sql = mContext.getResources().getString(R.string.ORDER_GET_MAX_ORDERCODE);
		Cursor rs = null;
		// Derives the next sequence number from the highest stored order code by parsing
		// everything after its first eight characters and adding 1. Example: "ABCD123400041" gives
		// 41 + 1 = 42, while a code ending in 99999 gives 100000, past the five-digit limit, and
		// therefore -1. An empty or null code gives 0. No row, a non-numeric tail or a query error
		// give -1.
		int result = -1;
		try {
			rs = mDbManager.rawQuery(sql, null);
			if (rs.moveToNext()) {
                String orderCode = rs.getString(0);
                // "".equals comes first and is null-safe, so a null code reaches the second test
                // and also returns 0 rather than throwing.
                if ( "".equals(orderCode) ||orderCode==null ){
                    return 0;
                }
                result = Integer.parseInt(orderCode.substring(8))+1;
                if(result>99999){
                	return -1;
                }
			}
		} catch (Exception e) {
			Log.e("数据处理异常", e);
			return -1;
		} finally {
			if (rs != null) {
				rs.close();
			}
		}
		return result;
	}
	
	public int getOutOrderCode() throws WSException {
		// Same numbering rule as getInOrderCode, applied to the ORDER_GET_MAX_OUTORDERCODE query.
		String sql = mContext.getResources().getString(R.string.ORDER_GET_MAX_OUTORDERCODE);
		Cursor rs = null;
		int result = -1;
		try {
			rs = mDbManager.rawQuery(sql, null);
			if (rs.moveToNext()) {
                String orderCode = rs.getString(0);
                if ( "".equals(orderCode) ||orderCode==null ){
                    return 0;
                }
                result = Integer.parseInt(orderCode.substring(8))+1;
                if(result>99999){
                	return -1;
                }
			}
		} catch (Exception e) {
			Log.e("数据处理异常", e);
			return -1;
		} finally {
			if (rs != null) {
				rs.close();
			}
		}
		return result;
	}
	
	public int getInventoryOrderCode() throws WSException {
		// Same numbering rule as getInOrderCode, applied to the ORDER_GET_MAX_INVENTORYCODE query.
		String sql = mContext.getResources().getString(R.string.ORDER_GET_MAX_INVENTORYCODE);
		Cursor rs = null;
		int result = -1;
		try {
			rs = mDbManager.rawQuery(sql, null);
			if (rs.moveToNext()) {
                String orderCode = rs.getString(0);
                if ( "".equals(orderCode) ||orderCode==null ){
                    return 0;
                }
                result = Integer.parseInt(orderCode.substring(8))+1;
                if(result>99999){
                	return -1;
                }
			}
		} catch (Exception e) {
			Log.e("数据处理异常", e);
			return -1;
		} finally {
			if (rs != null) {
				rs.close();
			}
		}
		return result;
	}
	
	/**
	 * 按任务ID删除拜访任务
	 * task_id：任务ID
	 */
	public boolean DeleteLastTask(String task_id) {
			// 单引号转义，防止拼接SQL被注入
			String sql="DELETE FROM VISIT_TASK where VISIT_TASK_ID ='" + String.valueOf(task_id).replace("'", "''") + "'";
			// Returns false only when execSQL throws. Deleting an id that has no row still returns
			// true. A null task_id becomes the text "null".
			try{
			mDbManager.execSQL(sql);
			}catch(Exception ex){
				Log.e("数据处理异常", ex);
				return false;
				
			}
			return true;
	}
	
	public List<CollResultCurrEntity> get2DCustCollResult(String targetID,String custID,String visitID,String custTypeID,String targetDesc) {
		// Reads the saved two-dimensional results for one task, customer and target as flat rows
		// of KPI id, group id and input value. Each row gets a new KPIEntity only to hold the
		// saved flag. The five values are customer type, department, target, task and customer.
		List<CollResultCurrEntity> list = new ArrayList<CollResultCurrEntity>();
		Cursor rs1 = null;
		String deptCode = mSharedSettings.getString("DEPE_CODE", "");
		try {
			rs1 = mDbManager.rawQuery(mContext
					.getResources()
					.getString(R.string.query2DCustResult)
					.toString(),
					new String[] { custTypeID,deptCode,targetID,visitID,custID });
			while (rs1.moveToNext()) {
				CollResultCurrEntity k = new CollResultCurrEntity();
				KPIEntity kpi = new KPIEntity();
				k.setKpi(kpi);
				k.setKpiId( rs1.getString(0)==null?"":rs1.getString(0));
				k.setGroupID(rs1.getString(1)==null?"":rs1.getString(1));
				k.setInputValue(rs1.getString(2)==null?"":rs1.getString(2));
				if( k.getInputValue().equals("") ){
					k.getKpi().setHasSave('0');
				}else{
					k.getKpi().setHasSave('1');
				}
				list.add(k);
			}
		} catch (Exception ex) {
			Log.e("数据处理异常", ex);
		} finally {
			if (null != rs1)
				rs1.close();
		}
		return list;
	}
	/**
	 * 获得客户3D采集结果
	 */
	public List<List<CollResultCurrEntity>> get3DCustCollResult(String targetID,String custID,String visitID,String custTypeID,String targetDesc) {
		// Uses the same per-group layout as getCustKPI2D: groupCount gives the highest group, then
		// query3DCustResult runs for every group from 0 up to it, and list i holds group i. Each
		// row also carries its import detail id from column 3.
		List<List<CollResultCurrEntity>> tabList = new ArrayList<List<CollResultCurrEntity>>();
		
		Cursor rs1 = null;
		int groupMax = 0;
		String deptCode = mSharedSettings.getString("DEPE_CODE", "");
		
		// 查询最大组数
		try {
			rs1 = mDbManager.rawQuery(mContext.getResources().getString(R.string.groupCount).toString(),
					new String[] { visitID, custID, targetID });
			while (rs1.moveToNext()) {
				groupMax = rs1.getInt(0);
			}
			for(int i=0; i<=groupMax ; i++)
			{
				List<CollResultCurrEntity> list=new ArrayList<CollResultCurrEntity>();
				Cursor rs = mDbManager.rawQuery(mContext
						.getResources()
						.getString(R.string.query3DCustResult)
						.toString(),
						new String[] {custTypeID,deptCode,targetID,visitID,custID,String.valueOf(i) });
				while (rs.moveToNext()) {
					CollResultCurrEntity k = new CollResultCurrEntity();
					KPIEntity kpi = new KPIEntity();
					k.setKpi(kpi);
					k.setKpiId( rs.getString(0)==null?"":rs.getString(0) );
					k.setGroupID( rs.getString(1)==null?"":rs.getString(1) );
					k.setInputValue( rs.getString(2)==null?"":rs.getString(2) );
					k.setImportDetailID(rs.getString(3)==null?"":rs.getString(3));
					if( k.getInputValue().equals("") ){
						k.getKpi().setHasSave('0');
					}else{
						k.getKpi().setHasSave('1');
					}
					list.add(k);
				}
				rs.close();
				tabList.add(i,list);
			}
		} catch (Exception ex) {
			Log.e("数据处理异常", ex);
		} finally {
			if (null != rs1)
				rs1.close();
		}
		return tabList;
	}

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
		// The department code follows the same association-or-series rule as getCustKPI3D_2D,
		// including "" for an unmapped series.
		List<KPIEntity> kpiList = new ArrayList<KPIEntity>();
		// 有关联配置时取登录部门代码，否则根据系列来选择代码
		String deptCode = "";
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
			// Thirteen values: task, customer and target three times, then customer type,
			// department, login id and target.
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
				kpi.setSqlKey(custKpiCur.getString(13));
				kpi.setM_kpiAttribute(custKpiCur.getString(14) == null ? ""
						: custKpiCur.getString(14));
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
				// IS_REQUIRED from column 24 defaults to 0 when null. A non-numeric value throws,
				// which ends the scan and returns only the KPIs read before it.
				kpi.getCollResultCurr().setIS_REQUIRED(
				Integer.parseInt(custKpiCur.getString(24) == null ? "0" : custKpiCur.getString(24)));

				if (kpi.getCollResultCurr().getInputValue().equals("")) {
					kpi.setHasSave('0');
				} else {
					kpi.setHasSave('1');
				}
				if (!"".equals(kpi.getM_kpiName())
						&& kpi.getM_kpiName() != null)
					kpiList.add(kpi);
			}
		} catch (Exception e) {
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
		// Returns columns 0 and 1 of the first INFO_BY_BARCODE match as text. Both elements stay
		// null when nothing matches or the query fails, so callers must check them before use.
		Cursor kpiCur = null;
		String[] kpi_type = new String[2];
		try {
			kpiCur = mDbManager.rawQuery(mContext.getResources()
					.getString(R.string.INFO_BY_BARCODE).toString(),
					new String[] { barcode, barcode });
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
		
		// Saves one KPI value as an upsert. checkCollectionResult with type 1 looks for an
		// existing result id; if one exists that row is updated, otherwise a row with a new GUID
		// is inserted. Both paths copy the value into INPUT_VALUE_TEMP as well and reset SYNC_FLAG
		// to 0. On failure a Toast is shown and false returned, so the method must run on a thread
		// that can show a Toast.
		boolean success = false;
		SQLiteDatabase conn = mDbManager.getConn(ConfigSync.DbConnType.db_conn_type_file);
		try {
			// The existing-row lookup runs before the transaction starts, on its own query.
			String id=checkCollectionResult(visitTaskId, custTypeId,custDeptCode, targetId, kpi.getM_kpiId(), null, -1, 1);
			conn.beginTransaction();
			ContentValues values = new ContentValues();
			if(!"".equals(id)){
				//此处更新一下input_value_temp，
				values.put("input_value", kpi.getCollResultCurr().getInputValue());
				values.put("input_value_temp", kpi.getCollResultCurr().getInputValue());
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
		
		// Same upsert as SaveCollectionResult, with the lookup also keyed by group id (type 2).
		// After writing the result it calls saveOndemand on the same connection, so the staged
		// stop products are copied in the same transaction.
		boolean success = false;
		SQLiteDatabase conn = mDbManager.getConn(ConfigSync.DbConnType.db_conn_type_file);
		try {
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
			// saveOndemand rethrows its failures. The catch below then sets success to false, and
			// the result row rolls back together with the stop products.
			saveOndemand(visitTaskId, targetId, conn);
			conn.setTransactionSuccessful();
		} catch (Exception e) {
			success = false;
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
		// Counts active tasks with PLAN_S_DT strictly between mStart and mEnd, so a value equal to
		// either bound is not counted; GetAllTaskList uses inclusive bounds on the same column.
		// Returns 0 on error.
		int count = 0;
		StringBuffer sql = new StringBuffer();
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

	public boolean isCurrentTaskCompleted(String mStart, String mEnd) {
		Cursor kpiCur = null;
		Cursor kpiCurFinished = null;
		// Compares the number of active tasks with VISIT_TASK_CODE '1' planned strictly between
		// mStart and mEnd against how many of them have STATUS '2', and returns true when the two
		// counts are equal. Example: 5 and 5 give true, 5 and 4 give false, and an empty range
		// gives 0 and 0, which is true. allCount starts at 1, so a failure before the first count
		// leaves 1 against 0 and returns false.
		int allCount = 1;
		int finishedcount = 0;
		SQLiteDatabase conn = mDbManager.getConn(ConfigSync.DbConnType.db_conn_type_file);
		boolean success = false;

		try {
			StringBuffer sql = new StringBuffer();
			sql.append("SELECT count(*)  FROM VISIT_TASK c where c.active='1' and c.PLAN_S_DT > ? and c.PLAN_S_DT < ?"+" and c.VISIT_TASK_CODE= '1'");
			String[] dateArgs = new String[] { mStart, mEnd };
			conn.beginTransaction();

			kpiCur = conn.rawQuery(sql.toString(), dateArgs);
			if (kpiCur.moveToNext()){
				allCount= kpiCur.getInt(0);
			}
			// 在同一条件上再限定已完成状态
			sql.append(" and c.STATUS = '2'");
			// The second query reuses the same two bound values because the appended clause adds
			// no placeholder.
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

    /**
     * 【方法介绍】根据筛选条件与当前页数相符相应的TaskList
     */
    public ArrayList<TaskListEntity> GetTaskList(Map<String, String> args, Page page) {

        // Returns one page of tasks ordered by STATUS, PLAN_S_DT descending, then
        // VISIT_TASK_ORDER. Paging works on ids: sql1 selects the page's ids and sqlAll loads the
        // full rows for them. Pages after the first exclude the ids of all earlier pages, which
        // sql2 finds.
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put(mContext.getResources().getString(R.string.PRAGRAM_PAGESIZE), 1);
        params.put(mContext.getResources().getString(R.string.CUST_PRAGRAM_SELECT_FLAG), "1");
        Cursor cursor = null;
        ArrayList<TaskListEntity> taskListEntity = new ArrayList<TaskListEntity>();

       
        try {
            

            String custTypeId = args.get("custType");
            String custName = args.get("custName");
            String visitStatus = args.get("visitStatus");
            String visitSearchTimePS = args.get("visitSearchTimePS");
            String visitSearchTimePE = args.get("visitSearchTimePE");
            String visitSearchTimeVS = args.get("visitSearchTimeVS");
            String visitSearchTimeVE = args.get("visitSearchTimeVE");
            String custCode = args.get("custCode");

            StringBuffer sqlAll = new StringBuffer();

            sqlAll.append("SELECT a.VISIT_TASK_ID,");
            sqlAll.append("a.VISIT_TASK_ORDER,a.STATUS,(select cust_type_id from customer where cust_id = a.cust_id)Cust_Type_ID, ");
            sqlAll.append("(select CUST_NAME From CUSTOMER where CUST_ID=a.CUST_ID) CUST_NAME, ");
            sqlAll.append("(Select CUST_TYPE_NAME From CUST_TYPE where ");
            sqlAll.append("CUST_TYPE_ID=(select cust_type_id from customer where cust_id = a.cust_id) ) CUST_TYPE_NAME,");
            sqlAll.append("(Select SYS_VALUE FROM SYS_PARM where SYS_KEY1='006' and SYS_KEY2=a.STATUS) STATE,");
            sqlAll.append("(select CONTACTOR From CUSTOMER where CUST_ID=a.CUST_ID) CONTACTOR,");
            sqlAll.append("(Select CONTACTOR_TEL From CUSTOMER where CUST_ID = a.CUST_ID)CONTACTOR_TEL,");
            sqlAll.append("(select STREET from CUSTOMER where CUST_ID=a.CUST_ID) STREET,");
            sqlAll.append("(select CONTACTOR_MOBILE from CUSTOMER where CUST_ID=a.CUST_ID)CONTACTOR_MOBILE,");
            sqlAll.append(" a.PLAN_S_DT,a.PLAN_E_DT,a.VISIT_S_DT,a.VISIT_E_DT,");
            sqlAll.append("(select ADDRESS From CUSTOMER where CUST_ID=a.CUST_ID) ADDRESS, ");
            sqlAll.append(" case (select count(1) from assets where cust_id = a.cust_id and status!=4 and active = '1') when 0 then 'false'  else 'true' end as have,(select CUST_CODE From CUSTOMER where CUST_ID=a.CUST_ID) CUST_CODE ");
            sqlAll.append(",(select LONGITUDE From CUSTOMER where CUST_ID=a.CUST_ID) LONGITUDE, ");
            sqlAll.append(" (select LATITUDE From CUSTOMER where CUST_ID=a.CUST_ID) LATITUDE ,GPS_DEVIATION ,visit_task_code, ");
            sqlAll.append("(SELECT s.SYS_VALUE FROM SYS_PARM s WHERE a.NEW_VISIT_TASK_ID = s.SYS_KEY2 AND s.SYS_KEY1 = '174') TASK_SYS_VALUE,a.BRANCH_NO,");
            sqlAll.append("(SELECT s.SYS_VALUE FROM SYS_PARM s WHERE a.GUIDE_MARK = s.SYS_KEY2 AND s.SYS_KEY1 = '172') GUIDE_MARK_VALUES ");
            sqlAll.append(" FROM VISIT_TASK a ");
            sqlAll.append("WHERE a.visit_task_id in( ");
            StringBuffer sql1 = new StringBuffer();
            sql1.append("SELECT c.VISIT_TASK_ID  FROM VISIT_TASK c where c.active='1' ");

            StringBuffer sql2 = new StringBuffer();
            ArrayList<String> sql1Args = new ArrayList<String>();
            ArrayList<String> sql2Args = new ArrayList<String>();
            // For page n above 1, sql2 applies every filter and the same ordering and takes the
            // first pageSize*(n-1) ids, which sql1 then excludes. Example: pageSize 10 and page 3
            // exclude the first 20 ids, and sql1's "limit 0,10" returns ranks 21 to 30. Both
            // queries must keep identical filters and ordering, or pages will overlap or skip
            // tasks.
            if (page.getPageNo() != 1) {
                sql1.append(" and c.visit_task_id not in (  ");

                sql2.append(" SELECT VISIT_TASK_ID FROM VISIT_TASK ");
                sql2.append(" where ACTIVE='1' ");
                if (custName != null && !"".equals(custName)) {
                    sql2.append(" and cust_id in(select cust_id from customer where cust_name like ?) ");
                    sql2Args.add("%" + custName + "%");
                }
                if (custTypeId != null && (!"".equals(custTypeId)) && (!"default".equals(custTypeId))) {
                    sql2.append(" and cust_id in (select cust_id from customer where cust_type_id = ?) ");
                    sql2Args.add(custTypeId);
                }
                if (custCode != null && !"".equals(custCode)) {
                    sql2.append(" and cust_id in(select cust_id from customer where cust_code like ?) ");
                    sql2Args.add("%" + custCode + "%");
                }
                if (visitStatus != null && (!"".equals(visitStatus)) && (!"default".equals(visitStatus))) {
                    sql2.append(" and STATUS = ?");
                    sql2Args.add(visitStatus);
                }

                if (visitSearchTimePS != null && !"".equals(visitSearchTimePS)) {
                    if (visitSearchTimePS.replace("-", "").length() == 14) {
                        sql2.append(" and substr(PLAN_S_DT,0,9) = ? ");
                        sql2Args.add(visitSearchTimePS.replace("-", "").substring(0, 8));
                    } else if (visitSearchTimePS.replace("-", "").length() == 8) {
                        sql2.append(" and PLAN_S_DT > ? ");
                        sql2Args.add(visitSearchTimePS.replace("-", "") + "000000");
                    }
                }
                if (visitSearchTimePE != null && !"".equals(visitSearchTimePE)) {
                    sql2.append(" and PLAN_E_DT < ? ");
                    sql2Args.add(visitSearchTimePE.replace("-", "") + "235959");
                }
                if (visitSearchTimeVS != null && !"".equals(visitSearchTimeVS)) {
                    sql2.append(" and VISIT_S_DT> ? ");
                    sql2Args.add(visitSearchTimeVS.replace("-", "") + "000000");
                }
                if (visitSearchTimeVE != null && !"".equals(visitSearchTimeVE)) {
                    sql2.append(" and VISIT_S_DT< ? ");
                    sql2Args.add(visitSearchTimeVE.replace("-", "") + "235959");
                }

                sql2.append(" order by STATUS,PLAN_S_DT desc ,VISIT_TASK_ORDER asc limit "
                        + (page.getPageSize() * (page.getPageNo() - 1)));
                // getID inlines the earlier pages' ids as a quoted list, so sql1 binds only its
                // own filter values.
                sql1.append(getID(sql2.toString(), sql2Args.toArray(new String[0])));
                sql1.append(" )");
            }
            // sql1's filters repeat sql2's, following the same null, empty and "default" rules as
            // GetTaskCount.
            if (custName != null && !"".equals(custName)) {
                sql1.append(" and cust_id in(select cust_id from customer where cust_name like ?) ");
                sql1Args.add("%" + custName + "%");
            }

            if (custCode != null && !"".equals(custCode)) {
                sql1.append(" and cust_id in(select cust_id from customer where cust_code like ?) ");
                sql1Args.add("%" + custCode + "%");
            }
            if (custTypeId != null && !"".equals(custTypeId) && !"default".equals(custTypeId)) {
                sql1.append(" and cust_id in (select cust_id from customer where cust_type_id = ?) ");
                sql1Args.add(custTypeId);
            }
            if (visitStatus != null && (!"".equals(visitStatus)) && (!"default".equals(visitStatus))) {
                sql1.append(" and c.STATUS = ? ");
                sql1Args.add(visitStatus);
            }

            if (visitSearchTimePS != null && (!"".equals(visitSearchTimePS))) {
                if (visitSearchTimePS.replace("-", "").length() == 14) {
                    sql1.append(" and substr(PLAN_S_DT,0,9) = ? ");
                    sql1Args.add(visitSearchTimePS.replace("-", "").substring(0, 8));
                } else if (visitSearchTimePS.replace("-", "").length() == 8) {
                    sql1.append(" and PLAN_S_DT > ? ");
                    sql1Args.add(visitSearchTimePS.replace("-", "") + "000000");
                }
            }
            if (visitSearchTimePE != null && (!"".equals(visitSearchTimePE))) {

                sql1.append(" and PLAN_E_DT < ? ");
                sql1Args.add(visitSearchTimePE.replace("-", "") + "235959");

            }
            
            if (visitSearchTimeVS != null && (!"".equals(visitSearchTimeVS))) {
                sql1.append(" and VISIT_S_DT > ? ");
                sql1Args.add(visitSearchTimeVS.replace("-", "") + "000000");
            }
            if (visitSearchTimeVE != null && (!"".equals(visitSearchTimeVE))) {
                sql1.append(" and VISIT_S_DT < ? ");
                sql1Args.add(visitSearchTimeVE.replace("-", "") + "235959");
            }

            sql1.append(" ORDER BY STATUS ,c.PLAN_S_DT desc,c.VISIT_TASK_ORDER asc limit 0," + page.getPageSize());

            // This page's ids are inlined into sqlAll's IN list, which is why the final query runs
            // with no bound arguments.
            sqlAll.append(getID(sql1.toString(), sql1Args.toArray(new String[0])) + ") ");

            // An IN list does not keep the order of its ids, so the outer query sorts again with
            // the same keys.
            sqlAll.append(" ORDER BY STATUS ,a.PLAN_S_DT desc,a.VISIT_TASK_ORDER asc");
            cursor = mDbManager.rawQuery(sqlAll.toString(), null);
            while (cursor.moveToNext()) {
                TaskListEntity tempListEntity = new TaskListEntity();
                tempListEntity.set_Visit_Task_Order(cursor.getString(1) == null ? "" : cursor.getString(1));
                tempListEntity.set_Cust_Name(cursor.getString(4) == null ? "" : cursor.getString(4));
                tempListEntity.set_Cust_Type_Name(cursor.getString(5) == null ? "" : cursor.getString(5));
                tempListEntity.set_Plan_E_DT(cursor.getString(12) == null ? "" : cursor.getString(12));
                tempListEntity.set_Plan_S_DT(cursor.getString(11) == null ? "" : cursor.getString(11));
                tempListEntity.set_State(cursor.getString(2));
                tempListEntity.set_Visit_E_DT(cursor.getString(14) == null ? "" : cursor.getString(14));
                tempListEntity.set_Visit_S_DT(cursor.getString(13) == null ? "" : cursor.getString(13));
                tempListEntity.set_Visit_Task_ID(cursor.getString(0));
                tempListEntity.set_Contacter_Name(cursor.getString(7) == null ? "" : cursor.getString(7));
                tempListEntity.set_Address(cursor.getString(9) == null ? "" : cursor.getString(9));
                // Column 16 is the 'true' or 'false' text produced by the assets count in the
                // query; a null value gives false.
                tempListEntity.setHaveAssets((cursor.getString(16) != null && ((!cursor.getString(16).equals("false") || (!cursor.getString(16).equals("true")))) ? Boolean.parseBoolean(cursor.getString(16)) : false));
                tempListEntity.setCustCode((cursor.getString(17) == null ? "" : cursor.getString(17)));
                tempListEntity.setLongitude((cursor.getString(18) == null ? "" : cursor.getString(18)));
                tempListEntity.setLatitude((cursor.getString(19) == null ? "" : cursor.getString(19)));
                // A null or empty GPS_DEVIATION defaults to 5000.
                tempListEntity.setGPSDeviation((cursor.getString(20) == null || cursor.getString(20).equals("") ? 5000 : cursor.getInt(20)));
                tempListEntity.setPLAN_E_DT((cursor.getString(12) == null ? "" : cursor.getString(12)));
                tempListEntity.setTASK_SYS_VALUE((cursor.getString(22) == null ? "" : cursor.getString(22)));
                tempListEntity.setBRANCH_NO((cursor.getString(23) == null ? "" : cursor.getString(23)));
                tempListEntity.setGUIDE_MARK_VALUES((cursor.getString(24) == null ? "" : cursor.getString(24)));

                taskListEntity.add(tempListEntity);

            }
        } catch (Exception e) {
            Log.e("数据处理异常", e);
        } finally {
            if (cursor != null)
                cursor.close();
        }

        return taskListEntity;

    }
    /**
     * 【方法介绍】执行查询，把结果第一列的ID拼接成带引号的列表，供 in(...) 子查询使用；出错时返回 "''"
     */
    private String getID(String sql) {
        // Runs the query without bound arguments.
        return getID(sql, null);
    }

    private String getID(String sql, String[] selectionArgs) {
        // Runs sql and writes the first column of every row as a comma-separated list of
        // single-quoted values for an IN clause, doubling any embedded quote. The list starts with
        // an empty '' entry so it is never empty: ids a and b give "'' ,'a','b'", and no rows give
        // "'' ". A failed query returns "''", so the IN clause can then match only an empty id.
        StringBuffer idArray = new StringBuffer();
        Cursor cursor = null;
        try {

            cursor = mDbManager.rawQuery(sql, selectionArgs);
            idArray.append("'' ");
            while (cursor.moveToNext()) {
                String id = cursor.getString(0);
                // A null id is written as the quoted text 'null'.
                idArray.append(",'" + (id == null ? null : id.replace("'", "''")) + "'");
            }

        } catch (Exception ex) {
            Log.e("数据处理异常", ex);
            return "''";
        } finally {
            if (cursor != null)
                cursor.close();
        }
        return idArray.toString();
    }
    
    public ArrayList<TaskListEntity> GetAllTaskList(String startDate, String endDate, Page page) {

        // Lists active tasks whose PLAN_S_DT lies between startDate and endDate inclusive, adding
        // audit status, end reason and description, plus each task's CHS_DAY_TASK item names
        // joined with ';'. Rows whose customer name is null or empty are skipped. All reads share
        // one connection inside a transaction, which is ended before the main cursor is closed.
        ArrayList<TaskListEntity> taskListEntity = new ArrayList<TaskListEntity>();
        Cursor cursor = null;
        SQLiteDatabase conn = mDbManager.getConn(ConfigSync.DbConnType.db_conn_type_file);
        try {

            StringBuffer sqlAll = new StringBuffer();

            sqlAll.append("SELECT a.VISIT_TASK_ID,");
            sqlAll.append("a.VISIT_TASK_ORDER,a.STATUS,(select cust_type_id from customer where cust_id = a.cust_id)Cust_Type_ID, ");
            sqlAll.append("(select CUST_NAME From CUSTOMER where CUST_ID=a.CUST_ID) CUST_NAME, ");
            sqlAll.append("(Select CUST_TYPE_NAME From CUST_TYPE where ");
            sqlAll.append("CUST_TYPE_ID=(select cust_type_id from customer where cust_id = a.cust_id) ) CUST_TYPE_NAME,");
            sqlAll.append("(Select SYS_VALUE FROM SYS_PARM where SYS_KEY1='006' and SYS_KEY2=a.STATUS) STATE,");
            sqlAll.append("(select CONTACTOR From CUSTOMER where CUST_ID=a.CUST_ID) CONTACTOR,");
            sqlAll.append("(Select CONTACTOR_TEL From CUSTOMER where CUST_ID = a.CUST_ID)CONTACTOR_TEL,");
            sqlAll.append("(select STREET from CUSTOMER where CUST_ID=a.CUST_ID) STREET,");
            sqlAll.append("(select CONTACTOR_MOBILE from CUSTOMER where CUST_ID=a.CUST_ID)CONTACTOR_MOBILE,");
            sqlAll.append(" a.PLAN_S_DT,a.PLAN_E_DT,a.VISIT_S_DT,a.VISIT_E_DT,");
            sqlAll.append("(select ADDRESS From CUSTOMER where CUST_ID=a.CUST_ID) ADDRESS, ");
            sqlAll.append(" case (select count(1) from assets where cust_id = a.cust_id and status!=4 and active = '1') when 0 then 'false'  else 'true' end as have,(select CUST_CODE From CUSTOMER where CUST_ID=a.CUST_ID) CUST_CODE ");
            sqlAll.append(",(select LONGITUDE From CUSTOMER where CUST_ID=a.CUST_ID) LONGITUDE, ");
            sqlAll.append(" (select LATITUDE From CUSTOMER where CUST_ID=a.CUST_ID) LATITUDE ,GPS_DEVIATION ,visit_task_code ");
            // The extra AUDIT_STATUS column at index 22 shifts the later columns relative to
            // GetTaskList: TASK_SYS_VALUE, BRANCH_NO and GUIDE_MARK_VALUES are 23 to 25, and
            // END_REASON and END_DESCRIPTION are 26 and 27.
            sqlAll.append(" ,(SELECT AUDIT_STATUS FROM AUDIT_TABLE WHERE VISIT_TASK_ID =a.VISIT_TASK_ID) AUDIT_STATUS,");
            sqlAll.append("(SELECT s.SYS_VALUE FROM SYS_PARM s WHERE a.NEW_VISIT_TASK_ID = s.SYS_KEY2 AND s.SYS_KEY1 = '174') TASK_SYS_VALUE,a.BRANCH_NO,");
            sqlAll.append("( SELECT s.SYS_VALUE FROM SYS_PARM s WHERE a.GUIDE_MARK = s.SYS_KEY2 AND s.SYS_KEY1 = '172') GUIDE_MARK_VALUES ");
            sqlAll.append(" ,a.END_REASON, a.END_DESCRIPTION ");
            sqlAll.append(" FROM VISIT_TASK a ");
            sqlAll.append("WHERE a.active = '1' and a.PLAN_S_DT >= ? and a.PLAN_S_DT <= ?");
           
            // Unlike GetTaskList, rows are ordered by STATUS and then VISIT_S_DT before the plan
            // date.
            sqlAll.append(" ORDER BY STATUS ,a.VISIT_S_DT,a.PLAN_S_DT desc,a.VISIT_TASK_ORDER ");

            conn.beginTransaction();
            cursor = conn.rawQuery(sqlAll.toString(), new String[] { startDate, endDate });
            while (cursor.moveToNext()) {
                TaskListEntity tempListEntity = new TaskListEntity();
                tempListEntity.set_Visit_Task_Order(cursor.getString(1) == null ? "" : cursor.getString(1));
                // Cust_Type_ID is read by its alias name, so it does not depend on column
                // position.
                tempListEntity.setCust_type_id(cursor.getString(cursor.getColumnIndex("Cust_Type_ID")));
                String cust_name = cursor.getString(4);
                if (!TextUtils.isEmpty(cust_name)) {
                    tempListEntity.set_Cust_Name(cust_name);
                    tempListEntity.set_Cust_Type_Name(cursor.getString(5) == null ? "" : cursor.getString(5));
                    tempListEntity.set_Plan_E_DT(cursor.getString(12) == null ? "" : cursor.getString(12));
                    tempListEntity.set_Plan_S_DT(cursor.getString(11) == null ? "" : cursor.getString(11));
                    tempListEntity.set_State(cursor.getString(2));
                    tempListEntity.set_Visit_E_DT(cursor.getString(14) == null ? "" : cursor.getString(14));
                    tempListEntity.set_Visit_S_DT(cursor.getString(13) == null ? "" : cursor.getString(13));
                    tempListEntity.set_Visit_Task_ID(cursor.getString(0));
                    tempListEntity.set_Contacter_Name(cursor.getString(7) == null ? "" : cursor.getString(7));
                    tempListEntity.set_Address(cursor.getString(9) == null ? "" : cursor.getString(9));
                    tempListEntity
                            .setHaveAssets((cursor.getString(16) != null && ((!cursor.getString(16).equals("false") || (!cursor.getString(16).equals("true")))) ? Boolean.parseBoolean(cursor.getString(16)) : false));
                    tempListEntity.setCustCode((cursor.getString(17) == null ? "" : cursor.getString(17)));
                    tempListEntity.setLongitude((cursor.getString(18) == null ? "" : cursor.getString(18)));
                    tempListEntity.setLatitude((cursor.getString(19) == null ? "" : cursor.getString(19)));
                    tempListEntity.setGPSDeviation((cursor.getString(20) == null || cursor.getString(20).equals("") ? 5000
                            : cursor.getInt(20)));
                    tempListEntity.set_Visit_Task_Code((cursor.getString(21) == null || cursor.getString(21)
                            .equals("") ? "" : cursor.getString(21)));
                    tempListEntity.set_Check_Status((cursor.getString(22) == null || cursor.getString(22)
                            .equals("") ? "" : cursor.getString(22)));
                    tempListEntity.setPLAN_E_DT((cursor.getString(12) == null ? "" : cursor.getString(12)));
                    tempListEntity.setTASK_SYS_VALUE((cursor.getString(23) == null ? "" : cursor.getString(23)));
                    tempListEntity.setBRANCH_NO((cursor.getString(24) == null ? "" : cursor.getString(24)));
                    tempListEntity.setGUIDE_MARK_VALUES((cursor.getString(25) == null ? "" : cursor.getString(25)));
                    tempListEntity.setEND_REASON((cursor.getString(26) == null ? "" : cursor.getString(26)));
                    tempListEntity.setEND_DESCRIPTION((cursor.getString(27) == null ? "" : cursor.getString(27)));
                    
                    String item_name_list = "";
                    String visit_task_id = tempListEntity.get_Visit_Task_ID();
                    // group_concat returns a single row; when the task has no items its value is
                    // null, and the entity then receives null.
                    String sqlNeedCheck = "select group_concat( item_name,';') item_name_list from item where item_id in (select distinct item_id from CHS_DAY_TASK where visit_task_id= ?)";
                    Cursor csr = conn.rawQuery(sqlNeedCheck, new String[] { visit_task_id });
                    while (csr.moveToNext()) {
                        item_name_list = (csr.getString(csr.getColumnIndex("item_name_list")));
                    }
                    csr.close();
                    tempListEntity.setItem_list(item_name_list);
                    taskListEntity.add(tempListEntity);
                }
            }
            conn.setTransactionSuccessful();
        } catch (Exception e) {
            Log.e("数据处理异常", e);
        } finally {
            conn.endTransaction();
            if (cursor != null)
                cursor.close();
        }
        return taskListEntity;

    }

	public ArrayList<String> getRadioButtonList(String type) {
		// Returns the SYS_VALUE texts for one SYS_KEY1, ordered by SYS_KEY2. Null values become
		// "".
		ArrayList<String> list = new ArrayList<String>();
		String sql = "SELECT SYS_VALUE from SYS_PARM WHERE SYS_KEY1 = ? ORDER BY SYS_KEY2";
		
		Cursor c = null;
		try {
			c = mDbManager.rawQuery(sql, new String[]{type});
			while (c.moveToNext()) {
				String value = c.getString(0);
				list.add(value == null ? "" : c.getString(0));
			}
		} catch (Exception ex) {
			Log.e("数据处理异常", ex);
		}finally{
			if(c!=null){
				c.close();
			}
		}

		return list;
	}

	public List<BehaveTypeEntity> getBehaveType(String sys_key) {
		// Returns the SYS_PARM rows for one SYS_KEY1 as key/value pairs, preceded by a "-1" prompt
		// entry. The prompt is added only after rawQuery returns, so a failed query yields an
		// empty list. Rows follow the order SQLite returns them, because there is no ORDER BY.
		List<BehaveTypeEntity> list = new ArrayList<BehaveTypeEntity>();
		String str = "select * from SYS_PARM where SYS_KEY1 = ? ";

		Cursor c = null;
		try {
			c = mDbManager.rawQuery(str, new String[]{sys_key});

			// placeholder entry shown first in the selection list
			BehaveTypeEntity behaveTypeEntity = new BehaveTypeEntity();
			behaveTypeEntity.setKey("-1");
			behaveTypeEntity.setValue("-请选择-");
			list.add(behaveTypeEntity);

			while (c.moveToNext()) {
				behaveTypeEntity = new BehaveTypeEntity();

				int key_Index = c.getColumnIndex("SYS_KEY2");
				String key = c.getString(key_Index);
				behaveTypeEntity.setKey(key);

				int value_Index = c.getColumnIndex("SYS_VALUE");
				String value = c.getString(value_Index);
				behaveTypeEntity.setValue(value);

				list.add(behaveTypeEntity);
			}
		} catch (Exception ex) {
			Log.e("数据处理异常", ex);
		}finally{
			if(c!=null){
				c.close();
			}
		}

		return list;
	}


	public List<BehavePointEntity> getBehavePoint(String sys_key) {
		// Same as getBehaveType, producing BehavePointEntity items with the leading "-1" prompt.
		List<BehavePointEntity> list = new ArrayList<BehavePointEntity>();
		String str = "select * from SYS_PARM where SYS_KEY1 = ? ";
		Cursor c = null;
		try {

			c = mDbManager.rawQuery(str, new String[]{sys_key});

			BehavePointEntity behavePointEntity = new BehavePointEntity();
			behavePointEntity.setKey("-1");
			behavePointEntity.setValue("-请选择-");
			list.add(behavePointEntity);

			while (c.moveToNext()) {
				behavePointEntity = new BehavePointEntity();

				int key_Index = c.getColumnIndex("SYS_KEY2");
				String key = c.getString(key_Index);
				behavePointEntity.setKey(key);

				int value_Index = c.getColumnIndex("SYS_VALUE");
				String value = c.getString(value_Index);
				behavePointEntity.setValue(value);

				list.add(behavePointEntity);
			}
		} catch (Exception ex) {
			Log.e("数据处理异常", ex);
		}finally{
			if(c!=null){
				c.close();
			}
		}

		return list;
	}


	public List<BehaveAreaEntity> getBehaveArea(String sys_key) {
		// Same as getBehaveType, producing BehaveAreaEntity items with the leading "-1" prompt.
		List<BehaveAreaEntity> list = new ArrayList<BehaveAreaEntity>();
		String str = "select * from SYS_PARM where SYS_KEY1 = ? ";

		Cursor c = null;
		try {
			c = mDbManager.rawQuery(str, new String[]{sys_key});

			BehaveAreaEntity behaveAreaEntity = new BehaveAreaEntity();
			behaveAreaEntity.setKey("-1");
			behaveAreaEntity.setValue("-请选择-");
			list.add(behaveAreaEntity);

			while (c.moveToNext()) {
				behaveAreaEntity = new BehaveAreaEntity();

				int key_Index = c.getColumnIndex("SYS_KEY2");
				String key = c.getString(key_Index);
				behaveAreaEntity.setKey(key);

				int value_Index = c.getColumnIndex("SYS_VALUE");
				String value = c.getString(value_Index);
				behaveAreaEntity.setValue(value);

				list.add(behaveAreaEntity);
			}
		} catch (Exception ex) {
			Log.e("数据处理异常", ex);
		}finally{
			if(c!=null){
				c.close();
			}
		}

		return list;
	}

	public boolean checkCustCodeIsHave(String cust_code) {
		// True when any customer, active or not, has this code. False when none has it or the
		// query fails.
		boolean flagBol = false;
		String str = "SELECT count(*) FROM CUSTOMER WHERE CUST_CODE = ?";

		Cursor c = null;
		try {
			c = mDbManager.rawQuery(str, new String[]{cust_code});
			c.moveToFirst();
			int flag = Integer.parseInt(c.getString(0));
			if (flag > 0) {
				flagBol = true;
			}
		} catch (Exception ex) {
			Log.e("数据处理异常", ex);
		}finally{
			if(c!=null){
				c.close();
			}
		}


		return flagBol;

	}

	public boolean checkCustInfoIsExist(String province,String city,String county) {
		// True when CUSTOMER_INFO_EXIST has a row for the province and city and, unless county is
		// "1", for that CUST_REGIONAL as well. The array of bound values grows with the optional
		// clause, so the two always match.
		boolean flagBol = false;
		String str = "SELECT count(*) FROM CUSTOMER_INFO_EXIST WHERE PROVINCE = ? and CITY= ?";
		String[] args = new String[]{province, city};
		// "1" means no county filter
		if(!"1".equals(county)){
			String countyStr = " and CUST_REGIONAL= ?";
			str +=countyStr;
			args = new String[]{province, city, county};
		}

		Cursor c = null;
		try {
			c = mDbManager.rawQuery(str, args);
			c.moveToFirst();
			int flag = Integer.parseInt(c.getString(0));
			if (flag > 0) {
				flagBol = true;
			}
		} catch (Exception ex) {
			Log.e("数据处理异常", ex);
		}finally{
			if(c!=null){
				c.close();
			}
		}


		return flagBol;
	}

	public boolean OnlySaveSevenData() {

		// Deletes rows with UPDATE_DT before the GetDate.SevenBeforeNow cutoff from
		// COLL_RESULT_CURR, VISIT_TASK and VISIT_TASK_TYPE in one transaction, so either all three
		// deletes apply or none does. The cutoff is concatenated into the SQL without quotes.
		String time = GetDate.SevenBeforeNow();
		String STR_SQL_1 = "delete from COLL_RESULT_CURR where UPDATE_DT < "
				+ time;
		String STR_SQL_2 = "delete from VISIT_TASK where UPDATE_DT < " + time;
		String STR_SQL_3 = "delete from VISIT_TASK_TYPE where UPDATE_DT < "
				+ time;

		SQLiteDatabase smaDb = mDbManager.getConn(ConfigSync.DbConnType.db_conn_type_file);

		try {
			smaDb.beginTransaction();
			smaDb.execSQL(STR_SQL_1);
			smaDb.execSQL(STR_SQL_2);
			smaDb.execSQL(STR_SQL_3);
			smaDb.setTransactionSuccessful();
			return true;
		} catch (Exception e) {
			Log.e("数据处理异常", e);
			return false;
		} finally {
			smaDb.endTransaction();
		}
	}

	public List<Map<String, String>> getExistedCustAllArea(String login_id) {
		// Returns the login's saved areas as maps with the keys PROVINCE, CITY and COUNTY, where
		// COUNTY holds CUST_REGIONAL.
		List<Map<String, String>> map = new ArrayList<Map<String, String>>();
		String str = "SELECT PROVINCE,CITY,CUST_REGIONAL FROM CUSTOMER_INFO_EXIST WHERE LOGIN_ID = ?";

		Cursor c = null;
		try {
			c = mDbManager.rawQuery(str, new String[]{login_id});
			if (c!=null){
				c.moveToPosition(-1);
				Map<String, String> temp;
				while (c.moveToNext()) {
					temp = new HashMap<String, String>();
					temp.put("PROVINCE", c.getString(0));
					temp.put("CITY", c.getString(1));
					temp.put("COUNTY", c.getString(2));
					map.add(temp);
				}
				c.close();
			}
		} catch (Exception ex) {
			Log.e("数据处理异常", ex);
		}finally{
			if(c!=null){
				c.close();
			}
		}
		return map;
	}

	public boolean addExistedCustInfo(String login_id,String province, String city, String cust_regional) {
		// Inserts one area row for a login, stamped with today's yyyyMMdd from getNowDate. The
		// connection comes from a DBManager created inside this method, which shadows the field.
		// flagBol reports that the transaction committed; the row id returned by insert is not
		// checked.
		boolean flagBol = false;

		ContentValues values = new ContentValues();
		values.put("LOGIN_ID", login_id);
		values.put("PROVINCE", province);
		values.put("CITY", city);
		values.put("CUST_REGIONAL", cust_regional);
		values.put("UPDATE_DT", getNowDate());
		DBManager mDbManager = new DBManager(mContext);
		SQLiteDatabase smaDb = mDbManager.getConn(ConfigSync.DbConnType.db_conn_type_file);
		try {
			smaDb.beginTransaction();
			smaDb.insert("CUSTOMER_INFO_EXIST", null, values);
			smaDb.setTransactionSuccessful();
			flagBol = true;
		} catch (Exception e) {
			Log.e("数据处理异常", e);
		} finally {
			smaDb.endTransaction();
		}
		return flagBol;
	}

	public Map<String, String> getImageNameFromCust(String cust_id) {
		// Returns the store and door photo names from the staging extension row for one customer.
		// With several rows the last one wins; with none the map is empty.
		Map<String, String> map = new HashMap<String, String>();
		String str = "select STORE_PHOTO,DOOR_PHOTO from CUSTOMER_INFO_EXTENSIO_TEMP where CUST_ID= ?";

		Cursor c = null;
		try {
			c = mDbManager.rawQuery(str, new String[]{cust_id});
			if (c!=null){
				c.moveToPosition(-1);
				while (c.moveToNext()) {
					map.put("STORE_PHOTO", c.getString(c.getColumnIndex("STORE_PHOTO")));
					map.put("DOOR_PHOTO", c.getString(c.getColumnIndex("DOOR_PHOTO")));
				}
				c.close();
			}
		} catch (Exception ex) {
			Log.e("数据处理异常", ex);
		}finally{
			if(c!=null){
				c.close();
			}
		}
		return map;
	}

	public boolean saveCustomerToMain(CustomerEntity customerEntity) {
		// Inserts the customer into CUSTOMER and its extension into CUSTOMER_INFO_EXTENSIO in one
		// transaction. isAdd is true, so the id, creator and a new extension GUID are included.
		boolean flagBol = false;
		ContentValues customerValues = setCustomerValues(customerEntity, true);
		ContentValues extensioValues = setExtensioValues(customerEntity, true);

		SQLiteDatabase smaDb = mDbManager.getConn(ConfigSync.DbConnType.db_conn_type_file);
		long result = 0;

		try {
			smaDb.beginTransaction();

			result = smaDb.insert("CUSTOMER", null, customerValues);
			// result is overwritten by the second insert, so the return value reflects the
			// extension insert. SQLiteDatabase.insert returns -1 on a failed row rather than
			// throwing.
			result = smaDb.insert("CUSTOMER_INFO_EXTENSIO", null, extensioValues);

			smaDb.setTransactionSuccessful();
		} catch (Exception e) {
			Log.e("数据处理异常", e);
		} finally {
			smaDb.endTransaction();
		}

		if (result > 0) {
			flagBol = true;
		}

		return flagBol;
	}


	public boolean saveCustomerToDeputy(CustomerEntity customerEntity) {
		// Same as saveCustomerToMain, but writes to the CUSTOMER_TEMP and
		// CUSTOMER_INFO_EXTENSIO_TEMP staging tables.
		boolean flagBol = false;
		ContentValues customerValues = setCustomerValues(customerEntity, true);
		ContentValues extensioValues = setExtensioValues(customerEntity, true);

		SQLiteDatabase smaDb = mDbManager.getConn(ConfigSync.DbConnType.db_conn_type_file);
		long result = 0;

		try {

			smaDb.beginTransaction();

			result = smaDb.insert("CUSTOMER_TEMP", null, customerValues);
			result = smaDb.insert("CUSTOMER_INFO_EXTENSIO_TEMP", null, extensioValues);


			smaDb.setTransactionSuccessful();
		} catch (Exception e) {
			Log.e("数据处理异常", e);
		} finally {
			smaDb.endTransaction();
		}

		if (result > 0) {
			flagBol = true;
		}

		return flagBol;
	}

	private ContentValues setExtensioValues(CustomerEntity customerEntity,
											boolean isAdd) {

		// Maps the entity's extension fields to column values, with ACTIVE and SYNC_FLAG fixed at
		// "1". isAdd adds a new GUID for EXTENSIO and the CUST_ID; update callers leave both out
		// because they match rows on CUST_ID. A null entity returns null.
		String ACTIVE = "1";
		String SYNC_FLAG = "1";
		ContentValues values = null;

		if (customerEntity == null) {
			values = null;
		} else {
			values = new ContentValues();

			if (isAdd) {
				String EXTENSIO = GetGuid.GenerateGUID();
				values.put("EXTENSIO", EXTENSIO);
				values.put("CUST_ID", customerEntity.getCustID());
			}

			values.put("PATHWAY_ATTRIBUTE", customerEntity.getPATHWAY_ATTRIBUTE());
			values.put("PATHWAY_NATURE", customerEntity.getPATHWAY_NATURE());
			values.put("SALE_POSITION", customerEntity.getSALE_POSITION());
			values.put("MILK_MONTHLY_SALES", customerEntity.getMILK_MONTHLY_SALES());
			values.put("INSTANT_NOODLES_SHELF", customerEntity.getINSTANT_NOODLES_SHELF());
			values.put("NOODLE_MONTHLY_SALES", customerEntity.getNOODLE_MONTHLY_SALES());
			values.put("MILK_DRINK_LEVEL", customerEntity.getMILK_DRINK_LEVEL());
			values.put("FOOD_LEVEL", customerEntity.getFOOD_LEVEL());
			values.put("FRIDGE_QTY", customerEntity.getFRIDGE_QTY());
			values.put("WHETHER_FRIDGE", customerEntity.getWHETHER_FRIDGE());
			values.put("HOT_DRINK_QTY", customerEntity.getHOT_DRINK_QTY());
			values.put("WHETHER_DRINKING", customerEntity.getWHETHER_DRINKING());
			values.put("MILK_SHELF", customerEntity.getMILK_SHELF());
			values.put("MILK_COUNT_SALES", customerEntity.getMILK_COUNT_SALES());
			values.put("NOODLE_COUNT_SALES", customerEntity.getNOODLE_COUNT_SALES());
			values.put("SALE_AREA", customerEntity.getSALE_AREA());
			values.put("STORE_PHOTO", customerEntity.getSTORE_PHOTO());
			values.put("DOOR_PHOTO", customerEntity.getDOOR_PHOTO());
			values.put("ACTIVE", ACTIVE);
			values.put("COMPANY_CODE", customerEntity.getCompanyCode());
			values.put("EMP_CODE", customerEntity.getEmpCode());
			values.put("UPDATE_DT", customerEntity.getUpdateDT());
			values.put("SERIES", customerEntity.getSeries());
			values.put("SYNC_FLAG", SYNC_FLAG);
		}

		return values;

	}

	private ContentValues setCustomerValues(CustomerEntity customerEntity,
											boolean isAdd) {

		// Maps the entity's customer fields to column values, with CUST_CAT fixed at "TG" and
		// ACTIVE and SYNC_FLAG at "1". For adds, CUST_ID is included, CREATE_DT takes the entity's
		// update time and CREATE_EMP_CODE its employee code. A null entity returns null.
		ContentValues values = null;
		String ACTIVE = "1";
		String SYNC_FLAG = "1";

		if (customerEntity == null) {
			values = null;
		} else {
			values = new ContentValues();
			if (isAdd) {
				values.put("CUST_ID", customerEntity.getCustID());
				values.put("CREATE_EMP_CODE", customerEntity.getEmpCode());
				values.put("CREATE_DT", customerEntity.getUpdateDT());
			}

			values.put("CUST_CAT", "TG");
			values.put("CUST_CODE", customerEntity.getCustCode());
			values.put("CUST_NAME", customerEntity.getCustName());
			values.put("CUST_TYPE_ID", customerEntity.getCustTypeID());
			values.put("CUST_REGIONAL", customerEntity.getCustRegional());
			values.put("SALES_NETWORK", customerEntity.getSalesNetwork());
			values.put("STREET", customerEntity.getStreet());
			values.put("CITY", customerEntity.getCity());
			values.put("PROVINCE", customerEntity.getProvince());
			// Coordinates are stored as Double values, not text.
			values.put("LONGITUDE", Double.valueOf(customerEntity.getLongitude()));
			values.put("LATITUDE", Double.valueOf(customerEntity.getLatitude()));
			values.put("CONTACTOR", customerEntity.getContactor());
			values.put("CONTACTOR_MOBILE", customerEntity.getContactorMobile());
			values.put("FILLER1", customerEntity.getFiller1());
			values.put("PARENT_CUST_ID", customerEntity.getParentCustID());
			values.put("ACTIVE", ACTIVE);
			values.put("COMPANY_CODE", customerEntity.getCompanyCode());
			values.put("EMP_CODE", customerEntity
					.getEmpCode());
			values.put("UPDATE_DT", customerEntity
					.getUpdateDT());
			values.put("SYNC_FLAG", SYNC_FLAG);

		}

		return values;
	}

	public void updateVisitTaskGeoPoint(String visitID, String lat, String lon) {
		// Overwrites a task's latitude, longitude and update time in one statement without an
		// explicit transaction. Failures are only logged.
		String now = GetDate.GenerateDate();
		String STR_SQL = "update " + "VISIT_TASK"+
				" SET "+"latitude"+"= ? ," +"longitude"+ "= ? ,"+"update_dt"+"= ?" +
				" WHERE " + "VISIT_TASK_ID" + " = ?";

		try {
			SQLiteDatabase smaDb = mDbManager.getConn(ConfigSync.DbConnType.db_conn_type_file);
			smaDb.execSQL(STR_SQL, new Object[]{lat, lon, now, visitID});
		} catch (Exception e) {
			Log.e("数据处理异常", e);
		}

	}

	public boolean checkCustomerTEMPIsExist(String cust_id) {
		// True when CUSTOMER_TEMP has a row for the id, false when it has none or the query fails.
		// updateCustomerToDeputy uses it to choose between insert and update.
		boolean flagBol = false;

		String str = "SELECT count(*) FROM CUSTOMER_TEMP WHERE CUST_ID = ?";

		Cursor c = null;
		try {
			c = mDbManager.rawQuery(str, new String[]{cust_id});
			c.moveToFirst();
			int flag = Integer.parseInt(c.getString(0));
			if (flag > 0) {
				flagBol = true;
			}
		} catch (Exception ex) {
			Log.e("数据处理异常", ex);
		}finally{
			if(c!=null){
				c.close();
			}
		}


		return flagBol;

	}

	public boolean updateCustomerToMain(CustomerEntity customerEntity) {
		// Delegates to the full update of both customer tables.
		return updateToMain(customerEntity);
	}

	/**
	 * 更新公共客户信息到CUSTOMER主表
	 * @param customerEntity 要更新的客户详细信息实体
	 * @return 更新成功或失败信息
	 */
	private boolean updateOtherToMain(CustomerEntity customerEntity) {
		// Updates only the coordinates, employee code and update time of one CUSTOMER row and sets
		// SYNC_FLAG to '1', in its own transaction. Returns true when the transaction committed,
		// even if no row matched.
		boolean resultFlag = false;
		String upSql ="update CUSTOMER set LONGITUDE = ?,"
				+"LATITUDE = ?,"
				+"EMP_CODE= ?,"
				+"UPDATE_DT = ?,"
				+"SYNC_FLAG = '1' where CUST_ID = ?";
		Object[] cus_obj = {
				customerEntity.getLongitude(),
				customerEntity.getLatitude(),
				customerEntity.getEmpCode(),
				customerEntity.getUpdateDT(),
				customerEntity.getCustID()
		};
		SQLiteDatabase db= mDbManager.getConn(ConfigSync.DbConnType.db_conn_type_file);
		try {	
			db.beginTransaction();
			db.execSQL(upSql, cus_obj);
			db.setTransactionSuccessful();
			resultFlag = true;
		} catch(Exception e) {
			Log.e("\u6570\u636e\u5904\u7406\u5f02\u5e38",e);
		} finally {	
			db.endTransaction();
		}
		return resultFlag;
	}
	/**
	 * 更新详细客户信息到CUSTOMER主表
	 * @param customerEntity 要更新的客户详细信息实体
	 * @return 更新成功或失败信息
	 */
	private boolean updateToMain(CustomerEntity customerEntity) {
		// Updates CUSTOMER and CUSTOMER_INFO_EXTENSIO for one CUST_ID with isAdd false, so ids and
		// creation fields are not touched. The return value is the second update's row count, so
		// it is true only when an extension row was updated.
		long resultFlag = 0;
		String cust_id = customerEntity.getCustID();
		ContentValues customerCv=setCustomerValues(customerEntity,false);	
		ContentValues extensioCv=setExtensioValues(customerEntity,false);
		SQLiteDatabase db= mDbManager.getConn(ConfigSync.DbConnType.db_conn_type_file);
		try {	
			db.beginTransaction();
			resultFlag = db.update("CUSTOMER", customerCv,"CUST_ID = ?", new String[]{cust_id});
			resultFlag = db.update("CUSTOMER_INFO_EXTENSIO", extensioCv,"CUST_ID = ?", new String[]{cust_id});
			db.setTransactionSuccessful();
		} catch(Exception e) {
			Log.e("\u6570\u636e\u5904\u7406\u5f02\u5e38",e);
		} finally {	
			db.endTransaction();
		}
		return resultFlag>0?true:false;
	}
	/**
	 * 更新详细客户信息到CUSTOMER_TEMP暂存表
	 * @param customerEntity 要更新的客户详细信息实体
	 * @return 更新成功或失败信息
	 */
	public boolean updateCustomerToDeputy(CustomerEntity customerEntity) {
		// Writes the customer to the staging tables. If CUSTOMER_TEMP has no row for the id it
		// inserts through saveCustomerToDeputy; otherwise it updates both staging rows. As in
		// updateToMain, the update path's result is the extension table's row count.
		long resultFlag = 0;
		String cust_id = customerEntity.getCustID ();
		boolean exist_flag = checkCustomerTEMPIsExist(cust_id);
		if (!exist_flag) {
			resultFlag = saveCustomerToDeputy(customerEntity)?1:0;
		} else {
			ContentValues customerCv=setCustomerValues(customerEntity,false);	
			ContentValues extensioCv=setExtensioValues(customerEntity,false);
			SQLiteDatabase db= mDbManager.getConn(ConfigSync.DbConnType.db_conn_type_file);
			try {	
				db.beginTransaction();
				resultFlag = db.update("CUSTOMER_TEMP", customerCv,"CUST_ID = ?", new String[]{cust_id});
				resultFlag = db.update("CUSTOMER_INFO_EXTENSIO_TEMP", extensioCv,"CUST_ID = ?", new String[]{cust_id});
				db.setTransactionSuccessful();
			} catch(Exception e) {
				Log.e("\u6570\u636e\u5904\u7406\u5f02\u5e38",e);
			} finally {	
				db.endTransaction();
			}
		}		
		return resultFlag>0?true:false;
	}
	public ArrayList<String> getCustSeries(String custID) {
		// Collects the SERIES of each active department in charge of the customer, matching
		// DEPT_CODE to the first 12 characters of IN_DEPT_CODE. Null values are skipped and
		// duplicates are kept.
		ArrayList<String> series = new ArrayList<String>();
		String sql = "SELECT SERIES FROM DEPT_TABLE d,CUST_IN_CHARGER c WHERE c.active =\'1\'and d.active = \'1\' and d.DEPT_CODE = substr(c.IN_DEPT_CODE,1,12) and c.CUST_ID = ?";
        Cursor cur =null;
        try {
	         cur =  mDbManager.rawQuery(sql, new String[]{custID});
	         while (cur.moveToNext()) {
					if (cur.getString(0)!=null) {
						series.add(cur.getString(0));
					}
			 }
        }catch (Exception e) {
			Log.e("\u6570\u636e\u5904\u7406\u5f02\u5e38",e);
		}finally{
			 if(cur!=null){
                cur.close();
	        }
		}
		return series;
	}
	public String getCheckCustomerSeries(String cust_Code) {
		// Returns the extension SERIES for a customer code. With several rows the last non-null
		// value wins; "" is returned when there is none.
		String series = "";
		String sql = "SELECT c.series FROM CUSTOMER_INFO_EXTENSIO c ,CUSTOMER a where c.CUST_ID = a.CUST_ID and  a.CUST_CODE=?";
        Cursor cur =null;
        try {
	         cur =  mDbManager.rawQuery(sql, new String[]{cust_Code});
	         while (cur.moveToNext()) {
					if (cur.getString(0)!=null) {
						series = cur.getString(0);
					}
			 }
        }catch (Exception e) {
			Log.e("\u6570\u636e\u5904\u7406\u5f02\u5e38",e);
		}finally{
			 if(cur!=null){
                cur.close();
	        }
		}
		return series;
	}
	public String getCheckManSeries() {
		// Returns the SERIES of the logged-in employee's department, matched through the first 12
		// characters of that employee's dept_code. The last non-null value wins.
		String series = "";
		String emp_code = mSharedSettings.getString("EMP_CODE", "");
		String sql = "select series from dept_table t ,DEPT_EMP d where  t.dept_code = substr(d.dept_code,1,12) and d.emp_code = ?";
        Cursor cur =null;
        try {
	         cur =  mDbManager.rawQuery(sql, new String[]{emp_code});
	         while (cur.moveToNext()) {
					if (cur.getString(0)!=null) {
						series = cur.getString(0);
					}
			 }
        }catch (Exception e) {
			Log.e("\u6570\u636e\u5904\u7406\u5f02\u5e38",e);
		}finally{
			 if(cur!=null){
                cur.close();
	        }
		}
		return series;
	}
	public boolean insertIntoVisitTask(String[] ss){
		// REPLACE INTO inserts the task. If the new row conflicts with an existing row on a unique
		// constraint, SQLite deletes that row first. ss must hold at least 28 values in the
		// column-list order, ss[0] VISIT_TASK_ID through ss[27] ROLE_LEVEL, and SYNC_FLAG is fixed
		// at '0'. A shorter array throws inside the try, and the method returns false.
		boolean result = false;
		String sql ="REPLACE INTO VISIT_TASK (" +
				"VISIT_TASK_ID," +
				"VISIT_TASK_CODE," +
				"VISIT_TASK_ORDER," +
				"CUST_ID," +
				"EMP_CODE," +
				"DESCRIPTION," +
				"STATUS," +
				"LONGITUDE," +
				"LATITUDE," +
				"GPS_DEVIATION," +
				"GPS_ABNORMAI_FLAG," +
				"VISIT_ROUTE_NAME," +
				"PLAN_S_DT," +
				"PLAN_E_DT," +
				"VISIT_S_DT," +
				"VISIT_E_DT," +
				"VISIT_CUST_TYPE_ID," +
				"VISIT_DEPT_CODE," +
				"NEW_VISIT_TASK_ID," +
				"CHANGE_REMARK," +
				"ACTIVE," +
				"COMPANY_CODE," +
				"DEPT_CODE," +
				"UPDATER," +
				"UPDATE_DT," +
				"END_REASON," +
				"END_DESCRIPTION," +
				"ROLE_LEVEL," +
				"SYNC_FLAG" +
				") VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,'0')";		
		SQLiteDatabase db	= mDbManager.getConn(ConfigSync.DbConnType.db_conn_type_file);
		try {	
			db.beginTransaction();
			Object[] cus_obj = {
				ss[0],
				ss[1],
				ss[2],
				ss[3],
				ss[4],
				ss[5],
				ss[6],
				ss[7],
				ss[8],
				ss[9],
				ss[10],
				ss[11],
				ss[12],
				ss[13],
				ss[14],
				ss[15],
				ss[16],
				ss[17],
				ss[18],
				ss[19],
				ss[20],
				ss[21],
				ss[22],
				ss[23],
				ss[24],
				ss[25],
				ss[26],
				ss[27]
			};
			db.execSQL(sql, cus_obj);
			db.setTransactionSuccessful();
			result = true;
		} catch(Exception e) {
			Log.e("\u6570\u636e\u5904\u7406\u5f02\u5e38",e);
		} finally { 
			db.endTransaction();
		}
		return result;
	
	}
	public ArrayList<OrganizationEntity> getOrganizationList(){
		// Returns departments whose 16-character DEPT_CODE begins with a 12-character code listed
		// in EMP_ROLE_DEPT, joined to PEC_DEPT by GUID. Null name, id, code or guid become "".
		ArrayList<OrganizationEntity> list = new ArrayList<OrganizationEntity>();
		String sql="SELECT p.DEPT_NAME,p.DEPT_ID,t.DEPT_CODE,p.DEPT_GUID FROM PEC_DEPT p,DEPT_TABLE t WHERE t.dept_id =p.DEPT_GUID and dept_guid IN (SELECT DEPT_ID FROM DEPT_TABLE d,EMP_ROLE_DEPT e WHERE substr(d.DEPT_CODE,1,12) = e.dept_code AND length(d.DEPT_CODE) = 16)";		
		Cursor cursor = null;	
		try {
			cursor = mDbManager.rawQuery(sql, null);
			while(cursor.moveToNext()) {
				OrganizationEntity entity = new OrganizationEntity();
				entity.setName(cursor.getString(0)==null?"":cursor.getString(0));
				entity.setDept_id(cursor.getString(1)==null?"":cursor.getString(1));
				entity.setDept_code(cursor.getString(2)==null?"":cursor.getString(2));
				entity.setDept_guid(cursor.getString(3)==null?"":cursor.getString(3));
				list.add(entity);
			}
		} catch (Exception e) {
			Log.e("\u6570\u636e\u5904\u7406\u5f02\u5e38",e);
		} finally{
			if (cursor!=null) {
				cursor.close();
			}
		}	
		return list;
	}
	/**
	 * 按维度类型(1/2/3)查询采集结果，返回第一条记录的值
	 * @return 采集结果，无结果时为空串
	 */
	public String checkCollectionResult(String visitTaskId,String custTypeId, String custDeptCode,String targetId,String  kpiID,String  groupID, int currPage, int type) {
		// type selects the 1D, 2D or 3D lookup statement. All three bind task, target, KPI,
		// customer type and department; type 2 adds the group, and type 3 adds the group and the
		// page. Returns column 0 of the first row, which the Save methods treat as the result id
		// to update. "" means no saved result and is also returned on failure.
		Cursor cursor = null;
		String sql = "";
		String result = "";
		String[] params = null;
		if (type==1){
			sql =  mContext.getResources().getString(R.string.DataCollect_I_SearchCollectctionResult1D);
		 	params = new String[]{visitTaskId,targetId,kpiID,custTypeId,custDeptCode};
		} else if(type ==2) {
			sql =  mContext.getResources().getString(R.string.DataCollect_I_SearchCollectctionResult2D);
			params = new String[]{visitTaskId,targetId,kpiID,custTypeId,custDeptCode,groupID};
		} else if(type ==3) {
			sql =  mContext.getResources().getString(R.string.DataCollect_I_SearchCollectctionResult3D);
			// The page is bound as text built from the int.
			params = new String[]{visitTaskId,targetId,kpiID,custTypeId,custDeptCode,groupID,currPage+""};
		}
		try {
			cursor = mDbManager.rawQuery(sql, params);
			if(cursor.moveToNext()) {
				result = cursor.getString(0)==null?"":cursor.getString(0).toString();
			}
		} catch (Exception e) {
			Log.e("\u6570\u636e\u5904\u7406\u5f02\u5e38",e);
		} finally{
			if (cursor!=null) {
				cursor.close();
			}
		}
		
		return result;
	}
	
	/**
	 * 从收集表取值
	 * @param result_id
	 * @return
	 */
	public String getInputValueFromColl(String result_id) {
		// Returns INPUT_VALUE for one result id. An unknown id makes moveToFirst fail and
		// getString throw; the catch handles it, so that case, a null value and a failed query all
		// return "".
		Cursor cursor = null;
		String sql = "";
		String result = "";
		sql = "SELECT INPUT_VALUE FROM COLL_RESULT_CURR WHERE RESULT_ID= ?";

		try {
			cursor = mDbManager.rawQuery(sql, new String[]{result_id});
			 cursor.moveToFirst();
			 result = cursor.getString(0)==null?"":cursor.getString(0).toString();
		} catch (Exception e) {
			Log.e("\u6570\u636e\u5904\u7406\u5f02\u5e38",e);
		} finally{
			if (cursor!=null) {
				cursor.close();
			}
		}
		
		return result;
	}
	public String getCustIdByCustCode(String cust_code) {
		// Returns the first customer id for the code, active or not, or "" when none is found.
		Cursor cursor = null;
		String sql = "";
		String result = "";
		sql = "SELECT cust_id FROM CUSTOMER WHERE CUST_CODE = ?";
		try {
			cursor = mDbManager.rawQuery(sql, new String[]{cust_code});
			 cursor.moveToFirst();
			 result = cursor.getString(0)==null?"":cursor.getString(0).toString();
		} catch (Exception e) {
			Log.e("\u6570\u636e\u5904\u7406\u5f02\u5e38",e);
		} finally{
			if (cursor!=null) {
				cursor.close();
			}
		}
		
		return result;
	}
	public CustomerEntity getCustDetail(String cust_id){
		// Loads one active customer joined to its extension row. The LEFT JOIN leaves the
		// extension fields null when no extension exists; indexes up to 37 turn those into "",
		// while the fields read by column name stay null. No match returns an entity with only
		// defaults.
		Cursor cursor = null;
		CustomerEntity customerEntity = new CustomerEntity();
		String sql = "SELECT c.CUST_ID ,c.CUST_CODE ,c.CUST_NAME,"
				+ "c.CUST_TYPE_ID ,c.CUST_REGIONAL,c.SALES_NETWORK,"
				+ "c.PROVINCE ,c.CITY,c.STREET,c.LONGITUDE,c.LATITUDE,"
				+ "c.CONTACTOR,c.CONTACTOR_TEL_CODE,c.CONTACTOR_TEL,c.CONTACTOR_MOBILE,"
				+ "c.ACTIVE,c.COMPANY_CODE,c.EMP_CODE,c.UPDATE_DT,c.SYNC_FLAG,"				
				+"d.PATHWAY_NATURE,"
				+"d.PATHWAY_ATTRIBUTE,"
				+"d.SALE_POSITION,"
				+"d.MILK_DRINK_LEVEL,"
				+"d.FOOD_LEVEL,"
				+"d.CUST_MILK_LINE,"
				+"d.WHETHER_FRIDGE,"
				+"d.WHETHER_DRINKING,"
				+"d.WHETHER_PAY_DISPLAY,"
				+"d.WHETHER_PROMOTION,"
				+"d.SALE_AREA,"
				+"d.MILK_MONTHLY_SALES,"
				+"d.INSTANT_NOODLES_SHELF,"
				+"d.NOODLE_MONTHLY_SALES,"
				+"d.HOT_DRINK_QTY,"
				+"d.FRIDGE_QTY,"
				+"d.STORE_PHOTO,"
				+"d.DOOR_PHOTO,"
				+"d.MILK_SHELF,"
				+"d.MILK_COUNT_SALES,"
				+"d.NOODLE_COUNT_SALES,"
				+"d.SERIES ,"
				+"c.FILLER1,"
				+ "c.PARENT_CUST_ID "
				+ "FROM CUSTOMER c "
				+"LEFT JOIN CUSTOMER_INFO_EXTENSIO d on c.CUST_ID = d.CUST_ID "
				+ " WHERE  c.active = '1' and c.CUST_ID = ?";		
		try {
			cursor = mDbManager.rawQuery(sql, new String[]{cust_id});
			if(cursor.moveToNext()) {
				customerEntity.setCustID(cursor.getString(0)==null?"":cursor.getString(0).toString());
				customerEntity.setCustCode(cursor.getString(1)==null?"":cursor.getString(1).toString());
				customerEntity.setCustName(cursor.getString(2)==null?"":cursor.getString(2).toString());
				customerEntity.setCustTypeID(cursor.getString(3)==null?"":cursor.getString(3).toString());
				customerEntity.setCustRegional(cursor.getString(4)==null?"":cursor.getString(4).toString());
				customerEntity.setSalesNetwork(cursor.getString(5)==null?"":cursor.getString(5).toString());
				customerEntity.setProvince(cursor.getString(6)==null?"":cursor.getString(6).toString());
				customerEntity.setCity(cursor.getString(7)==null?"":cursor.getString(7).toString());
				customerEntity.setStreet(cursor.getString(8)==null?"":cursor.getString(8).toString());
				// Coordinates are set only when stored as non-empty text; otherwise the entity
				// keeps its default values.
				if (null!=cursor.getString(9) && !"".equals(cursor.getString(9))) {
					customerEntity.setLongitude(Double.parseDouble(cursor.getString(9).toString()));
				}
				if (null!=cursor.getString(10) && !"".equals(cursor.getString(10))) {
					customerEntity.setLatitude(Double.parseDouble(cursor.getString(10).toString()));
				}
				customerEntity.setContactor(cursor.getString(11)==null?"":cursor.getString(11).toString());
				customerEntity.setContactorTelCode(cursor.getString(12)==null?"":cursor.getString(12).toString());
				customerEntity.setContactorTel(cursor.getString(13)==null?"":cursor.getString(13).toString());
				customerEntity.setContactorMobile(cursor.getString(14)==null?"":cursor.getString(14).toString());
				customerEntity.setActive(cursor.getString(15)==null?"":cursor.getString(15).toString());
				customerEntity.setCompanyCode(cursor.getString(16)==null?"":cursor.getString(16).toString());
				customerEntity.setEmpCode(cursor.getString(17)==null?"":cursor.getString(17).toString());
				customerEntity.setUpdateDT(cursor.getString(18)==null?"":cursor.getString(18).toString());
				customerEntity.setSYNC_FLAG(cursor.getString(19)==null?"":cursor.getString(19).toString());
				customerEntity.setPATHWAY_NATURE(cursor.getString(20)==null?"":cursor.getString(20).toString());
				customerEntity.setPATHWAY_ATTRIBUTE(cursor.getString(21)==null?"":cursor.getString(21).toString());
				customerEntity.setSALE_POSITION(cursor.getString(22)==null?"":cursor.getString(22).toString());
				customerEntity.setMILK_DRINK_LEVEL(cursor.getString(23)==null?"":cursor.getString(23).toString());
				customerEntity.setFOOD_LEVEL(cursor.getString(24)==null?"":cursor.getString(24).toString());
				customerEntity.setCUST_MILK_LINE(cursor.getString(25)==null?"":cursor.getString(25).toString());
				customerEntity.setWHETHER_FRIDGE(cursor.getString(26)==null?"":cursor.getString(26).toString());
				customerEntity.setWHETHER_DRINKING(cursor.getString(27)==null?"":cursor.getString(27).toString());
				customerEntity.setWHETHER_PAY_DISPLAY(cursor.getString(28)==null?"":cursor.getString(28).toString());
				customerEntity.setWHETHER_PROMOTION(cursor.getString(29)==null?"":cursor.getString(29).toString());
				customerEntity.setSALE_AREA(cursor.getString(30)==null?"":cursor.getString(30).toString());
				customerEntity.setMILK_MONTHLY_SALES(cursor.getString(31)==null?"":cursor.getString(31).toString());
				customerEntity.setINSTANT_NOODLES_SHELF(cursor.getString(32)==null?"":cursor.getString(32).toString());
				customerEntity.setNOODLE_MONTHLY_SALES(cursor.getString(33)==null?"":cursor.getString(33).toString());
				customerEntity.setHOT_DRINK_QTY(cursor.getString(34)==null?"":cursor.getString(34).toString());
				customerEntity.setFRIDGE_QTY(cursor.getString(35)==null?"":cursor.getString(35).toString());
				customerEntity.setSTORE_PHOTO(cursor.getString(36)==null?"":cursor.getString(36).toString());
				customerEntity.setDOOR_PHOTO(cursor.getString(37)==null?"":cursor.getString(37).toString());
				customerEntity.setMILK_SHELF(cursor.getString(cursor.getColumnIndex("MILK_SHELF")));
				customerEntity.setMILK_COUNT_SALES(cursor.getString(cursor.getColumnIndex("MILK_COUNT_SALES")));
				customerEntity.setNOODLE_COUNT_SALES(cursor.getString(cursor.getColumnIndex("NOODLE_COUNT_SALES")));
				customerEntity.setSeries(cursor.getString(cursor.getColumnIndex("SERIES")));
				customerEntity.setFiller1(cursor.getString(cursor.getColumnIndex("FILLER1")));
				customerEntity.setParentCustID(cursor.getString(cursor.getColumnIndex("PARENT_CUST_ID")));
			}
		} catch (Exception e) {
			Log.e("\u6570\u636e\u5904\u7406\u5f02\u5e38",e);
		} finally{
			if (cursor!=null) {
				cursor.close();
			}
		}	
		return customerEntity;
	}

	// 从临时表获取终端信息
	public CustomerEntity getCustFromTemp(String cust_id) {
		// Same as getCustDetail, but reads CUSTOMER_TEMP and its staging extension. The entity is
		// returned whether it was filled or not, even after an error.
		Cursor cursor = null;
		// 返回实体
		CustomerEntity entity = new CustomerEntity();

		String sql = "SELECT c.CUST_ID ,c.CUST_CODE ,c.CUST_NAME,c.CUST_TYPE_ID ,c.CUST_REGIONAL,c.SALES_NETWORK,c.PROVINCE ,c.CITY,c.STREET,c.LONGITUDE,c.LATITUDE,c.CONTACTOR,c.CONTACTOR_TEL_CODE,c.CONTACTOR_TEL,c.CONTACTOR_MOBILE,c.ACTIVE,c.COMPANY_CODE,c.EMP_CODE,c.UPDATE_DT,c.SYNC_FLAG,d.PATHWAY_NATURE,d.PATHWAY_ATTRIBUTE,d.SALE_POSITION,d.MILK_DRINK_LEVEL,d.FOOD_LEVEL,d.CUST_MILK_LINE,d.WHETHER_FRIDGE,d.WHETHER_DRINKING,d.WHETHER_PAY_DISPLAY,d.WHETHER_PROMOTION,d.SALE_AREA,d.MILK_MONTHLY_SALES,d.INSTANT_NOODLES_SHELF,d.NOODLE_MONTHLY_SALES,d.HOT_DRINK_QTY,d.FRIDGE_QTY,d.STORE_PHOTO,d.DOOR_PHOTO,d.MILK_SHELF,d.MILK_COUNT_SALES,d.NOODLE_COUNT_SALES ,d.SERIES ,c.FILLER1,c.PARENT_CUST_ID " +
				"FROM CUSTOMER_TEMP c LEFT JOIN CUSTOMER_INFO_EXTENSIO_TEMP d on c.CUST_ID = d.CUST_ID  WHERE  c.active = '1' and c.CUST_ID = ?";
		try {
			cursor = this.mDbManager.rawQuery(sql, new String[]{cust_id});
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
			return entity;

		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
	}

	// 获取指标类型名称
	public String getTargetTypeNmaeById(String m_targetTypeID) {
		// Returns the name of an active target type, or "" when it is missing or the query fails.
		String name = "";
		Cursor cursor = null;
		String sql = "SELECT TARGET_TYPE_NAME FROM TARGET_TYPE WHERE active = '1' and TARGET_TYPE_ID = ?";
		try {
			cursor = this.mDbManager.rawQuery(sql, new String[]{m_targetTypeID});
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
		// Replaces the STOP_PRODUCT rows for one task and target with the entire contents of
		// _temp_stop_product. The staging table is copied without a filter, so every staged row is
		// inserted. INSERT ... SELECT * copies columns by position, so both tables must have the
		// same column order.
		String deletSQL = "DELETE from STOP_PRODUCT WHERE VISIT_TASK_ID = ? and TARGET_ID = ?";
		String savesql = "INSERT INTO STOP_PRODUCT SELECT * from _temp_stop_product";
		try {
			// Runs on the caller's connection, so the delete and insert join whatever transaction
			// the caller has open; a failure is logged and rethrown so the caller does not
			// commit a state where only the delete took effect.
			conn.execSQL(deletSQL, new String[]{visitID, targetId});
			conn.execSQL(savesql);
		} catch (Exception e) {
			Log.e("数据处理异常", e);
			throw rethrow(e);
		}

	}

	// 临时缓存停货产品
	public void saveOndemandToTemp(HashMap<String, OndemandEntity> result,
								   String visitID, String targetId, String gronuId, String kpiId) {
		// Applies one staging edit per map entry according to getOpear: 2 updates the row with
		// that STOP_PRODUCT_ID, 1 inserts a new row, 3 deletes it, and other values are ignored.
		// Written rows carry the given task, target, group and KPI ids, the login codes, and
		// SYNC_FLAG 0. HashMap iteration gives no fixed order.
		SQLiteDatabase conn = this.mDbManager
				.getConn(ConfigSync.DbConnType.db_conn_type_file);
		try {
			Iterator<?> iter = result.entrySet().iterator();
			while (iter.hasNext()) {
				@SuppressWarnings("unchecked")
				Map.Entry<String, OndemandEntity> entry = (Map.Entry<String, OndemandEntity>) iter.next();
				OndemandEntity ondemand = (OndemandEntity) entry.getValue();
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
					// A failed insert for one entry is printed and the loop continues with the
					// next entry.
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
			if (conn.inTransaction()) {
				conn.endTransaction();
			}

		}
	}

	// 获取停货产品列表
	public List<OndemandEntity> getOndemandList(CollResultCurrEntity crc) {
		// Reads stop products for a result's task, group and KPI from the staging table. If
		// staging holds none, it reads STOP_PRODUCT instead, so staged rows, when present, are
		// returned in place of saved ones.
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
				conn.endTransaction();
			}
		}
		return list;
	}

	public void copyStopProductToTempStopProduct(String visitId,
												 String targetId, int copyType) {
		// Copies saved stop products into staging: copyType 1 copies every row of the task, and
		// copyType 2 only that task's rows for one target. Rows already in staging are left in
		// place.
		String sql = "";
		String[] args = new String[0];
		if (copyType == 1) {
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
		// Empties the whole staging table, whatever task its rows belong to.
		String sql = "DELETE FROM _temp_stop_product";
		try {
			this.mDbManager.execSQL(sql);
		} catch (Exception e) {
			Log.e("数据处理异常", e);
		}

	}

	// 判断终端是否今天存在任务（计划开工时间）
	public String checkIsHaveTodayTask(String custId) {
		// Truncates the current timestamp to its first eight characters plus "000000", then
		// returns the id of the first active task for the customer planned after that point. Only
		// this lower bound is applied, so later days also count. Returns "" when there is none or
		// on error.
		String taskId = "";
		String time = GetDate.GenerateDate();
		time = time.substring(0, 8) + "000000";
		Cursor cursor = null;
		String sql = "SELECT VISIT_TASK_ID FROM VISIT_TASK WHERE active = '1' and cust_id = ? and PLAN_S_DT > ?";
		try {
			cursor = this.mDbManager.rawQuery(sql, new String[]{custId, time});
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
		// Reads active IMPORT_DETAIL rows for a customer whose TABLE_MATK maps, through SYS_PARM
		// key '130', to the SYS_VALUE tableName. For targets other than the fixed id, a row must
		// also cover today: FILTER1 <= today <= FILTER2, compared as 8-character day text.
		String filterTime = GetDate.getSpecvDay(-59);
		String currTime = GetDate.GenerateDate();
		String subFilterTime = filterTime.substring(0, 8);
		String subCurrTime = currTime.substring(0, 8);
		StringBuilder sb = new StringBuilder();
		sb.append("SELECT a.IMPORT_DETAIL_ID,a.FILTER1,a.FILTER2,a.FILTER3,a.FILTER4,a.FILTER5,a.FILTER6,a.FILTER7,a.FILTER8,a.FILTER9,a.FILTER10,a.active from IMPORT_DETAIL a,SYS_PARM b WHERE a.TABLE_MATK = b.SYS_KEY2  AND b.SYS_VALUE = ? AND b.SYS_KEY1='130' AND a.ACTIVE = '1' ");
		sb.append("AND a.CUST_CODE = ? ");
		// Each CASE returns the column itself when SYS_KEY2 is 3 or 4, so for those rows the
		// comparison always holds. Example: with today T and SYS_KEY2 1, FILTER1 before T and
		// FILTER2 after T passes, but FILTER2 before T fails. The day key is concatenated into the
		// SQL, not bound.
		if (!"2c90826a4256254501425a99b4a60007".equals(targetId)) {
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
			// Returns true unless the task has no results with a VALUE_TYPE other than '23'. A
			// failed query also returns true.
			boolean blResult = true;
			Cursor cursor = null;
			String sql = "SELECT count(*) FROM COLL_RESULT_CURR WHERE VISIT_TASK_ID = ? AND VALUE_TYPE !='23'";
			try {
				cursor = this.mDbManager.rawQuery(sql, new String[]{get_Visit_Task_ID});
				cursor.moveToFirst();
				if (Integer.parseInt(cursor.getString(0)) == 0) {
					blResult = false;
				}
				return blResult;
			} catch (Exception e) {
				Log.e("数据处理异常", e);
				return blResult;
			} finally {
				if (cursor != null) {
					cursor.close();
				}

			}
	}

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
        // Here only series "1" and "2" map to fixed codes; every other series, "5" included, gets
        // "" when association is off.
        String deptCode = "";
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
			// Nine values: customer type, department and login id twice, then task, mark and
			// target type id. Only columns 0 to 4 are read.
			rs = mDbManager.rawQuery(SQL,new String[]{custTypeID,deptCode,empID,custTypeID,deptCode,empID,get_Visit_Task_ID,mark,targetTypeID});
			while (rs.moveToNext()) {
				KPIEntity k = new KPIEntity();
				k.setM_kpiId(rs.getString(0) == null ? "" : rs.getString(0));
				k.setM_kpiName(rs.getString(1) == null ? "" : rs.getString(1));
				k.setKpiCode(rs.getString(2) == null ? "" : rs.getString(2));
				k.setM_ValueType(rs.getString(3) == null ? "" : rs.getString(3));
				k.setM_inputType(rs.getString(4) == null ? "" : rs.getString(4));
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
        String deptCode = mSharedSettings.getString("DEPE_CODE","");
        try {
            // 数据库中查找已经保存过的二维数据
			String SQL = mContext.getResources().getString(R.string.querySign2DCustResult).toString();
            // Seven values: customer type, department, task, mark, target type, task and customer.
            rs = mDbManager.rawQuery(SQL, new String[]{custTypeID, deptCode, visitID, mark, targetTypeId, visitID, custID});
            while (rs.moveToNext()) {
				CollResultCurrEntity k = new CollResultCurrEntity();
				KPIEntity kpi=new KPIEntity();
				k.setKpi(kpi);
				k.setKpiId(rs.getString(0)==null?"":rs.getString(0));
				k.setGroupID(rs.getString(1)==null?"":rs.getString(1));
				k.setInputValue(rs.getString(2)==null?"":rs.getString(2));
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
		String sql = mContext.getResources().getString(R.string.SQL_GET_SIGN_GROUP_DETAIL).toString();
		try {
			// Binds the task id twice, the literal "2" and the target type id, in
			// SQL_GET_SIGN_GROUP_DETAIL's placeholder order.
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
		// Returns {AUDIT_STATUS, AUDIT_TIME} from the task's active audit row, with nulls turned
		// into "". With no row, moveToFirst fails and getString throws, so both elements stay
		// null.
		String[] resultResource = new String[2];
		String sql = "SELECT AUDIT_STATUS,AUDIT_TIME FROM AUDIT_TABLE WHERE active = '1' and VISIT_TASK_ID =  ?";
		Cursor cursor = null;
		try {
			cursor = mDbManager.rawQuery(sql, new String[]{String.valueOf(get_Visit_Task_ID)});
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
		// Returns distinct active group type names for a target, ordered by the relation's
		// ORDER_COLUMN and then by name.
		ArrayList<String> list = new ArrayList<String>();
		String sql = "select DISTINCT a.TARGET_GROUP_TYPE_NAME from TARGET_GROUPS_RELATION_TEMP  t "
				+ ",TARGET_GROUP g,TARGET_GROUP_TYPE a " + "where t.TARGET_ID = ?"
				+ " and t.TARGET_GROUP_ID = g.TARGET_GROUP_ID " + "AND g.TARGET_GROUP_TYPE_ID = a.TARGET_GROUP_TYPE_ID "
				+ "and t.active = '1' and g.active = '1' and a.active = '1' " + "order by t.ORDER_COLUMN " + ", a.TARGET_GROUP_TYPE_NAME";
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
		// Reopens an ended visit in one transaction. Status goes back to "0", VISIT_ROUTE_NAME to
		// "1", the end and update times become now, and SYNC_FLAG becomes 0 on the task and its
		// rows in the three related tables. These are the flags completedBasedOnNotSpot sets to 1.
		boolean flag = false;
		SQLiteDatabase conn = mDbManager.getConn(ConfigSync.DbConnType.db_conn_type_file);
		try {
			conn.beginTransaction();
			ContentValues values = new ContentValues();
			values.put("status", "0");
			values.put("VISIT_ROUTE_NAME", "1");
			values.put("visit_e_dt", GetDate.GenerateDate());
			values.put("update_dt", GetDate.GenerateDate());
			values.put("SYNC_FLAG", 0);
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
		// Writes an inventory header and one detail row per map entry in one transaction. The
		// header gets document type "3" and binds UPDATE_DT in each of its date slots. visitId
		// falls back to orderID when null.
		boolean flag = false;
		if (visitId == null) {
			visitId = orderID;
		}
		SQLiteDatabase conn = mDbManager.getConn(ConfigSync.DbConnType.db_conn_type_file);
		try {
			conn.beginTransaction();
			conn.execSQL(insertSqlOrder, new String[]{
					orderID,ORDER_CODE,INVENTORY_TYPE,UPDATE_DT, UPDATE_DT,COMPANY_CODE, "3",// 3为盘点单的单据类型
					COMPANY_CODE, DEPT_CODE,EMP_CODE, EMP_CODE, UPDATE_DT,UPDATE_DT, visitId});
			Iterator<StockOrderDetailEntity> iterator = orderDetailList.values().iterator();
			String upshot ="";//盘点状态
			while (iterator.hasNext()) {
				StockOrderDetailEntity entity = iterator.next();
				String id = UUID.randomUUID().toString();
				// 盘点盘盈结果
				upshot = "3";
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

		// Writes a request-order header and one detail row per entry, each detail with a random
		// UUID, in one transaction. COMPANY_CODE fills two header slots, and visitId falls back to
		// orderID. Any failure rolls everything back and shows a Toast, so the method must be
		// called from a thread that can show one.
		if (visitId == null) {
			visitId = orderID;
		}
		boolean flag = false;
		SQLiteDatabase conn = mDbManager.getConn(ConfigSync.DbConnType.db_conn_type_file);
		try {
			conn.beginTransaction();

			conn.execSQL(insertSqlOrder, new String[]{
					orderID, ORDER_CODE, ORDER_MARK, STATUS, APPROVE_DT,COMPANY_CODE, COMPANY_CODE,
					DEPT_CODE, APPROVE_EMP_CODE, EMP_CODE, UPDATE_DT, visitId});

			Iterator<StockOrderDetailEntity> iterator = orderDetailList
					.values().iterator();
			while (iterator.hasNext()) {
				StockOrderDetailEntity entity = iterator.next();
				String id = UUID.randomUUID().toString();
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

		// Sets a task's status and visit times to the given values with SENDFLAG 1, in its own
		// transaction. The related tables are not changed.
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
		// True when the task has a result for the fixed KPI id. Because result starts true, a
		// failed query also returns true.
		boolean result = true;
		String KPI_ID = "2c90826a43242d4c014351b09f811111";
		String sql = "SELECT count(*) FROM COLL_RESULT_CURR WHERE VISIT_TASK_ID = ? AND kpi_id = '" + KPI_ID + "'";
		Cursor cursor = null;
		try {
			cursor = mDbManager.rawQuery(sql, new String[]{String.valueOf(get_Visit_Task_ID)});
			cursor.moveToFirst();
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
		// Number of active assets the customer holds, or 0 on error.
		int count = 0;
		String sql = "SELECT count(*) FROM ASSETS WHERE CUST_ID = ?"
				+ " AND ACTIVE = '1'";
		Cursor cursor = null;
		try {
			cursor = mDbManager.rawQuery(sql, new String[]{String.valueOf(get_Cust_ID)});
			cursor.moveToFirst();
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
		// Returns 2 when the customer has no assets. Otherwise it counts this task's results whose
		// KPI belongs to the named asset KPI type: 0 results give 0, fewer results than assets
		// give 1, and equal or more give 2. Example: 4 assets and 3 results give 1. A failed count
		// leaves 2.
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
		// Counts active IMPORT_DETAIL rows for the customer whose FILTER1 to FILTER2 range
		// includes today's yyyyMMdd from getNowDate. Settings.series "1" or "2" restricts
		// TABLE_MATK to that value, "" or "5" restricts it to '1' or '2', and any other value,
		// null included, adds no restriction.
		int count = 0;
		String SERIES_MILK = "1";
		String SERIES_FOOD = "2";
		String SERIES_NONE = "";
		String SERIES_COMMON = "5";
		String nowDate = getNowDate();
		String series = Settings.series;
		String sqlSeries = "";
		if (SERIES_MILK.equals(series) || SERIES_FOOD.equals(series)) {

			sqlSeries = " and TABLE_MATK= '" + series + "'";
		} else if (SERIES_NONE.equals(series) || SERIES_COMMON.equals(series)) {

			sqlSeries = " and TABLE_MATK IN ('1','2')";
		}
		String sql = "select count(*) from IMPORT_DETAIL where CUST_CODE= ?" + sqlSeries + " and ACTIVE= '1' and ?"
				+ " >= FILTER1 and ? <= FILTER2";
		Cursor cursor = null;
		try {
			cursor = mDbManager.rawQuery(sql, new String[]{String.valueOf(cust_code), String.valueOf(nowDate), String.valueOf(nowDate)});
			cursor.moveToFirst();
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

	public int checkIsPaymentChecked(String cust_code, String get_Visit_Task_ID)
	{
		//已完成
		int PAYMENT_CHECKED_OVER = 2;
		//未完成
		int PAYMENT_CHECKED_SHORT = 1;
		//未进行中
		int PAYMENT_CHECKED_NONE = 0;

		// Uses the same 0/1/2 scheme as checkIsAssetsChecked. With no payment rows for today the
		// result is 2; otherwise the task's results for the named display KPI type are compared
		// with the count from checkIsHavePayment.
		int result = PAYMENT_CHECKED_OVER;
		
		int isHavePayment=checkIsHavePayment(cust_code);
		
		if(isHavePayment>0)
		{
			String sql="SELECT count(*) FROM COLL_RESULT_CURR WHERE VISIT_TASK_ID = ? AND KPI_ID IN (select k.KPI_ID FROM KPI k,KPI_TYPE k_t WHERE k.KPI_TYPE_ID=k_t.KPI_TYPE_ID and k_t.KPI_TYPE_NAME= '陈列二维')";
			Cursor cursor=null;
			try {
				cursor = mDbManager.rawQuery(sql, new String[] { String.valueOf(get_Visit_Task_ID) });
				cursor.moveToFirst();
				int count=Integer.parseInt(cursor.getString(0));
				if(count==0)
				{
					result=PAYMENT_CHECKED_NONE;
				}else if(count<isHavePayment)
				{
					result=PAYMENT_CHECKED_SHORT;
				}else{
					result=PAYMENT_CHECKED_OVER;
				}
			} catch (Exception e) {
				Log.e("数据处理异常", e);
			}finally{
				if(cursor!=null){
					cursor.close();
				}
			}
		}
		return result;
	}

	private String getNowDate()
    {
        // Builds today's date as yyyyMMdd in the "GMT+8" zone of android.text.format.Time.
        // Time.month is zero-based, hence the +1. Months and days below 10 get a leading zero, so
        // month index 2 and day 5 give the suffix "0305".
        Time t=new Time("GMT+8");
        t.setToNow(); // 取得系统时间。
        int year = t.year;
        
        int month = t.month + 1;
		int month1 = month;
		
        int monthDay = t.monthDay;
		int monthDay1 = monthDay;
        String date=""+year
                +(month<10? "0"+month1:month1)
                +(monthDay<10? "0"+monthDay1:monthDay1);

        return date;
    }

	public String getNegateValue(String kpi_name){
		// Returns the part after the first '|' in the OPTION_VALUE of the first KPI with this
		// name: "A|B" gives "B", and "A|B|C" also gives "B". No '|', no row, or a null value
		// returns "".
		String result = "";
		String sql="select option_value from KPI where KPI_name = ?";
		Cursor cursor=null;
		try {
			cursor = mDbManager.rawQuery(sql, new String[] { String.valueOf(kpi_name) });
			cursor.moveToFirst();
			// The pipe is escaped because split takes a regular expression, in which a bare |
			// means alternation.
			String[] temp = cursor.getString(0).toString().split("\\|");
			if(temp.length > 1)result = temp[1];
			
		} catch (Exception e) {
			Log.e("数据处理异常", e);
		}finally{
			if(cursor!=null){
				cursor.close();
			}
		}
		
		return result;
	}

	/**
	 * 获取省/直辖市/区 list
	 * @param key
	 * @param tag 1:所有的省市 2:city 3:county
	 * @return
	 */
	public ArrayList<String> getProvinceCityCountyList(String key, int tag){
		// tag 1 lists distinct active province names in a fixed rank order. tag 2 lists the cities
		// of province key, and tag 3 lists the regions of city key; these two do not filter on
		// ACTIVE.
		ArrayList<String> list = new ArrayList<String>();
		
		String sql = "";
		String[] args = null;
		switch(tag){
		case 1:
			// Provinces missing from the CASE rank as ''. SQLite sorts numbers before text, so
			// those provinces come after all the ranked ones.
			sql = "select distinct PROVINCE_NAME from REGIONAL where ACTIVE='1' order by "
					+"(select case PROVINCE_NAME"
					+" when '北京市' then 1 "
					+" when '天津市' then 2 "
					+" when '河北省' then 3 "
					+" when '山西省' then 4 "
					+" when '内蒙古自治区' then 5 "
					+" when '辽宁省' then 6 "
					+" when '吉林省' then 7 "
					+" when '黑龙江省' then 8 "
					+" when '上海市' then 9 "
					+" when '江苏省' then 10 "
					+" when '浙江省' then 11 "
					+" when '安徽省' then 12 "
					+" when '福建省' then 13 "
					+" when '江西省' then 14 "
					+" when '山东省' then 15 "
					+" when '河南省' then 16 "
					+" when '湖北省' then 17 "
					+" when '湖南省' then 18 "
					+" when '广东省' then 19 "
					+" when '广西壮族自治区' then 20 "
					+" when '海南省' then 21 "
					+" when '重庆市' then 22 "
					+" when '四川省' then 23 "
					+" when '贵州省' then 24 "
					+" when '云南省' then 25 "
					+" when '西藏自治区' then 26 "
					+" when '陕西省' then 27 "
					+" when '甘肃省' then 28 "
					+" when '青海省' then 29 "
					+" when '宁夏回族自治区' then 30 "
					+" when '新疆维吾尔自治区' then 31 "
					+" when '香港特别行政区' then 32 "
					+" when '澳门特别行政区' then 33 "
					+" when '台湾省' then 34 "
					+" else '' end)";
			break;
		case 2:
			sql = "SELECT DISTINCT CITY_NAME FROM REGIONAL WHERE PROVINCE_NAME = ?";
			args = new String[] { String.valueOf(key) };
			break;
		case 3:
			sql = "SELECT DISTINCT REGIONAL_NAME FROM REGIONAL WHERE CITY_NAME = ?";
			args = new String[] { String.valueOf(key) };
			break;
		}
		Cursor cursor=null;
		try {
			cursor = mDbManager.rawQuery(sql, args);

            while (cursor.moveToNext()) {
                list.add(cursor.getString(0)==null ? "":cursor.getString(0));
            }
		} catch (Exception e) {
			Log.e("数据处理异常", e);
		}finally{
			if(cursor!=null){
				cursor.close();
			}
		}
		
		return list;
	}

	public boolean checkAssociation(){
		// True when CUST_TYPE_REL_TEMP has an active row for the login department, and also when
		// the query fails; false only for a count of 0. The Settings.checkAssociation value read
		// by the KPI methods is a separate static value.
		boolean result = true;
		String cust_dept_code = mSharedSettings.getString("DEPE_CODE", "");
		String sql="SELECT count(*) FROM CUST_TYPE_REL_TEMP WHERE CUST_DEPT_CODE = ? and ACTIVE = '1'";
		Cursor cursor=null;
		try {
			cursor = mDbManager.rawQuery(sql, new String[] { String.valueOf(cust_dept_code) });
			cursor.moveToFirst();
			int temp=Integer.parseInt(cursor.getString(0));
			if(0==temp) result=false;
		} catch (Exception e) {
			Log.e("数据处理异常", e);
		}finally{
			if(cursor!=null){
				cursor.close();
			}
		}
		return result;
	}

	public String getCustStateInfo(String cust_state_kpi_id){
		// Returns OPTION_VALUE for a KPI id; with several rows the last one wins. A null value
		// throws inside the loop, which leaves the earlier result in place.
		String result="";
		String sql="select OPTION_VALUE from KPI where KPI_ID= ?";
		Cursor cursor=null;
		try {
			cursor = mDbManager.rawQuery(sql, new String[] { String.valueOf(cust_state_kpi_id) });

            while (cursor.moveToNext()) {
                result=cursor.getString(0).toString();
            }
		} catch (Exception e) {
			Log.e("数据处理异常", e);
		}finally{
			if(cursor!=null){
				cursor.close();
			}
		}
		
		return result;
	}

	/**
	 * 获取所有门店信息
	 */
	public ArrayList<CustomerEntity> getAllCustList(){
        // Like getCustList, but without the location filters and the distance check. Every active
        // customer is returned, including those without coordinates, whose missing longitude or
        // latitude becomes 0.0.
        StringBuffer sql = new StringBuffer();
        List<String> list = new ArrayList<String>();

        sql.append("select c.cust_id, c.cust_name, c.LONGITUDE, c.LATITUDE, c.CUST_CODE,c.CUST_TYPE_ID,d.PATHWAY_NATURE, " +
                "(select r.SHORT_ALIAS from ROUTE_TYPE r  where d.PATHWAY_ATTRIBUTE =r.route_type_id) ,c.street,d.SERIES from customer c " +
                "LEFT JOIN CUSTOMER_INFO_EXTENSIO d on c.CUST_ID = d.CUST_ID where c.active = '1' ");

        String[] strings = new String[list.size()];
        for(int i=0; i < list.size() ;i++){
            strings[i] = list.get(i);
        }
        ArrayList<CustomerEntity> result = new ArrayList<CustomerEntity>();
        Cursor resultSet=null;
        try {
            resultSet = mDbManager.rawQuery(sql.toString(), strings);
            while (resultSet.moveToNext()) {
                String lng = resultSet.getString(2)==null?"":resultSet.getString(2).toString();
                String lat = resultSet.getString(3)==null?"":resultSet.getString(3).toString();

                CustomerEntity custEntity = new CustomerEntity();

                custEntity.setCustID(resultSet.getString(0)==null?"":resultSet.getString(0).toString());
                custEntity.setCustName(resultSet.getString(1)==null?"":resultSet.getString(1).toString());

                if(lng.equals("")){
                    custEntity.setLongitude(0.0);
                }else{
                    custEntity.setLongitude(Double.parseDouble(lng));
                }
                if(lat.equals("")){
                    custEntity.setLatitude(0.0);
                }else{
                    custEntity.setLatitude(Double.parseDouble(lat));
                }

                custEntity.setCustCode(resultSet.getString(4)==null?"":resultSet.getString(4).toString());
                custEntity.setCustTypeID(resultSet.getString(5)==null?"":resultSet.getString(5).toString());
                custEntity.setPATHWAY_NATURE(resultSet.getString(6)==null?"":resultSet.getString(6).toString());
                custEntity.setStoreAlias(resultSet.getString(7)==null?"":resultSet.getString(7).toString());
                custEntity.setStreet(resultSet.getString(8)==null?"":resultSet.getString(8).toString());
                // SERIES is read by column name; only a non-empty value is copied into the entity.
                String cust_series = resultSet.getString(resultSet.getColumnIndex("SERIES"));

                if(!TextUtils.isEmpty(cust_series)){
                    custEntity.setSeries(cust_series);
                }

                result.add(custEntity);
            }
        } catch (Exception ex) {
            Log.e("数据处理异常", ex);
        }finally{
            if(resultSet!=null){
                resultSet.close();
            }
        }
        return result;
	}

}
