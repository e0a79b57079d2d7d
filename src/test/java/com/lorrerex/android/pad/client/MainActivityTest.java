/*
 * Robolectric tests of start-up. The first test checks the work WoleApplication has already done:
 * the search-history DAO answers, two services start in a fixed order, an alarm is scheduled, and
 * the hot-search keywords arrive on another thread. It then checks the version text of the
 * MainActivity splash and its hand-over to VideoOf56Activity after at least 2 s of wall-clock
 * time. The second test drives the back key. The timer thread ends without starting anything and
 * an exit question appears. The negative answer starts a fresh wait to the home page, and the
 * positive answer finishes the splash.
 */
package com.lorrerex.android.pad.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.TextView;

import com.lorrerex.android.pad.config.AppConfig;
import com.lorrerex.android.pad.service.InvokeOfflineVVStateService;
import com.lorrerex.android.pad.service.RemoveNotInDBDownloadedVideosAndroidService;

import java.lang.reflect.Field;
import java.util.concurrent.Callable;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import standin.StandInServer;

/** The start: the application's start-up work, the splash and its hand-over to the home page. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h752dp-land-mdpi")
public class MainActivityTest {

	/**
	 * Runs once, before every test in the class.
	 */
	@BeforeClass
	public static void server() {
		StandInServer.start();
	}

	/** Waits until the splash (2 s of real time) has started an activity, and returns it. */
	public static Intent started(final MainActivity splash) throws Exception {
		// peekNextStartedActivity only looks, so polling leaves the intent in place;
		// getNextStartedActivity then removes it, so a later call waits for the next start.
		Idle.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return shadowOf(splash).peekNextStartedActivity() != null;
			}
		});
		return shadowOf(splash).getNextStartedActivity();
	}

	@Test
	public void startWorkThenSplashOpensHomeAfterTwoSeconds() throws Exception {
		final WoleApplication app = (WoleApplication) RuntimeEnvironment.getApplication();
		// The cache DAO must already exist and answer by the time the first test runs.
		assertNotNull(AppConfig.sqlCache.cacheDao.getSearchHistoryKeywords(10));
		// getNextStartedService consumes the started services one at a time, so the two asserts
		// also fix their order.
		assertEquals(RemoveNotInDBDownloadedVideosAndroidService.class.getName(),
				shadowOf(app).getNextStartedService().getComponent().getClassName());
		assertEquals(InvokeOfflineVVStateService.class.getName(),
				shadowOf(app).getNextStartedService().getComponent().getClassName());
		assertNotNull(shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getNextScheduledAlarm());
		// The keywords are filled in off the main thread, so the list is polled until it is no
		// longer empty.
		Idle.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return !app.hotSearchHistoryKeywords.isEmpty();
			}
		});

		// Taken before the activity is built, so the 2000 ms check spans the whole splash wait in
		// real time.
		long begin = System.currentTimeMillis();
		MainActivity splash = Robolectric.buildActivity(MainActivity.class).setup().get();
		assertEquals("56视频Pad客户端V1.1.3", ((TextView) splash.findViewById(R.id.tvVersion)).getText().toString());
		Intent next = started(splash);
		assertTrue(System.currentTimeMillis() - begin >= 2000);
		assertEquals(VideoOf56Activity.class.getName(), next.getComponent().getClassName());
		// The splash finishes itself once it has started the home page.
		assertTrue(splash.isFinishing());
	}

	@Test
	public void backOnSplashStopsTimerAndAsksToExit() throws Exception {
		MainActivity splash = Robolectric.buildActivity(MainActivity.class).setup().get();
		// The private mThread field is read by reflection so the test can watch the timer thread
		// end.
		Field field = MainActivity.class.getDeclaredField("mThread");
		field.setAccessible(true);
		final Thread timer = (Thread) field.get(splash);
		// A true result means the back key was consumed and not passed on.
		assertTrue(splash.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(splash.getString(R.string.common_exit), shadowOf(dialog).getMessage().toString());
		// the timer ends without opening the home page
		Idle.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return !timer.isAlive();
			}
		});
		// Idling the main looper first lets any start the timer might have posted run before the
		// assertion that none happened.
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(shadowOf(splash).getNextStartedActivity());
		// cancel: a fresh 2 s wait, then the home page
		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		// started waits again, so the home page appears only after the fresh wait.
		assertEquals(VideoOf56Activity.class.getName(), started(splash).getComponent().getClassName());

		// A second splash tests the positive answer; the main looper is idled before isFinishing
		// is read.
		MainActivity other = Robolectric.buildActivity(MainActivity.class).setup().get();
		other.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(other.isFinishing());
	}
}
