/*
 * Task continuation that passes, returning null, when the task's Boolean result is true, and
 * otherwise fails with an ApiException whose status code is 13 and whose message says the listener
 * was already unregistered.
 */
package app.core;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.tasks.Continuation;
import com.google.android.gms.tasks.Task;

public final class UnregisterContinuation implements Continuation {

    @Override
    public final Object then(Task task) throws com.google.android.gms.common.api.ApiException {
        if ((Boolean) task.getResult()) {
            return null;
        }
        throw new com.google.android.gms.common.api.ApiException(new Status(13, "listener already unregistered"));
    }
}
