package app.core;

import org.json.JSONObject;

/**
 * A places search: the query's parameters POSTed to /1/places/query of the client's hosts.
 */
public class PlacesSearchRequest extends AsyncRequest {
    public final PlacesHosts client;
    public final PlaceQuery query;

    public PlacesSearchRequest(PlacesHosts client, SyncCallback handler, PlaceQuery query) {
        super(handler, client.searchExecutor);
        this.client = client;
        this.query = query;
    }

    @Override
    public JSONObject perform() throws Exception {
        JSONObject body = new JSONObject();
        body.put("params", query.build());
        return client.postRead("/1/places/query", body);
    }
}
