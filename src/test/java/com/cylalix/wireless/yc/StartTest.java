/*
 * Drives the app end to end under Robolectric, each test starting MainActivity with startApp and
 * then checking it against the test server: tab switching, the update offer, the usage-log upload
 * and the boot weather service. Tests that publish a newer version restore version 1.0 in a
 * finally block, so later tests see no update offer. Network failures are forced by pointing the
 * static IPUtils URLs at an unreachable local port. Polling (waitFor) and draining queued work
 * (settle, idle) come from AppTest.
 */
package com.cylalix.wireless.yc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TabWidget;

import com.alibaba.fastjson.JSONObject;
import com.cylalix.wireless.yc.home.activity.WeatherDetailActivity;
import com.cylalix.wireless.yc.news.manager.NewsCategoryLocalDatabase;
import com.cylalix.wireless.yc.utils.FileUtils;
import com.cylalix.wireless.yc.utils.IPUtils;
import com.cylalix.wireless.yc.utils.PreferenceUtils;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;

/** The start and its tabs, the update check, the usage log upload, the background weather. */
public class StartTest extends AppTest {

	@Test
	public void splashLeadsToTheFourTabsAndBackReturnsHome() {
		final MainActivity main = startApp();
		TabWidget tabs = main.findViewById(android.R.id.tabs);
		assertEquals(Arrays.asList("主页", "资讯", "大厅", "我的"), texts(tabs));
		assertTrue(texts(main.findViewById(android.R.id.tabcontent)).contains("签到"));

		// Index 0 stays unused because the loop starts at tab 1; tab 0 is home, which every back
		// action returns to.
		String[] titles = { null, "新闻资讯", "大厅", "我的" };
		for (int i = 1; i < 4; i++) {
			// the screen's own back button sends the back broadcast
			click(tabs.getChildTabViewAt(i));
			assertEquals(i, MainActivity.tabHost.getCurrentTab());
			assertTrue(texts(main.findViewById(android.R.id.tabcontent)).contains(titles[i]));
			// Each tab's content can carry its own lly_back_btn, so only the visible one is
			// clicked, not the first one in the tree.
			click(shown(main.findViewById(android.R.id.tabcontent), R.id.lly_back_btn));
			assertEquals(0, MainActivity.tabHost.getCurrentTab());
			// the Back key
			click(tabs.getChildTabViewAt(i));
			main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
			assertEquals(0, MainActivity.tabHost.getCurrentTab());
		}

		// Broadcasts are queued, so idle() must run before the tab is read; ACTION_MORE selects
		// tab 2 and ACTION_BACK returns to 0.
		main.sendBroadcast(new Intent(MainActivity.ACTION_MORE));
		idle();
		assertEquals(2, MainActivity.tabHost.getCurrentTab());
		main.sendBroadcast(new Intent(MainActivity.ACTION_BACK));
		idle();
		assertEquals(0, MainActivity.tabHost.getCurrentTab());

		// On the home tab, Back no longer switches tabs; it finishes the activity.
		main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(main.isFinishing());
	}

	@Test
	public void newerVersionIsOfferedDownloadedAndHandedToTheInstaller() throws Exception {
		// The download needs mounted storage and an existing base folder; without either, the
		// install intent would never come.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		new File(FileUtils.FILE_BASE_PATH).mkdirs();
		// Version 1.1 is newer than the 1.0 the server publishes by default, which is what makes
		// the dialog appear.
		server.publishVersion("1.1", "WirelessYC.apk", "新增周边查询");
		try {
			final MainActivity main = startApp();
			waitFor("the update dialog", new Callable<Boolean>() {
				public Boolean call() {
					return ShadowAlertDialog.getLatestAlertDialog() != null;
				}
			});
			AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
			assertEquals("应用更新", shadowOf(dialog).getTitle().toString());
			assertTrue(shadowOf(dialog).getMessage().toString().contains("V1.1\n新增周边查询"));
			dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
			final Intent[] install = new Intent[1];
			waitFor("the installer", new Callable<Boolean>() {
				public Boolean call() {
					install[0] = shadowOf(main).getNextStartedActivity();
					return install[0] != null;
				}
			});
			assertEquals(Intent.ACTION_VIEW, install[0].getAction());
			assertEquals("application/vnd.android.package-archive", install[0].getType());
			File apk = new File(FileUtils.FILE_BASE_PATH + "WirelessYC.apk");
			// The installer is handed the apk by a file URI built from its absolute path inside
			// FILE_BASE_PATH.
			assertEquals("file://" + apk.getAbsolutePath(), install[0].getDataString());
			assertTrue(Files.size(apk.toPath()) > 0);
		} finally {
			server.publishVersion("1.0", "WirelessYC.apk", "修复已知问题，提升稳定性");
		}
	}

	@Test
	public void updateCheckRefusals() throws Exception {
		// The same version: nothing is offered.
		startApp();
		// settle() lets the version check finish, so the null below means no dialog was raised
		// rather than not yet.
		settle();
		assertNull(ShadowAlertDialog.getLatestAlertDialog());

		// No SD card: a toast instead of the dialog.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
		server.publishVersion("1.1", "WirelessYC.apk", "新版本");
		try {
			startApp();
			waitFor("the toast", new Callable<Boolean>() {
				public Boolean call() {
					return "没有SD卡，无法完成应用升级".equals(toast());
				}
			});
			assertNull(ShadowAlertDialog.getLatestAlertDialog());

			// A package name that leaves the download folder: 确定 does nothing.
			ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
			// The dialog still appears for this name; only the download and install must be
			// refused.
			server.publishVersion("1.1", "../evil.apk", "新版本");
			final MainActivity main = startApp();
			waitFor("the update dialog", new Callable<Boolean>() {
				public Boolean call() {
					return ShadowAlertDialog.getLatestAlertDialog() != null;
				}
			});
			ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
			settle();
			assertNull(shadowOf(main).getNextStartedActivity());
			// "../evil.apk" would resolve into the parent of the download folder, so that is where
			// a written file would land.
			assertFalse(new File(new File(FileUtils.FILE_BASE_PATH).getParentFile(), "evil.apk").exists());
		} finally {
			server.publishVersion("1.0", "WirelessYC.apk", "修复已知问题，提升稳定性");
		}
	}

	@Test
	public void tapsOnFunctionsAreUploadedByTheDailyRecordService() {
		final MainActivity main = startApp();
		waitFor("the home's function list", new Callable<Boolean>() {
			public Boolean call() {
				return "水电费查询".equals(texts(main.findViewById(R.id.lly_chaxun)).get(0));
			}
		});
		click(main.findViewById(R.id.lly_chaxun));
		// an upload that fails keeps the records for a later tick
		String url = IPUtils.YANCHENG_URL;
		// An unreachable port makes this first service's upload fail, leaving the tap's record
		// stored for the next service.
		IPUtils.YANCHENG_URL = "http://127.0.0.1:1";
		ServiceController<DailyRecordService> service = Robolectric.buildService(DailyRecordService.class).create();
		settle();
		service.destroy();
		IPUtils.YANCHENG_URL = url;
		// The baseline count lets the wait succeed only on an upload sent after this point, not an
		// earlier one.
		final int before = server.uploadedLogs().size();
		service = Robolectric.buildService(DailyRecordService.class).create();
		waitFor("the upload", new Callable<Boolean>() {
			public Boolean call() {
				return server.uploadedLogs().size() > before;
			}
		});
		// the upload holds every stored record; the last one is this tap
		List<JSONObject> sent = server.uploadedLogs();
		assertEquals("2004", sent.get(sent.size() - 1).getString("appid"));
		// once the server has accepted them they are cleared, so the next tick does not send them again
		waitFor("the sent records cleared", new Callable<Boolean>() {
			public Boolean call() {
				// The wait ends once the stored daily records read back as null after the accepted
				// upload.
				return NewsCategoryLocalDatabase.getInstence(main).getAllDailyRecord() == null;
			}
		});
		service.destroy();
	}

	@Test
	public void bootWeatherServiceStoresTheWeatherThatTheDetailScreenShows() {
		startApp();
		Application app = RuntimeEnvironment.getApplication();
		Intent started = null;
		// Every started intent is scanned and the last one naming BootWeatherService is kept.
		for (Intent intent : shadowOf(app).getAllStartedServices()) {
			if (intent.getComponent().getClassName().equals(BootWeatherService.class.getName())) {
				started = intent;
			}
		}
		assertNotNull("MainActivity starts BootWeatherService", started);
		// Building the service from that same intent gives it the extras MainActivity passed.
		final ServiceController<BootWeatherService> service = Robolectric.buildService(BootWeatherService.class, started).create();
		waitFor("the weather detail pref", new Callable<Boolean>() {
			public Boolean call() {
				// The service stops itself once it has stored the weather, so that marks the end
				// of its work.
				return shadowOf(service.get()).isStoppedBySelf();
			}
		});
		// The stored value is checked only for starting as a JSON array of objects.
		assertTrue(PreferenceUtils.getInstance().getSettingStr("weatherdetail", "").startsWith("[{"));

		// Later visits of the weather screen draw what the service stored, without the network.
		PreferenceUtils.getInstance().SetSettingBoolean("firstenter", false);
		// With the URL unreachable, a visible main_ly can only come from the stored preference.
		IPUtils.YANCHENG_WEARTHER_URL = "http://127.0.0.1:1";
		WeatherDetailActivity detail = Robolectric.buildActivity(WeatherDetailActivity.class).setup().get();
		idle();
		assertEquals("盐城天气", ((android.widget.TextView) detail.findViewById(R.id.tv_title_name)).getText().toString());
		assertEquals(View.VISIBLE, detail.findViewById(R.id.main_ly).getVisibility());
	}

	/** The shown view with this id under root. */
	private static View shown(View root, int id) {
		// Depth-first in child order, returning the first match whose view and all ancestors are
		// visible; null when none is found.
		if (root.getId() == id && root.isShown()) {
			return root;
		}
		if (root instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				View found = shown(((ViewGroup) root).getChildAt(i), id);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}
}
