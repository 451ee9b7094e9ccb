/*
 * Lists, counts, reads, adds, edits and soft-deletes customer rows in a local SQLite database,
 * scoped to the employee and company codes kept in the app's shared preferences. Each public
 * method creates a DBManager, stores it in the shared dbManager field and runs SQL that is either
 * built inline or read from string resources. The list and count queries add optional filters from
 * a HashMap whose keys are string resources, and bind each filter value to a ? placeholder in the
 * order it was appended. addCustomer gets the next sequence number from getCustCode to build a new
 * customer code, then writes the customer, its delivery addresses and its assignment row in one
 * transaction. editCustomer updates the customer and reconciles its addresses in one transaction,
 * using getCustAddrIdList on the same connection.
 */
package com.cytarix.pec.Customer.Logic;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.zenbedor.myandroidtools.log.Log;
import com.cytarix.framework.db.DBManager;
import com.cytarix.framework.sync.config.ConfigSync;
import com.cytarix.pec.entity.CustDeliverAddr;
import com.cytarix.pec.entity.CustomerEntity;
import com.cytarix.pec.exception.WSException;
import com.cytarix.pec.spread.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.UUID;

/**
 * <p>
 * Title: CustomerManager
 * </p>
 * <p>
 * Description: 客户管理模块逻辑层
 * </p>
 */
public class CustomerManager {

    /**
     * Used both to resolve the string resources that hold SQL text and map keys, and to construct
     * a DBManager on every call.
     */
    private final Context context;
    /**
     * Private preferences file named after the package; EMP_CODE, DEPE_CODE and COMPANY_CODE are
     * read from it on each call, and a missing key reads as "".
     */
    protected SharedPreferences settings;
    /**
     * Reassigned at the start of each database method, so it only ever refers to the manager of
     * the latest call.
     */
    private DBManager dbManager;

    public CustomerManager(Context context) {
        this.context = context;
        // The preferences are opened once here, but values are read per call, so a changed
        // EMP_CODE takes effect on the next query.
        this.settings = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
    }

    /**
     * 获取默认的客户信息
     *
     * @param map
     * @return
     * @throws WSException
     */
    public ArrayList<CustomerEntity> getdefaultCust(HashMap map) throws WSException {
        // Returns null only if the query itself fails before the list is created. Otherwise it
        // returns the matching customers, possibly only part of them.
        ArrayList<CustomerEntity> customerList = null;
        // When a map is given, this is replaced by the map's page size. When no map is given, no
        // LIMIT is appended at all.
        int intPageSize = 20;
        String empCode = settings.getString("EMP_CODE", "");
        if (map != null) {
            Object objPageSize = map.get(context.getResources().getString(R.string.PRAGRAM_PAGESIZE));
            // Whenever a map is passed, it must hold the page size as an Integer. A missing entry
            // unboxes null and throws NullPointerException here, outside the try, so it reaches
            // the caller.
            intPageSize = (Integer) objPageSize;
        }

        StringBuilder sbSql = new StringBuilder();
        sbSql.append("SELECT ");
        sbSql.append(" c1.CUST_ID ,c1.CUST_NAME,c1.CUST_CODE,c2.CUST_TYPE_NAME,c2.CUST_TYPE_ID,c1.SENDFLAG ");
        sbSql.append(" FROM CUSTOMER c1,CUST_TYPE c2,CUST_IN_CHARGER c3 ");
        // A row is kept only when the customer, its type and its assignment are all ACTIVE = '1'
        // and the assignment belongs to the current employee. With no EMP_CODE stored, only
        // assignments with an empty employee code match.
        sbSql.append(" WHERE c1.CUST_TYPE_ID = c2.CUST_TYPE_ID AND c1.CUST_ID = c3.CUST_ID AND c1.ACTIVE = '1' AND c2.ACTIVE = '1' AND c3.ACTIVE = '1' AND c3.IN_EMP_CODE = '"
                + empCode + "' ");

        // rawQuery binds by position, so each value must be added in the same order as its ? was
        // appended. Moving one filter without its add would shift every later value.
        ArrayList<String> conditionList = new ArrayList<String>();// 条件参数存储
        if (map != null) {
            // 客户名称
            String strCustName = (String) map.get(context.getResources().getString(R.string.CUST_PRAGRAM_SELECT_CUSTNAME));
            // Null or whitespace-only filters are skipped. Other values are trimmed and wrapped in
            // % for a substring match; for example " Li " becomes "%Li%".
            if (strCustName != null && !"".equals(strCustName.trim())) {
                sbSql.append(" AND c1.CUST_NAME LIKE ? ");
                conditionList.add("%" + strCustName.trim() + "%");
            }

            // 客户编码
            String strCustCode = (String) map.get(context.getResources().getString(R.string.CUST_PRAGRAM_SELECT_CUSTCODE));
            if (strCustCode != null && !"".equals(strCustCode.trim())) {
                sbSql.append(" AND c1.CUST_CODE LIKE ? ");
                conditionList.add("%" + strCustCode.trim() + "%");
            }

            // 客户类别
            String strCustTypeId = (String) map.get(context.getResources().getString(R.string.CUST_PRAGRAM_SELECT_CUST_TYPE_ID));
            if (strCustTypeId != null && !"".equals(strCustTypeId.trim())) {
                // The type filter is an exact match, and the untrimmed value is bound, although
                // blankness was tested on the trimmed value.
                sbSql.append(" AND c1.CUST_TYPE_ID = ?");
                conditionList.add(strCustTypeId);
            }

            // 省
            String strProvince = (String) map.get(context.getResources().getString(R.string.CUST_PRAGRAM_SELECT_PROVINCE));
            if (strProvince != null && !"".equals(strProvince.trim())) {
                sbSql.append(" AND c1.PROVINCE LIKE ? ");
                conditionList.add("%" + strProvince.trim() + "%");
            }

            // 市
            String strCity = (String) map.get(context.getResources().getString(R.string.CUST_PRAGRAM_SELECT_CITY));
            if (strCity != null && !"".equals(strCity.trim())) {
                sbSql.append(" AND c1.CITY LIKE ? ");
                conditionList.add("%" + strCity.trim() + "%");
            }

            // 地区
            String strCustRegional = (String) map.get(context.getResources().getString(R.string.CUST_PRAGRAM_SELECT_REGIONAL));
            if (strCustRegional != null && !"".equals(strCustRegional.trim())) {
                sbSql.append(" AND c1.CUST_REGIONAL LIKE ? ");
                conditionList.add("%" + strCustRegional.trim() + "%");
            }

            // 镇
            String strTown = (String) map.get(context.getResources().getString(R.string.CUST_PRAGRAM_SELECT_TOWN));
            if (strTown != null && !"".equals(strTown.trim())) {
                sbSql.append(" AND c1.TOWN LIKE ? ");
                conditionList.add("%" + strTown.trim() + "%");
            }

            // 街道
            String strStreet = (String) map.get(context.getResources().getString(R.string.CUST_PRAGRAM_SELECT_STREET));
            if (strStreet != null && !"".equals(strStreet.trim())) {
                sbSql.append(" AND c1.STREET LIKE ? ");
                conditionList.add("%" + strStreet.trim() + "%");
            }

            // 门牌号
            String strHouseNumber = (String) map.get(context.getResources().getString(R.string.CUST_PRAGRAM_SELECT_HOUSENUMBER));
            if (strHouseNumber != null && !"".equals(strHouseNumber.trim())) {
                sbSql.append(" AND c1.HOUSE_NUMBER LIKE ? ");
                conditionList.add("%" + strHouseNumber.trim() + "%");
            }

            // 上一页最后一条数据的客户编码
            String strLastCustCode = (String) map.get(context.getResources().getString(R.string.CUST_PRAGRAM_LAST_CUST_CODE));
            if (strLastCustCode != null && !"".equals(strLastCustCode.trim())) {
                // This is keyset paging: the caller passes the last CUST_CODE of the previous
                // page. Because the ORDER BY starts with CUST_CODE, the next page begins at the
                // first code after it, compared as text.
                sbSql.append(" AND c1.CUST_CODE > ?");
                conditionList.add(strLastCustCode);
            }

            // This flag filter is added only inside the map branch, so a call with a null map
            // returns assignments of every FLAG value.
            sbSql.append(" and c3.FLAG = '1'");
        }

        // CUST_CODE must remain the first sort key for the "> last code" paging condition to
        // return the following page.
        sbSql.append(" ORDER BY c1.CUST_CODE,c1.FILLER1 DESC,c1.CREATE_DT DESC");
        if (map != null) {
            // The page size is concatenated as an int, so it cannot carry text into the SQL.
            sbSql.append(" limit " + intPageSize);
        }

        dbManager = new DBManager(context);

        try {
            String[] params = null;
            // params stays null when no filter was added, so the query is run without bind values.
            if (conditionList.size() > 0) {
                params = new String[conditionList.size()];
                for (int i = 0; i < conditionList.size(); i++) {
                    params[i] = conditionList.get(i);
                }
            }
            Cursor cursor = dbManager.rawQuery(sbSql.toString(), params);

            // Created inside the try, so a failure in rawQuery leaves it null for the catch to
            // return, while a failure in the loop returns the rows read so far.
            customerList = new ArrayList<CustomerEntity>();

            while (cursor.moveToNext()) {
                CustomerEntity customerEntity = new CustomerEntity();
                // 客户ID
                customerEntity.setCustID(cursor.getString(0));

                // 客户名称
                customerEntity.setCustName(cursor.getString(1));

                // 客户代码
                customerEntity.setCustCode(cursor.getString(2));

                // 客户类别
                customerEntity.setCustTypeName(cursor.getString(3));

                customerEntity.setCustTypeID(cursor.getString(4));

                // Only the exact text "1" counts as synced. A null SENDFLAG throws here, and the
                // catch then returns the earlier rows.
                boolean isSysn = cursor.getString(5).equals("1") ? true : false;
                customerEntity.setIsSysn(isSysn);

                customerList.add(customerEntity);
            }
            return customerList;
        } catch (Exception e) {
            Log.e("Exceptio", e);
            return customerList;
        } finally {
            // Runs on every exit path, including the two returns above.
            dbManager.close();
        }
    }

    /**
     * 根据请求参数 获取客户信息
     *
     * @param map
     * @return
     * @throws WSException
     */
    public ArrayList<CustomerEntity> getCustomerList(HashMap map) throws WSException {

        // Like getdefaultCust, it returns null only when the query fails before the list is
        // created, and a partial list when a later row fails.
        ArrayList<CustomerEntity> customerList = null;
        int intPageSize = 20;
        String empCode = settings.getString("EMP_CODE", "");
        if (map != null) {
            Object objPageSize = map.get(context.getResources().getString(R.string.PRAGRAM_PAGESIZE));
            // Same precondition as in getdefaultCust: a non-null map must contain the page size as
            // an Integer, or the NullPointerException escapes to the caller.
            intPageSize = (Integer) objPageSize;
        }

        StringBuilder sbSql = new StringBuilder();
        sbSql.append("SELECT ");
        sbSql.append(" c1.CUST_ID ,c1.CUST_NAME,c1.CUST_CODE,c2.CUST_TYPE_NAME,c2.CUST_TYPE_ID,c1.SENDFLAG,c1.LATITUDE,c1.LONGITUDE ");
        sbSql.append(" FROM CUSTOMER c1,CUST_TYPE c2,CUST_IN_CHARGER c3 ");
        // Unlike getdefaultCust, the assignment FLAG is always required to differ from 1, even
        // when no map is given. The query also reads the two coordinate columns.
        sbSql.append(" WHERE  c3.FLAG <>1 and c1.CUST_TYPE_ID = c2.CUST_TYPE_ID AND c1.CUST_ID = c3.CUST_ID AND c1.ACTIVE = '1' AND c2.ACTIVE = '1' AND c3.ACTIVE = '1' AND c3.IN_EMP_CODE = '" + empCode + "' ");

        ArrayList<String> conditionList = new ArrayList<String>();// 条件参数存储
        // These are the same filters, in the same order, as in getdefaultCust, so the bind values
        // line up the same way. There is no FLAG = '1' condition in this branch.
        if (map != null) {
            // 客户名称
            String strCustName = (String) map.get(context.getResources().getString(R.string.CUST_PRAGRAM_SELECT_CUSTNAME));
            if (strCustName != null && !"".equals(strCustName.trim())) {
                sbSql.append(" AND c1.CUST_NAME LIKE ? ");
                conditionList.add("%" + strCustName.trim() + "%");
            }

            // 客户编码
            String strCustCode = (String) map.get(context.getResources().getString(R.string.CUST_PRAGRAM_SELECT_CUSTCODE));
            if (strCustCode != null && !"".equals(strCustCode.trim())) {
                sbSql.append(" AND c1.CUST_CODE LIKE ? ");
                conditionList.add("%" + strCustCode.trim() + "%");
            }

            // 客户类别
            String strCustTypeId = (String) map.get(context.getResources().getString(R.string.CUST_PRAGRAM_SELECT_CUST_TYPE_ID));
            if (strCustTypeId != null && !"".equals(strCustTypeId.trim())) {
                sbSql.append(" AND c1.CUST_TYPE_ID = ?");
                conditionList.add(strCustTypeId);
            }

            // 省
            String strProvince = (String) map.get(context.getResources().getString(R.string.CUST_PRAGRAM_SELECT_PROVINCE));
            if (strProvince != null && !"".equals(strProvince.trim())) {
                sbSql.append(" AND c1.PROVINCE LIKE ? ");
                conditionList.add("%" + strProvince.trim() + "%");
            }

            // 市
            String strCity = (String) map.get(context.getResources().getString(R.string.CUST_PRAGRAM_SELECT_CITY));
            if (strCity != null && !"".equals(strCity.trim())) {
                sbSql.append(" AND c1.CITY LIKE ? ");
                conditionList.add("%" + strCity.trim() + "%");
            }

            // 地区
            String strCustRegional = (String) map.get(context.getResources().getString(R.string.CUST_PRAGRAM_SELECT_REGIONAL));
            if (strCustRegional != null && !"".equals(strCustRegional.trim())) {
                sbSql.append(" AND c1.CUST_REGIONAL LIKE ? ");
                conditionList.add("%" + strCustRegional.trim() + "%");
            }

            // 镇
            String strTown = (String) map.get(context.getResources().getString(R.string.CUST_PRAGRAM_SELECT_TOWN));
            if (strTown != null && !"".equals(strTown.trim())) {
                sbSql.append(" AND c1.TOWN LIKE ? ");
                conditionList.add("%" + strTown.trim() + "%");
            }

            // 街道
            String strStreet = (String) map.get(context.getResources().getString(R.string.CUST_PRAGRAM_SELECT_STREET));
            if (strStreet != null && !"".equals(strStreet.trim())) {
                sbSql.append(" AND c1.STREET LIKE ? ");
                conditionList.add("%" + strStreet.trim() + "%");
            }

            // 门牌号
            String strHouseNumber = (String) map.get(context.getResources().getString(R.string.CUST_PRAGRAM_SELECT_HOUSENUMBER));
            if (strHouseNumber != null && !"".equals(strHouseNumber.trim())) {
                sbSql.append(" AND c1.HOUSE_NUMBER LIKE ? ");
                conditionList.add("%" + strHouseNumber.trim() + "%");
            }

            // 上一页最后一条数据的客户编码
            String strLastCustCode = (String) map.get(context.getResources().getString(R.string.CUST_PRAGRAM_LAST_CUST_CODE));
            if (strLastCustCode != null && !"".equals(strLastCustCode.trim())) {
                sbSql.append(" AND c1.CUST_CODE > ?");
                conditionList.add(strLastCustCode);
            }
        }

        sbSql.append(" ORDER BY c1.CUST_CODE,c1.FILLER1 DESC,c1.CREATE_DT DESC");
        if (map != null) {
            // As before, a null map means no LIMIT, so every matching customer is returned.
            sbSql.append(" limit " + intPageSize);
        }

        dbManager = new DBManager(context);

        try {
            String[] params = null;
            if (conditionList.size() > 0) {
                params = new String[conditionList.size()];
                for (int i = 0; i < conditionList.size(); i++) {
                    params[i] = conditionList.get(i);
                }
            }
            // The result has eight columns; indexes 6 and 7 are the coordinates read below.
            Cursor cursor = dbManager.rawQuery(sbSql.toString(), params);

            customerList = new ArrayList<CustomerEntity>();

            while (cursor.moveToNext()) {
                CustomerEntity customerEntity = new CustomerEntity();

                // 客户ID
                customerEntity.setCustID(cursor.getString(0));

                // 客户名称
                customerEntity.setCustName(cursor.getString(1));

                // 客户代码
                customerEntity.setCustCode(cursor.getString(2));

                // 客户类别
                customerEntity.setCustTypeName(cursor.getString(3));

                customerEntity.setCustTypeID(cursor.getString(4));
                // 是否已同步
                boolean isSysn = cursor.getString(5).equals("1") ? true : false;

                customerEntity.setIsSysn(isSysn);
                // A non-numeric coordinate throws here. The catch then returns only the
                // customers read before this row. A missing coordinate leaves the entity's default.
                String strLat = cursor.getString(6);
                String strLng = cursor.getString(7);
                // Both coordinates must be non-blank; if only one is present, neither setter is
                // called.
                if (strLat != null && !"".equals(strLat.trim()) && strLng != null && !"".equals(strLng.trim())) {
                    double lat = Double.parseDouble(strLat);
                    double lng = Double.parseDouble(strLng);
                    // 经纬度
                    customerEntity.setLatitude(lat);
                    customerEntity.setLongitude(lng);
                }
                customerList.add(customerEntity);
            }
            // The list may be empty when nothing matches; an empty result and an error before the
            // first row are told apart only by null.
            return customerList;
        } catch (Exception e) {
            Log.e("数据处理异常", e);
            return customerList;
        } finally {
            dbManager.close();
        }
    }

    /**
     * Returns true when any CUSTOMER row has exactly this name, whatever its ACTIVE flag or owner.
     * A null name is searched as the text "null", because String.valueOf turns null into that
     * text.
     */
    public boolean getCustomerNameList(String custname) {
        dbManager = new DBManager(context);
        boolean flag = false;
        String sql = "SELECT count(*) FROM CUSTOMER WHERE CUST_NAME = ?";
        Cursor c = dbManager.rawQuery(sql, new String[]{String.valueOf(custname)});
        // count(*) always yields one row, so moveToFirst positions on the count.
        c.moveToFirst();
        String num = c.getString(0);
        // The count is compared as text, so only a count of exactly zero gives false.
        if ("0".equals(num)) {
            flag = false;
        } else {
            flag = true;
        }
        return flag;
    }

    /**
     * 根据请求参数 获取总记录数 计算页数
     *
     * @param map
     * @return
     * @throws WSException
     */
    public int getCount(HashMap map) throws WSException {
        // Counts the rows that the list queries page through, so the caller can work out the
        // number of pages.
        dbManager = new DBManager(context);

        // The base SELECT count comes from a string resource. The appended clauses start with AND,
        // so that text must already end inside a WHERE clause.
        StringBuilder sbSql = new StringBuilder(context.getResources().getString(R.string.CUSTOMER_S_CUSTOMERLIST_COUNT));
        String empCode = settings.getString("EMP_CODE", "");
        sbSql.append(" AND c3.IN_EMP_CODE = '" + empCode + "'");
        ArrayList<String> conditionList = new ArrayList<String>();// 条件参数存储
        if (map != null) {
            // 客户名称
            String strCustName = (String) map.get(context.getResources().getString(R.string.CUST_PRAGRAM_SELECT_CUSTNAME));
            if (strCustName != null && !"".equals(strCustName.trim())) {
                sbSql.append(" AND c1.CUST_NAME LIKE ? ");
                conditionList.add("%" + strCustName.trim() + "%");
            }

            // 客户编码
            String strCustCode = (String) map.get(context.getResources().getString(R.string.CUST_PRAGRAM_SELECT_CUSTCODE));
            if (strCustCode != null && !"".equals(strCustCode.trim())) {
                sbSql.append(" AND c1.CUST_CODE LIKE ? ");
                conditionList.add("%" + strCustCode.trim() + "%");
            }
            // 客户类别
            String strCustTypeId = (String) map.get(context.getResources().getString(R.string.CUST_PRAGRAM_SELECT_CUST_TYPE_ID));
            // The FLAG condition has no ?, so placing it between filters does not shift the bind
            // order. It is only added when a map is given.
            sbSql.append(" and c3.FLAG <>1");
            if (strCustTypeId != null && !"".equals(strCustTypeId.trim())) {
                sbSql.append(" AND c1.CUST_TYPE_ID = ?");
                conditionList.add(strCustTypeId);
            }

            // 省
            String strProvince = (String) map.get(context.getResources().getString(R.string.CUST_PRAGRAM_SELECT_PROVINCE));
            if (strProvince != null && !"".equals(strProvince.trim())) {
                // There is no last-code condition here, so the total covers all pages, not only
                // what follows the current one.
                sbSql.append(" AND c1.PROVINCE LIKE ? ");
                conditionList.add("%" + strProvince.trim() + "%");
            }

            // 市
            String strCity = (String) map.get(context.getResources().getString(R.string.CUST_PRAGRAM_SELECT_CITY));
            if (strCity != null && !"".equals(strCity.trim())) {
                sbSql.append(" AND c1.CITY LIKE ? ");
                conditionList.add("%" + strCity.trim() + "%");
            }

            // 地区
            String strCustRegional = (String) map.get(context.getResources().getString(R.string.CUST_PRAGRAM_SELECT_REGIONAL));
            if (strCustRegional != null && !"".equals(strCustRegional.trim())) {
                sbSql.append(" AND c1.CUST_REGIONAL LIKE ? ");
                conditionList.add("%" + strCustRegional.trim() + "%");
            }

            // 镇
            String strTown = (String) map.get(context.getResources().getString(R.string.CUST_PRAGRAM_SELECT_TOWN));
            if (strTown != null && !"".equals(strTown.trim())) {
                sbSql.append(" AND c1.TOWN LIKE ? ");
                conditionList.add("%" + strTown.trim() + "%");
            }

            // 街道
            String strStreet = (String) map.get(context.getResources().getString(R.string.CUST_PRAGRAM_SELECT_STREET));
            if (strStreet != null && !"".equals(strStreet.trim())) {
                sbSql.append(" AND c1.STREET LIKE ? ");
                conditionList.add("%" + strStreet.trim() + "%");
            }

            // 门牌号
            String strHouseNumber = (String) map.get(context.getResources().getString(R.string.CUST_PRAGRAM_SELECT_HOUSENUMBER));
            if (strHouseNumber != null && !"".equals(strHouseNumber.trim())) {
                sbSql.append(" AND c1.HOUSE_NUMBER LIKE ? ");
                conditionList.add("%" + strHouseNumber.trim() + "%");
            }
        }

        try {
            String[] params = null;
            if (conditionList.size() > 0) {
                params = new String[conditionList.size()];
                for (int i = 0; i < conditionList.size(); i++) {
                    params[i] = conditionList.get(i);
                }
            }
            Cursor cursor = dbManager.rawQuery(sbSql.toString(), params);

            int datacount = 0;
            // If the query returns no row the count stays 0, and any exception also gives 0.
            if (cursor.moveToNext()) {
                datacount = cursor.getInt(0);
            }
            return datacount;
        } catch (Exception e) {
            Log.e("数据处理异常", e);
            return 0;
        }
    }

    /**
     * 获取所有的客户级别名称和客户级别ID
     *
     * @param isSearch true:表示检索, false:表示非检索
     * @return
     * @throws WSException
     */
    public String[][] getCustTypeArray(boolean isSearch) throws WSException {
        // Returns two parallel arrays: index 0 holds the type IDs and index 1 the type names, so
        // position i in one matches position i in the other.
        String sql = context.getResources().getString(R.string.CUSTOMER_S_CUST_TYPE);
        dbManager = new DBManager(context);

        try {
            Cursor c = dbManager.rawQuery(sql, null);

            String[][] strCustType = null;
            ArrayList<String> listCustTypeID = new ArrayList<String>();
            ArrayList<String> listCustTypeName = new ArrayList<String>();

            if (isSearch) {
                // In search mode, index 0 is an empty ID paired with the default "any" label,
                // which leaves the type filter unset when it is chosen.
                listCustTypeID.add("");
                listCustTypeName.add(context.getResources().getString(R.string.spinner_query_default_content).trim());
            }

            while (c.moveToNext()) {
                listCustTypeID.add(c.getString(0));
                listCustTypeName.add(c.getString(1));
            }

            // In search mode there is always at least one entry, so null comes back only when not
            // searching and the table has no rows, or on error.
            if (listCustTypeID.size() > 0 && listCustTypeName.size() > 0) {
                strCustType = new String[2][];
                strCustType[0] = listCustTypeID.toArray(new String[listCustTypeID.size()]);
                strCustType[1] = listCustTypeName.toArray(new String[listCustTypeName.size()]);

                return strCustType;
            }
        } catch (Exception e) {
            Log.e("数据处理异常", e);
        } finally {
            dbManager.close();
        }

        return null;
    }

    /**
     * 获取销售网络
     *
     * @return
     * @throws WSException
     */
    public String[] getSalesNetworkArray() throws WSException {
        // Returns the sales network names for the stored company code, or null when there are none
        // or an error occurs while reading.
        dbManager = new DBManager(context);

        String sql = context.getResources().getString(R.string.CUSTOMER_S_SALES_NETWORK);

        String companyCode = settings.getString("COMPANY_CODE", "");

        // The query runs before the try, so a failure here reaches the caller instead of being
        // logged and turned into null.
        Cursor cursor = dbManager.rawQuery(sql, new String[]{companyCode});

        try {
            ArrayList<String> arraySalesNetwork = new ArrayList<String>();

            while (cursor.moveToNext()) {
                arraySalesNetwork.add(cursor.getString(0));
            }

            if (arraySalesNetwork.size() > 0) {
                return arraySalesNetwork.toArray(new String[arraySalesNetwork.size()]);
            }
        } catch (Exception e) {
            Log.e("数据处理异常", e);
        } finally {
            dbManager.close();
        }

        return null;
    }

    /**
     * 获取所有的省或市或地区
     *
     * @return 出错返回null , 未出错返回省或市或地区
     * @throws WSException
     */
    public String[] getProvinceOrCityOrRegionalArray(int sqlResource, String[] condition) throws
            WSException {
        // When the parent choice is still the "please select" placeholder, the query is skipped
        // and only the placeholder is returned; for example, with no province chosen the city list
        // holds only that entry. condition[0] must not be null when condition is given.
        if (condition != null && condition[0].trim().equals(context.getResources().getString(R.string.spinner_select_default_content).trim())) {
            return new String[]{context.getResources().getString(R.string.spinner_select_default_content).trim()};
        }

        // sqlResource is a string resource ID whose text is the SQL, and condition supplies the
        // values for its placeholders.
        String sql = context.getResources().getString(sqlResource);
        dbManager = new DBManager(context);

        try {
            Cursor c = dbManager.rawQuery(sql, condition);

            ArrayList<String> arrayList = new ArrayList<String>();
            // The placeholder is always at index 0, so getArrayIndex's fallback of 0 selects it.
            arrayList.add(context.getResources().getString(R.string.spinner_select_default_content).trim());
            while (c.moveToNext()) {
                arrayList.add(c.getString(0));
            }

            return arrayList.toArray(new String[arrayList.size()]);
        } catch (Exception e) {
            Log.e("数据处理异常", e);
        } finally {
            dbManager.close();
        }

        return null;
    }

    /**
     * 根据字符串,在字符串数组中找到字符串的位置
     *
     * @param findData 需要查找的数据
     * @param dataArr  被查找的数据
     * @return 找到返回该字符串在字符串数组中的位置, 未找到返回0, 默认字符串数组中的第一项为默认值　
     */
    public int getArrayIndex(String findData, String[] dataArr) {
        // A null or empty search value falls back to index 0, which is the default entry in the
        // arrays built above.
        if (findData == null || "".equals(findData)) {
            return 0;
        }

        if (dataArr != null && dataArr.length > 0) {
            for (int i = 0, n = dataArr.length; i < n; i++) {
                // A linear search that returns the first equal entry. For example, "B" in
                // {"placeholder","A","B"} gives 2 and "Z" gives 0, so 0 means either "not found"
                // or "found at the first slot". A null element in the array throws
                // NullPointerException.
                if (dataArr[i].equals(findData)) {
                    return i;
                }
            }
        }

        return 0;
    }

    /**
     * 通过客户ID获取客户
     *
     * @param custID
     * @return
     * @throws WSException
     */
    public CustomerEntity getCustOmerById(String custID) throws WSException {
        // The detail query is bound with the customer ID. If several rows come back, each one
        // overwrites the previous one, so the last row wins.
        String sql = context.getResources().getString(R.string.CUSTOMER_S_CUSTOMER_DETAIL);
        dbManager = new DBManager(context);
        CustomerEntity cust = null;
        try {
            Cursor c = dbManager.rawQuery(sql, new String[]{custID});
            // Created before the loop, so an ID with no row returns an empty entity (null code)
            // instead of null. null is returned only when an exception occurs.
            cust = new CustomerEntity();
            while (c.moveToNext()) {
                cust.setCustID(c.getString(0)); // 客户ID

                cust.setCustCode(c.getString(1)); // 客户编码

                cust.setCustName(c.getString(2)); // 客户名称

                // 客户简称
                String strCustShortName = c.getString(3);
                // Optional text columns are stored as "" when null and trimmed otherwise, so the
                // form fields never receive null.
                cust.setCustShortName(strCustShortName == null ? "" : c.getString(3).trim());

                // 客户类别ID
                cust.setCustTypeID(c.getString(4));

                // 省
                String strProvince = c.getString(5);
                cust.setProvince(strProvince == null ? "" : c.getString(5).trim());

                // 市
                String strCity = c.getString(6);
                cust.setCity(strCity == null ? "" : c.getString(6).trim());

                // 地区
                String strCustRegional = c.getString(7);
                cust.setCustRegional(strCustRegional == null ? "" : c.getString(7).trim());

                // 销售网络
                String strSalesNetwork = c.getString(8);
                cust.setSalesNetwork(strSalesNetwork == null ? "" : c.getString(8).trim());

                // 镇
                String strTown = c.getString(9);
                cust.setTown(strTown == null ? "" : c.getString(9).trim());

                // 街道
                String strStreet = c.getString(10);
                cust.setStreet(strStreet == null ? "" : c.getString(10).trim());

                // 门牌号
                String strHouseNumber = c.getString(11);
                cust.setHouseNumber(strHouseNumber == null ? "" : c.getString(11).trim());

                // 联系人
                String strContactor = c.getString(12);
                cust.setContactor(strContactor == null ? "" : c.getString(12).trim());

                // 联系人电话区号
                String strContactorTelCode = c.getString(13);
                cust.setContactorTelCode(strContactorTelCode == null ? "" : c.getString(13).trim());

                // 联系人电话号码
                String strContactorTel = c.getString(14);
                cust.setContactorTel(strContactorTel == null ? "" : c.getString(14).trim());

                // 联系人手机
                String strContactorMobile = c.getString(15);
                cust.setContactorMobile(strContactorMobile == null ? "" : c.getString(15).trim());

                // 是否直销
                cust.setDirectSale(c.getString(16) == null || "".equals(c.getString(16).trim()) ? '0' : c.getString(16).charAt(0));

                cust.setAssetsCounts(c.getInt(17));//资产个数
            }
            //获取客户送货地址
            if (cust.getCustCode() != null) {
                String getAddrSql = context.getResources().getString(R.string.CUSTOMER_S_CUST_ADDR);
                // The cursor variable is reused for the address query on the same DBManager, which
                // is closed only in the finally block.
                c = dbManager.rawQuery(getAddrSql, new String[]{cust.getCustCode()});
                ArrayList<CustDeliverAddr> addrList = new ArrayList<CustDeliverAddr>();
                while (c.moveToNext()) {
                    CustDeliverAddr addr = new CustDeliverAddr();
                    addr.setDeliverAddrId(c.getString(0));
                    addr.setCustCode(c.getString(1));
                    addr.setSeqNo(c.getString(2));
                    addr.setDeliverAddr(c.getString(3));
                    addr.setDeliverTel(c.getString(4));
                    // An empty ACTIVE value throws on charAt(0), and the catch then makes the
                    // whole method return null.
                    addr.setActive(c.getString(5).charAt(0));
                    addr.setCompanyCode(c.getString(6));
                    addr.setEmpCode(c.getString(7));
                    addr.setUpdateDt(c.getString(8));
                    addrList.add(addr);
                }
                cust.setAddrList(addrList);
            }
        } catch (Exception e) {
            Log.e("数据处理异常", e);
            return null;
        } finally {
            dbManager.close();
        }

        return cust;
    }

    /**
     * 新增客户
     *
     * @param cust
     * @throws WSException
     */
    public boolean addCustomer(CustomerEntity cust) throws WSException {
        // The employee code must be at least four characters long, because the code prefix takes
        // substring(4). A shorter code throws before any database work and reaches the caller.
        String empCode = settings.getString("EMP_CODE", "");
        String deptCode = settings.getString("DEPE_CODE", "");
        String cmpnyCd = settings.getString("COMPANY_CODE", "");

        ///<推算CUST_CODE
        String strCustCode = "C" + empCode.substring(4);

        // getCustCode returns the next sequence number, or -1 when no code exists, when the number
        // would pass 99999, or on error. Each of these cases restarts at 1.
        int custCodeCount = getCustCode(empCode);
        custCodeCount = custCodeCount == -1 ? 1 : custCodeCount;
        // The number is zero-padded to five digits. For example, with employee code "ABCD12345"
        // and sequence 43, the code becomes "C12345" + "00043" = "C1234500043". A number longer
        // than five digits appends nothing.
        String strCustCodeCount = String.valueOf(custCodeCount);
        if (strCustCodeCount.length() == 1) {
            strCustCode += "0000" + strCustCodeCount;
        }
        if (strCustCodeCount.length() == 2) {
            strCustCode += "000" + strCustCodeCount;
        }
        if (strCustCodeCount.length() == 3) {
            strCustCode += "00" + strCustCodeCount;
        }
        if (strCustCodeCount.length() == 4) {
            strCustCode += "0" + strCustCodeCount;
        }
        if (strCustCodeCount.length() == 5) {
            strCustCode += strCustCodeCount;
        }

        // The new ID and code are written back into the passed entity, so the caller can read them
        // after the call.
        String custId = UUID.randomUUID().toString();
        cust.setCustID(custId);
        cust.setCustCode(strCustCode);
        ///<保存客户信息
        String insertCustomerSql = context.getResources().getString(R.string.CUSTOMER_I_CUSTOMER);
        dbManager = new DBManager(context);
        // A direct connection is used so that the customer, address and assignment inserts share
        // one transaction.
        SQLiteDatabase db = dbManager.getConn(ConfigSync.DbConnType.db_conn_type_file);
        try {
            db.beginTransaction();
            // The order of values must match the placeholders in the resource SQL. The entity's
            // direct-sale value must not be null, and the coordinates are stored as text through
            // string concatenation.
            db.execSQL(insertCustomerSql,
                    new String[]{cust.getCustID(), cust.getCustCode(), cust.getCustName(), cust.getCustShortName(),
                            cust.getCustTypeID(), cust.getProvince(), cust.getCity(), cust.getCustRegional(),
                            cust.getSalesNetwork(), cust.getTown(), cust.getStreet(), cust.getHouseNumber(),
                            cust.getContactor(), cust.getContactorTelCode(), cust.getContactorTel(),
                            cust.getContactorMobile(), cust.getDirectSale().toString(), empCode, cust.getCreateDT(),
                            String.valueOf(cust.getActive()), cmpnyCd, empCode, cust.getUpdateDT(), "Y", "0",
                            cust.getLon() + "", cust.getLat() + "", cust.getFiller1()});
            ///<保存客户地址
            String insertCustAddrSql = context.getResources().getString(R.string.CUSTOMER_I_CUST_ADDR);
            // The address list must not be null. A null list throws inside the try, which rolls
            // back the customer insert and returns false.
            ArrayList<CustDeliverAddr> list = cust.getAddrList();
            for (CustDeliverAddr addr : list) {
                // Each address gets a new random ID and sequence "1", and reuses the customer's
                // create time.
                db.execSQL(insertCustAddrSql, new String[]{UUID.randomUUID().toString(), cust.getCustCode(), "1",
                        addr.getDeliverAddr(), addr.getDeliverTel(), String.valueOf(addr.getActive()), cmpnyCd, empCode,
                        cust.getCreateDT(), "0"});
            }
            ///<保存客户分配信息
            String insertCustInChargerSql = context.getResources().getString(R.string.CUSTOMER_I_CUST_IN_CHARGER);
            // The assignment row links the new customer ID to the current employee and department,
            // so the list queries, which join on IN_EMP_CODE, can find this customer.
            db.execSQL(insertCustInChargerSql, new String[]{custId, empCode, deptCode, "1", cmpnyCd, empCode,
                    cust.getCreateDT(), "0", "0"});
            // Without this mark, endTransaction in finally rolls back all three inserts. Any
            // exception before it therefore undoes the whole add.
            db.setTransactionSuccessful();

            return true;
        } catch (Exception e) {
            Log.e("数据处理异常", e);
            return false;
        } finally {
            // Ends the transaction before the manager is closed, on both the success and failure
            // paths.
            db.endTransaction();
            dbManager.close();
        }
    }

    /**
     * A soft delete: setting ACTIVE to '0' removes the customer from every list query above, and
     * SENDFLAG '0' makes it read as not synced. The two updates run as separate statements without
     * a transaction, so if the second one fails the first stays applied and the method returns
     * false.
     */
    public boolean deleteCustomer(String CUST_ID) throws WSException {
        String sql = "update CUSTOMER set ACTIVE='0' where CUST_ID=?";
        String sql2 = "update CUSTOMER set SENDFLAG='0' where CUST_ID=?";
        dbManager = new DBManager(context);
        SQLiteDatabase db = dbManager.getConn(ConfigSync.DbConnType.db_conn_type_file);
        try {
            db.execSQL(sql, new String[]{CUST_ID});
            db.execSQL(sql2, new String[]{CUST_ID});
            return true;
        } catch (Exception e) {
            Log.e("数据处理异常", e);
            return false;
        } finally {
            dbManager.close();
        }
    }

    /**
     * Returns null both when the column is null and when no row matches. With no row, getString on
     * the unpositioned cursor throws, and the catch turns that into null.
     */
    public String getFILLER1(String CUST_ID) {
        String sql = "select FILLER1 from CUSTOMER where CUST_ID=?";
        dbManager = new DBManager(context);
        SQLiteDatabase db = dbManager.getConn(ConfigSync.DbConnType.db_conn_type_file);
        try {
            Cursor c = db.rawQuery(sql, new String[]{CUST_ID});
            c.moveToNext();
            String Filler1 = c.getString(0);
            return Filler1;
        } catch (Exception e) {
            Log.e("数据处理异常", e);
            return null;
        } finally {
            dbManager.close();
        }
    }

    /**
     * 获取客户代码 从1到99999
     *
     * @param orgCode
     * @return
     * @throws WSException
     */
    private int getCustCode(String orgCode) throws WSException {
        ///<推算CUST_CODE
        String strCustCode = "C" + orgCode.substring(4);
        ///<CUST_CODE_COUNT
        String sql = context.getResources().getString(R.string.CUSTOMER_S_GET_CUSTCODE);
        // The query is bound with the employee code and a LIKE prefix. The first returned code is
        // taken as the base for the next sequence number.
        dbManager = new DBManager(context);
        try {
            Cursor c = dbManager.rawQuery(sql, new String[]{orgCode, strCustCode + "%"});
            int code = -1;
            if (c.moveToNext()) {
                // The six leading characters are skipped and the rest is parsed. For example,
                // "C1234500042" becomes "00042", which is 42, and the method returns 43. Text that
                // is not a number throws, and the catch returns -1.
                code = Integer.parseInt(c.getString(0).substring(6));
                // Beyond 99999 the number no longer fits in the five-digit padding, so -1 is
                // returned and addCustomer restarts the sequence at 1.
                if (++code > 99999) {
                    return -1;
                }
            }
            return code;
        } catch (Exception e) {
            Log.e("数据处理异常", e);
        }

        return -1;
    }

    /**
     * 通过客户ID 修改客户
     *
     * @param cust 客户信息
     * @return true 保存成功, false 保存失败
     * @throws WSException
     */
    public boolean editCustomer(CustomerEntity cust) throws WSException {
        // Updates the customer row, marks all of its addresses ACTIVE = '0', then reactivates and
        // updates each submitted address whose ID already exists and inserts the others. All of
        // this happens in one transaction, so any failure leaves the stored data unchanged and
        // returns false.
        String empCode = settings.getString("EMP_CODE", "");
        String companyCode = settings.getString("COMPANY_CODE", "");

        // 更新客户
        String updateCustomerSql = context.getResources().getString(R.string.CUSTOMER_U_CUSTOMER);
        // 更新客户地址 ACTIVE = '1'
        String updateAddrSql = context.getResources().getString(R.string.CUSTOMER_U_ADDR);
        // 更新客户地址 ACTIVE = '0'
        String updateAddrSql2 = context.getResources().getString(R.string.CUSTOMER_D_ADDR);

        // 添加客户地址
        String insertAddrSql = context.getResources().getString(R.string.CUSTOMER_I_CUST_ADDR);

        dbManager = new DBManager(context);
        // The same connection is passed to getCustAddrIdList so that its read takes part in this
        // transaction.
        SQLiteDatabase db = dbManager.getConn(ConfigSync.DbConnType.db_conn_type_file);

        try {
            ///<开启事务
            db.beginTransaction();

            // 更新客户
            db.execSQL(updateCustomerSql,
                    new String[]{cust.getCustName(), cust.getCustShortName(), cust.getCustTypeID(), cust.getProvince(),
                            cust.getCity(), cust.getCustRegional(), cust.getSalesNetwork(), cust.getTown(), cust.getStreet(),
                            cust.getHouseNumber(), cust.getContactor(), cust.getContactorTelCode(), cust.getContactorTel(),
                            cust.getContactorMobile(), cust.getDirectSale().toString(), companyCode, empCode,
                            cust.getUpdateDT(), cust.getCustID()});

            // 客户编码
            String strCustCde = cust.getCustCode();
            // 客户地址
            ArrayList<CustDeliverAddr> addrList = cust.getAddrList();

            // ACTIVE = 0

            db.execSQL(updateAddrSql2, new String[]{cust.getUpdateDT(), strCustCde});

            // 客户所有的地址ID
            ArrayList<String> addrIDList = getCustAddrIdList(db, strCustCde);
            // This flag is true whenever a list was returned, and getCustAddrIdList returns a list
            // even after an error, so the contains check decides each address.
            boolean isAddrIDListEmpty = addrIDList == null ? false : true;

            // The address list must not be null. Because every address was deactivated first, any
            // stored address missing from this list stays at ACTIVE '0'. For example, with stored
            // IDs {A, B} and a submitted list holding A and an entry without an ID, A is
            // reactivated, B stays inactive and the new entry is inserted.
            for (CustDeliverAddr addr : addrList) {
                // 表中已有该地址ID
                if (isAddrIDListEmpty && addrIDList.contains(addr.getDeliverAddrId())) {
                    // 更新客户地址
                    db.execSQL(updateAddrSql, new String[]{addr.getDeliverAddr(), addr.getDeliverTel(),
                            "1", companyCode, empCode, cust.getUpdateDT(), "0", addr.getDeliverAddrId()});
                } else {
                    // 添加客户地址
                    db.execSQL(insertAddrSql, new String[]{UUID.randomUUID().toString(), cust.getCustCode(), "1",
                            addr.getDeliverAddr(), addr.getDeliverTel(), String.valueOf(addr.getActive()),
                            companyCode, empCode, cust.getUpdateDT(), "0"});
                }
            }

            ///<标记事务成功
            db.setTransactionSuccessful();

            // Returned before finally runs, and finally commits because the transaction was marked
            // successful.
            return true;
        } catch (Exception e) {
            Log.e("数据处理异常", e);
            return false;
        } finally {
            // If the transaction was not marked successful, this rolls back the customer update
            // and every address change.
            db.endTransaction();
            dbManager.close();
        }
    }

    /**
     * 通过客户编码或客户所有的地址ID
     *
     * @param db
     * @param custCode
     * @return
     * @throws WSException
     */
    private ArrayList<String> getCustAddrIdList(SQLiteDatabase db, String custCode) throws WSException {
        // Runs on the caller's connection, so inside editCustomer it sees the uncommitted
        // deactivation. It does not close that connection. On error it logs and returns the IDs
        // collected so far, possibly none.
        String sql = context.getResources().getString(R.string.CUSTOMER_S_ADDRID);
        ArrayList<String> arrayList = new ArrayList<String>();
        try {
            Cursor c = db.rawQuery(sql, new String[]{custCode});

            while (c.moveToNext()) {
                arrayList.add(c.getString(0));
            }
        } catch (Exception e) {
            Log.e("数据处理异常", e);
        }

        return arrayList;
    }
}
