/*
 * Single-method contract that maps a key and a caller-supplied fallback string to a string.
 */
package app.core;

public interface KeyResolver {
  String resolve(String key, String fallback);
}
