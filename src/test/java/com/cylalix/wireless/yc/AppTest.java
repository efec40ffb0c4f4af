package com.cylalix.wireless.yc;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.cylalix.wireless.yc.utils.IPUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.Assert;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import server.AppServer;

/**
 * What every test of the app shares: the server replacement on 127.0.0.1 with IPUtils pointed at it, the
 * app started from its splash, and waiting for the answers that the app's threads post to the main looper.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
	/**
	 * Static, so one server serves every test in the JVM. It starts on the first test and is never
	 * stopped.
	 */
	protected static AppServer server;

	@Before
	public void pointAtServer() throws Exception {
		if (server == null) {
			// Port 0 lets the system pick a free port. port() reports which one it picked.
			server = AppServer.start(0);
		}
		// Set before every test because tests point these at refused ports or a /gone path. This
		// puts all four back on the server.
		String base = "http://127.0.0.1:" + server.port();
		IPUtils.YANCHENG_URL = base;
		IPUtils.YANCHENG_WEARTHER_URL = base;
		IPUtils.YANCHENG_WEARTHER_B = base;
		IPUtils.NEWS_URL = base;
	}

	/** Starts the app as the launcher does: the splash, then, once its timer fires, MainActivity. */
	protected MainActivity startApp() {
		LauchActivity splash = Robolectric.buildActivity(LauchActivity.class).setup().get();
		final ShadowLooper main = shadowOf(Looper.getMainLooper());
		Intent next = null;
		// The splash's timer is not driven by the looper alone, so the loop sleeps in real time as
		// well as idling. It gives up after 10 s.
		long end = System.currentTimeMillis() + 10000;
		while (next == null && System.currentTimeMillis() < end) {
			sleep(50);
			main.idle();
			next = shadowOf(splash).getNextStartedActivity();
		}
		Assert.assertNotNull("the splash starts MainActivity", next);
		// The splash must close itself, not just start MainActivity on top.
		Assert.assertTrue(splash.isFinishing());
		MainActivity activity = Robolectric.buildActivity(MainActivity.class, next).setup().get();
		idle();
		return activity;
	}

	/** Starts the activity that the given activity asked for last. */
	protected <T extends Activity> T follow(Activity from, Class<T> type) {
		Intent next = shadowOf(from).getNextStartedActivity();
		Assert.assertNotNull("an activity was started", next);
		Assert.assertEquals(type.getName(), next.getComponent().getClassName());
		T activity = Robolectric.buildActivity(type, next).setup().get();
		idle();
		return activity;
	}

	/** Runs the main looper until the condition holds (the app's requests answer on other threads). */
	protected static void waitFor(String what, Callable<Boolean> condition) {
		// 15 s of real time. The condition is checked once more after the deadline passes, before
		// the test fails.
		long end = System.currentTimeMillis() + 15000;
		try {
			while (true) {
				idle();
				if (condition.call()) {
					return;
				}
				if (System.currentTimeMillis() > end) {
					Assert.fail("timed out waiting for " + what);
				}
				sleep(30);
			}
		} catch (RuntimeException e) {
			throw e;
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	/** Lets the requests under way answer, then runs what they posted. */
	protected static void settle() {
		// About 400 ms in total. Answers arriving on other threads get posted, and each idle then
		// runs them.
		for (int i = 0; i < 10; i++) {
			sleep(40);
			idle();
		}
	}

	protected static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	protected static void sleep(long ms) {
		try {
			Thread.sleep(ms);
		} catch (InterruptedException e) {
			throw new RuntimeException(e);
		}
	}

	protected static void click(View view) {
		Assert.assertTrue("clickable: " + view, view.performClick());
		idle();
	}

	/** The texts of the shown TextViews under the view, in order. */
	protected static List<String> texts(View view) {
		List<String> out = new ArrayList<String>();
		collect(view, out);
		return out;
	}

	private static void collect(View view, List<String> out) {
		// A hidden or gone view is skipped with everything under it. Empty and whitespace-only
		// texts are left out.
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView) {
			String text = ((TextView) view).getText().toString().trim();
			if (text.length() > 0) {
				out.add(text);
			}
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				collect(group.getChildAt(i), out);
			}
		}
	}

	/** The latest toast's text (a plain toast's, or the text of a custom toast's view), or null. */
	protected static String toast() {
		Toast latest = ShadowToast.getLatestToast();
		if (latest == null) {
			return null;
		}
		// A custom toast yields its first non-empty shown text, or "" when it shows none.
		if (latest.getView() != null) {
			List<String> shown = texts(latest.getView());
			return shown.isEmpty() ? "" : shown.get(0);
		}
		return ShadowToast.getTextOfLatestToast();
	}
}
