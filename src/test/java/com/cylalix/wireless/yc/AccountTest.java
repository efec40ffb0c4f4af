/*
 * Robolectric tests of the account screens reached from the app's fourth tab. Each test starts the
 * app logged out. It drives the screens by filling EditTexts, clicking views and waiting for the
 * expected toast. It then checks started intents, view visibility, the static login flag and
 * stored preferences. The helpers at the end chain these steps: login and register walk whole
 * flows and return to MainActivity through back. The server object inherited from AppTest supplies
 * the latest captcha, SMS codes and SMS texts. Accounts made by register use a fresh random phone
 * number.
 */
package com.cylalix.wireless.yc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Instrumentation;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.cylalix.wireless.yc.hall.activity.HydropowerInquiryActivity;
import com.cylalix.wireless.yc.my.activity.ChangePasswordActivity;
import com.cylalix.wireless.yc.my.activity.ForgetPwdActivity;
import com.cylalix.wireless.yc.my.activity.LoginActivity;
import com.cylalix.wireless.yc.my.activity.MyCollectionActivity;
import com.cylalix.wireless.yc.my.activity.NeighborhoodActivity;
import com.cylalix.wireless.yc.my.activity.RegisterActivity;
import com.cylalix.wireless.yc.my.activity.UserManagementActivity;
import com.cylalix.wireless.yc.utils.PreferenceUtils;
import com.cylalix.wireless.yc.utils.StringUtil;

import java.util.Arrays;
import java.util.Random;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** The 我的 tab, login, register, forgotten password, change password, my collection. */
public class AccountTest extends AppTest {
	/**
	 * The login screen's fields in the order submit fills them: phone, then password.
	 */
	private static final int[] LOGIN = { R.id.et_phone_number, R.id.et_pwd };

	@Test
	public void myTabRowsOpenTheirScreensAndLogoutGoesThroughTheServer() {
		MainActivity main = myTab();
		TextView name = (TextView) main.findViewById(R.id.tv_name);
		View quit = main.findViewById(R.id.lly_quit);
		assertEquals("点击登录", name.getText().toString());
		assertEquals(View.INVISIBLE, quit.getVisibility());
		// Rows without a screen only toast. The peripheral row starts NeighborhoodActivity with
		// jumplocation 0. While logged out, the collection row toasts and opens LoginActivity
		// instead of the collection.
		tap(main.findViewById(R.id.lly_my_point), "建设中……");
		click(main.findViewById(R.id.lly_peripheral_management));
		Intent near = shadowOf(main).getNextStartedActivity();
		assertEquals(NeighborhoodActivity.class.getName(), near.getComponent().getClassName());
		assertEquals(0, near.getIntExtra("jumplocation", -1));
		tap(main.findViewById(R.id.lly_my_collection), "请先登录");
		// Only the login screen's start is checked here; it is finished so MainActivity stays the
		// screen that starts the next activity.
		follow(main, LoginActivity.class).finish();

		// Logged out, user management offers register and login and hides change password.
		click(main.findViewById(R.id.lly_user_management));
		UserManagementActivity users = follow(main, UserManagementActivity.class);
		assertEquals(View.VISIBLE, users.findViewById(R.id.lly_register).getVisibility());
		assertEquals(View.VISIBLE, users.findViewById(R.id.lly_login).getVisibility());
		assertEquals(View.GONE, users.findViewById(R.id.lly_modify_pwd).getVisibility());
		click(users.findViewById(R.id.lly_register));
		follow(users, RegisterActivity.class).finish();
		click(users.findViewById(R.id.lly_login));
		follow(users, LoginActivity.class).finish();
		users.finish();

		login(main, "13900000002", "654321");
		assertEquals("李四", name.getText().toString());
		assertEquals(View.VISIBLE, quit.getVisibility());
		// Once logged in, the login row only toasts and starts no activity.
		tap(main.findViewById(R.id.lly_login), "已登录");
		assertNull(shadowOf(main).getNextStartedActivity());
		// Logout clears the static login flag and empties the stored session id.
		tap(quit, "注销成功");
		assertEquals("点击登录", name.getText().toString());
		assertEquals(View.INVISIBLE, quit.getVisibility());
		assertFalse(WirelessYCApplication.isLogin);
		assertEquals("", pref("JSESSIONID"));

		// 注销's answer comes after the app is left (Back to 主页, Back again)
		login(main, "13900000002", "654321");
		ShadowToast.reset();
		// The click is not waited on. MainActivity is then finished by two Back presses and taken
		// through pause, stop and destroy by hand. The logout toast is still expected afterwards,
		// so its callback must not need a live screen.
		quit.performClick();
		main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(main.isFinishing());
		new Instrumentation().callActivityOnPause(main);
		new Instrumentation().callActivityOnStop(main);
		new Instrumentation().callActivityOnDestroy(main);
		waitForToast("注销成功");
	}

	@Test
	public void loginDrawsTheCaptchaChecksItsInputAndLogsInAGoodAccount() {
		MainActivity main = myTab();
		click(main.findViewById(R.id.lly_login));
		final LoginActivity login = follow(main, LoginActivity.class);
		final ImageView captcha = (ImageView) login.findViewById(R.id.iv_code);
		// No captcha is drawn until the code view is tapped. The drawable then arrives
		// asynchronously, so the test polls for it.
		assertNull(captcha.getDrawable());
		click(login.findViewById(R.id.tv_code));
		waitFor("the captcha", new Callable<Boolean>() {
			public Boolean call() {
				return captcha.getDrawable() != null;
			}
		});
		assertEquals(4, server.lastCaptcha().length());
		// 120 is SecurityCode's bitmap width, which shows that the image is drawn from the
		// server's four-character text.
		assertEquals(120, ((BitmapDrawable) captcha.getDrawable()).getBitmap().getWidth());

		// Each submit expects one validation toast: empty fields first, then a non-digit character
		// in the account, then a 10-digit account.
		submit(login, LOGIN, R.id.btn_login, "账号，密码不能为空!", "", "123456");
		submit(login, LOGIN, R.id.btn_login, "账号或密码中有中文", "1380000000a", "123456");
		submit(login, LOGIN, R.id.btn_login, "账号长度不正确", "1380000000", "123456");
		// a password of the field's full 10 characters goes to the server
		submit(login, LOGIN, R.id.btn_login, "密码错误", "13800000001", "1234567890");
		assertFalse(login.isFinishing());
		assertFalse(WirelessYCApplication.isLogin);

		// The weather cache is emptied, so the wait below can only succeed through the prefetch
		// that a login triggers.
		PreferenceUtils.getInstance().SetSettingString("weatherdetail", "");
		submit(login, LOGIN, R.id.btn_login, "登录成功", "13800000001", "123456");
		assertTrue(login.isFinishing());
		assertTrue(WirelessYCApplication.isLogin);
		assertEquals("张三", pref("name"));
		assertEquals("13800000001", pref("accout"));
		// The password is stored as its MD5 hex. The session id must be at least 16 upper-case hex
		// digits, and auto-login is switched on.
		assertEquals(StringUtil.md5("123456"), pref("pwd"));
		assertTrue(pref("JSESSIONID"), pref("JSESSIONID").matches("[0-9A-F]{16,}"));
		assertTrue(PreferenceUtils.getInstance().getSettingBool("aotu_login", false));
		waitFor("the weather prefetch", new Callable<Boolean>() {
			public Boolean call() {
				return pref("weatherdetail").contains("101190701");
			}
		});
		// back resumes MainActivity so the 我的 tab shows the name. The first tab's title then
		// greets the user by phone number.
		back(main);
		assertEquals("张三", ((TextView) main.findViewById(R.id.tv_name)).getText().toString());
		click(MainActivity.tabHost.getTabWidget().getChildTabViewAt(0));
		assertEquals("欢迎您，13800000001", ((TextView) main.findViewById(R.id.index_title)).getText().toString());
	}

	@Test
	public void registerSendsTheSmsCodeChecksItsInputAndTheNewAccountLogsIn() {
		MainActivity main = myTab();
		click(main.findViewById(R.id.lly_login));
		LoginActivity login = follow(main, LoginActivity.class);
		click(login.findViewById(R.id.tv_fast_register));
		RegisterActivity register = follow(login, RegisterActivity.class);
		int[] phone = { R.id.et_register_p_n };
		int[] both = { R.id.et_register_p_n, R.id.et_code };
		// The SMS-code button checks the phone alone: empty, non-digit, wrong length. A number
		// that already logs in elsewhere in these tests gets the send-failure toast.
		submit(register, phone, R.id.tv_code, "账号不能为空!", "");
		submit(register, phone, R.id.tv_code, "账号只能是数字", "1370000000a");
		submit(register, phone, R.id.tv_code, "账号长度不正确", "1370000000");
		submit(register, phone, R.id.tv_code, "短信验证码发送失败！", "13800000001");
		submit(register, both, R.id.btn_register, "账号，密码不能为空!", "13700000000", "");
		submit(register, both, R.id.btn_register, "账号只能是数字", "1370000000a", "123456");
		submit(register, both, R.id.btn_register, "账号长度不正确", "1370000000", "123456");
		// an 11th character typed at the end of the code field is taken off again, the cursor kept at the end
		EditText code = (EditText) register.findViewById(R.id.et_code);
		code.setText("");
		// The text is committed through an InputConnection, as a keyboard types it, so the field's
		// length limit reacts as it would for a user.
		code.onCreateInputConnection(new EditorInfo()).commitText("1234567890", 1);
		code.onCreateInputConnection(new EditorInfo()).commitText("1", 1);
		assertEquals("你输入的字数已经超过了限制！", toast());
		assertEquals("1234567890", code.getText().toString());
		assertEquals(10, code.getSelectionStart());
		String number = newPhone();
		submit(register, phone, R.id.tv_code, "短信验证码已下发，请注意查收！", number);
		// wrong() gives a six-digit code unlike the one just sent, so registration is refused and
		// the screen stays open.
		submit(register, both, R.id.btn_register, "短信验证码错误", number, wrong(server.lastSmsCode(number)));
		assertFalse(register.isFinishing());
		register.finish();
		login.finish();

		// The helpers repeat the whole flow through user management; a new account's name row
		// shows its phone number.
		String[] account = register(main);
		login(main, account[0], account[1]);
		assertEquals(account[0], ((TextView) main.findViewById(R.id.tv_name)).getText().toString());
	}

	@Test
	public void forgottenPasswordChecksItsInputAndTheNewPasswordReplacesTheOld() {
		MainActivity main = myTab();
		String[] account = register(main);
		click(main.findViewById(R.id.lly_login));
		LoginActivity login = follow(main, LoginActivity.class);
		click(login.findViewById(R.id.tv_forget_password));
		ForgetPwdActivity forget = follow(login, ForgetPwdActivity.class);
		int[] fields = { R.id.et_register_p_n, R.id.et_input_pwd, R.id.et_name, R.id.et_code };
		String phone = account[0];
		// The third field, et_name, holds the repeated password here, as the mismatch case shows.
		// Checks run in this order: any empty field, non-digit or Chinese text, account length,
		// mismatch, then a password under six characters.
		submit(forget, fields, R.id.btn_login, "账号，密码，名称，验证码不能为空!", phone, "abc123", "abc123", "");
		submit(forget, fields, R.id.btn_login, "账号或密码中有中文", "1370000000a", "abc123", "abc123", "1");
		submit(forget, fields, R.id.btn_login, "账号或密码中有中文", phone, "密码abc1", "密码abc1", "1");
		submit(forget, fields, R.id.btn_login, "账号在不正确", "1370000000", "abc123", "abc123", "1");
		submit(forget, fields, R.id.btn_login, "两次输入的密码不一样", phone, "abc123", "abc124", "1");
		submit(forget, fields, R.id.btn_login, "密码长度不正确", phone, "abc12", "abc12", "1");
		submit(forget, new int[] { R.id.et_register_p_n }, R.id.tv_code, "短信验证码发送失败！", "13600000000");
		submit(forget, new int[] { R.id.et_register_p_n }, R.id.tv_code, "短信验证码已下发，请注意查收！", phone);
		String sms = server.lastSmsCode(phone);
		submit(forget, fields, R.id.btn_login, "短信验证码错误", phone, "abc123", "abc123", wrong(sms));
		assertFalse(forget.isFinishing());
		// A correct reset also logs in, stores the new password's MD5 and finishes the screen.
		submit(forget, fields, R.id.btn_login, "密码重置成功", phone, "abc123", "abc123", sms);
		assertTrue(forget.isFinishing());
		assertTrue(WirelessYCApplication.isLogin);
		assertEquals(phone, pref("accout"));
		assertEquals(StringUtil.md5("abc123"), pref("pwd"));

		// back on the login screen
		submit(login, LOGIN, R.id.btn_login, "密码错误", phone, account[1]);
		// The SMS password from registration now fails, and only the reset one logs in.
		submit(login, LOGIN, R.id.btn_login, "登录成功", phone, "abc123");
	}

	@Test
	public void changePasswordChecksItsInputAndTheNewPasswordLogsIn() {
		MainActivity main = myTab();
		String[] account = register(main);
		login(main, account[0], account[1]);
		click(main.findViewById(R.id.lly_user_management));
		UserManagementActivity users = follow(main, UserManagementActivity.class);
		// Logged in, user management shows only change password.
		assertEquals(View.GONE, users.findViewById(R.id.lly_register).getVisibility());
		assertEquals(View.GONE, users.findViewById(R.id.lly_login).getVisibility());
		assertEquals(View.VISIBLE, users.findViewById(R.id.lly_modify_pwd).getVisibility());
		click(users.findViewById(R.id.lly_modify_pwd));
		ChangePasswordActivity change = follow(users, ChangePasswordActivity.class);
		int[] fields = { R.id.et_old_pwd, R.id.et_new_pwd, R.id.et_confime_pwd };
		// The old password is checked first, then an empty new password, then a mismatch that is
		// case-sensitive.
		submit(change, fields, R.id.btn_confirm_changes, "密码不正确", "000000", "abc123", "abc123");
		submit(change, fields, R.id.btn_confirm_changes, "密码不能为空", account[1], "", "");
		submit(change, fields, R.id.btn_confirm_changes, "两次新密码不一样！", account[1], "abc123", "abc124");
		submit(change, fields, R.id.btn_confirm_changes, "两次新密码不一样！", account[1], "abc123", "ABC123");
		submit(change, fields, R.id.btn_confirm_changes, "密码修改成功", account[1], "abc123", "abc123");
		assertTrue(change.isFinishing());
		assertEquals(StringUtil.md5("abc123"), pref("pwd"));
		users.finish();
		back(main);

		// After logout, the registration password fails and the changed one logs in.
		tap(main.findViewById(R.id.lly_quit), "注销成功");
		click(main.findViewById(R.id.lly_login));
		LoginActivity login = follow(main, LoginActivity.class);
		submit(login, LOGIN, R.id.btn_login, "密码错误", account[0], account[1]);
		submit(login, LOGIN, R.id.btn_login, "登录成功", account[0], "abc123");
	}

	@Test
	public void myCollectionShowsTheServersTilesOpensThemAndDeletesOnLongPress() {
		MainActivity main = myTab();
		login(main, "13800000001", "123456");
		MyCollectionActivity mine = collection(main, 4);
		GridView grid = (GridView) mine.findViewById(R.id.gview);
		// After login, the server returns four tiles; the screen's texts are the header labels
		// followed by the tile titles.
		assertEquals(Arrays.asList("返回", "我的收藏", "长按图标可取消收藏", "社保查询", "水电费查询", "交通违规", "掌上公交"), texts(grid.getRootView()));
		grid.performItemClick(grid.getChildAt(0), 0, 0);
		Intent wap = shadowOf(mine).getNextStartedActivity();
		assertEquals(BrowserWapActivity.class.getName(), wap.getComponent().getClassName());
		// A web tile starts BrowserWapActivity with its URL and the tile title. The URL's phone
		// parameter is StringUtil.encryption of the logged-in number.
		assertEquals("http://203.0.113.10:8083/wxycinsura/insuracity/topensionIndex.do?phone=" + StringUtil.encryption("13800000001"),
				wap.getStringExtra("StartWidgetUUID"));
		assertEquals("社保查询", wap.getStringExtra("TITLE"));
		grid.performItemClick(grid.getChildAt(1), 1, 1);
		Intent water = shadowOf(mine).getNextStartedActivity();
		assertEquals(HydropowerInquiryActivity.class.getName(), water.getComponent().getClassName());
		// The utility tile opens HydropowerInquiryActivity with a title that differs from its tile
		// label.
		assertEquals("水电气查询", water.getStringExtra("title"));

		// A long press on the fourth tile asks for confirmation. OK deletes the tile through the
		// server, and the grid drops to three.
		grid.getOnItemLongClickListener().onItemLongClick(grid, grid.getChildAt(3), 3, 3);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("确定要取消该收藏吗？", shadowOf(dialog).getMessage().toString());
		ShadowToast.reset();
		click(dialog.getButton(DialogInterface.BUTTON_POSITIVE));
		waitForToast("取消收藏成功");
		assertEquals(3, grid.getAdapter().getCount());
		mine.finish();
		// Reopening the screen loads the tiles again, so the deletion is shown to have been
		// stored.
		grid = (GridView) collection(main, 3).findViewById(R.id.gview);
		assertEquals(Arrays.asList("返回", "我的收藏", "长按图标可取消收藏", "社保查询", "水电费查询", "交通违规"), texts(grid.getRootView()));
	}

	// ---- helpers ----

	/** The app started logged out, on the 我的 tab. */
	private MainActivity myTab() {
		// The static login flag is cleared before start, so the test begins logged out whatever
		// ran before.
		WirelessYCApplication.isLogin = false;
		MainActivity main = startApp();
		// The fourth tab of the host is 我的.
		click(MainActivity.tabHost.getTabWidget().getChildTabViewAt(3));
		return main;
	}

	/** 我的 → 我的收藏, once its tiles are there. */
	private MyCollectionActivity collection(MainActivity main, final int count) {
		click(main.findViewById(R.id.lly_my_collection));
		MyCollectionActivity mine = follow(main, MyCollectionActivity.class);
		final GridView grid = (GridView) mine.findViewById(R.id.gview);
		waitFor(count + " tiles", new Callable<Boolean>() {
			public Boolean call() {
				// Waits until the adapter holds count items and the grid has laid out as many
				// children, so getChildAt can be used for clicks.
				return grid.getAdapter() != null && grid.getAdapter().getCount() == count && grid.getChildCount() == count;
			}
		});
		return mine;
	}

	/** 我的 → 我要登录 with this account, then back on the tab. */
	private void login(MainActivity main, String phone, String password) {
		click(main.findViewById(R.id.lly_login));
		LoginActivity login = follow(main, LoginActivity.class);
		submit(login, LOGIN, R.id.btn_login, "登录成功", phone, password);
		assertTrue(login.isFinishing());
		back(main);
	}

	/** 我的 → 用户管理 → 注册 (logged out) with a new phone; its first password comes by SMS. */
	private String[] register(MainActivity main) {
		String phone = newPhone();
		click(main.findViewById(R.id.lly_user_management));
		UserManagementActivity users = follow(main, UserManagementActivity.class);
		click(users.findViewById(R.id.lly_register));
		RegisterActivity register = follow(users, RegisterActivity.class);
		submit(register, new int[] { R.id.et_register_p_n }, R.id.tv_code, "短信验证码已下发，请注意查收！", phone);
		submit(register, new int[] { R.id.et_register_p_n, R.id.et_code }, R.id.btn_register, "注册成功，初始密码已通过短信发送",
				phone, server.lastSmsCode(phone));
		assertTrue(register.isFinishing());
		assertFalse(WirelessYCApplication.isLogin);
		users.finish();
		back(main);
		// The digits of the last SMS form the initial password; every non-digit is stripped.
		return new String[] { phone, server.lastSms(phone).replaceAll("\\D", "") };
	}

	/** Fills the fields, taps the button and waits for the toast. */
	private static void submit(Activity screen, int[] fields, int button, String toast, String... values) {
		// Values pair with fields by index. Extra values are ignored, and too few throw
		// ArrayIndexOutOfBoundsException.
		for (int i = 0; i < fields.length; i++) {
			((EditText) screen.findViewById(fields[i])).setText(values[i]);
		}
		tap(screen.findViewById(button), toast);
	}

	private static void tap(View view, String toast) {
		// Toasts are reset first, so an earlier identical toast cannot satisfy the wait.
		ShadowToast.reset();
		click(view);
		waitForToast(toast);
	}

	private static void waitForToast(final String text) {
		waitFor("toast " + text, new Callable<Boolean>() {
			public Boolean call() {
				return text.equals(toast());
			}
		});
	}

	/** The activity comes back to the front (its fragments resume), as after Back from a screen it started. */
	private static void back(Activity activity) {
		// Pause followed by resume, without stop, stands for returning from a screen the activity
		// started.
		new Instrumentation().callActivityOnPause(activity);
		new Instrumentation().callActivityOnResume(activity);
		idle();
	}

	private static String pref(String key) {
		return PreferenceUtils.getInstance().getSettingStr(key, "");
	}

	private static String newPhone() {
		// The prefix 137 plus eight zero-padded random digits gives 11 digits, passing the length
		// check; for example, nextInt 42 gives 13700000042.
		return "137" + String.format("%08d", new Random().nextInt(100000000));
	}

	private static String wrong(String code) {
		// Returns a six-digit code that always differs from the one given.
		return code.equals("000000") ? "111111" : "000000";
	}
}
