package app.core;

import android.app.Application;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.graphics.PixelFormat;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import com.garraren.maps.batchgeocode.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The navigation overlay of NavigationService (API 26+): the current stop drawn over other apps
 * (TYPE_APPLICATION_OVERLAY, needs SYSTEM_ALERT_WINDOW) with Done, Stops and a shrink/expand
 * button. Also creates the "nav_messages_main" channel that the service's notification uses.
 */
public class FloatingBubble {
    // Notification ids shown for the bubble; NavBubbleReceiver cancels them with id 1.
    public static List<Integer> nIds = new ArrayList<>();

    public final Context mContext;
    public WindowManager mWindowManager;
    public NotificationManager notificationManager;
    public View mFloatingWidget;
    // true while the overlay has its full (WRAP_CONTENT) size.
    public boolean expanded = true;
    private WindowManager.LayoutParams params;

    public FloatingBubble(Application application) {
        this.mContext = application;
    }

    public void onCreate() {
        mWindowManager = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        notificationManager = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.createNotificationChannel(new NotificationChannel("nav_messages_main",
                mContext.getString(R.string.app_name), NotificationManager.IMPORTANCE_HIGH));

        mFloatingWidget = LayoutInflater.from(mContext).inflate(R.layout.nav_bubble_overlay, null);
        params = new WindowManager.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSLUCENT);
        params.gravity = Gravity.TOP | Gravity.START;
        mFloatingWidget.findViewById(R.id.rvbubble_btn_makesmallbig).setOnClickListener(new BubbleClickListener(1, this, params));
        mFloatingWidget.findViewById(R.id.rvbubble_btn_nav_stops).setOnClickListener(new OpenStopsListener(this));
    }

    public View rootView() {
        return mFloatingWidget;
    }

    public WindowManager parentWindowManager() {
        return mWindowManager;
    }

    /**
     * Shows the stop in the overlay, as NavigationService.fillRemoteViews does in the notification,
     * and adds the overlay to the window when it is not attached.
     */
    public void showUpdate(Context context, MarkerRecord marker, int stopNumber) {
        ((TextView) mFloatingWidget.findViewById(R.id.rvbubble_number)).setText(stopNumber != -1 ? "" + stopNumber : "-");
        ((TextView) mFloatingWidget.findViewById(R.id.rvbubble_title)).setText(marker != null ? marker.getTitle() : "-");
        ((TextView) mFloatingWidget.findViewById(R.id.rvbubble_address)).setText(marker != null ? marker.getAddress() : "-");
        ((TextView) mFloatingWidget.findViewById(R.id.rvbubble_note)).setText(marker != null ? marker.getDescription() : "-");

        TextView done = mFloatingWidget.findViewById(R.id.rvbubble_btn_nav_done);
        done.setText(context.getString(marker != null && marker.id == 88998899 ? R.string.finish : R.string.Done));
        done.setOnClickListener(new BubbleClickListener(0, this, marker));

        if (mFloatingWidget.getParent() == null) {
            mWindowManager.addView(mFloatingWidget, params);
        }
    }
}
