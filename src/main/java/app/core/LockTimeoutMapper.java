/*
 * Never returns: it casts the input to Throwable and throws a LockTimeoutException with that
 * Throwable as the cause.
 */
package app.core;

public final class LockTimeoutMapper implements RouteService.Mapper {
  public static final LockTimeoutMapper INSTANCE = new LockTimeoutMapper();

  @Override
  public Object apply(Object input) {
    Throwable o = (Throwable) input;
    AppLogger logger = RouteService.LOGGER;
    throw new LockTimeoutException("Timed out while trying to acquire the lock.", o);
  }
}
