package com.cytarix.framework.sync.xml;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.cytarix.framework.db.DBManager;
import com.cytarix.framework.sync.config.ConfigSync;
import com.cytarix.framework.sync.config.GlobalSync;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;
import org.xmlpull.v1.XmlSerializer;

/**
 * Each instance owns one DBManager and one primary key cache; call close() when finished to
 * release the manager.
 */
public class DatabaseDump {

	/**
	 * Tags of the active layout: root XML_TABLE, one element per table named after the table, ROW
	 * per record, and inside it one element per column named after the column.
	 */
	private static final String TAG_XML_TABLE_SER = "XML_TABLE";
	private static final String TAG_ROW_SER = "ROW";
	private static final String TAG_XML = "xml";
	/**
	 * Lower-case tags with a name attribute form the older table/row/column layout, read and
	 * written only by the methods ending in _m.
	 */
	private static final String TAG_ROW = "row";
	private static final String TAG_COLUMN = "column";
	private static final String ATTR_NAME = "name";

	private static final String NO_NAMESPACE = "";
	private static final String GBK = "GBK";
    private static final String UTF8 = "UTF-8";
	private static final String GB2312 = "GB2312";
	
	private static final String TAG_TABLE = "table";
	/**
	 * Flag column each exported table is expected to have; in the SQL here 1 means waiting to
	 * upload, 3 means taken into an export, 0 means committed.
	 */
	public static final String SYNC_FLAG = "SYNC_FLAG";
	private final Context context;
	private final DBManager dbManager;

	public DatabaseDump(Context ctx) {
		this.context = ctx;
		dbManager = new DBManager(ctx);
	}
	
	/**
	 * 导出数据库中上传或自定义表到XML文件
	 */
	public HashMap<String, List<String>> exportDB(File toZipPath) {
		if(null == toZipPath)
			return null;
		// The XML is written in the zip's parent directory, which is created first if missing.
		File toPath = toZipPath.getParentFile();
		if (!toPath.exists())
			toPath.mkdirs();
		String zipName = toZipPath.getName();
		StringBuffer xmlName = new StringBuffer();
		// Example: for /sync/up.zip the XML becomes /sync/up.xml; a zip name with no dot makes
		// lastIndexOf return -1 and substring throw.
		xmlName.append(zipName.substring(0, zipName.lastIndexOf(".")));
		xmlName.append(".xml");
		File xmlFile = new File(toPath.getAbsolutePath(), xmlName.toString());
		HashMap<String, List<String>> updateID = database2Xml(xmlFile);
		
		//压缩xmlFile文件为toZipPath
		try {
			// Only the XML file is handed to ZipUtils; the finally block deletes the XML whether
			// compression succeeds or not, and on failure null is returned while rows marked 3
			// during export keep that flag.
			ZipUtils.compress(xmlFile);
		} catch (Exception e) {
			e.printStackTrace();
			GlobalSync.setReturnEntity(false, "压缩xmlFile文件为toZipPath失败", ""+e);
			return null;
		} finally {
			if(xmlFile != null && xmlFile.exists()) {
				xmlFile.delete();
			}
		}
		return updateID;
	}
	
	/**
	 * 同步出现任何异常的时候如果生成了备份文件，及时删除备份文件
	 */
	private void errDelete(File file) {
		if(file.exists()) {
			file.delete();
		}
	}
	/**
	 * 资源释放
	 */
	public void close() {
		if(null != dbManager) {
			dbManager.close();
		}
	}
	
	/**
	 * 将数据库中的数据导入到xml文件中
	 */
	private HashMap<String, List<String>> database2Xml(File file) {
		// exportTable never returns null, so every exported table gets an entry, possibly an empty
		// list; the map stays null only when no table is exported or a failure occurs.
		HashMap<String, List<String>> updateID = null;
		FileOutputStream fos = null;
		try {
			List<String> tableList = getAllTable();
			fos = new FileOutputStream(file);
			XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
			XmlSerializer serializer = factory.newSerializer();
			// Root <XML_TABLE>
			serializer.setOutput(fos, GBK);
			serializer.startDocument(GBK, true);
			serializer.startTag("", TAG_XML_TABLE_SER);

			// Flushing after each table pushes that table's XML out to the file before the next
			// table is queried.
			for (String tableName : tableList) {
				List<String> exportID;
				// When ConfigSync.specialUploadTables is set, only the tables listed there are
				// exported, matched exactly and case-sensitively by contain; otherwise every table
				// from getAllTable is.
				if(ConfigSync.specialUploadTables != null) //如果定制了，则只回传定制的表中的数据
				{
					if (contain(tableName))
					{
						exportID = exportTable(tableName, serializer);
						if (exportID != null) {
							if (updateID == null) {
								updateID = new HashMap<String, List<String>>();
							}
							updateID.put(tableName, exportID);
						}
					}
				}
				else //没有定制，则回传上传了的表
				{
					exportID = exportTable(tableName, serializer);
					if (exportID != null) {
						if (updateID == null) {
							updateID = new HashMap<String, List<String>>();
						}
						updateID.put(tableName, exportID);
					}
				}
				serializer.flush();
				fos.flush();
			}

			serializer.endTag("", TAG_XML_TABLE_SER);
			serializer.endDocument();
		} catch (Exception e) { // except IllegalArgumentException,
								// IllegalStateException, IOException
			GlobalSync.setReturnEntity(false, "将数据库所有表中需要上传的数据导出为xml文件失败", ""+e);
			e.printStackTrace();
			errDelete(file);
			return null;
		} finally {
			// A failure to close the stream also deletes the file and returns null, replacing any
			// map built so far.
			if (fos != null) {
				try {
					fos.close();
				} catch (IOException e) {
					GlobalSync.setReturnEntity(false, "将数据库所有表中需要上传的数据导出为xml文件时IOException", ""+e);
					errDelete(file);
					return null;
				}
			}
		}
		return updateID;
	}

    /**
     * 是否是定义表中的数据
     */
    private boolean contain(String tableName) 
    {
    	boolean ret = false;
    	// Linear scan of the configured names using exact, case-sensitive equals.
    	for(String tmpName : ConfigSync.specialUploadTables)
    	{
    		if(tableName.equals(tmpName))
    		{
    			ret = true;
    			break;
    		}
    	}
    	return ret;
    }
	
	/**
	 * Exports the rows with SYNC_FLAG=1 of a table in the table/row/column layout
	 */
	@Deprecated
	private void exportTable_m(String tableName, XmlSerializer serializer) throws IOException, IllegalArgumentException, IllegalStateException {
        Cursor cursor = null;
        // Old layout: <table name=...><row><column name=...>value</column></row></table>; rows are
        // only read, and their SYNC_FLAG is left unchanged.
        String sql = "select * from " + tableName + " where " + SYNC_FLAG + "=1";
        try {
            serializer.startTag(NO_NAMESPACE, TAG_TABLE);
            serializer.attribute(NO_NAMESPACE, ATTR_NAME, tableName);
            cursor = dbManager.rawQuery(sql, null);
            while (cursor.moveToNext()) {
                serializer.startTag(NO_NAMESPACE, TAG_ROW);
                int c = cursor.getColumnCount();
                for (int i = 0; i < c; i++) {
                    String key = cursor.getColumnName(i);
                    String value = cursor.getString(i);
                    serializer.startTag(NO_NAMESPACE, TAG_COLUMN);
                    serializer.attribute(NO_NAMESPACE, ATTR_NAME, key);
                    serializer.text(value);
                    serializer.endTag(NO_NAMESPACE, TAG_COLUMN);
                }
                serializer.endTag(NO_NAMESPACE, TAG_ROW);
            }
            serializer.endTag(NO_NAMESPACE, TAG_TABLE);
        } finally {
            if (cursor != null)
                cursor.close();
        }
	}

	/**
	 * Two-step marking: rows at 1 are first switched to 3, then every row at 3 is exported, so
	 * rows still at 3 from an earlier export that was not committed are sent again. The returned
	 * list holds the primary key values of the written rows.
	 */
	private List<String> exportTable(String tableName, XmlSerializer serializer) throws IOException, IllegalArgumentException, IllegalStateException {
		//Primary key values of the exported rows
		List<String> exportID = new ArrayList<String>();
		Cursor cursor = null;
		HashMap<String, String> myHash = getTableFieldsType(tableName);
		//Modify all the synchronous flags (SYNC_FLAG == 1) data to prepare synchronization (SYNC_FLAG == 3)
		String sqlHangUp = "update " + tableName + " set " + SYNC_FLAG + " = '3' where " + SYNC_FLAG + " = '1' ";
		//Prepare to synchronize (SYNC_FLAG == 3) all data
		String sql = "select * from " + tableName + " where " + SYNC_FLAG + "='3' ";
		try {
			dbManager.execSQL(sqlHangUp);
			// The table element is named after the table itself, which is how xml2Database
			// recovers the table name as the first child of XML_TABLE.
			serializer.startTag(NO_NAMESPACE, tableName);
			cursor = dbManager.rawQuery(sql, null);
			while (cursor.moveToNext()) {
				serializer.startTag(NO_NAMESPACE, TAG_ROW_SER);

				int c = cursor.getColumnCount();

				for (int i = 0; i < c; i++) {
					String key = cursor.getColumnName(i);
					String value = null;
					// Values in columns declared REAL, DOUBLE or DECIMAL are read as double and
					// printed with String.valueOf. A NULL there stays null and gives an empty
					// element.
					if (isRealType(key, myHash) && !cursor.isNull(i)) {
						// Example: 12.5 in a REAL column is written as "12.5", and an integer 3
						// stored there is written as "3.0".
						double d = cursor.getDouble(i);
						value = String.valueOf(d);
					} else {
						value = cursor.getString(i);
					}

					// Key values are gathered per row; with a composite key each row adds one
					// entry per key column, in column order.
					if (isPrimaryKey(tableName, key)) {
						//以主键作为exportID
						exportID.add(value);
					}
					if(!SYNC_FLAG.equals(key)) { //不需要回传SYNC_FLAG
						serializer.startTag(NO_NAMESPACE, key);
						// A null value yields an empty element, which the import reads back with
						// nextText as an empty string rather than NULL.
						if (value != null) {
							serializer.text(value);
						}
						serializer.endTag(NO_NAMESPACE, key);
					}
				}
				serializer.endTag(NO_NAMESPACE, TAG_ROW_SER);
			}
			serializer.endTag(NO_NAMESPACE, tableName);
		} catch (Exception e) {
			GlobalSync.setReturnEntity(false, tableName+"表导出数据失败，将差异数据还原至待上传状态", ""+e);
			String _sql = "update " + tableName + " set " + SYNC_FLAG + " = '1' where " + SYNC_FLAG + " = '3' ";
			dbManager.execSQL(_sql);
			e.printStackTrace();
		} finally {
			if (cursor != null)
				cursor.close();
		}

		return exportID;
	}

	/**
	 * get field type of some table
	 */
	private HashMap<String, String> getTableFieldsType(String tableName) {
		HashMap<String, String> retVal = new HashMap<String, String>();
		Cursor cursor = null;
		String sql = "PRAGMA table_info(" + tableName + ")";
		cursor = dbManager.rawQuery(sql, null);

		if (cursor != null && cursor.moveToFirst())
			do {
				retVal.put(cursor.getString(1), cursor.getString(2));
			} while (cursor.moveToNext());

		if (cursor != null && !cursor.isClosed())
			cursor.close();

		return retVal;
	}

	private boolean isRealType(String currentColumnName, HashMap<String, String> senderMyHash) {
		// The whole declared type is compared, ignoring case, so REAL, double and Decimal match,
		// while DECIMAL(10,2) or FLOAT do not.
		boolean result = false;
		// Determines whether the currentColumnName exists in the Field Map
		if ((senderMyHash.containsKey(currentColumnName))
						&& (senderMyHash.get(currentColumnName).equalsIgnoreCase("real")
							|| senderMyHash.get(currentColumnName).equalsIgnoreCase("double") 
							|| senderMyHash.get(currentColumnName).equalsIgnoreCase("decimal"))) {
			result = true;
		}
		return result;
	}
	/**
	 * 返回数据库中的所有表名的List
	 */
	private List<String> getAllTable() {
		List<String> tableList = new ArrayList<String>();
		Cursor cursor = null;
		// Lists every table except android_metadata; on a failure the names read so far are
		// returned.
		String sql = "SELECT tbl_name FROM sqlite_master WHERE  type='table' and name!='android_metadata'";
		try {
			cursor = dbManager.rawQuery(sql, null);
			while (cursor.moveToNext()) {
				tableList.add(cursor.getString(cursor.getColumnIndex("tbl_name")));
			}
		} catch (Exception e) {
			GlobalSync.setReturnEntity(false, "获取所有表名的列表失败", ""+e);
			e.printStackTrace();
		} finally {
			if (cursor != null)
				cursor.close();
		}
		return tableList;
	}

	// 同步成功后需要更新数据标识，sql语句条件检测 SYNC_FLAG == 3
	public boolean updateCommit(HashMap<String, List<String>> updateID) {
		// Returns false for a null or empty map, so an export that produced no entries commits
		// nothing.
		if (updateID == null || updateID.isEmpty()) {
			return false;
		}
		boolean result = false;
		SQLiteDatabase db = dbManager.getConn(ConfigSync.DbConnType.db_conn_type_file);
		try {
			// All tables are reset in one transaction, so a failure on any table rolls back every
			// table and returns false.
			db.beginTransaction();
			for (Map.Entry<String, List<String>> entry : updateID.entrySet()) {
				// Table names are lower-cased, and every row at flag 3 in each listed table is set
				// to 0; the condition uses only the flag, not the key lists in the map.
				String tableName = entry.getKey().toLowerCase();
				List<String> id = entry.getValue();

				StringBuilder sql = new StringBuilder("update "+tableName+" set "+ SYNC_FLAG + " = '0' where "+ SYNC_FLAG +" = '3' ");
				db.execSQL(sql.toString());
			}
			db.setTransactionSuccessful();
			result = true;
		} catch (Exception e) {
			GlobalSync.setReturnEntity(result, "同步成功后更新数据库同步标识失败", ""+e);
			e.printStackTrace();
		} finally {
			db.endTransaction();
		}
		return result;
	}

	/**
	 * 将zip包导入到数据库中
	 * @param file 待下载的文件
	 * @return false导入失败
	 */
	public boolean importDB(File file) {
		File xmlFile = null;
		boolean result = false;
		try {
			// The downloaded zip is deleted in finally whatever the outcome, together with the
			// unpacked XML when decompress returned one.
			xmlFile = ZipUtils.decompress(file);
			Log.i(">>>", ">>> enter xml2Database ");
			result = xml2Database(xmlFile);
		} catch (Exception e) {
			GlobalSync.setReturnEntity(result, "将file解析导入数据库失败", ""+e);
			e.printStackTrace();
		} finally {
			file.delete();
			if (xmlFile != null)
				xmlFile.delete();
		}
		return result;
	}

	/**
	 * 将xml文件导入到数据库中
	 */
	@Deprecated
	private boolean xml2Database_m(File xmlFile) {
		// Reads the old table/row/column layout as UTF-8; each </row> writes its columns through
		// updateDB, and the single transaction is committed only when the whole document parses.
		boolean result = false;
		// 数据库操作
		DBRow row = null;
		List<DBColumn> columns = null;
		FileInputStream fin = null;
		String tableName = null;
		SQLiteDatabase db = dbManager.getConn(ConfigSync.DbConnType.db_conn_type_file);
		db.beginTransaction();
		try {
			fin = new FileInputStream(xmlFile);
			XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
			XmlPullParser parser = factory.newPullParser();
			parser.setInput(fin, UTF8);
			int eventType = parser.getEventType();
			while (eventType != XmlPullParser.END_DOCUMENT) {
				switch (eventType) {
					case XmlPullParser.START_DOCUMENT:
						break;
					case XmlPullParser.START_TAG:
						// 初始化List
						if (TAG_TABLE.equals(parser.getName())) {
							tableName = parser.getAttributeValue(
									NO_NAMESPACE, ATTR_NAME);// 获得表名ATTR_NAME = name
						}
						if (TAG_ROW.equals(parser.getName())) {// 表示一行数据
							row = new DBRow();
							columns = new ArrayList<DBColumn>();
							row.setTableName(tableName);
							row.setColumns(columns);
						}
						if (TAG_COLUMN.equals(parser.getName())) {// 表示某行的列
							String attrName = parser.getAttributeValue(NO_NAMESPACE, ATTR_NAME);// 获得列名
							String value = parser.nextText();
							DBColumn column = new DBColumn();
							column.setName(attrName);
							column.setValue(value);
							columns.add(column);
						}
						break;
					case XmlPullParser.END_TAG:
						if(TAG_ROW.equals(parser.getName())){
							updateDB(db, row);
							row = null;
						}
						break;
					default:
						break;
				}
				eventType = parser.next();
			}
			result = true;
		} catch (XmlPullParserException e) {
			GlobalSync.setReturnEntity(result, "解析xml文件，写入数据库失败", ""+e);
			e.printStackTrace();
		} catch (FileNotFoundException e) {
			GlobalSync.setReturnEntity(result, "解析xml文件，写入数据库失败", ""+e);
			e.printStackTrace();
		} catch (IOException e) {
			GlobalSync.setReturnEntity(result, "解析xml文件，写入数据库失败", ""+e);
			e.printStackTrace();
		} catch (Exception e) {
			GlobalSync.setReturnEntity(result, "解析xml文件，写入数据库失败", ""+e);
			e.printStackTrace();
		} finally {
			if (result) {
				db.setTransactionSuccessful();
			}
			db.endTransaction();
			if (fin != null) {
				try {
					fin.close();
				} catch (IOException e) {
					e.printStackTrace();
					result = false;
				}
			}
		}
		return result;
	}

	private boolean xml2Database(File xmlFile) {
		boolean result = false;
		DBRow row = null;
		List<DBColumn> columns = null;
		FileInputStream fin = null;
		int rowCount = 0;
		// Every row of the file goes into one transaction, which is marked successful only when
		// END_DOCUMENT is reached; any parse error or failed insert leaves the database as it was.
		SQLiteDatabase db = dbManager.getConn(ConfigSync.DbConnType.db_conn_type_file);
		db.beginTransaction();
		try {
			fin = new FileInputStream(xmlFile);
			XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
			XmlPullParser parser = factory.newPullParser();
			parser.setInput(fin, GBK);
			int eventType = parser.getEventType();
			String tableName = null;
			// nextTb is true right after <XML_TABLE> opens and after each table element closes, so
			// the next start tag seen is taken as a table name.
			boolean nextTb = false;
			while (eventType != XmlPullParser.END_DOCUMENT) {
				switch (eventType) {
				case XmlPullParser.START_DOCUMENT:
					break;
				case XmlPullParser.START_TAG:
					String startName = parser.getName();
					if (TAG_XML_TABLE_SER.equals(startName)) {// <XML_TABLE>
						nextTb = true;
						break;
					}
					// the first tag inside XML_TABLE names the table
					if(nextTb) {
						tableName = startName;
						nextTb = false;
					}
					// The table's own start tag also reaches this point; with row still null it
					// adds no column.
					if (TAG_ROW_SER.equals(startName)) {// <TAG_ROW_SER
						row = new DBRow();
						row.setTableName(tableName);
						columns = new ArrayList<DBColumn>();
						row.setColumns(columns);
					} else {
						// Any other start tag inside a ROW is a column. nextText reads its text
						// and moves the parser onto the column's end tag, so END_TAG never sees
						// column ends. Example: <ORDERS><ROW><ID>7</ID></ROW></ORDERS> gives table
						// ORDERS and one row with ID = "7".
						if (row != null) {
							String attrName = startName;// attrName = the format field names of the database
							String value = parser.nextText();
							DBColumn column = new DBColumn();
							column.setName(attrName);
							column.setValue(value);
							columns.add(column);
						}
					}
					break;
				case XmlPullParser.END_TAG:
					String endName = parser.getName();
					// Closing the current table element re-arms nextTb for the next table;
					// </XML_TABLE> matches neither check here.
					if(endName.equals(tableName)) {
						nextTb = true;
					}
					if (TAG_ROW_SER.equals(endName)) {// </ROW>
						updateDB(db, row);
						row = null;
						// rowCount is only used for the log line after parsing.
						rowCount++;
					}
					break;
				default:
					break;
				}
				eventType = parser.next();
			}
			
			Log.i(">>>", ">>> xml rowCount "+rowCount);
			
			result = true;
		} catch (XmlPullParserException e) {
			GlobalSync.setReturnEntity(result, "解析xml文件，写入数据库失败", ""+e);
			e.printStackTrace();
		} catch (FileNotFoundException e) {
			GlobalSync.setReturnEntity(result, "解析xml文件，写入数据库失败", ""+e);
			e.printStackTrace();
		} catch (IOException e) {
			GlobalSync.setReturnEntity(result, "解析xml文件，写入数据库失败", ""+e);
			e.printStackTrace();
		}catch (SQLException e) {
			GlobalSync.setReturnEntity(result, "解析xml文件，写入数据库失败", ""+e);
			e.printStackTrace();
		} catch (Exception e) {
			GlobalSync.setReturnEntity(result, "解析xml文件，写入数据库失败", ""+e);
			e.printStackTrace();
		}finally {
			// Commit happens only when parsing finished; a later failure to close the stream still
			// makes the method return false after the commit.
			if (result) {
				db.setTransactionSuccessful();
			}
			db.endTransaction();
			if (fin != null) {
				try {
					fin.close();
				} catch (IOException e) {
					e.printStackTrace();
					result = false;
				}
			}
		}
		return result;
	}

	private void updateDB(SQLiteDatabase db, DBRow row) throws SQLException {
		String tableName = row.getTableName();
		ContentValues values = new ContentValues();
		String whereClause = null;
		String[] whereArgs = null;
		List<DBColumn> columns = row.getColumns();
		Iterator<DBColumn> it_column = columns.iterator();
		StringBuffer where = new StringBuffer();
		List<String> args = new ArrayList<String>();
		while (it_column.hasNext()) {
			DBColumn column = it_column.next();
			// Every value goes into values as a string, and key columns also build the WHERE
			// clause.
			values.put(column.getName(), column.getValue());
			if (isPrimaryKey(tableName, column.getName())) {
				where.append("and ");
				where.append(column.getName());
				where.append(" = ?");
				args.add(column.getValue());
			}
		}
		if (where.length() > 0) {
			where.delete(0, 3);
			whereClause = where.toString();
		}
		if (!args.isEmpty()) {
			whereArgs = new String[args.size()];
			for (int i = 0, len = args.size(); i < len; i++) {
				whereArgs[i] = args.get(i);
			}
		}
		dbManager.setDefault(tableName, values, 0);
		
		// update the row by its key, insert it when there is no key or nothing was updated
		if ((whereClause == null || db.update(tableName, values, whereClause, whereArgs) == 0) && db.insert(tableName, null, values) == -1) {
			GlobalSync.setReturnEntity(false, "将解析的一行更新到数据库失败", "SQL insert err: "+tableName+">"+values.toString()+">"+whereClause+" "+whereArgs);
			throw new SQLException("insert err");
		}
	}

	public boolean isPrimaryKey(final String tbName, final String colName) {
		boolean isPK = false;
		Map<String, String[]> tpk = getDefaultPK();
		// Table and column names are compared ignoring case; a table missing from the cache has no
		// keys, so its imported rows go straight to insert.
		String[] pks = tpk.get(tbName.toLowerCase());
		if (pks != null) {
			for(String s : pks)
			{
				s = s.trim().toLowerCase();
				if(colName.toLowerCase().equals(s)) {
					isPK = true;
					break;
				}
			}
		}
		return isPK;
	}

	/**
	 * Lower-cased table name to key columns, filled once on first use and not refreshed for the
	 * life of this instance.
	 */
	private Map<String, String[]> tablePKs = null;

	private Map<String, String[]> getDefaultPK() {
		if (tablePKs == null) {
			tablePKs = new HashMap<String, String[]>();
			List<String> tableList = getAllTable();
			for (String key : tableList) {
				key = key.toLowerCase();
				String[] pks = getTablePK(key).toArray(new String[0]);
				tablePKs.put(key, pks);
			}
		}
		return tablePKs;
	}

	private List<String> getTablePK(String tbName) {
		List<String> preK = new ArrayList<String>();
		Cursor c = null;
		String sql = "PRAGMA table_info(" + tbName + ")";
		try {
			c = dbManager.rawQuery(sql, null);
			while (c.moveToNext()) {
				// Index 5 of table_info is the column's position in the primary key, 0 when it is
				// not part of it; for PRIMARY KEY(a, b) a gives 1 and b gives 2, so both are kept,
				// lower-cased.
				int pk = Integer.parseInt(c.getString(5));
				if (pk > 0) 
					preK.add(c.getString(1).toLowerCase());
			}
		} catch (Exception ex) {
			GlobalSync.setReturnEntity(false, "获取主键 返回 PK Colums失败", ""+ex);
			preK = null;
		} finally {
			if (c != null)
				c.close();
		}
		return preK;
	}
}
