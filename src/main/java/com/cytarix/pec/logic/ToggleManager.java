/*
 * Counts new broadcasts for the signed-in employee and reports the number to a caller's Handler.
 * refreshToggle reads the employee code from the package-named preferences, opens a DBManager and
 * runs the count query through newBroadcast. It then sends a message whose data carries
 * "broadcastCount". A static lock shared by every instance lets only one refresh query run at a
 * time.
 */
package com.cytarix.pec.logic;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.zenbedor.myandroidtools.log.Log;
import com.cytarix.framework.db.DBManager;
import com.cytarix.pec.GlobalApplication;
import com.cytarix.pec.spread.R;

import org.apache.log4j.Logger;

public class ToggleManager {
	
	private final Context context;
	private final GlobalApplication info;
	private static final Object OBJECT = new Object();
	
	public ToggleManager(Context context){
		this.context = context;
		info = (GlobalApplication)context.getApplicationContext();
	}
	
	public void refreshToggle(final Handler handler){
		Runnable rtRunnable = new Runnable() {
			public void run() {
				synchronized (OBJECT) {
					DBManager manager = null;
					try {
						SharedPreferences sharedInfo = context.getSharedPreferences(
								context.getPackageName(),
								Context.MODE_PRIVATE);
						// An empty code is still bound into the query when no employee is stored.
						String empCode=sharedInfo.getString(
								"EMP_CODE", "");
						
						manager = new DBManager(context);
						int broadcastCount = newBroadcast(manager, empCode);
						Bundle b=new Bundle();
						b.putInt("broadcastCount", broadcastCount);
						Message message=handler.obtainMessage();
						message.setData(b);
						handler.sendMessage(message);
						
					} catch (Exception e) {
						Log.e("Exception", e);
						Logger.getRootLogger().warn("refreshToggle",e);
					} finally {
						// The database is closed on every exit, including when the query or the
						// message send throws.
						if (manager != null)
							manager.close();
					}
				}
			}
		};
		// new Handler() binds to the calling thread's Looper, so that thread needs one; the
		// refresh runs later on that same thread, not in the background.
		Handler rtHandler = new Handler();
		rtHandler.post(rtRunnable);
	}
	
	/**
	 * The SQL comes from a string resource with one parameter bound to empCode. The loop keeps the
	 * first column of the last row, so no rows, or a query error that is logged here, gives 0.
	 */
	private synchronized int newBroadcast(DBManager dbManager, String empCode)
			throws Exception {
		int result = 0;
		String sql = context.getString(R.string.new_broadcast_count);
		String[] selectionArgs = { empCode };
		Cursor cursor = null;
		try {
			cursor = dbManager.rawQuery(sql, selectionArgs);
			while (cursor.moveToNext()) {
				result = cursor.getInt(0);
			}
		} catch (Exception e) {
			Log.e("Exception", e);
		} finally {
			if (cursor != null && !cursor.isClosed()) {
				cursor.close();
			}
		}
		return result;
	}
	
}
