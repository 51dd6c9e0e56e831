/*
 * Transaction work that passes the job to the uploader's scheduler with the attempt number plus
 * one, so attempt 2 schedules attempt 3. execute returns null.
 */
package app.core;

public final class ScheduleRetryCallback implements TransactionRunner.Work {


    @Override
    public Object execute() {
        EventUploader scheduler = this.scheduler;
        EventRecord event = this.job;
        int grossRetryAttempt = this.attempt;
        scheduler.scheduler.schedule(event, grossRetryAttempt + 1);
        return null;
    }

    public final EventUploader scheduler;

    public final EventRecord job;

    public final int attempt;

    public ScheduleRetryCallback(EventUploader scheduler, EventRecord job, int attempt) {
        this.scheduler = scheduler;
        this.job = job;
        this.attempt = attempt;

    }
}
