/*
 * Sends each message to logcat through android.util.Log.println and, once setFile has given a
 * file, also appends a timestamped line to that file. The four level methods only choose a
 * priority and a one-letter level for log. The file and the tag are static fields shared by all
 * callers. File writes are serialised on the class lock of write.
 */
package com.lorsavan.android.utils.system;

import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 日志工具：写到 logcat；setFile 之后同时追加到该文件。
 * setTag 之后所有日志都用这个 tag 输出到 logcat，调用者的 tag 放在消息前面。
 */
public class DebugLog {

    private static File sFile = null;

    private static String sTag = null;

    /**
     * SimpleDateFormat keeps mutable state, so it is formatted only inside the synchronized write.
     */
    private static final SimpleDateFormat TIME_FORMAT = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");

    public static void setFile(File file) {
        sFile = file;
    }

    public static void setTag(String tag) {
        sTag = tag;
    }

    public static void i(String tag, String msg) {
        log(Log.INFO, "I", tag, msg);
    }

    public static void d(String tag, String msg) {
        log(Log.DEBUG, "D", tag, msg);
    }

    public static void w(String tag, String msg) {
        log(Log.WARN, "W", tag, msg);
    }

    public static void e(String tag, String msg) {
        log(Log.ERROR, "E", tag, msg);
    }

    private static void log(int priority, String level, String tag, String msg) {
        String text = String.valueOf(msg);
        if (sTag == null) {
            Log.println(priority, String.valueOf(tag), text);
        } else {
            Log.println(priority, sTag, tag + ": " + text);
        }
        // Read once into a local, so a setFile(null) from another thread between the check and the
        // call can't hand write a null file.
        File file = sFile;
        if (file != null) {
            write(file, level, tag, text);
        }
    }

    private static synchronized void write(File file, String level, String tag, String text) {
        Writer writer = null;
        try {
            File dir = file.getParentFile();
            if (dir != null && !dir.exists()) {
                dir.mkdirs();
            }
            // The file is opened in append mode and closed again for each message, so each line is
            // on disk by the time log returns.
            writer = new OutputStreamWriter(new FileOutputStream(file, true), "UTF-8");
            writer.write(TIME_FORMAT.format(new Date()) + " " + level + "/" + tag + ": " + text + "\n");
        } catch (IOException e) {
            Log.w("DebugLog", "can't write " + file + ": " + e);
        } finally {
            if (writer != null) {
                try {
                    writer.close();
                } catch (IOException e) {
                }
            }
        }
    }
}
