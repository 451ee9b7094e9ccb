package com.cytarix.pec.VisitTask.Logic;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import com.zenbedor.myandroidtools.log.Log;
import com.cytarix.framework.db.DBManager;
import com.cytarix.framework.sync.config.ConfigSync;
import com.cytarix.pec.common.GetDate;
import com.cytarix.pec.common.GetGuid;
import com.cytarix.pec.entity.BehaveAreaEntity;
import com.cytarix.pec.entity.BehavePointEntity;
import com.cytarix.pec.entity.BehaveTypeEntity;
import com.cytarix.pec.entity.CustomerEntity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TaskManageLogic {

	private final Context mContext;
	private final DBManager mDbManager;
	
	public ArrayList<String> getRadioButtonList(String type) {
		ArrayList<String> list = new ArrayList<String>();
		// Ordering by SYS_KEY2 keeps the buttons in the order set in SYS_PARM.
		String sql = "SELECT SYS_VALUE from SYS_PARM WHERE SYS_KEY1 = ? ORDER BY SYS_KEY2";
		
		Cursor c = null;
		try {
			c = mDbManager.rawQuery(sql, new String[]{type});
			while (c.moveToNext()) {
				String value = c.getString(0);
				// A NULL SYS_VALUE becomes an empty string so the list never holds null.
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
		List<BehaveTypeEntity> list = new ArrayList<BehaveTypeEntity>();
		// Rows come back in table order, as no ORDER BY is given.
		String str = "select * from SYS_PARM where SYS_KEY1 = ? ";

		Cursor c = null;
		try {
			c = mDbManager.rawQuery(str, new String[]{sys_key});

			// placeholder entry shown first in the selection list
			BehaveTypeEntity behaveTypeEntity = new BehaveTypeEntity();
			behaveTypeEntity.setKey("-1");
			behaveTypeEntity.setValue("-请选择-");
			list.add(behaveTypeEntity);

			// Rows follow the "-1" placeholder, so real entries start at index 1 and a caller must
			// treat key "-1" as nothing chosen.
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
		List<BehavePointEntity> list = new ArrayList<BehavePointEntity>();
		String str = "select * from SYS_PARM where SYS_KEY1 = ? ";
		Cursor c = null;
		try {

			c = mDbManager.rawQuery(str, new String[]{sys_key});

			BehavePointEntity behavePointEntity = new BehavePointEntity();
			behavePointEntity.setKey("-1");
			behavePointEntity.setValue("-请选择-");
			list.add(behavePointEntity);

			// Rows follow the "-1" placeholder, so real entries start at index 1.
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
		List<BehaveAreaEntity> list = new ArrayList<BehaveAreaEntity>();
		String str = "select * from SYS_PARM where SYS_KEY1 = ? ";

		Cursor c = null;
		try {
			c = mDbManager.rawQuery(str, new String[]{sys_key});

			BehaveAreaEntity behaveAreaEntity = new BehaveAreaEntity();
			behaveAreaEntity.setKey("-1");
			behaveAreaEntity.setValue("-请选择-");
			list.add(behaveAreaEntity);

			// Rows follow the "-1" placeholder, so real entries start at index 1.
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
		boolean flagBol = false;
		String str = "SELECT count(*) FROM CUSTOMER WHERE CUST_CODE = ?";

		Cursor c = null;
		try {
			c = mDbManager.rawQuery(str, new String[]{cust_code});
			c.moveToFirst();
			// count(*) always yields exactly one row, so moveToFirst succeeds; a parse or query
			// failure is logged and reads as "not found".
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

		// The cutoff is concatenated into the SQL unquoted, so it must come back in a form that
		// compares against UPDATE_DT as a bare literal.
		String time = GetDate.SevenBeforeNow();
		String STR_SQL_1 = "delete from COLL_RESULT_CURR where UPDATE_DT < "
				+ time;
		String STR_SQL_2 = "delete from VISIT_TASK where UPDATE_DT < " + time;
		String STR_SQL_3 = "delete from VISIT_TASK_TYPE where UPDATE_DT < "
				+ time;

		SQLiteDatabase smaDb = mDbManager.getConn(ConfigSync.DbConnType.db_conn_type_file);

		try {
			// All three deletes run in one transaction, so either every table loses its old rows
			// or none does.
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
			// endTransaction runs after either return, committing only when
			// setTransactionSuccessful was reached and rolling back otherwise.
			smaDb.endTransaction();
		}
	}

	public List<Map<String, String>> getExistedCustAllArea(String login_id) {
		List<Map<String, String>> map = new ArrayList<Map<String, String>>();
		String str = "SELECT PROVINCE,CITY,CUST_REGIONAL FROM CUSTOMER_INFO_EXIST WHERE LOGIN_ID = ?";

		Cursor c = null;
		try {
			c = mDbManager.rawQuery(str, new String[]{login_id});
			if (c!=null){
				// Position -1 makes the first moveToNext land on row 0.
				c.moveToPosition(-1);
				Map<String, String> temp;
				while (c.moveToNext()) {
					temp = new HashMap<String, String>();
					temp.put("PROVINCE", c.getString(0));
					temp.put("CITY", c.getString(1));
					// CUST_REGIONAL is returned under the key "COUNTY", matching the county
					// argument of checkCustInfoIsExist.
					temp.put("COUNTY", c.getString(2));
					map.add(temp);
				}
				// The cursor is closed here and again in finally; the second close has no further
				// effect.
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
		boolean flagBol = false;

		ContentValues values = new ContentValues();
		values.put("LOGIN_ID", login_id);
		values.put("PROVINCE", province);
		values.put("CITY", city);
		values.put("CUST_REGIONAL", cust_regional);
		values.put("UPDATE_DT", getNowDate());
		// This local DBManager hides the field, so the insert goes through a new manager built
		// from mContext.
		DBManager mDbManager = new DBManager(mContext);
		SQLiteDatabase smaDb = mDbManager.getConn(ConfigSync.DbConnType.db_conn_type_file);
		try {
			smaDb.beginTransaction();
			smaDb.insert("CUSTOMER_INFO_EXIST", null, values);
			smaDb.setTransactionSuccessful();
			// insert reports failure by returning -1 rather than throwing, so true here only means
			// no exception was raised.
			flagBol = true;
		} catch (Exception e) {
			Log.e("数据处理异常", e);
		} finally {
			smaDb.endTransaction();
		}
		return flagBol;
	}

	public Map<String, String> getImageNameFromCust(String cust_id) {
		Map<String, String> map = new HashMap<String, String>();
		String str = "select STORE_PHOTO,DOOR_PHOTO from CUSTOMER_INFO_EXTENSIO_TEMP where CUST_ID= ?";

		Cursor c = null;
		try {
			c = mDbManager.rawQuery(str, new String[]{cust_id});
			if (c!=null){
				c.moveToPosition(-1);
				// When several rows share the CUST_ID, later rows overwrite earlier ones, so the
				// map holds the last row's photos; with no rows it is empty.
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
		boolean flagBol = false;
		ContentValues customerValues = setCustomerValues(customerEntity, true);
		ContentValues extensioValues = setExtensioValues(customerEntity, true);

		SQLiteDatabase smaDb = mDbManager.getConn(ConfigSync.DbConnType.db_conn_type_file);
		long result = 0;

		try {
			smaDb.beginTransaction();

			result = smaDb.insert("CUSTOMER", null, customerValues);
			result = smaDb.insert("CUSTOMER_INFO_EXTENSIO", null, extensioValues);

			smaDb.setTransactionSuccessful();
		} catch (Exception e) {
			Log.e("数据处理异常", e);
		} finally {
			smaDb.endTransaction();
		}

		// Only the second insert's id is tested: if the extension insert returns -1 the method
		// reports false, and the committed customer row is not checked on its own.
		if (result > 0) {
			flagBol = true;
		}

		return flagBol;
	}


	public boolean saveCustomerToDeputy(CustomerEntity customerEntity) {
		boolean flagBol = false;
		// Both value sets are built for an add, so CUST_ID and the create fields are included.
		ContentValues customerValues = setCustomerValues(customerEntity, true);
		ContentValues extensioValues = setExtensioValues(customerEntity, true);

		SQLiteDatabase smaDb = mDbManager.getConn(ConfigSync.DbConnType.db_conn_type_file);
		long result = 0;

		try {

			smaDb.beginTransaction();

			result = smaDb.insert("CUSTOMER_TEMP", null, customerValues);
			// As with the main tables, only the second insert's result decides the return value.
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

	/**
	 * With isAdd a fresh GUID is made for EXTENSIO on every call; a null entity gives null values.
	 */
	private ContentValues setExtensioValues(CustomerEntity customerEntity,
											boolean isAdd) {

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
			// New or changed rows get ACTIVE "1" and SYNC_FLAG "1".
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
				// The creation time is the entity's update time, so on an add CREATE_DT equals
				// UPDATE_DT.
				values.put("CREATE_DT", customerEntity.getUpdateDT());
			}

			// Every customer written here gets category "TG".
			values.put("CUST_CAT", "TG");
			values.put("CUST_CODE", customerEntity.getCustCode());
			values.put("CUST_NAME", customerEntity.getCustName());
			values.put("CUST_TYPE_ID", customerEntity.getCustTypeID());
			values.put("CUST_REGIONAL", customerEntity.getCustRegional());
			values.put("SALES_NETWORK", customerEntity.getSalesNetwork());
			values.put("STREET", customerEntity.getStreet());
			values.put("CITY", customerEntity.getCity());
			values.put("PROVINCE", customerEntity.getProvince());
			// Double.valueOf throws on an empty or non-numeric longitude or latitude; the
			// exception reaches the save method's caller, as it is raised before the try block
			// there.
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
		// update_dt is set to now so the row is not removed by OnlySaveSevenData's cutoff.
		String now = GetDate.GenerateDate();
		String STR_SQL = "update " + "VISIT_TASK"+
				" SET "+"latitude"+"= ? ," +"longitude"+ "= ? ,"+"update_dt"+"= ?" +
				" WHERE " + "VISIT_TASK_ID" + " = ?";

		try {
			SQLiteDatabase smaDb = mDbManager.getConn(ConfigSync.DbConnType.db_conn_type_file);
			// Bind order must match the placeholders: latitude, longitude, update time, then task
			// id.
			smaDb.execSQL(STR_SQL, new Object[]{lat, lon, now, visitID});
		} catch (Exception e) {
			Log.e("数据处理异常", e);
		}

	}

	public boolean checkCustomerTEMPIsExist(String cust_id) {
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
		// Saves to the main tables go through updateToMain.
		return updateToMain(customerEntity);
	}


}
