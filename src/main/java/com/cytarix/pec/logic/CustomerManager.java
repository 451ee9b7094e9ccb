/*
 * Reads and writes customer records in the app's local SQLite database through DBManager, and
 * keeps every list, count and insert scoped to the signed-in employee, department and company
 * stored in shared preferences. List and count queries start from fixed SQL, then add one bound
 * condition for each non-blank filter found in a HashMap whose keys are string resources; the list
 * queries page by customer code. Other lookups fill spinner arrays whose first entry is a
 * placeholder, and getArrayIndex maps a stored value back to a position in such an array. Writes
 * add a customer together with its delivery addresses and in-charge row in one transaction, edit a
 * customer by logically deleting and then updating or reinserting its addresses, or soft-delete
 * it. Every method stores a new DBManager in the shared dbManager field before it works, so
 * overlapping calls on one instance replace each other's connection.
 */
package com.cytarix.pec.logic;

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
import java.util.Iterator;
import java.util.UUID;

public class CustomerManager {
	private final Context context;
	/**
	 * Reassigned at the start of every database method and closed in most of them, so it only ever
	 * refers to the connection of the latest call.
	 */
	private DBManager dbManager;
	/**
	 * Preferences file named after the package; supplies the EMP_CODE, DEPE_CODE and COMPANY_CODE
	 * values that scope queries and stamp inserted rows.
	 */
	protected SharedPreferences settings;

	public CustomerManager(Context context) {
		this.context = context;
		settings = context.getSharedPreferences(context.getPackageName(),
				Context.MODE_PRIVATE);
	}

	// 客户列表模糊搜索
	public ArrayList<CustomerEntity> getdefaultCust(HashMap hashMap)
			throws WSException {
		// Stays null if rawQuery throws, so callers get null rather than an empty list; a failure
		// while reading rows returns the rows read so far.
		ArrayList<CustomerEntity> Custls = null;
		// The default is never used: without a map no LIMIT is added, and with a map the value is
		// replaced. A map without an Integer under the page-size key throws NullPointerException
		// on unboxing, outside the try, so it reaches the caller.
		int PAGESIZE = 20;
		String US_EMP_CODE = settings.getString("EMP_CODE", "");
		if (hashMap != null) {
			PAGESIZE = (Integer) hashMap.get(context.getResources().getString(
					R.string.PRAGRAM_PAGESIZE));
		}

		// Joins each customer to its type and its charger rows, keeping rows that are active in
		// all three tables and assigned to the current employee.
		StringBuilder sql = new StringBuilder("SELECT ");
		sql.append(" c1.CUST_ID ,c1.CUST_NAME,c1.CUST_CODE,c2.CUST_TYPE_NAME,c2.CUST_TYPE_ID,c1.SENDFLAG ");
		sql.append(" FROM CUSTOMER c1,CUST_TYPE c2,CUST_IN_CHARGER c3 ");
		sql.append(" WHERE c1.CUST_TYPE_ID = c2.CUST_TYPE_ID AND c1.CUST_ID = c3.CUST_ID AND c1.ACTIVE = '1' AND c2.ACTIVE = '1' AND c3.ACTIVE = '1' AND c3.IN_EMP_CODE = '"
				+ US_EMP_CODE + "' ");
		// Binding values collect here in the same order their ? placeholders are appended, and
		// rawQuery matches them by position.
		ArrayList<String> lsSelWhere = new ArrayList<String>();
		if (hashMap != null) {

			String CUST_NAME = (String) hashMap.get(context.getResources()
					.getString(R.string.CUST_PRAGRAM_SELECT_CUSTNAME));
			// Blank or whitespace-only filters are skipped; others are trimmed and wrapped for a
			// substring match, e.g. "  abc " binds "%abc%".
			if (CUST_NAME != null && !"".equals(CUST_NAME.trim())) {
				sql.append(" AND c1.CUST_NAME LIKE ? ");
				lsSelWhere.add("%" + CUST_NAME.trim() + "%");
			}

			String CUST_CODE = (String) hashMap.get(context.getResources()
					.getString(R.string.CUST_PRAGRAM_SELECT_CUSTCODE));
			if (CUST_CODE != null && !"".equals(CUST_CODE.trim())) {
				sql.append(" AND c1.CUST_CODE LIKE ? ");
				lsSelWhere.add("%" + CUST_CODE.trim() + "%");
			}
			String CUST_TYPE_ID = (String) hashMap.get(context.getResources()
					.getString(R.string.CUST_PRAGRAM_SELECT_CUST_TYPE_ID));
			if (CUST_TYPE_ID != null && !"".equals(CUST_TYPE_ID.trim())) {
				// Type id is an exact match and is bound untrimmed, unlike the LIKE filters.
				sql.append(" AND c1.CUST_TYPE_ID = ?");
				lsSelWhere.add(CUST_TYPE_ID);
			}
			String PROVINCE = (String) hashMap.get(context.getResources()
					.getString(R.string.CUST_PRAGRAM_SELECT_PROVINCE));
			if (PROVINCE != null && !"".equals(PROVINCE.trim())) {
				sql.append(" AND c1.PROVINCE LIKE ? ");
				lsSelWhere.add("%" + PROVINCE.trim() + "%");
			}
			String CITY = (String) hashMap.get(context.getResources()
					.getString(R.string.CUST_PRAGRAM_SELECT_CITY));
			if (CITY != null && !"".equals(CITY.trim())) {
				sql.append(" AND c1.CITY LIKE ? ");
				lsSelWhere.add("%" + CITY.trim() + "%");
			}
			String CUST_REGIONAL = (String) hashMap.get(context.getResources()
					.getString(R.string.CUST_PRAGRAM_SELECT_REGIONAL));
			if (CUST_REGIONAL != null && !"".equals(CUST_REGIONAL.trim())) {
				sql.append(" AND c1.CUST_REGIONAL LIKE ? ");
				lsSelWhere.add("%" + CUST_REGIONAL.trim() + "%");
			}
			String TOWN = (String) hashMap.get(context.getResources()
					.getString(R.string.CUST_PRAGRAM_SELECT_TOWN));
			if (TOWN != null && !"".equals(TOWN.trim())) {
				sql.append(" AND c1.TOWN LIKE ? ");
				lsSelWhere.add("%" + TOWN.trim() + "%");
			}
			String STREET = (String) hashMap.get(context.getResources()
					.getString(R.string.CUST_PRAGRAM_SELECT_STREET));
			if (STREET != null && !"".equals(STREET.trim())) {
				sql.append(" AND c1.STREET LIKE ? ");
				lsSelWhere.add("%" + STREET.trim() + "%");
			}
			String HOUSE_NUMBER = (String) hashMap.get(context.getResources()
					.getString(R.string.CUST_PRAGRAM_SELECT_HOUSENUMBER));
			if (HOUSE_NUMBER != null && !"".equals(HOUSE_NUMBER.trim())) {
				sql.append(" AND c1.HOUSE_NUMBER LIKE ? ");
				lsSelWhere.add("%" + HOUSE_NUMBER.trim() + "%");
			}

			String CUST_CODE_LAST = (String) hashMap.get(context.getResources()
					.getString(R.string.CUST_PRAGRAM_LAST_CUST_CODE));
			if (CUST_CODE_LAST != null && !"".equals(CUST_CODE_LAST.trim())) {
				// Keyset paging: passing the last code of the previous page returns only later
				// codes, e.g. a page ending at C1234500020 is followed by codes above it.
				sql.append(" AND c1.CUST_CODE > ?");
				lsSelWhere.add(CUST_CODE_LAST);
			}
			// Charger FLAG '1' is only required when a map is given; a null map lists customers
			// with any flag.
			sql.append(" and c3.FLAG = '1'");
		}
		// CUST_CODE must stay the first sort key for the CUST_CODE > ? paging to skip exactly the
		// rows already shown; the other keys only order equal codes.
		sql.append(" ORDER BY c1.CUST_CODE,c1.FILLER1 DESC,c1.CREATE_DT DESC");
		// A null map means no paging at all: every matching customer is returned.
		if (hashMap != null) {
			sql.append(" limit " + PAGESIZE);
		}

		dbManager = new DBManager(context);
		Cursor rs = null;
		try {
			String[] where = null;
			// Left null when no filter applied, so rawQuery gets no arguments.
			if (lsSelWhere.size() > 0) {
				where = new String[lsSelWhere.size()];
				for (int i = 0; i < lsSelWhere.size(); i++) {
					where[i] = lsSelWhere.get(i);
				}
			}
			rs = dbManager.rawQuery(sql.toString(), where);

			Custls = new ArrayList<CustomerEntity>();
			while (rs.moveToNext()) {
				CustomerEntity cust = new CustomerEntity();
				cust.setCustID(rs.getString(0));
				cust.setCustName(rs.getString(1));
				cust.setCustCode(rs.getString(2));
				cust.setCustTypeName(rs.getString(3));
				cust.setCustTypeID(rs.getString(4));
				// SENDFLAG "1" marks the customer as synced; a null SENDFLAG throws, which is
				// caught and stops the loop.
				cust.setIsSysn(rs.getString(5).equals("1") ? true : false);
				Custls.add(cust);
			}
		} catch (Exception e) {
			// Errors are logged, not rethrown, despite the WSException clause.
			Log.e("获取默认客户", e);
		} finally {
			dbManager.close();
		}

		return Custls;
	}

	// 客户列表模糊搜索
	public ArrayList<CustomerEntity> getCustomerList(HashMap hashMap)
			throws WSException {
		// Works like getdefaultCust, but always excludes charger rows whose FLAG is 1 and also
		// reads the customer's coordinates.
		ArrayList<CustomerEntity> Custls = null;
		int PAGESIZE = 20;
		String US_EMP_CODE = settings.getString("EMP_CODE", "");
		if (hashMap != null) {
			PAGESIZE = (Integer) hashMap.get(context.getResources().getString(
					R.string.PRAGRAM_PAGESIZE));
		}

		StringBuilder sql = new StringBuilder("SELECT ");
		sql.append(" c1.CUST_ID ,c1.CUST_NAME,c1.CUST_CODE,c2.CUST_TYPE_NAME,c2.CUST_TYPE_ID,c1.SENDFLAG,c1.LATITUDE,c1.LONGITUDE ");
		sql.append(" FROM CUSTOMER c1,CUST_TYPE c2,CUST_IN_CHARGER c3 ");
		// The FLAG <> 1 test is part of the base WHERE here, so it holds with or without a filter
		// map.
		sql.append(" WHERE  c3.FLAG <>1 and c1.CUST_TYPE_ID = c2.CUST_TYPE_ID AND c1.CUST_ID = c3.CUST_ID AND c1.ACTIVE = '1' AND c2.ACTIVE = '1' AND c3.ACTIVE = '1' AND c3.IN_EMP_CODE = '"
				+ US_EMP_CODE + "' ");
		ArrayList<String> lsSelWhere = new ArrayList<String>();
		if (hashMap != null) {

			String CUST_NAME = (String) hashMap.get(context.getResources()
					.getString(R.string.CUST_PRAGRAM_SELECT_CUSTNAME));
			if (CUST_NAME != null && !"".equals(CUST_NAME.trim())) {
				sql.append(" AND c1.CUST_NAME LIKE ? ");
				lsSelWhere.add("%" + CUST_NAME.trim() + "%");
			}

			String CUST_CODE = (String) hashMap.get(context.getResources()
					.getString(R.string.CUST_PRAGRAM_SELECT_CUSTCODE));
			if (CUST_CODE != null && !"".equals(CUST_CODE.trim())) {
				sql.append(" AND c1.CUST_CODE LIKE ? ");
				lsSelWhere.add("%" + CUST_CODE.trim() + "%");
			}
			String CUST_TYPE_ID = (String) hashMap.get(context.getResources()
					.getString(R.string.CUST_PRAGRAM_SELECT_CUST_TYPE_ID));
			if (CUST_TYPE_ID != null && !"".equals(CUST_TYPE_ID.trim())) {
				sql.append(" AND c1.CUST_TYPE_ID = ?");
				lsSelWhere.add(CUST_TYPE_ID);
			}
			String PROVINCE = (String) hashMap.get(context.getResources()
					.getString(R.string.CUST_PRAGRAM_SELECT_PROVINCE));
			if (PROVINCE != null && !"".equals(PROVINCE.trim())) {
				sql.append(" AND c1.PROVINCE LIKE ? ");
				lsSelWhere.add("%" + PROVINCE.trim() + "%");
			}
			String CITY = (String) hashMap.get(context.getResources()
					.getString(R.string.CUST_PRAGRAM_SELECT_CITY));
			if (CITY != null && !"".equals(CITY.trim())) {
				sql.append(" AND c1.CITY LIKE ? ");
				lsSelWhere.add("%" + CITY.trim() + "%");
			}
			String CUST_REGIONAL = (String) hashMap.get(context.getResources()
					.getString(R.string.CUST_PRAGRAM_SELECT_REGIONAL));
			if (CUST_REGIONAL != null && !"".equals(CUST_REGIONAL.trim())) {
				sql.append(" AND c1.CUST_REGIONAL LIKE ? ");
				lsSelWhere.add("%" + CUST_REGIONAL.trim() + "%");
			}
			String TOWN = (String) hashMap.get(context.getResources()
					.getString(R.string.CUST_PRAGRAM_SELECT_TOWN));
			if (TOWN != null && !"".equals(TOWN.trim())) {
				sql.append(" AND c1.TOWN LIKE ? ");
				lsSelWhere.add("%" + TOWN.trim() + "%");
			}
			String STREET = (String) hashMap.get(context.getResources()
					.getString(R.string.CUST_PRAGRAM_SELECT_STREET));
			if (STREET != null && !"".equals(STREET.trim())) {
				sql.append(" AND c1.STREET LIKE ? ");
				lsSelWhere.add("%" + STREET.trim() + "%");
			}
			String HOUSE_NUMBER = (String) hashMap.get(context.getResources()
					.getString(R.string.CUST_PRAGRAM_SELECT_HOUSENUMBER));
			if (HOUSE_NUMBER != null && !"".equals(HOUSE_NUMBER.trim())) {
				sql.append(" AND c1.HOUSE_NUMBER LIKE ? ");
				lsSelWhere.add("%" + HOUSE_NUMBER.trim() + "%");
			}

			String CUST_CODE_LAST = (String) hashMap.get(context.getResources()
					.getString(R.string.CUST_PRAGRAM_LAST_CUST_CODE));
			if (CUST_CODE_LAST != null && !"".equals(CUST_CODE_LAST.trim())) {
				// Same keyset paging as getdefaultCust; it relies on the CUST_CODE-first ORDER BY
				// below.
				sql.append(" AND c1.CUST_CODE > ?");
				lsSelWhere.add(CUST_CODE_LAST);
			}
		}
		sql.append(" ORDER BY c1.CUST_CODE,c1.FILLER1 DESC,c1.CREATE_DT DESC");
		if (hashMap != null) {
			// As in getdefaultCust, a null map returns all rows without a LIMIT.
			sql.append(" limit " + PAGESIZE);
		}

		dbManager = new DBManager(context);
		Cursor rs = null;
		try {
			String[] where = null;
			if (lsSelWhere.size() > 0) {
				where = new String[lsSelWhere.size()];
				for (int i = 0; i < lsSelWhere.size(); i++) {
					where[i] = lsSelWhere.get(i);
				}
			}
			rs = dbManager.rawQuery(sql.toString(), where);

			Custls = new ArrayList<CustomerEntity>();
			while (rs.moveToNext()) {
				CustomerEntity cust = new CustomerEntity();
				cust.setCustID(rs.getString(0));
				cust.setCustName(rs.getString(1));
				cust.setCustCode(rs.getString(2));
				cust.setCustTypeName(rs.getString(3));
				cust.setCustTypeID(rs.getString(4));
				cust.setIsSysn(rs.getString(5).equals("1") ? true : false);
				// LATITUDE and LONGITUDE are stored as text. A non-numeric value throws, which ends
				// the loop, and only the earlier rows are returned; an empty one is left unset.
				if (null != rs.getString(6) && !"".equals(rs.getString(6))) {
					cust.setLatitude(Double.parseDouble(rs.getString(6)));
				}
				if (null != rs.getString(7) && !"".equals(rs.getString(7))) {
					cust.setLongitude(Double.parseDouble(rs.getString(7)));
				}
				Custls.add(cust);
			}
		} catch (Exception e) {
			Log.e("获取客户列表", e);
		} finally {
			dbManager.close();
		}

		return Custls;
	}

	/**
	 * True when at least one CUSTOMER row has exactly this name, regardless of ACTIVE state or
	 * employee. The count comes back as text and is compared with "0". A null name goes through
	 * String.valueOf and is bound as the text "null".
	 */
	public boolean getCustomerNameList(String name) {
		dbManager = new DBManager(context);
		String sql = "SELECT count(*) FROM CUSTOMER WHERE CUST_NAME = ?";
		Cursor rs = dbManager.rawQuery(sql, new String[] { String.valueOf(name) });
		rs.moveToFirst();
		if ("0".equals(rs.getString(0))) {
			return false;
		} else {
			return true;
		}
	}

	// 获取客户共多少条记录
	public int getCount(HashMap hashMap) throws WSException {
		// Counts customers for the current employee with the same filters as the list queries, but
		// without the last-code condition, so the count covers every page.
		dbManager = new DBManager(context);
		int custCount = 0;
		StringBuilder sql = new StringBuilder();
		// Resource SQL must end in a WHERE clause, since only AND conditions are appended to it.
		sql.append(context.getResources().getString(
				R.string.CUSTOMER_S_CUSTOMERLIST_COUNT));

		String US_EMP_CODE = settings.getString("EMP_CODE", "");

		sql.append(" AND c3.IN_EMP_CODE = '" + US_EMP_CODE + "'");
		ArrayList<String> lsSelWhere = new ArrayList<String>();

		if (hashMap != null) {

			String CUST_NAME = (String) hashMap.get(context.getResources()
					.getString(R.string.CUST_PRAGRAM_SELECT_CUSTNAME));
			if (CUST_NAME != null && !"".equals(CUST_NAME.trim())) {
				sql.append(" AND c1.CUST_NAME LIKE ? ");
				lsSelWhere.add("%" + CUST_NAME.trim() + "%");
			}

			String CUST_CODE = (String) hashMap.get(context.getResources()
					.getString(R.string.CUST_PRAGRAM_SELECT_CUSTCODE));
			if (CUST_CODE != null && !"".equals(CUST_CODE.trim())) {
				sql.append(" AND c1.CUST_CODE LIKE ? ");
				lsSelWhere.add("%" + CUST_CODE.trim() + "%");
			}
			String CUST_TYPE_ID = (String) hashMap.get(context.getResources()
					.getString(R.string.CUST_PRAGRAM_SELECT_CUST_TYPE_ID));
			// Added only when a map is given; it binds nothing, so its place among the other
			// conditions doesn't shift the argument order.
			sql.append(" and c3.FLAG <>1");
			if (CUST_TYPE_ID != null && !"".equals(CUST_TYPE_ID.trim())) {
				sql.append(" AND c1.CUST_TYPE_ID = ?");
				lsSelWhere.add(CUST_TYPE_ID);
			}
			String PROVINCE = (String) hashMap.get(context.getResources()
					.getString(R.string.CUST_PRAGRAM_SELECT_PROVINCE));
			if (PROVINCE != null && !"".equals(PROVINCE.trim())) {
				sql.append(" AND c1.PROVINCE LIKE ? ");
				lsSelWhere.add("%" + PROVINCE.trim() + "%");
			}
			String CITY = (String) hashMap.get(context.getResources()
					.getString(R.string.CUST_PRAGRAM_SELECT_CITY));
			if (CITY != null && !"".equals(CITY.trim())) {
				sql.append(" AND c1.CITY LIKE ? ");
				lsSelWhere.add("%" + CITY.trim() + "%");
			}
			String CUST_REGIONAL = (String) hashMap.get(context.getResources()
					.getString(R.string.CUST_PRAGRAM_SELECT_REGIONAL));
			if (CUST_REGIONAL != null && !"".equals(CUST_REGIONAL.trim())) {
				sql.append(" AND c1.CUST_REGIONAL LIKE ? ");
				lsSelWhere.add("%" + CUST_REGIONAL.trim() + "%");
			}
			String TOWN = (String) hashMap.get(context.getResources()
					.getString(R.string.CUST_PRAGRAM_SELECT_TOWN));
			if (TOWN != null && !"".equals(TOWN.trim())) {
				sql.append(" AND c1.TOWN LIKE ? ");
				lsSelWhere.add("%" + TOWN.trim() + "%");
			}
			String STREET = (String) hashMap.get(context.getResources()
					.getString(R.string.CUST_PRAGRAM_SELECT_STREET));
			if (STREET != null && !"".equals(STREET.trim())) {
				sql.append(" AND c1.STREET LIKE ? ");
				lsSelWhere.add("%" + STREET.trim() + "%");
			}
			String HOUSE_NUMBER = (String) hashMap.get(context.getResources()
					.getString(R.string.CUST_PRAGRAM_SELECT_HOUSENUMBER));
			if (HOUSE_NUMBER != null && !"".equals(HOUSE_NUMBER.trim())) {
				sql.append(" AND c1.HOUSE_NUMBER LIKE ? ");
				lsSelWhere.add("%" + HOUSE_NUMBER.trim() + "%");
			}
		}

		Cursor rs = null;
		try {
			String[] where = null;
			if (lsSelWhere.size() > 0) {
				where = new String[lsSelWhere.size()];
				for (int i = 0; i < lsSelWhere.size(); i++) {
					where[i] = lsSelWhere.get(i);
				}
			}
			rs = dbManager.rawQuery(sql.toString(), where);
			// Returns the first row's count straight away; an empty result or a caught exception
			// falls through to 0.
			while (rs.moveToNext()) {
				custCount = rs.getInt(0);
				return custCount;
			}
		} catch (Exception e) {
			Log.e("获取客户总记录数", e);
		}
		return 0;
	}

	/**
	 * 获取客户分类数组
	 *
	 * @throws WSException
	 */
	public String[][] getCustTypeArray(boolean queryOrCreate)
			throws WSException {
		// Returns two parallel arrays, [0] type ids and [1] type names, so a spinner position
		// picks the same index in both.
		String sql = context.getResources().getString(R.string.CUSTOMER_S_CUST_TYPE);
		dbManager = new DBManager(context);

		try {
			Cursor rs = dbManager.rawQuery(sql, null);
			ArrayList<String> CUST_TYPE_IDs = new ArrayList<String>();
			ArrayList<String> CUST_TYPE_NAMEs = new ArrayList<String>();
			// 查询
			if (queryOrCreate) {
				// In query mode an empty id is paired with the placeholder label at index 0; the
				// list filters skip a blank type id, so choosing it means "any type".
				CUST_TYPE_IDs.add("");
				CUST_TYPE_NAMEs.add(context.getResources().getString(
						R.string.spinner_query_default_content).trim());
			}
			while (rs.moveToNext()) {
				CUST_TYPE_IDs.add(rs.getString(0));
				CUST_TYPE_NAMEs.add(rs.getString(1));
			}
			// In query mode the placeholder makes both lists non-empty, so null comes back only
			// after an exception; otherwise null means no types exist.
			if (CUST_TYPE_IDs.size() > 0 && CUST_TYPE_NAMEs.size() > 0) {
				return new String[][] { CUST_TYPE_IDs.toArray(new String[CUST_TYPE_IDs.size()]),
						CUST_TYPE_NAMEs.toArray(new String[CUST_TYPE_NAMEs.size()]) };
			}
		} catch (Exception e) {
			Log.e("获取客户列表", e);
		} finally {
			dbManager.close();
		}
		return null;
	}

	/**
	 * 获取销售网点数组
	 *
	 * @throws WSException
	 */
	public String[] getSalesNetworkArray() throws WSException {
		// Lists the sales networks of the stored COMPANY_CODE; returns null when there are none or
		// on a caught error.
		dbManager = new DBManager(context);
		String sql = context.getResources().getString(
				R.string.CUSTOMER_S_SALES_NETWORK);
		// Runs before the try, so an exception from the query itself reaches the caller.
		Cursor rs = dbManager.rawQuery(sql,
				new String[] { settings.getString("COMPANY_CODE", "") });
		try {
			ArrayList<String> SALES_NETWORKs = new ArrayList<String>();
			while (rs.moveToNext()) {
				SALES_NETWORKs.add(rs.getString(0));
			}
			if (SALES_NETWORKs.size() > 0) {
				return SALES_NETWORKs
						.toArray(new String[SALES_NETWORKs.size()]);
			}
		} catch (Exception e) {
			Log.e("获取销售网点", e);
		} finally {
			dbManager.close();
		}
		return null;
	}

	/**
	 *
	 * 获取省份数组或城市列表或行政区域列表
	 *
	 * @param resourceId
	 *            资源ID
	 * @param where
	 *            查询参数
	 * @throws WSException
	 */
	public String[] getProvinceOrCityOrRegionalArray(int resourceId,
			String[] where) throws WSException {
		// When the parent spinner still shows the placeholder, no query is run and the child gets
		// only the placeholder. Only where[0] is checked, and an empty array throws
		// ArrayIndexOutOfBoundsException.
		if (where != null
				&& where[0].trim().equals(
						context.getResources()
								.getString(R.string.spinner_select_default_content)
								.trim())) {
			return new String[] { context.getResources()
					.getString(R.string.spinner_select_default_content).trim() };
		}
		// resourceId selects the SQL, and its placeholder count must match the length of where.
		String sql = context.getResources().getString(resourceId);
		dbManager = new DBManager(context);
		Cursor rs = null;
		try {
			rs = dbManager.rawQuery(sql, where);
			ArrayList<String> pcrs = new ArrayList<String>();
			// Placeholder goes first so that index 0 means nothing selected, matching the
			// short-circuit above.
			pcrs.add(context.getResources().getString(R.string.spinner_select_default_content).trim());
			while (rs.moveToNext()) {
				pcrs.add(rs.getString(0));
			}
			return pcrs.toArray(new String[pcrs.size()]);
		} catch (Exception e) {
			Log.e("获取省份，城市，行政区域列表", e);
		} finally {
			dbManager.close();
		}
		return null;
	}

	/**
	 * 获取数组对应下表
	 */
	public int getArrayIndex(String value, String[] arrays) {
		// Falls back to 0, the placeholder position, for a null or empty value, an empty array or
		// no match. E.g. "B" in {"-", "A", "B"} gives 2. A null element before the match throws
		// NullPointerException.
		if (value == null || "".equals(value) || arrays == null
				|| arrays.length <= 0)
			return 0;
		for (int i = 0; i < arrays.length; i++)
			if (arrays[i].equals(value))
				return i;
		return 0;
	}

	/**
	 * 通过客户ID获取客户详细信息
	 *
	 * @param custID
	 */
	public CustomerEntity getCustOmerById(String custID) throws WSException {
		// Stays null only when an exception is caught; see the note on the entity below.
		CustomerEntity cust = null;
		String sql = context.getResources().getString(R.string.CUSTOMER_S_CUSTOMER_DETAIL);
		dbManager = new DBManager(context);
		try {
			// One row is expected; if several match, the loop keeps the last one.
			Cursor rs = dbManager.rawQuery(sql, new String[] { custID });
			// Created before reading, so an unknown id yields an empty entity rather than null;
			// the null customer code test below detects that case and skips the address query.
			cust = new CustomerEntity();
			while (rs.moveToNext()) {
				cust.setCustID(rs.getString(0));
				cust.setCustCode(rs.getString(1));
				cust.setCustName(rs.getString(2));
				// Nullable text columns become "" and the rest are trimmed, so callers don't need
				// null checks on these fields.
				cust.setCustShortName(rs.getString(3) == null ? "" : rs.getString(3).trim());
				cust.setCustTypeID(rs.getString(4));
				cust.setProvince(rs.getString(5) == null ? "" : rs.getString(5).trim());
				cust.setCity(rs.getString(6) == null ? "" : rs.getString(6).trim());
				cust.setCustRegional(rs.getString(7) == null ? "" : rs.getString(7).trim());
				cust.setSalesNetwork(rs.getString(8) == null ? "" : rs.getString(8).trim());
				cust.setTown(rs.getString(9) == null ? "" : rs.getString(9).trim());
				cust.setStreet(rs.getString(10) == null ? "" : rs.getString(10).trim());
				cust.setHouseNumber(rs.getString(11) == null ? "" : rs.getString(11).trim());
				cust.setContactor(rs.getString(12) == null ? "" : rs.getString(12).trim());
				cust.setContactorTelCode(rs.getString(13) == null ? "" : rs.getString(13).trim());
				cust.setContactorTel(rs.getString(14) == null ? "" : rs.getString(14).trim());
				cust.setContactorMobile(rs.getString(15) == null ? "" : rs.getString(15).trim());
				// Only the first character of the direct-sale column is kept, with '0' for a null
				// or blank value.
				cust.setDirectSale((rs.getString(16) != null && !"".equals(rs.getString(16).trim())) ? rs.getString(16).charAt(0) : '0');
				cust.setAssetsCounts(rs.getInt(17));
			}
			/* 获取客户配送信息列表 */
			if (cust.getCustCode() != null) {
				sql = context.getResources().getString(R.string.CUSTOMER_S_CUST_ADDR);
				rs = dbManager.rawQuery(sql, new String[] { cust.getCustCode() });
				CustDeliverAddr custAddr;
				ArrayList<CustDeliverAddr> addrList = new ArrayList<CustDeliverAddr>();
				while (rs.moveToNext()) {
					custAddr = new CustDeliverAddr();
					custAddr.setDeliverAddrId(rs.getString(0));
					custAddr.setCustCode(rs.getString(1));
					custAddr.setSeqNo(rs.getString(2));
					custAddr.setDeliverAddr(rs.getString(3));
					custAddr.setDeliverTel(rs.getString(4));
					// A null ACTIVE value throws here, and the catch then discards the whole
					// customer.
					custAddr.setActive(rs.getString(5).charAt(0));
					custAddr.setCompanyCode(rs.getString(6));
					custAddr.setEmpCode(rs.getString(7));
					custAddr.setUpdateDt(rs.getString(8));
					addrList.add(custAddr);
				}
				cust.setAddrList(addrList);
			}
		} catch (Exception e) {
			Log.e("通过客户id获取客户详细信息", e);
			// Any failure, including one while reading addresses, returns null instead of a partly
			// filled entity.
			cust = null;
		} finally {
			dbManager.close();
		}
		return cust;
	}

	// 添加客户
	public boolean addCustomer(CustomerEntity cust) throws WSException {
		String US_EMP_CODE = settings.getString("EMP_CODE", "");
		String US_DEPE_CODE = settings.getString("DEPE_CODE", "");
		String US_COMPANY_CODE = settings.getString("COMPANY_CODE", "");
		/*添加客户时自动生成客户编号*/
		int custCode = getCustCode(US_EMP_CODE);
		/*未取到可用编号时从1开始*/
		if (custCode == -1) {
			// getCustCode returns -1 both when no earlier code exists and when the sequence would
			// pass 99999; in both cases numbering restarts at 1.
			custCode = 1;
		}
		// Code prefix is "C" plus the employee code from index 4 on. An employee code shorter than
		// 4 characters throws StringIndexOutOfBoundsException here, before any write.
		String SCUST_CODE_FA = "C" + US_EMP_CODE.substring(4);
		String SCUST_CODE_FB = String.valueOf(custCode);
		// Pads the sequence to five digits, e.g. EMP_CODE "ABCD12345" and sequence 7 give
		// "C1234500007". getCustCode reads the digits from index 6, where they start when the
		// prefix is six characters long.
		if(SCUST_CODE_FB.length()==1) {
			SCUST_CODE_FA = SCUST_CODE_FA + "0000" + SCUST_CODE_FB ;
		}
		if(SCUST_CODE_FB.length()==2) {
			SCUST_CODE_FA = SCUST_CODE_FA + "000" + SCUST_CODE_FB ;
		}
		if(SCUST_CODE_FB.length()==3) {
			SCUST_CODE_FA = SCUST_CODE_FA + "00" + SCUST_CODE_FB ;
		}
		if(SCUST_CODE_FB.length()==4) {
			SCUST_CODE_FA = SCUST_CODE_FA + "0" + SCUST_CODE_FB ;
		}
		if(SCUST_CODE_FB.length()==5) {
			SCUST_CODE_FA = SCUST_CODE_FA  + SCUST_CODE_FB ;
		}
		// Random UUID is the primary key; the in-charge row below reuses the same value.
		String lCust_ID = UUID.randomUUID().toString();
		cust.setCustID(lCust_ID);
		cust.setCustCode(SCUST_CODE_FA);
		String addCustomerSql = context.getResources().getString(R.string.CUSTOMER_I_CUSTOMER);

		String addCustAddrSql,addCustInChargerSql = null;

		dbManager = new DBManager(context);
		SQLiteDatabase db = dbManager.getConn(ConfigSync.DbConnType.db_conn_type_file);
		try {
			// Customer, address and in-charge inserts share one transaction, so a failure in any
			// of them rolls back all three.
			db.beginTransaction();
			/* 客户基本信息的添加 */
			db.execSQL(addCustomerSql, new String[] { cust.getCustID(),cust.getCustCode(), cust.getCustName(),
					cust.getCustShortName(), cust.getCustTypeID(),
					cust.getProvince(), cust.getCity(), cust.getCustRegional(),
					cust.getSalesNetwork(), cust.getTown(), cust.getStreet(),
					cust.getHouseNumber(), cust.getContactor(),
					cust.getContactorTelCode(), cust.getContactorTel(),
					cust.getContactorMobile(), cust.getDirectSale().toString(),
					US_EMP_CODE, cust.getCreateDT(),
					String.valueOf(cust.getActive()), US_COMPANY_CODE,
					US_EMP_CODE, cust.getUpdateDT(),"Y","0", cust.getLon() + "", cust.getLat() + "",cust.getFiller1() });
			/* 客户配送地址信息的添加 */
			addCustAddrSql = context.getResources().getString(
					R.string.CUSTOMER_I_CUST_ADDR);
			CustDeliverAddr ddAddr;
			// A null address list throws NullPointerException, which is caught; the method returns
			// false and nothing is saved.
			ArrayList<CustDeliverAddr> addrlist = cust.getAddrList();
			for (Iterator<CustDeliverAddr> iterator = addrlist.iterator(); iterator
					.hasNext();) {
				// Each address gets a fresh UUID and sequence "1", and is tied to the generated
				// customer code rather than the id.
				ddAddr = iterator.next();
				db.execSQL(

						addCustAddrSql,

						new String[] {

						UUID.randomUUID().toString(), cust.getCustCode(), "1",

						ddAddr.getDeliverAddr(), ddAddr.getDeliverTel(),

						String.valueOf(ddAddr.getActive()), US_COMPANY_CODE,

						US_EMP_CODE, cust.getCreateDT(), "0" });

			}
			/* 当前用户客户负责情况的添加 */
			addCustInChargerSql = context.getResources().getString(
					R.string.CUSTOMER_I_CUST_IN_CHARGER);
			// Links the new customer id to the current employee and department; the list and count
			// queries join CUST_IN_CHARGER on IN_EMP_CODE, so without this row the customer would
			// not appear in them.
			db.execSQL(

					addCustInChargerSql,

					new String[] {

					lCust_ID, US_EMP_CODE, US_DEPE_CODE,

					"1",

					US_COMPANY_CODE, US_EMP_CODE, cust.getCreateDT(),

					"0","0"

					});
			db.setTransactionSuccessful();
		} catch (Exception e) {
			Log.e("添加客户", e);
			// Returning here still runs the finally block, which ends the unmarked transaction and
			// so rolls it back.
			return false;
		} finally {
			// Commits only when setTransactionSuccessful was reached.
			db.endTransaction();
			dbManager.close();
		}
		return true;
	}

	// 删除客户
	public boolean deleteCustomer(String CUST_ID) throws WSException {
		// Soft delete: ACTIVE '0' hides the row from the list queries, and SENDFLAG '0' makes it
		// read as not synced. The two updates run outside a transaction, so if the second fails
		// the first stays applied and false is returned.
		boolean result = true;
		String deleteCustomerSql, updateFlag = null;
		deleteCustomerSql = "update CUSTOMER set ACTIVE='0' where CUST_ID=?";
		updateFlag = "update CUSTOMER set SENDFLAG='0' where CUST_ID=?";
		dbManager = new DBManager(context);
		SQLiteDatabase db = dbManager.getConn(ConfigSync.DbConnType.db_conn_type_file);
		try {
			db.execSQL(deleteCustomerSql,
					new String[] { CUST_ID });
			db.execSQL(updateFlag, new String[] { CUST_ID });
			
		} catch (Exception e) {
			Log.e("删除客户", e);
			result = false;
		} finally {
			dbManager.close();
		}
		return result;
	}
	/**
	 * Returns the customer's FILLER1 value, or null when the query fails or no row matches;
	 * reading a missing row throws and is caught.
	 */
	public String getFILLER1(String CUST_ID){
		String sql = "select FILLER1 from CUSTOMER where CUST_ID=?";
		dbManager = new DBManager(context);
		SQLiteDatabase db = dbManager.getConn(ConfigSync.DbConnType.db_conn_type_file);
		try {
			Cursor rs =db.rawQuery(sql,
					new String[]{ CUST_ID });
			rs.moveToNext();
			String Filler1 = rs.getString(0);
			return Filler1;
		} catch (Exception e) {
			Log.e("getFILLER1", e);
			return null;
		}finally {
			dbManager.close();
		}
	
	}
	
	// 获取当前员工下一个客户编号序号，超过99999或未取到时返回-1
	private int getCustCode(String I_USER_CODE) throws WSException {
		// Stays -1 when the query returns no row or fails, which addCustomer treats as "start at
		// 1".
		int tem = -1;

		String SCUST_CODE_FA;
		SCUST_CODE_FA = "C"
				+ I_USER_CODE.substring(4);
		String lsCustCode = context.getResources().getString(
				R.string.CUSTOMER_S_GET_CUSTCODE);
		dbManager = new DBManager(context);
		try {
			// First row is taken as the highest existing code for this employee and prefix, as
			// selected by the resource SQL.
			Cursor rs = dbManager.rawQuery(
					lsCustCode,
					new String[] { I_USER_CODE,
							SCUST_CODE_FA + "%" });
			if (rs.moveToNext()) {
				// 获取当前数据库中最大CUST_CODE的序号部分
				String cus_no = rs.getString(0).substring(6);
				// E.g. "C1234500041" gives "00041" and then 42. A null or non-numeric code throws,
				// is caught and leaves -1.
				tem = Integer.parseInt(cus_no) + 1;
				// Five digits allow at most 99999; beyond that -1 makes addCustomer restart the
				// sequence at 1.
				if (tem > 99999) {
					return -1;
				}

			}
		} catch (Exception e) {
			Log.e("获取客户最大编号", e);
		}

		return tem;

	}

	public boolean editCustomer(CustomerEntity cust) throws WSException {
		boolean result = true;
		String lsUserCode = settings.getString("EMP_CODE", "");
		String lsCompanyCode = settings.getString("COMPANY_CODE", "");
		String lsCustomerSql = context.getResources()
				.getString(R.string.CUSTOMER_U_CUSTOMER);
		String lsAddrSql = context.getResources().getString(
				R.string.CUSTOMER_U_ADDR);
		String deleteAddr = context.getResources().getString(
				R.string.CUSTOMER_D_ADDR);
		String insertAddr = context.getResources().getString(
				R.string.CUSTOMER_I_CUST_ADDR);
		dbManager = new DBManager(context);
		SQLiteDatabase db = dbManager.getConn(ConfigSync.DbConnType.db_conn_type_file);
		try {
			// Customer update, address delete and address writes commit together or not at all.
			db.beginTransaction();
			db.execSQL(lsCustomerSql,

			new String[] { cust.getCustName(), cust.getCustShortName(),

			cust.getCustTypeID(), cust.getProvince(), cust.getCity(),

			cust.getCustRegional(), cust.getSalesNetwork(), cust.getTown(),

			cust.getStreet(), cust.getHouseNumber(), cust.getContactor(),

			cust.getContactorTelCode(), cust.getContactorTel(),

			cust.getContactorMobile(), cust.getDirectSale().toString(),

			lsCompanyCode, lsUserCode, cust.getUpdateDT(),

			cust.getCustID() });

			// 配送地址信息更新
			String lsCodeE = cust.getCustCode();
			// 修改的地址信息实体集合
			ArrayList<CustDeliverAddr> modAddrlist = cust.getAddrList();
			// 逻辑删除原地址
			db.execSQL(deleteAddr,
					new String[] { cust.getUpdateDT(), lsCodeE });

			// Ids are read after the logical delete on the same connection, so they reflect that
			// step within this transaction.
			boolean has = false;
			ArrayList<String> addrIds = getCustAddrIdList(db, lsCodeE);
			// getCustAddrIdList always returns a list, possibly empty, so has is set on every call
			// and the matching depends on contains.
			if (addrIds != null) {
				/* 取到了当前客户的地址id集合 */
				has = true;
			}

			for (Iterator<CustDeliverAddr> iterator = modAddrlist.iterator(); iterator
					.hasNext();) {
				CustDeliverAddr filteredAddress = iterator.next();
				// Addresses whose id already exists are updated and set back to ACTIVE "1", which
				// undoes the logical delete; those left out of the list stay deleted.
				if (has && addrIds.contains(filteredAddress.getDeliverAddrId())) {
					// 如果表中存在id则直接修改
					db.execSQL(lsAddrSql,

					new String[] { filteredAddress.getDeliverAddr(),
							filteredAddress.getDeliverTel(),

							"1",

							lsCompanyCode,

							lsUserCode,

							cust.getUpdateDT(), "0",
							filteredAddress.getDeliverAddrId() });

				} else { // 否则新增
					// New addresses get a fresh UUID and sequence "1" and keep the active value
					// given in the entity.
					db.execSQL(insertAddr,

					new String[] { UUID.randomUUID().toString(),

					cust.getCustCode(),

					"1", filteredAddress.getDeliverAddr(),

					filteredAddress.getDeliverTel(),

					String.valueOf(filteredAddress.getActive()),

					lsCompanyCode, lsUserCode, cust.getUpdateDT(), "0" });

				}
			}

			db.setTransactionSuccessful();

		} catch (Exception e) {
			Log.e("修改客户", e);
			result = false;

		} finally {

			// Rolls back unless setTransactionSuccessful was reached, e.g. when a null address
			// list throws.
			db.endTransaction();

			dbManager.close();
		}

		return result;

	}

	/**
	 * 获取不处于过期地址的地址id集合
	 *
	 * @param db
	 * @param custCode
	 * @throws WSException
	 */
	private ArrayList<String> getCustAddrIdList(SQLiteDatabase db,
			String custCode) throws WSException {
		// Runs on the caller's connection, so it sees that caller's uncommitted changes. Errors
		// are logged and return whatever ids were read, possibly none.
		String lsAddrSql = context.getResources().getString(
				R.string.CUSTOMER_S_ADDRID);
		ArrayList<String> idList = new ArrayList<String>();
		try {
			Cursor rs = db.rawQuery(lsAddrSql,
					new String[] { custCode });
			while (rs.moveToNext()) {
				idList.add(rs.getString(0));
			}
		} catch (Exception e) {
			Log.e("获取客户地址id集合", e);
		}
		return idList;
	}

}
