/*
 * Singleton supplier that returns the session value of the SessionConfig obtained through
 * SessionConfigRegistry.SUPPLIER on every get call.
 */
package app.core;

import java.util.List;

public final class SessionSupplier implements ValueSupplier {
    public static final ValueSupplier INSTANCE = new SessionSupplier();

    @Override
    public final Object get() {
        List flags = FlagRegistry.FLAGS;
        return ((SessionConfig) SessionConfigRegistry.SUPPLIER.get()).sessionValue();
    }
}
