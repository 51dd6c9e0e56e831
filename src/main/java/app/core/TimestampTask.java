package app.core;

import java.util.concurrent.atomic.AtomicReference;

public final class TimestampTask implements Runnable {

  /** Host on which the timestamp is applied. **/
  public final AnalyticsHost owner;

  public final long timestamp;

  /**
   * @param owner host on which the timestamp is applied
   * @param timestamp the timestamp to apply
   */
  public TimestampTask(AnalyticsHost owner, long timestamp) {
    this.owner = owner;
    this.timestamp = timestamp;
  }

  @Override
  public final void run() {
    // The timestamp is set before the data request, and the AtomicReference passed as result
    // holder is discarded.
    this.owner.setTimestamp(timestamp, true);
    this.owner.getServiceClient().requestData(new AtomicReference<>());
  }
}
