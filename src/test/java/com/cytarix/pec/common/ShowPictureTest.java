/*
 * Writes two 40×30 JPEGs into the image folder and opens ShowPicture with their names joined by a
 * comma and a title. It then checks the pager: one page per name, a page counter in the form
 * "n/total", the title on each page, and a zoom-in that swaps the first page's drawable.
 */
package com.cytarix.pec.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.cytarix.pec.GlobalApplication;
import com.cytarix.pec.spread.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.io.FileOutputStream;

/** The photos of a picture KPI, as the KPI screen's "查看照片" opens them. */
@RunWith(RobolectricTestRunner.class)
public class ShowPictureTest {

	@Test
	public void pagesThroughTheVisitsPhotos() throws Exception {
		// The image folder must exist before the files are written into it.
		Utils.createDirs();
		for (String name : new String[] { "door.jpg", "shelf.jpg" }) {
			FileOutputStream out = new FileOutputStream(GlobalApplication.IMAGE_UNSPECIFIED + name);
			Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
			out.close();
		}
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ShowPicture.class);
		// Two comma-separated names give two pages.
		intent.putExtra("photoName", "door.jpg,shelf.jpg");
		intent.putExtra("photoType", "门头照片");
		ShowPicture show = Robolectric.buildActivity(ShowPicture.class, intent).setup().get();

		TextView page = (TextView) show.findViewById(R.id.curr_page);
		ViewPager pager = (ViewPager) show.findViewById(R.id.guidePages);
		// The counter starts at the first of two pages.
		assertEquals("1/2", page.getText().toString());
		assertEquals(2, pager.getAdapter().getCount());
		View first = pager.getChildAt(0);
		assertEquals("门头照片", ((TextView) first.findViewById(R.id.tv_showpic_title)).getText().toString());
		ImageView firstImage = (ImageView) first.findViewById(R.id.iv_show_pic);
		assertTrue(firstImage.getDrawable() instanceof BitmapDrawable);
		// zooming the first page scales the first photo, in its own view
		Drawable shown = firstImage.getDrawable();
		((View) ReflectionHelpers.getField(first.findViewById(R.id.zoomControls1), "mZoomIn")).performClick();
		// Zooming sets a new drawable on the view rather than changing the one already shown.
		assertNotSame(shown, firstImage.getDrawable());

		pager.setCurrentItem(1);
		// The idle lets the page-change callback update the counter to "2/2".
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("2/2", page.getText().toString());
	}
}
