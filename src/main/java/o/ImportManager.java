package o;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.garraren.maps.batchgeocode.R;

/**
 * The progress dialog of the scanner screens: a title and the phases of the work, one after
 * another (1.5 s each, the last one stays). Call from the UI thread.
 */
public enum ImportManager {
    INSTANCE;

    public AlertDialog dialog;
    public Handler handler;
    public Runnable phaseRunnable;

    /**
     * Drops a dialog left from an earlier screen.
     */
    public void init() {
        hideProgress();
    }

    /**
     * animation names the progress animation asset; the dialog's progress bar stands for it.
     */
    public void showProgress(final Activity activity, final int title, final int[] phases, String animation) {
        hideProgress();
        View view = LayoutInflater.from(activity).inflate(R.layout.dialog_progressbar_anim1, null);
        final TextView text = (TextView) view.findViewById(R.id.pbo1_tView0);
        dialog = new AlertDialog.Builder(activity).setView(view).setCancelable(false).create();
        dialog.show();
        handler = new Handler(Looper.getMainLooper());
        phaseRunnable = new Runnable() {
            int phase = 0;

            @Override
            public void run() {
                text.setText(activity.getString(title) + "\n" + activity.getString(phases[phase]));
                phase++;
                if (phase < phases.length) {
                    handler.postDelayed(this, 1500);
                }
            }
        };
        phaseRunnable.run();
    }

    public void hideProgress() {
        if (phaseRunnable != null) {
            handler.removeCallbacks(phaseRunnable);
            phaseRunnable = null;
        }
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
    }
}
