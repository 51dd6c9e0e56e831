package app.core;

import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * 网络请求回调的数据封装类
 */
public class NetworkResponse {
    /**
     * Creates a new response with the given status code, body, headers,
     * header list and retry flag. The network time is not stored.
     */
    public NetworkResponse(int statusCode, byte[] data, Map<String, String> headers,
                           List<Header> headerList, boolean allowRetry, long networkTimeMs) {
        // Headers and data are stored as given; only the list is wrapped.
        this.statusCode = statusCode;
        this.data = data;
        this.headers = headers;
        if (headerList == null) {
            this.headerList = null;
        } else {
            // This is a read-only view, so changes to the caller's list still show through it.
            this.headerList = Collections.unmodifiableList(headerList);
        }
        this.allowRetry = allowRetry;
    }

    public NetworkResponse(int statusCode, byte[]data, boolean allowRetry, long networkTimeMs, List<Header>headerList) {
        // The map is derived from the list, so both fields describe the same headers.
        this(statusCode, data, headerListToMap(headerList), headerList, allowRetry, networkTimeMs);
    }

    /**
     * Converts the header list to a case-insensitive map; for duplicate names
     * the last value wins. Returns null for a null list and an empty map for
     * an empty list.
     */
    private static Map<String, String> headerListToMap(List<Header> headerList) {
        if (headerList == null)
            return null;
        if (headerList.isEmpty())
            return Collections.emptyMap();
        // Names differing only in case share one entry; for "Accept" then "accept", the later
        // value is kept.
        Map<String,String> headers = new TreeMap<String, String>(String.CASE_INSENSITIVE_ORDER);
        for (Header header:headerList) {
            headers.put(header.name, header.value);
        }
        return headers;
    }

    /** The HTTP status code. */
    public final int statusCode;

    /** Raw data from this response. */
    public final byte[] data;

    /** Response headers. */
    public final Map<String, String> headers;

    /** Unmodifiable list of the headers, or null. */
    public final List<Header> headerList;

    /** Whether retry is granted */
    public final boolean allowRetry;
}
