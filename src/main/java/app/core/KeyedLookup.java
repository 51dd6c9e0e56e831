/*
 * Contract that maps a string key to a TransportBackend.
 */
package app.core;

public interface KeyedLookup {
    TransportBackend get(String key);
}
