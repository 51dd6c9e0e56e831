/*
 * Singleton provider that returns the RouteProvider singleton, and throws a NullPointerException
 * with a message if that static field is null.
 */
package app.core;

import java.util.Objects;

public final class NonNullProvider implements Provider2 {
    public static final NonNullProvider INSTANCE = new NonNullProvider();

    @Override
    public Object get() {
        RouteProvider routeProvider = RouteProvider.INSTANCE;
        Objects.requireNonNull(routeProvider, "Cannot return null from a non-@Nullable @Provides method");
        return routeProvider;
    }
}
