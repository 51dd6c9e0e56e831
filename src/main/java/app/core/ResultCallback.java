/*
 * Binder-style callback interface that delivers a result to its implementer as a Bundle.
 */
package app.core;

import android.os.Bundle;
import android.os.IInterface;

public interface ResultCallback extends IInterface {
    void onResult(Bundle bundle);
}
