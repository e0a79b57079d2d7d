/*
 * Exercises LoginAndRegisterActivity against the server StandInServer starts: password login,
 * captcha after failed attempts, registration and its field checks, third-party login with account
 * binding, the help links and the close button. Accounts are registered through UserDBService with
 * the captcha code read back from a system property. The tests clear stub.scheme properties before
 * a request and read https from them afterwards. assertLoggedIn checks the four places a login
 * shows: the application's user, the user table, the logined_userid preference and the last
 * broadcast.
 */
package com.lorrerex.android.pad.client;

import static com.lorrerex.android.pad.client.Idle.waitFor;
import static com.lorrerex.android.pad.client.Idle.waitForToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ViewSwitcher;

import com.lorrerex.android.pad.bean.UserBean;
import com.lorrerex.android.pad.bean.UserWeiboBean;
import com.lorrerex.android.pad.service.UserDBService;
import com.lorrerex.android.pad.util.Global;
import com.lorrerex.android.pad.util.NetworkUtilOf56;
import com.tencent.tauth.Tencent;
import com.weibo.sdk.android.Weibo;

import java.util.List;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.StandInServer;

/** Log in, captcha, register, third-party login with binding, the help pages and closing. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h752dp-land-mdpi")
public class LoginAndRegisterActivityTest {

	/**
	 * open() builds the screen with this action; the first test instead uses the intent the home
	 * page started.
	 */
	private static final String ACTION = "com.lorrerex.android.pad.client.LoginAndRegisterActivity";

	private final WoleApplication app = (WoleApplication) RuntimeEnvironment.getApplication();

	@BeforeClass
	public static void server() {
		StandInServer.start();
	}

	/**
	 * Runs before and after each test, since the logged-in user is static and would otherwise
	 * carry between tests.
	 */
	@Before
	@After
	public void loggedOut() {
		WoleApplication.loginedUser = null;
	}

	private LoginAndRegisterActivity open() {
		return Robolectric.buildActivity(LoginAndRegisterActivity.class, new Intent(ACTION)).setup().get();
	}

	private static void type(LoginAndRegisterActivity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	private static void click(LoginAndRegisterActivity a, int id) {
		a.findViewById(id).performClick();
	}

	/** An account of the test's own on the stand-in, registered with the captcha the stand-in drew. */
	private void account(String name, String password) throws Exception {
		// Requesting a register captcha first makes the server draw the code that register then
		// reads from stub.captcha.56_reg.
		NetworkUtilOf56.doGet(app, String.format(Global.API_GENERATE_REGISTER_CAPTCHA, Math.random()));
		UserBean user = UserDBService.register(app, name, password, System.getProperty("stub.captcha.56_reg"));
		// A code of 1 is a successful registration.
		assertEquals(1, user.getCode());
	}

	private void failThrice(String name) throws Exception {
		for (int i = 0; i < 3; i++) {
			// Each wrong password returns -1; after three, a captcha is required, as
			// aRequiredCaptchaIsAskedFor shows.
			assertEquals(-1, UserDBService.login(app, name, "wrong15", "", null).getCode());
		}
	}

	/**
	 * Returns a fresh Callable bound to the given screen, for use with Idle.waitFor.
	 */
	private Callable<Boolean> captchaShown(final LoginAndRegisterActivity a) {
		return new Callable<Boolean>() {
			public Boolean call() {
				return a.findViewById(R.id.llLoginValidBlock).getVisibility() == View.VISIBLE
						&& ((ImageView) a.findViewById(R.id.ivValidCode)).getDrawable() != null;
			}
		};
	}

	private Callable<Boolean> finishing(final LoginAndRegisterActivity a) {
		return new Callable<Boolean>() {
			public Boolean call() {
				return a.isFinishing();
			}
		};
	}

	/** The logged-in user is stored, saved as logined_userid, set and broadcast. */
	private UserBean assertLoggedIn(String nickname) {
		UserBean user = app.getLoginedUser();
		assertEquals(nickname, user.getNickname());
		assertNotNull(UserDBService.findUserByUserId(user.getUserid()));
		assertEquals(user.getUserid(), app.getSharedPreferences(Global.WOLE_PREFERENCE_KEY, Context.MODE_PRIVATE)
				.getString(Global.LOGINED_USERID_KEY, null));
		List<Intent> sent = shadowOf(app).getBroadcastIntents();
		// The action is compared with its literal string.
		assertEquals("com.lorrerex.action.USER_LOGIN", sent.get(sent.size() - 1).getAction());
		return user;
	}

	/** Which of its two states the title bar's user button shows. */
	private static int userButton(VideoOf56Activity home) {
		ImageButton button = (ImageButton) home.findViewById(R.id.btnUserLogin);
		// getCreatedFromResId tells which drawable resource the button was given, so the test can
		// tell the two icons apart.
		return shadowOf(button.getDrawable()).getCreatedFromResId();
	}

	@Test
	public void theTitleBarOpensTheLoginWhichStoresTheUserAndTheNextStartRestoresIt() throws Exception {
		account("login15user", "pass1515");
		ActivityController<VideoOf56Activity> controller = Robolectric.buildActivity(VideoOf56Activity.class).setup();
		VideoOf56Activity home = controller.get();
		assertEquals(R.drawable.icon_un_login_btn, userButton(home));
		home.findViewById(R.id.btnUserLogin).performClick();
		ShadowActivity.IntentForResult started = shadowOf(home).getNextStartedActivityForResult();
		// The home page starts the login for a result, with request code 1.
		assertEquals(1, started.requestCode);
		LoginAndRegisterActivity a = Robolectric.buildActivity(LoginAndRegisterActivity.class, started.intent).setup().get();
		type(a, R.id.etLoginUsername, "login15user");
		type(a, R.id.etLoginPwd, "pass1515");
		// Cleared first, so an "https" read afterwards can only come from this login's request.
		System.clearProperty("stub.scheme/t-signin2");
		click(a, R.id.btnLogin);
		// A successful login finishes the screen.
		waitFor(finishing(a));
		assertEquals("https", System.getProperty("stub.scheme/t-signin2"));
		assertEquals("登录成功！", ShadowToast.getTextOfLatestToast());
		UserBean user = assertLoggedIn("login15user");
		// The stored user row gets a pass_hex value.
		assertNotNull(UserDBService.findUserByUserId(user.getUserid()).getPass_hex());
		// The pause and resume give the home page the chance to refresh its user button.
		controller.pause().resume();
		assertEquals(R.drawable.icon_login_btn, userButton(home));

		// Clearing the static user and running onCreate again shows that startup restores the user
		// from the saved logined_userid.
		WoleApplication.loginedUser = null;
		app.onCreate();
		assertEquals(user.getUserid(), app.getLoginedUser().getUserid());
	}

	@Test
	public void emptyUsernameOrPasswordIsRefusedWithoutARequest() {
		LoginAndRegisterActivity a = open();
		click(a, R.id.btnLogin);
		// These toasts appear at once, without a wait; no dialog shows and the screen stays open.
		assertEquals("请输入用户名！", ShadowToast.getTextOfLatestToast());
		type(a, R.id.etLoginUsername, "empty15user");
		click(a, R.id.btnLogin);
		assertEquals("请输入密码！", ShadowToast.getTextOfLatestToast());
		assertNull(ShadowDialog.getLatestDialog());
		assertFalse(a.isFinishing());
	}

	@Test
	public void wrongPasswordShowsTheServersMessage() throws Exception {
		account("wrong15user", "pass1515");
		LoginAndRegisterActivity a = open();
		type(a, R.id.etLoginUsername, "wrong15user");
		type(a, R.id.etLoginPwd, "pass9999");
		click(a, R.id.btnLogin);
		// The toast text is the message the server returned.
		waitForToast("用户名或密码错误");
		assertFalse(a.isFinishing());
		assertNull(app.getLoginedUser());
	}

	@Test
	public void captchaShowsAfterAFailureAndOnLeavingTheUsernameAndLetsTheLoginThrough() throws Exception {
		account("captcha15user", "pass1515");
		// Two failures happen before the screen opens and a third in it; after that the captcha
		// block appears.
		UserDBService.login(app, "captcha15user", "wrong15", "", null);
		UserDBService.login(app, "captcha15user", "wrong15", "", null);
		LoginAndRegisterActivity a = open();
		type(a, R.id.etLoginUsername, "captcha15user");
		type(a, R.id.etLoginPwd, "wrong15");
		click(a, R.id.btnLogin);
		waitFor(captchaShown(a));

		// A second screen starts without the captcha; it appears when focus moves from the
		// username field to the password field.
		LoginAndRegisterActivity b = open();
		assertEquals(View.GONE, b.findViewById(R.id.llLoginValidBlock).getVisibility());
		b.findViewById(R.id.etLoginUsername).requestFocus();
		type(b, R.id.etLoginUsername, "captcha15user");
		b.findViewById(R.id.etLoginPwd).requestFocus();
		waitFor(captchaShown(b));
		final ImageView image = (ImageView) b.findViewById(R.id.ivValidCode);
		// Kept to compare by identity; a different drawable means another image was loaded.
		final Drawable first = image.getDrawable();
		click(b, R.id.btnChangeValidCode);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return image.getDrawable() != first;
			}
		});
		type(b, R.id.etLoginPwd, "pass1515");
		// stub.captcha.56_login holds the code of the latest login captcha the server drew.
		type(b, R.id.etLoginValidCode, System.getProperty("stub.captcha.56_login"));
		click(b, R.id.btnLogin);
		waitFor(finishing(b));
		assertLoggedIn("captcha15user");
	}

	@Test
	public void aRequiredCaptchaIsAskedFor() throws Exception {
		account("needcode15user", "pass1515");
		// After three failures a captcha is required even with the right password, and the login
		// is refused with a toast.
		failThrice("needcode15user");
		LoginAndRegisterActivity a = open();
		type(a, R.id.etLoginUsername, "needcode15user");
		type(a, R.id.etLoginPwd, "pass1515");
		click(a, R.id.btnLogin);
		waitFor(captchaShown(a));
		assertEquals("请输入验证码！", ShadowToast.getTextOfLatestToast());
		assertNull(app.getLoginedUser());
		// The reset makes sure the toast read next comes from the second click.
		ShadowToast.reset();
		click(a, R.id.btnLogin);
		assertEquals("请输入验证码！", ShadowToast.getTextOfLatestToast());
		assertFalse(a.isFinishing());
	}

	@Test
	public void registerWithCaptchaLogsIn() throws Exception {
		final LoginAndRegisterActivity a = open();
		ViewSwitcher switcher = (ViewSwitcher) a.findViewById(R.id.vsSwitcher);
		click(a, R.id.btnRegister);
		// Child 1 of vsSwitcher is the register form and child 0 the login form.
		assertEquals(1, switcher.getDisplayedChild());
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return ((ImageView) a.findViewById(R.id.ivRegisterValidCode)).getDrawable() != null;
			}
		});
		click(a, R.id.btnBackToLogin);
		assertEquals(0, switcher.getDisplayedChild());
		// Cleared so that the code typed below is the one drawn when the register form opens
		// again.
		System.clearProperty("stub.captcha.56_reg");
		click(a, R.id.btnRegister);
		assertEquals(1, switcher.getDisplayedChild());
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return System.getProperty("stub.captcha.56_reg") != null;
			}
		});
		type(a, R.id.etRegisterUsername, "new15user");
		type(a, R.id.etRegisterNickname, "新用户15");
		type(a, R.id.etRegisterPassword, "pass1515");
		type(a, R.id.etRegisterRepwd, "pass1515");
		type(a, R.id.etRegisterValidCode, System.getProperty("stub.captcha.56_reg"));
		((CheckBox) a.findViewById(R.id.cbAgree)).setChecked(true);
		System.clearProperty("stub.scheme/sb/com56-reg");
		click(a, R.id.btnRegisterSubmit);
		waitFor(finishing(a));
		assertEquals("https", System.getProperty("stub.scheme/sb/com56-reg"));
		assertEquals("注册成功！ 已经帮你自动登入。", ShadowToast.getTextOfLatestToast());
		assertLoggedIn("新用户15");
	}

	@Test
	public void registerFieldChecksToastAndSendNothing() {
		LoginAndRegisterActivity a = open();
		click(a, R.id.btnRegister);
		// Each step fills the five fields in order from columns 0 to 4 and expects the toast in
		// column 5. Each step clears the previous step's error, so the checks run in this order:
		// username, nickname, password, confirmation, match, captcha, agreement. The 20-character
		// password passes, while the 15-character nickname is refused.
		String[][] steps = {
				{ "", "", "", "", "", "请输入用户名" },
				{ "15user", "", "", "", "", "用户名格式错误！（6-15个字母或者数字，以字母开头）" },
				{ "check15user", "", "", "", "", "请输入昵称!" },
				{ "check15user", "一二三四五六七八九十一二三四五", "", "", "", "昵称格式错误！（不超过14个字符）" },
				{ "check15user", "检查", "", "", "", "请输入密码" },
				{ "check15user", "检查", "pa ss", "", "", "密码格式错误！（6-20个数字和字母，区分大小写）" },
				{ "check15user", "检查", "pass1515", "", "", "请输入确认密码" },
				{ "check15user", "检查", "pass1515", "pass", "", "确认密码格式错误！（6-20个数字和字母，区分大小写）" },
				{ "check15user", "检查", "pass1515", "pass1516", "", "密码不匹配，请重新输入！" },
				{ "check15user", "检查", "pass15pass15pass1520", "pass15pass15pass1520", "", "请输入验证码！" },
				{ "check15user", "检查", "pass1515", "pass1515", "", "请输入验证码！" },
				{ "check15user", "检查", "pass1515", "pass1515", "ABCD", "请同意《56服务条约》！" } };
		int[] fields = { R.id.etRegisterUsername, R.id.etRegisterNickname, R.id.etRegisterPassword,
				R.id.etRegisterRepwd, R.id.etRegisterValidCode };
		for (String[] step : steps) {
			for (int i = 0; i < fields.length; i++) {
				type(a, fields[i], step[i]);
			}
			click(a, R.id.btnRegisterSubmit);
			assertEquals(step[5], ShadowToast.getTextOfLatestToast());
		}
		// No dialog and an open screen show that none of the steps went further than the field
		// checks.
		assertNull(ShadowDialog.getLatestDialog());
		assertFalse(a.isFinishing());
	}

	@Test
	public void qqAndWeiboLogInAsTheBoundAccount() throws Exception {
		LoginAndRegisterActivity a = open();
		click(a, R.id.btnQQLogin);
		waitFor(finishing(a));
		// Logging in through btnQQLogin creates a user named Tencent.STANDIN_NICKNAME, bound with
		// tag qzone and the openid as uid.
		UserBean qq = assertLoggedIn(Tencent.STANDIN_NICKNAME);
		UserWeiboBean bound = UserDBService.findUserWeibosByUserId(qq.getUserid()).get(0);
		assertEquals("qzone", bound.getTag());
		assertEquals(Tencent.STANDIN_OPENID, bound.getUid());

		WoleApplication.loginedUser = null;
		LoginAndRegisterActivity b = open();
		click(b, R.id.btnWeiboLogin);
		waitFor(finishing(b));
		UserBean weibo = assertLoggedIn(Weibo.STANDIN_NAME);
		assertEquals("sina", UserDBService.findUserWeibosByUserId(weibo.getUserid()).get(0).getTag());
		// Different user ids show that each third-party login gets its own account.
		assertFalse(qq.getUserid().equals(weibo.getUserid()));
	}

	@Test
	public void helpPagesOpenInTheBrowserAndCloseCloses() {
		LoginAndRegisterActivity a = open();
		int[] buttons = { R.id.btnForgetPWD, R.id.btnCannotLogin, R.id.btnTerms };
		// The pages are listed in the same order as the buttons.
		String[] pages = { "http://user.56.com/login/?do=forget", "http://feedback.56.com/index.php?cid=14",
				"http://www.56.com/about/intro_law_4.html" };
		for (int i = 0; i < buttons.length; i++) {
			click(a, buttons[i]);
			Intent page = shadowOf(a).getNextStartedActivity();
			assertEquals(Intent.ACTION_VIEW, page.getAction());
			assertEquals(pages[i], page.getDataString());
		}
		assertFalse(a.isFinishing());
		click(a, R.id.ibtnClose);
		// Only the close button finishes the screen.
		assertTrue(a.isFinishing());
	}
}
