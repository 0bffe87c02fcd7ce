package com.hk.zenvenix.common.job;

import com.hk.zenvenix.common.utils.HKLogger;

import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Runs queued WorkTasks one at a time on a background thread, in order of their due time. A task
 * may enqueue itself again.
 */
public class JobService {

    private final AtomicInteger nextJobId = new AtomicInteger(1);
    private final ScheduledExecutorService executor;

    private static class SingleHolder {
        public static final JobService INSTANCE = new JobService();
    }

    public static JobService getInstance() {
        return SingleHolder.INSTANCE;
    }

    private JobService() {
        executor = new ScheduledThreadPoolExecutor(1, runnable -> {
            Thread thread = new Thread(runnable, "HK-JobService");
            thread.setDaemon(true);
            return thread;
        });
    }

    public void enqueueWork(WorkTask task) {
        enqueueWork(task, 0);
    }

    /**
     * Runs the task after delayMillis (at once for 0 or less). An exception thrown by a task is
     * logged and does not stop later tasks.
     */
    public void enqueueWork(final WorkTask task, long delayMillis) {
        if (task == null) {
            return;
        }
        final int jobId = nextJobId.getAndIncrement();
        executor.schedule(new Runnable() {
            @Override
            public void run() {
                try {
                    task.doWork(jobId, null);
                } catch (RuntimeException e) {
                    HKLogger.e("job " + jobId + " failed: " + e);
                }
            }
        }, Math.max(0, delayMillis), TimeUnit.MILLISECONDS);
    }
}
