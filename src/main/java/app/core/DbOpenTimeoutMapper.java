/*
 * Singleton RouteService operation that never returns normally: it casts its input to Throwable
 * and throws it wrapped in a LockTimeoutException about opening the database.
 */
package app.core;

public final class DbOpenTimeoutMapper implements RouteService.Operation {
    public static final DbOpenTimeoutMapper INSTANCE = new DbOpenTimeoutMapper();

    @Override
    public Object apply(Object obj) {
        Throwable th = (Throwable) obj;
        DataEncoding encoding = RouteService.ENCODING;
        throw new LockTimeoutException("Timed out while trying to open db.", th);
    }
}
