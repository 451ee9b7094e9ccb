/*
 * Drives the staff screens end to end, for a user that TestServer.syncedUser prepares before each
 * test, with AsyncTasks run inline. The first test adds a person. It goes from PersonListActivity
 * to InfoActivity and fills in the ID card front through WOcrActivity's camera path. The card back
 * and the bank card come from image files, and the bank and areas come from two picker activities.
 * It then saves and checks both the list and the joined database row. The second test corrects a
 * flagged person's bank card in InfoUpdateActivity. Results between activities are passed by hand
 * with receiveResult, under the Intent each screen was started with.
 */
package com.cytarix.pec.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Looper;
import android.view.SurfaceView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.cytarix.pec.Device;
import com.cytarix.pec.Idle;
import com.cytarix.pec.TestServer;
import com.cytarix.pec.VisitTask.Logic.TaskManageLogic;
import com.cytarix.pec.entity.Person;
import com.cytarix.pec.spread.R;
import com.evrozo.ocr.scanner.WOcrActivity;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;

/** The staff screens, reached as from the map's OCR button and from the hub, on the user's synced data. */
@RunWith(RobolectricTestRunner.class)
public class StaffScreensTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private final Context ctx = RuntimeEnvironment.getApplication();

	@Before
	public void syncedUser() {
		// Makes every AsyncTask run on the calling thread, so its background work has finished
		// before the next line, with no looper step needed.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		TestServer.syncedUser(ctx);
	}


	@Test
	public void newStaffFromScannedAndChosenCards() throws Exception {
		// the user has downloaded Pudong's customers on the map: Pudong is an execution area
		TaskManageLogic logic = new TaskManageLogic(ctx);
		// addExistedCustInfo gets the login user and Pudong's province, city and district. The
		// PERSON_AREA name checked at the end, 上海市浦东新区, matches this district.
		logic.addExistedCustInfo(TestServer.LOGIN_ID, "上海市", "上海市", "浦东新区");
		logic.closeDB();
		ActivityController<PersonListActivity> list = Robolectric.buildActivity(PersonListActivity.class,
				new Intent(ctx, PersonListActivity.class)).setup();
		list.get().findViewById(R.id.app_title_right).performClick();
		InfoActivity info = Robolectric.buildActivity(InfoActivity.class, shadowOf(list.get()).getNextStartedActivity()).setup().get();
		info.findViewById(R.id.app_title_right).performClick();
		// Saving with no ID number is refused with this toast before any card has been read.
		assertEquals("身份证号不能为空", ShadowToast.getTextOfLatestToast());

		// the front of the ID card, scanned with the camera
		info.findViewById(R.id.start).performClick();
		// The OCR screen is started for a result; its Intent is kept so the result can be returned
		// under it after the scan.
		Intent scan = shadowOf(info).getNextStartedActivityForResult().intent;
		Device.CardInView engine = new Device.CardInView();
		// The engine is given the path of a card file built from these field lines. The same
		// values reappear in the expected database row below.
		engine.card = Device.card(tmp, "front.jpg", "NAME:张三\nSEX:男\nFOLK:汉\nBIRTHDAY:1990-01-01\nADDRESS:上海市浦东新区1号\nNUM:310115199001015678\n").getPath();
		WOcrActivity ocr = Robolectric.buildActivity(WOcrActivity.class, scan.putExtra("TRECAPI", engine)).setup().get();
		// surfaceCreated is called directly with the preview's holder; after it, the camera
		// manager's private camera field holds the camera to drive.
		ocr.surfaceCreated(((SurfaceView) ocr.findViewById(R.id.capture_preview_view)).getHolder());
		Camera camera = ReflectionHelpers.getField(ocr.getCameraManager(), "camera");
		// The size of one 640x480 frame at 12 bits per pixel, the NV21 preview layout: 640*480*3/2
		// = 460800 bytes.
		shadowOf(camera).invokePreviewCallback(new byte[640 * 480 * 3 / 2]);
		Idle.settle();
		// Hands the OCR activity's result code and Intent back to InfoActivity under the scan
		// Intent, as a return from that screen would.
		shadowOf(info).receiveResult(scan, shadowOf(ocr).getResultCode(), shadowOf(ocr).getResultIntent());
		// its back and the bank card, from image files; an image that shows no card fills nothing
		choose(info, Device.card(tmp, "back.jpg", "ISSUE:上海市公安局浦东分局\nPERIOD:2010.01.01-2030.01.01\n"));
		((Spinner) info.findViewById(R.id.SpinnerEngineType)).setSelection(1);
		// Chosen after the engine spinner is set to position 1. The final row expects this card's
		// number and bank name.
		choose(info, Device.card(tmp, "bank.jpg", "TBANK_NUM:6222020200112233445\nTBANK_NAME:中国工商银行\n"));
		// A card file built with null text holds no card, and the toast checked next is the answer
		// to it.
		choose(info, Device.card(tmp, "photo.jpg", null));
		assertEquals("未识别出证件信息", ShadowToast.getTextOfLatestToast());

		((Spinner) info.findViewById(R.id.depositBank)).setSelection(info.bankNames.indexOf("中国建设银行"));
		// The deposit bank is set through the spinner from InfoActivity.bankNames. The deposit
		// area is picked in DespointAreaActivity by searching a district and taking the first row.
		info.findViewById(R.id.depositAreaBank).performClick();
		Intent intent = shadowOf(info).getNextStartedActivityForResult().intent;
		DespointAreaActivity depositArea = Robolectric.buildActivity(DespointAreaActivity.class, intent).setup().get();
		((EditText) depositArea.findViewById(R.id.search)).setText("黄浦");
		depositArea.findViewById(R.id.searchBtn).performClick();
		// Runs the search's posted work so the list is filled before row 0 is clicked.
		shadowOf(Looper.getMainLooper()).idle();
		clickRow((ListView) depositArea.findViewById(R.id.listview), 0);
		shadowOf(info).receiveResult(intent, shadowOf(depositArea).getResultCode(), shadowOf(depositArea).getResultIntent());
		// The organization area comes from AreaActivity: row 0 is clicked, then the title bar's
		// right button returns the choice.
		info.findViewById(R.id.area).performClick();
		intent = shadowOf(info).getNextStartedActivityForResult().intent;
		AreaActivity area = Robolectric.buildActivity(AreaActivity.class, intent).setup().get();
		clickRow((ListView) area.findViewById(R.id.listview), 0);
		area.findViewById(R.id.app_title_right).performClick();
		shadowOf(info).receiveResult(intent, shadowOf(area).getResultCode(), shadowOf(area).getResultIntent());
		((EditText) info.findViewById(R.id.phone)).setText("13800000000");
		info.findViewById(R.id.app_title_right).performClick();
		// InfoActivity finishing means the save got past all its checks.
		assertTrue(info.isFinishing());

		// Pausing and resuming the list, as happens on return from InfoActivity, is what must
		// bring the new person in as its last row.
		list.pause().resume();
		shadowOf(Looper.getMainLooper()).idle();
		ListView rows = (ListView) list.get().findViewById(R.id.person_listview);
		assertEquals("张三", ((Person) rows.getItemAtPosition(rows.getCount() - 1)).getName());
		// One string, joined with '|', from PERSON, ROLE_TABLE and PERSON_AREA for the scanned ID
		// number. The term before AREANAME is an SQLite comparison, so its 1 means all four image
		// columns are non-empty.
		assertEquals("男|汉|1990-01-01|上海市浦东新区1号|上海市公安局浦东分局|2010.01.01-2030.01.01|6222020200112233445|中国工商银行"
				+ "|中国建设银行|上海市黄浦区|浦东一组|促销员|13800000000|1|上海市浦东新区", TestServer.query(ctx, "SELECT sex||'|'||nation||'|'||birthplace"
				+ "||'|'||address||'|'||sign||'|'||validperiod||'|'||bankcardnumber||'|'||bankname||'|'||deposit||'|'||depositarea"
				+ "||'|'||organization||'|'||ROLE_NAME||'|'||phone||'|'||(idcardfrontimage<>'' AND idcardbackimage<>''"
				+ " AND bankcardimage<>'' AND headimage<>'')||'|'||AREANAME FROM PERSON, ROLE_TABLE, PERSON_AREA"
				+ " WHERE ROLE_ID = role AND CID = idcard AND idcard = '310115199001015678'"));
	}

	@Test
	public void flaggedStaffIsCorrected() {
		ActivityController<PersonListUpdateActivity> list = Robolectric.buildActivity(PersonListUpdateActivity.class,
				new Intent(ctx, PersonListUpdateActivity.class)).setup();
		shadowOf(Looper.getMainLooper()).idle();
		ListView rows = (ListView) list.get().findViewById(R.id.person_listview);
		// The synced user has two listed people. Row 1 must be PS003, the id the final query reads
		// back.
		assertEquals(2, rows.getCount());
		clickRow(rows, 1);
		InfoUpdateActivity edit = Robolectric.buildActivity(InfoUpdateActivity.class, shadowOf(list.get()).getNextStartedActivity()).setup().get();
		EditText bankCard = (EditText) edit.findViewById(R.id.bankCardNumber);
		assertEquals("6227000000000030", bankCard.getText().toString());
		assertEquals("上海市浦东新区", ((TextView) edit.findViewById(R.id.depositAreaBank)).getText().toString());
		bankCard.setText("6227000000000031");
		edit.findViewById(R.id.app_title_right).performClick();
		assertTrue(edit.isFinishing());
		// The new card number is stored and errorFlg reads 0. The other columns show that the rest
		// of the record is kept.
		assertEquals("孙丽|6227000000000031|中国建设银行|上海市浦东新区|浦东一组|促销员|0", TestServer.query(ctx, "SELECT name||'|'||bankcardnumber"
				+ "||'|'||deposit||'|'||depositarea||'|'||organization||'|'||ROLE_NAME||'|'||errorFlg FROM PERSON, ROLE_TABLE"
				+ " WHERE ROLE_ID = role AND id = 'PS003'"));
	}

	/** Picks an image file in the picture chooser InfoActivity opens. */
	private static void choose(InfoActivity info, File image) {
		info.findViewById(R.id.select).performClick();
		Intent pick = shadowOf(info).getNextStartedActivityForResult().intent;
		// The chooser must be a GET_CONTENT request; the file's Uri comes back as the data of an
		// OK result.
		assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
		shadowOf(info).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(image)));
	}

	private static void clickRow(ListView list, int position) {
		// Gets the row's view from the adapter and passes the position as the id too, so a
		// listener reading either one receives the row index.
		list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
	}
}
