/*
 * Fetches raw HTTP response bodies. openHttpConnection prepares a connection with fixed timeouts
 * and redirect following turned off, and readStreamBytes then drains that connection's input
 * stream into one byte array, so callers open first and read second. isRetryable reports this
 * module as not retryable.
 */
package app.core;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;

public final class HttpDataFetcher extends InitializableModule {

    public HttpDataFetcher(ModuleConfig config) {
        super(config);
    }

    /**
     * Reads the body in 1 KB chunks until read returns -1 at end of stream. getInputStream sends
     * the request if it has not been sent yet, and it throws for an error status, so no body is
     * returned then.
     */
    public static byte[] readStreamBytes(HttpURLConnection con) throws IOException {
        InputStream in = null;
        try {
            ByteArrayOutputStream stream = new ByteArrayOutputStream();
            in = con.getInputStream();
            byte[] buffer = new byte[1024];
            int numRead;
            while ((numRead = in.read(buffer)) > 0) {
                stream.write(buffer, 0, numRead);
            }
            return stream.toByteArray();
        } finally {
            if (in != null) {
                in.close();
            }
        }
    }

    @Override
    public final boolean isRetryable() {
        return false;
    }

    public final HttpURLConnection openHttpConnection(URL url) throws IOException {
        // openConnection does not connect yet; a non-HTTP URL gives another URLConnection type and
        // is rejected here.
        URLConnection con = url.openConnection();
        if (!(con instanceof HttpURLConnection)) {
            throw new IOException("Failed to obtain HTTP connection");
        }
        HttpURLConnection http = (HttpURLConnection) con;
        http.setDefaultUseCaches(false);
        // Timeouts are in milliseconds: 60 s to connect and 61 s per read. A 3xx reply is returned
        // as is, not followed.
        http.setConnectTimeout(60 * 1000);
        http.setReadTimeout(61 * 1000);
        http.setInstanceFollowRedirects(false);
        http.setDoInput(true);
        return http;
    }

}
