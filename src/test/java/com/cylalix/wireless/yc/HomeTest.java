/*
 * Tests the home tab from a full app start against the server replacement: the looping banner, the
 * function slots and fixed icons, sign-in, auto-login, the weather detail and air quality. start
 * seeds the stored preferences and the static login flag before startApp, since the app reads both
 * while starting. Taps record an Intent, and opened or follow consumes it. Each Intent is taken at
 * most once, so every check needs a fresh tap. Some tests add entries to the server's shared
 * advert list and clear them back to the first four in a finally block, because the server is
 * static across tests. A few point IPUtils URLs at a missing path to drive the failure branches;
 * AppTest restores the URLs before each test.
 */
package com.cylalix.wireless.yc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.cylalix.wireless.yc.hall.activity.HydropowerInquiryActivity;
import com.cylalix.wireless.yc.hall.activity.PublicTransitActivity;
import com.cylalix.wireless.yc.hall.activity.TrafficInquiryActivity;
import com.cylalix.wireless.yc.home.activity.AirQualityActivity;
import com.cylalix.wireless.yc.home.activity.WeatherDetailActivity;
import com.cylalix.wireless.yc.my.activity.LoginActivity;
import com.cylalix.wireless.yc.news.fragment.NewCqNewsDetailActivity;
import com.cylalix.wireless.yc.news.manager.NewsCategoryLocalDatabase;
import com.cylalix.wireless.yc.utils.IPUtils;
import com.cylalix.wireless.yc.utils.PreferenceUtils;
import com.cylalix.wireless.yc.utils.StringUtil;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.Test;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The home tab: the banner, the function slots and fixed icons, sign-in and auto-login, the
 * weather detail and the air quality, each from the app's start against the server replacement.
 */
public class HomeTest extends AppTest {

	@Test
	public void bannerShowsWeatherAdsAndNewsAndOpensEachPage() {
		MainActivity main = start(null, null);
		ViewPager pager = banner(main);
		// 3 news, the weather card, 4 ads; one more page at each end for the loop
		assertEquals(10, pager.getAdapter().getCount());
		List<String> titles = new ArrayList<String>();
		// For each of the eight content pages the banner title is read and the eight dots are
		// checked, with only dot i selected, before swiping on.
		for (int i = 0; i < 8; i++) {
			titles.add(text(main, R.id.tv_ad_title));
			ViewGroup dots = (ViewGroup) main.findViewById(R.id.page_layout);
			assertEquals(8, dots.getChildCount());
			for (int d = 0; d < 8; d++) {
				assertEquals(d == i ? R.drawable.point_selected : R.drawable.point_normal, resId((ImageView) dots.getChildAt(d)));
			}
			View page = page(pager);
			// Page 3 is the weather card, after the three news pages; its tap opens the weather
			// detail.
			if (i == 3) {
				assertEquals(Arrays.asList("27", "晴", "58良"), Arrays.asList(text(page, R.id.tv_temp), text(page, R.id.tv_tianqiqingk),
						text(page, R.id.tv_aqi)));
				click(page.findViewById(R.id.lly_tianqi));
				assertEquals(WeatherDetailActivity.class.getName(), opened(main));
			} else if (i == 0 || i == 4 || i == 5) {
				click(page.findViewById(R.id.adimage));
				// Page 0 is a news item and page 4 an ad that opens a web page; page 5 opens the
				// news detail with kind "ad" and id a2, as opened formats it.
				assertEquals(i == 0 ? "news 101" : i == 4 ? "http://www.yancheng.gov.cn/ 盐城政务服务网" : "ad a2", opened(main));
			}
			swipe(pager);
		}
		assertEquals(Arrays.asList("盐城新建三座城市公园年内开放", "多地出台措施促进消费回暖", "今日盐城要闻速览", "盐城天气", "盐城政务服务网", "丹顶鹤湿地生态旅游季",
				"无线盐城客户端", "市民卡线上办理指南"), titles);
		// after the last page the loop comes back to the first
		assertEquals(titles.get(0), text(main, R.id.tv_ad_title));
		// Item 1 is the first content page, because item 0 is the wrap-around copy of the last
		// page.
		assertEquals(1, pager.getCurrentItem());
	}

	@Test
	public void sevenAdvertsMakeTheBannerWithTheWeatherCard() {
		// adverts() hands back the list the server answers from, so adding here changes what the
		// app receives.
		JSONArray ads = server.adverts();
		for (int i = 5; i <= 7; i++) {
			JSONObject ad = new JSONObject();
			ad.put("type", "1");
			ad.put("contentid", "a" + i);
			ad.put("title", "广告" + i);
			ad.put("thumb", "{host}/img/a" + i + ".png");
			ad.put("url", "http://www.yancheng.gov.cn/");
			ads.add(ad);
		}
		try {
			MainActivity main = start(null, null);
			ViewPager pager = banner(main);
			List<String> titles = new ArrayList<String>();
			for (int i = 0; i < 8; i++) {
				titles.add(text(main, R.id.tv_ad_title));
				swipe(pager);
			}
			// With seven ads the news pages no longer appear: the weather card and the seven ads
			// make the eight pages.
			assertEquals(Arrays.asList("盐城天气", "盐城政务服务网", "丹顶鹤湿地生态旅游季", "无线盐城客户端", "市民卡线上办理指南", "广告5", "广告6", "广告7"),
					titles);
		} finally {
			// Keeps the first four ads so that later tests see the server's usual list.
			ads.subList(4, ads.size()).clear();
		}
	}

	@Test
	public void aRefreshWithMoreThanEightPagesRebuildsTheBanner() {
		JSONArray ads = server.adverts();
		try {
			// seven ads at the start, eight at the refresh
			for (int i = 5; i <= 7; i++) {
				// Three copies of the first ad make seven at start; one more before the refresh
				// makes eight.
				ads.add(ads.getJSONObject(0).clone());
			}
			MainActivity main = start(null, null);
			banner(main);
			ads.add(ads.getJSONObject(0).clone());
			// what the weather detail's county choice does
			PreferenceUtils.getInstance().SetSettingString("areaId", "101190702");
			// This broadcast makes the home reload its weather, and the banner is rebuilt with the
			// new data.
			main.sendBroadcast(new Intent("com.yc.refresh_weather"));
			waitForText(main, R.id.tv_ad_title, "响水天气");
			// the weather card and the first seven ads, one more page at each end
			assertEquals(10, ((ViewPager) main.findViewById(R.id.viewpager)).getAdapter().getCount());
		} finally {
			ads.subList(4, ads.size()).clear();
		}
	}

	@Test
	public void weatherIconsFromCode18AndACountyWithoutAirData() {
		// 大丰: fog (code 18) today, a sandstorm (code 31) on the third day
		PreferenceUtils.getInstance().SetSettingString("areaId", "101190708");
		MainActivity main = start(null, null);
		ViewPager pager = banner(main);
		// Adapter item 4 is the weather card: item 0 is the end copy and items 1 to 3 are the
		// news.
		pager.setCurrentItem(4, false);
		idle();
		assertEquals(R.drawable.weather18, resId((ImageView) page(pager).findViewById(R.id.wv_icon)));
		WeatherDetailActivity detail = weather(main, pager);
		waitForText(detail, R.id.tv_title_name, "大丰天气");
		assertEquals(R.drawable.weather18, resId((ImageView) detail.findViewById(R.id.wv_icon)));
		// The third row of the forecast list is the third day.
		View third = ((ViewGroup) detail.findViewById(R.id.lly_related_link)).getChildAt(2);
		assertEquals(R.drawable.weather31, resId((ImageView) third.findViewById(R.id.wv_icon)));

		// 盐都 has no air-quality data: its weather shows, its air screen has no readings
		click(detail.findViewById(R.id.wv_choose_county));
		ListView counties = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.listView);
		// getView builds row 8 itself, because the dialog's list is not laid out; the ninth row is
		// 盐都.
		counties.performItemClick(counties.getAdapter().getView(8, null, counties), 8, 8);
		idle();
		assertEquals("盐都天气", text(detail, R.id.tv_title_name));
		click(detail.findViewById(R.id.tv_kongqi));
		AirQualityActivity air = follow(detail, AirQualityActivity.class);
		// Only the labels show; compare the later test where each label is followed by its value.
		assertEquals(Arrays.asList("PM10", "PM2.5", "NO2", "SO2", "O3", "CO"), texts(air.findViewById(R.id.lly_related_link)));
	}

	@Test
	public void functionSlotsFollowTheServerListAndIconsOpenTheirPages() {
		// An account without a password starts already logged in, with auto-login left off.
		MainActivity main = start("13800000001", null);
		waitForText(main, R.id.tv_dy_1, "社保查询");
		// a location fix, which the home takes at its next look
		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLatitude(33.38);
		fix.setLongitude(120.16);
		// The home reads the last known location when it next looks, so the looper runs two
		// seconds ahead for that read to happen.
		shadowOf((LocationManager) main.getSystemService(Context.LOCATION_SERVICE)).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		String enc = StringUtil.encryption("13800000001");
		String social = "http://203.0.113.10:8083/wxycinsura/insuracity/topensionIndex.do?phone=" + enc + " 社保查询";
		String power = HydropowerInquiryActivity.class.getName() + " 水电气查询";
		String bus = "http://203.0.113.11:8085/wxycgjds/buscity/toqueryIndex.do?type=0&sid=13800000001 掌上公交";
		String bike = IPUtils.YANCHENG_WEARTHER_B + "/wxyczxc/bikestation/toqueryIndex.do?jd=120.16&wd=33.38 公共自行车";
		// slot, the server's code, its label, what a tap opens
		String[][] slots = { { "lly_weigui", "2001", "社保查询", social }, { "lly_chaxun", "2004", "水电费查询", power },
				{ "lly_wujia", "2005", "交通违规", "http://203.0.113.10:8083/wxyc/trafficViolate/toqueryIndex.do?phone=" + enc + " 交通违规" },
				{ "lly_zhaopin", "2007", "公共交通", PublicTransitActivity.class.getName() + " 公共交通" }, { "lly_shiyao", "2013", "掌上公交", bus },
				{ "lly_guahao", "2019", "盐城物价", "http://203.0.113.11:8085/wxycpcs/dynamicprice/toqueryIndex.do 盐城物价" },
				{ "lly_bus", "2020", "公共自行车", bike } };
		// Holds the records stored before the taps; each slot tap must add its code once, in tap
		// order.
		List<String> records = records(main);
		for (int i = 0; i < 7; i++) {
			assertEquals(slots[i][2], text(main, id("tv_dy_" + (i + 1), "id")));
			// The slot's icon is the drawable named yc_ followed by the server's code, found by
			// name through id.
			assertEquals(id("yc_" + slots[i][1], "drawable"), resId((ImageView) main.findViewById(id("iv_dy_" + (i + 1), "id"))));
			click(main.findViewById(id(slots[i][0], "id")));
			assertEquals(slots[i][3], opened(main));
			records.add(slots[i][1]);
		}
		assertEquals(records, records(main));

		String[][] icons = { { "iv_social_security_query", social },
				{ "iv_medicare_inquiry", "http://203.0.113.10:8083/wxycinsura/insuracity/tomedicareIndex.do?phone=" + enc + " 医保查询" },
				{ "iv_prepaid_rrecharge", "http://wap.js.10086.cn/wr 在线充值" }, { "iv_hydropower_inquiry", power },
				{ "iv_train_time_query", "http://m.ctrip.com/html5/Trains/ 火车时刻查询" }, { "iv_bus_master", bus }, { "iv_public_bicycles", bike },
				{ "iv_flights", "http://www.yccas.com/hangbanxx_1.asp?wz=出港航班 航班查询" },
				{ "iv_easy_work", "http://203.0.113.11:9001/app/pub/u001/web/init.do 办事易" },
				{ "iv_yidong_shangc", "http://www.js.10086.cn/2014/wap?cityNum=YCDQ&source=newWap 移动手机商城" } };
		for (String[] icon : icons) {
			click(main.findViewById(id(icon[0], "id")));
			assertEquals(icon[1], opened(main));
		}
		click(main.findViewById(R.id.iv_fund_inquiry));
		assertEquals("建设中……", toast());
		assertNull(shadowOf(main).getNextStartedActivity());

		click(main.findViewById(R.id.lly_more));
		// The 更多 slot switches to tab 2, the hall.
		assertEquals(2, MainActivity.tabHost.getCurrentTab());
	}

	@Test
	public void signInOnceADayAndAutoLoginShowsTodaysPoints() {
		// what a login with "auto login" checked leaves behind
		MainActivity main = start("13900000002", "654321");
		waitForText(main, R.id.index_title, "欢迎您，13900000002");
		assertTrue(WirelessYCApplication.isLogin);
		assertEquals("李四", PreferenceUtils.getInstance().getSettingStr("name", ""));
		// Lets the requests sent after the login answer, so the sign button's label reflects the
		// server's state and not an unanswered request.
		settle();
		assertEquals("签到", text(main, R.id.index_sign));

		click(main.findViewById(R.id.index_sign));
		// After a successful sign-in the button shows the points earned.
		waitForText(main, R.id.index_sign, "5");
		assertEquals("签到成功，获得5金币", toast());
		HomeSignActivity sign = follow(main, HomeSignActivity.class);
		assertEquals("签到第1天", text(sign, R.id.state_tv));
		assertEquals("今日签到已获取5金币", text(sign, R.id.go_on_tv));
		click(sign.findViewById(R.id.colse_btn));
		assertTrue(sign.isFinishing());

		// A second sign-in the same day only toasts and starts nothing.
		click(main.findViewById(R.id.index_sign));
		assertEquals("您已签到！", toast());
		assertNull(shadowOf(main).getNextStartedActivity());

		// the next start logs in again and shows today's points
		WirelessYCApplication.isLogin = false;
		MainActivity again = startApp();
		waitForText(again, R.id.index_sign, "5");
		assertEquals("欢迎您，13900000002", text(again, R.id.index_title));
	}

	@Test
	public void weatherDetailRefreshCountyChoiceAndAirQuality() {
		MainActivity main = start(null, null);
		ViewPager pager = banner(main);
		WeatherDetailActivity detail = weather(main, pager);
		waitForText(detail, R.id.tv_title_name, "盐城天气");
		assertEquals(Arrays.asList("24", "晴", "58", "东南风3级", "良", "H27℃    L18℃", "晨练指数：适宜", "穿衣指数：舒适"),
				Arrays.asList(text(detail, R.id.tv_temp), text(detail, R.id.tv_qingkuang), text(detail, R.id.tv_kongqi),
						text(detail, R.id.tv_fengsu), text(detail, R.id.tv_wuran), text(detail, R.id.tv_gaodi), text(detail, R.id.tv_chenlian),
						text(detail, R.id.tv_chuanyi)));
		ViewGroup rows = (ViewGroup) detail.findViewById(R.id.lly_related_link);
		assertEquals(3, rows.getChildCount());
		assertEquals(Arrays.asList("多云", "26", "19"), Arrays.asList(text(rows.getChildAt(0), R.id.tv_tianqiqinqgk),
				text(rows.getChildAt(0), R.id.tv_h_temp), text(rows.getChildAt(0), R.id.tv_l_temp)));

		// pull down and let go: the weather is fetched again
		long refreshed = PreferenceUtils.getInstance().getSettingLong("refreshtime", 0);
		// A few milliseconds pass so the refresh time stored after the pull is strictly greater
		// than the one read above.
		sleep(5);
		pull(detail);
		// pull does not idle the looper, so the hint still shows the refreshing state before the
		// answer is run.
		assertEquals("正在刷新...", text(detail, R.id.refresh_hint));
		waitForText(detail, R.id.refresh_hint, "下拉刷新");
		assertEquals("上次刷新:0秒前", text(detail, R.id.refresh_time));
		assertTrue(PreferenceUtils.getInstance().getSettingLong("refreshtime", 0) > refreshed);

		// another county
		click(detail.findViewById(R.id.wv_choose_county));
		ListView counties = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.listView);
		assertEquals(9, counties.getAdapter().getCount());
		View row = counties.getAdapter().getView(1, null, counties);
		assertEquals("响水", text(row, R.id.name));
		counties.performItemClick(row, 1, 1);
		idle();
		assertEquals("101190702", PreferenceUtils.getInstance().getSettingStr("areaId", ""));
		assertEquals("响水天气", text(detail, R.id.tv_title_name));
		assertEquals("23", text(detail, R.id.tv_temp));
		assertEquals("阴", text(rows.getChildAt(0), R.id.tv_tianqiqinqgk));
		// the home reloads its weather card
		final ViewPager reloaded = pager;
		// Each poll selects item 4 again and rereads it, so a card rebuilt when the home's reload
		// arrives is picked up.
		waitFor("the home's new weather card", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				reloaded.setCurrentItem(4, false);
				idle();
				View card = page(reloaded);
				return card != null && "26".equals(text(card, R.id.tv_temp));
			}
		});
		assertEquals("响水天气", text(main, R.id.tv_ad_title));

		click(detail.findViewById(R.id.tv_kongqi));
		AirQualityActivity air = follow(detail, AirQualityActivity.class);
		assertEquals("空气质量", text(air, R.id.tv_title_name));
		// The air screen alternates each pollutant's label with its reading.
		assertEquals(Arrays.asList("PM10", "48", "PM2.5", "30", "NO2", "27", "SO2", "9", "O3", "86", "CO", "0.7"),
				texts(air.findViewById(R.id.lly_related_link)));
	}

	@Test
	public void loggedOutTheHomeAsksForTheLogin() {
		MainActivity main = start(null, null);
		waitForText(main, R.id.tv_dy_1, "社保查询");
		assertEquals("用户登录", text(main, R.id.index_title));
		click(main.findViewById(R.id.index_title));
		assertEquals(LoginActivity.class.getName(), opened(main));
		click(main.findViewById(R.id.index_sign));
		assertEquals(LoginActivity.class.getName(), opened(main));
		click(main.findViewById(R.id.lly_weigui));
		assertEquals("请先登录", toast());
		assertEquals(LoginActivity.class.getName(), opened(main));
		// Clears the toast record so that the null check below sees only what the bus icon shows.
		ShadowToast.reset();
		click(main.findViewById(R.id.iv_bus_master));
		assertNull(toast());
		assertEquals(LoginActivity.class.getName(), opened(main));
	}

	@Test
	public void theServerRefusesTheLoginAndTheSignIn() {
		// The stored password is wrong, so the auto-login is refused and the flag stays false.
		MainActivity main = start("13800000001", "000000");
		waitForToast("密码错误");
		assertFalse(WirelessYCApplication.isLogin);
		assertEquals("用户登录", text(main, R.id.index_title));

		// logged in with an account that the server does not know
		PreferenceUtils.getInstance().SetSettingBoolean("aotu_login", false);
		PreferenceUtils.getInstance().SetSettingString("accout", "13700000000");
		WirelessYCApplication.isLogin = true;
		main = startApp();
		click(main.findViewById(R.id.index_sign));
		waitForToast("用户不存在");
		assertEquals("签到", text(main, R.id.index_sign));
		assertNull(shadowOf(main).getNextStartedActivity());
	}

	@Test
	public void withoutTheServersListsTheHomeFallsBack() {
		// The server still answers, but the path is missing, so the list requests fail while the
		// weather, on its own URL, still loads.
		IPUtils.YANCHENG_URL = "http://127.0.0.1:" + server.port() + "/gone";
		MainActivity main = start("13800000001", "123456");
		ViewPager pager = banner(main);
		waitForToast("登陆失败");
		settle();
		// the weather card only, no dots
		assertEquals(1, pager.getAdapter().getCount());
		assertEquals("盐城天气", text(main, R.id.tv_ad_title));
		assertEquals(View.GONE, main.findViewById(R.id.page_layout).getVisibility());
		// the slots keep the layout's functions and act by position, logging nothing
		int before = records(main).size();
		assertEquals("路况查询", text(main, R.id.tv_dy_1));
		click(main.findViewById(R.id.lly_weigui));
		assertEquals(TrafficInquiryActivity.class.getName(), opened(main));
		click(main.findViewById(R.id.lly_chaxun));
		assertEquals("请先登录", toast());
		assertEquals(LoginActivity.class.getName(), opened(main));
		click(main.findViewById(R.id.lly_zhaopin));
		// A slot using the layout's own function opens its page without the login query, and none
		// of these taps adds a record.
		assertEquals("http://m.zp515.com/index.php? 盐城招聘", opened(main));
		click(main.findViewById(R.id.lly_bus));
		assertEquals("http://wap.js.chinamobile.com/LLZQNEWS.thtml 流量查询", opened(main));
		assertEquals(before, records(main).size());

		WirelessYCApplication.isLogin = true;
		click(main.findViewById(R.id.index_sign));
		waitForToast("签到失败");
		assertEquals("签到", text(main, R.id.index_sign));
	}

	@Test
	public void weatherDetailWhenTheServerFails() {
		MainActivity main = start(null, null);
		ViewPager pager = banner(main);
		WeatherDetailActivity detail = weather(main, pager);
		waitForText(detail, R.id.tv_temp, "24");
		// Only the weather URL fails from here on; the first answer has already been shown.
		IPUtils.YANCHENG_WEARTHER_URL = "http://127.0.0.1:" + server.port() + "/gone";
		pull(detail);
		waitForToast("获取天气信息失败！！！");
		assertEquals("下拉刷新", text(detail, R.id.refresh_hint));
		click(detail.findViewById(R.id.lly_back_btn));
		assertTrue(detail.isFinishing());
		// opened again, it shows the weather kept from the last answer
		WeatherDetailActivity again = weather(main, pager);
		assertEquals(View.VISIBLE, again.findViewById(R.id.main_ly).getVisibility());
		assertEquals("24", text(again, R.id.tv_temp));
		assertEquals("盐城天气", text(again, R.id.tv_title_name));
	}

	// ---- helpers ----

	/** Starts the app, logged out; with an account, logged in as a login leaves it (and with a password, auto-login on). */
	private MainActivity start(String account, String password) {
		// Resets the static flag first, so a logged-out start is the default whatever ran before.
		WirelessYCApplication.isLogin = false;
		if (account != null) {
			PreferenceUtils.getInstance().SetSettingString("accout", account);
			if (password != null) {
				PreferenceUtils.getInstance().SetSettingString("pwd", StringUtil.md5(password));
				PreferenceUtils.getInstance().SetSettingBoolean("aotu_login", true);
			} else {
				WirelessYCApplication.isLogin = true;
			}
		}
		return startApp();
	}

	/**
	 * The banner stays hidden until its data has arrived, so the wait ends when it becomes
	 * visible.
	 */
	private ViewPager banner(MainActivity main) {
		final ViewPager pager = (ViewPager) main.findViewById(R.id.viewpager);
		waitFor("the banner", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return pager.getVisibility() == View.VISIBLE;
			}
		});
		return pager;
	}

	/** A tap on the banner's weather card, then the weather detail that it opens. */
	private WeatherDetailActivity weather(MainActivity main, ViewPager pager) {
		// Item 4 is the weather card when there are three news pages before it.
		pager.setCurrentItem(4, false);
		idle();
		click(page(pager).findViewById(R.id.lly_tianqi));
		return follow(main, WeatherDetailActivity.class);
	}

	/** The page the pager shows (or scrolls to). */
	private static View page(ViewPager pager) {
		for (int i = 0; i < pager.getChildCount(); i++) {
			// The pager lays pages side by side one width apart, so the shown page is the child
			// whose left edge is the current item times the width: item 4 at width 480 sits at
			// 1920. It returns null before the pages are laid out.
			if (pager.getChildAt(i).getLeft() == pager.getCurrentItem() * pager.getWidth()) {
				return pager.getChildAt(i);
			}
		}
		return null;
	}

	/** A finger's swipe from right to left over the pager. */
	private static void swipe(ViewPager pager) {
		// The finger moves from 90% to 10% of the width at half height, a swipe towards the next
		// page.
		int w = pager.getWidth();
		int y = pager.getHeight() / 2;
		drag(pager, w * 0.9f, y, w * 0.1f, y);
		idle();
	}

	/** A pull down over the weather detail, from its top, let go (the answer is not run yet). */
	private static void pull(Activity detail) {
		View root = detail.findViewById(R.id.refresh_root);
		// Starts 10 pixels from the top and ends 10 pixels above the bottom, and does not idle, so
		// the refresh answer is not run yet.
		drag(root, root.getWidth() / 2, 10, root.getWidth() / 2, root.getHeight() - 10);
	}

	private static void drag(View view, float x0, float y0, float x1, float y1) {
		long t = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x0, y0, 0));
		// Ten moves 10 ms apart divide the path into equal steps: from x 900 to 100, step 5 is at
		// 500. The up comes 110 ms after the down.
		for (int i = 1; i <= 10; i++) {
			view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x0 + (x1 - x0) * i / 10, y0 + (y1 - y0) * i / 10, 0));
		}
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 110, MotionEvent.ACTION_UP, x1, y1, 0));
	}

	/** What the last tap opened: a page's url and title, a news detail's kind and id, or a screen and its title. */
	private static String opened(Activity from) {
		// Takes and so consumes the last recorded Intent, so every check needs its own tap.
		Intent next = shadowOf(from).getNextStartedActivity();
		assertTrue("an activity was started", next != null);
		String screen = next.getComponent().getClassName();
		if (BrowserWapActivity.class.getName().equals(screen)) {
			// For a web page the URL travels in the StartWidgetUUID extra, followed here by the
			// title.
			return next.getStringExtra("StartWidgetUUID") + " " + next.getStringExtra("TITLE");
		}
		if (NewCqNewsDetailActivity.class.getName().equals(screen)) {
			return next.getStringExtra("adnews") + " " + next.getStringExtra("newsId");
		}
		String title = next.getStringExtra("title");
		// Other screens give their class name, plus their title extra when one was sent.
		return screen + (title == null ? "" : " " + title);
	}

	private static int id(String name, String type) {
		Context app = RuntimeEnvironment.getApplication();
		// Looks up a resource by its name at run time, which lets the slot table name views and
		// drawables as strings; an unknown name gives 0.
		return app.getResources().getIdentifier(name, type, app.getPackageName());
	}

	private static int resId(ImageView image) {
		return shadowOf(image.getDrawable()).getCreatedFromResId();
	}

	/** The function codes of the stored usage records. */
	private static List<String> records(Context context) {
		List<String> codes = new ArrayList<String>();
		String all = NewsCategoryLocalDatabase.getInstence(context).getAllDailyRecord();
		// No stored records gives an empty list; otherwise the JSON array's appid values are taken
		// in stored order.
		if (all != null) {
			com.alibaba.fastjson.JSONArray array = com.alibaba.fastjson.JSON.parseArray(all);
			for (int i = 0; i < array.size(); i++) {
				codes.add(array.getJSONObject(i).getString("appid"));
			}
		}
		return codes;
	}

	private static String text(Activity activity, int id) {
		// Both text helpers trim, unlike HallTest's, so padded labels compare equal.
		return ((TextView) activity.findViewById(id)).getText().toString().trim();
	}

	private static String text(View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString().trim();
	}

	private static void waitForToast(final String text) {
		// The condition compares the latest toast's text, so an older toast with the same text
		// also ends the wait.
		waitFor(text, new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return text.equals(toast());
			}
		});
	}

	private static void waitForText(final Activity activity, final int id, final String text) {
		waitFor(text, new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// Polls the view's trimmed text until it equals the expected one or waitFor's time
				// runs out.
				return text.equals(text(activity, id));
			}
		});
	}
}
