/*
 * Empty interface whose only built-in value is the shared anonymous instance NONE.
 */
package app.core;

public interface Sentinel {
    Sentinel NONE = new Sentinel() {};

}
