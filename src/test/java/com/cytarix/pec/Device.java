package com.cytarix.pec;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.graphics.Bitmap;
import android.location.Location;
import android.location.LocationManager;

import com.baidu.mapapi.utils.CoordinateConvert;
import com.rennolix.wcapture.scanner.setting.OcrEngine;
import com.syrirex.TStatus;

import org.junit.rules.TemporaryFolder;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;

/** The phone's GPS and camera in tests: a fix where a test puts the phone, a card held up to the camera. */
public class Device {

	/** The engine, with the camera held up to a card once the test sets one. */
	public static class CardInView extends OcrEngine {
		public String card;

		@Override
		public TStatus TR_LoadMemBitMap(Bitmap frame) {
			// With no card set, the engine reads the camera frame; with one set, the frame is
			// ignored and the card file is read.
			return card == null ? super.TR_LoadMemBitMap(frame) : TR_LoadImage(card);
		}
	}

	/** A card image, with its description beside it when it shows a card. */
	public static File card(TemporaryFolder tmp, String name, String description) throws Exception {
		File image = tmp.newFile(name);
		FileOutputStream out = new FileOutputStream(image);
		// A tiny 8x5 JPEG at quality 90 is enough as an image file; what the card shows lives in
		// the ".txt" beside it.
		Bitmap.createBitmap(8, 5, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		out.close();
		// With a null description no ".txt" is written, which stands for an image with no card.
		if (description != null)
			Files.write(new File(image + ".txt").toPath(), description.getBytes("UTF-8"));
		return image;
	}

	/** Lets the app use the GPS, and turns it on. */
	public static void gpsOn() {
		// The permission is granted before the provider is enabled, so the app can read the fix.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
		shadowOf(locations()).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
	}

	/** Gives the GPS a fix at a point of the map (Baidu's coordinates), as a GPS there reads it. */
	public static void fix(double lat, double lon) {
		// The map works in BD-09 and a GPS reports WGS-84, so the point is converted back; the
		// app's own conversion lands on lat and lon again.
		double[] wgs = CoordinateConvert.bd09ToWgs84(lat, lon);
		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLatitude(wgs[0]);
		fix.setLongitude(wgs[1]);
		// A current timestamp, so the fix counts as fresh.
		fix.setTime(System.currentTimeMillis());
		shadowOf(locations()).simulateLocation(fix);
	}

	private static LocationManager locations() {
		return (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
	}
}
