package com.cytarix.pec.VisitTask.Logic;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import com.zenbedor.myandroidtools.log.Log;
import com.cytarix.framework.db.DBManager;
import com.cytarix.framework.sync.config.ConfigSync;
import com.cytarix.pec.entity.CustomerEntity;
import com.cytarix.pec.entity.OrganizationEntity;
import com.cytarix.pec.spread.R;

import java.util.ArrayList;

public class TaskManageLogic {
	private final Context mContext;
	protected SharedPreferences mSharedSettings ;
	//DB
	private final DBManager mDbManager;

	/**
	 * 更新公共客户信息到CUSTOMER主表
	 * @param customerEntity 要更新的客户详细信息实体
	 * @return 更新成功或失败信息
	 */
	private boolean updateOtherToMain(CustomerEntity customerEntity) {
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
			// A single statement is wrapped in a transaction so endTransaction in finally rolls it
			// back when execSQL throws before setTransactionSuccessful.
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
		long resultFlag = 0;
		String cust_id = customerEntity.getCustID();
		ContentValues customerCv=setCustomerValues(customerEntity,false);	
		ContentValues extensioCv=setExtensioValues(customerEntity,false);
		SQLiteDatabase db= mDbManager.getConn(ConfigSync.DbConnType.db_conn_type_file);
		try {	
			// Both table updates share one transaction: if the second throws, the CUSTOMER update
			// is rolled back too and the method returns false.
			db.beginTransaction();
			resultFlag = db.update("CUSTOMER", customerCv,"CUST_ID = ?", new String[]{cust_id});
			// resultFlag is overwritten here, so the boolean returned reflects only the
			// CUSTOMER_INFO_EXTENSIO row count; an update that touches CUSTOMER but matches no
			// extension row returns false.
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
		long resultFlag = 0;
		String cust_id = customerEntity.getCustID ();
		// Rows are inserted into the temp tables when the customer is absent there and updated in
		// place otherwise, so the temp tables hold at most one row per CUST_ID through this path.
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
				// Only the CUSTOMER_INFO_EXTENSIO_TEMP row count survives into resultFlag, so a
				// missing extension temp row makes the method return false even after
				// CUSTOMER_TEMP was updated.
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
	/**
	 * Null SERIES values are skipped, so the list may be empty but never contains null; errors
	 * also yield an empty list.
	 */
	public ArrayList<String> getCustSeries(String custID) {
		ArrayList<String> series = new ArrayList<String>();
		// substr(c.IN_DEPT_CODE,1,12) keeps the first 12 characters of the charge department code,
		// so a child department such as a 16-character code maps to its 12-character parent in
		// DEPT_TABLE.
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
	/**
	 * Returns an empty string when the customer code has no extension row or every series is null.
	 */
	public String getCheckCustomerSeries(String cust_Code) {
		String series = "";
		String sql = "SELECT c.series FROM CUSTOMER_INFO_EXTENSIO c ,CUSTOMER a where c.CUST_ID = a.CUST_ID and  a.CUST_CODE=?";
        Cursor cur =null;
        try {
	         cur =  mDbManager.rawQuery(sql, new String[]{cust_Code});
	         // All rows are scanned and the last non-null SERIES is kept, so with duplicate
	         // CUST_CODE values the result depends on row order; no match gives an empty string.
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
		String series = "";
		// An unset EMP_CODE preference binds an empty string, which matches no employee and
		// returns "".
		String emp_code = mSharedSettings.getString("EMP_CODE", "");
		// The same 12-character prefix match as getCustSeries; with several matching departments
		// the last non-null series read wins.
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
		boolean result = false;
		// REPLACE deletes any row with a conflicting key before inserting, so re-sending a task
		// replaces it as a whole instead of failing on a duplicate.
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
			// ss must hold at least 28 values in column order; a shorter array throws inside the
			// try, is logged, and the method returns false with nothing written.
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
		ArrayList<OrganizationEntity> list = new ArrayList<OrganizationEntity>();
		// Only 16-character DEPT_TABLE codes whose first 12 characters match a role department are
		// selected, so the list holds departments one level below the role's 12-character
		// department codes.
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
		Cursor cursor = null;
		String sql = "";
		String result = "";
		String[] params = null;
		// type selects the 1D, 2D or 3D query; each needs more bound parameters, with currPage
		// bound as text only for type 3.
		if (type==1){
			sql =  mContext.getResources().getString(R.string.DataCollect_I_SearchCollectctionResult1D);
		 	params = new String[]{visitTaskId,targetId,kpiID,custTypeId,custDeptCode};
		} else if(type ==2) {
			sql =  mContext.getResources().getString(R.string.DataCollect_I_SearchCollectctionResult2D);
			params = new String[]{visitTaskId,targetId,kpiID,custTypeId,custDeptCode,groupID};
		} else if(type ==3) {
			sql =  mContext.getResources().getString(R.string.DataCollect_I_SearchCollectctionResult3D);
			params = new String[]{visitTaskId,targetId,kpiID,custTypeId,custDeptCode,groupID,currPage+""};
		}
		try {
			cursor = mDbManager.rawQuery(sql, params);
			// Only the first row is read; further rows are ignored.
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
		Cursor cursor = null;
		String sql = "";
		String result = "";
		sql = "SELECT INPUT_VALUE FROM COLL_RESULT_CURR WHERE RESULT_ID= ?";

		try {
			cursor = mDbManager.rawQuery(sql, new String[]{result_id});
			 // moveToFirst is not checked: when no row matches, getString throws, the exception is
			 // logged and the empty default is returned.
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
		Cursor cursor = null;
		String sql = "";
		String result = "";
		sql = "SELECT cust_id FROM CUSTOMER WHERE CUST_CODE = ?";
		try {
			cursor = mDbManager.rawQuery(sql, new String[]{cust_code});
			 // No matching CUST_CODE makes getString fail on the empty cursor; the caller then
			 // gets "" rather than null.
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
	/**
	 * Always returns a non-null entity; when the customer is missing or inactive (active <> '1')
	 * its fields stay at their defaults.
	 */
	public CustomerEntity getCustDetail(String cust_id){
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
				// Empty or null coordinates leave longitude and latitude unset instead of failing
				// in Double.parseDouble; a non-numeric value still throws and aborts filling the
				// remaining fields.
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
				// These six fields are read by column name and, unlike the earlier ones, keep null
				// when the column is null.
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
}
