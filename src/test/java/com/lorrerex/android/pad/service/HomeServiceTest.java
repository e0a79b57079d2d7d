/*
 * Checks that HomeService.getChannelData gives null when its URL cannot be fetched and nothing is
 * cached. It then checks that the method parses a cached file's JSON once a Cache row maps that
 * same URL to the file's path.
 */
package com.lorrerex.android.pad.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;

import com.lorrerex.android.pad.cache.Cache;
import com.lorrerex.android.pad.cache.SqlCacheManager;
import com.lorrerex.android.pad.config.AppConfig;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.StandInServer;

/**
 * The home page's channel fetch falling back to the text cache, as the app uses it, when the network fails.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeServiceTest {

    private Application app;

    @Before
    public void setUp() {
        StandInServer.start();
        app = RuntimeEnvironment.getApplication();
        AppConfig.init(app);
    }

    @Test
    public void channelsFallBackToTheCachedTextWhenTheFetchFails() throws Exception {
        // The .invalid domain never resolves, so every fetch of this URL fails.
        String url = "http://offline.invalid/api/api.pad.php?type=channels";
        assertNull(HomeService.getChannelData(url, app));
        File file = new File(app.getFilesDir(), "channels.txt");
        FileOutputStream out = new FileOutputStream(file);
        // Written as UTF-8 so the Chinese title reads back unchanged. The file is closed before
        // the cache row points at it.
        out.write("{\"data\":[{\"id\":\"1\",\"parent_id\":\"0\",\"title\":\"原创\"}]}".getBytes("utf-8"));
        out.close();
        Cache cache = new Cache();
        cache.setKey(url);
        cache.setValue(file.getPath());
        SqlCacheManager.getInstance().putCacheInfo(cache);
        assertEquals("原创", HomeService.getChannelData(url, app).get(0).getTitle());
    }
}
