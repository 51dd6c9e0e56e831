/*
 * Geocodes one LocationQuery in the background, either reverse from coordinates or forward from an
 * address string, and gives at most one GeocodeResult to a ResultListener. doInBackground first
 * asks the platform Geocoder. If that throws an IOException with the message "grpc failed", it
 * builds a text-search query for ApiClient.lookupSearch and turns the first feature into an
 * Address. errorMessage is shared between the background step and deliverResult: it is cleared at
 * the start, set from the exception, and cleared again when the fallback succeeds. Normal
 * completion and cancellation both end in deliverResult.
 */
package app.core;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.os.AsyncTask;

import com.garraren.maps.batchgeocode.R;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Locale;

public class GeocodeTask2 extends AsyncTask<LocationQuery, Void, GeocodeResult> {
    /**
     * Written only by doInBackground and read afterwards by deliverResult; null means success.
     */
    public String errorMessage = null;
    public Context context;
    public ResultListener callback = null;

    public GeocodeTask2(Context ctx, ResultListener cb){
        this.context = ctx;
        this.callback = cb;
    }

    public final void deliverResult(GeocodeResult result) {
        // A null result with no error, meaning nothing matched, still goes to onSuccess, so the
        // listener receives null in that case.
        if(errorMessage == null) {
            callback.onSuccess(result);
        }
        else {
            // The raw "grpc failed" message, which remains when the fallback also fails, is
            // replaced by a localized string resource; other messages pass through unchanged.
            if (errorMessage.equals("grpc failed")) {
                String msg = context.getResources().getString(R.string.grpc_failed_error);
                callback.onError(msg);
            }
            else {
                callback.onError(errorMessage);
            }
        }
    }
    @Override
    public void onCancelled(GeocodeResult geocodeAddress) {
        deliverResult(geocodeAddress);
    }

    @Override
    public void onPostExecute(GeocodeResult geocodeAddress) {
        deliverResult(geocodeAddress);
    }

    @Override
    public GeocodeResult doInBackground(LocationQuery... locationQueries) {
        // Only the first query is used, and any further arguments are ignored.
        LocationQuery location = locationQueries[0];
        LocationQuery.QueryType qt = LocationQuery.QueryType.LATLON;
        // One-element holder for the result, set by either the Geocoder branch or the fallback; it
        // stays null when neither finds anything.
        final GeocodeResult[] geocodeAddress = {null};
        Address address = null;
        Geocoder geocoder = new Geocoder(context, Locale.getDefault());
        List<Address> addressList = null;
        // Reset before the lookup so that only a failure from this run is reported.
        errorMessage = null;
        try {
            // Coordinate queries use reverse geocoding. Other queries need a non-null address;
            // without one no lookup runs and the result stays null.
            if (location.queryType == qt) {
                addressList = geocoder.getFromLocation(location.latitude, location.longitude, 1);
            } else if (location.address != null) {
                addressList = geocoder.getFromLocationName(location.address, 1);
            }
            // At most one Address is requested and only the first is wrapped; an empty list leaves
            // the result null with no error.
            if (addressList != null && addressList.size() > 0) {
                address = addressList.get(0);
                GeocodeResult result = new GeocodeResult(address);
                geocodeAddress[0] = result;
            }
        } catch (IOException ioex) {
            errorMessage = ioex.getLocalizedMessage();
            // Only this exact message starts the fallback search; any other IOException is
            // reported with its localized message.
            if (ioex.getMessage().equals("grpc failed")) {
                // fallback
                GeocodeResponse.GeocodeFeature mapData = null;
                // Any failure inside the fallback, such as a missing response or missing fields,
                // is swallowed, and the original grpc error stays in errorMessage.
                try {
                    String s = "";
                    // The search text mirrors the first attempt: "lat,lon" for coordinates, for
                    // example "40.5,-3.7", or otherwise the raw address.
                    if (location.queryType == qt) {
                        s = location.latitude + "," + location.longitude;
                    } else if (location.address != null) {
                        s = location.address;
                    }
                    // The language falls back to "us" when MapController.currentLanguage is null
                    // or reading it throws.
                    String lang = "us";
                    try {
                        String ll = MapController.currentLanguage;
                        if(ll != null)
                            lang = ll;
                    }
                    catch (Exception ex) { }
                    // The query holds only parameters: "&text=" plus the UTF-8 URL-encoded text,
                    // then "&lang=" plus the language. For example, "40.5,-3.7" becomes
                    // "&text=40.5%2C-3.7&lang=us".
                    String url = "";
                    url += "&text=";
                    try {
                        url += URLEncoder.encode(s, StandardCharsets.UTF_8.toString());
                    } catch (UnsupportedEncodingException ex) {
                        throw new RuntimeException(ex.getCause());
                    }
                    url += "&lang=";
                    url += lang;
                    GeocodeResponse results = ApiClient.INSTANCE.lookupSearch(url);
                    // Only the first feature is taken because the loop breaks after one pass; an
                    // empty feature list leaves mapData null.
                    for (GeocodeResponse.GeocodeFeature feature : results.features) {
                        mapData = feature;
                        break;
                    }
                    if (mapData != null) {
                        double latitude, longitude;
                        String title = "", snippet = "";
                        title = mapData.properties.name;
                        // Coordinates arrive in GeoJSON order, [longitude, latitude], so index 1
                        // is the latitude and index 0 the longitude.
                        latitude = mapData.geometry.coordinates[1];
                        longitude = mapData.geometry.coordinates[0];
                        snippet = mapData.properties.label;
                        address = new Address(Locale.getDefault());
                        address.setLatitude(latitude);
                        address.setLongitude(longitude);
                        address.setAddressLine(0, snippet);
                        address.setFeatureName(title);
                        GeocodeResult result = new GeocodeResult(address);
                        geocodeAddress[0] = result;
                        // Clearing the error makes deliverResult report success even though the
                        // Geocoder failed.
                        errorMessage = null;
                    }
                }
                catch (Exception ex) {
                }
            }
        }
        return geocodeAddress[0];
    }
}
