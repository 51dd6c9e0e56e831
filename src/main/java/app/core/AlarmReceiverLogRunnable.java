/*
 * Runnable whose run reads a static int field of the transport scheduler's alarm broadcast
 * receiver and discards it; one shared instance is exposed.
 */
package app.core;

import com.google.android.datatransport.runtime.scheduling.jobscheduling.AlarmManagerSchedulerBroadcastReceiver;

public final class AlarmReceiverLogRunnable implements Runnable {
    public static final AlarmReceiverLogRunnable INSTANCE = new AlarmReceiverLogRunnable();

    @Override
    public void run() {
        // only reads the receiver's static field
        int value = AlarmManagerSchedulerBroadcastReceiver.a;
    }
}
