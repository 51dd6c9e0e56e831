package app.core;

import android.os.ConditionVariable;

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
}
