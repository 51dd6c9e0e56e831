/*
 * Bottom sheet dialog offering three navigation-app choices as floating text buttons. Tapping a
 * button saves its index as a string in the default shared preferences, dismisses the dialog, then
 * forwards the click to selectionListener if one is set. The buttons are looked up in
 * onCreateView, so they stay null until the view has been inflated.
 */
package app.core;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.garraren.maps.batchgeocode.R;
import com.garraren.maps.batchgeocode.floatingtextbutton.FloatingTextButton;

public class BottomSheetNavDialog extends DialogFragmentBase
{
    public FloatingTextButton navButton1;
    public FloatingTextButton navButton2;
    /**
     * Optional callback run after a choice is saved and the dialog dismissed; when null, choices
     * are still saved but nobody is notified.
     */
    public View.OnClickListener selectionListener;
    public FloatingTextButton navButton3;

    /**
     * Stores which as its decimal string, 0, 1 or 2 from the buttons, under
     * preferenceNaviagationApp. The context comes from the dialog itself, so this relies on the
     * dialog still being attached when a button is tapped.
     */
    public static void  setNavigationApp(final BottomSheetNavDialog dialog, int which) {

        final Context context = dialog.getContext();

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context );
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("preferenceNaviagationApp", Integer.toString(which));
        // commit writes synchronously, so the stored value is already in place when the listener
        // runs afterwards.
        editor.commit();

    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.fragment_bottom_sheet_dialog, container, false);
        // Buttons 1, 2 and 3 store 0, 1 and 2 respectively. The preference is saved before
        // dismiss() and before the listener is told.
        navButton1 = (FloatingTextButton) view.findViewById(R.id.rr_btn_navselect1);
        navButton1.setOnClickListener( new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                BottomSheetNavDialog.setNavigationApp(BottomSheetNavDialog.this,0);
                BottomSheetNavDialog.this.dismiss();

                if (selectionListener != null) {
                    selectionListener.onClick(v);
                }
            }
        });

        navButton2 = (FloatingTextButton) view.findViewById(R.id.rr_btn_navselect2);
        navButton2.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                BottomSheetNavDialog.setNavigationApp(BottomSheetNavDialog.this,1);
                BottomSheetNavDialog.this.dismiss();

                if (selectionListener != null) {
                    selectionListener.onClick(v);
                }
            }
        });

        navButton3 = (FloatingTextButton) view.findViewById(R.id.rr_btn_navselect3);
        navButton3.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                BottomSheetNavDialog.setNavigationApp(BottomSheetNavDialog.this,2);
                BottomSheetNavDialog.this.dismiss();

                if (selectionListener != null) {
                    selectionListener.onClick(v);
                }
            }
        });

        // Sets the DialogAnimation style on the dialog window; this needs the dialog to exist by
        // the time the view is created.
        getDialog().getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;

        return view;
    }
}
