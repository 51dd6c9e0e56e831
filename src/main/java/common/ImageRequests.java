package common;

import android.content.Context;
import android.util.TypedValue;

/**
 * Sizes of the group sheets' buttons.
 */
public class ImageRequests {
    /**
     * dp converted to whole pixels for the device density.
     */
    public static int dpToPx(Context context, int dp) {
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics()));
    }
}
