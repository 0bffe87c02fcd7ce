package com.hk.zenvenix.common.job;

/**
 * A unit of work run by JobService on its worker thread.
 */
public interface WorkTask {
    /**
     * @param jobId     the number JobService gave this run
     * @param workExtra not used by JobService's callers; always null
     */
    void doWork(int jobId, Object workExtra);
}
