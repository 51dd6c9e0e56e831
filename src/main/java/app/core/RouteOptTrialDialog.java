/*
 * Bottom-sheet dialog that offers either a route optimization trial or an upgrade. The negative
 * button, titled with trialCount, starts optimization while the count stored in default shared
 * preferences is below 20, and shows the buy offer otherwise. The positive button saves markers
 * and opens the upgrade screen. Both buttons then dismiss the dialog and do nothing else when no
 * listener is set.
 */
package app.core;

import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.garraren.maps.batchgeocode.R;
import com.garraren.maps.batchgeocode.ShowMapActivity;
import com.garraren.maps.batchgeocode.floatingtextbutton.FloatingTextButtonWitdhExt;

public class RouteOptTrialDialog extends DialogFragmentBase {
    public FloatingTextButtonWitdhExt negativeButton;
    public FloatingTextButtonWitdhExt positiveButton;
    public RouteOptTrialDialog.TrialListener listener;
    /**
     * Must be set before onCreateView, because it is read only once, when the negative button
     * title is built.
     */
    public int trialCount = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The bottom-sheet theme has to be applied in onCreate, before the dialog is created.
        this.setStyle(STYLE_NORMAL, R.style.AppBottomSheetDialogTheme);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_bottom_sheet_dialog_route_opt_trial, container, false);
        this.negativeButton = (FloatingTextButtonWitdhExt)view.findViewById(R.id.fbsd_trial_btn_negative);
        this.negativeButton.setOnClickListener(new View
                .OnClickListener() {
            @Override
            public void onClick(View it) {
                RouteOptTrialDialog.TrialListener listener = RouteOptTrialDialog.this.listener;
                if (listener != null) {
                    // The listener must be a RouteOptTrialListener. Any other implementation throws
                    // ClassCastException here.
                    RouteOptTrialListener trialListener = (RouteOptTrialListener) listener;
                    // The count defaults to 0 when the key is absent. Counts 0 to 19 start routing
                    // for the listener's route; 20 or more show the buy offer.
                    ShowMapActivity activity = trialListener.activity;
                    // the trial allows a limited number of optimizations
                    if (PreferenceManager.getDefaultSharedPreferences(activity)
                            .getInt("route_optymization_count", 0) < 20) {
                        trialListener.activity.requestLocationAndRoute(trialListener.route);
                    } else {
                        trialListener.activity.showBuyOffer();
                    }
                }

                RouteOptTrialDialog.this.dismiss();
            }
        });
        // The title is formatted once, so later changes to trialCount do not update it.
        String formatter = String.format(this.getResources().getString(R.string
                .use_trial_k), this.trialCount);
        this.negativeButton.setTitle(formatter);
        this.positiveButton = (FloatingTextButtonWitdhExt)view.findViewById(R.id
                .fbsd_trial_btn_positive);
        this.positiveButton.setOnClickListener(new View
                .OnClickListener() {
            @Override
            public void onClick(View it) {
                RouteOptTrialDialog.TrialListener listener = RouteOptTrialDialog.this.listener;
                if (listener != null) {
                    // The same cast as on the negative button applies here. Markers are saved
                    // before the upgrade screen opens.
                    RouteOptTrialListener trialListener = (RouteOptTrialListener) listener;
                    ShowMapActivity activity = trialListener.activity;
                    activity.saveMarkers();
                    trialListener.activity.openUpgrade();
                }

                RouteOptTrialDialog.this.dismiss();
            }
        });
        // getDialog is non-null only when the fragment is shown as a dialog; otherwise this line
        // throws.
        getDialog().getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
        return view;
    }

    /**
     * Empty marker interface. The click handlers cast whatever is stored in listener to
     * RouteOptTrialListener.
     */
    public interface TrialListener {
    }
}
