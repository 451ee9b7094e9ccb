// Stand-in for the Baidu map SDK, written for this project (not the SDK itself).
package com.baidu.mapapi.map;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Offline city maps: a small fixed catalogue; a started city "downloads" by a timer on the main
 * thread (STEP percent every STEP_MILLIS), each step reported to the listener until 100. Maps on
 * the device are kept for the life of the process (main thread only).
 */
public class MKOfflineMap {
	private static final int TYPE_DOWNLOAD_UPDATE = 0;
	static final int STEP = 10;
	static final long STEP_MILLIS = 500;
	private static final String[][] CATALOGUE = { { "1", "北京" }, { "2", "上海" }, { "3", "广州" },
			{ "4", "深圳" }, { "5", "杭州" }, { "6", "南京" }, { "7", "成都" }, { "8", "武汉" } };
	private static final Map<Integer, MKOLUpdateElement> LOCAL = new LinkedHashMap<Integer, MKOLUpdateElement>();

	private final Handler handler = new Handler(Looper.getMainLooper());
	private final Map<Integer, Runnable> running = new LinkedHashMap<Integer, Runnable>();
	private MKOfflineMapListener listener;

	public boolean init(MapController controller, MKOfflineMapListener listener) {
		this.listener = listener;
		return true;
	}

	public ArrayList<MKOLSearchRecord> searchCity(String name) {
		ArrayList<MKOLSearchRecord> records = new ArrayList<MKOLSearchRecord>();
		for (String[] city : CATALOGUE) {
			if (city[1].equals(name) || (city[1] + "市").equals(name)) {
				MKOLSearchRecord record = new MKOLSearchRecord();
				record.cityID = Integer.parseInt(city[0]);
				records.add(record);
			}
		}
		return records;
	}

	public ArrayList<MKOLUpdateElement> getAllUpdateInfo() {
		return new ArrayList<MKOLUpdateElement>(LOCAL.values());
	}

	public MKOLUpdateElement getUpdateInfo(int cityID) {
		return LOCAL.get(cityID);
	}

	/** Starts or resumes a city's download; false for a city not in the catalogue or already complete. */
	public boolean start(final int cityID) {
		String name = nameOf(cityID);
		if (name == null || running.containsKey(cityID))
			return false;
		if (!LOCAL.containsKey(cityID)) {
			MKOLUpdateElement e = new MKOLUpdateElement();
			e.cityID = cityID;
			e.cityName = name;
			LOCAL.put(cityID, e);
		}
		final MKOLUpdateElement element = LOCAL.get(cityID);
		if (element.ratio >= 100)
			return false;
		Runnable step = new Runnable() {
			public void run() {
				element.ratio = Math.min(100, element.ratio + STEP);
				if (element.ratio < 100)
					handler.postDelayed(this, STEP_MILLIS);
				else
					running.remove(cityID);
				if (listener != null)
					listener.onGetOfflineMapState(TYPE_DOWNLOAD_UPDATE, cityID);
			}
		};
		running.put(cityID, step);
		handler.postDelayed(step, STEP_MILLIS);
		return true;
	}

	public boolean pause(int cityID) {
		Runnable step = running.remove(cityID);
		if (step == null)
			return false;
		handler.removeCallbacks(step);
		return true;
	}

	public boolean remove(int cityID) {
		pause(cityID);
		return LOCAL.remove(cityID) != null;
	}

	public void destroy() {
		for (Integer cityID : new ArrayList<Integer>(running.keySet()))
			pause(cityID);
		listener = null;
	}

	private static String nameOf(int cityID) {
		for (String[] city : CATALOGUE) {
			if (Integer.parseInt(city[0]) == cityID)
				return city[1];
		}
		return null;
	}
}
