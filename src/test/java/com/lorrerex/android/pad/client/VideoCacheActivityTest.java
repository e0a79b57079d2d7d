/*
 * Tests the favourites screen, started by its action string, with rows stored through
 * FavouritesTest.keep and checked through the cache DAO. open resolves the intent to prove that
 * the action maps to VideoCacheActivity, then polls until the grid holds the expected number of
 * rows. click performs a click and idles the main looper, so the screen's handlers have run before
 * the next assertion. The tests cover opening rows by type, the long-press dialog, and edit mode
 * with check-all, clear-all and delete. They also cover a tap during a delete and a delete with
 * nothing checked.
 */
package com.lorrerex.android.pad.client;

import static com.lorrerex.android.pad.client.DownManageTest.tapWhileADeleteReloads;
import static com.lorrerex.android.pad.client.FavouritesTest.keep;
import static com.lorrerex.android.pad.client.Idle.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.TextView;

import com.lorrerex.android.pad.config.AppConfig;

import java.util.concurrent.Callable;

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

/** The favourites screen: list, open by type, long-press delete, edit mode. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h752dp-land-mdpi")
public class VideoCacheActivityTest {

	@BeforeClass
	public static void server() {
		StandInServer.start();
	}

	/** Starts the screen by its intent and waits until it lists rows rows. */
	private static VideoCacheActivity open(final int rows) throws Exception {
		Intent intent = new Intent("com.lorrerex.android.pad.client.VideoCacheActivity");
		// Resolving through the package manager checks that the manifest routes this action to the
		// screen, not only that the class can be built.
		assertEquals(VideoCacheActivity.class.getName(), RuntimeEnvironment.getApplication().getPackageManager()
				.resolveActivity(intent, 0).activityInfo.name);
		VideoCacheActivity screen = Robolectric.buildActivity(VideoCacheActivity.class, intent).setup().get();
		final GridView grid = (GridView) screen.findViewById(R.id.gridview);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return grid.getAdapter() != null && grid.getAdapter().getCount() == rows;
			}
		});
		return screen;
	}

	private static void click(VideoCacheActivity screen, int id) {
		screen.findViewById(id).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static String count(VideoCacheActivity screen) {
		return ((TextView) screen.findViewById(R.id.check_num_tv)).getText().toString();
	}

	@Test
	public void listsOpensByTypeAndDeletesChecked() throws Exception {
		// A first screen is passed to keep for the writes. The screen under test is built
		// afterwards by open, so it loads all four rows.
		VideoCacheActivity keeper = Robolectric.buildActivity(VideoCacheActivity.class).setup().get();
		keep(keeper, "1008", "c");
		keep(keeper, "8001", "t");
		keep(keeper, "8003", "v");
		keep(keeper, "8004", "m");
		final VideoCacheActivity screen = open(4);
		final GridView grid = (GridView) screen.findViewById(R.id.gridview);
		assertEquals(View.VISIBLE, screen.findViewById(R.id.edit_btn).getVisibility());
		// Rows come out in the reverse of keep order. Row 0 is the m item 8004 and opens
		// MVListActivity, and row 3, the c item 1008, opens the player.
		Class<?>[] screens = { MVListActivity.class, VVListActivity.class, TVListActivity.class, PlayVideoFullActivity.class };
		String[] ids = { "8004", "8003", "8001", "1008" };
		for (int i = 0; i < 4; i++) {
			grid.performItemClick(null, i, i);
			Intent next = shadowOf(screen).getNextStartedActivity();
			assertEquals(screens[i].getName(), next.getComponent().getClassName());
			// The list screens get the id as mid and the player gets it as flvid. All four intents
			// carry activity=VideoCache.
			assertEquals(ids[i], next.getStringExtra(i < 3 ? "mid" : "flvid"));
			assertEquals("VideoCache", next.getStringExtra("activity"));
		}

		// long-press asks; cancel keeps the row unchecked
		grid.getOnItemLongClickListener().onItemLongClick(grid, null, 0, 0);
		assertEquals(screen.getString(R.string.common_delete),
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();

		click(screen, R.id.edit_btn);
		assertEquals(View.VISIBLE, screen.findViewById(R.id.edit_action_bar_rl).getVisibility());
		click(screen, R.id.check_all_btn);
		// Check-all counts all four rows. Clear-all resets the count to zero and brings back the
		// normal action bar.
		assertEquals("已选择4条", count(screen));
		click(screen, R.id.clear_all_btn);
		assertEquals("已选择0条", count(screen));
		assertEquals(View.VISIBLE, screen.findViewById(R.id.action_bar_rl).getVisibility());

		click(screen, R.id.edit_btn);
		((CheckBox) grid.getAdapter().getView(1, null, grid).findViewById(R.id.item_check)).setChecked(true);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("已选择1条", count(screen));
		click(screen, R.id.delete_btn);
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Row 1 held 8003, so that cache row is gone once the grid shows 3. The count label is
		// back to zero after the next idle.
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return grid.getAdapter().getCount() == 3;
			}
		});
		assertNull(AppConfig.sqlCache.cacheDao.fetchVideoCache("8003"));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("已选择0条", count(screen));

		// long-press and confirm deletes that row
		grid.getOnItemLongClickListener().onItemLongClick(grid, null, 0, 0);
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return grid.getAdapter().getCount() == 2;
			}
		});
		assertNull(AppConfig.sqlCache.cacheDao.fetchVideoCache("8004"));

		// deleting the rest leaves edit mode and hides the edit button
		click(screen, R.id.check_all_btn);
		click(screen, R.id.delete_btn);
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return screen.findViewById(R.id.edit_btn).getVisibility() == View.GONE;
			}
		});
		assertEquals(View.VISIBLE, screen.findViewById(R.id.action_bar_rl).getVisibility());
		assertNull(AppConfig.sqlCache.cacheDao.getVideoCacheData());
	}

	@Test
	public void aTapWhileADeleteRunsOpensAShownRow() throws Exception {
		VideoCacheActivity keeper = Robolectric.buildActivity(VideoCacheActivity.class).setup().get();
		keep(keeper, "1010", "c");
		keep(keeper, "1011", "c");
		final VideoCacheActivity screen = open(2);
		// The reload method's name is passed to the shared helper. The test expects a tap during
		// the delete to open a row that is still shown.
		tapWhileADeleteReloads(screen, "getVideoCacheData");
	}

	@Test
	public void deleteWithNothingCheckedToastsNoNum() throws Exception {
		VideoCacheActivity keeper = Robolectric.buildActivity(VideoCacheActivity.class).setup().get();
		keep(keeper, "1009", "c");
		VideoCacheActivity screen = open(1);
		click(screen, R.id.edit_btn);
		// With nothing checked, delete toasts no_num and shows no dialog, and the stored row
		// stays.
		click(screen, R.id.delete_btn);
		assertEquals(screen.getString(R.string.no_num), ShadowToast.getTextOfLatestToast());
		assertFalse(ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing());
		assertEquals("1009", AppConfig.sqlCache.cacheDao.fetchVideoCache("1009").getVid());
	}
}
