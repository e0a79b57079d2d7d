/*
 * Drives VideoOf56Activity under Robolectric at a landscape tablet size, with StandInServer
 * answering its loads, and checks what the channel menu, sub-category bar, sort dialog, pull
 * gestures and start-up prompts do. Most tests build the activity through home(), which waits for
 * the channel menu, then tap() a channel and wait until the grid's adapter changes. Expected
 * titles come from videos(), which fetches the same channel through HomeService apart from the
 * activity. Waits go through Idle.waitFor with a condition. Some tests set process-wide state
 * before building the activity: a static flag, system properties, touch mode or the active
 * network.
 */
package com.lorrerex.android.pad.client;

import static com.lorrerex.android.pad.client.Idle.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.lorrerex.android.pad.bean.ChannelVdBean;
import com.lorrerex.android.pad.service.HomeService;
import com.lorrerex.android.pad.service.UpdateService;
import com.lorrerex.android.pad.util.Global;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import standin.StandInServer;

/** The home screen's channel pages (sub-categories, sort, paging) and its start-up prompts. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h752dp-land-mdpi")
public class VideoOf56ChannelTest {

	/**
	 * Runs once before the first test of the class, so the server is up before any activity starts
	 * loading.
	 */
	@BeforeClass
	public static void server() {
		StandInServer.start();
	}

	/** The home screen with its channel menu loaded. */
	private static VideoOf56Activity home() throws Exception {
		// setup() takes the activity through create, start and resume. channel_7's text is filled
		// only once the menu's channels are in, and channel() reads those titles, so no test
		// should tap before this wait ends.
		final VideoOf56Activity home = Robolectric.buildActivity(VideoOf56Activity.class).setup().get();
		final TextView channel7 = (TextView) home.findViewById(R.id.channel_7);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return channel7.getText().length() > 0;
			}
		});
		return home;
	}

	private static GridView grid(VideoOf56Activity home) {
		return ((PullToRefreshGridView) home.findViewById(R.id.pull_refresh_gv)).getRefreshableView();
	}

	/** Taps a menu channel or sub-category and waits until the grid shows a new list (or is emptied). */
	private static void tap(VideoOf56Activity home, View button) throws Exception {
		final GridView grid = grid(home);
		final ListAdapter old = grid.getAdapter();
		// -1 stands for "no adapter yet", so a first list counts as a change even when it is
		// empty. After that, the wait ends when the adapter is replaced or its count moves, for
		// example from 1 to 0 when a failed load empties the grid. A tap that keeps the same
		// adapter with the same count never meets the condition.
		final int oldCount = old == null ? -1 : old.getCount();
		button.performClick();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return grid.getAdapter() != null && (grid.getAdapter() != old || grid.getAdapter().getCount() != oldCount);
			}
		});
	}

	private static RadioButton channel(VideoOf56Activity home, String title) {
		RadioGroup menu = (RadioGroup) home.findViewById(R.id.menu_rg);
		// Only the even children from index 2 to 16 are read, eight in all, and each is cast to
		// RadioButton. A title that none of them carries fails the test with an AssertionError
		// naming it.
		for (int i = 2; i <= 16; i += 2) {
			RadioButton rb = (RadioButton) menu.getChildAt(i);
			if (title.equals(rb.getText().toString())) {
				return rb;
			}
		}
		throw new AssertionError(title);
	}

	private static String cates(VideoOf56Activity home) {
		RadioGroup cate = (RadioGroup) home.findViewById(R.id.cate_rg);
		StringBuilder titles = new StringBuilder();
		for (int i = 0; i < cate.getChildCount(); i++) {
			// Every child of cate_rg must be a RadioButton. Titles are joined by single spaces and
			// the trailing space is trimmed, giving for example "全部 微电影 拍客 纪实".
			titles.append(((RadioButton) cate.getChildAt(i)).getText()).append(' ');
		}
		return titles.toString().trim();
	}

	/** The channel's videos as the stand-in lists them, first page. */
	private static List<ChannelVdBean> videos(Context context, String id, String order) {
		// Fetches page one (start=0, num=25) in the given order, so the expected titles do not
		// depend on the grid. In these tests the order is "times" for the default sort and
		// "public_time" for sort_1.
		return HomeService.getChannelVdData("http://m.56.com/api/api.pad.php?type=3&id=" + id
				+ "&start=0&num=25&order=" + order + "&key=YOUR_API_KEY&time=today", false, context).getData();
	}

	private static String title(GridView grid, int index) {
		return ((ChannelVdBean) grid.getAdapter().getItem(index)).getTitle();
	}

	/** Drags the grid by dy (down > 0) far enough to refresh, after scrolling it to the end for a pull up. */
	private static void pull(VideoOf56Activity home, int dy) {
		View ptr = home.findViewById(R.id.pull_refresh_gv);
		if (dy < 0) {
			// For a pull up the grid must already show its last item. The looper is idled so that
			// selection is laid out before the drag asks isReadyForPullUp.
			grid(home).setSelection(grid(home).getCount() - 1);
			shadowOf(Looper.getMainLooper()).idle();
		}
		long t = SystemClock.uptimeMillis();
		// The finger goes down at y=300, moves a quarter of dy and then all of dy, and lifts
		// there. With dy=600 at mdpi (density 1), the first move of 150 px passes the touch slop,
		// so the layout takes over the gesture. The release at 600 px counts as 300 px after
		// friction, which is past the 60 px threshold.
		ptr.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 300, 300, 0));
		ptr.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 300, 300 + dy / 4, 0));
		ptr.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, 300, 300 + dy, 0));
		ptr.dispatchTouchEvent(MotionEvent.obtain(t, t + 150, MotionEvent.ACTION_UP, 300, 300 + dy, 0));
	}

	private static String opened(VideoOf56Activity home) {
		// Takes the next intent off the activity's queue of started activities, so each call sees
		// a newer start. With no start queued, getComponent fails with a NullPointerException.
		return shadowOf(home).getNextStartedActivity().getComponent().getClassName();
	}

	@Test
	public void channelTapShowsSubCategoriesSortBarAndFirstPageAndOpensItems() throws Exception {
		VideoOf56Activity home = home();
		GridView grid = grid(home);
		tap(home, channel(home, "原创"));
		// Tapping a channel swaps the home page (elastic_scroll_view) for the channel view.
		assertEquals(View.VISIBLE, home.findViewById(R.id.channelview_rl).getVisibility());
		assertEquals(View.GONE, home.findViewById(R.id.elastic_scroll_view).getVisibility());
		assertEquals("全部 微电影 拍客 纪实", cates(home));
		assertEquals(View.VISIBLE, home.findViewById(R.id.channel_sort_bar_rl).getVisibility());
		List<ChannelVdBean> first = videos(home, "1", "times");
		// A full first page fills 25 places. The first and last titles must match the direct
		// fetch, in order.
		assertEquals(25, grid.getAdapter().getCount());
		assertEquals(first.get(0).getTitle(), title(grid, 0));
		assertEquals(first.get(24).getTitle(), title(grid, 24));
		// A null view with position 0 goes straight to the grid's item click listener.
		grid.performItemClick(null, 0, 0);
		assertEquals(PlayVideoFullActivity.class.getName(), opened(home));

		// a sub-category loads that one alone
		tap(home, ((RadioGroup) home.findViewById(R.id.cate_rg)).getChildAt(3));
		assertEquals(View.GONE, home.findViewById(R.id.channel_sort_bar_rl).getVisibility());
		assertEquals(videos(home, "103", "times").size(), grid.getAdapter().getCount());

		// music lists its children in reverse without 125 and has no sort bar; its album opens the MV list
		tap(home, channel(home, "音乐"));
		assertEquals("全部 欧美 华语", cates(home));
		assertEquals(View.GONE, home.findViewById(R.id.channel_sort_bar_rl).getVisibility());
		// The music channel's first page holds one album item here, and clicking it opens
		// MVListActivity rather than the player.
		assertEquals(1, grid.getAdapter().getCount());
		grid.performItemClick(null, 0, 0);
		assertEquals(MVListActivity.class.getName(), opened(home));
	}

	@Test
	public void anItemOfTypeTwoWhoseClassHasNoListScreenOpensThePlayer() throws Exception {
		VideoOf56Activity home = home();
		tap(home, channel(home, "动漫"));
		assertEquals("国产动画 小鲤鱼 精彩片段", title(grid(home), 0));
		grid(home).performItemClick(null, 0, 0);
		Intent play = shadowOf(home).getNextStartedActivity();
		assertEquals(PlayVideoFullActivity.class.getName(), play.getComponent().getClassName());
		// The player receives the item's id in the "flvid" extra, here "1016".
		assertEquals("1016", play.getStringExtra("flvid"));
	}

	@Test
	public void sortDialogReloadsTheChannelInTheChosenOrder() throws Exception {
		// a finger's tap: in touch mode the sort buttons take no focus (focus alone would check them)
		ShadowInstrumentation.getInstrumentation().setInTouchMode(true);
		final VideoOf56Activity home = home();
		final GridView grid = grid(home);
		tap(home, channel(home, "原创"));
		assertEquals(videos(home, "1", "times").get(0).getTitle(), title(grid, 0));
		home.findViewById(R.id.channel_sort_btn).performClick();
		// The latest dialog is the one the sort button just opened. sort_0 being checked matches
		// the default "times" order the grid was loaded in.
		View sorts = ShadowDialog.getLatestDialog().findViewById(R.id.sort_rg);
		assertTrue(((RadioButton) sorts.findViewById(R.id.sort_0)).isChecked());
		final String newest = videos(home, "1", "public_time").get(0).getTitle();
		// The two orders must start with different titles, or else the wait below would pass
		// without any reload.
		assertFalse(newest.equals(title(grid, 0)));
		// The wait ends only when the grid's first title equals the first title of the
		// "public_time" order.
		sorts.findViewById(R.id.sort_1).performClick();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return newest.equals(title(grid, 0));
			}
		});
	}

	@Test
	public void pullDownReloadsAndPullUpAppendsTheNextPage() throws Exception {
		VideoOf56Activity home = home();
		final GridView grid = grid(home);
		tap(home, channel(home, "原创"));
		// Kept so the wait can tell a reload, which brings a new adapter of 25, apart from the
		// page still shown.
		final ListAdapter firstPage = grid.getAdapter();
		pull(home, 600);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return grid.getAdapter() != firstPage && grid.getAdapter().getCount() == 25;
			}
		});
		// A pull up appends rather than replaces. This channel's second page holds one video here,
		// giving 26 in all, and item 24 is still the first page's last.
		pull(home, -600);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return grid.getAdapter().getCount() == 26;
			}
		});
		assertEquals(videos(home, "1", "times").get(24).getTitle(), title(grid, 24));
	}

	@Test
	public void pullUpOnTheLastPageSaysThereIsNoMore() throws Exception {
		VideoOf56Activity home = home();
		final GridView grid = grid(home);
		tap(home, channel(home, "原创"));
		// Sub-category 103 has a single page, so a pull up asks for one past the end.
		tap(home, ((RadioGroup) home.findViewById(R.id.cate_rg)).getChildAt(3));
		final int count = grid.getAdapter().getCount();
		pull(home, -600);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// The toast text must match exactly, trailing space included, and the grid's count
				// must stay the same.
				return "没有更多的视频了。 ".equals(ShadowToast.getTextOfLatestToast());
			}
		});
		assertEquals(count, grid.getAdapter().getCount());
	}

	@Test
	public void failedChannelLoadToastsAndClearsTheGrid() throws Exception {
		VideoOf56Activity home = home();
		tap(home, channel(home, "音乐"));
		assertEquals(1, grid(home).getAdapter().getCount());
		// Child 1 of the music bar is "欧美". tap() returns because the count goes from 1 to 0; the
		// error toast and the empty adapter are checked after that.
		tap(home, ((RadioGroup) home.findViewById(R.id.cate_rg)).getChildAt(1));
		assertEquals(home.getString(R.string.get_data_error), ShadowToast.getTextOfLatestToast());
		assertEquals(0, grid(home).getAdapter().getCount());
	}

	@Test
	public void channelTapBeforeChannelsLoadGoesBackToTheHomePage() throws Exception {
		// There is no home() wait here: the click runs right after setup, with the flag cleared
		// below.
		VideoOf56Activity home = Robolectric.buildActivity(VideoOf56Activity.class).setup().get();
		// the flag is static: as in a new process, the menu's channels have not loaded yet
		Field init = VideoOf56Activity.class.getDeclaredField("isChannelInit");
		init.setAccessible(true);
		// A null target writes the static field. A channel tap while it is false checks first_pg
		// and shows the home page instead of a channel.
		init.setBoolean(null, false);
		home.findViewById(R.id.channel_0).performClick();
		assertTrue(((RadioButton) home.findViewById(R.id.first_pg)).isChecked());
		assertEquals(View.VISIBLE, home.findViewById(R.id.elastic_scroll_view).getVisibility());
		assertEquals(View.GONE, home.findViewById(R.id.channelview_rl).getVisibility());
	}

	/** The alert dialogs shown so far whose title or message is text. */
	private static List<AlertDialog> dialogs(String text) {
		List<AlertDialog> found = new ArrayList<AlertDialog>();
		// ShadowDialog lists every dialog shown so far, not only the open ones. String.valueOf
		// turns a null title or message into "null", so such a dialog matches only when the text
		// asked for is "null".
		for (Dialog shown : ShadowDialog.getShownDialogs()) {
			if (shown instanceof AlertDialog && (text.equals(String.valueOf(shadowOf((AlertDialog) shown).getTitle()))
					|| text.equals(String.valueOf(shadowOf((AlertDialog) shown).getMessage())))) {
				found.add((AlertDialog) shown);
			}
		}
		return found;
	}

	private static int activations() {
		// The limit -1 keeps trailing empty pieces, so the count is the number of pieces minus
		// one. "a active_client b active_client" gives 3 pieces, so 2 activations. An unset
		// property gives "", which is 1 piece and so 0 activations.
		return System.getProperty("stub.beacons", "").split("active_client", -1).length - 1;
	}

	@Test
	public void firstRunActivatesTheClientOnce() throws Exception {
		// Only the change is checked, so beacons already in the property before the test do not
		// matter.
		int before = activations();
		final VideoOf56Activity home = Robolectric.buildActivity(VideoOf56Activity.class).setup().get();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return home.settings.getBoolean("isActived", false);
			}
		});
		// Once isActived is true, exactly one beacon was added, and the second start through
		// home() must not add another.
		assertEquals(before + 1, activations());
		home();
		assertEquals(before + 1, activations());
	}

	@Test
	@Config(qualifiers = "w360dp-h640dp-port-mdpi")
	public void phoneShowsTheTipUntilNotAgainIsTicked() throws Exception {
		// At portrait phone size, the first setup shows the tip dialog, whose custom view is the
		// "不再提示" check box.
		Robolectric.buildActivity(VideoOf56Activity.class).setup();
		AlertDialog tip = dialogs("温馨提示").get(0);
		CheckBox notAgain = (CheckBox) shadowOf(tip).getView();
		assertEquals("不再提示", notAgain.getText().toString());
		notAgain.performClick();
		tip.dismiss();
		home();
		// With the box ticked, the second start shows no tip: the shown dialogs still hold only
		// the first one.
		assertEquals(1, dialogs("温馨提示").size());
	}

	@Test
	public void tabletOffersANewerVersionAndUpdateServiceFetchesIt() throws Exception {
		// The property is set only while the activity starts and shows its update dialog. The
		// finally block clears it whether the wait ends or throws.
		System.setProperty("stub.app.version", "9.9.9");
		try {
			Robolectric.buildActivity(VideoOf56Activity.class).setup();
			waitFor(new Callable<Boolean>() {
				public Boolean call() {
					return !dialogs("软件升级").isEmpty();
				}
			});
		} finally {
			System.clearProperty("stub.app.version");
		}
		Application app = RuntimeEnvironment.getApplication();
		// Empties the queue of services started so far, so the next one read is the one the
		// positive button starts.
		while (shadowOf(app).getNextStartedService() != null) {
			// the services the start runs
		}
		dialogs("软件升级").get(0).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Idling the main looper runs anything the click posted before the queue is read.
		shadowOf(Looper.getMainLooper()).idle();
		Intent service = shadowOf(app).getNextStartedService();
		assertEquals(UpdateService.class.getName(), service.getComponent().getClassName());

		final File apk = new File(Global.APP_APK_PATH, "pad.apk");
		// Deleting the file first makes the size check below mean a fresh download. The service
		// gets the same intent the dialog sent, and the wait ends when the saved file is as long
		// as stubs/server/media/pad.apk.
		apk.delete();
		Robolectric.buildService(UpdateService.class, service).create().startCommand(0, 1);
		final long size = new File("stubs/server/media/pad.apk").length();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return apk.length() == size;
			}
		});
	}

	@Test
	public void mobileNetworkIsToldAtStart() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		// Sets a connected mobile network as active before the activity is built, so its start-up
		// check sees that network.
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(
				ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_MOBILE, 0,
						true, NetworkInfo.State.CONNECTED));
		VideoOf56Activity home = home();
		assertTrue(ShadowToast.showedToast(home.getString(R.string.networy_type_data)));
	}

	@Test
	public void noNetworkAsksToOpenTheWirelessSettingsAndStillBuildsTheScreen() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		// null means no active network. The dialog found by its get_data_error text must open the
		// wireless settings screen from its positive button.
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		VideoOf56Activity home = home();
		dialogs(home.getString(R.string.get_data_error)).get(0).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(Settings.ACTION_WIRELESS_SETTINGS, shadowOf(home).getNextStartedActivity().getAction());
	}
}
