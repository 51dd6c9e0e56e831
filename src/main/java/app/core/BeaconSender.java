/*
 * Runs on its own thread to send one GET to a fixed endpoint, with each map entry appended as a
 * query parameter. Errors end the thread without being rethrown.
 */
package app.core;

import android.net.Uri;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.Set;

public final class BeaconSender extends Thread {
    public final Map params;

    public BeaconSender(Map map) {
        super();
        this.params = map;
    }

    @Override
    public final void run() {
        Map map = this.params;
        Uri.Builder builderBuildUpon = Uri.parse("https://pagead2.googlesyndication.com/pagead/gen_204?id=gmob-apps").buildUpon();
        // Keys and values are cast to String; a value of another type throws here, before any
        // connection is opened.
        for (String str : (Set<String>) map.keySet()) {
            builderBuildUpon.appendQueryParameter(str, (String) map.get(str));
        }
        String string = builderBuildUpon.build().toString();
        String message;
        try {
            HttpURLConnection httpURLConnection = (HttpURLConnection) new URL(string).openConnection();
            // The connection is disconnected in finally, whether or not reading the status code
            // succeeded.
            try {
                int responseCode = httpURLConnection.getResponseCode();
                if (responseCode < 200 || responseCode >= 300) {
                    String.valueOf(string).length();
                }
            } finally {
                httpURLConnection.disconnect();
            }
            return;
        } catch (IndexOutOfBoundsException e) {
            message = e.getMessage();
        } catch (IOException | RuntimeException e2) {
            message = e2.getMessage();
        }
        String.valueOf(string).length();
        String.valueOf(message).length();
    }
}
