package com.lorrerex.android.pad.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.robolectric.Shadows.shadowOf;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.lorrerex.android.pad.util.UserTask.TaskCallback;

import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class UserAsyncTaskTest {

    private final List<Integer> messages = new ArrayList<Integer>();
    private final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            messages.add(msg.what);
        }
    };

    private void waitForMessages(int count) throws InterruptedException {
        for (int i = 0; i < 100 && messages.size() < count; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
    }

    @Test
    public void eachRunStartsAndFinishesOnItsOwnThread() throws Exception {
        final List<Thread> threads = new ArrayList<Thread>();
        for (int run = 0; run < 2; run++) {
            UserAsyncTask task = new UserAsyncTask(RuntimeEnvironment.getApplication(), handler);
            task.registerCallback(new TaskCallback<Integer, Void, Integer>() {
                @Override
                public Integer call(UserTask<Integer, Void, Integer> task, Integer... params) throws Exception {
                    Looper.prepare(); // as VideoOf56Activity.initChannelData does
                    threads.add(Thread.currentThread());
                    return 0;
                }
            });
            task.execute(null);
            waitForMessages(2 * run + 2);
        }
        assertEquals(Arrays.asList(1, 3, 1, 3), messages);
        assertNotSame(Looper.getMainLooper().getThread(), threads.get(0));
        assertNotSame(threads.get(0), threads.get(1));
    }

    @Test
    public void aFailingCallbackSendsTheErrorMessage() throws Exception {
        UserAsyncTask task = new UserAsyncTask(RuntimeEnvironment.getApplication(), handler);
        task.registerCallback(new TaskCallback<Integer, Void, Integer>() {
            @Override
            public Integer call(UserTask<Integer, Void, Integer> task, Integer... params) throws Exception {
                throw new IOException("no network");
            }
        });
        task.execute();
        waitForMessages(2);
        assertEquals(Arrays.asList(1, 2), messages);
    }
}
