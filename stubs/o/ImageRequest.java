// Stand-in for the on-device text recogniser's pending result (a Play services Task of the recognised text, under
// the name the scanner code gives it): listeners added before completion are called on the recogniser's thread,
// later ones at once.
package o;

import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;

import java.util.ArrayList;
import java.util.List;

public final class ImageRequest
{
	private boolean done;
	private String text;
	private Exception error;
	private final List<OnSuccessListener<String>> successListeners = new ArrayList<>();
	private final List<OnFailureListener> failureListeners = new ArrayList<>();

	public void onSuccess(OnSuccessListener<String> listener)
	{
		synchronized (this)
		{
			if (!done)
			{
				successListeners.add(listener);
				return;
			}
		}
		if (error == null)
		{
			listener.onSuccess(text);
		}
	}

	public void onError(OnFailureListener listener)
	{
		synchronized (this)
		{
			if (!done)
			{
				failureListeners.add(listener);
				return;
			}
		}
		if (error != null)
		{
			listener.onFailure(error);
		}
	}

	void complete(String text, Exception error)
	{
		synchronized (this)
		{
			this.text = text;
			this.error = error;
			done = true;
		}
		if (error == null)
		{
			for (OnSuccessListener<String> listener : successListeners)
			{
				listener.onSuccess(text);
			}
		}
		else
		{
			for (OnFailureListener listener : failureListeners)
			{
				listener.onFailure(error);
			}
		}
	}
}
