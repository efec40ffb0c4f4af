/*
 * Drives the 大厅 tab and the screens it opens from a full app start, with the requests going to the
 * server replacement. openHall must run first in each test, since it sets the main and grid fields
 * that every other helper reads. tap clicks a grid tile by its adapter title. follow and page then
 * take the activity the click recorded, start it and check where it leads: the WebView's loaded
 * URL, the title and whether the header shows. logIn and locate change shared state partway
 * through a test: the static login flag after a login, and the simulated GPS location.
 */
package com.cylalix.wireless.yc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.cylalix.wireless.yc.hall.activity.HydropowerInquiryActivity;
import com.cylalix.wireless.yc.hall.activity.PublicTransitActivity;
import com.cylalix.wireless.yc.hall.activity.TrafficInquiryActivity;
import com.cylalix.wireless.yc.hall.bean.HallBean;
import com.cylalix.wireless.yc.my.activity.LoginActivity;
import com.cylalix.wireless.yc.news.manager.NewsCategoryLocalDatabase;
import com.cylalix.wireless.yc.utils.IPUtils;
import com.cylalix.wireless.yc.utils.StringUtil;

import java.net.ServerSocket;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.Test;

/**
 * The 大厅 tab's grid, the hall screens (水电气查询, 公共交通, 路况查询) and the web page
 * screen, run from the app's start against the server replacement.
 */
public class HallTest extends AppTest {
	/**
	 * The account that the login form uses; pages that need the phone number carry it either plain
	 * or as ENC, its StringUtil.encryption form.
	 */
	private static final String PHONE = "13800000001";
	private static final String ENC = StringUtil.encryption(PHONE);

	/**
	 * Both are set by openHall and read by titles and tap, so a test must call openHall before
	 * using them.
	 */
	private MainActivity main;
	private GridView grid;

	@Test
	public void gridShowsServerTilesAndOpensThem() throws Exception {
		openHall(false);
		// The title bar lives in the grid's parent layout, so lookups for the hall's own views
		// start from there and not from the activity's window.
		View hall = (View) grid.getParent();
		assertEquals("大厅", text(hall, R.id.tv_title_name));
		// the server's flag-01 list, in its order
		assertEquals(Arrays.asList("路况查询", "交通违规", "水电费查询", "盐城招聘", "公共交通", "账单查询", "流量查询", "移动充值",
				"长途车查询", "航班查询", "火车时刻查询", "办事易", "预约挂号", "掌上食药", "社保查询", "医保查询", "公积金查询", "掌上公交",
				"盐城物价", "公共自行车", "水费查询", "电费查询", "燃气费查询"), titles());
		View first = grid.getChildAt(0);
		assertEquals("路况查询", text(first, R.id.ItemText));
		// Robolectric's drawable shadow reports which resource built the image, so this checks the
		// tile's icon, not just its label.
		assertEquals(R.drawable.ic_6, shadowOf(((ImageView) first.findViewById(R.id.ItemImage)).getDrawable()).getCreatedFromResId());

		tap("公积金查询");
		// A tile that is under construction only shows a toast; the null check below confirms it
		// started no activity.
		assertEquals("建设中……", toast());
		assertNull(shadowOf(main).getNextStartedActivity());
		tap("预约挂号");
		page(main, "http://wy.guahao.com/", "预约挂号", true);
		// each tap left a usage record for DailyRecordService
		String records = NewsCategoryLocalDatabase.getInstence(main).getAllDailyRecord();
		// The stored records are a JSON text; the pattern needs both codes, 2003 before 2010,
		// which follows the order of the two taps.
		assertTrue(records, records.matches(".*\"appid\":\"2003\".*\"appid\":\"2010\".*"));

		// its back button returns to the home tab
		click(hall.findViewById(R.id.lly_back_btn));
		// Tab 0 is the home tab, so the hall's back button switches tabs instead of finishing the
		// activity.
		assertEquals(0, MainActivity.tabHost.getCurrentTab());
	}

	@Test
	public void gridFallsBackWhenRequestFails() throws Exception {
		// With the request refused, the grid uses a fixed list of 15 tiles in place of the
		// server's 23.
		openHall(true);
		assertEquals(Arrays.asList("路况查询", "交通违规", "水电费查询", "盐城招聘", "公共交通", "账单查询", "流量查询", "移动充值",
				"长途车查询", "航班查询", "火车时刻查询", "办事易", "预约挂号", "社保查询", "医保查询"), titles());
		// the fallback tiles act as their codes do
		tap("路况查询");
		follow(main, TrafficInquiryActivity.class);
	}

	@Test
	public void tilesNeedLoginThenOpenTheirPages() throws Exception {
		openHall(false);
		tap("社保查询");
		// While logged out the tile shows this toast and also starts LoginActivity, which logIn
		// then follows.
		assertEquals("请先登录", toast());
		logIn(main);
		tap("社保查询");
		page(main, "http://203.0.113.10:8083/wxycinsura/insuracity/topensionIndex.do?phone=" + ENC, "社保查询", true);
		tap("盐城招聘");
		// The recruitment URL carries the plain phone, the MD5 of the password and the MD5 of
		// "wxyc" joined to the phone.
		page(main, "http://m.zp515.com/index.php?pz=" + PHONE + "&pm=" + StringUtil.md5("123456") + "&ps="
				+ StringUtil.md5("wxyc" + PHONE), "盐城招聘", true);
		tap("掌上公交");
		page(main, "http://203.0.113.11:8085/wxycgjds/buscity/toqueryIndex.do?type=0&sid=" + PHONE, "掌上公交", true);

		// the bike page needs a location fix: none yet, so the tap does nothing
		tap("公共自行车");
		assertNull(shadowOf(main).getNextStartedActivity());
		locate(main);
		tap("公共自行车");
		// The query carries the location that locate set, longitude as jd and latitude as wd.
		page(main, IPUtils.YANCHENG_WEARTHER_B + "/wxyczxc/bikestation/toqueryIndex.do?jd=120.1631&wd=33.3776", "公共自行车", true);
	}

	@Test
	public void hydropowerRowsOpenTheirPages() throws Exception {
		openHall(false);
		tap("水电费查询");
		HydropowerInquiryActivity hydro = follow(main, HydropowerInquiryActivity.class);
		assertEquals("水电气查询", text(hydro.getWindow().getDecorView(), R.id.tv_title_name));
		click(hydro.findViewById(R.id.lly_gas));
		assertEquals("建设中……", toast());
		click(hydro.findViewById(R.id.lly_water));
		assertEquals("请先登录", toast());
		logIn(hydro);
		click(hydro.findViewById(R.id.lly_water));
		// Pages opened from this screen hide the WebView activity's header, so header is false
		// here.
		page(hydro, "http://203.0.113.10:8083/wxyc/waterfee/toqueryIndex.do?phone=" + ENC, "水费查询", false);
		click(hydro.findViewById(R.id.lly_electric));
		page(hydro, "http://203.0.113.10:8083/wxyc/eletricity/index.do?phone=" + ENC, "电费查询", false);
		click(hydro.findViewById(R.id.lly_back_btn));
		assertTrue(hydro.isFinishing());
	}

	@Test
	public void publicTransitRowsOpenTheirPages() throws Exception {
		openHall(false);
		tap("公共交通");
		PublicTransitActivity transit = follow(main, PublicTransitActivity.class);
		assertEquals(Arrays.asList("返回", "公共交通", "掌上公交", "公共自行车"), texts(transit.getWindow().getDecorView()));
		click(transit.findViewById(R.id.lly_bus_master));
		// The bus row opens LoginActivity at once, with no toast; follow takes that intent, so the
		// bicycle row's toast and its own LoginActivity are what logIn handles next.
		follow(transit, LoginActivity.class);
		click(transit.findViewById(R.id.lly_public_bicycles));
		assertEquals("请先登录", toast());
		logIn(transit);
		click(transit.findViewById(R.id.lly_bus_master));
		page(transit, "http://203.0.113.11:8085/wxycgjds/buscity/toqueryIndex.do?type=0&sid=" + PHONE, "掌上公交", false);

		// no location fix yet: the bike row does nothing
		click(transit.findViewById(R.id.lly_public_bicycles));
		assertNull(shadowOf(transit).getNextStartedActivity());
		locate(transit);
		click(transit.findViewById(R.id.lly_public_bicycles));
		page(transit, IPUtils.YANCHENG_WEARTHER_B + "/wxyczxc/bikestation/toqueryIndex.do?jd=120.1631&wd=33.3776", "公共自行车", false);
		click(transit.findViewById(R.id.lly_back_btn));
		assertTrue(transit.isFinishing());
	}

	@Test
	public void trafficRowsOpenTheirPages() throws Exception {
		openHall(false);
		tap("路况查询");
		TrafficInquiryActivity traffic = follow(main, TrafficInquiryActivity.class);
		// the bus/bike/taxi rows relabelled, without icons
		List<String> shown = texts(traffic.getWindow().getDecorView());
		// Only the last three texts are checked, because the screen's earlier texts include the
		// title bar's.
		assertEquals(Arrays.asList("路况查询", "高速入口", "国省道情况"), shown.subList(shown.size() - 3, shown.size()));
		assertEquals(View.GONE, traffic.findViewById(R.id.iv_bus_master).getVisibility());
		click(traffic.findViewById(R.id.lly_bus_master));
		page(traffic, "http://203.0.113.12:8080/html/lkcx/sqlk/index.htm", "路况查询", false);
		click(traffic.findViewById(R.id.lly_public_bicycles));
		page(traffic, "http://203.0.113.12:8080/html/lkcx/gslk/index.htm", "高速入口", false);
		click(traffic.findViewById(R.id.lly_taxi));
		page(traffic, "http://203.0.113.12:8080/html/lkcx/qmsm/index.htm", "国省道情况", false);
	}

	@Test
	public void webPageShowsUrlUnderTitleAndBackCloses() throws Exception {
		openHall(false);
		// this tile's URL starts with a space
		tap("掌上食药");
		// The expected URL has no leading space, so the tile's URL is trimmed before it is loaded.
		BrowserWapActivity wap = page(main, "http://m.ypfxmall.com", "掌上食药", true);
		click(wap.findViewById(R.id.lly_back_btn));
		assertTrue(wap.isFinishing());
	}

	/** Starts the app logged out and taps the 大厅 tab (with the server out of reach if asked); waits for the tiles. */
	private void openHall(boolean serverDown) throws Exception {
		// The login flag is static and outlives a test, so each test resets it before the app
		// starts.
		WirelessYCApplication.isLogin = false;
		main = startApp();
		if (serverDown) {
			// Binding port 0 and closing the socket at once gives a local port with no listener,
			// so connections to it are refused. This runs after startApp, so only requests made
			// from then on, the hall's included, go to that port.
			ServerSocket socket = new ServerSocket(0);
			socket.close();
			IPUtils.YANCHENG_URL = "http://127.0.0.1:" + socket.getLocalPort();
		}
		// Tab index 2 is the hall; the test checks its title reads 大厅.
		click(MainActivity.tabHost.getTabWidget().getChildTabViewAt(2));
		grid = (GridView) main.findViewById(R.id.gview);
		// The tiles come from a request answered on another thread, so the wait ends only once the
		// adapter is set and the grid has laid out children.
		waitFor("the hall's tiles", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return grid.getAdapter() != null && grid.getChildCount() > 0;
			}
		});
	}

	/**
	 * Reads titles from the adapter, not from the child views, so tiles scrolled out of view are
	 * included.
	 */
	private List<String> titles() {
		List<String> titles = new ArrayList<String>();
		for (int i = 0; i < grid.getAdapter().getCount(); i++) {
			titles.add(((HallBean) grid.getAdapter().getItem(i)).getTitle());
		}
		return titles;
	}

	/** Scrolls the tile with this title into view and taps it. */
	private void tap(String title) {
		int position = titles().indexOf(title);
		// Without a real layout pass the selection alone does not rebuild the children, so the
		// grid is measured and laid out again at its current size.
		grid.setSelection(position);
		grid.measure(View.MeasureSpec.makeMeasureSpec(grid.getWidth(), View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(grid.getHeight(), View.MeasureSpec.EXACTLY));
		grid.layout(grid.getLeft(), grid.getTop(), grid.getRight(), grid.getBottom());
		// Children exist only for visible tiles, so the child index is the position minus the
		// first visible one: position 20 with 12 first visible gives child 8.
		View tile = grid.getChildAt(position - grid.getFirstVisiblePosition());
		assertEquals(title, text(tile, R.id.ItemText));
		// performItemClick calls the grid's item listener directly; idle then runs what the
		// listener posted.
		grid.performItemClick(tile, position, grid.getItemIdAtPosition(position));
		idle();
	}

	/** The login gate's LoginActivity: logs in with a seeded account; it closes itself. */
	private void logIn(Activity from) {
		final LoginActivity login = follow(from, LoginActivity.class);
		((EditText) login.findViewById(R.id.et_phone_number)).setText(PHONE);
		((EditText) login.findViewById(R.id.et_pwd)).setText("123456");
		click(login.findViewById(R.id.btn_login));
		// The login answer comes on another thread, so the test waits until LoginActivity finishes
		// itself.
		waitFor("the login", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return login.isFinishing();
			}
		});
	}

	/** Gives the device a GPS fix and lets the location client's next scan report it. */
	private void locate(Context context) {
		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLatitude(33.3776);
		fix.setLongitude(120.1631);
		fix.setAccuracy(20);
		shadowOf((LocationManager) context.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
		// Advancing the main looper's clock by a second runs the delayed tasks due in that time,
		// including whatever reads the simulated location.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
	}

	/** The page the last tap started: its WebView loads the URL, its title bar shows the title (or is hidden). */
	private BrowserWapActivity page(Activity from, String url, String title, boolean header) {
		BrowserWapActivity wap = follow(from, BrowserWapActivity.class);
		assertEquals(url, shadowOf((WebView) wap.findViewById(R.id.wap)).getLastLoadedUrl());
		// The title is trimmed before it is compared, so surrounding spaces in the title view do
		// not matter.
		assertEquals(title, text(wap.getWindow().getDecorView(), R.id.tv_title_name).trim());
		assertEquals(header ? View.VISIBLE : View.GONE, wap.findViewById(R.id.rly_header).getVisibility());
		return wap;
	}

	private static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}
}
