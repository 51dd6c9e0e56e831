/*
 * The constructor ignores the activity it receives and onClick has an empty body, so a click runs
 * no app code.
 */
package app.core;

import android.content.DialogInterface;

import com.garraren.maps.batchgeocode.ShowMapActivity;

/** Dialog button listener that does nothing. */
public class NoOpClickListener implements DialogInterface.OnClickListener {
  public NoOpClickListener(ShowMapActivity what) {}

  @Override
  public void onClick(DialogInterface dialog, int which) {}
}
