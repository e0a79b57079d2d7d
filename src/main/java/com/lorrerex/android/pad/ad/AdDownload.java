/*
 * Downloads ad files from URLs into a local folder and finds them again by URL. getAdFileName maps
 * a URL to a name. Preferences under "ad" hold that name's saved path, and under the name plus
 * "-size" its byte count. download returns a cached path when getLocalAdFile finds a file whose
 * length matches the recorded size. Otherwise it starts a DownloadThread and returns null, and the
 * outcome arrives later through AdDownloadListener. After each successful download, checkSpace
 * trims the folder on its own thread, oldest files first.
 */
package com.lorrerex.android.pad.ad;

import android.os.Environment;

import com.lorrerex.android.pad.client.WoleApplication;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.URL;
import java.net.URLConnection;
import java.util.Arrays;
import java.util.Comparator;

public class AdDownload {

    private static final String TAG = "adtest";

    /**
     * Lazily created shared instance; getInstance does no locking.
     */
    private static AdDownload mInstance = null;

    public static AdDownload getInstance() {
        if (mInstance == null) {
            mInstance = new AdDownload();
        }
        return mInstance;
    }

    private AdDownload() {

    }

    /**
     * Returns the stored file only when its path is recorded, the file exists, and its length
     * equals the recorded size. A size mismatch deletes the file, so the next download call
     * fetches it again. A hit resets the modified time, which checkSpace sorts on, so recently
     * served ads are deleted last.
     */
    public File getLocalAdFile(String adUrl) {
        File retFile = null;

        String adFileName = getAdFileName(adUrl);
        String filePath = Preference.getPreferenceInfo("ad", WoleApplication.context, adFileName);
        if (filePath != null && filePath.trim().length() != 0) {
            File localAdFile = new File(filePath);
            if (localAdFile.exists()) {
                long fileSize = Preference.getPreferenceLong(WoleApplication.context, "ad", adFileName + "-size");
                long fileLength = localAdFile.length();
                if (fileLength != fileSize) {
                    localAdFile.delete();
                    Trace.i(TAG, "文件大小不正确");
                } else {
                    localAdFile.setLastModified(System.currentTimeMillis());
                    retFile = localAdFile;
                }
            }
        }

        return retFile;
    }

    public String getLocalAdFilePath(String adUrl) {
        String filePath = null;
        File localAdFile = getLocalAdFile(adUrl);
        if (localAdFile != null) {
            filePath = localAdFile.getAbsolutePath();
        }
        return filePath;
    }

    /**
     * On a miss this returns null at once, and the listener reports the result later from the
     * download thread rather than the caller's thread.
     */
    public String download(String adUrl, AdDownloadListener listener) {
        String filePath = getLocalAdFilePath(adUrl);
        if (filePath != null) { // ad already stored in local
            Trace.i(TAG, "ad already download");
        } else { // download ad from server
            Trace.i(TAG, "start download ad");
            DownloadThread thread = new DownloadThread(adUrl, listener);
            thread.start();
            filePath = null;
        }

        return filePath;
    }

    /**
     * 校验本地广告文件夹空间大小。<br>
     * 如果文件夹大于15MB，删除至10MB以下。
     *
     */
    private void checkSpace() {
        new Thread() {
            @Override
            public void run() {
                long totalSize = 0;
                File localFolder = getAdSaveDir();
                if (localFolder != null) {
                    // Without external storage this is the ad folder inside the app's files
                    // directory, so only ad files count toward the limit and may be deleted.
                    File[] files = localFolder.listFiles();
                    for (File file : files) {
                        totalSize += file.length();
                    }
                    if (totalSize > 15728640) { // 15MB
                        // Sorts by lastModified, oldest first. The long difference is mapped to
                        // -1, 0 or 1 instead of being cast to int, which could overflow and flip
                        // the sign for far-apart times.
                        Arrays.sort(files, new Comparator<File>() {
                            @Override
                            public int compare(File f1, File f2) {
                                long diff = f1.lastModified() - f2.lastModified();
                                if (diff > 0)
                                    return 1;
                                else if (diff == 0)
                                    return 0;
                                else
                                    return -1;
                            }
                        });
                        // delete the oldest files first
                        int index = 0;
                        // Stops once the total is at or below 10MB or every file is gone. Example:
                        // 16MB held in four 4MB files, oldest first; deleting one leaves 12MB,
                        // still over, and deleting a second leaves 8MB, so the loop ends.
                        while (totalSize > 10485760 && index < files.length) { // 10MB
                            long tmp = files[index].length();
                            files[index].delete();
                            totalSize -= tmp;
                            index++;
                        }

                    }
                }
            }
        }.start();
    }

    /**
     * Uses external storage when it is mounted, otherwise the app's files directory; either way
     * the folder is created if missing and is named .ad.
     */
    private File getAdSaveDir() {
        File file = null;
        boolean sdExist = android.os.Environment.MEDIA_MOUNTED.equals(android.os.Environment
                .getExternalStorageState());
        if (sdExist) {
            file = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/56/.ad/");
            if (file != null && !file.exists()) {
                file.mkdirs();
            }
        } else {
            file = new File(WoleApplication.context.getFilesDir().getAbsolutePath() + "/.ad/");
            file.mkdirs();
        }

        return file;
    }

    /**
     * Joins the save folder and the URL-derived name; for example a URL ending in /banner.jpg
     * under folder F gives F/.banner.
     */
    private String getAdSavePath(String adUrl) {
        String filePath = null;

        String fileName = getAdFileName(adUrl);
        File savePath = getAdSaveDir();
        if (savePath.getAbsolutePath().contains("/data/data")) {
            filePath = savePath.getAbsolutePath() + "/" + fileName;
        } else {
            filePath = savePath.getAbsolutePath() + "/" + fileName;
        }
        Trace.i(TAG, "adSavePath:" + filePath);

        return filePath;
    }

    /**
     * Keeps the text between the last slash and the last dot, with a dot in front. For example,
     * ".../img/banner.jpg" gives ".banner"; a last segment without a dot is kept whole, so
     * ".../media/ad1" gives ".ad1". Returns null when the URL has no slash.
     */
    private String getAdFileName(String adUrl) {
        String fileName = null;

        int startIndex = adUrl.lastIndexOf("/");
        int endIndex = adUrl.lastIndexOf(".");
        // A dot in the host or in an earlier path segment lies before the last slash, so it is
        // ignored and the name runs to the end.
        if (endIndex <= startIndex) {
            endIndex = adUrl.length();
        }
        // Without a slash startIndex is -1 and fileName stays null. A URL ending in a slash yields
        // just ".". URLs whose last segments match, such as two folders each holding banner.jpg,
        // map to the same name and so to the same preference keys and file.
        if (startIndex >= 0 && startIndex < adUrl.length() && endIndex >= 0) {
            fileName = "." + adUrl.substring(startIndex + 1, endIndex);
        }

        return fileName;
    }

    /**
     * Each thread downloads one URL and reports to one listener, both fixed in the constructor.
     */
    private class DownloadThread extends Thread {

        private String mAdUrl;
        private AdDownloadListener mAdDownloadListener;

        public DownloadThread(String adUrl, AdDownloadListener listener) {
            this.mAdUrl = adUrl;
            this.mAdDownloadListener = listener;
        }

        @Override
        public void run() {
            BufferedInputStream bis = null;
            FileOutputStream fos = null;
            String fileName = getAdFileName(mAdUrl);
            String savePath = getAdSavePath(mAdUrl);
            try {
                URL url = new URL(mAdUrl);
                URLConnection connection = url.openConnection();
                connection.setConnectTimeout(10000);
                connection.setReadTimeout(20000);
                bis = new BufferedInputStream(connection.getInputStream());
                connection.getContentLength();
                // savePath is inside the folder getAdSaveDir returns, app-private or external, so the
                // recorded savePath points at the written file.
                fos = new FileOutputStream(savePath);
                byte[] buffer = new byte[4096];
                int readLen = 0;
                int totalReadLen = 0;
                while ((readLen = bis.read(buffer)) > 0) {
                    fos.write(buffer, 0, readLen);
                    // totalReadLen counts the bytes actually written, which becomes the size
                    // getLocalAdFile later compares against the file length.
                    totalReadLen += readLen;
                }
                fos.flush();
                bis.close();
                fos.close();

                // Path and size are recorded only after the stream is fully copied and closed. On
                // failure nothing is recorded, so getLocalAdFile returns null for this URL. The size
                // goes in first: a player that finds the path then finds its size, and keeps the file.
                Preference.setPreferenceInfo("ad", WoleApplication.context, fileName + "-size", totalReadLen);
                Preference.setPreferenceInfo("ad", WoleApplication.context, fileName, savePath);

                // Runs after the new file is recorded; that file has the newest modified time, so
                // it is the last candidate for deletion.
                checkSpace();

                if (mAdDownloadListener != null) {
                    mAdDownloadListener.onAdDownloadSuccess(mAdUrl);
                }
            } catch (Exception e) {
                // Any exception, including a malformed URL or a connect or read timeout, lands
                // here. The streams are closed in this branch because the success path closes them
                // only after the copy finishes.
                Trace.i(TAG, "download exception:" + e.toString());
                if (mAdDownloadListener != null) {
                    mAdDownloadListener.onAdDownloadFailed(mAdUrl);
                }
                if (bis != null) {
                    try {
                        bis.close();
                    } catch (IOException e1) {
                        e1.printStackTrace();
                    }
                }
                if (fos != null) {
                    try {
                        fos.close();
                    } catch (IOException e1) {
                        e1.printStackTrace();
                    }
                }
            }
        }
    }

    /**
     * Both callbacks receive the URL given to download and are called on the download thread.
     */
    public interface AdDownloadListener {
        public void onAdDownloadSuccess(String adUrl);

        public void onAdDownloadFailed(String adUrl);
    }

}
