/*
 * Turns a press on a text field's compound drawable at index 2 into an address search. The query
 * is saved among the recent searches in the default SharedPreferences, the dialog is dismissed,
 * and ShowMapActivity geocodes the query. The constructor captures the drawable once; onTouch
 * hit-tests it and reaches the activity and dialog through the AddressSearchTouchListener cast.
 */
package app.core;

import android.content.SharedPreferences;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.preference.PreferenceManager;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.garraren.maps.batchgeocode.ShowMapActivity;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.Objects;
import java.util.Set;

public abstract class ClearButtonTouchListener implements View.OnTouchListener {
    public Drawable clearDrawable;

    public ClearButtonTouchListener(TextView textView) {
        Drawable[] compoundDrawables = textView.getCompoundDrawables();
        // Without a four-slot drawable array, clearDrawable stays null and onTouch ignores every
        // event.
        if (compoundDrawables == null || compoundDrawables.length != 4) {
            return;
        }
        this.clearDrawable = compoundDrawables[2];
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        // Only the initial press is handled.
        if (motionEvent.getAction() == MotionEvent.ACTION_DOWN && this.clearDrawable != null) {
            int x = (int) motionEvent.getX();
            int y = (int) motionEvent.getY();
            Rect bounds = this.clearDrawable.getBounds();
            // The hit box spans the drawable's width from the right edge, widened by 10 pixels on
            // each side and bounded vertically by the padding. For example, width 400, drawable
            // width 48 and right padding 16 give x from 342 to 394.
            if (x >= (view.getWidth() - bounds.width()) - 10 && x <= (view.getWidth() - view.getPaddingRight()) + 10 && y >= view.getPaddingTop() - 10 && y <= (view.getHeight() - view.getPaddingBottom()) + 10) {
                // This only works when the concrete subclass is AddressSearchTouchListener; any
                // other subclass throws ClassCastException here.
                AddressSearchTouchListener listener = (AddressSearchTouchListener) this;
                String query = listener.activity.addressInput.getText().toString();
                ShowMapActivity activity = listener.activity;
                Objects.requireNonNull(activity);
                try {
                    ArrayList<String> recentSearches = activity.getRecentSearches();
                    SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(activity).edit();
                    // At most three entries are stored: the query first, then earlier entries that
                    // differ from it ignoring case. i counts the kept entries, so the third old
                    // entry is used only when one of the first two matched the query.
                    int i = 1;
                    Set<String> searches = new LinkedHashSet<>();
                    searches.add(query);
                    if (recentSearches.size() > 0 && !recentSearches.get(0).equalsIgnoreCase(query)) {
                        searches.add(recentSearches.get(0));
                        i = 2;
                    }
                    if (recentSearches.size() > 1 && !recentSearches.get(1).equalsIgnoreCase(query)) {
                        searches.add(recentSearches.get(1));
                        i++;
                    }
                    if (i < 3 && recentSearches.size() > 2 && !recentSearches.get(2).equalsIgnoreCase(query)) {
                        searches.add(recentSearches.get(2));
                    }
                    editor.putStringSet("ADDRESS_SEARCHES", searches);
                    editor.commit();
                } catch (Exception unused) {
                }
                SparseArray<String> queries = new SparseArray<>(1);
                queries.append(0, query);
                listener.dialog.dismiss();
                ShowMapActivity showMapActivity = listener.activity;
                String secondaryText = showMapActivity.addressEditText.getText().toString();
                // No geocoding is started while dialogOpen is set.
                if (!showMapActivity.dialogOpen) {
                    showMapActivity.geocodeAddresses(queries, true, queries.get(0), secondaryText, false);
                }
                // Action 3 is ACTION_CANCEL, so the view's own handling, which still runs because
                // false is returned, sees a cancelled gesture.
                motionEvent.setAction(3);
            }
        }
        return false;
    }
}
