/*
 * Robolectric tests drive RouteMapActivity against a test server's synced data and a simulated GPS
 * fix, checking markers, the customer lists, visit start, data sync, customer download, photo
 * upload and leaving. Before each test, the paged list's static page index is reset, the default
 * user is synced and GPS is turned on. Each test then calls open(), which builds the activity and
 * waits until a fresh marker overlay shows that the customer search after the fix has ended. Every
 * click first settles the main looper so the app's double-click guard has passed. until() waits on
 * a condition and then settles. confirm() presses the positive button of the latest AlertDialog,
 * and message() reads that dialog's text.
 */
package com.cytarix.pec.ui;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Overlay;
import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.cytarix.framework.db.DBManager;
import com.cytarix.framework.sync.config.ConfigSync;
import com.cytarix.framework.sync.ws.TransputWS;
import com.cytarix.pec.Device;
import com.cytarix.pec.GlobalApplication;
import com.cytarix.pec.Idle;
import com.cytarix.pec.TestServer;
import com.cytarix.pec.VisitTask.UI.Task1DKPIListActivity;
import com.cytarix.pec.VisitTask.UI.VisitScreensTest;
import com.cytarix.pec.VisitTask.UI.VisitStepActivity;
import com.cytarix.pec.common.ImageProcessingTools;
import com.cytarix.pec.common.MultimediaUpload;
import com.cytarix.pec.common.TaskCameraActivity;
import com.cytarix.pec.common.Utils;
import com.cytarix.pec.entity.CustomerEntity;
import com.cytarix.pec.entity.TaskDetailEntity;
import com.cytarix.pec.spread.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.OutputStream;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Random;
import java.util.function.BooleanSupplier;

/** The map's jobs on the default user's synced data, with a GPS fix at one of the user's shops. */
@RunWith(RobolectricTestRunner.class)
public class RouteMapActivityTest {

	/**
	 * The Robolectric application is used for database queries, server login and file directories.
	 */
	private final GlobalApplication app = (GlobalApplication) RuntimeEnvironment.getApplication();
	/** 好德便利 (C0001, Lujiazui) and 快客便利 (C0005, Nanjing Road), where the server puts them. */
	private static final double[] LUJIAZUI = { 31.2397, 121.5055 }, NANJING_ROAD = { 31.2383, 121.4846 };
	/**
	 * The activity under test is replaced on every open(); the view helpers read from it, so they
	 * work only after open().
	 */
	private RouteMapActivity a;
	/**
	 * The place of the last open(); locate() fixes there again, so download() re-runs the search
	 * at the same spot.
	 */
	private double[] at;

	/**
	 * Runs before each test, in this order, so every test starts from a synced user with GPS on.
	 */
	@Before
	public void syncedAndLocated() {
		// the paged list's page, kept in a static field, would open on the previous test's page
		ReflectionHelpers.setStaticField(RouteMapActivity.class, "index", 0);
		TestServer.syncedUser(app);
		Device.gpsOn();
	}

	@Test
	public void nearbyCustomersAreMarkersThatShowTheirName() {
		open(LUJIAZUI);
		assertEquals("好德便利(陆家嘴店)", tap("C0001"));
		// 快客便利 (Nanjing Road, 2 km away) has no marker
		assertFalse(((MapView) a.findViewById(R.id.bd_map)).tap(point("C0005")));
	}

	@Test
	public void theListsStartAVisitForTheChosenRow() {
		// Near Nanjing Road only one customer is in range before any download.
		open(NANJING_ROAD);
		menu(0);
		ListView list = a.findViewById(R.id.cust_listview);
		assertEquals(1, list.getCount());
		// Item 0 is pressed again before the download, then once more after it, when the list has
		// grown from 1 to 13 rows.
		menu(0);
		download();
		menu(0);
		assertEquals(13, list.getCount());
		// The name is the row text's first line without its first 3 characters; a first line
		// "abcName" gives "Name".
		String name = row(list, 4, R.id.textView1).split("\n")[0].substring(3);
		// visitFor clicks the execute button and returns the customer carried by the started
		// visit, which must be the clicked row's.
		assertEquals(name, visitFor(a.findViewById(R.id.execute_check)).getCustName());

		// Switches to the paged list, which shows 10 rows a page; back is disabled on page one.
		click(a.findViewById(R.id.map_list2));
		ListView paged = a.findViewById(R.id.lv);
		assertEquals(10, paged.getCount());
		assertFalse(a.findViewById(R.id.backWord).isEnabled());
		// Forward then back returns to page one, where forward is enabled again.
		click(a.findViewById(R.id.forWord));
		click(a.findViewById(R.id.backWord));
		assertTrue(a.findViewById(R.id.forWord).isEnabled());
		name = row(paged, 7, R.id.itemTitle);
		assertEquals(name, visitFor(a.findViewById(R.id.execute_check)).getCustName());
	}

	@Test
	public void theShortLastPagePicksItsOwnRow() {
		downloadHuangpu();
		click(a.findViewById(R.id.map_list2));
		((TextView) a.findViewById(R.id.mEdit_yeshu)).setText("2");
		click(a.findViewById(R.id.btn_go));
		ListView paged = a.findViewById(R.id.lv);
		// Page 2 is the last and holds fewer than 10 rows; row 2 of it must give the visit's
		// customer.
		assertTrue(paged.getCount() < 10);
		String name = row(paged, 2, R.id.itemTitle);
		assertEquals(name, visitFor(a.findViewById(R.id.execute_check)).getCustName());
		// Back is enabled because page 1 precedes this page.
		assertTrue(a.findViewById(R.id.backWord).isEnabled());
	}

	@Test
	public void aMarkerStartsANewVisitThenReusesIt() {
		downloadHuangpu();
		assertEquals("便民小店01", tap("M0001"));
		// The first tap's new-task button starts a visit whose task row for M0001 now exists in
		// VISIT_TASK.
		TaskDetailEntity first = (TaskDetailEntity) visit(a.findViewById(R.id.newtask)).getSerializableExtra("visitEntity");
		assertEquals("1", TestServer.query(app, "SELECT COUNT(*) FROM VISIT_TASK WHERE CUST_ID = 'M0001' AND VISIT_TASK_ID = '" + first.get_Visit_Task_ID() + "'"));
		tap("M0001");
		// A second tap on the same marker must reuse that task, so M0001 still has exactly one
		// row.
		TaskDetailEntity again = (TaskDetailEntity) visit(a.findViewById(R.id.newtask)).getSerializableExtra("visitEntity");
		assertEquals(first.get_Visit_Task_ID(), again.get_Visit_Task_ID());
		assertEquals("1", TestServer.query(app, "SELECT COUNT(*) FROM VISIT_TASK WHERE CUST_ID = 'M0001'"));
	}

	@Test
	public void dataSyncBacksUpUploadsAndReports() {
		// Marks PS001 as unsynced with flag '1'; after the sync the flag must be back to '0' and a
		// non-empty database backup must exist.
		new DBManager(app).getConn(ConfigSync.DbConnType.db_conn_type_write).execSQL("UPDATE PERSON SET SYNC_FLAG = '1' WHERE ID = 'PS001'");
		open(LUJIAZUI);
		dataSync("数据同步成功!");
		assertEquals("0", TestServer.query(app, "SELECT SYNC_FLAG FROM PERSON WHERE ID = 'PS001'"));
		assertTrue(new File(app.getExternalFilesDir("Cytarix"), "database_backup/unif.sqlite").length() > 0);
	}

	/** Each data sync syncs every downloaded area again, here one more than at the sync before. */
	@Test
	public void aLaterDataSyncSyncsEveryDownloadedArea() {
		downloadHuangpu();
		// The first sync's report is confirmed so the second sync's report is the latest dialog.
		dataSync("数据同步成功！");
		confirm();
		// Adds a second downloaded area, Beijing's Chaoyang district, so the next sync must also
		// fetch that area's customers, such as C0006.
		new DBManager(app).getConn(ConfigSync.DbConnType.db_conn_type_write)
				.execSQL("INSERT INTO CUSTOMER_INFO_EXIST (LOGIN_ID, PROVINCE, CITY, CUST_REGIONAL) VALUES ('sales01', '北京市', '北京市', '朝阳区')");
		dataSync("数据同步成功！");
		assertEquals("物美超市(朝阳门店)", TestServer.query(app, "SELECT CUST_NAME FROM CUSTOMER WHERE CUST_ID = 'C0006'"));
	}

	@Test
	public void customerDownloadPicksProvinceCityAndCounty() {
		downloadHuangpu();
		// The Huangpu download brings 12 customers with ids starting with M and records the chosen
		// county.
		assertEquals("12", TestServer.query(app, "SELECT COUNT(*) FROM CUSTOMER WHERE CUST_ID LIKE 'M%'"));
		assertEquals("黄浦区", TestServer.query(app, "SELECT CUST_REGIONAL FROM CUSTOMER_INFO_EXIST"));
	}

	@Test
	public void photoUploadSendsTheWaitingPhotos() throws Exception {
		File dir = new File(MultimediaUpload.getImageParentsPath());
		dir.mkdirs();
		File photo = new File(dir, "P1.jpg");
		File photo2 = new File(dir, "P2.jpg");
		File note = new File(dir, "UserCode.txt");
		// A small second photo and a .txt file sit beside the large photo; only the .jpg files
		// should be sent and deleted.
		for (File f : new File[] { photo2, note })
			Files.write(f.toPath(), new byte[1000]);
		// a photo of 300 KB: two chunks, the second short
		byte[] bytes = new byte[300 * 1024];
		// Seeded random bytes give a fixed, non-uniform content, compared byte for byte after
		// download.
		new Random(1).nextBytes(bytes);
		Files.write(photo.toPath(), bytes);
		open(LUJIAZUI);
		menu(3);
		confirm();
		// Menu item 3 starts the upload; the report must count 2 files sent.
		until(() -> message() != null && message().contains("已上传:2个"));
		assertFalse(photo.exists() || photo2.exists());
		assertTrue(note.exists());
		// the server holds it whole
		TransputWS transput = new TransputWS(app);
		// Logs in with the MD5 of the test password, as the app's login does.
		transput.setLoginInfo(TestServer.info(Utils.getMD5Str(TestServer.PASSWORD)));
		File back = new File(app.getCacheDir(), "back.jpg");
		// Fetches the uploaded copy into back.jpg; true means the server had it.
		assertTrue(transput.get("media/E00000001/P1.jpg", back));
		assertArrayEquals(bytes, Files.readAllBytes(back.toPath()));
	}

	/**
	 * 联华超市's normal visit from its marker: the POP photo taken through the phone's camera app (its
	 * part done here: a JPEG written where the intent asks) and seen, 完成监督 at the shop, the photo uploaded.
	 */
	@Test
	public void aStorefrontPhotoCompletesANormalVisitAndIsUploaded() throws Exception {
		open(LUJIAZUI);
		tap("C0002");
		// The marker's new-task button starts the visit, built here as a real VisitStepActivity
		// from that intent.
		VisitStepActivity step = Robolectric.buildActivity(VisitStepActivity.class, visit(a.findViewById(R.id.newtask))).setup().get();
		VisitScreensTest.findButton(step.findViewById(R.id.visitLinearLayout), "店头照片").performClick();
		Intent oneIntent = shadowOf(step).getNextStartedActivityForResult().intent;
		Task1DKPIListActivity one = Robolectric.buildActivity(Task1DKPIListActivity.class, oneIntent).setup().get();
		ViewGroup pop = (ViewGroup) VisitScreensTest.input(one.findViewById(R.id.LinearLayout_kpi), "POP照片");
		// The POP input's view button stays disabled until a photo exists; its take button is
		// child 1.
		assertFalse(pop.getChildAt(0).isEnabled());
		pop.getChildAt(1).performClick();
		Intent cameraIntent = shadowOf(one).getNextStartedActivityForResult().intent;
		TaskCameraActivity camera = Robolectric.buildActivity(TaskCameraActivity.class, cameraIntent).setup().get();
		Intent capture = shadowOf(camera).getNextStartedActivityForResult().intent;
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
		// Writes a 64×48 JPEG to the URI the capture intent names in EXTRA_OUTPUT, as the camera
		// app would.
		OutputStream out = app.getContentResolver().openOutputStream(capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT));
		Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		out.close();
		// Each result is handed back by hand from camera to KPI list to visit step, in the order
		// the real activities would return.
		shadowOf(camera).receiveResult(capture, Activity.RESULT_OK, null);
		String name = shadowOf(camera).getResultIntent().getStringExtra("photoName");
		shadowOf(one).receiveResult(cameraIntent, shadowOf(camera).getResultCode(), shadowOf(camera).getResultIntent());
		// The view button now opens a viewer for the same photo name.
		pop.getChildAt(0).performClick();
		assertEquals(name, shadowOf(one).getNextStartedActivity().getStringExtra("photoName"));
		one.findViewById(R.id.commit).performClick();
		shadowOf(step).receiveResult(oneIntent, shadowOf(one).getResultCode(), null);

		// Options menu item 2 asks whether to finish the task; the positive button confirms.
		settle();
		step.openOptionsMenu();
		shadowOf(step).clickMenuItem(2);
		until(() -> "是否完成任务?".equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle())));
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		settle();
		// Completion waits for a GPS fix at the shop; then T0002's STATUS becomes '2'.
		Device.fix(LUJIAZUI[0], LUJIAZUI[1]);
		until(() -> "2".equals(TestServer.query(app, "SELECT STATUS FROM VISIT_TASK WHERE VISIT_TASK_ID = 'T0002'")));

		menu(3);
		confirm();
		until(() -> message() != null && message().contains("已上传:1个"));
		TransputWS transput = new TransputWS(app);
		transput.setLoginInfo(TestServer.info(Utils.getMD5Str(TestServer.PASSWORD)));
		File back = new File(app.getCacheDir(), "back.jpg");
		assertTrue(transput.get("media/E00000001/" + name, back));
		// The server copy's MD5 plus ".jpg" equals the photo's name, so the file arrived unchanged
		// under the name the camera step gave it.
		assertEquals(name, ImageProcessingTools.getMD5Name(back) + ".jpg");
	}

	/** Back asks before leaving; leaving trims old data and closes the map. */
	@Test
	public void backAsksBeforeLeaving() {
		open(LUJIAZUI);
		// A full back press, down then up, only shows the leave dialog; the map finishes once it
		// is confirmed.
		a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		assertFalse(a.isFinishing());
		confirm();
		assertTrue(a.isFinishing());
	}

	/** Runs the map's data sync; returns when it reports this. */
	private void dataSync(String report) {
		click(a.findViewById(R.id.data_sync));
		confirm();
		// Waits until the shown dialog's message equals the report exactly.
		until(() -> report.equals(message()));
	}

	/** Builds the map and gives it a GPS fix at a place. */
	private void open(double[] place) {
		at = place;
		// setup() runs the activity through create, start and resume before the fix is given.
		a = Robolectric.buildActivity(RouteMapActivity.class).setup().get();
		locate();
	}

	/** Gives the map its GPS fix; returns when a new customer search has ended. */
	private void locate() {
		// Waiting for a different overlay instance shows that a new search ended, even if it found
		// the same customers.
		BaiduOverItem before = markers();
		Device.fix(at[0], at[1]);
		until(() -> markers() != null && markers() != before);
	}

	private BaiduOverItem markers() {
		// Returns the first marker overlay, or null when the map has none yet.
		for (Overlay o : ((MapView) a.findViewById(R.id.bd_map)).getOverlays())
			if (o instanceof BaiduOverItem)
				return (BaiduOverItem) o;
		return null;
	}

	private void downloadHuangpu() {
		open(NANJING_ROAD);
		download();
	}

	/** Downloads the customers of 上海市/上海市/黄浦区 from the map's menu; the map then searches again. */
	private void download() {
		// Menu item 4 opens the region picker; of the shown dialogs, the last one holding the
		// confirm button is used.
		menu(4);
		Dialog picker = null;
		for (Dialog d : ShadowDialog.getShownDialogs())
			if (d.findViewById(R.id.confirm123) != null)
				picker = d;
		// The three spinners are filled in order, since each spinner's list follows the choice
		// above it.
		pick(picker, 1, "上海市");
		pick(picker, 2, "上海市");
		pick(picker, 3, "黄浦区");
		click(picker.findViewById(R.id.confirm123));
		// After the success report is confirmed, the map is located again so its markers include
		// the new customers.
		until(() -> "客户资料下载成功!".equals(message()));
		confirm();
		locate();
	}

	/** Where the app places a customer (its coordinates as the app reads them from its database). */
	private GeoPoint point(String custId) {
		String where = " FROM CUSTOMER WHERE CUST_ID = '" + custId + "'";
		// Degrees are scaled by 1e6 and rounded, e.g. 31.2397 gives 31239700, matching how the map
		// places its markers.
		return new GeoPoint((int) Math.round(Double.parseDouble(TestServer.query(app, "SELECT LATITUDE" + where)) * 1e6),
				(int) Math.round(Double.parseDouble(TestServer.query(app, "SELECT LONGITUDE" + where)) * 1e6));
	}

	/** Taps a customer on the map; returns the name the popup shows. */
	private String tap(String custId) {
		settle();
		// tap() is true only when a marker lies at that point; the name popup must then be
		// visible.
		assertTrue(((MapView) a.findViewById(R.id.bd_map)).tap(point(custId)));
		assertTrue(a.findViewById(R.id.tv_map_cust_name).isShown());
		return ((TextView) a.findViewById(R.id.tv_map_cust_name)).getText().toString();
	}

	/** Opens the map menu and clicks its item i. */
	private void menu(int i) {
		View item = ((ViewGroup) a.findViewById(R.id.composer_buttons_wrapper)).getChildAt(i);
		// The menu's items are hidden until the show/hide button is pressed, so that button is
		// pressed first when needed.
		if (!item.isShown())
			click(a.findViewById(R.id.composer_buttons_show_hide_button));
		click(item);
	}

	/** Clicks a row; returns the text of its view id. */
	private String row(ListView list, int position, int id) {
		settle();
		// Populating the list creates its child views so getChildAt works; the text is read before
		// the row is clicked.
		shadowOf(list).populateItems();
		String text = ((TextView) list.getChildAt(position).findViewById(id)).getText().toString();
		shadowOf(list).performItemClick(position);
		return text;
	}

	private Intent visit(View button) {
		click(button);
		// Taking the next started activity consumes it, so each call sees only the activity that
		// its own click started.
		Intent started = shadowOf(a).getNextStartedActivity();
		assertEquals(VisitStepActivity.class.getName(), started.getComponent().getClassName());
		return started;
	}

	private CustomerEntity visitFor(View button) {
		Intent started = visit(button);
		TaskDetailEntity task = (TaskDetailEntity) started.getSerializableExtra("visitEntity");
		// The task the intent carries must already be saved in VISIT_TASK.
		assertNotEquals("", TestServer.query(app, "SELECT VISIT_TASK_ID FROM VISIT_TASK WHERE VISIT_TASK_ID = '" + task.get_Visit_Task_ID() + "'"));
		return (CustomerEntity) started.getSerializableExtra("customer");
	}

	/** Picks an item of a spinner (the map numbers them 1 to 3), once its list has come from the server. */
	private void pick(Dialog dialog, int spinnerId, String item) {
		Spinner spinner = dialog.findViewById(spinnerId);
		// Waits until the spinner holds more than one item, its list having come from the server.
		until(() -> spinner.getCount() > 1);
		// Every match is selected with no break, so the last match wins; with no match the
		// assertion below fails.
		for (int i = 0; i < spinner.getCount(); i++)
			if (item.equals(spinner.getItemAtPosition(i)))
				spinner.setSelection(i);
		settle();
		assertEquals(item, spinner.getSelectedItem());
	}

	private void confirm() {
		settle();
		// Presses the latest dialog even if it was already dismissed; settling on both sides lets
		// its handlers run.
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		settle();
	}

	private static String message() {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// Null when no dialog was shown or the latest one has been dismissed.
		return dialog == null || !dialog.isShowing() ? null : String.valueOf(shadowOf(dialog).getMessage());
	}

	/** Clicks after the app's double-click guard has passed. */
	private static void click(View v) {
		settle();
		// The click must reach an enabled view and be handled by a listener.
		assertTrue(v.isEnabled());
		assertTrue(v.performClick());
		settle();
	}

	private static void settle() {
		// Advances the main looper's clock by 600 ms, running every task that is due by then.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
	}

	private static void until(BooleanSupplier done) {
		// After the condition holds, settling runs the work the app posted meanwhile.
		Idle.until(done);
		settle();
	}
}
