package app.core;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonObjectRequest extends JsonRequest<JSONObject> {

    /**
     * Creates a new request.
     * @param method the HTTP method to use
     * @param url URL to fetch the JSON at
     * @param jsonRequest A {@link JSONObject} to post with the request. Null is allowed and
     *   indicates no parameters will be posted along with request.
     * @param listener Listener to receive the JSON response
     * @param errorListener Error listener
     */
    public JsonObjectRequest(int method, String url, JSONObject jsonRequest,
                             Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        // A null body stays null instead of becoming the text "null", so no body is posted.
        super(method, url, (jsonRequest == null) ? null : jsonRequest.toString(), listener,
                errorListener);
    }

    /**
     * Constructor which uses method <code>0</code> (GET) if <code>jsonRequest</code> is
     * <code>null</code>, <code>1</code> (POST) otherwise.
     *
     * @see #JsonObjectRequest(int, String, JSONObject, Response.Listener, Response.ErrorListener)
     */
    public JsonObjectRequest(String url, JSONObject jsonRequest, Response.Listener<JSONObject> listener,
                             Response.ErrorListener errorListener) {
        // Method 0 is chosen when there is no body and 1 when there is one, as the comment above
        // states.
        this(jsonRequest == null ? 0 : 1, url, jsonRequest,
                listener, errorListener);
    }

    @Override
    public Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
        // An unsupported charset and malformed JSON both come back as a ParseError response
        // instead of being thrown.
        try {
            String jsonString =
                    new String(response.data, cd.m(response.headers, "utf-8"));
            return new Response<>(new JSONObject(jsonString),
                    cd.l(response));
        } catch (UnsupportedEncodingException e) {
            return new Response<>(new ParseError(e));
        } catch (JSONException je) {
            return new Response<>(new ParseError(je));
        }
    }
}
