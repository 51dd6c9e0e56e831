/*
 * Process-wide singleton that sends HTTP GET requests to fixed base URLs and decodes the JSON
 * bodies into response objects. The constructor builds the shared JsonCodec and installs a default
 * cookie handler, so both happen once, when INSTANCE is first used. lookupSearch and lookupInfo
 * append their argument to a base URL and return null when the body can't be decoded. lookupTrips
 * also checks the HTTP status and turns failed replies into ExportException.
 */
package app.core;

import com.google.gson.FieldNamingPolicy;
import com.google.gson.JsonSyntaxException;
import com.google.gson.LongSerializationPolicy;
import com.google.gson.internal.Excluder;

import java.net.CookieHandler;
import java.net.CookieManager;
import java.net.CookiePolicy;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

public enum ApiClient {
    INSTANCE;
    /**
     * The URL strings are packed into long arrays and unpacked once, during class initialisation.
     */
    public static final String baseUrl = new PackedString(new long[]{7854883964236798129L, -468021969835147266L, 8740721101417919566L, 5459318768720895739L, 2161716671181440042L, 7547502807849256417L}).toString();
    public static final String infoBaseUrl = new PackedString(new long[]{-4822747142689874051L, 5116863578443901822L, 8790870749898581159L, 5593145827388454208L, -1483362580224193176L, 8321485983345969883L}).toString();
    public static final String searchBaseUrl = new PackedString(new long[]{657994964140921388L, -7711044511398091575L, -8222867593034456324L, 2796503903507341394L, -3765666161478525255L, -2923904747616538284L, 5041521539436540020L, 7551935005226854365L}).toString();
    public static final String extraConstant = new PackedString(new long[]{171762161369838323L, -5297315585075251734L, -7547544851827828573L, -7007872333641351177L, 260723784950935014L, 6041981768196245404L}).toString();
    public static final String auxConstant = new PackedString(new long[]{-5859402259743480210L, 2810338758156627052L, -9051375149288953258L, 1352840808099646848L, -8875373364739988191L, 2352352033921548469L, -9217407317615565544L}).toString();
    /**
     * Assigned in the static block below.
     */
    public static final String shortConstant;
    static {
        new PackedString(new long[]{3278911709007487903L, -1044468625614970804L, 1838720936596766085L, 477743736704195810L, 4727242440281370648L, -2188353708611223795L}).toString();
        shortConstant = new PackedString(new long[]{2955649712394997742L, -39672434738386929L}).toString();
    }
    /**
     * Shared by all three lookup methods, which assume it is set.
     */
    public JsonCodec gson;

    ApiClient() {
        JsonCodec codec;
        this.gson = null;
        final Excluder excluder = Excluder.DEFAULT;
        final LongSerializationPolicy defaultStrategy = LongSerializationPolicy.DEFAULT;
        final FieldNamingPolicy identityStrategy = FieldNamingPolicy.IDENTITY;
        final HashMap hashMap = new HashMap();
        final ArrayList list = new ArrayList();
        final ArrayList list2 = new ArrayList();
        final ArrayList list3 = new ArrayList();
        // All three lists start empty, so the codec receives an empty factory list.
        list3.addAll(list);
        Collections.reverse(list3);
        list3.addAll(list2);
        codec = new JsonCodec(excluder, identityStrategy, hashMap, false, false, false, true, false, false, false, defaultStrategy, list3);
        this.gson = codec;
        // With a null store, CookieManager uses its own in-memory store. Because it becomes the
        // default handler, connections that consult CookieHandler share these cookies across the
        // process.
        final CookieManager cookieManager = new CookieManager(null, CookiePolicy.ACCEPT_ALL);
        CookieHandler.setDefault(cookieManager);
    }

    public GeocodeResponse lookupSearch(String query) {
        GeocodeResponse response;
        HttpRequest request;
        // The query is appended exactly as given, so the caller must supply a string that is
        // already URL-safe.
        request = HttpRequest.get(searchBaseUrl + query);
        response = null;
        // Any exception while reading or decoding yields null, so callers must check the result
        // for null.
        try {
            response = gson.fromJson(request.body(), GeocodeResponse.class);
        } catch (Exception e) {
            //pass
        }
        return response;
    }

    public InfoResponse lookupInfo(final String search) {
        HttpRequest request = HttpRequest.get(infoBaseUrl + search);
        InfoResponse info = null;
        // Only JSON syntax errors are absorbed here; other exceptions from the request reach the
        // caller.
        try {
            info = gson.fromJson(request.body(), InfoResponse.class);
        } catch (JsonSyntaxException ignored) {

        }
        return info;
    }

    public TripResponse lookupTrips(String routeUrl) throws ExportException {
        TripResponse response;
        String url;

        url = new StringBuilder().append(ApiClient.baseUrl).append(routeUrl).toString();
        response = null;

        try {
            boolean ifOk = true;
            final HttpRequest request = HttpRequest.get(url);
            final int status = request.code();
            try {
                response = gson.fromJson(request.body(), TripResponse.class);
            } catch (JsonSyntaxException ignored) {
                // an unreadable body leaves response null; with a non-200 status it is refused below
            }
            // A non-200 reply is still accepted if the decoded code ends in NoTrips or NoRoute.
            // For example, a 400 whose code is "NoRoute" returns that response, while any other
            // non-200 reply, including one with an unreadable body, raises ExportException.
            if (status != 200) {
                try {
                    ifOk = (response != null) && (response.code != null)
                            && (response.code.endsWith("NoTrips")
                            || response.code.endsWith("NoRoute"));

                } catch (HttpRequest.HttpRequestException ignored) {
                    //pass
                } catch (JsonSyntaxException ignored) {
                    //pass
                }
            }
            if (!ifOk) {
                throw new ExportException("Server Error");
            }
        } catch (HttpRequest.HttpRequestException ne) {
            // Transport failures are rethrown with their message appended to "Server Error ".
            throw new ExportException(new StringBuilder().append("Server Error ").append(ne.getLocalizedMessage()).toString());
        } catch (JsonSyntaxException ignored){
            //pass
        }
        // Null here means a 200 reply whose body was empty or could not be parsed.
        return response;

    }


}
