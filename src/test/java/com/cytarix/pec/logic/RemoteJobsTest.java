package com.cytarix.pec.logic;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.telephony.TelephonyManager;

import com.cytarix.framework.db.DBManager;
import com.cytarix.framework.sync.entity.SyncInfo;
import com.cytarix.framework.sync.ws.TransputWS;
import com.cytarix.pec.GlobalApplication;
import com.cytarix.pec.TestServer;
import com.cytarix.pec.common.MultimediaUpload;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.List;
import java.util.Random;

/** The jobs of RemoteLogicManager, MultimediaUpload, SettingsManager and GlobalApplication against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class RemoteJobsTest {

	private final GlobalApplication app = (GlobalApplication) RuntimeEnvironment.getApplication();


	@Test
	public void photosAndLogsReachTheServer() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
		shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId("860000000000001");
		TestServer.syncedUser(app);
		// a photo of 300 KB waits in the media folder: two chunks, the second short
		byte[] photo = new byte[300 * 1024];
		new Random(1).nextBytes(photo);
		File dir = new File(MultimediaUpload.getImageParentsPath());
		dir.mkdirs();
		FileOutputStream out = new FileOutputStream(new File(dir, "P1.jpg"));
		out.write(photo);
		out.close();
		MultimediaUpload upload = new MultimediaUpload(app);
		List<File> files = upload.getFileList();
		assertEquals(1, files.size());
		SharedPreferences prefs = app.getSharedPreferences(app.getPackageName(), Context.MODE_PRIVATE);
		assertTrue(upload.uploadFiles(files.get(0), prefs.getString("COMPANY_CODE", ""), prefs.getString("EMP_CODE", ""),
				app.ws_MediaNameSpace, app.ws_MediaMethodName, app.ws_MediaTransputServiceURL));
		// the server holds it whole
		SyncInfo user = new SyncInfo();
		user.setEmpId(TestServer.LOGIN_ID);
		user.setPwd(com.cytarix.pec.common.Utils.getMD5Str(TestServer.PASSWORD));
		TransputWS transput = new TransputWS(app);
		transput.setLoginInfo(user);
		File back = new File(app.getCacheDir(), "back.jpg");
		assertTrue(transput.get("media/E00000001/P1.jpg", back));
		assertArrayEquals(photo, Files.readAllBytes(back.toPath()));

		new File(GlobalApplication.ANDROID_DATA_PATH, "daily").mkdirs();
		Files.write(new File(GlobalApplication.ANDROID_DATA_PATH, "daily/daily.txt").toPath(), "sync ok".getBytes());
		assertEquals("日志上传成功！", new SettingsManager(app, prefs).uploadLog());
	}

	@Test
	public void newTasksAreMarkedReceivedOnTheServerAndThePhone() throws Exception {
		TestServer.syncedUser(app);
		RemoteLogicManager remote = app.RemoteLogicManger();
		assertEquals("T0001,T0002,T0003,T0005", remote.getNewTasks("0001", "E00000001"));
		final boolean[] done = new boolean[1];
		app.updateLocalTask(new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				done[0] = msg.what == 1109;
			}
		});
		for (int i = 0; i < 200 && !done[0]; i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertTrue(done[0]);
		DBManager db = new DBManager(app);
		Cursor c = db.rawQuery("SELECT COUNT(*), MIN(LENGTH(RECEIVE_DT)) FROM VISIT_TASK WHERE STATUS = '2' AND VISIT_TASK_ID <> 'T0004'", null);
		c.moveToFirst();
		assertEquals(4, c.getInt(0));
		assertEquals(14, c.getInt(1));
		c.close();
		db.close();
		assertEquals("", remote.getNewTasks("0001", "E00000001"));
	}

	@Test
	public void updateCheckShowsWhatTheServerSays() {
		TestServer.pointApp(app);
		RemoteLogicManager remote = app.RemoteLogicManger();
		assertEquals("1.1", remote.getAppCheck("1.0"));
		assertEquals("\n1.1 版本更新内容:\n1. 客户下载按区县进行\n2. 拜访任务支持稽核", remote.getAppUpdateInfo("1.0"));
		assertEquals("", remote.getAppCheck("1.1"));
	}
}
