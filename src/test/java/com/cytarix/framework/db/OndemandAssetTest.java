/*
 * Opens the file database of a fresh install through DBManager. It checks that there are more than
 * 40 user tables, each with a SYNC_FLAG column, then requires exactly 52 SQL string resources to
 * compile against it. The connection is closed in finally even when an assertion fails.
 */
package com.cytarix.framework.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.res.Resources;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.cytarix.framework.sync.config.ConfigSync;
import com.cytarix.pec.spread.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;

@RunWith(RobolectricTestRunner.class)
public class OndemandAssetTest {

	/** A new install gets the asset's tables, each with SYNC_FLAG, and every SQL resource prepares on them. */
	@Test
	public void newInstallOpensTheAssetAndTheResourceSqlPreparesOnIt() throws Exception {
		Context ctx = RuntimeEnvironment.getApplication();
		DBManager db = new DBManager(ctx);
		try {
			SQLiteDatabase conn = db.getConn(ConfigSync.DbConnType.db_conn_type_file);
			// android_metadata is excluded because Android adds it to databases it opens.
			Cursor c = conn.rawQuery("select name from sqlite_master where type='table' and name != 'android_metadata'", null);
			assertTrue(c.getCount() > 40);
			while (c.moveToNext()) {
				// limit 0 gives the column names without reading rows.
				Cursor cols = conn.rawQuery("select * from " + c.getString(0) + " limit 0", null);
				assertTrue(c.getString(0), cols.getColumnIndex("SYNC_FLAG") >= 0);
				cols.close();
			}
			c.close();
			int prepared = 0;
			for (Field f : R.string.class.getFields()) {
				String sql;
				try {
					sql = ctx.getString(f.getInt(null));
				} catch (Resources.NotFoundException e) {
					continue;
				}
				// Only strings that start with upper-case SELECT, INSERT, UPDATE or DELETE and a
				// space count; (?s) lets the rest span lines. compileStatement throws on SQL that
				// does not prepare, which fails the test.
				if (sql.matches("(?s)(SELECT|INSERT|UPDATE|DELETE) .*")) {
					conn.compileStatement(sql).close();
					prepared++;
				}
			}
			assertEquals(52, prepared);
		} finally {
			db.close();
		}
	}
}
