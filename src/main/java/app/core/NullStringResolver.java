/*
 * Resolver that ignores both the key and the default and always returns null; callers use the
 * shared instance.
 */
package app.core;

public final class NullStringResolver implements KeyResolver {
    public static final KeyResolver instance = new NullStringResolver();

    @Override
    public final String resolve(String key, String defaultValue) {
        return null;
    }
}
