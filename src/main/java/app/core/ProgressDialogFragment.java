/*
 * Frameless progress dialog that shows a progress bar and either a route-calculation or a
 * route-info message, picked by isRouteCalculation. Creating the view starts a
 * ProgressUpdateRunnable thread that is given this fragment.
 */
package app.core;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.garraren.maps.batchgeocode.R;

public class ProgressDialogFragment extends BaseDialogFragment {
    public ProgressBar progressBar;
    public int progress = 0;
    public int maxProgress = 100;
    /**
     * Created along with the fragment, so it posts to the looper of the thread that constructs it.
     */
    public Handler handler = new Handler();
    public int progressStep = 10;
    public boolean isRouteCalculation;

    @Override
    public void onActivityCreated(Bundle bundle) {
        super.onActivityCreated(bundle);
        // Only the inflated layout shows.
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setStyle(STYLE_NO_FRAME,
                android.R.style.Theme);
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        View view = layoutInflater.inflate(R.layout.dialog_progressbar_anim1, viewGroup, false);
        this.progressBar = (ProgressBar) view.findViewById(R.id.pbo1pBar);
        // The bar's maximum comes from maxProgress, and progress starts from the value the bar
        // already shows.
        this.progressBar.setMax(this.maxProgress);
        this.progress = this.progressBar.getProgress();
        // isRouteCalculation must be set before the view is created; changing it later does not
        // update the message.
        if (this.isRouteCalculation) {
            ((TextView) view.findViewById(R.id.pbo1_tView0))
                    .setText(getResources().getString(R.string.route_calculation));
        } else {
            ((TextView) view.findViewById(R.id.pbo1_tView0))
                    .setText(getResources().getString(R.string.fetching_route_info));
        }
        // Each view creation starts another thread.
        new Thread(new ProgressUpdateRunnable(this)).start();
        return view;
    }

    @Override
    public void onSaveInstanceState(Bundle bundle) {
        // Writes a fixed string entry into the bundle before the superclass saves its state, so
        // the bundle is never empty.
        bundle.putString("WORKAROUND_FOR_BUG_19917_KEY", "WORKAROUND_FOR_BUG_19917_VALUE");
        super.onSaveInstanceState(bundle);
    }
}
