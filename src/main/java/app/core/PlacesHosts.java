/*
 * Search client with one fixed host list used for both reads and writes. The superclass receives
 * null for its last two arguments. Each construction shuffles again, so separate instances can try
 * the numbered hosts in different orders.
 */
package app.core;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class PlacesHosts extends SearchClient {

    public PlacesHosts(String applicationID, String apiKey) {
        super(applicationID, apiKey, null, null);
        // The DSN host comes first, followed by the fallback hosts in random order.
        List<String> list = Arrays.asList("places-1.algolianet.com", "places-2.algolianet.com", "places-3.algolianet.com");
        // Arrays.asList gives a fixed-size list, but shuffle only swaps elements, so this works.
        Collections.shuffle(list);
        ArrayList arrayList = new ArrayList(list.size() + 1);
        arrayList.add("places-dsn.algolia.net");
        arrayList.addAll(list);
        String[] arr = (String[]) arrayList.toArray(new String[arrayList.size()]);
        if (arr.length == 0) {
            throw new IllegalArgumentException("Hosts array cannot be empty");
        } else {
            // Both lists are views over the same array, so reads and writes try hosts in the same
            // order.
            this.readHosts = Arrays.asList(arr);
            if (arr.length == 0) {
                throw new IllegalArgumentException("Hosts array cannot be empty");
            } else {
                this.writeHosts = Arrays.asList(arr);
            }
        }
    }
}
