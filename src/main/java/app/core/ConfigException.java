/*
 * Unchecked exception that carries only a message string.
 */
package app.core;

public final class ConfigException extends RuntimeException {
    public ConfigException(String str) {
        super(str);
    }
}
