/*
 * Collects search parameters as strings in insertion order and joins them into a URL-encoded query
 * string. set stores String.valueOf of the value, or removes the key on null, and returns this for
 * chaining. The copy constructor copies the other query's entries into this query's own map.
 */
package app.core;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Parameters of a places search, sent URL-encoded ("query=..&type=address&hitsPerPage=5").
 */
public class PlaceQuery {
    public enum Type {
        ADDRESS
    }

    public final Map<String, String> parameters = new LinkedHashMap<>();

    public PlaceQuery() {
    }

    public PlaceQuery(PlaceQuery other) {
        parameters.putAll(other.parameters);
    }

    /**
     * A null value removes the parameter.
     */
    public PlaceQuery set(String name, Object value) {
        if (value == null) {
            parameters.remove(name);
        } else {
            parameters.put(name, String.valueOf(value));
        }
        return this;
    }

    public PlaceQuery setType(Type type) {
        // ADDRESS becomes "address"; Locale.ROOT keeps the lowercasing the same whatever the
        // device language.
        return set("type", type == null ? null : type.name().toLowerCase(Locale.ROOT));
    }

    public String build() {
        StringBuilder sb = new StringBuilder();
        try {
            for (Map.Entry<String, String> entry : parameters.entrySet()) {
                if (sb.length() > 0) sb.append('&');
                sb.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=').append(URLEncoder.encode(entry.getValue(), "UTF-8"));
            }
        } catch (UnsupportedEncodingException e) {
            // UTF-8 is always supported on Java, so this is not expected to happen.
            throw new IllegalStateException(e);
        }
        return sb.toString();
    }
}
