/*
 * Runs RemoveNotInDBDownloadedVideosAndroidService and InvokeOfflineVVStateService one at a time
 * through Robolectric's buildService and waits until each stops itself. It then checks their
 * effects: which video files are left on disk and which offline beacons stay queued.
 */
package com.lorrerex.android.pad.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Service;

import com.lorrerex.android.pad.bean.VideoBean;
import com.lorrerex.android.pad.client.Idle;
import com.lorrerex.android.pad.config.AppConfig;
import com.lorrerex.android.pad.util.Global;
import com.lorrerex.android.pad.util.MiscUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.Callable;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.StandInServer;

/**
 * The two services the application starts at every start.
 */
@RunWith(RobolectricTestRunner.class)
public class StartUpServicesTest {

    private static File file(File dir, String name) throws Exception {
        File file = new File(dir, name);
        FileOutputStream out = new FileOutputStream(file);
        out.write(new byte[] { 1, 2, 3 });
        out.close();
        return file;
    }

    private static void run(Class<? extends Service> serviceClass) throws Exception {
        // Calls create, then startCommand with flags 0 and start id 1. The wait ends only when the
        // service has called stopSelf.
        final Service service = Robolectric.buildService(serviceClass).create().startCommand(0, 1).get();
        Idle.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return shadowOf(service).isStoppedBySelf();
            }
        });
    }

    @Test
    public void removesOnlyFilesTheDownloadTableDoesNotName() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AppConfig.init(app);
        File dir = new File(app.getFilesDir(), "video");
        dir.mkdirs();
        // The trailing slash makes VIDEO_PATH + "401.mp4" exactly the kept file's path as the
        // table stores it.
        Global.VIDEO_PATH = dir.getPath() + "/";
        File kept = file(dir, "401.mp4");
        File stray = file(dir, "402.mp4");
        // log.txt is not named in the table either, yet it must survive, unlike 402.mp4.
        File log = file(dir, "log.txt");
        VideoBean down = new VideoBean();
        down.setVid("401");
        down.setVideoPath(Global.VIDEO_PATH + "401.mp4");
        down.setIsdown("65539");
        AppConfig.sqlCache.cacheDao.insertVideoDownData(down);

        run(RemoveNotInDBDownloadedVideosAndroidService.class);
        assertFalse(stray.exists());
        assertTrue(kept.exists());
        assertTrue(log.exists());
    }

    @Test
    public void offlineBeaconsAreSentAgainAndOnlyTheFailedOnesKept() throws Exception {
        StandInServer.start();
        Application app = RuntimeEnvironment.getApplication();
        String sent = "http://stat2.corp.videoportal.example/stat.gif?statid=android_pad_app&cid=1";
        String failing = "http://offline.invalid/stat.gif?cid=2";
        // Both beacons go into the offline queue. The one whose host is .invalid fails again and
        // must be the only item left.
        MiscUtil.addOfflineVVItem(app, sent);
        MiscUtil.addOfflineVVItem(app, failing);
        run(InvokeOfflineVVStateService.class);
        JSONArray left = MiscUtil.getOfflineVVItems(app);
        assertEquals(1, left.length());
        assertEquals(failing, left.getString(0));
    }
}
