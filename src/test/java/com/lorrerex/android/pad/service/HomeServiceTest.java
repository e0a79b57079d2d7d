package com.lorrerex.android.pad.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.lorrerex.android.pad.bean.ChannelBean;
import com.lorrerex.android.pad.bean.ChannelDataBean;
import com.lorrerex.android.pad.bean.ChannelVdBean;
import com.lorrerex.android.pad.bean.VarietyBean;
import com.lorrerex.android.pad.cache.Cache;
import com.lorrerex.android.pad.cache.SqlCacheManager;
import com.lorrerex.android.pad.config.AppConfig;
import com.lorrerex.android.pad.util.Global;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.StandInServer;

/**
 * The home and album screens' fetches against the stand-in, through the text cache as the app uses it.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeServiceTest {

    private static final String ALBUM = "http://api.example/api/api.pad.php?type=4&key=YOUR_API_KEY&mid=%s&title=";

    private Application app;

    @Before
    public void setUp() {
        StandInServer.start();
        app = RuntimeEnvironment.getApplication();
        AppConfig.init(app);
    }

    @Test
    public void channelVideosArePagedAndSortedByPlays() {
        ChannelDataBean page = HomeService.getChannelVdData(
                "http://m.56.com/api/api.pad.php?type=3&id=1&start=0&num=25&order=times&key=YOUR_API_KEY&time=today",
                false, app);
        List<ChannelVdBean> data = page.getData();
        assertTrue(page.getNum() > 0);
        assertEquals(Math.min(25, page.getNum()), data.size());
        for (int i = 1; i < data.size(); i++) {
            assertTrue(Integer.parseInt(data.get(i - 1).getTimes()) >= Integer.parseInt(data.get(i).getTimes()));
        }
    }

    @Test
    public void channelsComeWithTheirParents() {
        List<ChannelBean> channels = HomeService.getChannelData(Global.channelPath, app);
        ChannelBean first = channels.get(0);
        assertEquals("0", first.getParent_id());
        boolean hasChild = false;
        for (ChannelBean channel : channels) {
            hasChild |= first.getId().equals(channel.getParent_id());
        }
        assertTrue(hasChild);
    }

    @Test
    public void channelsFallBackToTheCachedTextWhenTheFetchFails() throws Exception {
        String url = "http://offline.invalid/api/api.pad.php?type=channels";
        assertNull(HomeService.getChannelData(url, app));
        File file = new File(app.getFilesDir(), "channels.txt");
        FileOutputStream out = new FileOutputStream(file);
        out.write("{\"data\":[{\"id\":\"1\",\"parent_id\":\"0\",\"title\":\"原创\"}]}".getBytes("utf-8"));
        out.close();
        Cache cache = new Cache();
        cache.setKey(url);
        cache.setValue(file.getPath());
        SqlCacheManager.getInstance().putCacheInfo(cache);
        assertEquals("原创", HomeService.getChannelData(url, app).get(0).getTitle());
    }

    @Test
    public void varietyEpisodesAreGroupedByMonthNewestFirst() {
        VarietyBean show = HomeService.getVarietyData(String.format(ALBUM, "8003"), app);
        assertEquals("快乐周末", show.getTitle());
        List<List<Map<String, Object>>> months = new DataService().getData(show.getData());
        int[] expected = { 4, 3, 2, 1 };
        assertEquals(expected.length, months.size());
        int episodes = 0;
        for (int i = 0; i < expected.length; i++) {
            for (Map<String, Object> episode : months.get(i)) {
                assertEquals(expected[i], episode.get("month"));
                episodes++;
            }
        }
        assertEquals(show.getData().size(), episodes);
    }

    @Test
    public void unknownAlbumGivesNull() {
        assertNull(HomeService.getVarietyData(String.format(ALBUM, "9999"), app));
    }
}
