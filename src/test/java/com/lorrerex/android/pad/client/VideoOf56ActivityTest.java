/*
 * Tests the home screen by computing its expectations from the same HomeService calls: top-level
 * channel titles up to eight, the focus list and the recommend list. After polling until the
 * eighth channel label, the gallery and the grid are filled, it checks their contents. It then
 * drags the elastic page down and detects the reload by new adapter objects. Finally it checks
 * what each item opens, using screenFor. A second test checks how many threads the gallery loaders
 * add and that a cut-off picture transfer leaves no file. A third checks that Back asks before
 * exiting.
 */
package com.lorrerex.android.pad.client;

import static com.lorrerex.android.pad.client.Idle.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Gallery;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.RadioButton;
import android.widget.SpinnerAdapter;
import android.widget.TextView;

import com.lorrerex.android.pad.bean.ChannelBean;
import com.lorrerex.android.pad.bean.ChannelVdBean;
import com.lorrerex.android.pad.cache.AsyncGalleryImageLoader;
import com.lorrerex.android.pad.service.HomeService;
import com.lorrerex.android.pad.util.Global;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import standin.StandInServer;

/** The home page: channel menu, focus gallery, recommended grid, pull to refresh, opening items, Back. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h752dp-land-mdpi")
public class VideoOf56ActivityTest {

	@BeforeClass
	public static void server() {
		StandInServer.start();
	}

	/** The screen a home-page item opens: a list screen for an album, else the player. */
	private static String screenFor(ChannelVdBean item) {
		// Videotype "2" marks an album: class1 "t" opens the TV list, "v" the variety list and any
		// other value the MV list. All other items open the player.
		if ("2".equals(item.getVideotype())) {
			return "t".equals(item.getClass1()) ? TVListActivity.class.getName()
					: "v".equals(item.getClass1()) ? VVListActivity.class.getName() : MVListActivity.class.getName();
		}
		return PlayVideoFullActivity.class.getName();
	}

	private static String opened(VideoOf56Activity home) {
		// getNextStartedActivity removes the intent it returns, so each call sees the next launch
		// only.
		return shadowOf(home).getNextStartedActivity().getComponent().getClassName();
	}

	@Test
	public void homePageShowsChannelsFocusAndRecommendRefreshesAndOpensItems() throws Exception {
		final VideoOf56Activity home = Robolectric.buildActivity(VideoOf56Activity.class).setup().get();
		List<String> titles = new ArrayList<String>();
		for (ChannelBean channel : HomeService.getChannelData(Global.channelPath, home)) {
			// Only channels with parent 0 are counted, and only the first eight, one for each
			// label from channel_0 to channel_7.
			if ("0".equals(channel.getParent_id()) && titles.size() < 8) {
				titles.add(channel.getTitle());
			}
		}
		final List<ChannelVdBean> focus = HomeService.getRecommendDataNotWithClientInfo(Global.getFocusPath, home);
		final List<ChannelVdBean> recommend = HomeService.getRecommendDataNotWithClientInfo(Global.recommendPath, home);
		final Gallery gallery = (Gallery) home.findViewById(R.id.gallery);
		final GridView grid = (GridView) home.findViewById(R.id.v_gridView);
		final TextView channel7 = (TextView) home.findViewById(R.id.channel_7);
		// The wait covers all three loads, with text in channel_7 standing for a filled channel
		// menu.
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return channel7.getText().length() > 0 && gallery.getAdapter() != null && grid.getAdapter() != null;
			}
		});
		int[] channels = { R.id.channel_0, R.id.channel_1, R.id.channel_2, R.id.channel_3, R.id.channel_4,
				R.id.channel_5, R.id.channel_6, R.id.channel_7 };
		for (int i = 0; i < titles.size(); i++) {
			assertEquals(titles.get(i), ((TextView) home.findViewById(channels[i])).getText().toString());
		}
		assertEquals(focus.get(0).getTitle(), ((TextView) home.findViewById(R.id.flv_title)).getText().toString());
		// The introduce text is shown after six leading spaces.
		assertEquals("      " + focus.get(0).getIntroduce(),
				((TextView) home.findViewById(R.id.flv_introduce)).getText().toString());
		assertTrue(((RadioButton) home.findViewById(R.id.select_0)).isChecked());
		assertEquals(recommend.size(), grid.getAdapter().getCount());

		// pull the page down: both lists load again
		final SpinnerAdapter oldFocus = gallery.getAdapter();
		final ListAdapter oldGrid = grid.getAdapter();
		View page = home.findViewById(R.id.elastic_scroll_view);
		long t = SystemClock.uptimeMillis();
		// A press at y 50, moves to 150 and then 650, and a release there form a 600-pixel
		// downward pull, which the test expects to trigger a refresh.
		page.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 300, 50, 0));
		page.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 300, 150, 0));
		page.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, 300, 650, 0));
		page.dispatchTouchEvent(MotionEvent.obtain(t, t + 150, MotionEvent.ACTION_UP, 300, 650, 0));
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return gallery.getAdapter() != oldFocus && grid.getAdapter() != oldGrid;
			}
		});

		// The play button and a click on the gallery's selected view are both expected to open the
		// screen for the first focus item.
		home.findViewById(R.id.flv_paly).performClick();
		assertEquals(screenFor(focus.get(0)), opened(home));
		gallery.performItemClick(gallery.getSelectedView(), gallery.getSelectedItemPosition(), 0);
		assertEquals(screenFor(focus.get(0)), opened(home));
		for (int i = 0; i < recommend.size(); i++) {
			grid.performItemClick(null, i, i);
			assertEquals(screenFor(recommend.get(i)), opened(home));
		}
	}

	@Test
	public void focusPicturesShareTheirLoadThreadsAndATransferBrokenOffLeavesNoFile() throws Exception {
		VideoOf56Activity home = Robolectric.buildActivity(VideoOf56Activity.class).setup().get();
		// The thread count is taken before 20 loaders start on port 1 of the loopback address.
		// Fewer than 10 new threads is expected, meaning the loaders share threads rather than
		// each starting its own.
		int threads = Thread.getAllStackTraces().size();
		for (int i = 0; i < 20; i++) {
			// a loader for each gallery view, as the gallery makes them, of a picture not cached yet
			new AsyncGalleryImageLoader("uncached" + i, "e" + i, "http://127.0.0.1:1/" + i + ".png", null,
					new ImageView(home)).loadDrawable(null);
		}
		assertTrue(Thread.getAllStackTraces().size() - threads < 10);

		// The server answers one connection. It announces a chunked body of the whole PNG's
		// length, then sends half of it and closes.
		final byte[] png = Files.readAllBytes(new File("stubs/server/img/red.png").toPath());
		// Port 0 takes any free port, and a backlog of 1 suits the single connection.
		final ServerSocket server = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
		new Thread() {
			public void run() {
				try (ServerSocket s = server; Socket socket = s.accept()) {
					// The request is read and ignored before the reply is sent.
					socket.getInputStream().read(new byte[4096]);
					OutputStream out = socket.getOutputStream();
					out.write(("HTTP/1.1 200 OK\r\nTransfer-Encoding: chunked\r\n\r\n"
							+ Integer.toHexString(png.length) + "\r\n").getBytes("US-ASCII"));
					out.write(png, 0, png.length / 2); // the connection ends inside the picture
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}.start();
		String url = "http://127.0.0.1:" + server.getLocalPort() + "/red.png";
		// The file path is BASE_PATH plus url.hashCode(), the same key passed as the loader's
		// first argument. No partial file may remain there after the broken transfer.
		File file = new File(Global.BASE_PATH + url.hashCode());
		new AsyncGalleryImageLoader("" + url.hashCode(), url, url, null, new ImageView(home))
				.loadImgFromUrl(file.getPath(), url);
		assertFalse(file.exists());
	}

	@Test
	public void backOnHomePageAsksToExit() {
		VideoOf56Activity home = Robolectric.buildActivity(VideoOf56Activity.class).setup().get();
		// onKeyDown returns true for Back and shows the common_exit question. Confirming it and
		// idling the looper finishes the activity.
		assertTrue(home.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		assertEquals(home.getString(R.string.common_exit),
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(home.isFinishing());
	}
}
