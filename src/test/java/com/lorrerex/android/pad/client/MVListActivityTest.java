/*
 * Robolectric tests of MVListActivity, run on a 1280x752dp landscape mdpi screen. The shared
 * helpers open, text and download come from TVListActivityTest, and waitFor comes from Idle. The
 * first test opens album 8004 and checks its detail fields and related list, then checks what the
 * play and download buttons do. The other two tests open a detail that fails to load (9999) and an
 * album with no entries (8006). Both check the toasts that the same two buttons then show.
 */
package com.lorrerex.android.pad.client;

import static com.lorrerex.android.pad.client.Idle.waitFor;
import static com.lorrerex.android.pad.client.TVListActivityTest.download;
import static com.lorrerex.android.pad.client.TVListActivityTest.open;
import static com.lorrerex.android.pad.client.TVListActivityTest.text;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;

import com.lorrerex.android.pad.bean.ChannelVdBean;

import java.util.concurrent.Callable;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.StandInServer;

/** MV / album: detail and related list, play and download of the first item, a detail that fails to load. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h752dp-land-mdpi")
public class MVListActivityTest {

	/**
	 * Runs once for the whole class, before any test, so StandInServer is already up when each
	 * activity starts loading.
	 */
	@BeforeClass
	public static void server() {
		StandInServer.start();
	}

	@Test
	public void albumShowsDetailAndListPlaysAndDownloadsTheFirstItem() throws Exception {
		// open takes the activity class, the id and the title, and returns the activity; the
		// asserts below expect its detail to be loaded already.
		final MVListActivity mv = open(MVListActivity.class, "8004", "流行金曲精选");
		// Both the actors and director texts end in two spaces, so the expected strings must keep
		// that padding.
		assertEquals("歌手阿杰  ", text(mv, R.id.actors));
		assertEquals("音乐制作人  ", text(mv, R.id.director));
		assertEquals("流行", text(mv, R.id.tname));
		assertEquals("华语", text(mv, R.id.zname));
		assertEquals("简介：精选华语流行MV", text(mv, R.id.tv_introduce));
		ListView related = (ListView) mv.findViewById(R.id.some_videos_list);
		// The related list holds 4 beans, and its first entry is checked by title.
		assertEquals(4, related.getAdapter().getCount());
		assertEquals("家的温暖", ((ChannelVdBean) related.getAdapter().getItem(0)).getTitle());

		// The play button takes neither the title nor the item of the related list's first entry:
		// it starts PlayVideoFullActivity with flvid 1401 and the title "晴天的歌".
		mv.findViewById(R.id.play_now_btn).performClick();
		Intent play = shadowOf(mv).getNextStartedActivity();
		assertEquals(PlayVideoFullActivity.class.getName(), play.getComponent().getClassName());
		assertEquals("1401", play.getStringExtra("flvid"));
		assertEquals("晴天的歌", play.getStringExtra("title"));

		// download gets the click as a Runnable and 1401 as the vid it expects the click to
		// download.
		download(new Runnable() {
			public void run() {
				mv.findViewById(R.id.down_now_btn).performClick();
			}
		}, "1401");
	}

	@Test
	public void detailThatFailsToLoadLeavesNothingToPlayOrDownload() throws Exception {
		// The intent is built by hand because the load is expected to fail; the activity is then
		// waited on directly instead of through open.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), MVListActivity.class).putExtra("mid", "9999")
				.putExtra("title", "不存在的专辑");
		final MVListActivity mv = Robolectric.buildActivity(MVListActivity.class, intent).setup().get();
		// Done once the progress dialog pd is the latest dialog and is no longer showing, that is,
		// once the failed load has ended.
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return ShadowDialog.getLatestDialog() == mv.pd && !mv.pd.isShowing();
			}
		});
		assertEquals("", text(mv, R.id.tv_title));
		mv.findViewById(R.id.play_now_btn).performClick();
		// The play toast is read right after the click, but the download toast is read only after
		// the main looper is idled.
		assertEquals(mv.getString(R.string.get_data_error), ShadowToast.getTextOfLatestToast());
		mv.findViewById(R.id.down_now_btn).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("该视频暂时无法下载", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void albumWithNoEntriesYetHasNothingToPlayOrDownload() throws Exception {
		// An album that loads but has no entries gives the same two toasts as a detail that fails
		// to load.
		MVListActivity mv = open(MVListActivity.class, "8006", "新歌速递");
		mv.findViewById(R.id.play_now_btn).performClick();
		assertEquals(mv.getString(R.string.get_data_error), ShadowToast.getTextOfLatestToast());
		mv.findViewById(R.id.down_now_btn).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("该视频暂时无法下载", ShadowToast.getTextOfLatestToast());
	}
}
