/*
 * Sends a gzip-compressed HTTP request for an app id on a background thread and reports the
 * outcome through the helper's scheduler. The constructor stores the target URL, headers, payload
 * and callback. run opens the connection, adds the headers, uploads the compressed payload if
 * there is one, then reads the status, the response headers and the body. Each path, whether
 * success, IOException or any other Throwable, disconnects the connection and posts one
 * UploadResultTask holding whatever it gathered.
 */
package app.core;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;
import java.util.Map;

public final class GzipUploadTask implements Runnable {
    public final byte[] payload;
    public final ResponseCallback callback;
    public final String dependency;
    public final HttpClientHelper dependency2;
    public final Map<String, String> headers;
    public final URL from;

    public GzipUploadTask(final HttpClientHelper client, final String byId, final URL url, final byte[] data, final Map headers, final ResponseCallback callbackPi) {
        this.dependency2 = client;
        // byId must pass ParcelReader.checkNotEmpty before any field is assigned.
        ParcelReader.checkNotEmpty(byId);
        this.from = url;
        this.payload = data;
        this.callback = callbackPi;
        this.dependency = byId;
        this.headers = headers;
    }

    @Override
    public final void run() {
        // The helper checks the calling thread before any network work starts.
        this.dependency2.checkThread();
        HttpURLConnection urlConnection = null;
        OutputStream outputStream = null;
        Map<String, List<String>> httpsResponseHeaders = null;
        // statusCode stays 0 and the response headers stay null if a failure happens before the
        // response is read. UploadResultTask receives these defaults.
        int statusCode = 0;
        byte[] responseBody;
        try {
            urlConnection = this.dependency2.openConnection(this.from);
            if (this.headers != null) {
                for (Map.Entry<String, String> entry : this.headers.entrySet()) {
                    urlConnection.addRequestProperty(entry.getKey(), entry.getValue());
                }
            }
            // With a null payload no body is sent and the request goes straight to reading the
            // response.
            if (this.payload != null) {
                byte[] data = this.dependency2.getUtils().gzip(this.payload);
                this.dependency2.getLogger().verbose.logArg("Uploading data. size", data.length);
                urlConnection.setDoOutput(true);
                urlConnection.addRequestProperty("Content-Encoding", "gzip");
                // The fixed length is the compressed size, not payload.length, and it has to be
                // set before connect so that the body is streamed with that Content-Length.
                urlConnection.setFixedLengthStreamingMode(data.length);
                urlConnection.connect();
                outputStream = urlConnection.getOutputStream();
                outputStream.write(data);
                outputStream.close();
                // closed normally, nothing left to close on failure
                outputStream = null;
            }
            statusCode = urlConnection.getResponseCode();
            httpsResponseHeaders = urlConnection.getHeaderFields();
            responseBody = HttpClientHelper.readFully(urlConnection);
        } catch (IOException e) {
            if (outputStream != null) {
                try {
                    outputStream.close();
                } catch (IOException e2) {
                    this.dependency2.getLogger().error.logArgs("Error closing HTTP compressed POST connection output stream. appId", MeasurementLogger.formatAppId(this.dependency), e2);
                }
            }
            if (urlConnection != null) {
                urlConnection.disconnect();
            }
            this.dependency2.getScheduler().post(new UploadResultTask(this.dependency, this.callback, statusCode, e, null, httpsResponseHeaders, null));
            return;
        } catch (Throwable th) {
            if (outputStream != null) {
                try {
                    outputStream.close();
                } catch (IOException e2) {
                    this.dependency2.getLogger().error.logArgs("Error closing HTTP compressed POST connection output stream. appId", MeasurementLogger.formatAppId(this.dependency), e2);
                }
            }
            if (urlConnection != null) {
                urlConnection.disconnect();
            }
            this.dependency2.getScheduler().post(new UploadResultTask(this.dependency, this.callback, statusCode, null, null, httpsResponseHeaders, null));
            throw th;
        }
        // Only this success path passes the response body read by readFully.
        urlConnection.disconnect();
        this.dependency2.getScheduler().post(new UploadResultTask(this.dependency, this.callback, statusCode, null, responseBody, httpsResponseHeaders, null));
    }
}
