/*
 * Runs on a background thread and advances the fragment's progress by one every 100 ms until it
 * reaches maxProgress. Each step is pushed to the progress bar through the fragment's handler.
 */
package app.core;

public class ProgressUpdateRunnable implements Runnable {
    public final ProgressDialogFragment task;

    public ProgressUpdateRunnable(ProgressDialogFragment fragment) {
        this.task = fragment;
    }

    @Override
    public void run() {
        while (task.progress < task.maxProgress) {
            try {
                // The counter changes on this thread, but the bar is updated only inside the
                // posted runnable.
                task.progress++;
                task.handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Update the progress bar through the handler
                        task.progressBar.setProgress(task.progress);
                    }
                });

                // Wait between progress steps
                Thread.sleep(100);

            } catch (InterruptedException e) {
                // An interrupt is printed and the loop carries on stepping.
                e.printStackTrace();
            }
        }
    }
}
