/*
 * Base module with a one-shot initialized flag; the constructor bumps the app's initCount, and
 * each successful initialization bumps initCounter.
 */
package app.core;

public abstract class InitializableModule extends ModuleBase {
    public boolean initialized;

    public InitializableModule(AppContext appContext) {
        super(appContext);
        this.app.initCount++;
    }

    public void onInitialize() {
    }

    public final void ensureInitialized() {
        if (!isInitialized()) {
            throw new IllegalStateException("Not initialized");
        }
    }

    public final void initialize() {
        if (this.initialized) {
            throw new IllegalStateException("Can't initialize twice");
        }
        // When isRemoteAvailable is true, nothing happens and the module stays uninitialized, so
        // initialize may be called again; onInitialize never runs on this path.
        if (!isRemoteAvailable()) {
            this.app.initCounter.incrementAndGet();
            this.initialized = true;
        }
    }

    public final void initializeNow() {
        if (this.initialized) {
            throw new IllegalStateException("Can't initialize twice");
        }
        // onInitialize runs before the flag is set, so a hook that throws leaves the module
        // uninitialized.
        onInitialize();
        this.app.initCounter.incrementAndGet();
        this.initialized = true;
    }

    public abstract boolean isRemoteAvailable();

    public final boolean isInitialized() {
        return this.initialized;
    }
}
