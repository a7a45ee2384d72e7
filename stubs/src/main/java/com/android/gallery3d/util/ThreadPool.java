// Stand-in for Gallery2's com.android.gallery3d.util.ThreadPool (runs jobs in the background, limiting the network mode); own code.
package com.android.gallery3d.util;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.FutureTask;
import java.util.concurrent.Semaphore;

public class ThreadPool {

    public static final int MODE_NONE = 0;
    public static final int MODE_NETWORK = 2;

    public interface Job<T> {
        T run(JobContext jc);
    }

    public interface JobContext {
        boolean isCancelled();

        /**
         * MODE_NETWORK waits for a free network slot; MODE_NONE gives the slot back.
         */
        void setMode(int mode);
    }

    private final ExecutorService mExecutor = Executors.newFixedThreadPool(4);
    private final Semaphore mNetworkSlots = new Semaphore(2);

    public <T> Future<T> submit(Job<T> job) {
        Worker<T> worker = new Worker<T>(job);
        FutureTask<T> task = new FutureTask<T>(worker);
        worker.mTask = task;
        mExecutor.execute(task);
        return task;
    }

    private class Worker<T> implements Callable<T>, JobContext {
        private final Job<T> mJob;
        private FutureTask<T> mTask;
        private int mMode = MODE_NONE;

        Worker(Job<T> job) {
            mJob = job;
        }

        @Override
        public T call() {
            try {
                return mJob.run(this);
            } finally {
                setMode(MODE_NONE);
            }
        }

        @Override
        public boolean isCancelled() {
            return mTask.isCancelled();
        }

        @Override
        public void setMode(int mode) {
            if (mMode == MODE_NETWORK) {
                mNetworkSlots.release();
            }
            mMode = MODE_NONE;
            if (mode == MODE_NETWORK) {
                mNetworkSlots.acquireUninterruptibly();
                mMode = mode;
            }
        }
    }
}
