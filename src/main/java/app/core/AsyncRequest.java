package app.core;

import org.json.JSONObject;

import java.util.concurrent.Executor;

/**
 * A search request run as task on executor; the reply or the error goes to the handler on that
 * thread.
 */
public abstract class AsyncRequest {
    public final Executor executor;
    public final Runnable task;

    public AsyncRequest(final SyncCallback handler, Executor executor) {
        this.executor = executor;
        this.task = new Runnable() {
            @Override
            public void run() {
                JSONObject content = null;
                Exception error = null;
                try {
                    content = perform();
                } catch (Exception e) {
                    error = e;
                }
                handler.requestCompleted(content, error);
            }
        };
    }

    public abstract JSONObject perform() throws Exception;
}
