/*
 * Static string checks: isBlank treats null or whitespace-only as blank, while emptyToNull maps
 * null or "" to null but keeps whitespace.
 */
package app.core;

import android.text.TextUtils;

import java.util.regex.Pattern;

public class StringHelper {
    private static final Pattern CONSTANT_REGEX =
            Pattern.compile("\\$\\{(.*?)\\}");

    public static boolean isBlank(String str) {
        return (str == null  || str.trim().isEmpty());
    }

    public static String emptyToNull(String str) {
        return TextUtils.isEmpty(str) ? null : str;
    }
}
