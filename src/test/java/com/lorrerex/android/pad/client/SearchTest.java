/*
 * Tests the Search activity against the server StandInServer starts: opening it from the title
 * bars of the home and play-record screens, a 20-item first page with a pull-up that loads the
 * rest, the no-result message, the history and hot keyword lists, and which screen each kind of
 * result opens. A search is started with the keyword in the search_et extra. searched then polls
 * until the search is over and its label shows the keyword. One test pauses the AsyncTask
 * executor, so it can tap a result between a fetch and its display.
 */
package com.lorrerex.android.pad.client;

import static com.lorrerex.android.pad.client.Idle.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.lorrerex.android.pad.bean.ChannelVdBean;
import com.lorrerex.android.pad.config.AppConfig;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import standin.StandInServer;

/** Search: opening it from the title bar, result pages, history and hot keywords, opening a result. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h752dp-land-mdpi")
public class SearchTest {

	/** The stand-in's hot keywords (stubs/server/catalogue.json). */
	private static final List<String> HOT = Arrays.asList("猫", "搞笑", "新闻", "家的温暖", "快乐周末", "电影");

	@BeforeClass
	public static void server() {
		// Started once for the class; every search request goes to it.
		StandInServer.start();
	}

	private static Search open(String keyword) {
		// The keyword travels in the same search_et extra the title bars put it in.
		Intent intent = new Intent().putExtra("search_et", keyword);
		return Robolectric.buildActivity(Search.class, intent).setup().get();
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/** Waits until the search for keyword has shown its label. */
	private static void searched(final Search search, final String keyword) throws Exception {
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// Also requiring isSearching to be false keeps a label left by an earlier search
				// for the same keyword from ending the wait early.
				return !search.isSearching && text(search, R.id.tvKeyword).equals(keyword);
			}
		});
	}

	private static List<String> keywords(Search search) {
		// Reads the items of lvKeywords, the one list that shows either history or hot keywords.
		ListView list = (ListView) search.findViewById(R.id.lvKeywords);
		String[] shown = new String[list.getAdapter().getCount()];
		for (int i = 0; i < shown.length; i++) {
			shown[i] = (String) list.getAdapter().getItem(i);
		}
		return Arrays.asList(shown);
	}

	@Test
	public void titleBarOpensSearchFromHomeByButtonAndFromPlayRecordByEnter() {
		VideoOf56Activity home = Robolectric.buildActivity(VideoOf56Activity.class).setup().get();
		((EditText) home.findViewById(R.id.search_et)).setText(" 旅行 ");
		home.findViewById(R.id.search_btn).performClick();
		Intent next = shadowOf(home).getNextStartedActivity();
		assertEquals(Search.class.getName(), next.getComponent().getClassName());
		assertEquals("旅行", next.getStringExtra("search_et"));

		PlayRecord record = Robolectric.buildActivity(PlayRecord.class).setup().get();
		EditText box = (EditText) record.findViewById(R.id.search_et);
		box.setText("猫");
		// Enter is sent as a down and an up event; only one Search screen may be started, as the
		// final null check shows.
		box.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
		box.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
		next = shadowOf(record).getNextStartedActivity();
		assertEquals(Search.class.getName(), next.getComponent().getClassName());
		assertEquals("猫", next.getStringExtra("search_et"));
		assertNull(shadowOf(record).getNextStartedActivity());
	}

	@Test
	public void blankKeywordToastsAndOpensNothing() {
		VideoOf56Activity home = Robolectric.buildActivity(VideoOf56Activity.class).setup().get();
		((EditText) home.findViewById(R.id.search_et)).setText("   ");
		home.findViewById(R.id.search_btn).performClick();
		assertEquals("请您输入搜索关键字", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(home).getNextStartedActivity());
	}

	@Test
	public void searchShowsTwentyThenPullUpAppendsTheLastPage() throws Exception {
		final Search search = open("旅行");
		searched(search, "旅行");
		final GridView grid = ((PullToRefreshGridView) search.findViewById(R.id.gridview)).getRefreshableView();
		// The keyword has 23 results: the first page shows 20, and the label gives the total.
		assertEquals(20, grid.getAdapter().getCount());
		assertEquals("相关视频23个", text(search, R.id.tvKeyword2));

		// scroll to the end, then pull up
		grid.setSelection(19);
		shadowOf(Looper.getMainLooper()).idle();
		View pull = search.findViewById(R.id.gridview);
		// A drag from 20 px above the bottom to 400 px higher over 150 ms pulls up. It must add
		// the last 3 results and toast that there are no more.
		int x = pull.getWidth() / 2, y = pull.getHeight() - 20;
		long t = SystemClock.uptimeMillis();
		pull.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		pull.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, x, y - 100, 0));
		pull.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, x, y - 400, 0));
		pull.dispatchTouchEvent(MotionEvent.obtain(t, t + 150, MotionEvent.ACTION_UP, x, y - 400, 0));
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return grid.getAdapter().getCount() == 23;
			}
		});
		assertEquals("没有更多的视频了。 ", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void resultTappedWhileTheNextSearchLoadsStillOpens() throws Exception {
		// background work runs only when the test lets it, so the tap comes between fetch and display
		PausedExecutorService background = new PausedExecutorService();
		ShadowPausedAsyncTask.overrideExecutor(background);
		try {
			Search search = open("旅行");
			background.runAll();
			searched(search, "旅行");
			GridView grid = ((PullToRefreshGridView) search.findViewById(R.id.gridview)).getRefreshableView();
			String first = ((ChannelVdBean) grid.getAdapter().getItem(0)).getTitle();
			// The second search fetches in the background, but its result is still queued on the
			// main looper, so the grid still shows the first page. Tapping item 0 must still open
			// that item, under its own title.
			search.findViewById(R.id.search_btn).performClick();
			background.runAll();
			grid.performItemClick(null, 0, 0);
			assertEquals(first, shadowOf(search).getNextStartedActivity().getStringExtra("title"));
			searched(search, "旅行");
			assertEquals(20, grid.getAdapter().getCount());
		} finally {
			// Shut down in finally, so the paused executor does not outlive a failing test.
			background.shutdown();
		}
	}

	@Test
	public void noResultShowsTheQuotedKeywordCutAfterFifteen() throws Exception {
		// The keyword is 16 characters long. The message keeps the first 15, adds "..." and wraps
		// the result in double quotes.
		final Search search = open("没有这样的视频也没有这样的专辑啊");
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return search.findViewById(R.id.search_no_data).getVisibility() == View.VISIBLE;
			}
		});
		assertEquals("\"没有这样的视频也没有这样的专辑...\"", text(search, R.id.no_data_title_2));
		assertEquals(View.GONE, search.findViewById(R.id.search_gridview_rl).getVisibility());
	}

	@Test
	public void historyAndHotKeywordsSearchWhenTapped() throws Exception {
		// Eleven old keywords are stored before the test. The history list must show only 10,
		// newest first.
		for (int i = 0; i < 11; i++) {
			AppConfig.sqlCache.cacheDao.insertSearchHistoryKeyword("旧关键字" + i);
		}
		final Search search = open("旅行");
		searched(search, "旅行");
		search.findViewById(R.id.btnHotKeyword).performClick();
		assertEquals(HOT, keywords(search));

		ListView list = (ListView) search.findViewById(R.id.lvKeywords);
		// The first tap searches HOT's first word, "猫". The second tap comes while that search
		// runs, so it is refused with a toast and the search for "猫" goes on.
		list.performItemClick(null, 0, 0);
		list.performItemClick(null, 1, 1);
		assertEquals("正在搜索，请稍后. . .", ShadowToast.getTextOfLatestToast());
		searched(search, "猫");
		assertEquals("猫", text(search, R.id.search_et));

		search.findViewById(R.id.btnSearchHistroy).performClick();
		List<String> history = keywords(search);
		assertEquals(10, history.size());
		assertEquals("猫", history.get(0));
		assertEquals("旅行", history.get(1));
	}

	@Test
	public void hotKeywordsComingAfterTheHotTabIsTappedShowUnderIt() throws Exception {
		// The hot tab is tapped right after onCreate, before the main looper has delivered the hot
		// keywords. When they arrive they must still fill the list under that tab.
		ActivityController<Search> screen = Robolectric.buildActivity(Search.class, new Intent().putExtra("search_et", "旅行"));
		// tapped before the hot keywords come: the main looper has not run since onCreate
		screen.create().get().findViewById(R.id.btnHotKeyword).performClick();
		final Search search = screen.start().postCreate(null).resume().visible().get();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return HOT.equals(keywords(search));
			}
		});
	}

	@Test
	public void resultOpensTheListScreenOfAnAlbumOrThePlayer() throws Exception {
		// Each case holds a keyword, the class of the screen its single result opens, and the id
		// handed on. Ids starting with 8 are passed as "mid", the others as "flvid".
		String[][] cases = { { "家的温暖", TVListActivity.class.getName(), "8001" },
				{ "快乐周末", VVListActivity.class.getName(), "8003" },
				{ "流行金曲", MVListActivity.class.getName(), "8004" },
				{ "星际旅行", PlayVideoFullActivity.class.getName(), "1008" } };
		Search search = open(cases[0][0]);
		for (String[] c : cases) {
			// The first case is searched through the intent; each later one is typed into this
			// screen's box.
			if (c != cases[0]) {
				// Enter in the box searches again on this screen
				EditText box = (EditText) search.findViewById(R.id.search_et);
				box.setText(c[0]);
				box.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
				box.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
			}
			searched(search, c[0]);
			GridView grid = ((PullToRefreshGridView) search.findViewById(R.id.gridview)).getRefreshableView();
			// Each of these keywords yields exactly one result.
			assertEquals(1, grid.getAdapter().getCount());
			grid.performItemClick(null, 0, 0);
			Intent next = shadowOf(search).getNextStartedActivity();
			assertEquals(c[1], next.getComponent().getClassName());
			assertEquals(c[2], next.getStringExtra(c[2].startsWith("8") ? "mid" : "flvid"));
		}
	}
}
