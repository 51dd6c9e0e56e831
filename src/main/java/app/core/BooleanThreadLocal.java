/*
 * Per-thread boolean flag that reads as false on every thread until that thread sets its own
 * value.
 */
package app.core;

public final class BooleanThreadLocal extends ThreadLocal<Boolean> {
  @Override
  public final Boolean initialValue() {
    return false;
  }
}
