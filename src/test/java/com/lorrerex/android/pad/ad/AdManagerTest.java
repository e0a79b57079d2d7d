/*
 * Checks the pre-roll ad, both inside PlayVideoFullActivity and on an AdManager placed directly on
 * a plain activity. setUp turns on the stub.ad.switch property and SHOW_AD, and registers AD ms of
 * media for the ad URL and both of its local copies and LENGTH ms for the video. It also records
 * every player shadow created. Tests advance the looper clock explicitly and poll with waitFor for
 * work done on other threads. Beacons are read from the stub.beacons property, starting at the
 * length noted when the test began. tearDown destroys every opened player activity and switches
 * the ad off again.
 */
package com.lorrerex.android.pad.ad;

import static com.lorrerex.android.pad.client.Idle.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Environment;
import android.os.Looper;
import android.view.SurfaceView;
import android.view.View;
import android.webkit.WebView;
import android.widget.RelativeLayout;

import com.lorrerex.android.pad.bean.VideoBean;
import com.lorrerex.android.pad.client.MainActivity;
import com.lorrerex.android.pad.client.MainActivityTest;
import com.lorrerex.android.pad.client.PlayVideoFullActivity;
import com.lorrerex.android.pad.client.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaPlayer.MediaInfo;
import org.robolectric.shadows.util.DataSource;

import standin.StandInServer;

/**
 * The pre-roll ad in the player against the stand-in's ad service (stub.ad.switch on); ShadowMediaPlayer
 * plays the ad for AD ms and the video for LENGTH ms of the looper's clock.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h752dp-land-mdpi")
public class AdManagerTest {

	/**
	 * The ad's URL; its two on-disk copies are registered with the same length, so whichever
	 * source the player picks plays for AD ms.
	 */
	private static final String AD_URL = "http://ad-api.example/media/ad1.mp4";
	private static final DataSource VGA = DataSource.toDataSource("http://media.videoportal.example/media/clip_vga.mp4");
	/**
	 * A 5000 ms ad starts its two-digit counter at 0 and 5.
	 */
	private static final int AD = 5000;
	private static final int LENGTH = 20000;

	private final Context context = RuntimeEnvironment.getApplication();
	private final List<ActivityController<PlayVideoFullActivity>> opened = new ArrayList<ActivityController<PlayVideoFullActivity>>();
	/**
	 * The ad's file under external storage, used once the storage is mounted; PRIVATE_AD is the
	 * copy under the app's files directory.
	 */
	private final File EXTERNAL_AD = new File(Environment.getExternalStorageDirectory(), "56/.ad/.ad1");
	private final File PRIVATE_AD = new File(context.getFilesDir(), ".ad/.ad1");
	/**
	 * Every shadow player in creation order, filled by the create listener; playing() scans all of
	 * them.
	 */
	private final List<ShadowMediaPlayer> players = new ArrayList<ShadowMediaPlayer>();
	/**
	 * The plain activity made by direct(), whose started intents one test reads.
	 */
	private Activity host;

	@BeforeClass
	public static void server() {
		StandInServer.start();
	}

	@Before
	public void setUp() {
		System.setProperty("stub.ad.switch", "1");
		AdManager.SHOW_AD = true;
		for (String ad : new String[] { AD_URL, PRIVATE_AD.getPath(), EXTERNAL_AD.getPath() }) {
			ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(ad), new MediaInfo(AD, 0));
		}
		ShadowMediaPlayer.addMediaInfo(VGA, new MediaInfo(LENGTH, 0));
		// The activity creates its players itself, so the listener is the only way to reach their
		// shadows.
		ShadowMediaPlayer.setCreateListener(new ShadowMediaPlayer.CreateListener() {
			@Override
			public void onCreate(MediaPlayer created, ShadowMediaPlayer shadow) {
				players.add(shadow);
			}
		});
	}

	@After
	public void tearDown() {
		System.clearProperty("stub.ad.switch");
		System.clearProperty("stub.offline");
		// One test destroys its first player itself, so only controllers whose activity is still
		// alive are shut down.
		for (ActivityController<PlayVideoFullActivity> c : opened) {
			if (!c.get().isDestroyed()) {
				c.pause().stop().destroy();
			}
		}
		AdManager.SHOW_AD = false;
	}

	/**
	 * Moves the main looper's clock, which also moves the shadow players' playback positions.
	 */
	private static void advance(int ms) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	/**
	 * The flvid extra selects the video; the controller is kept so tearDown can destroy it.
	 */
	private PlayVideoFullActivity open(String flvid) {
		ActivityController<PlayVideoFullActivity> c = Robolectric.buildActivity(PlayVideoFullActivity.class,
				new Intent(context, PlayVideoFullActivity.class).putExtra("flvid", flvid));
		opened.add(c);
		return c.setup().get();
	}

	/** The playing player whose data source is source (null: the ad, from the net or its file), or null. */
	private ShadowMediaPlayer playing(DataSource source) {
		for (ShadowMediaPlayer p : players) {
			boolean video = VGA.equals(p.getDataSource());
			// A null source matches any playing player that is not the video, so the ad counts
			// whether it streams from AD_URL or from either local file.
			if (p.isReallyPlaying() && (source == null ? !video : source.equals(p.getDataSource()))) {
				return p;
			}
		}
		return null;
	}

	/**
	 * Waits until the back button is visible and an ad is playing, then looks the player up again
	 * to return it.
	 */
	private ShadowMediaPlayer waitAd(final PlayVideoFullActivity a) throws Exception {
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				View back = a.findViewById(R.id.back_button);
				return back != null && back.getVisibility() == View.VISIBLE && playing(null) != null;
			}
		});
		return playing(null);
	}

	/**
	 * Reads the digit as the drawable resource the view's background was created from, so it can
	 * be compared with R.drawable.number_*.
	 */
	private static int digit(PlayVideoFullActivity a, int id) {
		return shadowOf(a.findViewById(id).getBackground()).getCreatedFromResId();
	}

	/**
	 * Returns only the beacons recorded after offset from, so beacons from earlier tests in the
	 * same process are ignored; with no property it reads an empty string.
	 */
	private static String beaconsFrom(int from) {
		return System.getProperty("stub.beacons", "").substring(from);
	}

	@Test
	public void aVideoFirstPlaysThePreRollWithItsCountdownAndBeaconsThenTheVideo() throws Exception {
		// The beacon log's length is noted before the player opens, so this test's beacons start
		// there.
		final int from = System.getProperty("stub.beacons", "").length();
		final PlayVideoFullActivity a = open("1201");
		waitAd(a);
		assertNull(playing(VGA));
		assertEquals(View.INVISIBLE, a.findViewById(R.id.action_bar_rl).getVisibility());
		assertEquals(View.INVISIBLE, a.findViewById(R.id.control_bar).getVisibility());
		assertEquals(View.GONE, a.findViewById(R.id.progress_rl).getVisibility());
		assertEquals(View.VISIBLE, a.findViewById(R.id.click_button).getVisibility());
		assertEquals(R.drawable.number_zero, digit(a, R.id.ad_counter_left));
		assertEquals(R.drawable.number_five, digit(a, R.id.ad_counter_right));

		// 2500 ms in, 2500 ms of the 5000 remain and the right digit shows 3.
		advance(2500);
		assertEquals(R.drawable.number_three, digit(a, R.id.ad_counter_right));
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return beaconsFrom(from).contains("/v {aid=1}") && beaconsFrom(from).contains("/acs/view {acsuid=");
			}
		});

		// A full AD more is well past the ad's end, so the video must take over and its loading
		// indicator must be hidden.
		advance(AD);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return playing(VGA) != null && a.findViewById(R.id.progress_rl).getVisibility() == View.GONE;
			}
		});
		// The back button is removed from the layout after the ad, not just hidden.
		assertNull(a.findViewById(R.id.back_button));
		assertEquals(View.VISIBLE, a.findViewById(R.id.control_bar).getVisibility());
	}

	@Test
	public void aVideoWhoseInfoSaysDurationZeroFetchesItForTheAdThenPlays() throws Exception {
		waitAd(open("1015"));
		advance(AD);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return playing(VGA) != null;
			}
		});
	}

	@Test
	public void theSwitchIsReadAtTheSplashAndInThePlayerAndOffMeansNoAd() throws Exception {
		// Starting from false makes the wait below pass only once the splash has read the switch
		// as on.
		AdManager.SHOW_AD = false;
		MainActivity splash = Robolectric.buildActivity(MainActivity.class).setup().get();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return AdManager.SHOW_AD;
			}
		});
		// With the property cleared, the player's own read finds the switch off and must set
		// SHOW_AD back to false, so no ad is played.
		System.clearProperty("stub.ad.switch");
		final PlayVideoFullActivity a = open("1302");
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return !AdManager.SHOW_AD && playing(VGA) != null;
			}
		});
		assertNull(a.findViewById(R.id.back_button));
		assertNull(playing(null));
		MainActivityTest.started(splash); // the splash hands over to the home page before the test ends
	}

	@Test
	public void theAdFileIsKeptPlayedNextTimeDroppedWhenItsSizeIsWrongAndTheFolderPruned() throws Exception {
		final File kept = PRIVATE_AD;
		// The length of the file served for the ad, read from the working directory.
		final long size = new File("stubs/server/media/ad1.mp4").length();
		waitAd(open("1203"));
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// Once downloaded, the "ad" preferences map ".ad1" to the kept file's path and
				// ".ad1-size" to its length.
				return kept.getPath().equals(Preference.getPreferenceInfo("ad", context, ".ad1"));
			}
		});
		assertEquals(size, Preference.getPreferenceLong(context, "ad", ".ad1-size"));
		assertEquals(size, kept.length());
		// The first player is destroyed so that reopening the same video plays the ad a second
		// time, now from the kept file instead of the URL.
		opened.get(0).pause().stop().destroy();
		assertEquals(DataSource.toDataSource(kept.getPath()), waitAd(open("1203")).getDataSource());

		// One appended byte makes the file one byte longer than the recorded size, so the lookup
		// refuses it and deletes it.
		FileOutputStream out = new FileOutputStream(kept, true);
		out.write(0);
		out.close();
		assertNull(AdDownload.getInstance().getLocalAdFilePath(AD_URL));
		assertFalse(kept.exists());

		// with external storage the next download goes to its ad folder, which is pruned past 15 MB
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// old[0] and old[1] are the two oldest files; they are removed while the two newest
		// survive.
		File[] old = downloadIntoAFullFolder(EXTERNAL_AD);
		assertFalse(old[0].exists());
		assertTrue(old[2].exists() && old[3].exists());
	}

	/**
	 * Fills the ad's folder with four 4 MB ad files, oldest first, then downloads the ad into it,
	 * which prunes the folder past 15 MB; returns the four once the ad is recorded and the second is
	 * gone.
	 */
	private File[] downloadIntoAFullFolder(final File ad) throws Exception {
		// Each file is 4 << 20 = 4,194,304 bytes, 16 MB in all, and the files are dated one second
		// apart from .old0 up, so .old0 is the oldest.
		ad.getParentFile().mkdirs();
		final File[] old = new File[4];
		for (int i = 0; i < old.length; i++) {
			old[i] = new File(ad.getParentFile(), ".old" + i);
			RandomAccessFile file = new RandomAccessFile(old[i], "rw");
			file.setLength(4 << 20);
			file.close();
			old[i].setLastModified(1000000000000L + (i + 1) * 1000);
		}
		// download returns null here and the file arrives later, so the wait polls for both the
		// recorded path and the pruning.
		assertNull(AdDownload.getInstance().download(AD_URL, null));
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return ad.getPath().equals(AdDownload.getInstance().getLocalAdFilePath(AD_URL)) && !old[1].exists();
			}
		});
		return old;
	}

	@Test
	public void withoutExternalStorageAdFilesKeepToTheirOwnFolderWhichAloneIsPruned() throws Exception {
		assertNull(AdDownload.getInstance().download("http://ad-api.example/media/ad1", null)); // a name without extension
		// At 16 << 20 bytes and dated before every ad, this file would be pruned first if the
		// whole files directory were counted; it survives because only the ad folder is pruned.
		File mine = new File(context.getFilesDir(), "notes.db"); // the app's own file, older and bigger than the ads
		RandomAccessFile file = new RandomAccessFile(mine, "rw");
		file.setLength(16 << 20);
		file.close();
		mine.setLastModified(1000000000000L);
		File[] old = downloadIntoAFullFolder(PRIVATE_AD);
		assertFalse(old[0].exists());
		assertTrue(mine.exists() && old[2].exists() && old[3].exists());
	}

	@Test
	public void clickingTheAdPausesItSendsTheClickBeaconAndOpensItsPageWithBackAndRefresh() throws Exception {
		final int from = System.getProperty("stub.beacons", "").length();
		PlayVideoFullActivity a = open("1204");
		ShadowMediaPlayer ad = waitAd(a);
		// Clicking pauses the ad and starts WebViewActivity with the ad's click page in web_url;
		// the click beacon is sent on another thread, so it is polled for.
		a.findViewById(R.id.click_button).performClick();
		assertFalse(ad.isReallyPlaying());
		Intent page = shadowOf(a).getNextStartedActivity();
		assertEquals(WebViewActivity.class.getName(), page.getComponent().getClassName());
		assertEquals("http://ad-api.example/click.html", page.getStringExtra("web_url"));
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return beaconsFrom(from).contains("/acs/click {acsuid=");
			}
		});

		// The page activity is built from that same intent: it loads the URL, refresh reloads
		// exactly once, and back finishes it.
		WebViewActivity web = Robolectric.buildActivity(WebViewActivity.class, page).setup().get();
		WebView view = (WebView) web.findViewById(R.id.webview);
		assertEquals("http://ad-api.example/click.html", shadowOf(view).getLastLoadedUrl());
		web.findViewById(R.id.btn_refresh).performClick();
		assertEquals(1, shadowOf(view).getReloadInvocations());
		web.findViewById(R.id.btn_back).performClick();
		assertTrue(web.isFinishing());
	}

	@Test
	public void leavingAndReopeningThePlayerPausesAndResumesTheAd() throws Exception {
		PlayVideoFullActivity a = open("1301");
		final ShadowMediaPlayer ad = waitAd(a);
		// After 1500 ms, 3500 ms are left and the digit shows 4; it must stay at 4, with the
		// position held, through 2000 ms of stopped time.
		advance(1500);
		opened.get(0).pause().stop();
		int at = ad.getCurrentPositionRaw();
		advance(2000);
		assertFalse(ad.isReallyPlaying());
		assertEquals(at, ad.getCurrentPositionRaw());
		assertEquals(R.drawable.number_four, digit(a, R.id.ad_counter_right));

		// After resuming, playback continues from the held position, and 1000 ms later 2500 ms are
		// left, shown as 3.
		opened.get(0).restart().resume();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return ad.isReallyPlaying();
			}
		});
		assertEquals(at, ad.getCurrentPositionRaw());
		advance(1000);
		assertEquals(R.drawable.number_three, digit(a, R.id.ad_counter_right));
		a.findViewById(R.id.back_button).performClick();
		assertTrue(a.isFinishing());
	}

	/** An ad manager for video 1303 on a plain activity (host); its listener notes start, shown and finish in told. */
	private AdManager direct(final List<String> told) {
		host = Robolectric.setupActivity(Activity.class);
		RelativeLayout area = new RelativeLayout(host);
		SurfaceView surface = new SurfaceView(host);
		area.addView(surface);
		host.setContentView(area);
		VideoBean video = new VideoBean();
		video.setVid("1303");
		video.setDuration("3620");
		video.setSubject("快乐周末 三月第一期");
		// The back-button and surface-size callbacks are not used by these tests and do nothing.
		return new AdManager(host, area, surface, new AdManager.AdListener() {
			public void onPreAdBackButtonPressed() {
			}

			public void onPreAdLoadStart() {
				told.add("start");
			}

			public void onPreAdLoadFinish() {
				told.add("shown");
			}

			public void onPreAdPlayFinish() {
				told.add("finish");
			}

			public void onAdSurfaceSizeChanged(int width, int height) {
			}
		}, video);
	}

	/** An ad manager on a plain host whose ad has started to show. */
	private AdManager shown(List<String> told) throws Exception {
		AdManager m = direct(told);
		m.showAd();
		waitTold(told, "shown");
		return m;
	}

	/**
	 * Polls until the listener has noted what.
	 */
	private static void waitTold(final List<String> told, final String what) throws Exception {
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return told.contains(what);
			}
		});
	}

	@Test
	public void aFailedAdRequestAnUnplayableAdOrAnAdMediaErrorGoesStraightToTheVideoOnce() throws Exception {
		final List<String> told = new ArrayList<String>();
		// With stub.offline set, the ad request fails, so the listener hears start and finish with
		// no shown in between.
		System.setProperty("stub.offline", "1");
		direct(told).showAd();
		waitTold(told, "finish");
		assertEquals(Arrays.asList("start", "finish"), told);
		System.clearProperty("stub.offline");

		// Both ad sources now fail with an unknown media error 1000 ms into playback.
		for (String ad : new String[] { AD_URL, PRIVATE_AD.getPath() }) {
			MediaInfo broken = new MediaInfo(AD, 0);
			broken.scheduleErrorAtOffset(1000, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
			ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(ad), broken);
		}
		told.clear();
		AdManager error = shown(told);
		// 1500 ms passes the error offset; finish must be reported once, and as the last event.
		advance(1500);
		assertTrue(error.isAdPlayFinish());
		assertEquals(1, Collections.frequency(told, "finish"));
		assertEquals("finish", told.get(told.size() - 1));
		error.onResume(); // the ad is still listed, its player released
		advance(1000);

		for (String ad : new String[] { AD_URL, PRIVATE_AD.getPath() }) {
			// setDataSource now throws for both sources, so the ad never shows and the manager
			// goes straight to finish.
			ShadowMediaPlayer.addException(DataSource.toDataSource(ad), new IOException("unreadable"));
		}
		told.clear();
		direct(told).showAd();
		waitTold(told, "finish");
		assertFalse(told.contains("shown"));
	}

	@Test
	public void anAdStoppedWhilePlayingStaysQuietOnResume() throws Exception {
		List<String> told = new ArrayList<String>();
		AdManager stopped = shown(told);
		// After stopAd, onResume must not start the ad again; the ad stays finished.
		stopped.stopAd();
		stopped.onResume();
		advance(1000);
		assertTrue(stopped.isAdPlayFinish());
	}

	@Test
	public void clickingAnAdWithAPageButNoClickBeaconStillOpensThePage() throws Exception {
		List<String> told = new ArrayList<String>();
		AdManager m = shown(told);
		// An Ad built from JSON holding only clickurl has no click beacon, but onClick still
		// starts the page from host.
		m.new Ad(new JSONObject("{\"clickurl\":\"http://ad-api.example/click.html\"}")).onClick();
		Intent page = shadowOf(host).getNextStartedActivity();
		assertEquals("http://ad-api.example/click.html", page.getStringExtra("web_url"));
	}
}
