/*
 * Provides HTTP helpers for a NetworkClientBase bound to a MeasurementService. openConnection
 * creates a configured HttpURLConnection, and readFully drains a connection's response body into a
 * byte array. isNetworkAvailable reports whether the active network is connected, and isRetryable
 * returns false.
 */
package app.core;

import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;

public final class HttpClientHelper extends NetworkClientBase {
    public HttpClientHelper(MeasurementService measurementService) {
        super(measurementService);
    }

    /**
     * Reads in 1024-byte blocks until read returns no bytes, then returns everything collected.
     * The stream is closed in finally even when reading throws, and the exception still
     * propagates.
     */
    public static byte[] readFully(HttpURLConnection httpURLConnection) throws IOException {
        InputStream inputStream = null;
        try {
            ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();

            inputStream = httpURLConnection.getInputStream();
            byte[] buffer = new byte[1024];
            while (true) {
                int read = inputStream.read(buffer);
                if (read > 0) {
                    byteArrayOutputStream.write(buffer, 0, read);
                } else {
                    return byteArrayOutputStream.toByteArray();
                }
            }
        } finally {
            if (inputStream != null) {
                inputStream.close();
            }
        }
    }

    public final boolean isNetworkAvailable() {
        checkInitialized();
        ConnectivityManager connectivityManager = (ConnectivityManager) service.context.getSystemService("connectivity");
        NetworkInfo activeNetworkInfo = null;
        // A SecurityException, for example when the network state permission is missing, leaves
        // the info null, so the method reports no network rather than failing.
        try {
            activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        } catch (SecurityException unused) {
        }
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

    @Override
    public final boolean isRetryable() {
        return false;
    }

    public final HttpURLConnection openConnection(URL url) throws IOException {
        URLConnection openConnection = url.openConnection();
        // URLs whose scheme yields another connection type, such as file:, are rejected with an
        // IOException.
        if (!(openConnection instanceof HttpURLConnection)) {
            throw new IOException("Failed to obtain HTTP connection");
        }
        HttpURLConnection httpURLConnection = (HttpURLConnection) openConnection;
        httpURLConnection.setDefaultUseCaches(false);
        // The connect timeout is 60 s and the read timeout 61 s. Redirects are not followed, so a
        // 3xx response reaches the caller unchanged.
        httpURLConnection.setConnectTimeout(60000);
        httpURLConnection.setReadTimeout(61000);
        httpURLConnection.setInstanceFollowRedirects(false);
        httpURLConnection.setDoInput(true);
        return httpURLConnection;
    }
}
