/*
 * ArrayAdapter whose dropdown rows show marker group names from MarkerGroupRegistry, each drawn in
 * its group's hue. Each row comes from getView; its text is then replaced by the registry group at
 * the same position, so the positions in the backing array must line up with the registry order.
 */
package app.core;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

public class HueSpinnerAdapter<T> extends ArrayAdapter<T> {
    public int paddingTop = -1;
    public int paddingBottom = -1;

    public HueSpinnerAdapter(Context context, T[] array) {
        super(context, android.R.layout.simple_spinner_item, array);
    }

    @Override
    public View getDropDownView(int position, View view, ViewGroup parent) {
        View row = getView(position, view, parent);
        TextView textView = (TextView) row.findViewById(android.R.id.text1);
        MarkerGroupRegistry groupRegistry = MarkerGroupRegistry.INSTANCE;
        ItemState group = groupRegistry.getGroupAt(position);
        textView.setText(group.name);
        // The group's count chooses the index into HUE_VALUES, so it must be a valid index there.
        int colorIndex = group.count;
        // Saturation and value stay at full; only the hue changes.
        float[] hsv = {0.0F, 1.0F, 1.0F};
        hsv[0] = MarkerGroupRegistry.HUE_VALUES[colorIndex];
        textView.setTextColor(Color.HSVToColor(hsv));
        textView.setIncludeFontPadding(true);
        // The padding is computed once, from the first row, and then reused, so recycled rows
        // don't gain another 10 on every bind. For example, a base of 4 becomes 14 and stays at
        // 14.
        if (paddingBottom == -1) {
            paddingBottom = textView.getPaddingBottom() + 10;
        }
        if (paddingTop == -1) {
            paddingTop = textView.getPaddingTop() + 10;
        }
        textView.setPadding(textView.getPaddingLeft(), paddingTop, textView.getPaddingRight(), paddingBottom);
        return row;
    }
}
