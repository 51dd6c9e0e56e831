/*
 * Abstract FeatureBase subtype built from an int; subclasses report the Feature array a
 * GoogleApiManager client requires and answer a boolean check for that client.
 */
package app.core;

import com.google.android.gms.common.Feature;
import com.google.android.gms.common.api.internal.GoogleApiManager;

public abstract class FeatureCheck extends FeatureBase{
    public FeatureCheck(int i){
        super(i);
    }

    public abstract Feature[] getRequiredFeatures(GoogleApiManager.zaa<?> apiClient);

    public abstract boolean hasFeature(GoogleApiManager.zaa<?> apiClient);
}
