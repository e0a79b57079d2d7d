package com.lorrerex.android.pad.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.lorrerex.android.pad.bean.UserBean;
import com.lorrerex.android.pad.bean.UserWeiboBean;
import com.lorrerex.android.pad.service.UserDBService;
import com.lorrerex.android.pad.thridlogin.SinaWeibo;
import com.renren.api.connect.android.Renren;
import com.weibo.sdk.android.Weibo;

import java.util.ArrayList;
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
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import standin.StandInServer;

/** The share screen for each platform, its word counter, and the web share links. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h752dp-land-mdpi")
public class ShareActivityTest {

	private final WoleApplication app = (WoleApplication) RuntimeEnvironment.getApplication();

	@BeforeClass
	public static void server() {
		StandInServer.start();
	}

	@Before
	@After
	public void signedOut() {
		WoleApplication.loginedUser = null;
		SinaWeibo.mOauth2AccessToken = null;
	}

	static void waitFor(Callable<Boolean> done) throws Exception {
		for (int i = 0; i < 250 && !done.call(); i++) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertTrue(done.call());
	}

	static void waitForToast(final String text) throws Exception {
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return text.equals(ShadowToast.getTextOfLatestToast());
			}
		});
	}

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

	private static Callable<Boolean> finishing(final ShareActivity a) {
		return new Callable<Boolean>() {
			public Boolean call() {
				return a.isFinishing();
			}
		};
	}

	private void assertToldThePlayer() {
		List<Intent> sent = shadowOf(app).getBroadcastIntents();
		Intent last = sent.get(sent.size() - 1);
		assertEquals("right.bar.show", last.getAction());
		assertEquals("share", last.getStringExtra("action"));
	}

	/** The status the Sina stand-in was given, as ShareActivity logs it. */
	private static String sentToSina() throws Exception {
		String status = null;
		for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
			int at = item.msg.indexOf("shareToSina:{");
			if (at >= 0) {
				status = new JSONObject(item.msg.substring(at + "shareToSina:".length())).getString("text");
			}
		}
		return status;
	}

	@Test
	public void sinaSharesTheTextWithTheVideoLinkTellsThePlayerAndCloses() throws Exception {
		SinaWeibo.mOauth2AccessToken = new com.weibo.sdk.android.Oauth2AccessToken("token17");
		ShareActivity a = open("sina", weibo("sina", "alice17", "86400", 0));
		assertEquals("分享到新浪微博", text(a, R.id.tvTitle));
		assertEquals("当前账号：alice17", text(a, R.id.tvAccount));
		assertEquals("分享的视频", text(a, R.id.etContent));
		assertEquals("还可以输入135个字", text(a, R.id.tvWordCount));
		type(a, "好看的视频");
		a.findViewById(R.id.btnSubmit).performClick();
		waitFor(finishing(a));
		assertEquals("分享成功", ShadowToast.getTextOfLatestToast());
		assertToldThePlayer();
		assertEquals("好看的视频 http://www.56.com/u56/v_MTAwMQ.html (分享自@56网)", sentToSina());
	}

	@Test
	public void aRefusedShareSaysSoAndChangingAccountAuthorisesAgainForTheUser() throws Exception {
		UserBean user = new UserBean();
		user.setUserid("share17user");
		ArrayList<UserWeiboBean> beans = new ArrayList<UserWeiboBean>();
		beans.add(weibo("sina", "old17", "86400", 0));
		user.setWeiboBeans(beans);
		WoleApplication.loginedUser = user;
		ShareActivity a = open("sina", beans.get(0));
		a.findViewById(R.id.btnSubmit).performClick();
		waitForToast("分享失败");
		assertFalse(a.isFinishing());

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
		type(a, "   ");
		a.findViewById(R.id.btnSubmit).performClick();
		Thread.sleep(200);
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(ShadowToast.getLatestToast());
		assertFalse(a.isFinishing());
	}

	@Test
	public void submitIsDisabledPast140Characters() {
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
		String url = "http%3A%2F%2Fwww.56.com%2Fu56%2Fv_MTAwMQ.html";
		ShareAdvertisement.ShareToQQ(view, url);
		assertEquals("http://sns.qzone.qq.com/cgi-bin/qzshare/cgi_qzshare_onekey?url=" + url + "&title=&summary=&pics=",
				shadowOf(view).getLastLoadedUrl());
		ShareAdvertisement.ShareToSina(view, url);
		assertTrue(shadowOf(view).getLastLoadedUrl().startsWith("http://service.t.sina.com.cn/share/share.php?url=" + url + "&appkey="));
		ShareAdvertisement.ShareToRenren(view, url);
		assertEquals("http://widget.renren.com/dialog/share?resourceUrl=" + url + "&srcUrl=" + url + "&title=&pic=&description=",
				shadowOf(view).getLastLoadedUrl());
	}
}
