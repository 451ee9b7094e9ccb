package com.cytarix.pec.VisitTask.Logic;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import com.zenbedor.myandroidtools.log.Log;
import com.cytarix.framework.db.DBManager;
import com.cytarix.framework.sync.config.ConfigSync;
import com.cytarix.pec.common.GetDate;
import com.cytarix.pec.entity.TargetEntity;
import com.cytarix.pec.entity.TargetGroupEntity;
import com.cytarix.pec.entity.TaskDetailEntity;
import com.cytarix.pec.spread.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Reads and writes the local visit-task tables through the shared DBManager; query methods log
 * failures and return what was collected so far, and write methods run inside one transaction and
 * report success as a boolean.
 */
public class TaskManageLogic {

    private final Context mContext;
    private final DBManager mDbManager;
    protected SharedPreferences mSharedSettings;

    public ArrayList<Map<String, Object>> getSalePointCode(String keyWord) {
        ArrayList<Map<String, Object>> mList = new ArrayList<Map<String, Object>>();
        Cursor rs = null;
        String strSQl = "SELECT distinct CUST_CODE FROM CUSTOMER WHERE CUST_CODE LIKE ? and active = '1' order by CUST_CODE";
        try {
            // The keyword is wrapped in % for a substring match; an empty keyword matches every
            // active customer, and a null keyword becomes the text "null".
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

        String strSQl = mContext.getResources().getString(
                R.string.getTargetListItem).toString();
        // A missing login gives an empty string, which then binds to both user placeholders in the
        // query.
        String strUserLogonID = mSharedSettings.getString("USER_LOGINID", "");
        // The order must match the placeholders in the getTargetListItem resource query, which
        // uses the task ID and login ID twice each.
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
                // getInt returns 0 for a null column, so null and zero cannot be told apart in
                // coll1 and coll2.
                v.setColl1(rs.getInt(3));
                v.setColl2(rs.getInt(4));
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
        String strSQl = "select count(RESULT_ID) from COLL_RESULT_CURR where VISIT_TASK_ID=? and CUST_ID=? and TARGET_ID=?";
        String TAG = "查询target是否监督";
        Cursor cs = null;
        boolean targetFlag = false;
        int resultCount = 0;
        try {
            String[] strArray = { strVisitTaskID, strCustID, strTargetID };
            cs = mDbManager.rawQuery(strSQl, strArray);
            // A count query returns a single row; the loop only reads it, and a missing row leaves
            // the count at 0, which means "not supervised".
            while (cs.moveToNext()) {
                resultCount = cs.getInt(0);
            }

            if (resultCount > 0) {
                targetFlag = true;
            }
        } catch (Exception e) {
            // A query failure is logged and reported as not supervised.
            Log.e(TAG, e);
        } finally {
            if (cs != null) {
                cs.close();
            }
        }
        return targetFlag;
    }

    public TaskDetailEntity GetTaskDetail(String pVisit_Task_ID) {
        String strSQl = mContext.getResources().getString(
                R.string.GetTaskDetail).toString();
        String str[] = { pVisit_Task_ID };
        Cursor rs = null;

        TaskDetailEntity vtd = new TaskDetailEntity();
        try {
            rs = mDbManager.rawQuery(strSQl, str);
            // The loop keeps overwriting the same entity, so if the query returns several rows the
            // last row wins; with no rows the caller gets an empty entity rather than null.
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
                vtd.set_Visit_Task_ID(pVisit_Task_ID);

                vtd.set_Cust_Direct_Sale(rs.getString(14) == null ? "" : rs
                        .getString(14).toString());
                // Unlike the other columns, column 16 is not null-checked: a null or non-numeric
                // value throws here, the catch returns null, and the caller gets no partial
                // entity.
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

            // Returning null here, while the other getters return an empty list, lets callers tell
            // a failed read apart from a task with no row.
            return null;
        } finally {
            if (rs != null) {
                rs.close();
            }
        }
        return vtd;
    }

    public TaskDetailEntity GetTaskDetailQuary(String Cust_ID) {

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
            // Like GetTaskDetail, returns null on failure and an empty entity when the customer is
            // not found.
            return null;
        } finally {
            if (rs != null) {
                rs.close();
            }
        }
        return vtd;
    }

    public TaskDetailEntity GetTaskDetailQuary1(String Cust_Code) {

        // Unlike GetTaskDetailQuary, this looks the customer up by code and only among active
        // rows; the department name is matched on both employee and company code.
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
                // Column 3 is DIRECT_SALE but is stored as the visit description, matching the
                // field order used by GetTaskDetailQuary.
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
        boolean state = false;
        // All four updates share this transaction; if any throws, endTransaction without
        // setTransactionSuccessful rolls back every table and the method returns false.
        SQLiteDatabase db = mDbManager.getConn(ConfigSync.DbConnType.db_conn_type_file);
        db.beginTransaction();
        try {
            ContentValues initialValues = new ContentValues();
            initialValues.put("status", pStatus);
            initialValues.put("visit_s_dt", pVisitSDT);
            initialValues.put("visit_e_dt", pVisitEDT);
            initialValues.put("update_dt", GetDate.GenerateDate());
            // Here SYNC_FLAG is always 1 whatever pStatus is, unlike completedVisit1 where it
            // depends on status "2".
            initialValues.put("SYNC_FLAG", 1);
            initialValues.put("GPS_DEVIATION", -1);

            initialValues.put("END_REASON", reason);
            initialValues.put("END_DESCRIPTION", description);
            initialValues.put("VISIT_ROUTE_NAME", "0");

            // An unknown visit task ID updates zero rows without throwing, so the method still
            // returns true.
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

            // Must come after the last update: endTransaction commits only if this was reached,
            // and state is set to true only on that same path.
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

        boolean state = false;
        SQLiteDatabase db = mDbManager.getConn(ConfigSync.DbConnType.db_conn_type_file);
        db.beginTransaction();
        try {
            ContentValues initialValues = new ContentValues();
            initialValues.put("status", pStatus);
            initialValues.put("visit_s_dt", pVisitSDT);
            initialValues.put("visit_e_dt", pVisitEDT);
            initialValues.put("update_dt", GetDate.GenerateDate());
            // Only status "2" marks the task and its child rows for sync (SYNC_FLAG 1); any other
            // status writes 0, which clears a flag set by an earlier call.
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
            // Uses the same status test as the task row so the child tables are flagged together
            // with the task and never sync without it.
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

        boolean state = false;
        SQLiteDatabase db = mDbManager.getConn(ConfigSync.DbConnType.db_conn_type_file);
        db.beginTransaction();
        try {
            ContentValues initialValues = new ContentValues();
            initialValues.put("status", pStatus);
            initialValues.put("visit_s_dt", pVisitSDT);
            initialValues.put("visit_e_dt", pVisitEDT);
            initialValues.put("update_dt", GetDate.GenerateDate());
            // This variant writes SENDFLAG rather than SYNC_FLAG and leaves the child tables
            // untouched.
            initialValues.put("SENDFLAG", 0);
            // Argument order here is longitude then latitude, the reverse of completedVisit1, so
            // callers must not swap the two when moving between methods.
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

        // The key is read as "DEPE_CODE"; an absent key writes an empty department code, not null.
        String deptCode = mSharedSettings.getString("DEPE_CODE", "");
        String empCode = mSharedSettings.getString("EMP_CODE", "");
        // Resets the task to status "0" and stamps a new start time, so any earlier visit start
        // time is replaced.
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
            // A failed update is only logged, and the caller is not told.
            Log.e("更改任务状态异常", e);
        } finally {
            db.endTransaction();
        }

    }

}
