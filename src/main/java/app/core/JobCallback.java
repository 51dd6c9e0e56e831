package app.core;

import android.app.job.JobParameters;
import android.content.Intent;

public interface JobCallback {
    /**
     * Indicates that the job has completed.
     *
     * @param parameters The parameters identifying this job.
     * @param needsReschedule True if this job needs to be rescheduled.
     */
    void onJobFinished(JobParameters parameters, boolean needsReschedule);

    void onHandleIntent(Intent intent);

    /**
     * Looked up by the integer job id, not by JobParameters.
     */
    boolean hasStarted(int jobId);
}
