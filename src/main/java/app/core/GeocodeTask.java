/*
 * Runs an address search off the main thread. It builds a query string from the text, the current
 * language and a result limit of 10, then calls ApiClient.lookupSearch. The returned features are
 * deduplicated, sorted with FeatureComparator and mapped one by one into GeoPoints. Any failure
 * returns the points built so far, possibly none.
 */
package app.core;

import android.os.AsyncTask;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashSet;

public class GeocodeTask extends AsyncTask<String, Void, ArrayList<GeoPoint>> {
    @Override
    public ArrayList<GeoPoint> doInBackground(String[] searchAddress) {
        String language;
        ApiClient apiClient;
        GeoPoint geoPoint;
        ArrayList<GeoPoint> arrayList = new ArrayList<>();
        try {
            try {
                language = MapController.currentLanguage;
                // Falls back to "us" when no language is set or reading it throws.
                if (language == null) {
                    language = "us";
                }
            } catch (Exception unused) {
                language = "us";
            }
            // For example, "Main St" with language "us" gives "&text=Main+St&lang=us&size=10".
            StringBuilder sb = new StringBuilder();
            sb.append("&text=");
            String encoded;
            try {
                encoded = URLEncoder.encode(searchAddress[0], StandardCharsets.UTF_8.toString());
            } catch (UnsupportedEncodingException e) {
                // The outer catch swallows this exception, so the task then returns an empty list.
                throw new RuntimeException(e.getCause());
            }
            sb.append(encoded);
            sb.append("&lang=");
            sb.append(language);
            sb.append("&size=");
            sb.append(10);
            String query = sb.toString();
            apiClient = ApiClient.INSTANCE;

            ArrayList<GeocodeResponse.GeocodeFeature> features = apiClient.lookupSearch(query).features;
            // drop duplicate features while keeping their order
            LinkedHashSet<GeocodeResponse.GeocodeFeature> uniqueFeatures = new LinkedHashSet<>(features);
            // Duplicates are judged by GeocodeFeature's own equals and hashCode, and the copy into
            // a list lets FeatureComparator reorder them.
            ArrayList<GeocodeResponse.GeocodeFeature> sortedFeatures = new ArrayList<>(uniqueFeatures);
            Collections.sort(sortedFeatures, new FeatureComparator());
            for (GeocodeResponse.GeocodeFeature feature : sortedFeatures) {
                geoPoint = new GeoPoint();
                GeocodeResponse.GeocodeProperties properties = feature.properties;
                // The feature's name becomes the point's label, and its label becomes the point's
                // title.
                geoPoint.label = properties.name;
                // coordinates arrive as [lon, lat]
                geoPoint.coordinates[0] = feature.geometry.coordinates[1];
                geoPoint.coordinates[1] = feature.geometry.coordinates[0];
                geoPoint.title = properties.label;
                geoPoint.version = 1;
                arrayList.add(geoPoint);
            }
            return arrayList;
        } catch (Exception unused) {
            return arrayList;
        }
    }

    @Override
    public void onPostExecute(ArrayList<GeoPoint> arrayList) {
    }
}
