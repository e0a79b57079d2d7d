/*
 * Drives the download path end to end under Robolectric. A PlayRecord screen calls downVideo,
 * VideoDownService fetches the file from the server StandInServer starts into Global.VIDEO_PATH
 * and records its state in tbl_video_down, and the tests check how VideoOf56Activity's downloads
 * grid follows it. Timing is controlled in two ways: holding the service's monitor keeps a started
 * download queued, and wrapping VideoDownService.listener blocks a download at its first progress
 * message until a latch opens. Background work runs on real threads and posts to the main looper,
 * so every check goes through Idle.waitFor, which idles that looper between polls. Global paths,
 * flags and listeners are static, so tearDown puts them back.
 */
package com.lorrerex.android.pad.client;

import static com.lorrerex.android.pad.client.Idle.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.lorrerex.android.pad.bean.VideoBean;
import com.lorrerex.android.pad.config.AppConfig;
import com.lorrerex.android.pad.interf.VideoDownListener;
import com.lorrerex.android.pad.service.VideoDownAdapterService;
import com.lorrerex.android.pad.service.VideoDownService;
import com.lorrerex.android.pad.util.Global;
import com.lorrerex.android.pad.util.MiscUtil;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaPlayer.MediaInfo;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import standin.StandInServer;

/**
 * Downloads as the screens start them (BaseActivity.downVideo, VideoDownService) against the stand-in,
 * and the home page's "my 56" downloads tab that follows them.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h752dp-land-mdpi")
public class DownloadsTest {

	/** The file the stand-in serves for the videos' vga rfile. */
	static final File CLIP = new File("stubs/server/media/clip_vga.mp4");

	/**
	 * Captured when the test instance is built, before setUp's AppConfig.createFloder can rewrite
	 * these static paths, so tearDown restores the values they had before the test.
	 */
	private final String[] paths = { Global.BASE_PATH, Global.VIDEO_PATH, Global.APP_APK_PATH };

	@Before
	public void setUp() {
		// Started before each test; every download below fetches its file from this server.
		StandInServer.start();
		// external storage as a device mounts it: AppConfig then sets VIDEO_PATH
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		AppConfig.createFloder();
	}

	@After
	public void tearDown() {
		// Statics persist from one test to the next, so each one is reset. The paths come back
		// from the copy taken at construction, the check-box flags and count go to off and zero,
		// and the home page's cached list and the service listener go to null.
		Global.BASE_PATH = paths[0];
		Global.VIDEO_PATH = paths[1];
		Global.APP_APK_PATH = paths[2];
		Global.DOWN_CBOX_VISIB = false;
		Global.PLAYRC_CBOX_VISIB = false;
		Global.CHECK_NUM = 0;
		VideoOf56Activity.cacheData = null;
		VideoDownService.listener = null;
	}

	/** A screen that downloads as the list screens do (BaseActivity's download callback). */
	static PlayRecord host() {
		// Runs the full create-start-resume lifecycle; each call gives a new PlayRecord.
		return Robolectric.buildActivity(PlayRecord.class).setup().get();
	}

	/**
	 * Starts the download of vid from host; call it holding the service, whose downFile then waits
	 * with the row queued (state wait) until the caller lets go.
	 */
	static void startHeld(BaseActivity host, final String vid) throws Exception {
		// downVideo takes the video id from the flvid field, so it is set first.
		host.flvid = vid;
		host.downVideo();
		// downing_vid names the video the service has taken up; once it equals vid, the caller can
		// rely on the row existing in its queued state.
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return vid.equals(VideoDownService.downing_vid);
			}
		});
	}

	static void waitForDownloads() throws Exception {
		// getDownStatus() turning false is taken as the service having nothing left to download.
		// The wait fails after Idle.waitFor's 30 s limit.
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return !VideoDownService.getInstance().getDownStatus();
			}
		});
	}

	static void download(BaseActivity host, String vid) throws Exception {
		// The monitor is held only while the download is started, so the service has taken the
		// video up before it may proceed. On leaving the block the download runs, and
		// waitForDownloads waits for it to end.
		synchronized (VideoDownService.getInstance()) {
			startHeld(host, vid);
		}
		waitForDownloads();
	}

	static String isdown(String vid) {
		// Returns the row's isdown column as a string; the tests compare it with String.valueOf of
		// the service's state constants. A vid without a row throws NullPointerException here.
		return AppConfig.sqlCache.cacheDao.fetchVideoDown(vid).getIsdown();
	}

	static File file(String vid) {
		// For "1001" this is Global.VIDEO_PATH + "1001.mp4", the path the tests read the
		// downloaded bytes from.
		return new File(Global.VIDEO_PATH + vid + ".mp4");
	}

	static VideoOf56Activity home() {
		return Robolectric.buildActivity(VideoOf56Activity.class).setup().get();
	}

	/** Home → "my 56" (again): the downloads tab loads tbl_video_down; waits until the grid shows it. */
	static GridView showDownloads(VideoOf56Activity home, final int rows) throws Exception {
		// Clicking first_pg before my_56 makes my_56's click a real tab change, even when it was
		// already selected, so the downloads list is loaded again.
		home.findViewById(R.id.first_pg).performClick();
		home.findViewById(R.id.my_56).performClick();
		final GridView grid = (GridView) home.findViewById(R.id.down_gridview);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// The adapter's item count and the number of laid-out children must both match
				// rows, so hint's getChildAt(row) finds a view. The identity check on item 0 ties
				// the adapter to the list just loaded into VideoOf56Activity.cacheData. With rows
				// 0, cacheData is not read.
				return grid.getAdapter() != null && grid.getAdapter().getCount() == rows && grid.getChildCount() == rows
						&& (rows == 0 || grid.getAdapter().getItem(0) == VideoOf56Activity.cacheData.get(0));
			}
		});
		return grid;
	}

	static String hint(GridView grid, int row) {
		// Reads the hint of the laid-out child at row. With every row laid out, the child index
		// equals the list position.
		return ((TextView) grid.getChildAt(row).findViewById(R.id.tvDownloadHint)).getText().toString();
	}

	/**
	 * Puts a listener before the service's own that passes each message on and then holds the
	 * download at its first progress until the returned gate opens.
	 */
	static CountDownLatch holdAtFirstProgress(final CountDownLatch reached) {
		// One gate serves the single held message; the test opens it with countDown once it has
		// done what it needs while the download is blocked.
		final CountDownLatch gate = new CountDownLatch(1);
		// The listener already in place is wrapped, not dropped, so the screens still receive
		// every message.
		final VideoDownListener shown = VideoDownService.listener;
		VideoDownService.listener = new VideoDownListener() {
			public void sendMsg(int vid, long length, int msg, Object size) {
				// The message is passed on before blocking, so the first progress reaches the grid
				// while the download thread waits.
				shown.sendMsg(vid, length, msg, size);
				// Only a DOWN_LENGTH message blocks, and only while reached is still closed. Just
				// the first such message waits; later ones pass straight through.
				if (msg == VideoDownService.DOWN_LENGTH && reached.getCount() > 0) {
					reached.countDown();
					try {
						// This blocks the download thread, not the test. The 30 s timeout lets the
						// download go on by itself if the gate is never opened; the await's result
						// is ignored.
						gate.await(30, TimeUnit.SECONDS);
					} catch (InterruptedException e) {
						// sendMsg declares no checked exception, so an interrupt while held is
						// rethrown unchecked.
						throw new IllegalStateException(e);
					}
				}
			}
		};
		return gate;
	}

	static void waitUntilHeld(final CountDownLatch reached) throws Exception {
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// reached hits zero once the download thread has entered the hold in
				// holdAtFirstProgress.
				return reached.getCount() == 0;
			}
		});
	}

	@Test
	public void downloadFetchesTheFileWhileTheGridFollowsWaitStartSuccess() throws Exception {
		VideoOf56Activity home = home();
		PlayRecord host = host();
		GridView grid;
		// The monitor stays held until the grid shows the row. The queued state is therefore seen
		// both in the table and in the grid before any progress is made.
		synchronized (VideoDownService.getInstance()) {
			startHeld(host, "1001");
			assertEquals(String.valueOf(VideoDownService.WAIT_DOWN), isdown("1001"));
			grid = showDownloads(home, 1);
		}
		// Collects each distinct hint of row 0 in the order it appeared, starting with the queued
		// one.
		List<String> hints = new ArrayList<String>();
		hints.add(hint(grid, 0));
		String success = home.getString(R.string.down_success);
		// Runs at most 4000 rounds of one main-looper task each, sleeping 5 ms when nothing is
		// posted, and ends at the success hint. Taking single tasks rather than idle() lets each
		// posted hint change be recorded before the next one replaces it.
		for (int i = 0; i < 4000 && !success.equals(hints.get(hints.size() - 1)); i++) {
			if (shadowOf(Looper.getMainLooper()).isIdle()) {
				Thread.sleep(5);
			} else {
				shadowOf(Looper.getMainLooper()).runOneTask();
			}
			if (!hint(grid, 0).equals(hints.get(hints.size() - 1))) {
				hints.add(hint(grid, 0));
			}
		}
		// The joined hints must be the wait hint, then one or more downloading hints with a
		// percentage, then the success hint. On failure the assertion message lists what was seen.
		assertTrue(hints.toString(), String.join(",", hints).matches("等待下载(,正在下载\\d+%)+,下载完成"));
		// A finished row hides its progress bar.
		assertEquals(View.GONE, grid.getChildAt(0).findViewById(R.id.progress_down_bar).getVisibility());
		// The file is read only once the service reports that nothing is downloading.
		waitForDownloads();
		assertArrayEquals(Files.readAllBytes(CLIP.toPath()), Files.readAllBytes(file("1001").toPath()));
		assertEquals(String.valueOf(VideoDownService.SUCCESS_DOWN), isdown("1001"));
		// compeleteSize holds the byte count as a string, here the full length of CLIP.
		assertEquals(String.valueOf(CLIP.length()), AppConfig.sqlCache.cacheDao.fetchVideoDown("1001").getCompeleteSize());

		// downloading it again leaves it finished
		download(host, "1001");
		assertEquals(String.valueOf(VideoDownService.SUCCESS_DOWN), isdown("1001"));
		// The unchanged length shows the second request did not append to the finished file.
		assertEquals(CLIP.length(), file("1001").length());
	}

	@Test
	public void aVideoQueuedOrDownloadingIsRefused() throws Exception {
		home();
		PlayRecord host = host();
		// Toast counts are compared with this baseline, since earlier toasts may already be
		// counted.
		final int toasts = ShadowToast.shownToastCount();
		synchronized (VideoDownService.getInstance()) {
			// 1002 is taken up and kept waiting while the monitor is held, so the repeated
			// requests below meet a video already in progress.
			startHeld(host, "1002");
			// A second request for the running video only adds a toast; its text is not checked.
			host.downVideo();
			waitFor(new Callable<Boolean>() {
				public Boolean call() {
					return ShadowToast.shownToastCount() == toasts + 1;
				}
			});
			// A different video goes into VideoDownService.queue behind the held one.
			host.flvid = "1003";
			host.downVideo();
			waitFor(new Callable<Boolean>() {
				public Boolean call() {
					return VideoDownService.queue.size() == 1;
				}
			});
			// Asking again for the queued video is refused with already_down, and the queue still
			// holds one entry, so no duplicate is added.
			host.downVideo();
			waitFor(new Callable<Boolean>() {
				public Boolean call() {
					return ShadowToast.shownToastCount() == toasts + 2;
				}
			});
			assertEquals(host.getString(R.string.already_down), ShadowToast.getTextOfLatestToast());
			assertEquals(1, VideoDownService.queue.size());
		}
		// Once the monitor is released, both the held video and the queued one download to the
		// end.
		waitForDownloads();
		assertEquals(String.valueOf(VideoDownService.SUCCESS_DOWN), isdown("1002"));
		assertEquals(String.valueOf(VideoDownService.SUCCESS_DOWN), isdown("1003"));
	}

	@Test
	public void aVideoWithoutAFileIsNotDownloaded() throws Exception {
		PlayRecord host = host();
		final int toasts = ShadowToast.shownToastCount();
		host.flvid = "9999";
		// For 9999 the request ends in a toast and leaves no tbl_video_down row.
		host.downVideo();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return ShadowToast.shownToastCount() == toasts + 1;
			}
		});
		assertEquals("该视频暂时无法下载", ShadowToast.getTextOfLatestToast());
		assertNull(AppConfig.sqlCache.cacheDao.fetchVideoDown("9999"));
	}

	@Test
	public void downloadsTabListsTheDownloadsAndTheStorage() throws Exception {
		// Registers 256000 blocks in all, with 128000 free and 128000 available. With
		// ShadowStatFs's 4096-byte blocks that is 1,048,576,000 bytes in total and 524,288,000
		// free, which the asserted strings show as 1.0 GB and 524.3 MB in 1000-based units.
		ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 256000, 128000, 128000);
		final VideoOf56Activity home = home();
		showDownloads(home, 0);
		// showDownloads waits only for the grid, so the storage labels get their own wait.
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return ((TextView) home.findViewById(R.id.tvRest)).getText().length() > 0;
			}
		});
		// An empty list shows no_cache_data and hides the edit check box.
		assertEquals(home.getString(R.string.no_cache_data), ShadowToast.getTextOfLatestToast());
		assertEquals(View.GONE, home.findViewById(R.id.edit_cbox).getVisibility());
		assertEquals("总容量：1.0 GB", ((TextView) home.findViewById(R.id.tvTotalSize)).getText().toString());
		assertEquals("其他：524.3 MB", ((TextView) home.findViewById(R.id.tvOther)).getText().toString());
		assertEquals("缓存视频：0 B", ((TextView) home.findViewById(R.id.tvVideo)).getText().toString());
		assertEquals("剩余空间：524.3 MB", ((TextView) home.findViewById(R.id.tvRest)).getText().toString());

		// The same home page is reloaded by showDownloads, so it shows the one new row.
		download(host(), "1004");
		GridView grid = showDownloads(home, 1);
		assertEquals("今日国内新闻 城市交通", ((TextView) grid.getChildAt(0).findViewById(R.id.item_title)).getText().toString());
		assertEquals(home.getString(R.string.down_success), hint(grid, 0));
		assertEquals(View.VISIBLE, home.findViewById(R.id.edit_cbox).getVisibility());
	}

	@Test
	public void tapPausesADownloadingOneResumesItWhereItStoppedAndPlaysAFinishedOneOffline() throws Exception {
		VideoOf56Activity home = home();
		PlayRecord host = host();
		// A finished download comes first, so the grid has a row that later plays offline.
		download(host, "1005");
		showDownloads(home, 1);
		GridView grid;
		CountDownLatch reached = new CountDownLatch(1);
		CountDownLatch gate;
		synchronized (VideoDownService.getInstance()) {
			startHeld(host, "1006");
			grid = showDownloads(home, 2);
			// the cell that showed the finished one now shows the waiting one, with its progress bar
			assertEquals(View.VISIBLE, grid.getChildAt(0).findViewById(R.id.progress_down_bar).getVisibility());
			// Installed while the monitor is still held, before 1006 can send its first progress.
			gate = holdAtFirstProgress(reached);
		}
		// From here 1006 is blocked inside sendMsg at its first DOWN_LENGTH message, with part of
		// the file written.
		waitUntilHeld(reached);
		final GridView shown = grid;
		// The first progress was passed on to the grid, so row 0 shows a non-zero percentage
		// before the tap.
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return hint(shown, 0).startsWith("正在下载") && !hint(shown, 0).equals("正在下载0%");
			}
		});
		grid.performItemClick(grid.getChildAt(0), 0, 0);
		// the tap's task asks the service to pause (status PAUSE) before the held download goes on
		final Field status = VideoDownService.class.getDeclaredField("status");
		status.setAccessible(true);
		waitFor(new Callable<Boolean>() {
			public Boolean call() throws Exception {
				return status.getInt(VideoDownService.getInstance()) == 3;
			}
		});
		// The held download goes on only after the pause was requested, so it stops early and
		// leaves a partial file.
		gate.countDown();
		waitForDownloads();
		// Runs what the stop posted to the main looper, so the grid shows the paused hint.
		shadowOf(Looper.getMainLooper()).idle();
		long stopped = file("1006").length();
		assertTrue(stopped > 0 && stopped < CLIP.length());
		assertEquals(String.valueOf(VideoDownService.PAUSE_DOWN), isdown("1006"));
		// The percentage is integer division of the bytes kept by the full length; for example,
		// 300000 of 1000000 bytes gives 30%.
		assertEquals("暂停下载" + stopped * 100 / CLIP.length() + "%", hint(grid, 0));

		// Tapping the paused row again resumes it. The byte-for-byte comparison below shows the
		// kept bytes were continued, not repeated.
		grid.performItemClick(grid.getChildAt(0), 0, 0);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return String.valueOf(VideoDownService.SUCCESS_DOWN).equals(isdown("1006"))
						&& !VideoDownService.getInstance().getDownStatus();
			}
		});
		assertArrayEquals(Files.readAllBytes(CLIP.toPath()), Files.readAllBytes(file("1006").toPath()));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(home.getString(R.string.down_success), hint(grid, 0));

		// Row 1 now holds 1005, because the newer 1006 is listed first. Tapping the finished row
		// starts PlayVideoFullActivity with its local file.
		grid.performItemClick(grid.getChildAt(1), 1, 1);
		Intent play = shadowOf(home).getNextStartedActivity();
		assertEquals(PlayVideoFullActivity.class.getName(), play.getComponent().getClassName());
		assertEquals("1005", play.getStringExtra("flvid"));
		assertEquals("DownManage", play.getStringExtra("activity"));
		assertTrue(play.getBooleanExtra("isCache", false));
		assertEquals(file("1005").getPath(), play.getStringExtra("videoPath"));

		// the player plays the file, with the network gone
		final ShadowMediaPlayer[] media = new ShadowMediaPlayer[1];
		// Captures the shadow of the MediaPlayer the player creates, so its data source and state
		// can be checked.
		ShadowMediaPlayer.setCreateListener(new ShadowMediaPlayer.CreateListener() {
			public void onCreate(MediaPlayer created, ShadowMediaPlayer shadow) {
				media[0] = shadow;
			}
		});
		DataSource local = DataSource.toDataSource(file("1005").getPath());
		// ShadowMediaPlayer needs media info registered for a data source before it will prepare
		// it; here that is a 60000 ms duration with no preparation delay.
		ShadowMediaPlayer.addMediaInfo(local, new MediaInfo(60000, 0));
		// Both the active network and the stub.offline property are taken away for the play.
		shadowOf((ConnectivityManager) home.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		System.setProperty("stub.offline", "1");
		ActivityController<PlayVideoFullActivity> player = Robolectric.buildActivity(PlayVideoFullActivity.class, play);
		try {
			player.setup();
			waitFor(new Callable<Boolean>() {
				public Boolean call() {
					// isReallyPlaying is true only once the shadow has actually started playback.
					return media[0] != null && media[0].isReallyPlaying();
				}
			});
			assertEquals(local, media[0].getDataSource());
			// its play beacon, which cannot go out, is queued for later
			waitFor(new Callable<Boolean>() {
				public Boolean call() {
					// With no network the play report is kept in the offline list; finding a
					// stat.gif entry there is the check.
					return MiscUtil.getOfflineVVItems(home).toString().contains("stat.gif");
				}
			});
		} finally {
			System.clearProperty("stub.offline");
			// Runs even when a wait fails, so the property is cleared and the player activity is
			// torn down.
			player.pause().stop().destroy();
		}
	}

	@Test
	public void editModeDeletesTheRowAndFileCancellingTheDownload() throws Exception {
		final VideoOf56Activity home = home();
		CountDownLatch reached = new CountDownLatch(1);
		CountDownLatch gate;
		final GridView grid;
		synchronized (VideoDownService.getInstance()) {
			startHeld(host(), "1007");
			grid = showDownloads(home, 1);
			// Installed under the monitor, before 1007 can send its first progress.
			gate = holdAtFirstProgress(reached);
		}
		waitUntilHeld(reached);
		// The edit check box shows check marks in the grid's cells.
		home.findViewById(R.id.edit_cbox).performClick();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return grid.getChildAt(0).findViewById(R.id.item_check).getVisibility() == View.VISIBLE;
			}
		});
		// The check mark is tapped while the download is still held at its first progress.
		grid.getChildAt(0).findViewById(R.id.item_check).performClick();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return grid.getAdapter().getCount() == 0;
			}
		});
		// Released only after the row has left the grid; the asserts below then find no row, no
		// file and progress below 100.
		gate.countDown();
		waitForDownloads();
		// cancelled: the download stopped at the progress it was held at
		assertTrue(VideoDownService.down_progress < 100);
		assertNull(AppConfig.sqlCache.cacheDao.fetchVideoDown("1007"));
		assertFalse(file("1007").exists());
		assertEquals(home.getString(R.string.no_cache_data), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void aStreamEndingBeforeTheFileIsCompleteIsAFailedDownload() throws Exception {
		VideoBean vb = new VideoBean();
		vb.setVid("1010");
		vb.setVideoUrl("http://media.videoportal.example/media/clip_vga.mp4");
		vb.setVideoPath(file("1010").getPath());
		// The declared size is 1000 bytes more than the served file, so the stream ends before
		// that size is reached.
		vb.setFilesize(String.valueOf(CLIP.length() + 1000));
		vb.setCompeleteSize("0");
		// downSet does the transfer on the test thread and returns when it ends, so the results
		// are checked straight away.
		VideoDownService.getInstance().downSet(vb);
		// Every served byte is written, yet the row is marked ERR_DOWN because the declared size
		// was not reached.
		assertEquals(CLIP.length(), file("1010").length());
		assertEquals(String.valueOf(VideoDownService.ERR_DOWN), isdown("1010"));
	}

	/** Adds a waiting row to the list and waits until the list's check marks it failed. */
	private static void checkMarksFailed(List<Map<String, Object>> rows, final String vid) throws Exception {
		VideoBean vb = new VideoBean();
		vb.setVid(vid);
		vb.setIsdown(String.valueOf(VideoDownService.WAIT_DOWN));
		// The row goes both into tbl_video_down and into the caller's list, which the test has
		// installed as VideoOf56Activity.cacheData.
		AppConfig.sqlCache.cacheDao.insertVideoDownData(vb);
		Map<String, Object> row = new HashMap<String, Object>();
		row.put("vid", vid);
		row.put("isdown", vb.getIsdown());
		rows.add(row);
		// Runs the check; the wait below ends once the table row reads ERR_DOWN.
		VideoDownAdapterService.getInstance().testDownData();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return String.valueOf(VideoDownService.ERR_DOWN).equals(isdown(vid));
			}
		});
	}

	/**
	 * Rows of the download list that the grid does not show: the running download's row follows it,
	 * and each check of the list, with a download running or none, marks the rows nothing downloads.
	 */
	@Test
	public void hiddenRowsFollowTheDownloadAndEveryCheckMarksTheStaleOnesFailed() throws Exception {
		// Opens the downloads tab once, then swaps cacheData for the test's own list, whose rows
		// the grid does not show.
		showDownloads(home(), 0);
		final List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
		VideoOf56Activity.cacheData = rows;
		synchronized (VideoDownService.getInstance()) {
			// 1011 is taken up and held while 1012 and 1013 are checked, so those checks run with
			// a download in progress.
			startHeld(host(), "1011");
			Map<String, Object> running = new HashMap<String, Object>();
			running.put("vid", "1011");
			running.put("isdown", String.valueOf(VideoDownService.WAIT_DOWN));
			rows.add(running);
			checkMarksFailed(rows, "1012");
			checkMarksFailed(rows, "1013");
		}
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// After release, the service updates 1011's map in the list itself: isdown becomes
				// SUCCESS_DOWN and compeleteSize the file length.
				return String.valueOf(VideoDownService.SUCCESS_DOWN).equals(rows.get(0).get("isdown"))
						&& String.valueOf(CLIP.length()).equals(rows.get(0).get("compeleteSize"));
			}
		});
		// With no download running, 1014 and 1015 are checked the same way.
		waitForDownloads();
		checkMarksFailed(rows, "1014");
		checkMarksFailed(rows, "1015");
	}
}
