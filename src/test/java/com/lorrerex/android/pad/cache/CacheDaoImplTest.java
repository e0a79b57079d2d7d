package com.lorrerex.android.pad.cache;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.lorrerex.android.pad.bean.VideoBean;
import com.lorrerex.android.pad.config.AppConfig;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The database opened from assets/sql.json the way the app opens it, and the stores on top of it.
 */
@RunWith(RobolectricTestRunner.class)
public class CacheDaoImplTest {

    private CacheDao dao;

    @Before
    public void setUp() {
        AppConfig.init(RuntimeEnvironment.getApplication());
        dao = AppConfig.sqlCache.cacheDao;
    }

    private static VideoBean video(String vid, String subject) {
        VideoBean video = new VideoBean();
        video.setVid(vid);
        video.setSubject(subject);
        return video;
    }

    @Test
    public void favouritesRoundTrip() {
        assertTrue(dao.insertVideoCacheData("101", "c", video("101", "第一个").toString()) > 0);
        dao.insertVideoCacheData("102", "t", video("102", "第二个").toString());
        VideoBean fav = dao.fetchVideoCache("101");
        assertEquals("第一个", fav.getSubject());
        assertEquals("c", fav.getClass1());
        assertEquals(2, dao.getVideoCacheData().size());
        assertEquals(1, dao.deleteVideoCache("101"));
        assertNull(dao.fetchVideoCache("101"));
    }

    @Test
    public void downloadsRoundTrip() {
        VideoBean down = video("201", "下载的");
        down.setVideoPath("/sdcard/wole/video/201.mp4");
        down.setFilesize("1000");
        down.setCompeleteSize("0");
        down.setIsdown("65537");
        assertTrue(dao.insertVideoDownData(down) > 0);
        assertEquals(1, dao.updateVideoDown("201", "65539"));
        VideoBean stored = dao.fetchVideoDown("201");
        assertEquals("下载的", stored.getSubject());
        assertEquals("/sdcard/wole/video/201.mp4", stored.getVideoPath());
        assertEquals("65539", stored.getIsdown());
        assertEquals(1, dao.getVideoDownData().size());
        dao.deleteVideoDown(stored);
        assertNull(dao.fetchVideoDown("201"));
    }

    @Test
    public void playRecordsRoundTrip() {
        assertTrue(dao.insertPlayRecordData("301", video("301", "看过的").toString()) > 0);
        assertEquals(1, dao.updatePlayRecord("301", "120000"));
        VideoBean record = dao.fetchPlayRecord("301");
        assertEquals("看过的", record.getSubject());
        assertEquals("120000", record.getTime_record());
        assertEquals(1, dao.getPlayRecordData().size());
        assertEquals(1, dao.deletePlayRecord("301"));
        assertTrue(dao.getPlayRecordData().isEmpty());
    }

    @Test
    public void keywordHistoryKeepsOneOfEachRecentKeyword() {
        dao.insertSearchHistoryKeyword("搞笑");
        dao.insertSearchHistoryKeyword("音乐");
        dao.insertSearchHistoryKeyword(" 搞笑 ");
        List<String> keywords = dao.getSearchHistoryKeywords(10);
        assertEquals(2, keywords.size());
        assertTrue(keywords.contains("音乐"));
        assertEquals(1, dao.getSearchHistoryKeywords(1).size());
    }
}
