/*
 * Unsupported-operation exception carrying the missing Feature; its message is built on each call
 * as Missing followed by the feature's text, or by null when none was given.
 */
package app.core;

import com.google.android.gms.common.Feature;

public final class MissingFeatureException extends UnsupportedOperationException {
    public final Feature feature;

    public MissingFeatureException(Feature feature) {
        this.feature = feature;
    }

    @Override
    public final String getMessage() {
        String valueOf = String.valueOf(this.feature);
        return "Missing " + valueOf;
    }
}
