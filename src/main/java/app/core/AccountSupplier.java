/*
 * Singleton supplier that returns the account value of the AccountConfig obtained through
 * AccountConfigRegistry.SUPPLIER on every get call.
 */
package app.core;

import java.util.List;

public final class AccountSupplier implements ValueSupplier {
    public static final ValueSupplier INSTANCE = new AccountSupplier();

    @Override
    public final Object get() {
        List flags = FlagRegistry.FLAGS;
        return ((AccountConfig) AccountConfigRegistry.SUPPLIER.get()).accountValue();
    }
}
