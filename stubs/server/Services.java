// A stand-in for the company's server, written for this project: not the real server. The
// methods the app calls on Spread_SyncService (sync, file transfer, database scripts) and on
// PEC_Service's MobileService and EMPService, over one SQLite database built from the app's own
// schema plus server-only SRV_ tables (stubs/server/data.sql). Once the data is loaded, every
// table of the schema gets a SRV_SEQ column (0 for the loaded rows) that triggers set from a
// counter on each insert and update, so a sync sends what changed since the mark the user last
// confirmed with checkSync.
package server;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.RandomAccessFile;
import java.io.Writer;
import java.nio.charset.Charset;
import java.nio.charset.CharsetEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class Services {

	private static final String TASKS = "VISIT_TASK_ID IN (SELECT VISIT_TASK_ID FROM VISIT_TASK WHERE EMP_CODE = ?2)";
	private static final String CUSTS = "CUST_ID IN (SELECT CUST_ID FROM CUST_IN_CHARGER WHERE IN_EMP_CODE = ?2"
			+ " UNION SELECT CUST_ID FROM VISIT_TASK WHERE EMP_CODE = ?2)";
	private static final String REGION = "CUST_ID IN (SELECT CUST_ID FROM CUSTOMER WHERE PROVINCE = ?2 AND CITY = ?3 AND CUST_REGIONAL = ?4)";

	private final File files;
	/** What a user's sync sends: table, and the rows of it (?2 = the user's EMP_CODE). */
	private final Map<String, String> userScope = new LinkedHashMap<String, String>();
	/** What a customer download sends (?2, ?3, ?4 = province, city, county). */
	private final Map<String, String> regionScope = new LinkedHashMap<String, String>();

	private final File dir;
	private Connection db;

	Services(File dir) throws Exception {
		this.dir = dir;
		files = new File(dir, "files");
		load();
	}

	/** (Re)builds the database: the app's schema, the data file, then the SRV_SEQ columns and triggers. */
	synchronized void load() throws Exception {
		if (db != null)
			db.close();
		dir.mkdirs();
		File dbFile = new File(dir, "server.sqlite");
		dbFile.delete();
		// the driver itself, not DriverManager: in a test the server runs outside the sandbox's class loader
		db = new org.sqlite.JDBC().connect("jdbc:sqlite:" + dbFile.getPath(), new Properties());
		db.setAutoCommit(false);
		Statement st = db.createStatement();
		st.executeUpdate(read("src/main/sql/ondemand.sql"));
		List<String> tables = new ArrayList<String>();
		ResultSet rs = st.executeQuery("SELECT name FROM sqlite_master WHERE type = 'table'");
		while (rs.next())
			tables.add(rs.getString(1));
		st.executeUpdate(read("stubs/server/data.sql"));
		userScope.clear();
		for (String t : tables) {
			String bump = " BEGIN UPDATE SRV_COUNTER SET N = N + 1; UPDATE \"" + t
					+ "\" SET SRV_SEQ = (SELECT N FROM SRV_COUNTER) WHERE rowid = NEW.rowid; END;";
			st.executeUpdate("ALTER TABLE \"" + t + "\" ADD COLUMN SRV_SEQ INTEGER DEFAULT 0;"
					+ "CREATE TRIGGER \"" + t + "_seq_i\" AFTER INSERT ON \"" + t + "\"" + bump
					+ "CREATE TRIGGER \"" + t + "_seq_u\" AFTER UPDATE ON \"" + t + "\" WHEN NEW.SRV_SEQ IS OLD.SRV_SEQ" + bump);
			String where;
			if (t.equals("VISIT_TASK") || t.startsWith("ORDER_") || t.equals("GPS"))
				where = "EMP_CODE = ?2";
			else if (t.matches("VISIT_TASK_TYPE|COLL_RESULT_CURR|STOP_PRODUCT|AUDIT_TABLE|CHS_DAY_TASK"))
				where = TASKS;
			else if (t.matches("CUSTOMER|CUSTOMER_INFO_EXTENSIO|ASSETS|CUST_IN_CHARGER"))
				where = CUSTS;
			else if (t.equals("CUST_DELIVER_ADDR"))
				where = "CUST_CODE IN (SELECT CUST_CODE FROM CUSTOMER WHERE " + CUSTS + ")";
			else if (t.matches("CUSTOMER_TEMP|CUSTOMER_INFO_EXTENSIO_TEMP|_temp_stop_product|CUSTOMER_INFO_EXIST"))
				continue; // the phone's own working tables
			else
				where = "1";
			userScope.put(t, where);
		}
		regionScope.put("CUSTOMER", REGION);
		regionScope.put("CUSTOMER_INFO_EXTENSIO", REGION);
		regionScope.put("ASSETS", REGION);
		regionScope.put("CUST_IN_CHARGER", REGION);
		regionScope.put("CUST_DELIVER_ADDR", "CUST_CODE IN (SELECT CUST_CODE FROM CUSTOMER WHERE " + REGION + ")");
		db.commit();
	}

	/** One call, in one transaction. */
	synchronized Object call(String method, List<String> a) throws Exception {
		try {
			Object result = dispatch(method, a);
			db.commit();
			return result;
		} catch (Exception e) {
			db.rollback();
			throw e;
		}
	}

	private Object dispatch(String method, List<String> a) throws Exception {
		switch (method) {
		// Spread_SyncService
		case "initSync":
			return download(a, true);
		case "incrementSync":
			return download(a, false);
		case "checkSync":
			return checkSync(arg(a, 1));
		case "uploadRequest":
			return uploadRequest(a);
		case "uploadSync":
			return uploadSync(arg(a, 0), arg(a, 2));
		case "putFile":
			if (!account(arg(a, 0), arg(a, 1)))
				return "false";
			write(file(arg(a, 3)), Base64.getMimeDecoder().decode(arg(a, 4)));
			return "true";
		case "getFile":
			File f = file(arg(a, 3));
			return account(arg(a, 0), arg(a, 1)) && f.isFile() ? Base64.getEncoder().encodeToString(Files.readAllBytes(f.toPath())) : "";
		case "createDatabaseInit":
			return String.join("|", read("src/main/sql/ondemand.sql").replaceAll("--[^\n]*", "").trim().split("\\s*;\\s*"));
		case "createDatabaseIncrement":
			return ""; // one schema version: nothing to add
		// MobileService
		case "WS_GetAndroidVersion":
			return nz(string("SELECT VERSION_NAME FROM SRV_APP_VERSION WHERE APK_NAME = ? AND VERSION_NAME <> ?", arg(a, 1), arg(a, 0)));
		case "WS_GetNewOrder":
			return String.join(",", list("SELECT VISIT_TASK_ID FROM VISIT_TASK WHERE EMP_CODE = ? AND STATUS = '1' AND ACTIVE = '1'"
					+ " ORDER BY PLAN_S_DT, VISIT_TASK_ORDER", arg(a, 1)));
		case "WS_UpdateOrderStatus":
			String now = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date());
			for (String id : nz(arg(a, 0)).split(","))
				update("UPDATE VISIT_TASK SET STATUS = '2', RECEIVE_DT = ? WHERE VISIT_TASK_ID = ? AND STATUS = '1'", now, id.trim());
			return now;
		case "WS_UplodFile":
			return uploadChunk(arg(a, 1), arg(a, 2), Long.parseLong(arg(a, 3)), Long.parseLong(arg(a, 4)), Base64.getMimeDecoder().decode(arg(a, 5)));
		case "WS_UploadFile2":
			write(file("log/" + nz(arg(a, 0)).replaceAll("[^\\w.-]", "_") + "_" + System.currentTimeMillis() + ".txt"),
					nz(arg(a, 1)).getBytes(StandardCharsets.UTF_8));
			return "true";
		// EMPService
		case "getSpreadVersionInfo":
			return json(list("SELECT NOTES FROM SRV_APP_VERSION WHERE APP_CODE = ? AND VERSION_NAME <> ?", arg(a, 1), arg(a, 0)), true);
		case "getCustProvince":
			return json(list("SELECT DISTINCT PROVINCE FROM CUSTOMER WHERE ACTIVE = '1' AND COMPANY_CODE = ? ORDER BY 1", arg(a, 1)), false);
		case "getCustCity":
			return json(list("SELECT DISTINCT CITY FROM CUSTOMER WHERE ACTIVE = '1' AND COMPANY_CODE = ? AND PROVINCE = ? ORDER BY 1",
					arg(a, 1), arg(a, 2)), false);
		case "getCustRegional":
			return json(list("SELECT DISTINCT CUST_REGIONAL FROM CUSTOMER WHERE ACTIVE = '1' AND COMPANY_CODE = ? AND PROVINCE = ?"
					+ " AND CITY = ? ORDER BY 1", arg(a, 1), arg(a, 2), arg(a, 3)), false);
		default:
			throw new IllegalArgumentException("no method " + method);
		}
	}

	// ---- sync

	/**
	 * initSync / incrementSync: args0 login ID, args1 MD5 password, args4 package, args6 version
	 * code or, for a customer download (package ...cust), "province,city,county"; init adds
	 * args7 the device ID. syncID: 1 bad login, 3 bound to another device, 2 nothing new.
	 */
	private Object download(List<String> a, boolean init) throws Exception {
		Map<String, String> reply = new LinkedHashMap<String, String>();
		String empId = arg(a, 0);
		String empCode = login(empId, arg(a, 1));
		if (empCode == null || !device(empId, arg(a, 7), init)) {
			reply.put("syncID", empCode == null ? "1" : "3");
			return reply;
		}
		boolean cust = nz(arg(a, 4)).endsWith(".cust");
		String scope = cust ? "cust:" + arg(a, 6) : "base";
		long from = init ? -1 : Long.parseLong(nz(string("SELECT MARK FROM SRV_RECEIVED WHERE EMP_ID = ? AND SCOPE = ?", empId, scope), "-1"));
		String mark = string("SELECT N FROM SRV_COUNTER");
		ByteArrayOutputStream xml = new ByteArrayOutputStream();
		int rows = dump(xml, cust ? regionScope : userScope, from, cust ? (nz(arg(a, 6)) + ",,").split(",", -1) : new String[] {empCode});
		if (rows == 0 && !init) {
			reply.put("syncID", "2");
			return reply;
		}
		update("INSERT INTO SRV_SYNC (SYNC_ID, EMP_ID, SCOPE, MARK) VALUES ((SELECT IFNULL(MAX(SYNC_ID), 999) + 1 FROM SRV_SYNC), ?, ?, ?)",
				empId, scope, mark);
		String id = string("SELECT MAX(SYNC_ID) FROM SRV_SYNC");
		String path = "download/" + empId + "/" + id + ".zip";
		ByteArrayOutputStream zip = new ByteArrayOutputStream();
		ZipOutputStream out = new ZipOutputStream(zip);
		out.putNextEntry(new ZipEntry(id + ".xml"));
		out.write(xml.toByteArray());
		out.close();
		write(file(path), zip.toByteArray());
		reply.put("syncID", id);
		reply.put("filePath", path);
		return reply;
	}

	/** The phone imported the sync: what it has received advances to the sync's mark. */
	private String checkSync(String syncId) throws SQLException {
		int n = update("INSERT OR REPLACE INTO SRV_RECEIVED (EMP_ID, SCOPE, MARK) SELECT EMP_ID, SCOPE, MARK FROM SRV_SYNC WHERE SYNC_ID = ?", syncId);
		return String.valueOf(n > 0);
	}

	/** args3 "versionName,deviceId". A log ID, or 1: bad account or another device. */
	private String uploadRequest(List<String> a) throws SQLException {
		String dev = nz(arg(a, 3));
		if (login(arg(a, 0), arg(a, 1)) == null || !device(arg(a, 0), dev.substring(dev.lastIndexOf(',') + 1), false))
			return "1";
		update("INSERT INTO SRV_UPLOAD (EMP_ID, DEVICE) VALUES (?, ?)", arg(a, 0), dev);
		return "UL" + string("SELECT MAX(LOG_ID) FROM SRV_UPLOAD");
	}

	/** Applies the file the upload put (upload/<login ID>/<name>): every row upserted by its key. */
	private String uploadSync(String logId, String name) throws Exception {
		String empId = string("SELECT EMP_ID FROM SRV_UPLOAD WHERE 'UL' || LOG_ID = ?", logId);
		File f = empId == null ? null : file("upload/" + empId + "/" + name);
		if (f == null || !f.isFile())
			return "0";
		ZipInputStream zin = new ZipInputStream(new ByteArrayInputStream(Files.readAllBytes(f.toPath())));
		zin.getNextEntry();
		Element root = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(zin).getDocumentElement();
		for (Element table : children(root)) {
			String t = table.getTagName();
			Map<String, Boolean> columns = new LinkedHashMap<String, Boolean>(); // NAME -> in the key
			ResultSet rs = db.createStatement().executeQuery("PRAGMA table_info(\"" + t.replace("\"", "") + "\")");
			while (rs.next())
				columns.put(rs.getString(2).toUpperCase(), rs.getInt(6) > 0);
			for (Element row : children(table))
				upsert(t, columns, row);
		}
		update("UPDATE SRV_UPLOAD SET FILE_NAME = ?, DONE_DT = datetime('now', 'localtime') WHERE 'UL' || LOG_ID = ?", name, logId);
		return "1";
	}

	private void upsert(String table, Map<String, Boolean> columns, Element row) throws SQLException {
		List<String> names = new ArrayList<String>();
		List<Object> values = new ArrayList<Object>();
		List<Object> key = new ArrayList<Object>();
		StringBuilder set = new StringBuilder();
		StringBuilder where = new StringBuilder();
		for (Element col : children(row)) {
			String c = col.getTagName().toUpperCase();
			if (!columns.containsKey(c) || c.equals("SRV_SEQ"))
				continue;
			String v = col.getTextContent().isEmpty() ? null : col.getTextContent();
			names.add(c);
			values.add(v);
			set.append(set.length() > 0 ? ", " : "").append('"').append(c).append("\" = ?");
			if (columns.get(c)) {
				where.append(where.length() > 0 ? " AND " : "").append('"').append(c).append("\" = ?");
				key.add(v);
			}
		}
		if (key.isEmpty() || key.contains(null))
			return;
		List<Object> params = new ArrayList<Object>(values);
		params.addAll(key);
		if (update("UPDATE \"" + table + "\" SET " + set + " WHERE " + where, params.toArray()) == 0)
			update("INSERT INTO \"" + table + "\" (\"" + String.join("\", \"", names) + "\") VALUES ("
					+ "?, ".repeat(names.size() - 1) + "?)", values.toArray());
	}

	/** Rows changed after mark from, in the sync's XML layout (GBK); returns how many. */
	private int dump(ByteArrayOutputStream out, Map<String, String> scope, long from, String[] params) throws Exception {
		Writer w = new OutputStreamWriter(out, "GBK");
		CharsetEncoder gbk = Charset.forName("GBK").newEncoder();
		w.write("<?xml version=\"1.0\" encoding=\"GBK\"?><XML_TABLE>");
		int rows = 0;
		for (Map.Entry<String, String> e : scope.entrySet()) {
			PreparedStatement ps = db.prepareStatement("SELECT * FROM \"" + e.getKey() + "\" WHERE SRV_SEQ > ?1 AND (" + e.getValue() + ")");
			ps.setLong(1, from);
			for (int i = 2; i <= ps.getParameterMetaData().getParameterCount(); i++)
				ps.setString(i, params[i - 2]);
			ResultSet rs = ps.executeQuery();
			ResultSetMetaData md = rs.getMetaData();
			boolean any = false;
			while (rs.next()) {
				w.write(any ? "<ROW>" : "<" + e.getKey() + "><ROW>");
				any = true;
				rows++;
				for (int c = 1; c <= md.getColumnCount(); c++) {
					String v = rs.getString(c);
					String name = md.getColumnName(c);
					if (v == null || name.equals("SRV_SEQ"))
						continue;
					StringBuilder text = new StringBuilder();
					v.codePoints().forEach(cp -> {
						String s = new String(Character.toChars(cp));
						text.append(cp == '&' ? "&amp;" : cp == '<' ? "&lt;" : cp == '>' ? "&gt;" : gbk.canEncode(s) ? s : "&#" + cp + ";");
					});
					w.write("<" + name + ">" + text + "</" + name + ">");
				}
				w.write("</ROW>");
			}
			if (any)
				w.write("</" + e.getKey() + ">");
			ps.close();
		}
		w.write("</XML_TABLE>");
		w.flush();
		return rows;
	}

	/** The EMP_CODE of an active login with this MD5 password, else null. */
	private String login(String empId, String pwd) throws SQLException {
		return string("SELECT EMP_CODE FROM DEPT_EMP WHERE EMP_ID = ? AND lower(PASSWORD) = lower(?) AND ACTIVE = '1'", empId, pwd);
	}

	/** A staff login, or a service account (the log upload's). */
	private boolean account(String empId, String pwd) throws SQLException {
		return login(empId, pwd) != null || string("SELECT 1 FROM SRV_ACCOUNT WHERE EMP_ID = ? AND lower(PASSWORD) = lower(?)", empId, pwd) != null;
	}

	/** false when the account is bound to another device; an init binds an account not bound yet. */
	private boolean device(String empId, String device, boolean bind) throws SQLException {
		if (device == null || device.isEmpty() || device.equals("null"))
			return true;
		String bound = string("SELECT DEVICE_ID FROM SRV_DEVICE WHERE EMP_ID = ?", empId);
		if (bound == null && bind)
			update("INSERT INTO SRV_DEVICE (EMP_ID, DEVICE_ID) VALUES (?, ?)", empId, device);
		return bound == null || bound.equals(device);
	}

	// ---- files

	/** A chunk of a media file: written at its offset when it follows the part already there; the last one trimmed to the size. */
	private String uploadChunk(String emp, String name, long offset, long size, byte[] data) throws IOException {
		File f = file("media/" + emp + "/" + new File(name).getName());
		RandomAccessFile raf = new RandomAccessFile(f, "rw");
		try {
			if (offset == 0)
				raf.setLength(0);
			if (offset != raf.length())
				return "false";
			raf.seek(offset);
			raf.write(data, 0, (int) Math.min(data.length, size - offset));
			return "true";
		} finally {
			raf.close();
		}
	}

	/** A file under the server's files folder. */
	private File file(String path) {
		if (path == null || path.startsWith("/") || path.contains(".."))
			throw new IllegalArgumentException("bad path: " + path);
		File f = new File(files, path);
		f.getParentFile().mkdirs();
		return f;
	}

	private static void write(File f, byte[] data) throws IOException {
		FileOutputStream out = new FileOutputStream(f);
		try {
			out.write(data);
		} finally {
			out.close();
		}
	}

	private static String read(String path) throws IOException {
		return new String(Files.readAllBytes(new File(path).toPath()), StandardCharsets.UTF_8);
	}

	// ---- small helpers

	private PreparedStatement prepare(String sql, Object... params) throws SQLException {
		PreparedStatement ps = db.prepareStatement(sql);
		for (int i = 0; i < params.length; i++)
			ps.setObject(i + 1, params[i]);
		return ps;
	}

	private int update(String sql, Object... params) throws SQLException {
		PreparedStatement ps = prepare(sql, params);
		try {
			return ps.executeUpdate();
		} finally {
			ps.close();
		}
	}

	private List<String> list(String sql, Object... params) throws SQLException {
		List<String> list = new ArrayList<String>();
		PreparedStatement ps = prepare(sql, params);
		try {
			ResultSet rs = ps.executeQuery();
			while (rs.next())
				list.add(rs.getString(1));
		} finally {
			ps.close();
		}
		return list;
	}

	private String string(String sql, Object... params) throws SQLException {
		List<String> list = list(sql, params);
		return list.isEmpty() ? null : list.get(0);
	}

	/** A JSON array of the strings (lines: each split at line breaks). */
	private static String json(List<String> values, boolean lines) {
		StringBuilder sb = new StringBuilder("[");
		for (String v : values) {
			for (String s : lines ? nz(v).split("\n") : new String[] {nz(v)}) {
				sb.append(sb.length() > 1 ? "," : "").append('"');
				for (char c : s.toCharArray())
					sb.append(c == '"' || c == '\\' ? "\\" + c : c < ' ' ? String.format("\\u%04x", (int) c) : String.valueOf(c));
				sb.append('"');
			}
		}
		return sb.append(']').toString();
	}

	private static List<Element> children(Element parent) {
		List<Element> list = new ArrayList<Element>();
		for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling()) {
			if (n instanceof Element)
				list.add((Element) n);
		}
		return list;
	}

	private static String arg(List<String> a, int i) {
		return i < a.size() ? a.get(i) : null;
	}

	private static String nz(String s) {
		return nz(s, "");
	}

	private static String nz(String s, String orElse) {
		return s == null ? orElse : s;
	}

	static String escape(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}
}
