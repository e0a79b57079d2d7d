/*
 * Drives the TV-series list screen through Robolectric against the server that
 * StandInServer.start() brings up for the class. open builds a list screen with mid and title
 * extras and polls until the title and the related-shows adapter have arrived. The tests then read
 * the detail fields, the episode range buttons and grid, and the related list. download marks
 * external storage mounted, creates the folders, runs a tap, and polls the cache database until
 * that vid is stored as downloaded with no download running. Afterwards it restores the Global
 * paths and clears the service listener. Rows written through AppConfig.sqlCache before a screen
 * opens are what the screen later shows, such as the red downloaded episode.
 */
package com.lorrerex.android.pad.client;

import static com.lorrerex.android.pad.client.Idle.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.lorrerex.android.pad.bean.TVListBean;
import com.lorrerex.android.pad.bean.VideoBean;
import com.lorrerex.android.pad.config.AppConfig;
import com.lorrerex.android.pad.service.VideoDownService;
import com.lorrerex.android.pad.util.Global;

import java.time.Duration;
import java.util.concurrent.Callable;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import standin.StandInServer;

/** TV series: detail, ranges of 36 episodes, related shows, episode taps, favourite. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h752dp-land-mdpi")
public class TVListActivityTest {

	@BeforeClass
	public static void server() {
		// This runs before any test in the class, so the detail, episode and related-show requests
		// made by the screens have a server to answer them.
		StandInServer.start();
	}

	/** Opens a list screen as the home page does, and waits until its detail has loaded. */
	static <T extends Activity> T open(Class<T> type, String mid, final String title) throws Exception {
		// setup() takes the activity through create, start and resume, so its loading has already
		// begun when the poll below starts.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), type).putExtra("mid", mid).putExtra("title", title);
		final T screen = Robolectric.buildActivity(type, intent).setup().get();
		// Loading finishes off the test thread, so Idle.waitFor repeats the check until it holds.
		// The title is matched with startsWith because a screen may show more than the passed
		// title: the variety screen shows "快乐周末2012" for "快乐周末".
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// Both parts must hold, so that a test never reads the related list before its
				// adapter is set.
				return text(screen, R.id.tv_title).startsWith(title)
						&& ((ListView) screen.findViewById(R.id.some_videos_list)).getAdapter() != null;
			}
		});
		return screen;
	}

	/**
	 * This reads a TextView's text as a String. The Activity overload reads screen fields, and the
	 * View overload below reads rows returned by an adapter's getView.
	 */
	static String text(Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	/** Taps an episode in download mode and waits until the download has finished. */
	static void download(Runnable tap, String vid) throws Exception {
		// Both paths are saved so that the finally block can put them back, whatever the folder
		// setup or the download does to them.
		final String basePath = Global.BASE_PATH, videoPath = Global.VIDEO_PATH;
		// The shadowed storage state is set to mounted before createFloder runs, so that the
		// folder setup and the download see storage as available.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		AppConfig.createFloder();
		try {
			tap.run();
			final String id = vid;
			// Done means three things together: a download row exists for the vid, its isdown text
			// equals SUCCESS_DOWN, and downing_vid is null, so no download is still in progress.
			waitFor(new Callable<Boolean>() {
				public Boolean call() {
					VideoBean down = AppConfig.sqlCache.cacheDao.fetchVideoDown(id);
					return down != null && String.valueOf(VideoDownService.SUCCESS_DOWN).equals(down.getIsdown())
							&& VideoDownService.downing_vid == null;
				}
			});
		} finally {
			Global.BASE_PATH = basePath;
			Global.VIDEO_PATH = videoPath;
			VideoDownService.listener = null;
		}
	}

	@Test
	public void seriesShowsDetailRangesOf36DownloadedEpisodesRedAndRelatedShowReloads() throws Exception {
		// A download row for vid 1502 is stored before the screen opens. The test later expects
		// the second episode cell to be red for it, while the first cell stays black.
		VideoBean downloaded = new VideoBean();
		downloaded.setVid("1502");
		AppConfig.sqlCache.cacheDao.insertVideoDownData(downloaded);
		final TVListActivity tv = open(TVListActivity.class, "8005", "长河岁月");
		assertEquals("赵刚  孙丽  ", text(tv, R.id.actors));
		assertEquals("周导  ", text(tv, R.id.director));
		assertEquals("年代", text(tv, R.id.tname));
		assertEquals("内地", text(tv, R.id.zname));
		assertEquals("普通话", text(tv, R.id.lname));
		assertEquals("2012-01-01", text(tv, R.id.fresh_time));
		assertEquals("简介：一个家族跨越三十年的故事", text(tv, R.id.tv_introduce));
		// Each poll idles the main looper by 300 ms of its clock, so the delayed drawable set
		// runs. The check passes once the poster's bitmap is 160 pixels wide.
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// the loader sets the picture 300 ms of the screen's clock after it has it
				shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
				ImageView poster = (ImageView) tv.findViewById(R.id.tv_image);
				return ((BitmapDrawable) poster.getDrawable()).getBitmap().getWidth() == 160;
			}
		});

		final RadioGroup ranges = (RadioGroup) tv.findViewById(R.id.tv_num_rg);
		GridView grid = (GridView) tv.findViewById(R.id.num_gv);
		// The labels show 38 episodes split into ranges of 36. That gives two buttons, 1-36 and
		// 37-38, with the first one checked and its grid holding 36 cells.
		assertEquals(2, ranges.getChildCount());
		assertEquals("1集-36集", ((RadioButton) ranges.getChildAt(0)).getText().toString());
		assertEquals("37集-38集", ((RadioButton) ranges.getChildAt(1)).getText().toString());
		assertTrue(((RadioButton) ranges.getChildAt(0)).isChecked());
		assertEquals(36, grid.getAdapter().getCount());
		TextView first = (TextView) grid.getAdapter().getView(0, null, grid);
		TextView second = (TextView) grid.getAdapter().getView(1, null, grid);
		assertEquals("1", first.getText().toString());
		assertEquals(Color.BLACK, first.getCurrentTextColor());
		assertEquals(Color.RED, second.getCurrentTextColor());
		// Clicking the second range and idling the looper refills the grid with that range: 38 -
		// 36 = 2 cells, the first labelled 37.
		ranges.getChildAt(1).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(2, grid.getAdapter().getCount());
		assertEquals("37", ((TextView) grid.getAdapter().getView(0, null, grid)).getText().toString());

		ListView related = (ListView) tv.findViewById(R.id.some_videos_list);
		assertEquals("家的温暖", text(related.getAdapter().getView(0, null, related), R.id.some_videos_title_tv));
		// Tapping the first related show reloads this same screen with that show. The poll waits
		// for its title and a single range, 1-5, because that show has 5 episodes.
		related.performItemClick(null, 0, 0);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return text(tv, R.id.tv_title).equals("家的温暖") && ranges.getChildCount() == 1
						&& ((RadioButton) ranges.getChildAt(0)).getText().toString().equals("1集-5集");
			}
		});
	}

	/**
	 * Position 2 is the third episode. The play intent carries its flvid 1103, the title with 第3集,
	 * video_type 2, current_index 2, and the whole 5-episode list as vlist.
	 */
	@Test
	public void episodeTapPlaysItWithTheListOrHandsItToTheDownload() throws Exception {
		final TVListActivity tv = open(TVListActivity.class, "8001", "家的温暖");
		final GridView grid = (GridView) tv.findViewById(R.id.num_gv);
		grid.performItemClick(grid.getAdapter().getView(2, null, grid), 2, 2);
		Intent play = shadowOf(tv).getNextStartedActivity();
		assertEquals(PlayVideoFullActivity.class.getName(), play.getComponent().getClassName());
		assertEquals("1103", play.getStringExtra("flvid"));
		assertEquals("家的温暖 第3集", play.getStringExtra("title"));
		assertEquals(2, play.getIntExtra("video_type", 0));
		assertEquals(2, play.getIntExtra("current_index", -1));
		TVListBean episodes = (TVListBean) play.getSerializableExtra("vlist");
		assertEquals(5, episodes.getVtList().size());
		assertEquals("1101", episodes.getVtList().get(0).getFlvid());

		// After choose_2_rb is clicked, a tap is expected to start a download instead of the
		// player. The cell for position 3 (vid 1104) is built before the tap so that its colour
		// can be read afterwards.
		tv.findViewById(R.id.choose_2_rb).performClick();
		final TextView cell = (TextView) grid.getAdapter().getView(3, null, grid);
		download(new Runnable() {
			public void run() {
				grid.performItemClick(cell, 3, 3);
			}
		}, "1104");
		// The downloaded cell turns red, and the download tap starts no activity.
		assertEquals(Color.RED, cell.getCurrentTextColor());
		assertNull(shadowOf(tv).getNextStartedActivity());
	}

	@Test
	public void collectKeepsTheShowAsFavourite() throws Exception {
		TVListActivity tv = open(TVListActivity.class, "8002", "警探风云");
		// Collect stores the show under mid 8002 with class1 "t", the value that screenFor on the
		// home page maps to the TV list. It also toasts cache_success.
		tv.findViewById(R.id.collect_btn).performClick();
		assertEquals(tv.getString(R.string.cache_success), ShadowToast.getTextOfLatestToast());
		VideoBean kept = AppConfig.sqlCache.cacheDao.fetchVideoCache("8002");
		assertEquals("警探风云", kept.getSubject());
		assertEquals("t", kept.getClass1());
	}
}
