package app.core;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.speech.RecognizerIntent;
import android.view.View;
import android.widget.Toast;

import com.garraren.maps.batchgeocode.ShowMapActivity;

import java.util.Locale;

/**
 * The action bar's microphone: starts speech recognition for a result under request code 3001,
 * the app's speech-input code.
 */
public class SpeakClickListener implements View.OnClickListener
{
	public final ShowMapActivity activity;

	public SpeakClickListener(ShowMapActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void onClick(View view)
	{
		Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
		intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
		intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE, Locale.getDefault());
		intent.putExtra(RecognizerIntent.EXTRA_MAX_RESULTS, 1);
		try
		{
			activity.startActivityForResult(intent, 3001);
		}
		catch (ActivityNotFoundException e)
		{
			// no speech recognizer installed
			Toast.makeText(activity.getApplicationContext(), "Sorry your device not supported", Toast.LENGTH_SHORT).show();
		}
	}
}
