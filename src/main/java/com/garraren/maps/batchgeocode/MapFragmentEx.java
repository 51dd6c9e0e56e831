/*
 * Extends the Maps MapFragment by adding a transparent full-size FrameLayout on top of the map
 * view, holding a hidden, horizontally centred stop-drawing button. The button is public, so other
 * code can show it; hideStopDrawingButton hides it again. A click uses callback, which must be a
 * ShowMapActivity, to clear hasUnsavedChanges and, if drawing was active, to turn drawing off and
 * redraw the route line.
 */
package com.garraren.maps.batchgeocode;

import android.os.Bundle;
import android.view.ContextThemeWrapper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;

import com.google.android.gms.maps.MapFragment;

public class MapFragmentEx extends MapFragment {

    public interface DrawingStopCallback {
    }

    public Button stopDrawingButton;
    public DrawingStopCallback callback;

    /**
     * stopDrawingButton exists only after onCreateView has run; calling this earlier throws
     * NullPointerException.
     */
    public void hideStopDrawingButton() {
        stopDrawingButton.setVisibility(View.GONE);
    }

    @Override
    public View onCreateView(LayoutInflater inf, ViewGroup parent, Bundle saved) {
        View original = super.onCreateView(inf, parent, saved);

        FrameLayout overlay = new FrameLayout(getActivity());
        overlay.setBackgroundColor(getResources().getColor(android.R.color.transparent));

        ((ViewGroup) original).addView(overlay, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        ContextThemeWrapper contextThemeWrapper = new ContextThemeWrapper(getActivity().getBaseContext(), R.style.MapButtonTheme);
        stopDrawingButton = new Button(contextThemeWrapper);
        stopDrawingButton.setVisibility(View.GONE);
        stopDrawingButton.setText("Click here to stop drawing");

        stopDrawingButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callback != null) {
                    // The interface declares no methods, so the cast is what gives access to the
                    // activity; any other DrawingStopCallback implementation throws
                    // ClassCastException here.
                    ShowMapActivity activity = (ShowMapActivity) callback;
                    activity.hasUnsavedChanges = false;
                    if (activity.drawingActive) {
                        activity.drawingActive = false;
                        activity.updateRouteLine();
                    }
                }

                // The button hides itself even when no callback is set.
                stopDrawingButton.setVisibility(View.GONE);

            }
        });
        // This gravity places the text inside the button; its horizontal position comes from flp.
        stopDrawingButton.setGravity(Gravity.BOTTOM);
        FrameLayout.LayoutParams flp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        flp.gravity = Gravity.CENTER_HORIZONTAL;
        stopDrawingButton.setLayoutParams(flp);
        overlay.addView(stopDrawingButton);

        return original;
    }
}
