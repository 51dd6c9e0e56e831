// Stand-in for Play Core's task listener com.google.android.play.core.tasks.OnCompleteListener (under the name the
// app's code gives it): told when a MapEvent (Play Core task) completes.
package app.core;

public interface MapEventListener
{
	void onEvent(MapEvent mapEvent);
}
