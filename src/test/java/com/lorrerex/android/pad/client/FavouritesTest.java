/*
 * Checks the favourites tab of VideoOf56Activity against tbl_video_cache while logged out, and
 * against the user's online list while logged in. The helpers keep favourites the way the player
 * and list screens do, register and log in a fresh user with the captcha the server draws, and
 * open the tab. Each test then waits for collect_gridview's adapter to reach a count before
 * reading titles, relative times, started intents or deletions. The logged-in user is set on
 * WoleApplication and cleared after every test.
 */
package com.lorrerex.android.pad.client;

import static com.lorrerex.android.pad.client.Idle.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.lorrerex.android.pad.bean.UserBean;
import com.lorrerex.android.pad.bean.VideoBean;
import com.lorrerex.android.pad.config.AppConfig;
import com.lorrerex.android.pad.service.HomeService;
import com.lorrerex.android.pad.service.UserDBService;
import com.lorrerex.android.pad.util.Global;
import com.lorrerex.android.pad.util.NetworkUtilOf56;

import java.util.Arrays;
import java.util.HashSet;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import standin.StandInServer;

/** Favourites: keeping a show, and the favourites tab of "my 56" logged out and logged in. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h752dp-land-mdpi")
public class FavouritesTest {

	@BeforeClass
	public static void server() {
		// Started once for the class; every helper request goes to this server.
		StandInServer.start();
	}

	/**
	 * Tests that log in set the user on the application; clearing it keeps the next test logged
	 * out.
	 */
	@After
	public void logOut() {
		((WoleApplication) RuntimeEnvironment.getApplication()).setLoginedUser(null);
	}

	/** Keeps a video as the player does, or a show as its list screen does, in tbl_video_cache. */
	static void keep(BaseActivity screen, String id, String class1) throws Exception {
		// "c" keeps a single video fetched by id. Any other class1 keeps a show by its mid through
		// the screen's videoCache, with class1 passed on.
		if ("c".equals(class1)) {
			VideoBean video = HomeService.getVideoData(screen, String.format(Global.API_FETCH_VIDEO_INFO_BY_VIDEOID, id));
			AppConfig.sqlCache.cacheDao.insertVideoCacheData(id, "c", video.toString());
		} else {
			screen.mid = id;
			screen.vdBean = HomeService.getVarietyData("http://m.56.com/api/api.pad.php?type=4&key=YOUR_PAD_API_KEY&mid="
					+ id + "&title=", screen);
			screen.videoCache(class1);
		}
		// Spaces consecutive keeps a few milliseconds apart; the tests assert a newest-first order
		// among them.
		Thread.sleep(5);
	}

	/** Registers a user on the stand-in and logs it in as the registration screen does. */
	static UserBean logIn(Context context, String name) throws Exception {
		// Fetching a register captcha first makes the server draw a code, which the registration
		// below reads from the stub.captcha.56_reg property.
		NetworkUtilOf56.doGetCode(context, String.format(Global.API_GENERATE_REGISTER_CAPTCHA, Math.random()), 15000,
				15000, false);
		// The suffix System.nanoTime() % 100000 keeps names apart between calls; for example,
		// "fav13up" becomes "fav13up42317".
		UserBean user = UserDBService.register(context, name + System.nanoTime() % 100000, "secret",
				System.getProperty("stub.captcha.56_reg"));
		// The user is stored locally, saved as the logged-in id and set on the application, in
		// that order.
		UserDBService.insertUserIfNotExisted(user);
		UserDBService.writeLoginUserPreference(context, user.getUserid());
		((WoleApplication) RuntimeEnvironment.getApplication()).setLoginedUser(user);
		return user;
	}

	/** Home → "my 56" (which opens on the downloads tab) → favourites tab. */
	private static VideoOf56Activity favouritesTab() throws Exception {
		VideoOf56Activity home = Robolectric.buildActivity(VideoOf56Activity.class).setup().get();
		((RadioButton) home.findViewById(R.id.my_56)).setChecked(true);
		// Waiting for the downloads grid's adapter lets that first tab finish loading before the
		// favourites tab is chosen.
		final GridView downloads = (GridView) home.findViewById(R.id.down_gridview);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return downloads.getAdapter() != null;
			}
		});
		((RadioButton) home.findViewById(R.id.collect_rb)).setChecked(true);
		return home;
	}

	/** Waits until the favourites grid lists count rows. */
	private static void waitCount(final GridView grid, final int count) throws Exception {
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// A null adapter means the tab has not loaded yet.
				return grid.getAdapter() != null && grid.getAdapter().getCount() == count;
			}
		});
	}

	private static String[] titles(GridView grid) {
		String[] titles = new String[grid.getAdapter().getCount()];
		for (int i = 0; i < titles.length; i++) {
			// Each row's view is built fresh through the adapter, so titles are read whether or
			// not the grid has laid that row out.
			titles[i] = ((TextView) grid.getAdapter().getView(i, null, grid).findViewById(R.id.item_title)).getText()
					.toString();
		}
		return titles;
	}

	private static String collectTime(GridView grid, int i) {
		return ((TextView) grid.getAdapter().getView(i, null, grid).findViewById(R.id.collect_time)).getText().toString();
	}

	@Test
	public void loggedOutTabListsLocalFavouritesNewestFirst() throws Exception {
		VideoCacheActivity screen = Robolectric.buildActivity(VideoCacheActivity.class).setup().get();
		keep(screen, "1001", "c");
		keep(screen, "8002", "t");
		VideoOf56Activity home = favouritesTab();
		final GridView grid = (GridView) home.findViewById(R.id.collect_gridview);
		waitCount(grid, 2);
		// 8002 was kept last, so its title comes first.
		assertEquals(Arrays.asList("警探风云", "微电影 回家的路"), Arrays.asList(titles(grid)));
		// The newest row, kept a moment earlier, shows the relative time for now.
		assertEquals("刚刚", collectTime(grid, 0));
	}

	@Test
	public void emptyFavouritesToastNoCollectData() throws Exception {
		final VideoOf56Activity home = favouritesTab();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// The empty tab is recognised by its toast; then the edit check box must be
				// hidden.
				return home.getString(R.string.no_collect_data).equals(ShadowToast.getTextOfLatestToast());
			}
		});
		assertEquals(View.GONE, home.findViewById(R.id.edit_cbox).getVisibility());
	}

	@Test
	public void loggedInUploadsLocalFavouritesOnceThenListsTheUsersAndReloadsOnLogin() throws Exception {
		VideoCacheActivity screen = Robolectric.buildActivity(VideoCacheActivity.class).setup().get();
		keep(screen, "1002", "c");
		keep(screen, "8003", "v");
		final UserBean user = logIn(screen, "fav13up");
		final VideoOf56Activity home = favouritesTab();
		// Logging in with local favourites kept makes the tab ask whether to upload them.
		assertEquals("您已经登录" + user.getNickname() + "账号，是否上传本地收藏记录到您的收藏列表？",
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		final GridView grid = (GridView) home.findViewById(R.id.collect_gridview);
		waitCount(grid, 2);
		// After the upload, LOCAL_FAV_UPLOADED_KEY is set. The order of the titles is not
		// asserted, so they are compared as a set.
		assertEquals("本地收藏已经成功上传！", ShadowToast.getTextOfLatestToast());
		assertTrue(home.getSharedPreferences(Global.WOLE_PREFERENCE_KEY, Context.MODE_PRIVATE).getBoolean(
				Global.LOCAL_FAV_UPLOADED_KEY, false));
		assertEquals(new HashSet<String>(Arrays.asList("快乐周末", "拍客 街头的猫")),
				new HashSet<String>(Arrays.asList(titles(grid))));

		// kept elsewhere two hours ago; a login broadcast reloads the grid without asking again
		VideoBean other = new VideoBean();
		other.setVid("1003");
		// Two hours and one minute ago is 7,260,000 ms before now, which the grid shows as two
		// hours ago.
		other.setInsert_time(String.valueOf(System.currentTimeMillis() - 2 * 3600 * 1000 - 60000));
		UserDBService.addOnlineFavs(home, Arrays.asList(other), user.getUserid(), true);
		// After the reload, the older online keep is listed last, at index 2.
		home.sendBroadcast(new Intent(Global.ACTION_USER_LOGIN));
		waitCount(grid, 3);
		assertEquals("2小时前", collectTime(grid, 2));
	}

	@Test
	public void tapOpensThePlayerAndTheCheckButtonDeletesLocally() throws Exception {
		VideoCacheActivity screen = Robolectric.buildActivity(VideoCacheActivity.class).setup().get();
		keep(screen, "1004", "c");
		keep(screen, "1005", "c");
		VideoOf56Activity home = favouritesTab();
		final GridView grid = (GridView) home.findViewById(R.id.collect_gridview);
		waitCount(grid, 2);
		// Position 1 is 1004, the earlier keep, since the newest is listed first.
		grid.performItemClick(null, 1, 1);
		Intent player = shadowOf(home).getNextStartedActivity();
		assertEquals(PlayVideoFullActivity.class.getName(), player.getComponent().getClassName());
		assertEquals("1004", player.getStringExtra("flvid"));

		((CheckBox) home.findViewById(R.id.edit_cbox)).setChecked(true);
		shadowOf(Looper.getMainLooper()).idle();
		View cell = grid.getAdapter().getView(0, null, grid);
		assertEquals(View.VISIBLE, cell.findViewById(R.id.item_check).getVisibility());
		// Row 0 is 1005. Logged out, the deletion is checked in tbl_video_cache only.
		cell.findViewById(R.id.item_check).performClick();
		waitCount(grid, 1);
		assertEquals(null, AppConfig.sqlCache.cacheDao.fetchVideoCache("1005"));
		assertEquals("1004", AppConfig.sqlCache.cacheDao.fetchVideoCache("1004").getVid());
	}

	@Test
	public void tapOnAKeptShowOpensItsListScreenByMid() throws Exception {
		VideoCacheActivity screen = Robolectric.buildActivity(VideoCacheActivity.class).setup().get();
		// Each entry holds an id, its class1, and the list screen a tap should open.
		String[][] shows = { { "8001", "t", TVListActivity.class.getName() },
				{ "8003", "v", VVListActivity.class.getName() }, { "8004", "m", MVListActivity.class.getName() } };
		for (String[] show : shows) {
			keep(screen, show[0], show[1]);
		}
		VideoOf56Activity home = favouritesTab();
		final GridView grid = (GridView) home.findViewById(R.id.collect_gridview);
		waitCount(grid, 3);
		for (int i = 0; i < shows.length; i++) {
			// Row i maps to shows[2 - i]; for example, row 0 is 8004 and opens MVListActivity with
			// mid 8004.
			grid.performItemClick(null, i, i);
			Intent next = shadowOf(home).getNextStartedActivity();
			// newest first
			assertEquals(shows[2 - i][2], next.getComponent().getClassName());
			assertEquals(shows[2 - i][0], next.getStringExtra("mid"));
		}
	}

	@Test
	public void loggedInCheckButtonDeletesOnTheStandIn() throws Exception {
		final UserBean user = logIn(RuntimeEnvironment.getApplication(), "fav13del");
		VideoBean a = new VideoBean();
		a.setVid("1006");
		// 1007 is a second newer, so it is listed first and is the row deleted.
		a.setInsert_time(String.valueOf(System.currentTimeMillis() - 1000));
		VideoBean b = new VideoBean();
		b.setVid("1007");
		b.setInsert_time(String.valueOf(System.currentTimeMillis()));
		UserDBService.addOnlineFavs(RuntimeEnvironment.getApplication(), Arrays.asList(a, b), user.getUserid(), false);
		// Marking the local favourites as uploaded keeps the upload question from appearing.
		RuntimeEnvironment.getApplication().getSharedPreferences(Global.WOLE_PREFERENCE_KEY, Context.MODE_PRIVATE).edit()
				.putBoolean(Global.LOCAL_FAV_UPLOADED_KEY, true).commit();
		VideoOf56Activity home = favouritesTab();
		final GridView grid = (GridView) home.findViewById(R.id.collect_gridview);
		waitCount(grid, 2);
		((CheckBox) home.findViewById(R.id.edit_cbox)).setChecked(true);
		shadowOf(Looper.getMainLooper()).idle();
		grid.getAdapter().getView(0, null, grid).findViewById(R.id.item_check).performClick();
		waitCount(grid, 1);
		// The online list is fetched again, so the check covers the server and not only the grid.
		String online = NetworkUtilOf56.doGetCode(home, String.format(Global.API_FETCH_ONLNE_FAV, user.getUserid()),
				15000, 15000, false).data;
		// The ids are matched with their quotes, so a longer id containing them cannot match.
		assertTrue(online.contains("\"1006\"") && !online.contains("\"1007\""));
	}
}
