package com.cytarix.pec.VisitTask.Logic;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import com.zenbedor.myandroidtools.log.Log;
import com.cytarix.framework.db.DBManager;
import com.cytarix.pec.common.Settings;
import com.cytarix.pec.entity.CollResultCurrEntity;
import com.cytarix.pec.entity.KPIEntity;
import com.cytarix.pec.entity.ProductEntity;
import com.cytarix.pec.exception.WSException;
import com.cytarix.pec.spread.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Every query text comes from a string resource, and the bound arguments are positional, so each
 * String[] must keep the same order and count as the placeholders in its resource.
 */
public class TaskManageLogic{
	private final DBManager mDbManager;
	private final Context mContext;
	protected SharedPreferences mSharedSettings;
	//二维
	public List<List<KPIEntity>> getCustKPI2D(String targetID,String custID,String visitID,String custTypeID,String targetDesc) {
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
			// The bound is inclusive, so groups 0 through groupMax give groupMax + 1 lists. For
			// example, groupMax 2 gives three tabs: 0, 1 and 2.
			for(int i=0; i<=groupMax ; i++)
			{
				List<KPIEntity> list=new ArrayList<KPIEntity>();
				Cursor rs = mDbManager.rawQuery(mContext
						.getResources()
						.getString(R.string.queryStartedKPI)
						.toString(),
						new String[] {
								visitID,custID,targetID,new StringBuilder(String.valueOf(i)).toString(),
								visitID, custID,targetID,new StringBuilder(String.valueOf(i)).toString(),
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
					// This replaces the default taken from column 7, so column 17 takes precedence
					// whenever both are read.
					k.setM_defaultValue(rs.getString(17)==null?"":rs.getString(17));
					k.getCollResultCurr().setResultID(rs.getString(20)==null?"":rs.getString(20));
					k.getCollResultCurr().setInputValue(rs.getString(21)==null?"":rs.getString(21));
					// hasSave is '1' only when a current result value exists. Null was already
					// turned into "" above.
					if( k.getCollResultCurr().getInputValue().equals("") ){
						k.setHasSave('0');
					}else{
						k.setHasSave('1');
					}
					// Rows with an empty KPI name are dropped, so a tab's list can be shorter than
					// its row count, or empty.
					if (!"".equals(k.getM_kpiName())&&k.getM_kpiName()!=null)
						list.add(k);
				}
				// i always equals the list size here, so this appends and keeps tab i at index i.
				// If an exception occurs, the tabs built so far are returned.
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
		String deptCode="";
		// When association checking is off, the department code depends on Settings.series. Any
		// series other than "1", "2" or "5" leaves it as "", which is then bound as is.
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
		
		// The login ID is bound next to the target ID near the end of the argument list, in the
		// same order as the placeholders of queryCustKPI3D_2D.
		String empID = mSharedSettings.getString("USER_LOGINID", "");
		
		try {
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
				// Unlike the 2D loader, this query also returns group ID and description at
				// columns 22 and 23.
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
	
	
	
	
	/**
	 * This loads KPI definitions only, filtered by customer type, department and target. It sets
	 * no collected result, so hasSave is left unset.
	 */
	public List<KPIEntity> getKPI(String targetID,String custTypeID) {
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
		Cursor resultSet = null;
		ProductEntity entity  = null;
		// The barcode is bound twice, once for each placeholder in INFO_BY_BARCODE.
		String[] itemKey = new String[] {barcode,barcode};
		try {
			resultSet = mDbManager.rawQuery(mContext
					.getResources()
					.getString(R.string.INFO_BY_BARCODE)
					.toString(), itemKey);
			// Only the first matching row is used. The method returns null when nothing matches or
			// when the query fails.
			if (resultSet.moveToNext()) {
				entity  = new ProductEntity();
				entity.setProductName( resultSet.getString(0)==null?"":resultSet.getString(0));
				// The specification is read as a double and cast, so a fractional value is
				// truncated toward zero. For example, 12.9 becomes 12.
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
		// -1 is returned both when no row exists and on any error, so callers cannot tell these
		// cases apart.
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
		int result = -1;
		try {
			// This takes the highest stored order code. The first 8 characters are a prefix, and
			// the rest must parse as an integer.
			rs = mDbManager.rawQuery(sql, null);
			if (rs.moveToNext()) {
                String orderCode = rs.getString(0);
                // 0 means no order code exists yet. -1 means the query failed, the code could not
                // be parsed, or no row came back.
                if ( "".equals(orderCode) ||orderCode==null ){
                    return 0;
                }
                // For a code such as "ABCDEFGH00042", substring(8) gives "00042", so the result is
                // 43. A code shorter than 8 characters throws, and the method returns -1.
                result = Integer.parseInt(orderCode.substring(8))+1;
                // The sequence must fit in five digits. Reaching 100000 returns -1 instead of a
                // longer number.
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
                // This follows the same rule as the inbound code: skip the 8-character prefix, add
                // 1, return 0 when there are no codes and -1 above 99999 or on error.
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
                // This follows the same rule as the inbound code: skip the 8-character prefix, add
                // 1, return 0 when there are no codes and -1 above 99999 or on error.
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
			try{
			mDbManager.execSQL(sql);
			}catch(Exception ex){
				Log.e("数据处理异常", ex);
				return false;
				
			}
			// true means only that execSQL did not throw. It is also returned when no row matched.
			return true;
	}
	
	/**
	 * Every row is kept, including rows with an empty KPI ID. Each result gets a new, blank
	 * KPIEntity that carries only hasSave.
	 */
	public List<CollResultCurrEntity> get2DCustCollResult(String targetID,String custID,String visitID,String custTypeID,String targetDesc) {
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
			// As in getCustKPI2D, groups 0 through groupMax are loaded inclusively, one list per
			// group index.
			for(int i=0; i<=groupMax ; i++)
			{
				List<CollResultCurrEntity> list=new ArrayList<CollResultCurrEntity>();
				Cursor rs = mDbManager.rawQuery(mContext
						.getResources()
						.getString(R.string.query3DCustResult)
						.toString(),
						new String[] {custTypeID,deptCode,targetID,visitID,custID,new StringBuilder(String.valueOf(i)).toString() });
				while (rs.moveToNext()) {
					CollResultCurrEntity k = new CollResultCurrEntity();
					KPIEntity kpi = new KPIEntity();
					k.setKpi(kpi);
					k.setKpiId( rs.getString(0)==null?"":rs.getString(0) );
					k.setGroupID( rs.getString(1)==null?"":rs.getString(1) );
					k.setInputValue( rs.getString(2)==null?"":rs.getString(2) );
					// Only the 3D result also reads an import detail ID, from column 3.
					k.setImportDetailID(rs.getString(3)==null?"":rs.getString(3));
					if( k.getInputValue().equals("") ){
						k.getKpi().setHasSave('0');
					}else{
						k.getKpi().setHasSave('1');
					}
					list.add(k);
				}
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

}
