/*
 * Robolectric tests of the PlayRecord screen. played() writes records to the cache DAO the way the
 * player does, and open() builds the screen and waits until its grid has children. The click,
 * check, longPress and answer helpers each idle the main looper, so posted work has run before any
 * assertion. stored() reads the vids from the DAO, and shown() reads the titles from the grid's
 * laid-out children. Edit mode is kept in the static Global fields PLAYRC_CBOX_VISIB and
 * CHECK_NUM. The @After method resets them so that one test's edit state cannot leak into the
 * next.
 */
package com.lorrerex.android.pad.client;

import static com.lorrerex.android.pad.client.Idle.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.lorrerex.android.pad.bean.VideoBean;
import com.lorrerex.android.pad.config.AppConfig;
import com.lorrerex.android.pad.service.HomeService;
import com.lorrerex.android.pad.util.Global;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.StandInServer;

/** Play history: the records the player writes, listed newest first, opened and deleted. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h752dp-land-mdpi")
public class PlayRecordTest {

	@BeforeClass
	public static void server() {
		StandInServer.start();
	}

	@After
	public void leaveEditMode() {
		// Both fields are static, so they would outlive the activity without this reset.
		Global.PLAYRC_CBOX_VISIB = false;
		Global.CHECK_NUM = 0;
	}

	/** The record the player writes (logged out) once it has the video's data. */
	private static VideoBean played(String vid) throws InterruptedException {
		// The video's data comes through HomeService from the formatted video-info URL; the record
		// then stores the bean's toString() under the vid.
		VideoBean video = HomeService.getVideoData(RuntimeEnvironment.getApplication(),
				String.format(Global.API_FETCH_VIDEO_INFO_BY_VIDEOID, vid));
		AppConfig.sqlCache.cacheDao.insertPlayRecordData(vid, video.toString());
		// A 5 ms pause keeps consecutive inserts out of the same millisecond, so the newest-first
		// order of records made back to back is fixed.
		Thread.sleep(5);
		return video;
	}

	private static PlayRecord open(Intent intent) throws Exception {
		return open(Robolectric.buildActivity(PlayRecord.class, intent));
	}

	private static PlayRecord open(ActivityController<PlayRecord> controller) throws Exception {
		// The records load after setup, so the grid is polled for an adapter and at least one
		// child. An empty history never meets that condition, so this helper is used only when at
		// least one record exists.
		final PlayRecord screen = controller.setup().get();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return grid(screen).getAdapter() != null && grid(screen).getChildCount() > 0;
			}
		});
		return screen;
	}

	private static GridView grid(PlayRecord screen) {
		return (GridView) screen.findViewById(R.id.gridview);
	}

	private static List<String> shown(PlayRecord screen) {
		List<String> titles = new ArrayList<String>();
		GridView grid = grid(screen);
		// Only children that are laid out are counted, not the adapter's count; the three or fewer
		// records used here all fit on this screen size.
		for (int i = 0; i < grid.getChildCount(); i++) {
			titles.add(((TextView) grid.getChildAt(i).findViewById(R.id.item_title)).getText().toString());
		}
		return titles;
	}

	private static List<String> stored() {
		List<String> vids = new ArrayList<String>();
		for (VideoBean video : AppConfig.sqlCache.cacheDao.getPlayRecordData()) {
			vids.add(video.getVid());
		}
		return vids;
	}

	private static String counter(PlayRecord screen) {
		return ((TextView) screen.findViewById(R.id.check_num_tv)).getText().toString();
	}

	private static void click(PlayRecord screen, int id) {
		screen.findViewById(id).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static void check(PlayRecord screen, int position) {
		grid(screen).getChildAt(position).findViewById(R.id.item_check).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Answers the delete question and waits until the delete has closed the progress dialog. */
	private static void answer(final PlayRecord screen, int button) throws Exception {
		// Checks that the latest dialog asks the delete question before pressing the button. After
		// the negative answer pd may never have been shown, and then the wait ends at once.
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(screen.getString(R.string.common_delete), shadowOf(dialog).getMessage().toString());
		dialog.getButton(button).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return !screen.pd.isShowing();
			}
		});
	}

	private static void longPress(PlayRecord screen, int position) {
		GridView grid = grid(screen);
		View item = grid.getChildAt(position);
		// The press lands at the item's centre, in the grid's coordinates.
		float x = item.getLeft() + item.getWidth() / 2f, y = item.getTop() + item.getHeight() / 2f;
		long t = SystemClock.uptimeMillis();
		grid.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		// Advancing the looper 1 s passes the platform's long-press timeout before ACTION_UP is
		// sent.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		grid.dispatchTouchEvent(MotionEvent.obtain(t, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0));
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void titleBarOpensRecordsNewestFirst() throws Exception {
		VideoBean first = played("1001");
		VideoBean second = played("1002");
		VideoBean third = played("1003");
		// Updating 1001 moves it to the front, so the order becomes 1001, 1003, 1002, not the
		// insertion order.
		AppConfig.sqlCache.cacheDao.updatePlayRecord("1001", "12000");
		VideoOf56Activity home = Robolectric.buildActivity(VideoOf56Activity.class).setup().get();
		home.findViewById(R.id.play_recode).performClick();
		Intent next = shadowOf(home).getNextStartedActivity();
		assertEquals(PlayRecord.class.getName(), next.getComponent().getClassName());

		PlayRecord screen = open(next);
		assertEquals(screen.getString(R.string.playrc_title),
				((TextView) screen.findViewById(R.id.title_tv)).getText().toString());
		assertEquals(Arrays.asList(first.getSubject(), third.getSubject(), second.getSubject()), shown(screen));
		assertEquals(View.VISIBLE, screen.findViewById(R.id.edit_btn).getVisibility());
	}

	@Test
	public void tapOpensThePlayerForThatVideo() throws Exception {
		VideoBean video = played("1004");
		played("1005");
		PlayRecord screen = open(new Intent());
		// 1005 is newest and sits at position 0, so position 1 is 1004.
		grid(screen).performItemClick(grid(screen).getChildAt(1), 1, 1);
		Intent play = shadowOf(screen).getNextStartedActivity();
		assertEquals(PlayVideoFullActivity.class.getName(), play.getComponent().getClassName());
		assertEquals("1004", play.getStringExtra("flvid"));
		assertEquals(video.getSubject(), play.getStringExtra("title"));
		assertEquals(video.getTimes(), play.getStringExtra("times"));
		assertEquals(video.getIntroduce(), play.getStringExtra("introduce"));
	}

	@Test
	public void longPressAsksAndEditModeCountsChecks() throws Exception {
		played("1001");
		played("1002");
		VideoBean newest = played("1003");
		PlayRecord screen = open(new Intent());
		// Position 1 is 1002. The negative answer keeps all three records.
		longPress(screen, 1);
		answer(screen, DialogInterface.BUTTON_NEGATIVE);
		assertEquals(Arrays.asList("1003", "1002", "1001"), stored());
		// Position 0 is the newest record, 1003, which the positive answer removes from both the
		// DAO and the grid.
		longPress(screen, 0);
		answer(screen, DialogInterface.BUTTON_POSITIVE);
		assertEquals(Arrays.asList("1002", "1001"), stored());
		assertEquals(2, grid(screen).getChildCount());
		assertFalse(shown(screen).contains(newest.getSubject()));

		click(screen, R.id.edit_btn);
		assertEquals(View.VISIBLE, screen.findViewById(R.id.edit_action_bar_rl).getVisibility());
		assertEquals(View.GONE, screen.findViewById(R.id.action_bar_rl).getVisibility());
		assertEquals(View.VISIBLE, grid(screen).getChildAt(0).findViewById(R.id.item_check).getVisibility());
		check(screen, 1);
		assertEquals("已选择1条", counter(screen));
		// Check all counts both records. Clear all leaves edit mode without deleting anything: the
		// normal action bar returns and the checkboxes hide.
		click(screen, R.id.check_all_btn);
		assertEquals("已选择2条", counter(screen));
		click(screen, R.id.clear_all_btn);
		assertEquals("已选择0条", counter(screen));
		assertEquals(View.VISIBLE, screen.findViewById(R.id.action_bar_rl).getVisibility());
		assertEquals(View.GONE, grid(screen).getChildAt(0).findViewById(R.id.item_check).getVisibility());
		assertEquals(Arrays.asList("1002", "1001"), stored());
	}

	@Test
	public void deletingShowsProgressThenReloadsTheGrid() throws Exception {
		played("1001");
		played("1002");
		VideoBean newest = played("1003");
		PlayRecord screen = open(new Intent());
		click(screen, R.id.edit_btn);
		// In the order 1003, 1002, 1001, position 1 is 1002, which is the record the delete
		// removes.
		check(screen, 1);
		click(screen, R.id.delete_btn);
		answer(screen, DialogInterface.BUTTON_POSITIVE);
		// pd was shown during the delete, with the mang_data message, before it closed.
		assertTrue(ShadowDialog.getShownDialogs().contains(screen.pd));
		assertEquals(screen.getString(R.string.mang_data), shadowOf(screen.pd).getMessage().toString());
		assertEquals(Arrays.asList("1003", "1001"), stored());
		assertEquals(2, grid(screen).getChildCount());
		assertEquals(newest.getSubject(), shown(screen).get(0));
		assertEquals("已选择0条", counter(screen));

		// Checking all and deleting empties the history, and the edit button then disappears.
		click(screen, R.id.check_all_btn);
		click(screen, R.id.delete_btn);
		answer(screen, DialogInterface.BUTTON_POSITIVE);
		assertEquals(0, stored().size());
		assertEquals(0, grid(screen).getChildCount());
		assertEquals(View.GONE, screen.findViewById(R.id.edit_btn).getVisibility());
	}

	/** Leaves the screen (as for a video) and comes back; waits until it has reloaded the records. */
	private static void comeBack(ActivityController<PlayRecord> controller) throws Exception {
		// A reload is detected by identity: the grid must get a new, non-null adapter after the
		// restart.
		final GridView grid = grid(controller.get());
		final ListAdapter before = grid.getAdapter();
		controller.pause().stop().restart().resume();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return grid.getAdapter() != before && grid.getAdapter() != null;
			}
		});
	}

	@Test
	public void comingBackUnchecksAllAndAfterAnEmptiedHistoryEditWorksAgain() throws Exception {
		played("1001");
		played("1002");
		ActivityController<PlayRecord> controller = Robolectric.buildActivity(PlayRecord.class);
		PlayRecord screen = open(controller);
		click(screen, R.id.edit_btn);
		check(screen, 1);
		// Coming back clears the check made before leaving, so delete now finds nothing checked
		// and shows the no_num toast.
		comeBack(controller);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("已选择0条", counter(screen));
		click(screen, R.id.delete_btn);
		assertEquals(screen.getString(R.string.no_num), ShadowToast.getTextOfLatestToast());

		click(screen, R.id.check_all_btn);
		click(screen, R.id.delete_btn);
		answer(screen, DialogInterface.BUTTON_POSITIVE);
		assertEquals(View.GONE, screen.findViewById(R.id.edit_btn).getVisibility());
		// A record added after the history was emptied shows up on return, and the edit button is
		// both visible and enabled again.
		played("1003");
		comeBack(controller);
		assertEquals(View.VISIBLE, screen.findViewById(R.id.edit_btn).getVisibility());
		assertTrue(screen.findViewById(R.id.edit_btn).isEnabled());
	}

	@Test
	public void deleteWithNothingCheckedSaysSo() throws Exception {
		played("1001");
		PlayRecord screen = open(new Intent());
		click(screen, R.id.edit_btn);
		click(screen, R.id.delete_btn);
		assertEquals(screen.getString(R.string.no_num), ShadowToast.getTextOfLatestToast());
		// The latest alert dialog is still pd itself, so no delete question was opened for an
		// empty selection.
		assertEquals(screen.pd, ShadowAlertDialog.getLatestAlertDialog());
		assertEquals(Arrays.asList("1001"), stored());
	}
}
