/*
 * Checks the map screen that shows a customer's point. The screen opens centred on the CustPoint
 * extra. A pan that lands more than 1000 m from the phone's GPS fix is pulled back to the fix, and
 * confirm returns the centre as E6 extras. A read-only open hides confirm and refuses pans. open()
 * grants the GPS permission and starts the activity, then gives the fix, so each check runs once
 * the screen has its location.
 */
package com.cytarix.pec.Customer.UI;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.baidu.mapapi.map.MapView;
import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.cytarix.pec.Device;
import com.cytarix.pec.spread.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class GetMapLocationActivityTest {

	private final Application app = RuntimeEnvironment.getApplication();

	@Test
	public void showsTheCustomersPointAndReturnsTheMovedCentre() {
		GetMapLocationActivity a = open(true);
		MapView map = a.findViewById(R.id.bd_map);
		// The CustPoint extra "(31.2371,121.5092)" times 1e6 gives 31237100 and 121509200.
		assertEquals(31237100, map.getMapCenter().getLatitudeE6());
		assertEquals(121509200, map.getMapCenter().getLongitudeE6());

		// 2 km from the phone: pulled back to where it is
		assertTrue(map.userPan(new GeoPoint(31255000, 121505500)));
		// The pan is refused with this toast, and the centre moves back to the fix's latitude of
		// 31.2397, that is 31239700 within 100 units.
		assertEquals("请在1000米圆圈内取值", ShadowToast.getTextOfLatestToast());
		assertTrue(Math.abs(map.getMapCenter().getLatitudeE6() - 31239700) < 100);

		map.userPan(new GeoPoint(31238000, 121507000));
		// The pan lies inside the circle, so it is kept; a second of looper time passes before
		// confirm is pressed.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		a.findViewById(R.id.confirm).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// The result code is the activity's Map_Location constant, and the extras carry the panned
		// centre unchanged.
		assertEquals(GetMapLocationActivity.Map_Location, shadowOf(a).getResultCode());
		Intent result = shadowOf(a).getResultIntent();
		assertEquals(31238000, result.getIntExtra("mapCenterLat", 0));
		assertEquals(121507000, result.getIntExtra("mapCenterLon", 0));
		assertTrue(a.isFinishing());

		// A second activity is opened with CanModifyLoc false.
		GetMapLocationActivity readOnly = open(false);
		assertEquals(View.GONE, readOnly.findViewById(R.id.confirm).getVisibility());
		// The read-only map rejects the same in-range pan that was accepted above.
		assertFalse(((MapView) readOnly.findViewById(R.id.bd_map)).userPan(new GeoPoint(31238000, 121507000)));
	}

	/** Shows 联华超市 (C0002) with the phone's GPS at 好德便利 (C0001), 450 m away. */
	private GetMapLocationActivity open(boolean canModify) {
		// The permission and the enabled provider are set before the activity is built.
		Device.gpsOn();
		Intent intent = new Intent(app, GetMapLocationActivity.class).putExtra("CustPoint", "(31.2371,121.5092)")
				.putExtra("CanModifyLoc", canModify);
		GetMapLocationActivity a = Robolectric.buildActivity(GetMapLocationActivity.class, intent).setup().get();
		// The fix is given after setup, and the idle that follows delivers it to the screen's
		// listener.
		Device.fix(31.2397, 121.5055);
		shadowOf(Looper.getMainLooper()).idle();
		return a;
	}
}
