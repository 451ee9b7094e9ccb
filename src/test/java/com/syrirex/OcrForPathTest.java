package com.syrirex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;

import com.rennolix.wcapture.scanner.setting.OcrEngine;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class OcrForPathTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void galleryCardDecodesAndSavesItsHead() throws Exception {
		File card = tmp.newFile("card.jpg");
		FileOutputStream out = new FileOutputStream(card);
		Bitmap.createBitmap(8, 5, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		out.close();
		Files.write(new File(card + ".txt").toPath(), "NAME:张三\nNUM:110101199001011234\n".getBytes("UTF-8"));
		File head = new File(tmp.getRoot(), "head.jpg");

		String text = OcrForPath.decodeByPath(card.getPath(), new OcrEngine(), head.getPath());

		assertEquals("NAME:张三\r", text.split("\n")[0]);
		assertEquals("NUM:110101199001011234\r", text.split("\n")[5]);
		for (int i = 0; i < 200 && head.length() == 0; i++) {
			Thread.sleep(10);
		}
		assertTrue(head.length() > 0);
	}
}
