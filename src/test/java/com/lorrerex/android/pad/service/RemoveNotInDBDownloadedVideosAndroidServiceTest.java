package com.lorrerex.android.pad.service;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;

import com.lorrerex.android.pad.bean.VideoBean;
import com.lorrerex.android.pad.config.AppConfig;
import com.lorrerex.android.pad.util.Global;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class RemoveNotInDBDownloadedVideosAndroidServiceTest {

    private static File file(File dir, String name) throws Exception {
        File file = new File(dir, name);
        FileOutputStream out = new FileOutputStream(file);
        out.write(new byte[] { 1, 2, 3 });
        out.close();
        return file;
    }

    @Test
    public void removesOnlyFilesTheDownloadTableDoesNotName() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AppConfig.init(app);
        File dir = new File(app.getFilesDir(), "video");
        dir.mkdirs();
        Global.VIDEO_PATH = dir.getPath() + "/";
        File kept = file(dir, "401.mp4");
        File stray = file(dir, "402.mp4");
        File log = file(dir, "log.txt");
        VideoBean down = new VideoBean();
        down.setVid("401");
        down.setVideoPath(Global.VIDEO_PATH + "401.mp4");
        down.setIsdown("65539");
        AppConfig.sqlCache.cacheDao.insertVideoDownData(down);

        RemoveNotInDBDownloadedVideosAndroidService service = Robolectric
                .buildService(RemoveNotInDBDownloadedVideosAndroidService.class).create().startCommand(0, 1).get();
        long end = System.currentTimeMillis() + 5000;
        while (!shadowOf(service).isStoppedBySelf() && System.currentTimeMillis() < end) {
            Thread.sleep(20);
        }
        assertFalse(stray.exists());
        assertTrue(kept.exists());
        assertTrue(log.exists());
    }
}
