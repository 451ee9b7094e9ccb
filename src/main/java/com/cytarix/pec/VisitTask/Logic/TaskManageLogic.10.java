package com.cytarix.pec.VisitTask.Logic;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.text.TextUtils;
import android.text.format.Time;
import com.zenbedor.myandroidtools.log.Log;
import com.cytarix.framework.db.DBManager;
import com.cytarix.pec.entity.CustomerEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * 任务管理
 */
public class TaskManageLogic {
	protected SharedPreferences mSharedSettings;
	private final DBManager mDbManager;

	public int checkIsPaymentChecked(String cust_code, String get_Visit_Task_ID)
	{
		//已完成
		int PAYMENT_CHECKED_OVER = 2;
		//未完成
		int PAYMENT_CHECKED_SHORT = 1;
		//未进行中
		int PAYMENT_CHECKED_NONE = 0;

		// Defaults to 2 (complete), so a customer whose checkIsHavePayment count is 0 or less is
		// reported complete without querying results.
		int result = PAYMENT_CHECKED_OVER;
		
		int isHavePayment=checkIsHavePayment(cust_code);
		
		if(isHavePayment>0)
		{
			String sql="SELECT count(*) FROM COLL_RESULT_CURR WHERE VISIT_TASK_ID = ? AND KPI_ID IN (select k.KPI_ID FROM KPI k,KPI_TYPE k_t WHERE k.KPI_TYPE_ID=k_t.KPI_TYPE_ID and k_t.KPI_TYPE_NAME= '陈列二维')";
			Cursor cursor=null;
			try {
				// A failed query or a non-numeric count is logged and leaves result at
				// PAYMENT_CHECKED_OVER, the same value as when the customer has no payment items.
				cursor = mDbManager.rawQuery(sql, new String[] { String.valueOf(get_Visit_Task_ID) });
				cursor.moveToFirst();
				int count=Integer.parseInt(cursor.getString(0));
				// Compares recorded results against the expected count: 0 gives 0, e.g. 2 of 3
				// gives 1, and 3 or more of 3 gives 2.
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
        // Builds yyyyMMdd in a fixed GMT+8 zone; Time.month is zero-based, hence the +1, and
        // single digits are zero-padded, e.g. 2024, month 3, day 7 gives "20240307".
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
		String result = "";
		String sql="select option_value from KPI where KPI_name = ?";
		Cursor cursor=null;
		try {
			cursor = mDbManager.rawQuery(sql, new String[] { String.valueOf(kpi_name) });
			cursor.moveToFirst();
			// option_value is split on a literal '|', so "a|b" yields "b"; with no '|' the result
			// stays empty, and an empty table or null value is caught and also returns "".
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
		ArrayList<String> list = new ArrayList<String>();
		
		String sql = "";
		String[] args = null;
		// Any tag other than 1, 2 or 3 leaves sql empty; the failing query is logged and an empty
		// list is returned.
		switch(tag){
		case 1:
			// Provinces are listed in the fixed order given by the CASE ranks 1 to 34; a name not
			// in the list maps to '' and sorts by SQLite type rules rather than by rank.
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
                // Null names become "" so callers always receive non-null strings.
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
		boolean result = true;
		// A missing DEPE_CODE setting queries with "", which normally counts 0 rows and returns
		// false.
		String cust_dept_code = mSharedSettings.getString("DEPE_CODE", "");
		String sql="SELECT count(*) FROM CUST_TYPE_REL_TEMP WHERE CUST_DEPT_CODE = ? and ACTIVE = '1'";
		Cursor cursor=null;
		try {
			cursor = mDbManager.rawQuery(sql, new String[] { String.valueOf(cust_dept_code) });
			cursor.moveToFirst();
			int temp=Integer.parseInt(cursor.getString(0));
			// Only a successful count of 0 gives false; a query error is logged and leaves result
			// true.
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
		String result="";
		String sql="select OPTION_VALUE from KPI where KPI_ID= ?";
		Cursor cursor=null;
		try {
			cursor = mDbManager.rawQuery(sql, new String[] { String.valueOf(cust_state_kpi_id) });

            // If several KPI rows match, the last row's OPTION_VALUE wins; no match returns "".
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
        StringBuffer sql = new StringBuffer();
        List<String> list = new ArrayList<String>();

        // Column positions 0 to 8 are read by index below, so any change to this select list must
        // keep that order; SERIES is read by name.
        sql.append("select c.cust_id, c.cust_name, c.LONGITUDE, c.LATITUDE, c.CUST_CODE,c.CUST_TYPE_ID,d.PATHWAY_NATURE, " +
                "(select r.SHORT_ALIAS from ROUTE_TYPE r  where d.PATHWAY_ATTRIBUTE =r.route_type_id) ,c.street,d.SERIES from customer c " +
                "LEFT JOIN CUSTOMER_INFO_EXTENSIO d on c.CUST_ID = d.CUST_ID where c.active = '1' ");

        // list is never filled, so the query always runs with an empty argument array matching its
        // lack of placeholders.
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

                // Null or empty coordinates become 0.0; a non-numeric value throws, is logged, and
                // ends the loop, returning only the customers read so far.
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
                String cust_series = resultSet.getString(resultSet.getColumnIndex("SERIES"));

                // Series is set only when non-empty, so the entity keeps its own default
                // otherwise.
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
