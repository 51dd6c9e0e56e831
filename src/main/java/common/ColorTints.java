package common;

import android.content.res.ColorStateList;
import android.content.res.Resources;

/**
 * Tints of the group sheets' pin icons.
 */
public class ColorTints {
    /**
     * A tint of the one colour for every state.
     */
    public static ColorStateList tintList(Resources resources, int color) {
        return ColorStateList.valueOf(color);
    }
}
