/*
 * Keeps the tracker and one completion source. onComplete runs whether the task succeeded, failed
 * or was cancelled, so the source leaves the tracker's pendingTasks in every outcome.
 */
package app.core;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;

/** Removes the completion source from the tracker once the task completes. */
public final class TaskCompletionCleanup implements OnCompleteListener {
  public final PendingResultTracker owner;
  public final TaskCompletionSource source;

  public TaskCompletionCleanup(PendingResultTracker o, TaskCompletionSource tmp) {
    owner = o;
    source = tmp;
  }

  @Override
  public final void onComplete(Task task) {
    owner.pendingTasks.remove(source);
  }
}
