/*
 * Single-method interface: implementers define what release does; it takes and returns nothing.
 */
package app.core;

public interface Releasable
{
    void release();
}
