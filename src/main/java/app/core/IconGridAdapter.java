package app.core;

import android.content.Context;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

/**
 * The grid of the ten group colour pins to pick from; selectedPosition is the picked one, -1 while
 * none is. With checkable, a cell shows the list's activated background while the grid has it
 * checked.
 */
public class IconGridAdapter extends BaseAdapter {
    public final Context context;
    public final boolean checkable;
    public int selectedPosition = -1;

    public IconGridAdapter(Context context, boolean checkable) {
        this.context = context;
        this.checkable = checkable;
    }

    @Override
    public int getCount() {
        return MarkerGroupRegistry.GROUP_ICONS.length;
    }

    @Override
    public Object getItem(int position) {
        return MarkerGroupRegistry.GROUP_ICONS[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ImageView imageView = (ImageView) convertView;
        if (imageView == null) {
            imageView = new ImageView(context);
            int padding = (int) (8 * context.getResources().getDisplayMetrics().density);
            imageView.setPadding(padding, padding, padding, padding);
            if (checkable) {
                TypedValue value = new TypedValue();
                if (context.getTheme().resolveAttribute(android.R.attr.activatedBackgroundIndicator, value, true)) {
                    imageView.setBackgroundResource(value.resourceId);
                }
            }
        }
        imageView.setImageResource(MarkerGroupRegistry.GROUP_ICONS[position]);
        return imageView;
    }
}
