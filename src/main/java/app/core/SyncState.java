package app.core;

import android.content.ContentValues;
import android.os.ConditionVariable;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.garraren.maps.batchgeocode.App;

import org.json.JSONObject;

import java.util.ArrayList;

/**
 * Holds the task, wait condition, result list and names handed together to a callback.
 */
public class SyncState implements SyncCallback {
  public final GeocodeSearchTask owner;
  public final ConditionVariable condition;
  public final ArrayList items;
  public final String[] names;

  public SyncState(GeocodeSearchTask task, ConditionVariable variable, ArrayList list, String[] ss) {
    this.owner = task;
    this.condition = variable;
    this.items = list;
    this.names = ss;
  }

  /**
   * A reply is cached under the trimmed query (SearchAutocomplete) and its hits fill the list;
   * an error leaves the list as it is. Either way the waiting task is released.
   */
  @Override
  public void requestCompleted(JSONObject content, Exception error) {
    try {
      if (error == null && content != null) {
        ContentValues values = new ContentValues();
        values.put("query", names[0].trim());
        values.put("json_text", content.toString());
        MarkerDatabaseHelper.getInstance(App.appContext).getWritableDatabase().insert("SearchAutocomplete", null, values);
        ArrayList<GeoPoint> hits = owner.parseHits(content);
        items.addAll(hits);
        owner.hasSearched = hits.size() > 0;
      }
    } catch (Exception e) {
      FirebaseCrashlytics.getInstance().recordException(e);
    } finally {
      condition.open();
    }
  }
}
