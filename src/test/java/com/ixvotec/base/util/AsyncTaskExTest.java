/*
 * Runs AsyncTaskEx on a real worker thread. Doubler publishes its input, waits on a latch and
 * returns twice the input, and each callback records itself in heard with the thread it ran on.
 * idleUntilFinished polls the task's status and idles the main looper, so callbacks posted there
 * get run. One test covers a normal run and a second execute; the other covers cancellation.
 */
package com.ixvotec.base.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.os.Looper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class AsyncTaskExTest {
    private final List<String> heard = new ArrayList<>();

    private class Doubler extends AsyncTaskEx<Integer, Integer, Integer> {
        /**
         * Holds the worker until the test releases it or 5 seconds pass, so a cancel can arrive
         * while the task is still running.
         */
        final CountDownLatch release = new CountDownLatch(1);

        @Override
        protected Integer doInBackground2(Integer... params) {
            assertTrue(Looper.myLooper() != Looper.getMainLooper());
            // Progress is published before the wait, so it reaches the main thread while the
            // worker is still blocked.
            publishProgress(params[0]);
            try {
                release.await(5, TimeUnit.SECONDS);
            } catch (InterruptedException e) {
                heard.add("interrupted");
            }
            return params[0] * 2;
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            heard.add("progress " + values[0] + onMain());
        }

        @Override
        protected void onPostExecute(Integer result) {
            heard.add("result " + result + onMain());
        }

        @Override
        protected void onCancelled(Integer result) {
            heard.add("cancelled " + result + onMain());
        }
    }

    private static String onMain() {
        return Looper.myLooper() == Looper.getMainLooper() ? " on main" : " off main";
    }

    private static void idleUntilFinished(AsyncTaskEx<?, ?, ?> task) throws InterruptedException {
        // A five-second limit makes a stuck task fail the assertion below instead of hanging the
        // run.
        long end = System.currentTimeMillis() + 5000;
        while (task.getStatus() != AsyncTaskEx.Status.FINISHED && System.currentTimeMillis() < end) {
            Thread.sleep(5);
            ShadowLooper.idleMainLooper();
        }
        assertSame(AsyncTaskEx.Status.FINISHED, task.getStatus());
    }

    @Test
    public void resultAndProgressReachTheMainThreadAndATaskRunsOnce() throws Exception {
        Doubler task = new Doubler();
        task.execute(21);
        task.release.countDown();
        idleUntilFinished(task);
        // 21 doubles to 42, and both callbacks ran on the main thread, progress first.
        assertEquals(List.of("progress 21 on main", "result 42 on main"), heard);
        try {
            // The task has already run once, so a second execute must throw IllegalStateException.
            task.execute(1);
            fail("a second execute must throw");
        } catch (IllegalStateException expected) {
        }
    }

    @Test
    public void aCancelledTaskGetsOnCancelledInsteadOfTheResult() throws Exception {
        Doubler task = new Doubler();
        task.execute(5);
        // Cancels while the worker is still blocked, since this test never counts the latch down.
        assertTrue(task.cancel(true));
        idleUntilFinished(task);
        assertTrue(task.isCancelled());
        assertTrue(heard.toString(), heard.stream().anyMatch(s -> s.startsWith("cancelled") && s.endsWith("on main")));
        assertTrue(heard.stream().noneMatch(s -> s.startsWith("result")));
    }
}
