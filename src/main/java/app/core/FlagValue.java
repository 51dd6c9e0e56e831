package app.core;

/** Definition of a single, type-specific flag. */
public final class FlagValue<V> {
    // Guards reads and writes of the cached values of all flags.
    public static final Object CACHE_LOCK = new Object();

    /** Flag name. */
    public final String flagName;

    /** Default value to be used when querying for a flag. */
    public final V defaultValue;

    public final V testDefaultValue;

    /**
     * Only used to meet the Java memory model's demand for safely initializing shared mutable
     * values.
     */
    public final Object lock = new Object();

    /** Holder for a local-cached version of the flag's value. */
    public volatile V cachedValue = null;

    /** The object which knows how to retrieve this flag's value. */
    public final ValueSupplier<V> loader;

    /**
     * Creates a flag.
     *
     * @param name Flag name
     * @param defaultValue Default value
     * @param testDefaultValue Test default value
     * @param loader object which knows how to retrieve the flag value
     * @param options flag options (not used)
     */
    public FlagValue(String name, V defaultValue, V testDefaultValue, ValueSupplier<V> loader, FlagOptions options) {
        this.flagName = name;
        this.defaultValue = defaultValue;
        this.testDefaultValue = testDefaultValue;
        this.loader = loader;
    }

    /**
     * Returns a flag value.
     */
    public final V resolve(V resolvedDefault) {
        // The empty block only takes and releases lock; nothing is read or written inside it.
        synchronized (lock) {}

        // If a raw value was provided, return it.
        if (resolvedDefault != null) {
            return resolvedDefault;
        }

        // Without an application context, fall back to the default value.
        if (ParcelReader.appContext == null) {
            return defaultValue;
        }

        synchronized (CACHE_LOCK) {
            // On the main thread only the cached value is used.
            if (ThreadUtils.isMainThread()) {
                return cachedValue == null ? defaultValue : cachedValue;
            }
        }

        // A SecurityException stops the refresh part-way. Flags after that point keep their old
        // cached values, and the direct load below still runs.
        try {
            // Refresh the cached values of all registered flags.
            for (FlagValue flag : FlagRegistry.registeredFlags) {
                if (ThreadUtils.isMainThread()) {
                    throw new IllegalStateException("Refreshing flag cache must be done on a worker thread.");
                }
                // A loader that throws IllegalStateException leaves null, so on the main thread
                // that flag then falls back to its default.
                Object value = null;
                try {
                    ValueSupplier flagLoader = flag.loader;
                    if (flagLoader != null) {
                        value = flagLoader.get();
                    }
                } catch (IllegalStateException ignored) {
                }
                synchronized (CACHE_LOCK) {
                    flag.cachedValue = value;
                }
            }
        } catch (SecurityException ignored) {
        }

        // This flag's value is loaded again rather than taken from the cache just refreshed.
        ValueSupplier<V> getter = this.loader;
        if (getter == null) {
            return defaultValue;
        }

        try {
            return getter.get();
        } catch (SecurityException ignored) {
            return defaultValue;
        } catch (IllegalStateException ignored) {
            return defaultValue;
        }
    }
}
