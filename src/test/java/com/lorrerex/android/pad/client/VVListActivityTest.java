/*
 * Exercises the variety-show list screen, opened with the open and text helpers from
 * TVListActivityTest, and DataService's grouping of episodes by month. The screen test reads the
 * detail fields and checks that the month buttons run from April back to January. It then switches
 * month and taps an episode to inspect the player intent. A unit test feeds Gson-parsed episodes
 * straight to getData.
 */
package com.lorrerex.android.pad.client;

import static com.lorrerex.android.pad.client.TVListActivityTest.open;
import static com.lorrerex.android.pad.client.TVListActivityTest.text;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.GridView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.google.gson.Gson;
import com.lorrerex.android.pad.bean.TVListBean;
import com.lorrerex.android.pad.bean.VideoTitleBean;
import com.lorrerex.android.pad.service.DataService;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import standin.StandInServer;

/** Variety show: detail, episodes by month, newest month first, and an episode tap. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h752dp-land-mdpi")
public class VVListActivityTest {

	@BeforeClass
	public static void server() {
		StandInServer.start();
	}

	@Test
	public void showGroupsEpisodesByMonthNewestFirstAndPlaysTheTappedOne() throws Exception {
		VVListActivity vv = open(VVListActivity.class, "8003", "快乐周末");
		// The shown title adds the year to the passed title, which open's startsWith check allows.
		assertEquals("快乐周末2012", text(vv, R.id.tv_title));
		assertEquals("主持人小周  ", text(vv, R.id.actors));
		assertEquals("节目组  ", text(vv, R.id.director));
		assertEquals("2012-04-07", text(vv, R.id.fresh_time));
		assertEquals("简介：每周六晚播出的综艺节目", text(vv, R.id.tv_introduce));

		RadioGroup months = (RadioGroup) vv.findViewById(R.id.tv_num_rg);
		String[] labels = { "4月", "3月", "2月", "1月" };
		assertEquals(labels.length, months.getChildCount());
		for (int i = 0; i < labels.length; i++) {
			assertEquals(labels[i], ((RadioButton) months.getChildAt(i)).getText().toString());
		}
		GridView grid = (GridView) vv.findViewById(R.id.num_gv);
		// April, the newest month, is selected first and holds one episode. After the switch,
		// March holds two, the first dated 2012-03-31.
		assertEquals(1, grid.getAdapter().getCount());
		months.getChildAt(1).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(2, grid.getAdapter().getCount());
		assertEquals("2012-03-31", ((TextView) grid.getAdapter().getView(0, null, grid)).getText().toString());

		// The tapped cell is March's first, yet current_index is 1. This fits an index into the
		// full 6-episode vlist, in which April's single episode sits at 0.
		grid.performItemClick(null, 0, 0);
		Intent play = shadowOf(vv).getNextStartedActivity();
		assertEquals(PlayVideoFullActivity.class.getName(), play.getComponent().getClassName());
		assertEquals("1302", play.getStringExtra("flvid"));
		assertEquals("快乐周末 三月最后一期", play.getStringExtra("title"));
		assertEquals(2, play.getIntExtra("video_type", 0));
		assertEquals(1, play.getIntExtra("current_index", -1));
		assertEquals(6, ((TVListBean) play.getSerializableExtra("vlist")).getVtList().size());
	}

	@Test
	public void showWithoutActorsOrDirectorShowsThemEmpty() throws Exception {
		VVListActivity vv = open(VVListActivity.class, "8007", "周末歌会");
		// With neither value present, both fields are empty, unlike filled fields, which end in
		// two spaces per name.
		assertEquals("", text(vv, R.id.actors));
		assertEquals("", text(vv, R.id.director));
	}

	@Test
	public void anEpisodeWhoseSubIndexIsNoDateIsGroupedByItsInsertTime() {
		// The sub_index is not a date, so grouping falls back to insert_time. 1333756800 seconds
		// is 2012-04-07 00:00 UTC, which gives month 4.
		VideoTitleBean[] episodes = new Gson().fromJson("[{\"title\":\"特别节目\",\"video\":"
				+ "{\"sub_index\":\"第二十期特别节目加长版\",\"insert_time\":\"1333756800\"}}]", VideoTitleBean[].class);
		// getData returns one list per month, and each entry is a map read here by its month and
		// title keys.
		List<List<Map<String, Object>>> months = new DataService().getData(Arrays.asList(episodes));
		assertEquals(1, months.size());
		assertEquals(4, months.get(0).get(0).get("month"));
		assertEquals("特别节目", months.get(0).get(0).get("title"));
	}
}
