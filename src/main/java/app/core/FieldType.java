/*
 * Lists field kinds together with the default value each one starts with.
 */
package app.core;

import com.google.protobuf.ByteString;

public enum FieldType {
    INT(0),
    LONG(0L),
    FLOAT(Float.valueOf(0.0f)),
    DOUBLE(Double.valueOf(0.0d)),
    BOOLEAN(Boolean.FALSE),
    STRING(""),
    BYTE_STRING(ByteString.EMPTY),
    /**
     * ENUM and MESSAGE have no default and hold null.
     */
    ENUM(null),
    MESSAGE(null);

    public final Object defaultValue;

    FieldType(Object obj) {
        this.defaultValue = obj;
    }
}
