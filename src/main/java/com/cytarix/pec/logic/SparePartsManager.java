/*
 * Reads and updates the local SQLite tables behind spare-part handling: orders in
 * parts_action_single, their status history in parts_record_single, parts, stock, warehouses,
 * sys_parm value lists, visit-task receipt, employee status and GPS points. Most public methods
 * build SQL text or ContentValues and open a fresh DBManager from the stored Context. They copy
 * Cursor rows into entities, maps or lists, close both in a finally block, and log errors,
 * returning an empty result, zero or false. Each method that changes an order's status hands its
 * open DBManager to setAddSparePartsRecord, which adds the history rows getSparePartsListTrack
 * reads. User filters and audit columns come from the application's userInfoEntity, which must be
 * set first.
 */
package com.cytarix.pec.logic;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteException;

import com.zenbedor.myandroidtools.log.Log;
import com.cytarix.framework.db.DBManager;
import com.cytarix.pec.GlobalApplication;
import com.cytarix.pec.common.GetDate;
import com.cytarix.pec.common.GetGuid;
import com.cytarix.pec.common.SpinnerItem;
import com.cytarix.pec.entity.PartsBaseEntity;
import com.cytarix.pec.entity.SparePartsEntity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * Keeps no open database or cursor between calls. Each method that touches the database creates
 * and closes its own DBManager. The two private helpers are the exception: they write through the
 * DBManager their caller passes in and leave closing it to that caller.
 */
public class SparePartsManager {
    private final Context context;
    /**
     * Application object taken from the Context. Its userInfoEntity supplies the employee, company
     * and department codes used as query filters and written into inserted rows. The field is read
     * at each call, so the next call sees a replaced user entity.
     */
    protected GlobalApplication Global;
    private final boolean sqlDebug = false;
    /**
     * Used only as text inside the strftime modifier in getSparePartsList. Changing it to 14, for
     * example, widens the status-12 window to two weeks with no other edit needed.
     */
    private final int giveBack = 7;

    public SparePartsManager(Context initContext) {
        this.context = initContext;
        // The cast assumes the application class is GlobalApplication. Any other Application makes
        // the constructor throw ClassCastException before any method can run.
        this.Global=(GlobalApplication) context.getApplicationContext();
    }

    /**
     * 將字串中的單引號轉義，供拼接到SQL字串常量中使用。
     */
    private static String escapeSql(String value) {
        // Doubles every single quote so the value can sit inside a '...' SQL literal: O'Ring
        // becomes O''Ring, which SQLite reads back as O'Ring. Only quotes change, so % and _ still
        // act as LIKE wildcards. A null input returns null, which string concatenation then writes
        // as the letters null between the quotes.
        return value == null ? null : value.replace("'", "''");
    }

    /**
     * 增加维修件操作记录
     *
     * @param senderDBManager 数据库适配器
     * @param senderActionID  更换件ID
     * @param senderActionStatus  動作狀態
     */
    private boolean setAddSparePartsRecord(DBManager senderDBManager, String senderActionID,String senderActionStatus) {
        // Appends one history row for an order through the caller's DBManager, which it neither
        // opens nor closes. RECORD_ID is a new GUID per call, ACTION_ID links the row to the
        // order, and ACTION_STATUS is the status just set, so calling it once per change gives
        // getSparePartsListTrack one entry per change. Errors are logged and shown only in the
        // returned flag. The callers here do not read that flag, so their status update stays in
        // place if this insert fails.
        ContentValues cv = null;
        boolean retVal = false;
        try {
            cv = new ContentValues();
            cv.put("RECORD_ID", GetGuid.GenerateGUID());
            cv.put("ACTION_ID", senderActionID);
            cv.put("ACTION_STATUS", senderActionStatus);
            cv.put("RECORD_DATE", GetDate.GenerateDate());
            // getSparePartsListTrack reads only rows with ACTIVE '1', so this value is what makes
            // the new entry appear in an order's track.
            cv.put("ACTIVE", "1");
            // Company, department and employee codes are those of the user logged in when the call
            // happens, not of whoever owns the order.
            cv.put("COMPANY_CODE", Global.userInfoEntity.getCompanyCode());
            cv.put("DEPT_CODE", Global.userInfoEntity.getDeptCode());
            cv.put("EMP_CODE", Global.userInfoEntity.getUserCode());
            cv.put("UPDATE_DT", GetDate.GenerateDate());

            senderDBManager.insert("parts_record_single", null, cv);
            // Set only after insert returns without throwing; whatever insert returns is not read.
            retVal = true;
        } catch (SQLiteException ex) {
            Log.e("SQLiteException", ex);
        } catch (Exception ex) {
            Log.e("Exception", ex);
        }

        return retVal;
    }

    /**
     * 依據業務員的工號獲取所有自己借領的零件單，然後檢查是不是已經逾期，傳回逾期的零件單數量。
     *
     * @return (int):逾期的零件單數量
     */
    public int getSparePartsAlertCount() {
        // Stays 0 when the query fails or returns no row, so callers cannot tell an error from
        // having nothing overdue.
        int retVal = 0;
        // Counts the current user's orders whose status is neither 5 nor 12 and whose RETURN_DATE
        // is at or before now. strftime yields local time as 14-digit yyyyMMddHHmmss text and the
        // comparison is textual, so it orders correctly only when RETURN_DATE uses the same form.
        // The empty-string test matters because '' sorts before every timestamp and would
        // otherwise count as overdue. The '+0 day' modifier leaves the time unchanged.
        String sqlString = "select count(0) as count " +
                "from parts_action_single " +
                " where " +
                "action_emp_code = '"+Global.userInfoEntity.getUserCode()+"' " +
                "and action_status not in (5,12)  " +
                "and RETURN_DATE <= strftime('%Y%m%d%H%M%S','now','localtime','+0 day') " +
                " and return_date <> '' " +
                "and return_date is not null ";

        Cursor result = null;
        DBManager myDBManager = null;
        try {
            myDBManager = new DBManager(context);
            result = myDBManager.rawQuery(sqlString, null);
            // count(0) yields exactly one row, so the loop reads a single value; if there were
            // several rows it would keep the last.
            while (result.moveToNext()) {
                retVal = result.getInt(0);
            }
        } catch (SQLiteException ex) {
            Log.e("SQLiteException", ex);
        } catch (Exception ex) {
            Log.e("Exception", ex);
        } finally {
            if (result != null) {
                result.close();
            }
            if (myDBManager != null) {
                myDBManager.close();
            }
        }

        return retVal;
    }

    /**
     * 依據服務單的ID來獲取該服務單相關的所有需寄回的零件單資訊。
     *
     * @param senderServiceID 服務單ID(String)。
     * @return (List<SparePartsEntity>)[]:需寄回的零件單列表內容資料列表。
     */
    public List<SparePartsEntity> getSparePartsOffsetList(String senderServiceID) {
        // Starts from history rows rather than orders: each parts_record_single row is joined to
        // its order, the part, the visit task and the service. An order appears once per matching
        // history row. The value stored as UID is the history RECORD_ID, not the order's
        // ACTION_ID.
        String sqlString = "select mainTable.RECORD_ID as recordID, " +
                "tableD.SERVICE_NO as ServiceNumber,  " +
                "tableA.MATERIEL_USE as partsApplyType, " +
                "tableB.PARTS_NAME as PartsName,  " +
                "tableA.TASK_LINK as TaskLink, " +
                "tableA.parts_sn as PartsSN,  " +
                "tableB.parts_pn as PartsPN, " +
                "tableA.ACTION_TYPE as PartsType,  " +
                "tableA.task_id as visitTaskID, " +
                "tableA.action_status  as PartsStatus,  " +
                "tableA.DELIVERY_NO as PartsExpressID,  " +
                "tableA.RETURN_DATE as PartsGiveBackDate  " +
                "from parts_record_single as mainTable  " +
                "left join parts_action_single as tableA on  " +
                "mainTable.ACTION_ID = tableA.ACTION_ID  " +
                "left join parts as tableB on tableA.PARTS_ID = tableB.PARTS_ID  " +
                "left join visit_task as tableC  " +
                "on tableA.`TASK_ID` = tableC.`VISIT_TASK_ID` " +
                "left join service as tableD " +
                " on tableC.`SERVICE_ID` = tableD.`SERVICE_ID` ";

        // Keeps history rows whose own status is 5, for orders with MATERIEL_USE '2' on the given
        // service. The conditions name tableA and tableD columns, so rows whose left joins found
        // nothing are dropped and the joins act as inner joins here.
        sqlString += " where (mainTable.action_status in (5)) " +
                " and tableA.MATERIEL_USE = '2' " +
                "and tableD.SERVICE_ID = '" + escapeSql(senderServiceID) + "' ";
        List<SparePartsEntity> retVal = new ArrayList<SparePartsEntity>();
        Cursor result = null;
        DBManager myDBManager = null;
        try {
            myDBManager = new DBManager(context);
            result = myDBManager.rawQuery(sqlString, null);
            while (result.moveToNext()) {
                SparePartsEntity mySP = new SparePartsEntity();

                // Every column is fetched by its select alias. If an alias is renamed,
                // getColumnIndex returns -1, reading that index throws, and the catch returns only
                // the rows built so far. Null values become empty strings, so callers never see
                // null fields.
                mySP.setSparePartsExperssID(result.getString(result.getColumnIndex("PartsExpressID")) == null ? "" : result.getString(result.getColumnIndex("PartsExpressID")));
                mySP.setSparePartsApplyType(result.getString(result.getColumnIndex("partsApplyType")) == null ? "" : result.getString(result.getColumnIndex("partsApplyType")));
                mySP.setSparePartsGiveBack(result.getString(result.getColumnIndex("PartsGiveBackDate")) == null ? "" : result.getString(result.getColumnIndex("PartsGiveBackDate")));
                mySP.setSparePartsName(result.getString(result.getColumnIndex("PartsName")) == null ? "" : result.getString(result.getColumnIndex("PartsName")));
                mySP.setSparePartsPN(result.getString(result.getColumnIndex("PartsPN")) == null ? "" : result.getString(result.getColumnIndex("PartsPN")));
                mySP.setSparePartsServiceNumber(result.getString(result.getColumnIndex("ServiceNumber")) == null ? "" : result.getString(result.getColumnIndex("ServiceNumber")));
                mySP.setSparePartsSN(result.getString(result.getColumnIndex("PartsSN")) == null ? "" : result.getString(result.getColumnIndex("PartsSN")));
                mySP.setSparePartsState(result.getString(result.getColumnIndex("PartsStatus")) == null ? "" : result.getString(result.getColumnIndex("PartsStatus")));
                mySP.setSparePartsTaskLink(result.getString(result.getColumnIndex("TaskLink")) == null ? "" : result.getString(result.getColumnIndex("TaskLink")));
                mySP.setSparePartsType(result.getString(result.getColumnIndex("PartsType")) == null ? "" : result.getString(result.getColumnIndex("PartsType")));
                // setSparePartsUID receives the history RECORD_ID here. getSparePartsList,
                // getGivebackPartsList and getDeliverPartsList put the order's action_id into the
                // same field.
                mySP.setSparePartsUID(result.getString(result.getColumnIndex("recordID")) == null ? "" :result.getString(result.getColumnIndex("recordID")));

                retVal.add(mySP);
            }
        } catch (SQLiteException ex) {
            Log.e("SQLiteException", ex);
        } catch (Exception ex) {
            Log.e("Exception", ex);
        } finally {
            if (result != null) {
                result.close();
            }
            if (myDBManager != null) {
                myDBManager.close();
            }
        }

        return retVal;
    }

    /**
     * 更新零件单的SALE_RECORD_ID。
     *
     * @param senderDBManager  数据库适配器。
     * @param senderActionID   零件的ID。
     * @param senderRecordID   记录ID
     */
    private boolean setSparePartsOffset(DBManager senderDBManager, String senderActionID, String senderRecordID) {
        ContentValues cv = null;
        String condition = "";
        boolean retVal = false;
        try {
            cv = new ContentValues();
            // Stores the given record ID as SALE_RECORD_ID on the order row whose action_id
            // matches, through the caller's DBManager. The two callers pass the entity's
            // getSparePartsOffsetID value, and only when it is longer than one character.
            cv.put("SALE_RECORD_ID", senderRecordID);
            condition = " action_id='" + escapeSql(senderActionID) + "'";

            // The returned flag shows only that no exception occurred; whatever update returns is
            // not read.
            senderDBManager.update("parts_action_single", cv, condition, null);
            retVal = true;
        } catch (SQLiteException ex) {
            Log.e("SQLiteException", ex);
        } catch (Exception ex) {
            Log.e("Exception", ex);
        }

        return retVal;
    }

    /**
     * 零件簽收，將已發運(4)的零件單狀態更新為已簽收(11)
     * @param senderActionID(String)：SQLite主档零件單的主鍵ID。
     * @param senderIssue(String)	:原因代碼
     * @param senderIssueDesc(String):故障描述
     * @return true:狀態更新成功<br>
     * false:狀態更新失敗。
     */
    public boolean setSparePartsStatus2SignIn(String senderActionID,String senderIssue,String senderIssueDesc){

        DBManager myDBManager = null;
        boolean retVal = false;
        try{
            myDBManager = new DBManager(context);
            ContentValues cv = new ContentValues();
            // Status 11, the reason code in FILLER1 and the description in FILLER2 are set in one
            // update, so the reason is written only on rows the status change reaches.
            cv.put("ACTION_STATUS", "11");
            cv.put("FILLER1",senderIssue);
            cv.put("FILLER2",senderIssueDesc);
            // The ACTION_STATUS = '4' guard lets only an order currently at status 4 move to 11.
            // An order at any other status is not matched by this update.
            String condition=" ACTION_STATUS = '4' and action_id='" + escapeSql(senderActionID) + "'";
            myDBManager.update("parts_action_single", cv, condition, null);

            // The status-11 history row is written whether or not the guarded update changed a
            // row, and the method then returns true.
            setAddSparePartsRecord(myDBManager, senderActionID,"11");

            retVal = true;
        }catch(SQLiteException sqlEx){
            Log.i(sqlEx.getMessage());
            retVal = false;
        }catch(Exception ex){
            Log.i(ex.getMessage());
            retVal = false;
        }finally{
            if(myDBManager !=null){
                myDBManager.close();
            }
        }
        return retVal;
    }

    /**
     * 實裝/返件入庫/在用品/領用查詢，取得零件單主档資料
     *
     * @param serviceNumber(String):服務單號;
     * @param partsName(String):零件名稱;
     * @param partsState(String):零件狀態
     * @param givebackDate(String):歸還日期
     * @return (List<SparePartsEntity>)[]:零件單列表內容資料列表。
     */
    public List<SparePartsEntity> getSparePartsList(String serviceNumber,String partsName,String partsState,String givebackDate) {
        // Passes is4Service false, so status 5 is hidden and status 12 is kept only within the
        // giveBack window.
        return getSparePartsList(serviceNumber,partsName,partsState,givebackDate,false);
    }

    /**
     * 實裝/返件入庫/在用品/領用查詢，取得零件單主档資料
     * @param serviceNumber(String):服務單號;
     * @param partsName(String):零件名稱;
     * @param partsState(String):零件狀態
     * @param givebackDate(String):歸還日期
     * @param is4Service(boolean):為false時排除已使用及歸還日超過7天的已入庫零件單
     * @return (List<SparePartsEntity>)[]:零件單列表內容資料列表。
     */
    public List<SparePartsEntity> getSparePartsList(String serviceNumber,String partsName,String partsState,String givebackDate,boolean is4Service) {
        // Runs before the try, so a null givebackDate throws NullPointerException to the caller
        // instead of returning an empty list. Dashes are removed so that yyyy-MM-dd becomes the
        // eight-digit yyyyMMdd that prefixes the 14-digit RETURN_DATE. An empty string leaves the
        // date filter off.
        givebackDate = givebackDate.replace("-","");
        // tttt is the sort key: RETURN_DATE, or fourteen nines when it is null or empty, so
        // ascending order lists the earliest return dates first and orders with no return date
        // last. UseType is a correlated lookup of the sys_parm row with SYS_KEY1 '016' whose
        // SYS_KEY2 equals the order's MATERIEL_USE. It is null, later stored as '', when no such
        // row exists.
        String sqlString = "select " +
                "case ifnull(tableA.return_date, '') " +
                "when '' then '99999999999999' " +
                " when NULL then '99999999999999' "+
                " else tableA.return_date " +
                "end as tttt,  "+
                "tableA.MATERIEL_USE as sparePartsApplyType,  " +
                "tableA.action_id as UID,  " +
                "tableE.`CUST_NAME` as CustomerName, "+
                "tableB.PARTS_NAME as PartsName, " +
                " tableA.`OUT_WAREHOUSE` as OutWareHouse,"+
                "tableA.`IN_WAREHOUSE` as InWareHouse, " +
                "tableA.TASK_LINK as TaskLink, " +
                "tableA.parts_sn as PartsSN, " +
                "tableB.parts_pn as PartsPN, " +
                " tableA.ACTION_TYPE as PartsType," +
                " tableA.task_id as VisitTaskID, " +
                "tableD.SERVICE_ID as ServiceID, " +
                "tableD.SERVICE_NO as ServiceNumber," +
                " tableA.action_status   as PartsStatus, " +
                "tableA.DELIVERY_NO as PartsExpressID," +
                " tableA.RETURN_DATE as PartsGiveBackDate , " +
                "(SELECT  sys_value FROM sys_parm WHERE SYS_KEY2= tableA.MATERIEL_USE " +
                "AND SYS_KEY1='016') UseType " +
                " from parts_action_single as tableA " +
                " left join parts as tableB on tableA.PARTS_ID = tableB.PARTS_ID "+
                "left join visit_task as tableC " +
                " on tableA.`TASK_ID` = tableC.`VISIT_TASK_ID` " +
                "left join service as tableD " +
                " on tableC.`SERVICE_ID` = tableD.`SERVICE_ID` " +
                "left join customer tableE on tableD.`CUST_ID` = tableE.`CUST_ID` ";

        // Restricts the list to active orders of the logged-in employee. Service, customer and
        // part data come from left joins and may be missing from a row.
        sqlString += " where tableA.action_emp_code = '" + Global.userInfoEntity.getUserCode() + "' and tableA.ACTIVE = '1' ";

        // Unless is4Service is set, status 5 is hidden, and status 12 rows stay only while
        // RETURN_DATE is no more than giveBack (7) days ago. The bound is now minus 7 days in
        // yyyyMMddHHmmss form.
        if (!is4Service){
            // With is4Service true this block is skipped and orders of every status are returned.
            // The bound is compared as text, so RETURN_DATE values must share strftime's 14-digit
            // layout for the window to hold.
            sqlString += " and ((tableA.action_status not in (5,12)) OR  (tableA.action_status in (12) and  tableA.RETURN_DATE >= strftime('%Y%m%d%H%M%S','now','localtime','-"+
                    giveBack+" day'))) ";
        }

        // Exact match on the service number. Once this filter is set, orders with no linked
        // service cannot match, because their tableD columns are null.
        if(serviceNumber != null && serviceNumber.length()>0){
            sqlString +=" and tableD.SERVICE_NO = '"+ escapeSql(serviceNumber) + "' ";
        }

        if (partsName != null && partsName.length()>0){
            // Substring match on the part name. Only quotes are escaped, so a % or _ typed by the
            // user still works as a LIKE wildcard.
            sqlString +=" and tableB.PARTS_NAME like '%" + escapeSql(partsName) + "%' ";
        }

        if (partsState!= null &&partsState.length()>0){
            // partsState is a search code from getSparePartsStateParm4Search, not a raw status,
            // and each code maps to one or more stored statuses: code 6 keeps statuses 5 and 6,
            // code 5 keeps 11, and code 8 keeps 12. parseInt runs outside the try, so non-numeric
            // text throws NumberFormatException to the caller.
            switch(Integer.parseInt(partsState)){
                case 1:   //审批中
                    sqlString += " and tableA.action_status in ('1','7') ";
                    break;
                case 2:    //审批拒绝
                    sqlString += " and tableA.action_status in ('3','9') ";
                    break;
                case 4:  //申请已发运
                    sqlString += " and tableA.action_status in ('4') ";
                    break;
                case 5:  //已签收
                    sqlString += " and tableA.action_status in ('11') ";
                    break;
                case 6:   //已使用
                    sqlString += " and tableA.action_status in ('5','6') ";
                    break;
                case 7:   //返还已发运
                    sqlString += " and tableA.action_status in ('10') ";
                    break;
                case 8:    //已入库
                    sqlString +=" and tableA.action_status in ('12') ";
                    break;
                // Codes with no case, such as 3, add no condition, so every status that passed the
                // earlier filters is listed.
                default:
                    break;
            }
        }

        if (givebackDate !=null && givebackDate.length()>0){
        	// Covers one calendar day. After dash removal, a date D gives the range D followed by
        	// 000000 < RETURN_DATE <= D followed by 235959, so a return stamped exactly 000000
        	// falls outside the range. The value is not validated, and a date in another layout
        	// simply matches nothing.
        	sqlString += " and tableA.RETURN_DATE > '"+escapeSql(givebackDate)+"000000' ";
        	sqlString += "and tableA.RETURN_DATE <= '"+ escapeSql(givebackDate)+"235959' ";
        }
        // Ascending tttt puts the earliest return dates first and the rows with missing dates
        // last; ties are ordered by status.
        sqlString += " order by tttt ASC, PartsStatus asc";

        List<SparePartsEntity> retVal = new ArrayList<SparePartsEntity>();
        Cursor result = null;
        DBManager myDBManager = null;
        try {
            myDBManager = new DBManager(context);
            result = myDBManager.rawQuery(sqlString, null);
            // Builds one entity per row, and every string field gets '' instead of null.
            while (result.moveToNext()) {
                SparePartsEntity mySP = new SparePartsEntity();

                mySP.setSparePartsApplyType(result.getString(result.getColumnIndex("sparePartsApplyType")) == null ? "" : result.getString(result.getColumnIndex("sparePartsApplyType")));
                mySP.setSparePartsServiceID(result.getString(result.getColumnIndex("ServiceID")) == null ? "" : result.getString(result.getColumnIndex("ServiceID")));
                mySP.setCustomerName(result.getString(result.getColumnIndex("CustomerName")) == null ? "" : result.getString(result.getColumnIndex("CustomerName")));
                mySP.setVisitTaskID(result.getString(result.getColumnIndex("VisitTaskID")) == null ? "" : result.getString(result.getColumnIndex("VisitTaskID")));
                mySP.setInWarehouse(result.getString(result.getColumnIndex("InWareHouse")) == null ? "" : result.getString(result.getColumnIndex("InWareHouse")));
                mySP.setOutWarehouse(result.getString(result.getColumnIndex("OutWareHouse")) == null? "" : result.getString(result.getColumnIndex("OutWareHouse")));
                mySP.setSparePartsExperssID(result.getString(result.getColumnIndex("PartsExpressID")) == null ? "" : result.getString(result.getColumnIndex("PartsExpressID")));
                mySP.setSparePartsGiveBack(result.getString(result.getColumnIndex("PartsGiveBackDate")) == null ? "" : result.getString(result.getColumnIndex("PartsGiveBackDate")));
                mySP.setSparePartsName(result.getString(result.getColumnIndex("PartsName")) == null ? "" : result.getString(result.getColumnIndex("PartsName")));
                mySP.setSparePartsPN(result.getString(result.getColumnIndex("PartsPN")) == null ? "" : result.getString(result.getColumnIndex("PartsPN")));
                mySP.setSparePartsServiceNumber(result.getString(result.getColumnIndex("ServiceNumber")) == null ? "" : result.getString(result.getColumnIndex("ServiceNumber")));
                mySP.setSparePartsSN(result.getString(result.getColumnIndex("PartsSN")) == null ? "" : result.getString(result.getColumnIndex("PartsSN")));
                mySP.setSparePartsState(result.getString(result.getColumnIndex("PartsStatus")) == null ? "" : result.getString(result.getColumnIndex("PartsStatus")));
                mySP.setSparePartsTaskLink(result.getString(result.getColumnIndex("TaskLink")) == null ? "" : result.getString(result.getColumnIndex("TaskLink")));
                mySP.setSparePartsType(result.getString(result.getColumnIndex("PartsType")) == null ? "" : result.getString(result.getColumnIndex("PartsType")));
                mySP.setSparePartsUID(result.getString(result.getColumnIndex("UID")) == null?"":result.getString(result.getColumnIndex("UID")));
                // UseType carries the sys_parm text for the order's MATERIEL_USE, drawn from the
                // same rows getSparePartsTypesNoService returns.
                mySP.setUseType(result.getString(result.getColumnIndex("UseType"))==null?"":result.getString(result.getColumnIndex("UseType")));
                retVal.add(mySP);
            }
        } catch (SQLiteException sqlEx) {
            Log.i(sqlEx.getMessage());
        } catch (Exception ex) {
            Log.i(ex.getMessage());
        } finally {
            if (result != null) {
                result.close();
            }
            if (myDBManager != null) {
                myDBManager.close();
            }
        }

        return retVal;
    }

    /**
     * 依據零件ID來獲取該零件相關的所有軌跡資料。
     *
     * @param senderPartsUID 零件UID(String)。
     * @return (List<String[]>)List[]:零件單所有軌跡列表內容資料列表。
     */
    public List<String[]> getSparePartsListTrack(String senderPartsUID) {
        List<String[]> retVal = new ArrayList<String[]>();
        // Returns the history of one order, newest first. record_date is ordered as text, so the
        // order is chronological only while all stored dates share one fixed-width layout.
        String sqlString = " SELECT action_status as actionStatus, record_date as recordDate " +
                "FROM parts_record_single  " +
                "where ACTIVE = '1' and action_id = '" + escapeSql(senderPartsUID) + "' "+
                "order by record_date desc ";

        Cursor result = null;
        DBManager myDBManager = null;
        try {
            myDBManager = new DBManager(context);
            result = myDBManager.rawQuery(sqlString, null);
            while (result.moveToNext()) {
                String myState = result.getString(result.getColumnIndex("actionStatus")) == null ? "" : result.getString(result.getColumnIndex("actionStatus")).trim();

                // Each element is a two-slot array with the status at index 0 and the date at
                // index 1, both trimmed and never null. Swapping the slots would change what every
                // caller reads.
                retVal.add(new String[]{myState, result.getString(result.getColumnIndex("recordDate")) == null ? "" : result.getString(result.getColumnIndex("recordDate")).trim()});
            }
        } catch (SQLiteException sqlEx) {
            Log.i(sqlEx.getMessage());
        } catch (Exception ex) {
            Log.i(ex.getMessage());
        } finally {
            if (result != null) {
                result.close();
            }
            if (myDBManager != null) {
                myDBManager.close();
            }
        }

        return retVal;
    }

    /**
     * 获取零件的状态明细列表。
     *
     * @return (HashMap<String, String>)HashMap:零件的状态明细。
     */
    public HashMap<String, String> getSparePartsStateParm4Show() {
        HashMap<String, String> retVal = new HashMap<String, String>();
        // Builds a lookup from SYS_KEY2 to SYS_VALUE for the sys_parm rows whose SYS_KEY1 is
        // '005'. A HashMap keeps no order, so a screen needing a fixed order must sort the keys
        // itself. A repeated key keeps the value of the last row read.
        String sqlString = "SELECT SYS_KEY2, SYS_VALUE FROM `sys_parm` WHERE `SYS_KEY1` = '005'";

        Cursor result = null;
        DBManager myDBManager = null;
        try {
            myDBManager = new DBManager(context);
            result = myDBManager.rawQuery(sqlString, null);
            while (result.moveToNext()) {
                // Column 0 is SYS_KEY2 and is trimmed without a null check. A null key throws, the
                // catch logs it, and the entries read before it are returned.
                String myKey = result.getString(0).trim();

                retVal.put(myKey, result.getString(result.getColumnIndex("SYS_VALUE")) == null ? "" : result.getString(result.getColumnIndex("SYS_VALUE")).trim());
            }
        } catch (SQLiteException sqlEx) {
            Log.i(sqlEx.getMessage());
        } catch (Exception ex) {
            Log.i(ex.getMessage());
        } finally {
            if (result != null) {
                result.close();
            }
            if (myDBManager != null) {
                myDBManager.close();
            }
        }

        return retVal;
    }

    /**
     * 获取零件的状态明细列表，供搜索条件使用。<br>
     *
     * @return (LinkedHashMap<String, String>)HashMap:零件的状态明细。
     */
    public LinkedHashMap<String, String> getSparePartsStateParm4Search() {
        LinkedHashMap<String, String> retVal = new LinkedHashMap<String, String>();
        // LinkedHashMap keeps this insertion order for the search choices. The keys are the codes
        // the switch in getSparePartsList translates to statuses, and the labels match the
        // comments there. There is no code 3, and an entry added here without a matching case adds
        // no filter.
        retVal.put("1", "审批中");
        retVal.put("2", "审批拒绝");
        retVal.put("4", "申请已发运");
        retVal.put("5", "已签收");
        retVal.put("6", "已使用");
        retVal.put("7", "返还已发运");
        retVal.put("8", "已入库");

        return retVal;
    }

    /**
     * 获取零件表的信息内容。
     * @param senderPartsName   零件名称。
     * @param senderPartsPN     零件代码
     * @return (List<PartsBaseEntity>)[]:零件表的信息内容。
     */
    public List<PartsBaseEntity> getApplyPartsListManual(String senderPartsName, String senderPartsPN) {
        // Lists active rows of the parts table, optionally filtered by name and part-number
        // substrings and ordered by part number. No stock or warehouse data is involved.
        String sqlString = "SELECT parts_id as partsID, parts_pn as partsPN, " +
                "parts_barcode as partsBarCode  " +
                ", parts_name as partsName, price as partsPriceTag " +
                "FROM parts ";

        sqlString += " where ACTIVE = '1' ";

        if (senderPartsName != null && senderPartsName.length() > 0) {
            // The conditions use the select aliases partsName and partsPN rather than column
            // names. SQLite resolves result aliases in WHERE, so renaming an alias also changes
            // these filters.
            sqlString += " and partsName like '%" + escapeSql(senderPartsName) + "%' ";
        }

        if (senderPartsPN != null && senderPartsPN.length() > 0) {
            sqlString += " and partsPN like '%" + escapeSql(senderPartsPN) + "%' ";
        }
        sqlString += " order by partsPN ";
        List<PartsBaseEntity> retVal = new ArrayList<PartsBaseEntity>();
        Cursor result = null;
        DBManager myDBManager = null;
        try {
            myDBManager = new DBManager(context);
            result = myDBManager.rawQuery(sqlString, null);
            while (result.moveToNext()) {
                PartsBaseEntity mySP = new PartsBaseEntity();

                mySP.setPartsBarCode(result.getString(result.getColumnIndex("partsBarCode")) == null ? "" : result.getString(result.getColumnIndex("partsBarCode")).trim());
                mySP.setPartsName(result.getString(result.getColumnIndex("partsName")) == null ? "" : result.getString(result.getColumnIndex("partsName")).trim());
                mySP.setPartsPN(result.getString(result.getColumnIndex("partsPN")) == null ? "" : result.getString(result.getColumnIndex("partsPN")).trim());
                mySP.setPartsPriceTag(result.getString(result.getColumnIndex("partsPriceTag")) == null ? "" : result.getString(result.getColumnIndex("partsPriceTag")).trim());
                mySP.setPartsUID(result.getString(result.getColumnIndex("partsID"))==null?"":result.getString(result.getColumnIndex("partsID")).trim());
                retVal.add(mySP);
            }
        } catch (SQLiteException sqlEx) {
            Log.i(sqlEx.getMessage());
        } catch (Exception ex) {
            Log.i(ex.getMessage());
        } finally {
            if (result != null) {
                result.close();
            }
            if (myDBManager != null) {
                myDBManager.close();
            }
        }

        return retVal;
    }

    /**
     * 获取零件库存表的信息内容。
     *
     * @param senderPartsName     零件名称。
     * @param senderPartsPN       零件代码
     * @param senderWarehouseID   仓库代码
     * @return (List<PartsBaseEntity>)[]:零件库存表的信息内容。
     */
    public List<PartsBaseEntity> getApplyPartsList(String senderPartsName, String senderPartsPN, String senderWarehouseID) {
        // Returns one entity per active stock row, joined to its part and warehouse. A part kept
        // in two warehouses therefore appears twice, each with its own stockID, count and unit.
        String sqlString = "select a.STOCK_ID as stockID, a.PARTS_ID as partsID, c.WAREHOUSE_ID as partsStoreAreaID, " +
                "c.WAREHOUSE_NAME as partsStoreAreaName, b.parts_pn as partsPN, " +
                "b.parts_barcode as partsBarCode, " +
                "b.parts_name as partsName, b.price as partsPriceTag, " +
                "a.count as partsStoreCount, a.STOCK_UNIT as partsStoreUnit  " +
                "from stock as a " +
                "left join parts as b on a.PARTS_ID = b.PARTS_ID " +
                "left join warehouse as c on a.WAREHOUSE_ID = c.WAREHOUSE_ID";

        sqlString += " where a.ACTIVE = '1' ";

        if (senderPartsName != null && senderPartsName.length() > 0) {
            // Filters on tableB or tableC columns drop stock rows whose part or warehouse join
            // found nothing, since those columns are null.
            sqlString += " and b.PARTS_NAME like '%" + escapeSql(senderPartsName) + "%' ";
        }

        if (senderPartsPN != null && senderPartsPN.length() > 0) {
            sqlString += " and b.PARTS_PN like '%" + escapeSql(senderPartsPN) + "%' ";
        }

        if (senderWarehouseID != null && senderWarehouseID.length() > 0) {
            // Exact match on WAREHOUSE_ID; a null or empty ID lists stock from every warehouse.
            sqlString += "  and c.WAREHOUSE_ID = '" + escapeSql(senderWarehouseID) + "' ";
        }

        sqlString += " order by b.PARTS_NAME ";
        List<PartsBaseEntity> retVal = new ArrayList<PartsBaseEntity>();
        Cursor result = null;
        DBManager myDBManager = null;
        try {
            myDBManager = new DBManager(context);
            result = myDBManager.rawQuery(sqlString, null);
            while (result.moveToNext()) {
                PartsBaseEntity mySP = new PartsBaseEntity();

                mySP.setPartsBarCode(result.getString(result.getColumnIndex("partsBarCode")) == null ? "" : result.getString(result.getColumnIndex("partsBarCode")).trim());
                mySP.setPartsName(result.getString(result.getColumnIndex("partsName")) == null ? "" : result.getString(result.getColumnIndex("partsName")).trim());
                mySP.setPartsPN(result.getString(result.getColumnIndex("partsPN")) == null ? "" : result.getString(result.getColumnIndex("partsPN")).trim());
                mySP.setPartsPriceTag(result.getString(result.getColumnIndex("partsPriceTag")) == null ? "" : result.getString(result.getColumnIndex("partsPriceTag")).trim());
                mySP.setPartsStoreAreaID(result.getString(result.getColumnIndex("partsStoreAreaID")) == null ? "" : result.getString(result.getColumnIndex("partsStoreAreaID")).trim());
                mySP.setPartsStoreAreaName(result.getString(result.getColumnIndex("partsStoreAreaName")) == null ? "" : result.getString(result.getColumnIndex("partsStoreAreaName")).trim());
                // count is read with getString, so a numeric stock quantity reaches the entity as
                // its text form.
                mySP.setPartsStoreCount(result.getString(result.getColumnIndex("partsStoreCount")) == null ? "" : result.getString(result.getColumnIndex("partsStoreCount")).trim());
                mySP.setPartsStoreUnit(result.getString(result.getColumnIndex("partsStoreUnit")) == null ? "" : result.getString(result.getColumnIndex("partsStoreUnit")).trim());
                String partsID=result.getString(result.getColumnIndex("partsID"))==null?"":result.getString(result.getColumnIndex("partsID")).trim();
                mySP.setPartsUID(partsID);
                mySP.setStockID(result.getString(result.getColumnIndex("stockID"))==null?"":result.getString(result.getColumnIndex("stockID")).trim());
                retVal.add(mySP);
            }
        } catch (SQLiteException sqlEx) {
            Log.i(sqlEx.getMessage());
        } catch (Exception ex) {
            Log.i(ex.getMessage());
        } finally {
            if (result != null) {
                result.close();
            }
            if (myDBManager != null) {
                myDBManager.close();
            }
        }

        return retVal;
    }

    /**
     * 获取零件的所有仓库列表数据。
     *
     * @return (HashMap<String, String>)HashMap:仓库ID与仓库名称。
     */
    public HashMap<String, String> getPartsAllStoreArea() {
        HashMap<String, String> retVal = new HashMap<String, String>();
        // Maps every warehouse ID to its trimmed name, with no region or user filter. Column 0 is
        // the ID and is trimmed without a null check.
        String sqlString = "SELECT warehouse_id as warehouseID, warehouse_name as warehouseName FROM warehouse";

        Cursor result = null;
        DBManager myDBManager = null;
        try {
            myDBManager = new DBManager(context);
            result = myDBManager.rawQuery(sqlString, null);
            while (result.moveToNext()) {
                String myKey = result.getString(0).trim();

                retVal.put(myKey, result.getString(result.getColumnIndex("warehouseName")) == null ? "" : result.getString(result.getColumnIndex("warehouseName")).trim());
            }
        } catch (SQLiteException sqlEx) {
            Log.i(sqlEx.getMessage());
        } catch (Exception ex) {
            Log.i(ex.getMessage());
        } finally {
            if (result != null) {
                result.close();
            }
            if (myDBManager != null) {
                myDBManager.close();
            }
        }

        return retVal;
    }

    /**
     * 获取零件的所有仓库列表数据，添加region_id字段。
     *
     * @return (List<SpinnerItem>)List:仓库列表。
     */
    public List<SpinnerItem> getPartsAllStoreArea4Spinner() {
        List<SpinnerItem> retVal = new ArrayList<SpinnerItem>();
        // Lists warehouses with region_id '0' for everyone, plus those with region_id '1' that
        // emp_platform links to the current employee, ordered by warehouse code. A region '1'
        // warehouse not linked to the user, or a warehouse in any other region, is left out.
        String sqlString = "SELECT warehouse_id as warehouseID, " +
                " warehouse_name as warehouseName, " +
                "region_id as regionID, " +
                "    warehouse_code as wareHouseCode " +
                "FROM warehouse where region_id = '0' " +
                "   or (region_id = '1' and warehouse_id in " +
                "    (select warehouse_id from emp_platform where emp_code = '" + Global.userInfoEntity.getUserCode() + "') ) " +
                "  order by wareHouseCode ";
        Cursor result = null;
        DBManager myDBManager = null;
        try {
            myDBManager = new DBManager(context);
            result = myDBManager.rawQuery(sqlString, null);
            while (result.moveToNext()) {
                String myKey = result.getString(result.getColumnIndex("warehouseID")) == null ? "" : result.getString(result.getColumnIndex("warehouseID")).trim();
                String myValue = result.getString(result.getColumnIndex("warehouseName")) == null ? "" : result.getString(result.getColumnIndex("warehouseName")).trim();
                String myTag = result.getString(result.getColumnIndex("regionID")) == null ? "" : result.getString(result.getColumnIndex("regionID")).trim();
                String code = result.getString(result.getColumnIndex("wareHouseCode")) == null ? "" : result.getString(result.getColumnIndex("wareHouseCode")).trim();
                // The SpinnerItem arguments are the ID, the name, the region as tag and the code,
                // in that order.
                SpinnerItem item = new SpinnerItem(myKey, myValue, myTag, code);
                retVal.add(item);
            }
        } catch (SQLiteException sqlEx) {
            Log.i(sqlEx.getMessage());
        } catch (Exception ex) {
            Log.i(ex.getMessage());
        } finally {
            if (result != null) {
                result.close();
            }
            if (myDBManager != null) {
                myDBManager.close();
            }
        }

        return retVal;
    }

    /**
     * 插入零件单新增资料
     * @param senderTaskID	任務單号
     * @param senderServiceNumber	服務單號，有值時TASK_LINK為1
     * @param senderPartsType	零件类别
     * @param senderPartSN	零件序列号
     * @param senderPartsUID	零件代碼
     * @param senderPartsAreaID	仓库代碼
     * @param applyReason	申請零件的原因
     * @return <b>true</b>：零件申請成功<br>
     *         <b>false</b>：零件申請失敗。
     */
    public boolean setSparePartsApply(String senderTaskID,
                                      String senderServiceNumber, String senderPartsType, String senderPartSN, String senderPartsUID,
                                      String senderPartsAreaID, String applyReason){
        DBManager myDBManager = null;
        boolean retVal = false;
        // A null service number becomes '' so the length test below picks TASK_LINK '0'. The
        // service number itself is not stored; only this flag is.
        if (senderServiceNumber == null) {
            senderServiceNumber = "";
        }
        // One GUID serves as the new order's ACTION_ID and as the ACTION_ID of its first history
        // row, which links the two.
        String myID = GetGuid.GenerateGUID();
        // Inserts a new order with ACTION_STATUS '1', ACTION_TYPE '0', ACTIVE and SYNC_FLAG '1',
        // and an empty RETURN_DATE. The empty date makes the order sort last in the list queries
        // and keeps it out of getSparePartsAlertCount. Each %s is filled by position from the
        // format call below, so a new column needs a placeholder and an argument at the same
        // position.
        String sqlString = "INSERT INTO `parts_action_single` (`ACTION_ID`, `TASK_ID`, " +
                "`TASK_LINK`, `ACTION_EMP_CODE`, `PARTS_ID`, "+
                " `ACTION_STATUS`, `ACTION_TYPE`, `ACTION_DATE`,  "+
                " `RETURN_DATE`, `DELIVERY_NO`, "+
                " `IN_WAREHOUSE`, `IN_DATE`, `ACTION_REMARK`, `FILLER1`, `FILLER2`, `FILLER3`, `FILLER4`, `FILLER5`, "+
                "  `PROCESS_FLAG`, `ACTIVE`, `COMPANY_CODE`, `DEPT_CODE`, `EMP_CODE`, `UPDATE_DT`, SYNC_FLAG, MATERIEL_USE, OUT_WAREHOUSE, OUT_DATE, PARTS_SN) " +
                "  VALUES " +
                "  ('%s', '%s', '%s', '%s', '%s', "+
                " '1', '0', '%s', "+
                " '', NULL, NULL, NULL, NULL, NULL, NULL, NULL, NULL, "+
                "'%s', "+
                " NULL, '1', '%s', '%s', '%s', '%s', '1', '%s', '%s', '%s', '%s');";

        String nowDate = GetDate.GenerateDate();
        // Traced by position: applyReason goes to FILLER5, senderPartsType to MATERIEL_USE,
        // senderPartsAreaID to OUT_WAREHOUSE, '' to OUT_DATE and senderPartSN to PARTS_SN. nowDate
        // fills both ACTION_DATE and UPDATE_DT. format reads % codes only in its pattern, so a %
        // in user text passes through unchanged.
        sqlString = String.format(sqlString, myID,
                escapeSql(senderTaskID),
                ((senderServiceNumber.length()>0) ? "1" :"0"),
                Global.userInfoEntity.getUserCode(), escapeSql(senderPartsUID),
                nowDate,escapeSql(applyReason), Global.userInfoEntity.getCompanyCode(), Global.userInfoEntity.getDeptCode(),
                Global.userInfoEntity.getUserCode(), nowDate,escapeSql(senderPartsType),
                escapeSql(senderPartsAreaID),"",escapeSql(senderPartSN));
        try{
            myDBManager = new DBManager(context);
            myDBManager.execSQL(sqlString);
            retVal = true;

            // The status-1 history row is written after retVal is set. If execSQL throws, neither
            // row is written and the method returns false.
            setAddSparePartsRecord(myDBManager, myID,"1");

        }catch(SQLiteException sqlEx){
            retVal = false;
            Log.i(sqlEx.getMessage());
        }catch(Exception ex){
            retVal = false;
            Log.i(ex.getMessage());
        }finally{
            if(myDBManager != null){
                myDBManager.close();
            }
        }

        return retVal;
    }

    /**
     * 获取所有的异常信息类别。
     *
     * @return (HashMap<String, String>)HashMap:异常信息类别列表。
     */
    public HashMap<String,String> getAllErrorMessages(){
        HashMap<String,String> retVal=new HashMap<String,String>();
        // Maps category_id to category_name for every sys_category row, both trimmed; a null ID
        // becomes the key ''.
        String sqlString="select category_id as categoryId, category_name as categoryName from sys_category";
        Cursor result=null;
        DBManager myDBManager=null;
        try{
            myDBManager=new DBManager(context);
            result=myDBManager.rawQuery(sqlString, null);
            while(result.moveToNext()){
                String myKey = result.getString(result.getColumnIndex("categoryId")) == null ? "" : result.getString(result.getColumnIndex("categoryId")).trim();

                retVal.put(myKey, result.getString(result.getColumnIndex("categoryName"))==null?"":result.getString(result.getColumnIndex("categoryName")).trim());
            }
        }catch(SQLiteException sqlEx){
            Log.i(sqlEx.getMessage());
        }catch(Exception ex){
            Log.i(ex.getMessage());
        }finally{
            if(result!=null){
                result.close();
            }
            if(myDBManager!=null){
                myDBManager.close();
            }
        }

        return retVal;
    }

    /**
     * 查詢返件入庫資料
     *
     * @param serviceNumber(String):服務單號;
     * @param partsName(String):零件名稱;
     * @param givebackDate(String):歸還日期
     * @return （List<SparePartsEntity>）List[]:零件單列表內容資料列表。
     */
    public List<SparePartsEntity> getGivebackPartsList(String serviceNumber,String partsName,String givebackDate) {
        givebackDate = givebackDate.replace("-","");
        // Lists the current user's active orders for the return-to-stock screen, each joined to
        // part, task, service, customer and the visit_task_parts row whose DOWN_ACTION_ID is the
        // order. An order with several such rows is listed once per row.
        String sqlString = "select " +
                "case ifnull(tableA.return_date, '') " +
                "when '' then '99999999999999' " +
                " when null then '99999999999999' "+
                " else tableA.return_date " +
                "end as tttt,  "+
                "tableA.action_id as UID, " +
                "tableA.`TASK_ID` as visitTaskID, " +
                "tableE.`CUST_NAME` as custName , "+
                " tableA.`OUT_WAREHOUSE` as OutWareHouse,"+
                "tableA.`IN_WAREHOUSE` as InWareHouse, " +
                "tableC.`SERVICE_ID` as serviceID,  "+
                "tableA.MATERIEL_USE as partsApplyType," +
                " tableB.PARTS_NAME as PartsName, " +
                "tableA.TASK_LINK as TaskLink, " +
                "tableA.parts_sn as PartsSN, " +
                "tableB.parts_pn as PartsPN, " +
                "tableA.ACTION_TYPE as PartsType," +
                " tableD.SERVICE_NO as ServiceNumber," +
                " tableA.action_status  as PartsStatus," +
                " tableA.DELIVERY_NO as PartsExpressID," +
                " tableA.RETURN_DATE as PartsGiveBackDate, "+
                " tableF.`FIRST_TYPE` as firstType, tableF.`SECOND_TYPE` as secondType, tableF.`THIRD_TYPE` as thirdType "+
                " from parts_action_single " +
                " as tableA left join parts as tableB on tableA.PARTS_ID = tableB.PARTS_ID "+
                "left join visit_task as tableC " +
                " on tableA.`TASK_ID` = tableC.`VISIT_TASK_ID` "+
                "left join service as tableD " +
                " on tableC.`SERVICE_ID` = tableD.`SERVICE_ID` "+
                "left join customer tableE on tableD.`CUST_ID` = tableE.`CUST_ID` "+
                " left join visit_task_parts tableF on tableA.`ACTION_ID` "+
                " =  tableF.`DOWN_ACTION_ID` ";
        sqlString += " where tableA.action_emp_code = '" + Global.userInfoEntity.getUserCode() +"' and tableA.ACTIVE = '1' ";
        // Only statuses 6, 9 and 11 are eligible; the next condition then narrows the rows by
        // order type and use.
        sqlString +=" and tableA.action_status in (6,9,11) ";
        // An order qualifies in three cases: it is type '0' with MATERIEL_USE '2'; or it is type
        // '0' with another use and a task_id that is empty or only spaces; or it is type '1' and
        // its upstream order, found through tableF.UP_ACTION_ID, has MATERIEL_USE '2'. In SQLite
        // NULL || 'A' is NULL, so a null task_id fails the empty test, and a null MATERIEL_USE
        // fails the <> '2' test.
        sqlString +=" and ( (tableA.action_type = '0' and tableA.MATERIEL_USE = '2' ) "+
                " or ( tableA.action_type = '0' and tableA.MATERIEL_USE <> '2' and (trim(tableA.task_id) || 'A') = 'A') "+
                "or ( tableA.action_type = '1' and (select MATERIEL_USE from parts_action_single where action_id = tableF.`UP_ACTION_ID`) = '2' )" +
                "  ) ";
        if(serviceNumber != null && serviceNumber.length()>0){
            sqlString +=" and tableD.SERVICE_NO = '"+ escapeSql(serviceNumber) + "' ";
        }

        if (partsName != null && partsName.length()>0){
            sqlString +=" and tableB.PARTS_NAME like '%" + escapeSql(partsName) + "%' ";
        }
        if (givebackDate !=null && givebackDate.length()>0){
            sqlString += " and tableA.RETURN_DATE > '"+escapeSql(givebackDate)+"000000' ";
            sqlString += "and tableA.RETURN_DATE <= '"+ escapeSql(givebackDate)+"235959' ";
        }

        // No space is added before order by; this relies on every earlier fragment ending in a
        // space. A new filter appended above must keep that trailing space.
        sqlString+=("order by tttt ASC, PartsStatus asc");
        List<SparePartsEntity> retVal = new ArrayList<SparePartsEntity>();
        Cursor result = null;
        DBManager myDBManager = null;
        try {
            myDBManager = new DBManager(context);
            result = myDBManager.rawQuery(sqlString, null);
            while (result.moveToNext()) {
                SparePartsEntity mySP = new SparePartsEntity();
                // The memo joins the three visit_task_parts type columns with commas, so missing
                // values leave empty slots: three nulls give ',,'. Rows with no tableF match get
                // that same value.
                String errorTypes="";
                errorTypes=(result.getString(result.getColumnIndex("firstType")) == null? "" :result.getString(result.getColumnIndex("firstType")));
                errorTypes+=","+(result.getString(result.getColumnIndex("secondType")) == null? "" :result.getString(result.getColumnIndex("secondType")));
                errorTypes+=","+(result.getString(result.getColumnIndex("thirdType")) == null? "" :result.getString(result.getColumnIndex("thirdType")));
                mySP.setSparePartsMemo(errorTypes);
                mySP.setVisitTaskID(result.getString(result.getColumnIndex("visitTaskID")) == null? "" :result.getString(result.getColumnIndex("visitTaskID")));
                mySP.setInWarehouse(result.getString(result.getColumnIndex("InWareHouse"))== null ? "" : result.getString(result.getColumnIndex("InWareHouse")));
                mySP.setOutWarehouse(result.getString(result.getColumnIndex("OutWareHouse")) ==null?"":result.getString(result.getColumnIndex("OutWareHouse")));
                mySP.setSparePartsServiceID(result.getString(result.getColumnIndex("serviceID")) == null? "" : result.getString(result.getColumnIndex("serviceID")));
                mySP.setCustomerName(result.getString(result.getColumnIndex("custName"))== null? "" : result.getString(result.getColumnIndex("custName")));
                mySP.setSparePartsExperssID(result.getString(result.getColumnIndex("PartsExpressID")) == null? "" : result.getString(result.getColumnIndex("PartsExpressID")));
                mySP.setSparePartsApplyType(result.getString(result.getColumnIndex("partsApplyType")) == null ? "" : result.getString(result.getColumnIndex("partsApplyType")));
                mySP.setSparePartsGiveBack(result.getString(result.getColumnIndex("PartsGiveBackDate")) == null? "" : result.getString(result.getColumnIndex("PartsGiveBackDate")));
                mySP.setSparePartsName(result.getString(result.getColumnIndex("PartsName")) == null ? "" : result.getString(result.getColumnIndex("PartsName")));
                mySP.setSparePartsPN(result.getString(result.getColumnIndex("PartsPN")) == null? "" : result.getString(result.getColumnIndex("PartsPN")));
                mySP.setSparePartsServiceNumber(result.getString(result.getColumnIndex("ServiceNumber")) == null ? "" : result.getString(result.getColumnIndex("ServiceNumber")));
                mySP.setSparePartsSN(result.getString(result.getColumnIndex("PartsSN")) == null? "" : result.getString(result.getColumnIndex("PartsSN")));
                mySP.setSparePartsState(result.getString(result.getColumnIndex("PartsStatus")) == null ? "" : result.getString(result.getColumnIndex("PartsStatus")));
                mySP.setSparePartsTaskLink(result.getString(result.getColumnIndex("TaskLink")) == null? "" : result.getString(result.getColumnIndex("TaskLink")));
                mySP.setSparePartsType(result.getString(result.getColumnIndex("PartsType")) == null ? "" :result.getString(result.getColumnIndex("PartsType")));
                mySP.setSparePartsUID(result.getString(result.getColumnIndex("UID")) == null?"":result.getString(result.getColumnIndex("UID")));
                retVal.add(mySP);
            }
        } catch (SQLiteException sqlEx) {
            Log.i(sqlEx.getMessage());
        } catch (Exception ex) {
            Log.i(ex.getMessage());
        } finally {
            if (result != null) {
                result.close();
            }
            if (myDBManager != null) {
                myDBManager.close();
            }
        }

        return retVal;
    }

    /**
     * 查詢發運零件資料
     * @param serviceNumber(String):服務單號;
     * @param partsName(String):零件名稱;
     * @param partsType(String):零件類型
     * @param givebackDate(String):歸還日期
     * @return （List<SparePartsEntity>）List[]:零件單列表內容資料列表。
     */
    public List<SparePartsEntity> getDeliverPartsList(String serviceNumber,String partsName,String partsType,String givebackDate) {
        givebackDate = givebackDate.replace("-","");
        // Same columns and joins as getGivebackPartsList. Only the status set and the conditions
        // below differ, selecting orders for the shipping screen.
        String sqlString = "select " +
                "case ifnull(tableA.return_date, '') " +
                "when '' then '99999999999999' " +
                " when null then '99999999999999' "+
                " else tableA.return_date " +
                "end as tttt, " +
                " tableA.action_id as UID," +
                " tableA.`TASK_ID` as visitTaskID, " +
                "tableE.`CUST_NAME` as custName , "+
                " tableA.`OUT_WAREHOUSE` as OutWareHouse,"+
                "tableA.`IN_WAREHOUSE` as InWareHouse, " +
                "tableC.`SERVICE_ID` as serviceID,  " +
                "tableA.MATERIEL_USE as partsApplyType," +
                " tableB.PARTS_NAME as PartsName, " +
                "tableA.TASK_LINK as TaskLink," +
                " tableA.parts_sn as PartsSN," +
                " tableB.parts_pn as PartsPN," +
                " tableA.ACTION_TYPE as PartsType," +
                " tableD.SERVICE_NO as ServiceNumber," +
                " tableA.action_status  as PartsStatus," +
                " tableA.DELIVERY_NO as PartsExpressID," +
                " tableA.RETURN_DATE as PartsGiveBackDate,  "+
                " tableF.`FIRST_TYPE` as firstType, tableF.`SECOND_TYPE` as secondType, tableF.`THIRD_TYPE` as thirdType "+
                " from parts_action_single " +
                " as tableA left join parts as tableB on tableA.PARTS_ID = tableB.PARTS_ID "+
                "left join visit_task as tableC " +
                " on tableA.`TASK_ID` = tableC.`VISIT_TASK_ID` "+
                "left join service as tableD " +
                " on tableC.`SERVICE_ID` = tableD.`SERVICE_ID` "+
                "left join customer tableE on tableD.`CUST_ID` = tableE.`CUST_ID` "+
                " left join visit_task_parts tableF on tableA.`ACTION_ID` "+
                " =  tableF.`DOWN_ACTION_ID` ";
        sqlString += " where tableA.action_emp_code = '" + Global.userInfoEntity.getUserCode() +"' and tableA.ACTIVE = '1' ";
        // Statuses 6, 8 and 11 are eligible; the next condition then selects rows by type, use and
        // upstream order.
        sqlString += " and tableA.action_status in (6,8,11) ";
        // The branches, in order: type '0', use not '2', non-empty task_id, any eligible status;
        // type '0', use not '2', empty task_id, status 8; status 6 with an upstream use not '2';
        // status 6 with no upstream order, including orders without a tableF row; status 8 with an
        // upstream use of '2'; type '0', use '2', status 8. Status 11 can only pass the first
        // branch, and a null task_id fails both task tests.
        sqlString += " and (  (tableA.action_type = '0' and tableA.MATERIEL_USE <> '2' and ((trim(tableA.task_id) || 'A') != 'A') ) "+
                "or (tableA.action_type = '0' and tableA.MATERIEL_USE <> '2' and ((trim(tableA.task_id) || 'A') = 'A') " +
                "and tableA.action_status in (8) ) " +
                "or ( (tableA.action_status in (6) and " +
                "(select MATERIEL_USE from parts_action_single where action_id = tableF.`UP_ACTION_ID`) <> '2' ) "+
                "or  ( tableA.action_status in (6) and (select count(0) from parts_action_single where action_id = tableF.`UP_ACTION_ID` ) < 1 ) " +
                "or " +
                " ((select MATERIEL_USE from parts_action_single where action_id = tableF.`UP_ACTION_ID`) = '2' and tableA.action_status in (8)) ) "+
                "or (tableA.action_type = '0' and tableA.MATERIEL_USE = '2' and tableA.action_status in (8) ) " +
                ") ";
        if(serviceNumber != null && serviceNumber.length()>0){
            sqlString +=" and tableD.SERVICE_NO = '"+ escapeSql(serviceNumber) + "' ";
        }

        if (partsName != null && partsName.length()>0){
            sqlString +=" and tableB.PARTS_NAME like '%" + escapeSql(partsName) + "%' ";
        }

        if (partsType != null && partsType.length()>0){
            // Exact match on ACTION_TYPE, the column the conditions above compare with '0'.
            sqlString +=" and tableA.action_type = '"+escapeSql(partsType)+"' ";
        }
        if (givebackDate !=null && givebackDate.length()>0){
            sqlString += " and tableA.RETURN_DATE > '"+escapeSql(givebackDate)+"000000' ";
            sqlString += "and tableA.RETURN_DATE <= '"+ escapeSql(givebackDate)+"235959' ";
        }

        sqlString+=("order by tttt ASC, PartsStatus asc");
        List<SparePartsEntity> retVal = new ArrayList<SparePartsEntity>();
        Cursor result = null;

        DBManager myDBManager = null;
        try {
            myDBManager = new DBManager(context);
            result = myDBManager.rawQuery(sqlString, null);
            while (result.moveToNext()) {
                SparePartsEntity mySP = new SparePartsEntity();
                String errorTypes="";
                errorTypes=(result.getString(result.getColumnIndex("firstType")) == null? "" :result.getString(result.getColumnIndex("firstType")));
                errorTypes+=","+(result.getString(result.getColumnIndex("secondType")) == null? "" :result.getString(result.getColumnIndex("secondType")));
                errorTypes+=","+(result.getString(result.getColumnIndex("thirdType")) == null? "" :result.getString(result.getColumnIndex("thirdType")));
                mySP.setSparePartsMemo(errorTypes);
                mySP.setVisitTaskID(result.getString(result.getColumnIndex("visitTaskID")) == null? "" :result.getString(result.getColumnIndex("visitTaskID")));
                mySP.setInWarehouse(result.getString(result.getColumnIndex("InWareHouse"))== null ? "" : result.getString(result.getColumnIndex("InWareHouse")));
                mySP.setOutWarehouse(result.getString(result.getColumnIndex("OutWareHouse")) ==null?"":result.getString(result.getColumnIndex("OutWareHouse")));
                mySP.setSparePartsServiceID(result.getString(result.getColumnIndex("serviceID")) == null? "" : result.getString(result.getColumnIndex("serviceID")));
                mySP.setCustomerName(result.getString(result.getColumnIndex("custName"))== null? "" : result.getString(result.getColumnIndex("custName")));
                mySP.setSparePartsExperssID(result.getString(result.getColumnIndex("PartsExpressID")) == null? "" : result.getString(result.getColumnIndex("PartsExpressID")));
                mySP.setSparePartsApplyType(result.getString(result.getColumnIndex("partsApplyType")) == null ? "" : result.getString(result.getColumnIndex("partsApplyType")));
                mySP.setSparePartsGiveBack(result.getString(result.getColumnIndex("PartsGiveBackDate")) == null? "" : result.getString(result.getColumnIndex("PartsGiveBackDate")));
                mySP.setSparePartsName(result.getString(result.getColumnIndex("PartsName")) == null ? "" : result.getString(result.getColumnIndex("PartsName")));
                mySP.setSparePartsPN(result.getString(result.getColumnIndex("PartsPN")) == null? "" : result.getString(result.getColumnIndex("PartsPN")));
                mySP.setSparePartsServiceNumber(result.getString(result.getColumnIndex("ServiceNumber")) == null ? "" : result.getString(result.getColumnIndex("ServiceNumber")));
                mySP.setSparePartsSN(result.getString(result.getColumnIndex("PartsSN")) == null? "" : result.getString(result.getColumnIndex("PartsSN")));
                mySP.setSparePartsState(result.getString(result.getColumnIndex("PartsStatus")) == null ? "" : result.getString(result.getColumnIndex("PartsStatus")));
                mySP.setSparePartsTaskLink(result.getString(result.getColumnIndex("TaskLink")) == null? "" : result.getString(result.getColumnIndex("TaskLink")));
                mySP.setSparePartsType(result.getString(result.getColumnIndex("PartsType")) == null ? "" :result.getString(result.getColumnIndex("PartsType")));
                mySP.setSparePartsUID(result.getString(result.getColumnIndex("UID")) == null?"":result.getString(result.getColumnIndex("UID")));
                retVal.add(mySP);
            }
        } catch (SQLiteException sqlEx) {
            Log.i(sqlEx.getMessage());
        } catch (Exception ex) {
            Log.i(ex.getMessage());
        } finally {
            if (result != null) {
                result.close();
            }
            if (myDBManager != null) {
                myDBManager.close();
            }
        }

        return retVal;
    }

    /**
     * 返件入庫，入庫狀態
     * @param senderEntity 零件信息資料列表
     *
     * @return true:狀態更新成功<br>
     * false:狀態更新失敗。
     */
    public boolean setSparePartsGiveback(List<SparePartsEntity> senderEntity){
        DBManager myDBManager=null;
        boolean retVal=false;
        try{
            myDBManager=new DBManager(context);

            // Only entities marked checked are changed; each gets status 7, an optional offset
            // link and a history row, all through one DBManager. No transaction is started here.
            // An exception ends the loop, leaves the entities after it untouched, and the method
            // returns false.
            for (SparePartsEntity myEntity:senderEntity){
                if (myEntity.isSparePartsChecked()){
                    ContentValues cv = new ContentValues();
                    cv.put("ACTION_STATUS", "7");
                    String condition=" ACTION_ID='" + escapeSql(myEntity.getSparePartsUID()) + "'";
                    myDBManager.update("parts_action_single", cv, condition, null);

                    // The link is written only when the offset ID is longer than one character, so
                    // null, '' or a single-character value is skipped.
                    if (myEntity.getSparePartsOffsetID() != null && myEntity.getSparePartsOffsetID().length() > 1) {
                        setSparePartsOffset(myDBManager, myEntity.getSparePartsUID(), myEntity.getSparePartsOffsetID());
                    }

                    setAddSparePartsRecord(myDBManager,myEntity.getSparePartsUID(),"7");
                }
            }

            // An empty list, or one with nothing checked, still returns true with nothing changed.
            // A null list throws inside the try and the method returns false.
            retVal = true;
        }catch(SQLiteException sqlEx){
            Log.i(sqlEx.getMessage());
            retVal = false;
        }catch(Exception ex){
            Log.i(ex.getMessage());
            retVal = false;
        }finally{
            if(myDBManager !=null){
                myDBManager.close();
            }
        }
        return retVal;
    }

    /**
     * 發運，狀態更新
     *
     * @param senderDeliverNumber 寄件單號
     * @param senderStoreArea 入庫倉庫
     * @param senderEntity 零件信息資料列表
     *
     * @return true:狀態更新成功<br>
     * false:狀態更新失敗。
     */
    public boolean setSparePartsDeliver(final String senderDeliverNumber,final String senderStoreArea,List<SparePartsEntity> senderEntity){
        DBManager myDBManager=null;
        boolean retVal=false;
        try{
            myDBManager=new DBManager(context);

            for (SparePartsEntity myEntity:senderEntity){
                if (myEntity.isSparePartsChecked()){
                    ContentValues cv = new ContentValues();
                    // Status 10 is set together with the delivery number and the target warehouse
                    // in one update per entity.
                    cv.put("ACTION_STATUS", "10");
                    // Every checked entity receives the same two values, so all parts sent in one
                    // call end up with identical DELIVERY_NO and IN_WAREHOUSE.
                    cv.put("DELIVERY_NO",senderDeliverNumber);
                    cv.put("IN_WAREHOUSE",senderStoreArea);
                    String condition=" ACTION_ID='" + escapeSql(myEntity.getSparePartsUID()) + "'";
                    myDBManager.update("parts_action_single", cv, condition, null);

                    if (myEntity.getSparePartsOffsetID() != null && myEntity.getSparePartsOffsetID().length() > 1) {
                        setSparePartsOffset(myDBManager, myEntity.getSparePartsUID(), myEntity.getSparePartsOffsetID());
                    }

                    setAddSparePartsRecord(myDBManager,myEntity.getSparePartsUID(),"10");
                }
            }

            retVal = true;
        }catch(SQLiteException sqlEx){
            Log.i(sqlEx.getMessage());
            retVal = false;
        }catch(Exception ex){
            Log.i(ex.getMessage());
            retVal = false;
        }finally{
            if(myDBManager !=null){
                myDBManager.close();
            }
        }
        return retVal;
    }

    /**
     * 依據使用者的狀態設置，更新SQLite資料表中業務員的狀態列。
     *
     * @return true:狀態更新成功<br>
     * false:狀態更新失敗。
     */
    public boolean setEmployeeStatus() {
        DBManager myDBManager = null;
        boolean retVal = false;
        try {
            myDBManager = new DBManager(context);
            ContentValues cv = new ContentValues();
            // Copies the in-memory user state into SERVICE_STATUS of the user's dept_emp row. The
            // state change is stored locally only when this method is called after it.
            cv.put("SERVICE_STATUS", Global.userInfoEntity.getUserState());
            String condition = " EMP_CODE='" + Global.userInfoEntity.getUserCode() + "'";
            myDBManager.update("dept_emp", cv, condition, null);

            retVal = true;
        } catch (SQLiteException sqlEx) {
            Log.i(sqlEx.getMessage());
            retVal = false;
        } catch (Exception ex) {
            Log.i(ex.getMessage());
            retVal = false;
        } finally {
            if (myDBManager != null) {
                myDBManager.close();
            }
        }
        return retVal;
    }

    /**
     * 获取业务员的状态科目列表数据。
     *
     * @return (HashMap<String, String>)HashMap:业务员的状态列表。
     */
    public HashMap<String, String> getEmployeeStatusHash() {
        HashMap<String, String> retVal = new HashMap<String, String>();
        // Maps SYS_KEY2 to SYS_VALUE for sys_parm rows with SYS_KEY1 '006'. Only Exception is
        // caught here, which already covers SQLiteException, so failures behave as in the other
        // lookups.
        String sqlString = "SELECT SYS_KEY2, SYS_VALUE FROM `sys_parm` WHERE `SYS_KEY1` = '006'";

        Cursor result = null;
        DBManager myDBManager = null;
        try {
            myDBManager = new DBManager(context);
            result = myDBManager.rawQuery(sqlString, null);
            while (result.moveToNext()) {
                String myKey = result.getString(0).trim();

                retVal.put(myKey, result.getString(result.getColumnIndex("SYS_VALUE")) == null ? "" : result.getString(result.getColumnIndex("SYS_VALUE")).trim());
            }
        } catch (Exception ex) {
            Log.i(ex.getMessage());
        } finally {
            if (result != null) {
                result.close();
            }
            if (myDBManager != null) {
                myDBManager.close();
            }
        }

        return retVal;
    }

    /**
     * 获取维修件类型HashMap，把<Key,Value>形式的内容保存到HashMap中。
     *
     * @return (HashMap<String,String>)HashMap:维修件类型。
     */
    public HashMap<String,String> getSparePartsTypes(){
        HashMap<String,String> retVal=new HashMap<String,String>();
        // Same key-to-value lookup as the other sys_parm readers, for SYS_KEY1 '014'. Column 0 is
        // trimmed without a null check.
        String sqlString="SELECT SYS_KEY2, SYS_VALUE FROM `sys_parm` WHERE `SYS_KEY1` = '014'";

        Cursor result=null;
        DBManager myDBManager=null;
        try{
            myDBManager=new DBManager(context);
            result=myDBManager.rawQuery(sqlString, null);
            while(result.moveToNext()){
                String myKey=result.getString(0).trim();

                retVal.put(myKey, result.getString(result.getColumnIndex("SYS_VALUE"))==null?"":result.getString(result.getColumnIndex("SYS_VALUE")).trim());
            }
        }catch(SQLiteException sqlEx){
            Log.i(sqlEx.getMessage());
        }catch(Exception ex){
            Log.i(ex.getMessage());
        }finally{
            if(result!=null){
                result.close();
            }
            if(myDBManager!=null){
                myDBManager.close();
            }
        }

        return retVal;
    }

    /**
     * 获取维修件领用类型HashMap，把<Key,Value>形式的内容保存到HashMap中。
     *
     * @return (HashMap<String,String>)HashMap:维修件领用。
     */
    public HashMap<String,String> getSparePartsTypesNoService(){
        HashMap<String,String> retVal=new HashMap<String,String>();
        // Reads the SYS_KEY1 '016' rows, the same category the UseType subquery in
        // getSparePartsList looks up. These values therefore match the UseType text on listed
        // orders.
        String sqlString="SELECT SYS_KEY2, SYS_VALUE FROM `sys_parm` WHERE `SYS_KEY1` = '016'";

        Cursor result=null;
        DBManager myDBManager=null;
        try{
            myDBManager=new DBManager(context);
            result=myDBManager.rawQuery(sqlString, null);
            while(result.moveToNext()){
                String myKey=result.getString(0).trim();
                retVal.put(myKey, result.getString(result.getColumnIndex("SYS_VALUE"))==null?"":result.getString(result.getColumnIndex("SYS_VALUE")).trim());
            }
        }catch(SQLiteException sqlEx){
            Log.i(sqlEx.getMessage());
        }catch(Exception ex){
            Log.i(ex.getMessage());
        }finally{
            if(result!=null){
                result.close();
            }
            if(myDBManager!=null){
                myDBManager.close();
            }
        }

        return retVal;
    }

    /**
     * 设置任务单的接收状态
     *
     * @param senderTasks 本地需要接收的任务列表，以逗号分隔。
     * @param senderReceiveDT 接收时间
     * @return false:更新失敗<br>
     * true:更新成功。
     */
    public boolean setTaskStatus2Received(String senderTasks, String senderReceiveDT) {
        // Splits on commas, then trims and quotes each ID, so the input A, B becomes 'A','B'.
        // split drops trailing empty parts, so A,B, gives the same list. An empty input gives one
        // empty ID, and the update then targets only a task whose ID is ''. A null input throws
        // before the try and reaches the caller.
        String[] tasksArray = senderTasks.split(",");
        String tasks = "";
        for (String myString : tasksArray) {
            tasks += ("'" + escapeSql(myString.trim()) + "'" + ",");
        }
        if (tasks.endsWith(",")) {
            tasks = tasks.substring(0, tasks.length() - 1);
        }
        // Moves the listed tasks from STATUS '1' to '2' and records the receive time. Tasks
        // already past status 1 keep their status and receive time, and IDs that match no row
        // change nothing. The string getTaskStatusNotReceivedID returns fits directly as
        // senderTasks.
        String sqlString = "UPDATE visit_task SET " +
                "STATUS = '2', RECEIVE_DT = '" + escapeSql(senderReceiveDT) + "' " +
                "WHERE STATUS='1' and VISIT_TASK_ID in (" + tasks + ")";

        DBManager myDBManager = null;
        boolean retVal = false;
        try {
            myDBManager = new DBManager(context);
            myDBManager.execSQL(sqlString);
            retVal = true;
        } catch (SQLiteException sqlEx) {
            retVal = false;
            Log.i(sqlEx.getMessage());
        } catch (Exception ex) {
            retVal = false;
            Log.i(ex.getMessage());
        } finally {
            if (myDBManager != null) {
                myDBManager.close();
            }
        }

        return retVal;
    }

    /**
     * 获取未接收的任务单对应的任务号列表。
     *
     * @return 以逗号分隔的任务号，没有时为空字符串。
     */
    public String getTaskStatusNotReceivedID() {
        String retVal = "";

        // Selects the current user's active tasks that are still at status '1', the status
        // setTaskStatus2Received moves them on from.
        String sqlString = "SELECT VISIT_TASK_ID as taskID " +
                "FROM `visit_task` " +

                " where active='1' and status='1' " +
                "and EMP_CODE = '" + Global.userInfoEntity.getUserCode() + "'";
        Cursor result = null;
        DBManager myDBManager = null;
        try {
            myDBManager = new DBManager(context);
            result = myDBManager.rawQuery(sqlString, null);
            while (result.moveToNext()) {
                String taskID = result.getString(0).trim();
                // IDs are joined with a trailing comma that is stripped after the loop, so tasks X
                // and Y give X,Y and no rows give ''. An error partway returns the IDs collected
                // so far, which may still end in a comma.
                retVal += (taskID + ",");
            }
            if (retVal.endsWith(",")) {
                retVal = retVal.substring(0, retVal.length() - 1);
            }
        } catch (Exception ex) {
            Log.i(ex.getMessage());
        } finally {
            if (result != null) {
                result.close();
            }
            if (myDBManager != null) {
                myDBManager.close();
            }
        }

        return retVal;
    }

    /**
     * 插入GPS最新位置信息。
     *
     * @param senderLongitude（double）：经度坐标
     * @param senderLatitude（double）：纬度坐标。
     * @param senderGPSDateTime（string）：GPS时间。
     * @return false:更新失敗<br>
     * true:更新成功。
     */
    public boolean setAddGPS(double senderLongitude, double senderLatitude, String senderGPSDateTime) {
        DBManager myDBManager = null;
        boolean retVal = false;

        try {
            myDBManager = new DBManager(context);

            ContentValues cv = new ContentValues();
            // Each call inserts a new row with its own GUID, so points accumulate rather than
            // replace the previous one. Longitude and latitude are stored as numbers, GPS_DT as
            // the given text, and UPDATE_DT as the time of the insert.
            cv.put("GPS_ID", GetGuid.GenerateGUID());
            cv.put("LONGITUDE", senderLongitude);
            cv.put("LATITUDE", senderLatitude);
            cv.put("GPS_DT", senderGPSDateTime);
            cv.put("ACTIVE", "1");
            cv.put("COMPANY_CODE", Global.userInfoEntity.getCompanyCode());
            cv.put("DEPT_CODE", Global.userInfoEntity.getDeptCode());
            cv.put("EMP_CODE", Global.userInfoEntity.getUserCode());
            cv.put("UPDATE_DT", GetDate.GenerateDate());

            myDBManager.insert("GPS", null, cv);
            retVal = true;
        } catch (SQLiteException sqlEx) {
            Log.i(sqlEx.getMessage());
        } catch (Exception ex) {
            Log.i(ex.getMessage());
        } finally {
            if (myDBManager != null) {
                myDBManager.close();
            }
        }

        return retVal;
    }
}
