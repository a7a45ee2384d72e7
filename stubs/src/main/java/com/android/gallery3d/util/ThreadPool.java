// Stand-in for Gallery2's com.android.gallery3d.util.ThreadPool (runs jobs in the background, limiting CPU and network modes); own code.
package com.android.gallery3d.util;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.FutureTask;
import java.util.concurrent.Semaphore;

public class ThreadPool {

    public static final int MODE_NONE = 0;
    public static final int MODE_CPU = 1;
    public static final int MODE_NETWORK = 2;

    public interface Job<T> {
        T run(JobContext jc);
    }

    public interface JobContext {
        boolean isCancelled();

        /**
         * Waits for a free slot of the mode (MODE_CPU, MODE_NETWORK) and gives back the slot of
         * the previous one; MODE_NONE only gives it back.
         */
        void setMode(int mode);
    }

    private final ExecutorService mExecutor = Executors.newFixedThreadPool(4);
    private final Semaphore mCpuSlots = new Semaphore(2);
    private final Semaphore mNetworkSlots = new Semaphore(2);

    public <T> Future<T> submit(Job<T> job) {
        Worker<T> worker = new Worker<T>(job);
        FutureTask<T> task = new FutureTask<T>(worker);
        worker.mTask = task;
        mExecutor.execute(task);
        return task;
    }

    private Semaphore slotsOf(int mode) {
        if (mode == MODE_CPU) {
            return mCpuSlots;
        } else if (mode == MODE_NETWORK) {
            return mNetworkSlots;
        }
        return null;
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
            Semaphore old = slotsOf(mMode);
            if (old != null) {
                old.release();
            }
            mMode = MODE_NONE;
            Semaphore slots = slotsOf(mode);
            if (slots != null) {
                slots.acquireUninterruptibly();
                mMode = mode;
            }
        }
    }
}
