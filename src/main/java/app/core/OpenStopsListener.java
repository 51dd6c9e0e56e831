package app.core;

import android.app.PendingIntent;
import android.content.Intent;
import android.view.View;

import com.garraren.maps.batchgeocode.ShowMapActivity;

public final class OpenStopsListener implements View.OnClickListener {
    public final FloatingBubble owner;

    public OpenStopsListener(FloatingBubble floatingBubble) {
        this.owner = floatingBubble;
    }

    @Override
    public final void onClick(View view) {
        try {
            Intent intent = new Intent(this.owner.mContext, ShowMapActivity.class);
            intent.setAction("action_show_stops");
            // With the fixed request code, every click reuses one PendingIntent and refreshes its
            // intent.
            PendingIntent.getActivity(this.owner.mContext, 9123340, intent, PendingIntent.FLAG_UPDATE_CURRENT).send();
        } catch (Throwable thrown) {
            // Rethrows the original throwable, including checked ones like CanceledException from
            // send(), without wrapping it.
            throw sneakyThrow(thrown);
        }
    }

    // Rethrows a checked exception without declaring it.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
