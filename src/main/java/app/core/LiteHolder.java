/*
 * Keeps one MessageLite in a volatile field so a write on one thread is seen by readers on other
 * threads.
 */
package app.core;

import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.MessageLite;

public class LiteHolder {
    public volatile MessageLite value;

    static {
        ExtensionRegistryLite.getEmptyRegistry();
    }
}
