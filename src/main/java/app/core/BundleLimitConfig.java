/*
 * Supplies a long flag, registered under the measurement package namespace, that caps the bundles
 * handled per iteration, defaulting to 2 when no override exists.
 */
package app.core;

public final class BundleLimitConfig implements BundleLimitSource {
    public static final FlagValue2<Long> maxBundlesPerIteration;

    static {
        // Flags are built once, when the class loads, and are shared by every instance.
        FlagBuilder builder = new FlagBuilder(FlagNamespaces.forPackage("com.google.android.gms.measurement"));
        builder.createLongFlag("measurement.id.max_bundles_per_iteration", 0L);
        maxBundlesPerIteration = builder.createLongFlag("measurement.max_bundles_per_iteration", 2L);
    }

    @Override
    public final long getMaxBundles() {
        // get() yields a boxed Long, which is unboxed here.
        return maxBundlesPerIteration.get().longValue();
    }

}
