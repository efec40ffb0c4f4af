/*
 * Drives the news tab through Robolectric: each test starts the app or a news screen, acts on it
 * with clicks or touch events sent to the decor view, then waits on the main looper until the
 * expected list, toast or view state appears. The list shown is always read as the last fragment
 * view in the news container, and its content ids come from the adapter's NewsEntity items, so a
 * category is recognised by the leading digit of its ids. Some tests repoint the static
 * IPUtils.YANCHENG_URL at a closed port or at a local HttpServer, and some change the static
 * WirelessYCApplication.isLogin flag. Both are shared state, so later steps in the same test see
 * those changes.
 */
package com.cylalix.wireless.yc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.cylalix.wireless.yc.news.bean.TabBean;
import com.cylalix.wireless.yc.news.entity.NewsEntity;
import com.cylalix.wireless.yc.news.fragment.NewCqNewsDetailActivity;
import com.cylalix.wireless.yc.news.fragment.NewsCategoryActivity;
import com.cylalix.wireless.yc.news.manager.NewsCategoryLocalDatabase;
import com.cylalix.wireless.yc.utils.IPUtils;
import com.cylalix.wireless.yc.utils.PreferenceUtils;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** The news tab: categories, list, detail, category screen, and the news-only activity. */
public class NewsTest extends AppTest {
	/**
	 * The five categories in tab order, expected in the tab bar, the database and the category
	 * grid. A tab index maps to a list id prefix one higher: tab(main, 1) is 国内 and its ids start
	 * with "2", and tab(main, 4) is 体育 with "5".
	 */
	private static final List<String> CHOSEN = Arrays.asList("盐城", "国内", "手机报", "国际", "体育");

	/**
	 * The first visit stores the server's categories. After the server is switched to a dead port,
	 * a pause and resume rebuilds the tabs from the database alone, and only the new list request
	 * fails.
	 */
	@Test
	public void categoriesComeFromServerOnceThenFromDatabase() throws Exception {
		MainActivity main = openNews();
		assertEquals(CHOSEN, texts(main.findViewById(R.id.navi_bar)));
		assertEquals("盐城", selectedTab(main));
		List<String> stored = new ArrayList<String>();
		for (TabBean tab : NewsCategoryLocalDatabase.getInstence(main).getMyCollectTabBean()) {
			stored.add(tab.getName());
		}
		assertEquals(CHOSEN, stored);
		// Server gone: coming back to the tab builds it from the database; a new list fails with the error.
		IPUtils.YANCHENG_URL = "http://127.0.0.1:" + deadPort();
		// A pause followed by a resume stands in for leaving the tab and coming back, which makes
		// the tab bar be built again.
		ShadowInstrumentation.getInstrumentation().callActivityOnPause(main);
		ShadowInstrumentation.getInstrumentation().callActivityOnResume(main);
		settle();
		assertEquals(CHOSEN, texts(main.findViewById(R.id.navi_bar)));
		// 国内's list has not been loaded before, so this click sends a request to the dead port,
		// and its timeout shows as a custom toast.
		click(tab(main, 1));
		waitFor("the list's error", new Callable<Boolean>() {
			public Boolean call() {
				return toasts().contains("网络连接超时");
			}
		});
		// The failed load does not undo the tab change, so 国内 stays selected.
		assertEquals("国内", selectedTab(main));
	}

	/** A first start with no categories stored: a server that has none, then fails, is asked once per visit (the category screen once more on a failure). */
	@Test
	public void categoriesAskedOncePerVisitWhenServerHasNoneOrFails() throws Exception {
		MainActivity main = startApp();
		// Both stores are emptied so this run behaves like a first start with no categories kept.
		NewsCategoryLocalDatabase.getInstence(main).clearHistory();
		NewsCategoryLocalDatabase.getInstence(main).clearHistoryNo();
		// One-element arrays let the anonymous handler change the counter and the switch, because
		// it cannot reassign captured locals.
		final int[] asked = new int[1];
		final boolean[] failing = new boolean[1];
		// Port 0 makes the OS pick a free port, which is read back on the next lines to build the
		// URL.
		HttpServer categories = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		categories.createContext("/news/findCategory.json", new HttpHandler() {
			public void handle(HttpExchange exchange) throws IOException {
				asked[0]++;
				byte[] none = "{\"code\":\"000000\",\"message\":\"\",\"result\":[]}".getBytes("UTF-8");
				// A length of -1 tells HttpServer that no body follows, so a failing answer is a
				// bare 500 and a good one is a 200 with the empty category list.
				exchange.sendResponseHeaders(failing[0] ? 500 : 200, failing[0] ? -1 : none.length);
				exchange.getResponseBody().write(failing[0] ? new byte[0] : none);
				exchange.close();
			}
		});
		categories.start();
		IPUtils.YANCHENG_URL = "http://127.0.0.1:" + categories.getAddress().getPort();
		click(MainActivity.tabHost.getTabWidget().getChildTabViewAt(1));
		// Two settles give the request and the work it triggers on the main thread time to finish
		// before the count is checked.
		settle();
		settle();
		assertEquals(1, asked[0]);
		failing[0] = true;
		// The category screen opens with the server failing. The count rising from 1 to 4 means
		// three requests were made between the tap and the settles.
		click(main.findViewById(R.id.newspapers_btn_newscategory));
		// The main activity is paused by hand because follow only starts the next screen. The
		// resume at the return then triggers the fifth and last request.
		ShadowInstrumentation.getInstrumentation().callActivityOnPause(main);
		NewsCategoryActivity screen = follow(main, NewsCategoryActivity.class);
		settle();
		settle();
		assertEquals(4, asked[0]);
		click(screen.findViewById(R.id.back_btn));
		ShadowInstrumentation.getInstrumentation().callActivityOnResume(main);
		settle();
		settle();
		assertEquals(5, asked[0]);
		// A delay of 0 stops the server at once, so it does not keep running into other tests.
		categories.stop(0);
	}

	@Test
	public void tabClickAndFlingSwitchCategory() {
		// isLogin is static and may have been changed by an earlier test, so it is reset before
		// the tabs are used.
		WirelessYCApplication.isLogin = false;
		MainActivity main = openNews();
		ListView first = list(main);
		click(tab(main, 1));
		waitForList(main, "2");
		// The replaced list no longer listens to the window.
		List<?> listening = ReflectionHelpers.getField(main.getWindow().getDecorView().getViewTreeObserver(), "mOnTouchModeChangeListeners");
		assertFalse(listening.contains(first));
		// A positive dx swipes to the right, which goes back one category, from 国内 to 盐城. A second
		// swipe right from the first category only shows the toast.
		fling(main, 200);
		waitForList(main, "1");
		assertEquals("盐城", selectedTab(main));
		fling(main, 200);
		assertEquals("已经是第一个了……", toast());
		click(tab(main, 4));
		waitForList(main, "5");
		fling(main, -200);
		assertEquals("已经是最后一个了……", toast());
		fling(main, 200);
		waitForList(main, "4");
		assertEquals("国际", selectedTab(main));
	}

	@Test
	public void shoujibaoOpensOnlyWhenLoggedIn() {
		WirelessYCApplication.isLogin = false;
		MainActivity main = openNews();
		// While logged out, a tap on 手机报 is refused and the selection stays on 盐城.
		click(tab(main, 2));
		assertEquals("盐城", selectedTab(main));
		click(tab(main, 1));
		waitForList(main, "2");
		// A left swipe from 国内 would reach 手机报. Logged out, both the selection and the list stay
		// on 国内, whose ids start with "2".
		fling(main, -200);
		settle();
		assertEquals("国内", selectedTab(main));
		assertTrue(ids(list(main)).get(0).startsWith("2"));
		WirelessYCApplication.isLogin = true;
		fling(main, -200);
		waitForList(main, "3");
		assertEquals("手机报", selectedTab(main));
		click(tab(main, 0));
		waitForList(main, "1");
		click(tab(main, 2));
		waitForList(main, "3");
		// This puts the static flag back so later tests start logged out.
		WirelessYCApplication.isLogin = false;
	}

	@Test
	public void listLoadsMoreAtBottomAndRefreshPutsNewFirst() {
		MainActivity main = openNews();
		final ListView list = list(main);
		// The first page holds ten items.
		assertEquals(10, list.getAdapter().getCount());
		View hint = main.findViewById(R.id.newspapers_tishi_ll);
		// After three seconds of simulated time the update hint has hidden itself.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		assertEquals(View.GONE, hint.getVisibility());
		// Scroll to the bottom: the next page (the category's 11th item) comes.
		int[] at = new int[2];
		list.getLocationInWindow(at);
		View screen = main.getWindow().getDecorView();
		// Each drag goes upward by almost the whole list height, which scrolls toward the end. The
		// loop stops once an eleventh item has loaded, or after ten tries.
		for (int i = 0; i < 10 && ids(list).size() == 10; i++) {
			drag(screen, at[0] + 100, at[1] + list.getHeight() - 20, at[0] + 100, at[1] + 20, 2000);
			settle();
		}
		// The eleventh id is the first item of the next page.
		assertEquals("111", ids(list).get(10));
		// Back to the top, then pull down: the refreshed page comes first, the old items follow.
		for (int i = 0; i < 10 && list.getFirstVisiblePosition() > 0; i++) {
			drag(screen, at[0] + 100, at[1] + 20, at[0] + 100, at[1] + list.getHeight() - 20, 2000);
		}
		// A short 230-pixel pull down from the top, over 500 ms, starts a refresh.
		drag(screen, at[0] + 100, at[1] + 20, at[0] + 100, at[1] + 250, 500);
		waitFor("the refresh", new Callable<Boolean>() {
			public Boolean call() {
				// 21 is the ten refreshed items plus the eleven already loaded, so it shows the
				// new page was put in front and nothing was lost.
				return ids(list).size() == 21;
			}
		});
		assertEquals(View.VISIBLE, hint.getVisibility());
		assertEquals("更新了10条新闻！", ((TextView) main.findViewById(R.id.newspapers_tishi_tv)).getText().toString());
		assertEquals("101", ids(list).get(0));
		assertEquals("111", ids(list).get(20));
	}

	@Test
	public void rowOpensDetailWithRelatedNewsAndFontSize() {
		MainActivity main = openNews();
		ListView list = list(main);
		int[] at = new int[2];
		list.getLocationInWindow(at);
		// A tap 40 pixels below the list's top edge lands on the first row, whose id is 101.
		tap(main.getWindow().getDecorView(), at[0] + 100, at[1] + 40);
		// peekNextStartedActivity reads the intent without removing it, so follow can still start
		// that activity afterwards.
		Intent intent = shadowOf(main).peekNextStartedActivity();
		assertEquals("news", intent.getStringExtra("adnews"));
		assertEquals("101", intent.getStringExtra("newsId"));
		final NewCqNewsDetailActivity detail = follow(main, NewCqNewsDetailActivity.class);
		final ViewGroup related = (ViewGroup) detail.findViewById(R.id.lly_related_link);
		final TextView body = (TextView) detail.findViewById(R.id.tv_newspapers_detail_wv);
		// The page is ready when there are ten related rows and the body holds one ImageSpan whose
		// drawable has real bounds, which means the picture has loaded.
		waitFor("the article, its picture and related news", new Callable<Boolean>() {
			public Boolean call() {
				Spanned text = (Spanned) body.getText();
				ImageSpan[] images = text.getSpans(0, text.length(), ImageSpan.class);
				return related.getChildCount() == 10 && images.length == 1 && images[0].getDrawable().getBounds().width() > 0;
			}
		});
		List<String> shown = texts(detail.getWindow().getDecorView());
		assertEquals(Arrays.asList("返回", "详情", "盐城新建三座城市公园年内开放", "盐城晚报", "2024-06-01 08:00"), shown.subList(0, 5));
		assertTrue(shown.get(5).startsWith("据盐城晚报消息，盐城新建三座城市公园年内开放。"));
		assertTrue(shown.contains("相关新闻"));
		// The body starts at 18 before any size is picked.
		assertEquals(18f, body.getTextSize(), 0.01);
		click(detail.findViewById(R.id.btn_common));
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertEquals(Arrays.asList("超小", "小", "标准", "大", "超大"), texts(popup.getContentView()));
		ListView fonts = (ListView) popup.getContentView().findViewById(R.id.listview);
		// Position 4 is 超大. Picking it closes the menu, sets the body to 22 and saves the choice
		// under "fontsize".
		fonts.performItemClick(fonts.getChildAt(4), 4, 0);
		assertFalse(popup.isShowing());
		assertEquals(22f, body.getTextSize(), 0.01);
		assertEquals("超大", PreferenceUtils.getInstance().getSettingStr("fontsize", ""));
		// A related row opens its own detail, in the kept size.
		click(related.getChildAt(0).findViewById(R.id.title));
		assertEquals("102", shadowOf(detail).peekNextStartedActivity().getStringExtra("newsId"));
		NewCqNewsDetailActivity next = follow(detail, NewCqNewsDetailActivity.class);
		settle();
		assertEquals("市区公交新增两条夜班线路", ((TextView) next.findViewById(R.id.tv_title_main)).getText().toString());
		// The second detail opens at 22, the saved size, without any menu being used.
		assertEquals(22f, ((TextView) next.findViewById(R.id.tv_newspapers_detail_wv)).getTextSize(), 0.01);
		// Back on the first page, its font menu sets its own text.
		click(next.findViewById(R.id.lly_back_btn));
		click(detail.findViewById(R.id.btn_common));
		fonts = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.listview);
		// Position 1, 小, sets 16 on the first page's body. Its menu acts on its own page even
		// though another detail was opened in between.
		fonts.performItemClick(fonts.getChildAt(1), 1, 0);
		assertEquals(16f, body.getTextSize(), 0.01);
	}

	/** The advert detail (getAdvert.json) opened from the home banner: subtitle, no related news. */
	@Test
	public void advertFromHomeBannerOpensItsDetail() {
		MainActivity main = startApp();
		final ViewPager banner = (ViewPager) main.findViewById(R.id.viewpager);
		final TextView title = (TextView) main.findViewById(R.id.tv_ad_title);
		waitFor("the banner", new Callable<Boolean>() {
			public Boolean call() {
				return banner.getVisibility() == View.VISIBLE;
			}
		});
		int[] at = new int[2];
		banner.getLocationInWindow(at);
		// Right-to-left swipes move the banner forward until the wanted advert's title shows, with
		// at most ten tries.
		for (int i = 0; i < 10 && !"丹顶鹤湿地生态旅游季".equals(title.getText().toString()); i++) {
			float y = at[1] + banner.getHeight() / 2;
			drag(main.getWindow().getDecorView(), at[0] + banner.getWidth() * 0.9f, y, at[0] + banner.getWidth() * 0.1f, y, 100);
		}
		// The current page is the child laid out at currentItem times the pager width. For
		// example, item 2 in a 1080-wide pager starts at 2160. Only that page's image is clicked.
		for (int i = 0; i < banner.getChildCount(); i++) {
			View page = banner.getChildAt(i);
			if (page.getLeft() == banner.getWidth() * banner.getCurrentItem()) {
				click(page.findViewById(R.id.adimage));
			}
		}
		assertEquals("ad", shadowOf(main).peekNextStartedActivity().getStringExtra("adnews"));
		final NewCqNewsDetailActivity detail = follow(main, NewCqNewsDetailActivity.class);
		waitFor("the advert", new Callable<Boolean>() {
			public Boolean call() {
				// More than the two header texts (返回, 详情) means the advert's content has arrived.
				return texts(detail.getWindow().getDecorView()).size() > 2;
			}
		});
		List<String> shown = texts(detail.getWindow().getDecorView());
		assertEquals(Arrays.asList("返回", "详情", "丹顶鹤湿地生态旅游季", "湿地观鸟正当时", "盐城文旅", "2024-05-31 04:13"), shown.subList(0, 6));
		assertTrue(shown.get(6).startsWith("盐城湿地生态旅游季开幕，游客可预约观鸟。"));
		// Seven texts in all shows that no 相关新闻 section was added.
		assertEquals(7, shown.size());
	}

	@Test
	public void detailShowsFailureWhenServerUnreachable() throws Exception {
		MainActivity main = openNews();
		// The server is broken only after the list has loaded, so only the detail request fails.
		IPUtils.YANCHENG_URL = "http://127.0.0.1:" + deadPort();
		int[] at = new int[2];
		list(main).getLocationInWindow(at);
		tap(main.getWindow().getDecorView(), at[0] + 100, at[1] + 40);
		final NewCqNewsDetailActivity detail = follow(main, NewCqNewsDetailActivity.class);
		waitFor("the failure", new Callable<Boolean>() {
			public Boolean call() {
				return toasts().contains("数据加载失败!");
			}
		});
		// The title stays empty because the failed response filled nothing in.
		assertEquals("", ((TextView) detail.findViewById(R.id.tv_title_main)).getText().toString());
	}

	@Test
	public void categoryScreenAddsCategoryToGridAndTabs() {
		MainActivity main = openNews();
		click(main.findViewById(R.id.newspapers_btn_newscategory));
		// The main activity is paused as when leaving, so that the resume below rebuilds its tabs.
		ShadowInstrumentation.getInstrumentation().callActivityOnPause(main);
		NewsCategoryActivity screen = follow(main, NewsCategoryActivity.class);
		final ViewGroup others = (ViewGroup) screen.findViewById(R.id.newspapers_newscategory_ll_content);
		waitFor("the other categories", new Callable<Boolean>() {
			public Boolean call() {
				return others.getChildCount() == 2;
			}
		});
		assertEquals(Arrays.asList("科技", "财经"), texts(others));
		ViewGroup grid = (ViewGroup) screen.findViewById(R.id.newspapers_newscategory_dgv);
		assertEquals(CHOSEN, texts(grid));
		// The grid's rule: with 5 categories a tap on one (not the first) says so.
		tapCenter(screen, grid.getChildAt(2));
		assertEquals("最少定制5个分类新闻", toast());
		// Adding 科技 moves it from the others list to the end of the grid.
		click(others.getChildAt(0).findViewById(R.id.newspapers_newscategory_item_btn));
		assertEquals(Arrays.asList("财经"), texts(others));
		assertEquals(Arrays.asList("盐城", "国内", "手机报", "国际", "体育", "科技"), texts(grid));
		// Old toasts are cleared so that the null check below refers only to the next tap.
		ShadowToast.reset();
		tapCenter(screen, grid.getChildAt(2));
		assertEquals(null, toast());
		click(screen.findViewById(R.id.back_btn));
		assertTrue(screen.isFinishing());
		// Resuming the main activity rebuilds the tab bar from the six saved categories.
		ShadowInstrumentation.getInstrumentation().callActivityOnResume(main);
		settle();
		assertEquals(Arrays.asList("盐城", "国内", "手机报", "国际", "体育", "科技"), texts(main.findViewById(R.id.navi_bar)));
		// 科技 has no news yet: its list says so.
		click(tab(main, 5));
		final TextView hint = (TextView) main.findViewById(R.id.newspapers_tishi_tv);
		waitFor("the hint", new Callable<Boolean>() {
			public Boolean call() {
				return "暂无更新，先休息一会儿吧……".equals(hint.getText().toString()) && hint.isShown();
			}
		});
	}

	@Test
	public void newsActivityShowsNewsTabAlone() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), NewNewspapersMainActivity.class);
		// setup runs the create, start and resume steps, so the activity's first list request is
		// already under way.
		ActivityController<NewNewspapersMainActivity> controller = Robolectric.buildActivity(NewNewspapersMainActivity.class, intent).setup();
		NewNewspapersMainActivity news = controller.get();
		waitForList(news, "1");
		List<String> shown = texts(news.getWindow().getDecorView());
		assertEquals(Arrays.asList("返回", "新闻资讯"), shown.subList(0, 2));
		assertEquals(CHOSEN, texts(news.findViewById(R.id.navi_bar)));
		// The last text on screen is the bottom label 资讯.
		assertEquals("资讯", shown.get(shown.size() - 1));
		click(tab(news, 3));
		waitForList(news, "4");
		// Re-created (as on a rotation), with the fragments it held: the tab starts again at its first category.
		controller.recreate();
		// recreate replaces the instance, so the new one has to be fetched before it is checked.
		news = controller.get();
		waitForList(news, "1");
		assertEquals(CHOSEN, texts(news.findViewById(R.id.navi_bar)));
	}

	// ---- helpers ----

	/** Starts the app and taps the 资讯 tab; returns once its first list is in. */
	private MainActivity openNews() {
		MainActivity main = startApp();
		click(MainActivity.tabHost.getTabWidget().getChildTabViewAt(1));
		waitForList(main, "1");
		return main;
	}

	/** The list of the category now shown (the last fragment put into the container). */
	private static ListView list(Activity activity) {
		// The last child is used because, while fragments are being replaced, an old fragment view
		// can still be in the container.
		ViewGroup container = (ViewGroup) activity.findViewById(R.id.news_new_list_fragment);
		return (ListView) container.getChildAt(container.getChildCount() - 1).findViewById(R.id.news_new_list);
	}

	private static List<String> ids(ListView list) {
		List<String> ids = new ArrayList<String>();
		// A missing adapter gives an empty list instead of an exception, so the polling callers
		// can simply try again.
		for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
			Object item = list.getAdapter().getItem(i);
			// Adapter items that are not NewsEntity are skipped, so only real news ids are
			// counted.
			if (item instanceof NewsEntity) {
				ids.add(((NewsEntity) item).getContentid());
			}
		}
		return ids;
	}

	/** Waits until the shown list holds the news of the category whose content ids start so. */
	private static void waitForList(final Activity activity, final String prefix) {
		waitFor("the list of " + prefix + "xx", new Callable<Boolean>() {
			public Boolean call() {
				// Each poll moves simulated time forward 100 ms so that posted and delayed work,
				// such as fragment changes and responses, gets to run.
				shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
				ViewGroup container = (ViewGroup) activity.findViewById(R.id.news_new_list_fragment);
				// Any count other than exactly one child means a replacement is still in progress,
				// so this poll reports not ready.
				List<String> ids = container == null || container.getChildCount() != 1 ? null : ids(list(activity));
				return ids != null && ids.size() > 0 && ids.get(0).startsWith(prefix);
			}
		});
	}

	private static View tab(Activity activity, int index) {
		// The tab views are the children of navi_bar's first child, in the same order as CHOSEN.
		return ((ViewGroup) ((ViewGroup) activity.findViewById(R.id.navi_bar)).getChildAt(0)).getChildAt(index);
	}

	private static String selectedTab(Activity activity) {
		ViewGroup tabs = (ViewGroup) ((ViewGroup) activity.findViewById(R.id.navi_bar)).getChildAt(0);
		for (int i = 0; i < tabs.getChildCount(); i++) {
			if (tabs.getChildAt(i).isSelected()) {
				// The tab's name is its first text. The method returns null below when no tab is
				// selected.
				return texts(tabs.getChildAt(i)).get(0);
			}
		}
		return null;
	}

	/** A quick horizontal swipe over the list (positive dx: to the right). */
	private static void fling(Activity activity, int dx) {
		ListView list = list(activity);
		int[] at = new int[2];
		list.getLocationInWindow(at);
		// The swipe is centred on the list. For example, with a width of 1080 and dx of 200 it
		// runs from 440 to 640, relative to the list, and drifts 10 pixels down in 100 ms.
		float x = at[0] + list.getWidth() / 2 - dx / 2;
		drag(activity.getWindow().getDecorView(), x, at[1] + 100, x + dx, at[1] + 110, 100);
	}

	private static void tapCenter(Activity activity, View view) {
		int[] at = new int[2];
		view.getLocationInWindow(at);
		tap(activity.getWindow().getDecorView(), at[0] + view.getWidth() / 2, at[1] + view.getHeight() / 2);
	}

	private static void tap(View screen, float x, float y) {
		// Down and up happen at the same point 50 ms apart. The 200 ms idle after them lets the
		// click handlers run.
		long t = SystemClock.uptimeMillis();
		screen.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		screen.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
	}

	/** A finger moving from (x1, y1) to (x2, y2) in ten steps over the given time, then lifted. */
	private static void drag(View screen, float x1, float y1, float x2, float y2, long duration) {
		// Event times are worked out from the start time without idling between events. With a
		// duration of 2000, the moves are stamped 200 ms apart, which sets the swipe speed the
		// views measure.
		long t = SystemClock.uptimeMillis();
		screen.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x1, y1, 0));
		for (int i = 1; i <= 10; i++) {
			screen.dispatchTouchEvent(MotionEvent.obtain(t, t + duration * i / 10, MotionEvent.ACTION_MOVE,
					x1 + (x2 - x1) * i / 10, y1 + (y2 - y1) * i / 10, 0));
		}
		screen.dispatchTouchEvent(MotionEvent.obtain(t, t + duration, MotionEvent.ACTION_UP, x2, y2, 0));
		idle();
	}

	/** The texts of the custom toasts (NewToast) shown so far. */
	private static List<String> toasts() {
		List<String> out = new ArrayList<String>();
		for (Toast shown : shadowOf(RuntimeEnvironment.getApplication()).getShownToasts()) {
			// Toasts without a view are skipped, so only the custom ones with their own layout are
			// read.
			if (shown.getView() != null) {
				out.addAll(texts(shown.getView()));
			}
		}
		return out;
	}

	private static int deadPort() throws Exception {
		// Binding port 0 takes a free port, and closing the socket right away leaves nothing
		// listening on it.
		ServerSocket socket = new ServerSocket(0);
		int port = socket.getLocalPort();
		socket.close();
		return port;
	}
}
