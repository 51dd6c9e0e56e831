/*
 * Declares the Play services Api named "LocationServices.API", pairing a LocationClientBuilder
 * with the key that identifies its LocationApiClient. The key is created first because the Api
 * constructor takes it.
 */
package app.core;

import com.google.android.gms.common.api.Api;

public class LocationServicesApi {
    public static final Api.ClientKey<LocationApiClient> CLIENT_KEY;
    public static final Api.AbstractClientBuilder<LocationApiClient, Api.ApiOptions.NoOptions> CLIENT_BUILDER;
    public static final Api<Api.ApiOptions.NoOptions> API;

    static {
        CLIENT_KEY = new Api.ClientKey<>();
        LocationClientBuilder builder = new LocationClientBuilder();
        CLIENT_BUILDER = builder;
        API = new Api<>("LocationServices.API", builder, CLIENT_KEY);
    }
}
