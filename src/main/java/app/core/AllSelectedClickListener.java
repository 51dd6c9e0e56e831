/*
 * Scans each entry of the shared MarkerGroupRegistry group map, stops at the first group whose
 * ItemState type is not 0, and passes the true-or-false result to ShowMapActivity.showAllGroups
 * for the activity given at construction.
 */
package app.core;

import android.content.DialogInterface;

import com.garraren.maps.batchgeocode.ShowMapActivity;

import java.util.Iterator;
import java.util.Map;

/** Tells the activity whether every marker group still has type 0. */
public class AllSelectedClickListener implements DialogInterface.OnClickListener {
  public final ShowMapActivity activity;

  public AllSelectedClickListener(ShowMapActivity what) {
    activity = what;
  }

  @Override
  public void onClick(DialogInterface dialog, int which) {
    // Starts true, so an empty registry also reports true.
    boolean val =
        true;
    Iterator it = MarkerGroupRegistry.INSTANCE.groups.entrySet().iterator();
    for (; it.hasNext(); ) {
      Map.Entry id = (Map.Entry) it.next();
      int mid = ((Integer) id.getKey()).intValue();
      if (((ItemState) id.getValue()).type != 0) {
        val = false;
        break;
      }
    }
    ShowMapActivity.showAllGroups(activity, val);
  }
}
