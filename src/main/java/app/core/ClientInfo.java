/*
 * Holds an appName string, which the constructor leaves null.
 */
package app.core;

public final class ClientInfo {
    public String appName;

    public ClientInfo(ClientConfig config) {
    }
}
