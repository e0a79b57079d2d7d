/*
 * Robolectric tests of MessageCheckService. check() writes a last-fetch timestamp into
 * WoleApplication's preferences and clears notifications. It then runs the service once and waits
 * until the service stops itself, and returns whatever was posted under the id R.layout.main.
 * Within a test, each check starts from the timestamp the previous check stored, so the order of
 * the checks decides which message each one receives. setUp puts a launcher on top as the running
 * task and clears the static networkUtil before every test.
 */
package com.lorrerex.android.pad.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import java.util.Collections;
import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlarmManager;

import standin.StandInServer;

/** Push messages: the alarm that starts the check, and the notification each message type posts. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h752dp-land-mdpi")
public class MessageCheckServiceTest {

	private Application app;

	@Before
	public void setUp() {
		// Started in @Before, so start() is called again for every test, not once per class.
		StandInServer.start();
		app = RuntimeEnvironment.getApplication();
		// This is a static field; it is cleared before each test so that a value left by an
		// earlier test cannot carry over.
		MessageCheckService.networkUtil = null;
		// another app is in front, as when a notification arrives while the app is in the background
		ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
		task.topActivity = new ComponentName("com.android.launcher", "com.android.launcher.Launcher");
		shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(task));
	}

	/** Runs the check once from the stored timestamp and returns the notification shown, or null. */
	private Notification check(long lastTimestamp) throws Exception {
		((WoleApplication) app).getPreferences().edit().putLong("PUSH_MESSAGE_LAST_FETCH_TIMESTAMP_KEY", lastTimestamp).commit();
		// Clearing all notifications first means a null result shows this run posted nothing, not
		// that an earlier notification was read back.
		NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		manager.cancelAll();
		// startCommand(0, 1) gives no flags and start id 1; the service is expected to call
		// stopSelf once it is done.
		final MessageCheckService service = Robolectric.buildService(MessageCheckService.class).create().startCommand(0, 1).get();
		Idle.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return shadowOf(service).isStoppedBySelf();
			}
		});
		// Each message type is expected under this single id, R.layout.main.
		return shadowOf(manager).getNotification(R.layout.main);
	}

	private long storedTimestamp() {
		// The result is 0 when the key has never been written.
		return ((WoleApplication) app).getPreferences().getLong("PUSH_MESSAGE_LAST_FETCH_TIMESTAMP_KEY", 0);
	}

	private static Intent[] tap(Notification n) {
		// These are the intents the PendingIntent was built from; when there are two, index 0 is
		// the activity placed underneath the target.
		return shadowOf(n.contentIntent).getSavedIntents();
	}

	@Test
	public void theAlarmTheApplicationArmsStartsTheCheck() {
		AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
		ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(alarms).peekNextScheduledAlarm();
		// 600 * 1000 ms, a repeat every 10 minutes.
		assertEquals(600 * 1000, alarm.getIntervalMs());
		// Clears the services started at application start-up, so the next service read is the one
		// the alarm fires.
		shadowOf(app).clearStartedServices();
		shadowOf(alarms).fireAlarm(alarm);
		Intent started = shadowOf(app).getNextStartedService();
		// The intent is resolved through the package manager, so the check holds whether the
		// intent names the service by component or by action.
		assertEquals(MessageCheckService.class.getName(),
				app.getPackageManager().resolveService(started, 0).serviceInfo.name);
	}

	@Test
	public void eachMessageTypePostsItsNotificationAndAdvancesTheTimestamp() throws Exception {
		// A check from 0 gets the text message and stores 1333000000.
		Notification text = check(0);
		assertEquals(1333000000L, storedTimestamp());
		assertEquals("新版客户端上线，欢迎体验", shadowOf(text).getContentText());
		assertNotNull(app.getDrawable(text.icon));
		assertEquals(MainActivity.class.getName(), tap(text)[0].getComponent().getClassName());
		assertEquals(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT, tap(text)[0].getFlags());

		// From 1333000000 the video message follows and the timestamp becomes 1333100000. Its two
		// intents open the home page with isUpdating set, then the player.
		Intent[] video = tap(check(storedTimestamp()));
		assertEquals(1333100000L, storedTimestamp());
		assertEquals(VideoOf56Activity.class.getName(), video[0].getComponent().getClassName());
		assertTrue(video[0].getBooleanExtra("isUpdating", false));
		assertEquals(PlayVideoFullActivity.class.getName(), video[1].getComponent().getClassName());
		assertEquals("1008", video[1].getStringExtra("flvid"));
		assertEquals("电影预告 星际旅行", video[1].getStringExtra("title"));

		// The third check gets the show message, which opens the home page and then TVListActivity
		// with a mid and a title.
		Intent[] show = tap(check(storedTimestamp()));
		assertEquals(VideoOf56Activity.class.getName(), show[0].getComponent().getClassName());
		assertEquals(TVListActivity.class.getName(), show[1].getComponent().getClassName());
		assertEquals("8001", show[1].getStringExtra("mid"));
		assertEquals("家的温暖", show[1].getStringExtra("title"));
	}

	@Test
	public void anUnknownTypeOnlyAdvancesTheTimestamp() throws Exception {
		// From 1333200000 the unknown type posts nothing, but the stored timestamp still moves on
		// to 1333300000. A second check from there finds nothing newer and leaves the timestamp
		// unchanged.
		assertNull(check(1333200000L));
		assertEquals(1333300000L, storedTimestamp());
		assertNull(check(storedTimestamp()));
		assertEquals(1333300000L, storedTimestamp());
	}

	@Test
	public void withoutNetworkNothingIsFetched() throws Exception {
		// With no active network, check(0) posts nothing and the stored 0 stays as it was.
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		assertNull(check(0));
		assertEquals(0, storedTimestamp());
	}
}
