package com.cylalix.wireless.yc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Instrumentation;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;

import com.cylalix.wireless.yc.my.activity.NeighborhoodActivity;
import com.cylalix.wireless.yc.my.activity.RouteDetailsActivity;
import com.cylalix.wireless.yc.my.activity.RoutePlanActivity;

import java.time.Duration;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** 我的 → 周边, the nearby places per tab, 查看地址 / 到这里去 and the route's steps. */
public class NeighborhoodTest extends AppTest {

	/**
	 * A fix is set before 周边 opens, so the first search runs for 33.35, 120.16 and its first row
	 * is the nearest 公厕.
	 */
	@Test
	public void placesNearbyAndTheWayThere() {
		final NeighborhoodActivity near = openNeighborhood(33.35, 120.16);
		assertEquals(Arrays.asList("人民公园公厕", "289米", "盐城市亭湖区建军中路人民公园内", "查看地址", "到这里去"),
				rowTexts(near, 0));

		// another tab searches again
		click(near.findViewById(R.id.tab1));
		// The old list stays shown until the new answer comes, so this waits for the first row's
		// name to change rather than for any rows.
		waitFor("the 图书馆 list", new Callable<Boolean>() {
			public Boolean call() {
				return list(near).getChildCount() > 0 && rowTexts(near, 0).get(0).equals("盐城市图书馆");
			}
		});
		assertTrue(near.findViewById(R.id.tab1).isSelected() && !near.findViewById(R.id.tab0).isSelected());
		// Kept so both route screens can be checked for the same distance text the list showed.
		String distance = rowTexts(near, 0).get(1);

		// 查看地址: the place only
		click(list(near).getChildAt(0).findViewById(R.id.tv_look_address));
		RoutePlanActivity look = follow(near, RoutePlanActivity.class);
		assertEquals(Arrays.asList("返回", "查看地址", "盐城市图书馆", "盐城市城南新区世纪大道", distance),
				texts(look.getWindow().getDecorView()));

		// 到这里去: the place and the walking route
		click(list(near).getChildAt(0).findViewById(R.id.tv_here));
		final RoutePlanActivity go = follow(near, RoutePlanActivity.class);
		waitFor("the route", new Callable<Boolean>() {
			public Boolean call() {
				return go.findViewById(R.id.lly_parent_detail).getVisibility() == View.VISIBLE;
			}
		});
		List<String> steps = Arrays.asList("向北步行1112米", "右转，向东步行1393米", "到达终点");
		assertEquals(Arrays.asList("返回", "到这里去", "盐城市图书馆", "盐城市城南新区世纪大道", distance,
				"向北步行1112米\n右转，向东步行1393米\n到达终点", "查看详情"), texts(go.getWindow().getDecorView()));

		// the route's steps with their turn icons, after 我的位置
		click(go.findViewById(R.id.lly_parent_detail));
		RouteDetailsActivity details = follow(go, RouteDetailsActivity.class);
		ViewGroup route = (ViewGroup) details.findViewById(R.id.lly_route);
		// One row per route entry: 我的位置 first, then one per step in order, and the last step's row
		// carries the end marker.
		int[] icons = {R.drawable.green, R.drawable.straight, R.drawable.turn_right, R.drawable.uc_reddot};
		assertEquals(icons.length, route.getChildCount());
		for (int i = 0; i < icons.length; i++) {
			View row = route.getChildAt(i);
			// Row 0 is the start; row i shows step i - 1.
			assertEquals(i == 0 ? "我的位置" : steps.get(i - 1), texts(row).get(0));
			assertEquals(icons[i], shadowOf(((ImageView) row.findViewById(R.id.iv_icon)).getDrawable()).getCreatedFromResId());
		}
	}

	@Test
	public void nothingNearby() {
		// A fix where the search finds nothing: the toast comes and the list stays empty.
		NeighborhoodActivity near = openNeighborhood(40.0, 120.16);
		assertEquals("未找到结果", toast());
		assertEquals(0, list(near).getCount());
	}

	@Test
	public void theListIsTheSelectedTabs() {
		// 停车场 tapped before the first fix: the fix searches 停车场
		NeighborhoodActivity near = open();
		click(near.findViewById(R.id.tab2));
		fix(33.35, 120.16);
		// One second of idling lets the location client's next scan pick up the fix and start the
		// search.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		waitForFirstRow(near, "人民公园停车场");
		assertTrue(near.findViewById(R.id.tab2).isSelected());

		// 图书馆, then 公厕 before 图书馆's answer: the list is 公厕's
		near.findViewById(R.id.tab1).performClick();
		click(near.findViewById(R.id.tab0));
		waitForFirstRow(near, "人民公园公厕");
		assertTrue(near.findViewById(R.id.tab0).isSelected() && !near.findViewById(R.id.tab1).isSelected());
	}

	@Test
	public void leavingTheScreenEndsItsLocationAndSearch() {
		// left before the first fix: a later fix searches nothing
		NeighborhoodActivity near = open();
		leave(near);
		fix(33.35, 120.16);
		// Three seconds is enough for a scan and a search to have run; neither a dialog nor a
		// toast may appear.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		assertNull(ShadowDialog.getLatestDialog());
		assertNull(toast());

		// left while a tab's search is under way: its answer goes nowhere
		near = openNeighborhood(33.35, 120.16);
		near.findViewById(R.id.tab1).performClick();
		leave(near);
		// Must finish without error, with the late answer landing after destroy.
		settle();
	}

	/** With a location fix, taps 我的 then 周边, and waits for the first search's answer. */
	private NeighborhoodActivity openNeighborhood(double latitude, double longitude) {
		fix(latitude, longitude);
		final NeighborhoodActivity near = open();
		waitFor("the first search's list", new Callable<Boolean>() {
			public Boolean call() {
				// lv_event is found only once the first search's list is in.
				return near.findViewById(R.id.lv_event) != null;
			}
		});
		return near;
	}

	/** Taps 我的 then 周边. */
	private NeighborhoodActivity open() {
		MainActivity main = startApp();
		// Tab index 3 is 我的.
		click(MainActivity.tabHost.getTabWidget().getChildTabViewAt(3));
		click(main.findViewById(R.id.lly_peripheral_management));
		return follow(main, NeighborhoodActivity.class);
	}

	/** The position that the location service knows from now on; the client's next scan reports it. */
	private static void fix(double latitude, double longitude) {
		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLatitude(latitude);
		fix.setLongitude(longitude);
		fix.setTime(System.currentTimeMillis());
		LocationManager manager = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
		shadowOf(manager).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
	}

	/** 返回, and the screen goes away: paused, stopped, destroyed. */
	private static void leave(NeighborhoodActivity near) {
		near.findViewById(R.id.lly_back_btn).performClick();
		// The back tap only asks to finish; the lifecycle calls are made by hand in the platform's
		// order.
		Instrumentation instrumentation = new Instrumentation();
		instrumentation.callActivityOnPause(near);
		instrumentation.callActivityOnStop(near);
		instrumentation.callActivityOnDestroy(near);
	}

	private static void waitForFirstRow(final NeighborhoodActivity near, final String name) {
		waitFor("the list of " + name, new Callable<Boolean>() {
			public Boolean call() {
				return list(near).getChildCount() > 0 && rowTexts(near, 0).get(0).equals(name);
			}
		});
	}

	private static ListView list(NeighborhoodActivity near) {
		return (ListView) near.findViewById(R.id.lv_event);
	}

	private static List<String> rowTexts(NeighborhoodActivity near, int row) {
		return texts(list(near).getChildAt(row));
	}
}
