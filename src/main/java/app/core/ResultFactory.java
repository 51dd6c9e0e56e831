/*
 * Single-method contract that builds a TransportBackend from a NavigationConfig.
 */
package app.core;

public interface ResultFactory {
  TransportBackend create(NavigationConfig config);
}
