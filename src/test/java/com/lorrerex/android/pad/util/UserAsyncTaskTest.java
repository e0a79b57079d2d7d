/*
 * Runs UserAsyncTask with registered callbacks under Robolectric. Checks what reaches the handler
 * when the callback throws, and that a task built without a handler still calls its callback.
 * Waits go through Idle.waitFor.
 */
package com.lorrerex.android.pad.util;

import static org.junit.Assert.assertEquals;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.lorrerex.android.pad.client.Idle;
import com.lorrerex.android.pad.util.UserTask.TaskCallback;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class UserAsyncTaskTest {

    private final List<Integer> messages = new ArrayList<Integer>();
    /**
     * Bound to the main looper, so messages arrive only when that looper runs. Each message's what
     * is recorded in arrival order.
     */
    private final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            messages.add(msg.what);
        }
    };

    @Test
    public void aFailingCallbackSendsTheErrorMessage() throws Exception {
        UserAsyncTask task = new UserAsyncTask(RuntimeEnvironment.getApplication(), handler);
        task.registerCallback(new TaskCallback<Integer, Void, Integer>() {
            @Override
            public Integer call(UserTask<Integer, Void, Integer> task, Integer... params) throws Exception {
                throw new IOException("no network");
            }
        });
        // The callback throws an IOException. The handler must get what 1 and then what 2, exactly
        // those two and in that order, because the list is compared whole once it holds two.
        task.execute();
        Idle.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return messages.size() >= 2;
            }
        });
        assertEquals(Arrays.asList(1, 2), messages);
    }

    @Test
    public void aTaskWithoutAHandlerRunsItsCallback() throws Exception {
        final List<Integer> ran = new ArrayList<Integer>();
        // registerCallback returns the task, which lets the call chain straight into execute().
        new UserAsyncTask(RuntimeEnvironment.getApplication()).registerCallback(new TaskCallback<Integer, Void, Integer>() {
            @Override
            public Integer call(UserTask<Integer, Void, Integer> task, Integer... params) {
                ran.add(1);
                return 0;
            }
        }).execute();
        Idle.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return !ran.isEmpty();
            }
        });
    }
}
