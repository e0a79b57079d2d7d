/*
 * Tests sharing. From the player's share panel: a Sina share whose authorisation is fresh, saved
 * and valid, or saved and expired, and a QZone share that opens no screen. In ShareActivity
 * itself: each platform, the word counter, a refused share, a change of account and blank text. It
 * also checks the links ShareAdvertisement loads into a WebView. The logged-in user and the static
 * SinaWeibo.mOauth2AccessToken are cleared before and after each test, and the statuses sent to
 * Sina are read back from ShadowLog.
 */
package com.lorrerex.android.pad.client;

import static com.lorrerex.android.pad.client.Idle.waitFor;
import static com.lorrerex.android.pad.client.Idle.waitForToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.lorrerex.android.pad.ad.AdManager;
import com.lorrerex.android.pad.bean.UserBean;
import com.lorrerex.android.pad.bean.UserWeiboBean;
import com.lorrerex.android.pad.service.UserDBService;
import com.lorrerex.android.pad.thridlogin.SinaWeibo;
import com.renren.api.connect.android.Renren;
import com.weibo.sdk.android.Weibo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.concurrent.Callable;

import org.json.JSONObject;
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
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaPlayer.MediaInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import standin.StandInServer;

/** The player's share panel, the share screen for each platform, its word counter, and the web share links. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h752dp-land-mdpi")
public class ShareActivityTest {

	/**
	 * Used both as context and for the login state and broadcasts it records.
	 */
	private final WoleApplication app = (WoleApplication) RuntimeEnvironment.getApplication();
	/**
	 * The player opened by playAndOpenSharePanel, if any, destroyed in tearDown.
	 */
	private ActivityController<PlayVideoFullActivity> player;
	/**
	 * AdManager.SHOW_AD as it was before the test, restored in tearDown.
	 */
	private boolean showAd;

	@BeforeClass
	public static void server() {
		// Started once for the class; the player's video data and the shares go to it.
		StandInServer.start();
	}

	@Before
	public void noAds() {
		showAd = AdManager.SHOW_AD;
		AdManager.SHOW_AD = false;
		signedOut();
	}

	@After
	public void tearDown() {
		if (player != null) {
			player.pause().stop().destroy();
		}
		AdManager.SHOW_AD = showAd;
		signedOut();
	}

	private void signedOut() {
		app.setLoginedUser(null);
		// The token is static, so a token left by one test would otherwise authorise the next.
		SinaWeibo.mOauth2AccessToken = null;
	}

	/** Logs in a user of the test's own with the given saved authorisations. */
	private UserBean logIn(String userid, UserWeiboBean... saved) {
		// Builds the user locally without the server, giving each saved authorisation this user's
		// id, and makes it the logged-in user.
		UserBean user = new UserBean();
		user.setUserid(userid);
		for (UserWeiboBean bean : saved) {
			bean.setUserId(userid);
			user.getWeiboBeans().add(bean);
		}
		app.setLoginedUser(user);
		return user;
	}

	/** Plays video 1005 (given its title, as its callers do), shows the bars and opens the share panel. */
	private PlayVideoFullActivity playAndOpenSharePanel() throws Exception {
		String media = "http://media.videoportal.example/media/";
		// The player needs both clips registered with ShadowMediaPlayer, each 20000 ms long.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(media + "clip_vga.mp4"), new MediaInfo(20000, 0));
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(media + "clip_qvga.mp4"), new MediaInfo(20000, 0));
		player = Robolectric.buildActivity(PlayVideoFullActivity.class, new Intent(app, PlayVideoFullActivity.class)
				.putExtra("flvid", "1005").putExtra("title", "国际新闻 气候大会开幕")).setup();
		final PlayVideoFullActivity a = player.get();
		// Waits only for the loading overlay to go, not for playback.
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return a.findViewById(R.id.progress_rl).getVisibility() == View.GONE;
			}
		});
		// A tap on the root toggles the bars, so it is given only when they are hidden.
		if (a.findViewById(R.id.control_bar).getVisibility() != View.VISIBLE) {
			a.findViewById(R.id.rlRoot).performClick();
		}
		a.findViewById(R.id.btnShare).performClick();
		assertEquals(View.VISIBLE, a.findViewById(R.id.llRightShareBlock).getVisibility());
		return a;
	}

	/** The share screen the player started, for the given platform and account. */
	private static Intent startedShare(PlayVideoFullActivity a, String account) {
		// Runs posted work first, so the share screen has been started before it is read.
		shadowOf(Looper.getMainLooper()).idle();
		Intent started = shadowOf(a).getNextStartedActivity();
		assertEquals(ShareActivity.class.getName(), started.getComponent().getClassName());
		assertEquals("sina", started.getStringExtra("platform"));
		assertEquals("国际新闻 气候大会开幕", started.getStringExtra("title"));
		// The textId and title are checked exactly as the player passes them.
		assertEquals("MTAwNQ", started.getStringExtra("textId"));
		assertEquals(account, ((UserWeiboBean) started.getSerializableExtra("userWeiboBean")).getName());
		return started;
	}

	@Test
	public void thePlayersSharePanelAuthorisesSinaThenSharesAndSharesToQZone() throws Exception {
		PlayVideoFullActivity a = playAndOpenSharePanel();
		a.findViewById(R.id.ibtnSinaWeibo).performClick();
		// With nobody logged in and no token, a new authorisation is made, and its account is
		// Weibo.STANDIN_NAME.
		Intent started = startedShare(a, Weibo.STANDIN_NAME);
		ShareActivity share = Robolectric.buildActivity(ShareActivity.class, started).setup().get();
		// The player's bar is still visible while the share screen is open. After the share
		// succeeds it must be gone.
		assertEquals(View.VISIBLE, a.findViewById(R.id.control_bar).getVisibility());
		share.findViewById(R.id.btnSubmit).performClick();
		waitFor(finishing(share));
		assertEquals("分享成功", ShadowToast.getTextOfLatestToast());
		// The status is the title, then a link built from the textId, then a fixed suffix.
		assertEquals(Arrays.asList("国际新闻 气候大会开幕 http://www.56.com/u56/v_MTAwNQ.html (分享自@56网)"), sentToSina());
		assertEquals(View.GONE, a.findViewById(R.id.control_bar).getVisibility());

		// Old toasts are cleared, so the wait sees only the QZone result. A QZone share starts no
		// activity.
		ShadowToast.reset();
		a.findViewById(R.id.ibtnQZone).performClick();
		waitForToast("分享成功");
		assertNull(shadowOf(a).getNextStartedActivity());
	}

	@Test
	public void aLoggedInUsersValidSavedSinaAuthorisationOpensTheShareScreen() throws Exception {
		// Authorised an hour ago with an expiry of 86400: still valid. It is used as it is, so no
		// token is set.
		logIn("share17valid", weibo("sina", "saved17", "86400", 3600 * 1000L));
		PlayVideoFullActivity a = playAndOpenSharePanel();
		a.findViewById(R.id.ibtnSinaWeibo).performClick();
		startedShare(a, "saved17");
		assertNull(SinaWeibo.mOauth2AccessToken);
	}

	@Test
	public void anExpiredSavedAuthorisationIsRenewedAndSavedFirst() throws Exception {
		// Authorised 86401 s ago with an expiry of 86400: expired. It is renewed and stored, so
		// the database holds one row with the new uid, and the user's list holds 2 beans.
		UserBean user = logIn("share17expired", weibo("sina", "expired17", "86400", 86401 * 1000L));
		PlayVideoFullActivity a = playAndOpenSharePanel();
		a.findViewById(R.id.ibtnSinaWeibo).performClick();
		startedShare(a, Weibo.STANDIN_NAME);
		List<UserWeiboBean> saved = UserDBService.findUserWeibosByUserId("share17expired");
		assertEquals(1, saved.size());
		assertEquals(Weibo.STANDIN_UID, saved.get(0).getUid());
		assertEquals(2, user.getWeiboBeans().size());
	}

	/**
	 * Builds a saved authorisation whose uid is the name plus "-uid" and whose last authorisation
	 * time lies authAgo ms in the past.
	 */
	static UserWeiboBean weibo(String tag, String name, String expireTime, long authAgo) {
		UserWeiboBean bean = new UserWeiboBean();
		bean.setTag(tag);
		bean.setName(name);
		bean.setUid(name + "-uid");
		bean.setExpireTime(expireTime);
		bean.setLastAuthTime(new Date(System.currentTimeMillis() - authAgo));
		return bean;
	}

	/** Opens the share screen with the extras the player gives it. */
	private static ShareActivity open(String platform, UserWeiboBean bean) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ShareActivity.class);
		intent.putExtra("platform", platform);
		intent.putExtra("title", "分享的视频");
		intent.putExtra("userWeiboBean", bean);
		intent.putExtra("img", "http://img.56.com/img/blue.png");
		intent.putExtra("textId", "MTAwMQ");
		return Robolectric.buildActivity(ShareActivity.class, intent).setup().get();
	}

	private static String text(ShareActivity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private static void type(ShareActivity a, String text) {
		((EditText) a.findViewById(R.id.etContent)).setText(text);
	}

	/**
	 * A poll condition that turns true once the screen is finishing, which it does after a
	 * successful share.
	 */
	private static Callable<Boolean> finishing(final ShareActivity a) {
		return new Callable<Boolean>() {
			public Boolean call() {
				return a.isFinishing();
			}
		};
	}

	private void assertToldThePlayer() {
		// The last broadcast must ask to show the right bar with action "share". It throws if
		// nothing was broadcast.
		List<Intent> sent = shadowOf(app).getBroadcastIntents();
		Intent last = sent.get(sent.size() - 1);
		assertEquals("right.bar.show", last.getAction());
		assertEquals("share", last.getStringExtra("action"));
	}

	/** The statuses the Sina stand-in was given, as ShareActivity logs them. */
	private static List<String> sentToSina() throws Exception {
		List<String> sent = new ArrayList<String>();
		for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
			// Each log message containing "shareToSina:{" holds the JSON sent; its "text" fields
			// are collected in log order.
			int at = item.msg.indexOf("shareToSina:{");
			if (at >= 0) {
				sent.add(new JSONObject(item.msg.substring(at + "shareToSina:".length())).getString("text"));
			}
		}
		return sent;
	}

	@Test
	public void sinaSharesTheTextWithTheVideoLinkTellsThePlayerAndCloses() throws Exception {
		// A token is set beforehand, so submitting needs no authorisation step.
		SinaWeibo.mOauth2AccessToken = new com.weibo.sdk.android.Oauth2AccessToken("token17");
		ShareActivity a = open("sina", weibo("sina", "alice17", "86400", 0));
		assertEquals("分享到新浪微博", text(a, R.id.tvTitle));
		assertEquals("当前账号：alice17", text(a, R.id.tvAccount));
		assertEquals("分享的视频", text(a, R.id.etContent));
		// The title starts the text, so 140 - 5 = 135 characters remain.
		assertEquals("还可以输入135个字", text(a, R.id.tvWordCount));
		type(a, "好看的视频");
		a.findViewById(R.id.btnSubmit).performClick();
		waitFor(finishing(a));
		assertEquals("分享成功", ShadowToast.getTextOfLatestToast());
		assertToldThePlayer();
		assertEquals(Arrays.asList("好看的视频 http://www.56.com/u56/v_MTAwMQ.html (分享自@56网)"), sentToSina());
	}

	@Test
	public void aRefusedShareSaysSoAndChangingAccountAuthorisesAgainForTheUser() throws Exception {
		UserBean user = new UserBean();
		user.setUserid("share17user");
		ArrayList<UserWeiboBean> beans = new ArrayList<UserWeiboBean>();
		beans.add(weibo("sina", "old17", "86400", 0));
		user.setWeiboBeans(beans);
		// The user is set straight into the static field, with old17 as its only Sina account.
		WoleApplication.loginedUser = user;
		ShareActivity a = open("sina", beans.get(0));
		// The first share is refused: a failure toast shows and the screen stays open.
		a.findViewById(R.id.btnSubmit).performClick();
		waitForToast("分享失败");
		assertFalse(a.isFinishing());

		// Changing account authorises again. The new account replaces the user's first bean and is
		// stored for this user.
		a.findViewById(R.id.tvChangeAccount).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("当前账号：" + Weibo.STANDIN_NAME, text(a, R.id.tvAccount));
		assertEquals(Weibo.STANDIN_NAME, user.getWeiboBeans().get(0).getName());
		List<UserWeiboBean> saved = UserDBService.findUserWeibosByUserId("share17user");
		assertEquals(Weibo.STANDIN_UID, saved.get(0).getUid());
		a.findViewById(R.id.btnSubmit).performClick();
		waitFor(finishing(a));
		assertEquals("分享成功", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void renrenSharesThroughItsSdkRequest() throws Exception {
		// Renren uses a saved account with an expiry of 2592000; changing the account gives
		// Renren.STANDIN_NAME.
		ShareActivity a = open("renren", weibo("renren", "bob17", "2592000", 0));
		assertEquals("分享到人人网", text(a, R.id.tvTitle));
		assertEquals("当前账号：bob17", text(a, R.id.tvAccount));
		a.findViewById(R.id.tvChangeAccount).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("当前账号：" + Renren.STANDIN_NAME, text(a, R.id.tvAccount));
		a.findViewById(R.id.btnSubmit).performClick();
		waitFor(finishing(a));
		assertEquals("分享成功", ShadowToast.getTextOfLatestToast());
		assertToldThePlayer();
	}

	@Test
	public void blankTextSendsNothing() throws Exception {
		SinaWeibo.mOauth2AccessToken = new com.weibo.sdk.android.Oauth2AccessToken("token17");
		ShareActivity a = open("sina", weibo("sina", "carol17", "86400", 0));
		// Text of only spaces sends nothing and leaves the screen open.
		type(a, "   ");
		a.findViewById(R.id.btnSubmit).performClick();
		// the screen stays open for the next text, and that text is the only one sent
		type(a, "再试一次");
		a.findViewById(R.id.btnSubmit).performClick();
		waitFor(finishing(a));
		// Only the second text reaches Sina.
		assertEquals(Arrays.asList("再试一次 http://www.56.com/u56/v_MTAwMQ.html (分享自@56网)"), sentToSina());
	}

	@Test
	public void submitIsDisabledPast140Characters() {
		// 140 characters leave 0 and keep submit enabled, 141 disable it, and 139 leave 1.
		ShareActivity a = open("sina", weibo("sina", "dave17", "86400", 0));
		StringBuilder text = new StringBuilder();
		for (int i = 0; i < 140; i++) {
			text.append('字');
		}
		type(a, text.toString());
		assertEquals("还可以输入0个字", text(a, R.id.tvWordCount));
		assertTrue(a.findViewById(R.id.btnSubmit).isEnabled());
		type(a, text + "多");
		assertFalse(a.findViewById(R.id.btnSubmit).isEnabled());
		type(a, text.substring(1));
		assertEquals("还可以输入1个字", text(a, R.id.tvWordCount));
		assertTrue(a.findViewById(R.id.btnSubmit).isEnabled());
	}

	@Test
	public void webShareLinksLoadIntoTheGivenWebView() {
		WebView view = new WebView(app);
		// The link is passed already URL-encoded and must appear unchanged in each share URL.
		String url = "http%3A%2F%2Fwww.56.com%2Fu56%2Fv_MTAwMQ.html";
		ShareAdvertisement.ShareToQQ(view, url);
		assertEquals("http://sns.qzone.qq.com/cgi-bin/qzshare/cgi_qzshare_onekey?url=" + url + "&title=&summary=&pics=",
				shadowOf(view).getLastLoadedUrl());
		ShareAdvertisement.ShareToSina(view, url);
		// Only the Sina URL's prefix is checked, up to the appkey parameter, whose value is not
		// compared.
		assertTrue(shadowOf(view).getLastLoadedUrl().startsWith("http://service.t.sina.com.cn/share/share.php?url=" + url + "&appkey="));
		ShareAdvertisement.ShareToRenren(view, url);
		assertEquals("http://widget.renren.com/dialog/share?resourceUrl=" + url + "&srcUrl=" + url + "&title=&pic=&description=",
				shadowOf(view).getLastLoadedUrl());
	}
}
