/*
 * Drives PlayVideoFullActivity through Robolectric against the server that StandInServer starts.
 * ShadowMediaPlayer reports each registered clip as LENGTH ms long, so moving the main looper's
 * clock plays a clip through. setUp saves and clears AdManager.SHOW_AD, registers both clips, and
 * captures every created MediaPlayer and its shadow in player and media. tearDown destroys each
 * controller in opened that is still alive and resets the static and application state the tests
 * change. Tests open the player with open or play, wait on background work with Idle.waitFor polls
 * or move the clock with advance, then check views, the local cache, shared preferences and the
 * server's own replies.
 */
package com.lorrerex.android.pad.client;

import static com.lorrerex.android.pad.client.Idle.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.KeyguardManager;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.lorrerex.android.pad.ad.AdManager;
import com.lorrerex.android.pad.bean.ChannelVdBean;
import com.lorrerex.android.pad.bean.SimpleVVideoBean;
import com.lorrerex.android.pad.bean.TVListBean;
import com.lorrerex.android.pad.bean.UserBean;
import com.lorrerex.android.pad.bean.VideoBean;
import com.lorrerex.android.pad.bean.ViewRecord;
import com.lorrerex.android.pad.config.AppConfig;
import com.lorrerex.android.pad.service.HomeService;
import com.lorrerex.android.pad.service.UserDBService;
import com.lorrerex.android.pad.service.VideoDownService;
import com.lorrerex.android.pad.util.Global;
import com.lorrerex.android.pad.util.NetworkUtilOf56;
import com.lorrerex.android.pad.view.SlidingMenuView;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicBoolean;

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
import org.robolectric.shadows.ShadowKeyguardManager;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaPlayer.MediaInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import standin.StandInServer;

/**
 * The full-screen player against the stand-in server; ShadowMediaPlayer stands in for the media
 * device and plays every file for LENGTH ms of the looper's clock.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h752dp-land-mdpi")
public class PlayVideoFullActivityTest {

	/**
	 * Base of both clip URLs. The player picks one of VGA or QVGA, and tests tell which by
	 * comparing media.getDataSource with them.
	 */
	private static final String MEDIA = "http://media.videoportal.example/media/";
	private static final DataSource VGA = DataSource.toDataSource(MEDIA + "clip_vga.mp4");
	private static final DataSource QVGA = DataSource.toDataSource(MEDIA + "clip_qvga.mp4");
	/**
	 * Duration in ms given to both clips. A 20000 ms clip shows as "00:20", and idling the looper
	 * this long reaches completion.
	 */
	private static final int LENGTH = 20000;

	private final Context context = RuntimeEnvironment.getApplication();
	/**
	 * Every controller built by open, kept so tearDown can destroy the ones a test left running.
	 */
	private final List<ActivityController<PlayVideoFullActivity>> opened = new ArrayList<ActivityController<PlayVideoFullActivity>>();
	/**
	 * AdManager.SHOW_AD as it was before the test; tearDown puts it back.
	 */
	private boolean showAd;
	/**
	 * The most recently created MediaPlayer. A quality switch or a new episode creates another
	 * one, and the create listener moves this field to it.
	 */
	private MediaPlayer player;
	/**
	 * Shadow of the most recently created player. It stays null until the activity creates one,
	 * which aVideoWithoutDataShowsTheError relies on.
	 */
	private ShadowMediaPlayer media;

	@BeforeClass
	public static void server() {
		// Started once for the class; every network call the activity and the helpers make goes to
		// it.
		StandInServer.start();
	}

	@Before
	public void setUp() {
		showAd = AdManager.SHOW_AD;
		AdManager.SHOW_AD = false;
		// ShadowMediaPlayer needs a MediaInfo for each data source it is given: a duration of
		// LENGTH and a preparation delay of 0.
		ShadowMediaPlayer.addMediaInfo(VGA, new MediaInfo(LENGTH, 0));
		ShadowMediaPlayer.addMediaInfo(QVGA, new MediaInfo(LENGTH, 0));
		// Registered before any activity is built, so the first player the activity creates is
		// already captured.
		ShadowMediaPlayer.setCreateListener(new ShadowMediaPlayer.CreateListener() {
			@Override
			public void onCreate(MediaPlayer created, ShadowMediaPlayer shadow) {
				player = created;
				media = shadow;
			}
		});
	}

	@After
	public void tearDown() {
		// Undoes the offline flag set by goOffline and aFailedVoteToasts, so later tests get
		// replies again.
		System.clearProperty("stub.offline");
		for (ActivityController<PlayVideoFullActivity> c : opened) {
			// Skips controllers the test already destroyed, so none is destroyed twice.
			if (!c.get().isDestroyed()) {
				c.pause().stop().destroy();
			}
		}
		((WoleApplication) context).setLoginedUser(null);
		VideoDownService.queue.clear();
		VideoDownService.listener = null;
		Global.VIDEO_PATH = "";
		AdManager.SHOW_AD = showAd;
	}

	private PlayVideoFullActivity open(Intent intent) {
		// setup runs create, start, postCreate, resume and visible, so the returned activity is
		// already on screen and has begun loading.
		ActivityController<PlayVideoFullActivity> c = Robolectric.buildActivity(PlayVideoFullActivity.class, intent);
		opened.add(c);
		return c.setup().get();
	}

	private ActivityController<PlayVideoFullActivity> last() {
		// The controller of the activity opened last. It throws if the test has opened none.
		return opened.get(opened.size() - 1);
	}

	private Intent video(String flvid) {
		return new Intent(context, PlayVideoFullActivity.class).putExtra("flvid", flvid);
	}

	/** Opens the video and waits until the stand-in plays it. */
	private PlayVideoFullActivity play(Intent intent) throws Exception {
		// Clearing media first means waitPlaying cannot be satisfied by an earlier activity's
		// player; it waits for one created by this activity.
		media = null;
		PlayVideoFullActivity a = open(intent);
		waitPlaying(a);
		return a;
	}

	private void waitPlaying(final PlayVideoFullActivity a) throws Exception {
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// Playing means three things: a player was created, its shadow is really playing,
				// and the loading overlay progress_rl has gone.
				return media != null && media.isReallyPlaying() && a.findViewById(R.id.progress_rl).getVisibility() == View.GONE;
			}
		});
	}

	private static void waitText(final PlayVideoFullActivity a, final int id, final String text) throws Exception {
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// Polls until the view shows exactly this text, since the activity fills it in
				// from background work.
				return text.equals(text(a, id));
			}
		});
	}

	private static void waitToast(final String text) throws Exception {
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return ShadowToast.showedToast(text);
			}
		});
	}

	private static String text(PlayVideoFullActivity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private static int image(PlayVideoFullActivity a, int id) {
		// Returns the resource id the drawable was created from, so a vote thumb can be compared
		// with an R.drawable id.
		return shadowOf(((ImageView) a.findViewById(id)).getDrawable()).getCreatedFromResId();
	}

	/** The player's worker writes the play record just after it has started the play. */
	private static void waitRecorded(final String flvid) throws Exception {
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// Polls the local cache until a play record for flvid exists.
				return AppConfig.sqlCache.cacheDao.fetchPlayRecord(flvid) != null;
			}
		});
	}

	private static void advance(int ms) {
		// idleFor moves the paused main looper's clock by ms and runs every task due within it, so
		// playback and the activity's timers move on together.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	private VideoBean info(String flvid) {
		// Fetches the video's data straight from the server with the same API format, to know the
		// values the screen should show.
		return HomeService.getVideoData(context, String.format(Global.API_FETCH_VIDEO_INFO_BY_VIDEOID, flvid));
	}

	private JSONObject votes(String flvid) throws Exception {
		// Reads the vote counts straight from the stat endpoint, independent of what the screen
		// shows.
		return new JSONObject(NetworkUtilOf56.doGet(context, "http://stat.videoportal.example/stat/flv.php?id=" + flvid));
	}

	/** Registers the user with the stand-in and logs in as the login screen does. */
	private boolean isOnlineFavourite(String flvid, UserBean user) throws Exception {
		// Asks the server whether flvid is among the user's online favourites; a reply code of 1
		// means it is.
		String reply = NetworkUtilOf56.doGet(context, String.format(Global.API_IS_VIDEO_FAV, flvid, user.getUserid()));
		return new JSONObject(reply).getInt("code") == 1;
	}

	@Test
	public void playsTheStoredModesFileWithItsControlsThenRecordsThePlayAndFinishes() throws Exception {
		// Video 1002 is given its title as an extra, and the player is expected to choose the VGA
		// file.
		final PlayVideoFullActivity a = play(video("1002").putExtra("title", "拍客 街头的猫"));
		assertEquals(VGA, media.getDataSource());
		assertEquals("拍客 街头的猫", text(a, R.id.video_title_tv));
		assertEquals("00:20", text(a, R.id.duration_tv));

		// play_btn toggles play and pause, so two clicks must end up playing again.
		a.findViewById(R.id.play_btn).performClick();
		assertFalse(media.isReallyPlaying());
		a.findViewById(R.id.play_btn).performClick();
		assertTrue(media.isReallyPlaying());

		SeekBar seekBar = (SeekBar) a.findViewById(R.id.progress_sb);
		// One DPAD_RIGHT press moves the bar by its key step. The check expects at least LENGTH /
		// 20 = 1000, and expects the same position to be handed to the player as a pending seek.
		seekBar.onKeyDown(KeyEvent.KEYCODE_DPAD_RIGHT, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT));
		assertTrue(seekBar.getProgress() >= LENGTH / 20);
		assertEquals(seekBar.getProgress(), media.getPendingSeek());

		AudioManager audio = (AudioManager) a.getSystemService(Context.AUDIO_SERVICE);
		// Two volume clicks must flip the mute state twice. muted records the state after the
		// first click, and the volume bar must follow the stream volume.
		a.findViewById(R.id.btnVolume).performClick();
		boolean muted = audio.getStreamVolume(AudioManager.STREAM_MUSIC) == 0;
		a.findViewById(R.id.btnVolume).performClick();
		assertEquals(!muted, audio.getStreamVolume(AudioManager.STREAM_MUSIC) == 0);
		assertEquals(audio.getStreamVolume(AudioManager.STREAM_MUSIC), ((SeekBar) a.findViewById(R.id.sbVolume)).getProgress());

		// a tap hides the bars, another shows them, and they hide again by themselves after 5 s
		final View bar = a.findViewById(R.id.control_bar);
		// Runs posted work first, so the bar's visibility has settled before it is read.
		shadowOf(Looper.getMainLooper()).idle();
		boolean visible = bar.getVisibility() == View.VISIBLE;
		a.findViewById(R.id.rlRoot).performClick();
		assertEquals(visible ? View.GONE : View.VISIBLE, bar.getVisibility());
		if (visible) {
			a.findViewById(R.id.rlRoot).performClick();
			assertEquals(View.VISIBLE, bar.getVisibility());
		}
		// The bar must hide on its own only after about 5 s; the 4500 ms bound leaves margin for
		// polling.
		long shown = System.currentTimeMillis();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return bar.getVisibility() == View.GONE;
			}
		});
		assertTrue(System.currentTimeMillis() - shown >= 4500);

		// Playing to the end with nothing queued finishes the activity. The play record then holds
		// the played time in ms, here "20000".
		advance(LENGTH);
		assertTrue(a.isFinishing());
		assertEquals(String.valueOf(LENGTH), AppConfig.sqlCache.cacheDao.fetchPlayRecord("1002").getTime_record());
	}

	@Test
	public void leavingSavesTheResumePointAndReopeningSeeksThere() throws Exception {
		// After 3000 ms, destroying the activity stores resume_point:1004 in the Wole_Preference
		// preferences. Reopening the same video must start within 500 ms after that point.
		play(video("1004"));
		advance(3000);
		last().pause().stop().destroy();
		int saved = context.getSharedPreferences("Wole_Preference", Context.MODE_PRIVATE).getInt("resume_point:1004", 0);
		assertTrue(saved >= 3000 && saved < 3500);
		play(video("1004"));
		assertTrue(player.getCurrentPosition() >= saved && player.getCurrentPosition() < saved + 500);
	}

	@Test
	public void qualityFallsBackToTheOtherFileAndASwitchRestartsAtThePosition() throws Exception {
		// For 1003 the player ends up on the QVGA file rather than VGA.
		play(video("1003"));
		assertEquals(QVGA, media.getDataSource());
		last().pause().stop().destroy();

		PlayVideoFullActivity a = play(video("1005"));
		assertEquals(VGA, media.getDataSource());
		advance(2000);
		// Choosing rbLiuchang changes the mode and creates a new player. waitPlaying then sees it
		// through the create listener, and it must continue from about 2000 ms on the QVGA file.
		a.findViewById(R.id.rbLiuchang).performClick();
		assertEquals(Global.VIDEO_MODE_LIUCHANG, a.getVideoMode());
		waitPlaying(a);
		assertEquals(QVGA, media.getDataSource());
		assertTrue(player.getCurrentPosition() >= 2000 && player.getCurrentPosition() < 2500);
	}

	@Test
	public void relatedVideosOpenInTheSideListAndPlayInPlace() throws Exception {
		final PlayVideoFullActivity a = play(video("1001"));
		final ListView list = (ListView) a.findViewById(R.id.right_sliding_list);
		// Fetches the related list straight from the server to learn the expected count and the
		// first item's title.
		final List<ChannelVdBean> related = HomeService.getChannelVdData(
				"http://m.videoportal.example/api/api.pad.php?type=get_relate_videos&key=YOUR_API_KEY&id=1001", false, context).getData();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return list.getAdapter() != null && list.getAdapter().getCount() == related.size();
			}
		});
		// The related button slides the menu to screen 1, where the list lives.
		a.findViewById(R.id.ib_relateVideo).performClick();
		assertEquals(1, ((SlidingMenuView) a.findViewById(R.id.sliding_menu_view)).getCurrentScreen());

		// Tapping the first related item plays it in this same activity, which must not finish,
		// and writes its play record.
		list.performItemClick(null, 0, 0);
		waitText(a, R.id.video_title_tv, related.get(0).getTitle());
		waitPlaying(a);
		assertFalse(a.isFinishing());
		waitRecorded(related.get(0).getFlvid());
	}

	@Test
	public void episodesStepWithNextAndPreviousAndTheNextPlaysOnCompletion() throws Exception {
		// Three episodes titled from their last digit; for example "1102".substring(3) gives "2",
		// so its title is "第2集".
		List<SimpleVVideoBean> episodes = new ArrayList<SimpleVVideoBean>();
		for (String id : new String[] { "1101", "1102", "1103" }) {
			SimpleVVideoBean episode = new SimpleVVideoBean();
			episode.setFlvid(id);
			episode.setTitle("第" + id.substring(3) + "集");
			episodes.add(episode);
		}
		// video_type 2 with a vlist and current_index 0 opens the first episode as part of a list.
		final PlayVideoFullActivity a = play(video("1101").putExtra("video_type", 2)
				.putExtra("vlist", new TVListBean(episodes)).putExtra("current_index", 0));
		assertEquals("第1集", text(a, R.id.video_title_tv));
		final ListView list = (ListView) a.findViewById(R.id.right_sliding_list);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return list.getAdapter() != null && list.getAdapter().getCount() == 3;
			}
		});

		a.findViewById(R.id.btnNextVideo).performClick();
		assertEquals("第2集", text(a, R.id.video_title_tv));
		waitPlaying(a);
		a.findViewById(R.id.btnPreviousVideo).performClick();
		assertEquals("第1集", text(a, R.id.video_title_tv));
		waitPlaying(a);

		// When episode 1 completes, episode 2 starts instead of the activity finishing.
		advance(LENGTH);
		waitText(a, R.id.video_title_tv, "第2集");
		waitPlaying(a);
		assertFalse(a.isFinishing());
	}

	@Test
	public void resumingUnderTheLockScreenDoesNotWaitForItOnTheMainThread() throws Exception {
		play(video("1002"));
		final ShadowKeyguardManager keyguard = shadowOf((KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE));
		keyguard.setinRestrictedInputMode(true);
		final Thread main = Thread.currentThread();
		final AtomicBoolean waited = new AtomicBoolean();
		// lets the lock screen go, and says so, if the main thread sleeps waiting for it
		Thread unlock = new Thread() {
			public void run() {
				while (!isInterrupted() && !waited.get()) {
					if (main.getState() == Thread.State.TIMED_WAITING && Arrays.toString(main.getStackTrace()).contains("checkKeyguard")) {
						waited.set(true);
						keyguard.setinRestrictedInputMode(false);
					}
				}
			}
		};
		unlock.start();
		// Resume must return without the main thread having slept inside checkKeyguard, so waited
		// stays false.
		last().pause().resume();
		unlock.interrupt();
		assertFalse(waited.get());
		// Leaves the keyguard unlocked for later tests.
		keyguard.setinRestrictedInputMode(false);
	}

	@Test
	public void introductionIsFetchedWhenNotPassedAndShownByDetail() throws Exception {
		PlayVideoFullActivity a = play(video("1007"));
		// When no introduction is passed, the activity fetches it, and tvDetail shows it after a
		// prefix.
		waitText(a, R.id.tvDetail, "简介：" + info("1007").getIntroduce());
		View panel = a.findViewById(R.id.llRightCenterLeftBlock);
		// cbDetail toggles the detail panel: shown on the first click, hidden on the second.
		a.findViewById(R.id.cbDetail).performClick();
		assertEquals(View.VISIBLE, panel.getVisibility());
		a.findViewById(R.id.cbDetail).performClick();
		assertEquals(View.GONE, panel.getVisibility());
	}

	@Test
	public void votesLoadWithTheVideoAndAVoteRaisesTheCountAndMarksTheThumb() throws Exception {
		// Counts are read before opening, so the screen's loaded counts can be compared with them.
		JSONObject before = votes("1006");
		PlayVideoFullActivity a = play(video("1006"));
		waitText(a, R.id.tvDownCount, before.getString("downs"));
		assertEquals(before.getString("ups"), text(a, R.id.tvUpCount));
		// An up vote raises the shown count by one, switches the thumb to flv_up_over, and the
		// server's count must match.
		a.findViewById(R.id.rlUpFlv).performClick();
		waitText(a, R.id.tvUpCount, String.valueOf(before.getInt("ups") + 1));
		assertEquals(R.drawable.flv_up_over, image(a, R.id.ivUpFlv));
		assertEquals(votes("1006").getString("ups"), text(a, R.id.tvUpCount));
	}

	@Test
	public void aSecondVoteIsRefused() throws Exception {
		PlayVideoFullActivity a = play(video("1010"));
		a.findViewById(R.id.rlDownFlv).performClick();
		// Waits until the down vote is stored in the application's records under the video id;
		// only then is the second vote refused.
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return ((WoleApplication) context).getCurrentUpAndDownRecords().containsKey("1010");
			}
		});
		// The down count is read before the refused up vote and again after it; the two must be
		// equal.
		int downs = votes("1010").getInt("downs");
		a.findViewById(R.id.rlUpFlv).performClick();
		assertEquals("您已经点过！", ShadowToast.getTextOfLatestToast());
		assertEquals(downs, votes("1010").getInt("downs"));
	}

	@Test
	public void aFailedVoteToasts() throws Exception {
		PlayVideoFullActivity a = play(video("1011"));
		// Going offline after the video has loaded makes only the vote request fail; the thumb
		// stays flv_up_out.
		System.setProperty("stub.offline", "1");
		a.findViewById(R.id.rlUpFlv).performClick();
		waitToast("操作失败");
		assertEquals(R.drawable.flv_up_out, image(a, R.id.ivUpFlv));
	}

	@Test
	public void favouriteIsKeptLocallyWhenLoggedOutAndUntickingRemovesIt() throws Exception {
		// When logged out, a tick stores the video in the local cache and an untick deletes it.
		PlayVideoFullActivity a = play(video("1012"));
		a.findViewById(R.id.btnFav).performClick();
		waitToast(a.getString(R.string.cache_success));
		assertEquals("1012", AppConfig.sqlCache.cacheDao.fetchVideoCache("1012").getVid());
		a.findViewById(R.id.btnFav).performClick();
		assertEquals("取消收藏成功！", ShadowToast.getTextOfLatestToast());
		assertNull(AppConfig.sqlCache.cacheDao.fetchVideoCache("1012"));
	}

	@Test
	public void favouriteGoesToTheAccountWhenLoggedIn() throws Exception {
		// When logged in, the favourite goes to the account on the server and not to the local
		// cache. A reopened player shows the box ticked, and unticking removes the online
		// favourite.
		UserBean user = FavouritesTest.logIn(context, "player_fav_user");
		PlayVideoFullActivity a = play(video("1013"));
		a.findViewById(R.id.btnFav).performClick();
		waitToast(a.getString(R.string.cache_success));
		assertTrue(isOnlineFavourite("1013", user));
		assertNull(AppConfig.sqlCache.cacheDao.fetchVideoCache("1013"));

		last().pause().stop().destroy();
		play(video("1013"));
		assertTrue(((CheckBox) last().get().findViewById(R.id.btnFav)).isChecked());
		last().get().findViewById(R.id.btnFav).performClick();
		assertFalse(isOnlineFavourite("1013", user));
	}

	@Test
	public void thePlayIsRecordedLocallyAndItsBeaconGoesOut() throws Exception {
		// Beacons the server has logged before this test; only text appended after from counts.
		String beacons = System.getProperty("stub.beacons", "");
		play(video("1008"));
		waitRecorded("1008");
		advance(4000);
		last().pause();
		// The record written on pause holds about 4000 ms of watching.
		int watched = Integer.parseInt(AppConfig.sqlCache.cacheDao.fetchPlayRecord("1008").getTime_record());
		assertTrue(watched >= 4000 && watched < 4500);
		final String beacon = "/stat.gif {";
		final String cid = "cid=" + info("1008").getCid() + ",";
		final int from = beacons.length();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				String sent = System.getProperty("stub.beacons", "").substring(from);
				return sent.contains(beacon) && sent.contains(cid);
			}
		});
	}

	@Test
	public void leavingPostsTheViewRecordWhenLoggedIn() throws Exception {
		// When logged in, leaving writes no local play record. The server's view record instead
		// gets playtime 5 after 5000 ms of play.
		final UserBean user = FavouritesTest.logIn(context, "player_record_user");
		play(video("1009"));
		advance(5000);
		last().pause();
		assertNull(AppConfig.sqlCache.cacheDao.fetchPlayRecord("1009"));
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				for (ViewRecord record : UserDBService.getViewRecs(context, user.getUserid(), 10)) {
					if (record.getId() == 1009 && record.getPlaytime() == 5) {
						return true;
					}
				}
				return false;
			}
		});
	}

	@Test
	public void downloadHandsTheVideoToTheDownloadsAndASecondTapSaysAlreadyDown() throws Exception {
		// External storage is mounted first, so the download has somewhere to write.
		mountStorage();
		final PlayVideoFullActivity a = play(video("1014"));
		a.findViewById(R.id.btnDownload).performClick();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				VideoBean down = AppConfig.sqlCache.cacheDao.fetchVideoDown("1014");
				// The download counts as done once its cache row's isdown equals SUCCESS_DOWN. The
				// saved file must then be as long as the source clip.
				return down != null && String.valueOf(VideoDownService.SUCCESS_DOWN).equals(down.getIsdown());
			}
		});
		assertEquals(new File("stubs/server/media/clip_vga.mp4").length(), new File(Global.VIDEO_PATH + "1014.mp4").length());
		// A second tap on a finished download only shows the already_down toast.
		a.findViewById(R.id.btnDownload).performClick();
		assertEquals(a.getString(R.string.already_down), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void withoutNetworkItSaysSoAndHidesTheOnlineParts() throws Exception {
		// open is used, not play, because nothing can play offline.
		goOffline();
		PlayVideoFullActivity a = open(video("1002"));
		assertTrue(ShadowToast.showedToast(a.getString(R.string.get_data_error)));
		waitText(a, R.id.dialog_tv, a.getString(R.string.video_err));
		// Online-only parts such as the related-videos button are hidden.
		assertEquals(View.GONE, a.findViewById(R.id.ib_relateVideo).getVisibility());
	}

	@Test
	public void aVideoWithoutDataShowsTheError() throws Exception {
		// An unknown id shows the error dialog, and no media player is ever created.
		PlayVideoFullActivity a = open(video("999999"));
		waitText(a, R.id.dialog_tv, a.getString(R.string.video_err));
		assertNull(media);
	}

	private void mountStorage() {
		// Marks storage as mounted before AppConfig.createFloder runs.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		AppConfig.createFloder();
	}

	private void goOffline() {
		// Removes the active network and sets the offline flag, so the activity sees no connection
		// and requests get no reply.
		shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		System.setProperty("stub.offline", "1");
	}
}
