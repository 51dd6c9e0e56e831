/*
 * Serializable mutable holder for one long value, which starts at zero.
 */
package app.core;

import java.io.Serializable;

public class SerializableHolder implements Serializable {
    public long value;
}
