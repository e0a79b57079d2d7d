/*
 * Checks the DownManage screen over files downloaded through DownloadsTest's download helper, with
 * DownloadsTest's setUp and tearDown run around each test. open builds the screen from its intent
 * and polls until the grid shows the expected row count. tapWhileADeleteReloads swaps
 * AppConfig.sqlCache.cacheDao for a proxy that holds one method's worker-thread call, then
 * restores the real dao in a finally block. This lets a tap land while a delete is still reloading
 * the list.
 */
package com.lorrerex.android.pad.client;

import static com.lorrerex.android.pad.client.DownloadsTest.download;
import static com.lorrerex.android.pad.client.DownloadsTest.file;
import static com.lorrerex.android.pad.client.Idle.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.lorrerex.android.pad.cache.CacheDao;
import com.lorrerex.android.pad.config.AppConfig;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** The download manager screen, started by its intent, over downloads made as the screens make them. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h752dp-land-mdpi")
public class DownManageTest {

	/**
	 * One DownloadsTest instance whose setUp and tearDown bracket each test here.
	 */
	private final DownloadsTest downloads = new DownloadsTest();

	@Before
	public void setUp() {
		downloads.setUp();
	}

	@After
	public void tearDown() {
		downloads.tearDown();
	}

	/** Opens the screen and waits until its grid shows the rows of tbl_video_down. */
	private static DownManage open(final int rows) throws Exception {
		// With rows 0 there is nothing to wait for; otherwise the wait ends once an adapter is set
		// and the grid has exactly that many children.
		final DownManage manage = Robolectric.buildActivity(DownManage.class,
				new Intent(RuntimeEnvironment.getApplication(), DownManage.class)).setup().get();
		final GridView grid = (GridView) manage.findViewById(R.id.gridview);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return rows == 0 || grid.getAdapter() != null && grid.getChildCount() == rows;
			}
		});
		return manage;
	}

	/**
	 * Long-presses and deletes the grid's first row while a worker thread's call of the cache's
	 * method of that name is held, then taps the first row shown: the screen opens that row's video.
	 * The main thread's calls go through.
	 */
	static void tapWhileADeleteReloads(Activity screen, final String method) throws Exception {
		final CacheDao dao = AppConfig.sqlCache.cacheDao;
		final CountDownLatch reading = new CountDownLatch(1);
		final CountDownLatch release = new CountDownLatch(1);
		// The proxy passes every call to the real dao, except a call to the named method made off
		// the main thread: that call first signals reading, then blocks until release.
		AppConfig.sqlCache.cacheDao = (CacheDao) Proxy.newProxyInstance(CacheDao.class.getClassLoader(),
				new Class<?>[] { CacheDao.class }, new InvocationHandler() {
					public Object invoke(Object proxy, Method m, Object[] args) throws Throwable {
						if (m.getName().equals(method) && Looper.myLooper() != Looper.getMainLooper()) {
							reading.countDown();
							release.await();
						}
						return m.invoke(dao, args);
					}
				});
		try {
			final GridView grid = (GridView) screen.findViewById(R.id.gridview);
			// A long press on row 0 opens the confirm dialog, and its positive button starts the
			// delete.
			grid.getOnItemLongClickListener().onItemLongClick(grid, null, 0, 0);
			ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
			waitFor(new Callable<Boolean>() {
				public Boolean call() {
					// The wait ends as soon as the reload is held inside the method, or the grid
					// has been emptied or shows one row, whichever the screen reaches first.
					return reading.getCount() == 0 || grid.getAdapter() == null || grid.getAdapter().getCount() == 1;
				}
			});
			// The started intent's flvid must equal the vid of the row the adapter shows at
			// position 0 at the moment of the tap.
			grid.performItemClick(null, 0, 0);
			assertEquals(((Map<?, ?>) grid.getAdapter().getItem(0)).get("vid"),
					shadowOf(screen).getNextStartedActivity().getStringExtra("flvid"));
		} finally {
			// The held call is released before the real dao is restored, so the worker finishes
			// even when an assertion fails.
			release.countDown();
			AppConfig.sqlCache.cacheDao = dao;
		}
	}

	/** The downloads screen after the two videos were downloaded. */
	private static DownManage openWith(String first, String second) throws Exception {
		// Downloads through an empty screen, then opens a fresh one that must show both rows.
		DownManage empty = open(0);
		download(empty, first);
		download(empty, second);
		return open(2);
	}

	private static String text(DownManage manage, int id) {
		return ((TextView) manage.findViewById(id)).getText().toString();
	}

	@Test
	public void listsTheDownloadsPlaysOneAndDeletesTheChecked() throws Exception {
		final DownManage manage = openWith("1008", "1009");
		GridView grid = (GridView) manage.findViewById(R.id.gridview);
		assertEquals(manage.getString(R.string.downman_title), text(manage, R.id.title_tv));
		assertEquals(manage.getString(R.string.down_success),
				((TextView) grid.getChildAt(0).findViewById(R.id.tvDownloadHint)).getText().toString());

		// Row 0 is 1009, the later download, so the newest is listed first.
		grid.performItemClick(grid.getChildAt(0), 0, 0);
		Intent play = shadowOf(manage).getNextStartedActivity();
		assertEquals(PlayVideoFullActivity.class.getName(), play.getComponent().getClassName());
		assertEquals("1009", play.getStringExtra("flvid"));
		// The play intent names DownManage as its origin and carries the downloaded file's path.
		assertEquals("DownManage", play.getStringExtra("activity"));
		assertEquals(file("1009").getPath(), play.getStringExtra("videoPath"));

		manage.findViewById(R.id.edit_btn).performClick();
		assertEquals(View.VISIBLE, manage.findViewById(R.id.edit_action_bar_rl).getVisibility());
		manage.findViewById(R.id.check_all_btn).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// Checking all shows a count of 2; clearing brings it back to 0 and hides the edit bar.
		assertEquals("已选择2条", text(manage, R.id.check_num_tv));
		manage.findViewById(R.id.clear_all_btn).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("已选择0条", text(manage, R.id.check_num_tv));
		assertEquals(View.GONE, manage.findViewById(R.id.edit_action_bar_rl).getVisibility());

		manage.findViewById(R.id.edit_btn).performClick();
		manage.findViewById(R.id.check_all_btn).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		manage.findViewById(R.id.delete_btn).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// The delete runs in the background; the edit button being hidden marks that it is done.
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return manage.findViewById(R.id.edit_btn).getVisibility() == View.GONE;
			}
		});
		assertEquals(0, grid.getChildCount());
		// With the table empty, getVideoDownData returns null rather than an empty list.
		assertNull(AppConfig.sqlCache.cacheDao.getVideoDownData());
		assertFalse(file("1008").exists());
		assertFalse(file("1009").exists());
		assertEquals(View.VISIBLE, manage.findViewById(R.id.action_bar_rl).getVisibility());
	}

	@Test
	public void aLongPressLeftByBackChecksNothingAndATapDuringADeleteOpensAShownRow() throws Exception {
		final DownManage manage = openWith("1011", "1012");
		final GridView grid = (GridView) manage.findViewById(R.id.gridview);
		// Row 1 (1011) is long-pressed and then cancelled, which must leave it unchecked; the
		// delete that follows removes row 0, 1012.
		grid.getOnItemLongClickListener().onItemLongClick(grid, null, 1, 1);
		ShadowAlertDialog.getLatestAlertDialog().cancel();
		shadowOf(Looper.getMainLooper()).idle();

		tapWhileADeleteReloads(manage, "getVideoDownData");
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// Waits until the screen's progress dialog pd has closed before checking the
				// table.
				return !manage.pd.isShowing();
			}
		});
		assertNull(AppConfig.sqlCache.cacheDao.fetchVideoDown("1012"));
		assertNotNull(AppConfig.sqlCache.cacheDao.fetchVideoDown("1011"));
	}

	@Test
	public void deleteWithNothingCheckedAsksToCheck() throws Exception {
		download(open(0), "1010");
		DownManage manage = open(1);
		manage.findViewById(R.id.edit_btn).performClick();
		// The latest dialog is noted so that, after the toast, it is clear the empty delete opened
		// no new one.
		AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
		manage.findViewById(R.id.delete_btn).performClick();
		assertEquals(manage.getString(R.string.no_num), ShadowToast.getTextOfLatestToast());
		assertSame(before, ShadowAlertDialog.getLatestAlertDialog());
		assertNotNull(AppConfig.sqlCache.cacheDao.fetchVideoDown("1010"));
	}
}
