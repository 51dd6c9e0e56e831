/*
 * Bundles an Android Context with two Clock references, all fixed in the constructor and exposed
 * as final public fields.
 */
package app.core;

import android.content.Context;

public class ClientDependencies {
    public final Clock primaryClient;
    public final Clock secondaryClient;

    public final Context context;

    public ClientDependencies(final Context context, final Clock primaryClient, final Clock secondaryClient) {
        this.context = context;
        this.primaryClient = primaryClient;
        this.secondaryClient = secondaryClient;
    }
}
