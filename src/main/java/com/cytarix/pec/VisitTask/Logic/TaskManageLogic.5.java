package com.cytarix.pec.VisitTask.Logic;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.zenbedor.myandroidtools.log.Log;
import com.cytarix.framework.db.DBManager;
import com.cytarix.framework.sync.config.ConfigSync;
import com.cytarix.pec.common.Page;
import com.cytarix.pec.entity.TaskListEntity;
import com.cytarix.pec.spread.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class TaskManageLogic {
    
    private final DBManager mDbManager;
    private final Context mContext;
    
    /**
     * 【方法介绍】根据筛选条件与当前页数相符相应的TaskList
     */
    public ArrayList<TaskListEntity> GetTaskList(Map<String, String> args, Page page) {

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
            sqlAll.append(" case (select count(1) from assets where cust_id = a.cust_id and status!=4 and active = '1') when '0' then 'false'  else 'true' end as have,(select CUST_CODE From CUSTOMER where CUST_ID=a.CUST_ID) CUST_CODE ");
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
            // For pages after the first, this excludes every task that appeared on earlier pages,
            // then takes the first pageSize of what is left. With pageSize 10 and pageNo 3, the
            // inner query lists the first 20 IDs under the same filter and order, and the outer
            // limit takes the next 10.
            if (page.getPageNo() != 1) {
                sql1.append(" and c.visit_task_id not in (  ");

                // These conditions and the sort below have to pick the same rows, in the same
                // order, as the sql1 conditions after this block. Otherwise the excluded set does
                // not match the earlier pages, and rows repeat or get skipped.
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
                    // Once dashes are removed, 14 digits means a full timestamp, and only its day
                    // is compared. SQLite's substr with start 0 and length 9 returns the first 8
                    // characters, so "YYYY-MM-DD-hh-mm-ss" becomes "YYYYMMDD" and is matched
                    // against the stored day prefix. Any other length besides 8 adds no condition.
                    if (visitSearchTimePS.replace("-", "").length() == 14) {
                        sql2.append(" and substr(PLAN_S_DT,0,9) = ? ");
                        sql2Args.add(visitSearchTimePS.replace("-", "").substring(0, 8));
                    } else if (visitSearchTimePS.replace("-", "").length() == 8) {
                        sql2.append(" and PLAN_S_DT > ? ");
                        sql2Args.add(visitSearchTimePS.replace("-", "") + "000000");
                    }
                }
                if (visitSearchTimePE != null && !"".equals(visitSearchTimePE)) {
                    // Adding 235959 makes the end day's own times fall before the bound. The
                    // comparison is still strict, so a value of exactly ...235959 is left out.
                    sql2.append(" and PLAN_E_DT < ? ");
                    sql2Args.add(visitSearchTimePE.replace("-", "") + "235959");
                }
                if (visitSearchTimeVS != null && !"".equals(visitSearchTimeVS)) {
                    sql2.append(" and VISIT_S_DT> ? ");
                    sql2Args.add(visitSearchTimeVS.replace("-", "") + "000000");
                }
                if (visitSearchTimeVE != null && !"".equals(visitSearchTimeVE)) {
                    sql2.append(" and VISIT_E_DT< ? ");
                    sql2Args.add(visitSearchTimeVE.replace("-", "") + "235959");
                }

                // A plain "limit n" takes rows 0 to n-1. The product grows with the page number,
                // so deep pages turn the exclusion list into a long literal.
                sql2.append(" order by STATUS,PLAN_S_DT desc ,VISIT_TASK_ORDER asc limit "
                        + (page.getPageSize() * (page.getPageNo() - 1)));
                // The earlier-page IDs are placed into the SQL as quoted text rather than as
                // arguments, so sql1Args holds only the filter values added after this.
                sql1.append(getID(sql2.toString(), sql2Args.toArray(new String[0])));
                sql1.append(" )");
            }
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

            // Same day-or-timestamp rule as the sql2 block above.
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

            // This fixes which tasks make up the current page. The order must match the sql2 order
            // or paging drifts.
            sql1.append(" ORDER BY STATUS ,c.PLAN_S_DT desc,c.VISIT_TASK_ORDER asc limit 0," + page.getPageSize());

            // This is resolved to literal IDs as well. The outer query therefore needs no
            // selection arguments, which is why it passes null.
            sqlAll.append(getID(sql1.toString(), sql1Args.toArray(new String[0])) + ") ");

            // SQL gives no order for rows picked by "in (...)", so the page is sorted again here
            // with the same keys.
            sqlAll.append(" ORDER BY STATUS ,a.PLAN_S_DT desc,a.VISIT_TASK_ORDER asc");
            // The column positions read below follow the SELECT list above. Adding or moving a
            // selected column shifts every index after it.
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
                // This condition is true for every non-null value, so the result comes down to
                // Boolean.parseBoolean. The CASE in the query yields only 'false' or 'true'.
                tempListEntity.setHaveAssets((cursor.getString(16) != null && ((!cursor.getString(16).equals("false") || (!cursor.getString(16).equals("true")))) ? Boolean.parseBoolean(cursor.getString(16)) : false));
                tempListEntity.setCustCode((cursor.getString(17) == null ? "" : cursor.getString(17)));
                tempListEntity.setLongitude((cursor.getString(18) == null ? "" : cursor.getString(18)));
                tempListEntity.setLatitude((cursor.getString(19) == null ? "" : cursor.getString(19)));
                // A null or empty GPS_DEVIATION falls back to 5000.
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
        return getID(sql, null);
    }

    /**
     * Returns "'' " followed by ",'id'" for each row, for example "'' ,'A1','B2'". The leading
     * empty literal keeps "in (...)" valid when the query returns no rows.
     */
    private String getID(String sql, String[] selectionArgs) {
        StringBuffer idArray = new StringBuffer();
        Cursor cursor = null;
        try {

            cursor = mDbManager.rawQuery(sql, selectionArgs);
            idArray.append("'' ");
            while (cursor.moveToNext()) {
                String id = cursor.getString(0);
                // Single quotes are doubled because the IDs are placed straight into SQL text.
                idArray.append(",'" + (id == null ? null : id.replace("'", "''")) + "'");
            }

        } catch (Exception ex) {
            Log.e("数据处理异常", ex);
            // On failure the list holds only the empty literal. The caller then builds a query
            // that still parses, instead of receiving an exception.
            return "''";
        } finally {
            if (cursor != null)
                cursor.close();
        }
        return idArray.toString();
    }
    
    /**
     * Lists every active task whose PLAN_S_DT lies between startDate and endDate, both ends
     * included, as text comparison. page is not used.
     */
    public ArrayList<TaskListEntity> GetAllTaskList(String startDate, String endDate, Page page) {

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
            sqlAll.append(" case (select count(1) from assets where cust_id = a.cust_id and status!=4 and active = '1') when '0' then 'false'  else 'true' end as have,(select CUST_CODE From CUSTOMER where CUST_ID=a.CUST_ID) CUST_CODE ");
            sqlAll.append(",(select LONGITUDE From CUSTOMER where CUST_ID=a.CUST_ID) LONGITUDE, ");
            sqlAll.append(" (select LATITUDE From CUSTOMER where CUST_ID=a.CUST_ID) LATITUDE ,GPS_DEVIATION ,visit_task_code ");
            // AUDIT_STATUS takes index 22 here. Because of it, TASK_SYS_VALUE, BRANCH_NO and
            // GUIDE_MARK_VALUES sit one position later than in GetTaskList.
            sqlAll.append(" ,(SELECT AUDIT_STATUS FROM AUDIT_TABLE WHERE VISIT_TASK_ID =a.VISIT_TASK_ID) AUDIT_STATUS,");
            sqlAll.append("(SELECT s.SYS_VALUE FROM SYS_PARM s WHERE a.NEW_VISIT_TASK_ID = s.SYS_KEY2 AND s.SYS_KEY1 = '174') TASK_SYS_VALUE,a.BRANCH_NO,");
            sqlAll.append("( SELECT s.SYS_VALUE FROM SYS_PARM s WHERE a.GUIDE_MARK = s.SYS_KEY2 AND s.SYS_KEY1 = '172') GUIDE_MARK_VALUES ");
            sqlAll.append(" ,a.END_REASON, a.END_DESCRIPTION ");
            sqlAll.append(" FROM VISIT_TASK a ");
            sqlAll.append("WHERE a.active = '1' and a.PLAN_S_DT >= ? and a.PLAN_S_DT <= ?");
           
            sqlAll.append(" ORDER BY STATUS ,a.VISIT_S_DT,a.PLAN_S_DT desc,a.VISIT_TASK_ORDER ");

            // The reads are done inside a transaction on the same connection. That includes the
            // per-row item lookups, so they all see one consistent state.
            conn.beginTransaction();
            cursor = conn.rawQuery(sqlAll.toString(), new String[] { startDate, endDate });
            while (cursor.moveToNext()) {
                TaskListEntity tempListEntity = new TaskListEntity();
                tempListEntity.set_Visit_Task_Order(cursor.getString(1) == null ? "" : cursor.getString(1));
                // The only value read by column name. A rename in the SELECT list breaks just this
                // line, not the positional reads.
                tempListEntity.setCust_type_id(cursor.getString(cursor.getColumnIndex("Cust_Type_ID")));
                String cust_name = cursor.getString(4);
                // A task whose customer name is empty or null, such as one with no matching
                // CUSTOMER row, is left out of the result entirely.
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
                    // One extra query runs per task. group_concat joins the distinct item names
                    // with ';'. When the task has no items it yields NULL, and the item list is
                    // set to null.
                    String sqlNeedCheck = "select group_concat( item_name,';') item_name_list from item where item_id in (select distinct item_id from CHS_DAY_TASK where visit_task_id= ?)";
                    Cursor csr = conn.rawQuery(sqlNeedCheck, new String[] { visit_task_id });
                    // The aggregate returns a single row, so the loop keeps that one value.
                    while (csr.moveToNext()) {
                        item_name_list = (csr.getString(csr.getColumnIndex("item_name_list")));
                    }
                    csr.close();
                    tempListEntity.setItem_list(item_name_list);
                    taskListEntity.add(tempListEntity);
                }
            }
            // Skipped when an exception occurs, so the transaction ends without being marked
            // successful. Nothing is written here, so this only changes whether it commits or
            // rolls back.
            conn.setTransactionSuccessful();
        } catch (Exception e) {
            Log.e("数据处理异常", e);
        } finally {
            // endTransaction runs before the cursor is closed. A failure inside it would prevent
            // the close.
            conn.endTransaction();
            if (cursor != null)
                cursor.close();
        }
        return taskListEntity;

    }
}
