// Stand-in for the maker's framework library class com.ralsadex.framework.utils.thread.TCLThreadPool (runs jobs and tasks on background threads).
package com.ralsadex.framework.utils.thread;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

public class TCLThreadPool {

    public interface JobContext {
    }

    public interface Job<T> {
        T run(JobContext jc);
    }

    private static TCLThreadPool sInstance;

    private final ExecutorService mExecutor = Executors.newCachedThreadPool();

    public static synchronized TCLThreadPool getInstance() {
        if (sInstance == null) {
            sInstance = new TCLThreadPool();
        }
        return sInstance;
    }

    public static void runOnNonUIThread(Runnable task) {
        getInstance().mExecutor.execute(task);
    }

    public <T> Future<T> submit(final Job<T> job) {
        final JobContext jc = new JobContext() {
        };
        return mExecutor.submit(new Callable<T>() {
            @Override
            public T call() {
                return job.run(jc);
            }
        });
    }
}
