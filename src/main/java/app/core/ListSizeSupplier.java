/*
 * Supplier returning the list size from the flags object held by ListSizeConfig; the
 * MeasurementFlags.ALL value read first is not used.
 */
package app.core;

import java.util.List;

public final class ListSizeSupplier implements ValueSupplier {
    public static final ValueSupplier INSTANCE = new ListSizeSupplier();

    @Override
    public final Object get() {
        List flags = MeasurementFlags.ALL;
        return ((ListSizeFlags)ListSizeConfig.INSTANCE.get()).getListSize();
    }
}
