package app.core;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.util.List;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * Client of a hosted search service: the application id and key sent with every request, the hosts
 * tried in turn for reads and writes, and the executor its asynchronous requests run on.
 */
public class SearchClient {
    public final String applicationID;
    public final String apiKey;
    public List<String> readHosts;
    public List<String> writeHosts;
    public final Executor searchExecutor = Executors.newCachedThreadPool();

    public SearchClient(String applicationID, String apiKey, List<String> readHosts, List<String> writeHosts) {
        this.applicationID = applicationID;
        this.apiKey = apiKey;
        this.readHosts = readHosts;
        this.writeHosts = writeHosts;
    }

    /**
     * POSTs the JSON body to path on the read hosts in order and returns the first reply with
     * status 200; when none answers so, the last failure is thrown.
     */
    public JSONObject postRead(String path, JSONObject body) throws IOException, JSONException {
        IOException failure = new IOException("No host to send the request to");
        for (String host : readHosts) {
            try {
                HttpRequest request = new HttpRequest("https://" + host + path, HttpRequest.METHOD_POST);
                request.contentType(HttpRequest.CONTENT_TYPE_JSON, HttpRequest.CHARSET_UTF8);
                if (applicationID != null) request.header("X-Algolia-Application-Id", applicationID);
                if (apiKey != null) request.header("X-Algolia-API-Key", apiKey);
                request.send(body.toString());
                if (request.code() == 200) {
                    return new JSONObject(request.body());
                }
                failure = new IOException("Status " + request.code() + " from " + host);
            } catch (HttpRequest.HttpRequestException e) {
                failure = e.getCause();
            }
        }
        throw failure;
    }
}
