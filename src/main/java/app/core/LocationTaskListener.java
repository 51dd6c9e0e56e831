/*
 * Handles the end of a location Task. On success with a non-null location, it stores the location
 * in the tracker's lastLocation and then hands it to the listener if one was given.
 */
package app.core;

import com.google.android.gms.tasks.OnCompleteListener;
import android.location.Location;

import com.google.android.gms.tasks.Task;

public class LocationTaskListener implements OnCompleteListener<Location> {
	public final Geocoder2 tracker;
	public final LocationCallback listener;

	public LocationTaskListener(Geocoder2 tracker, LocationCallback listener) {
		this.tracker = tracker;
		this.listener = listener;
	}

	@Override
	public void onComplete(Task<Location> task) {
		// A failed task or a null result leaves the tracker's last location unchanged and notifies
		// no one.
		if (task.isSuccessful() && task.getResult() != null) {
			tracker.lastLocation = task.getResult();

			// Pass the location on to the listener
			if (listener != null) {
				listener.onLocationChanged(tracker.lastLocation);
			}
		}
	}
}
