package app.core;

/**
 * Opens the imported project on the map screen (UI thread), the camera fitted to it.
 */
public class ShowRouteRunnable implements Runnable {
    public final ShowMapListener listener;
    public final long projectId;

    public ShowRouteRunnable(ShowMapListener listener, long projectId) {
        this.listener = listener;
        this.projectId = projectId;
    }

    @Override
    public void run() {
        listener.activity.loadPlan(projectId, true);
    }
}
