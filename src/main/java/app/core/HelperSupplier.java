/*
 * A shared Provider2 that builds a new RouteSupportHelper on each get call.
 */
package app.core;

public final class HelperSupplier implements Provider2 {
    public static final HelperSupplier instance = new HelperSupplier();

    @Override
    public Object get() {
        return new RouteSupportHelper();
    }
}
