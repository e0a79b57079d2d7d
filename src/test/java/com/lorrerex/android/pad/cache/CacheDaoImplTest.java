/*
 * Opens the app's database through AppConfig.init, as the app does, and exercises its shared
 * cacheDao. It covers the search keyword history, the image cache records, and the open and closed
 * state.
 */
package com.lorrerex.android.pad.cache;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.lorrerex.android.pad.config.AppConfig;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The search keyword history in the database opened from assets/sql.json the way the app opens it.
 */
@RunWith(RobolectricTestRunner.class)
public class CacheDaoImplTest {

    private CacheDao dao;

    @Before
    public void setUp() {
        AppConfig.init(RuntimeEnvironment.getApplication());
        dao = AppConfig.sqlCache.cacheDao;
    }

    @Test
    public void keywordHistoryKeepsOneOfEachRecentKeyword() {
        dao.insertSearchHistoryKeyword("搞笑");
        dao.insertSearchHistoryKeyword("音乐");
        // The padded repeat must not add a third entry, so only two keywords remain.
        dao.insertSearchHistoryKeyword(" 搞笑 ");
        List<String> keywords = dao.getSearchHistoryKeywords(10);
        assertEquals(2, keywords.size());
        assertTrue(keywords.contains("音乐"));
        // The argument caps the number of keywords returned.
        assertEquals(1, dao.getSearchHistoryKeywords(1).size());
    }

    @Test
    public void imageCacheKeepsRecordsAfterClearAllAndTellsWhetherItIsOpen() {
        Cache cache = new Cache();
        cache.setKey("http://img.videoportal.example/img/red.png");
        cache.setValue("/cache/-1");
        dao.clearAll();
        assertEquals(0, dao.getSqlTotalCount());
        dao.insertCache(cache);
        assertEquals("/cache/-1", dao.fetchCache(cache.getKey()).getValue());

        // A newly constructed CacheDaoImpl is not open until open() is called.
        assertFalse(new CacheDaoImpl(RuntimeEnvironment.getApplication()).isOpen());
        assertTrue(dao.isOpen());
        dao.close();
        assertFalse(dao.isOpen());
        // Reopens the shared dao so it is left open after this test.
        dao.open();
    }
}
