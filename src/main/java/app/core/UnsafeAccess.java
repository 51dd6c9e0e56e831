/*
 * Finds sun.misc.Unsafe by reflection at class load and probes whether its address-based and
 * byte-array operations exist. The results are published as HAS_MEMORY_ACCESS, HAS_ARRAY_ACCESS
 * and the byte-array base offset. The static byte and long accessors call UNSAFE directly, so
 * callers must check the matching flag first.
 */
package app.core;

import java.lang.reflect.Field;
import java.nio.Buffer;
import java.security.AccessController;
import java.security.PrivilegedExceptionAction;

import sun.misc.Unsafe;

public final class UnsafeAccess {
    public static final boolean HAS_ARRAY_ACCESS;
    public static final boolean HAS_MEMORY_ACCESS;
    public static final long ARRAY_BASE_OFFSET;
    public static final Unsafe UNSAFE;

    static {
        // Order matters here: UNSAFE and both flags must be set before arrayBaseOffset reads
        // HAS_ARRAY_ACCESS and UNSAFE.
        Unsafe unsafe = getUnsafe();
        UNSAFE = unsafe;
        boolean arrayAccess = false;
        HAS_MEMORY_ACCESS = unsafe != null && checkMemoryAccessSupported(unsafe);
        if (unsafe != null && checkArrayAccessSupported(unsafe)) {
            arrayAccess = true;
        }
        HAS_ARRAY_ACCESS = arrayAccess;
        ARRAY_BASE_OFFSET = arrayBaseOffset();
        Field declaredField = null;
        try {
            // On runtimes without this field the lookup fails quietly, leaving declaredField null,
            // so objectFieldOffset returns -1.
            Field addressField = Buffer.class.getDeclaredField("address");
            if (addressField != null) {
                addressField.setAccessible(true);
                declaredField = addressField;
            }
        } catch (Throwable unused) {
        }
        objectFieldOffset(declaredField);
    }

    public static int arrayBaseOffset() {
        // A result of -1 means byte-array access is unavailable.
        return HAS_ARRAY_ACCESS ? UNSAFE.arrayBaseOffset(byte[].class) : -1;
    }

    public static long objectFieldOffset(Field field) {
        if (field == null || UNSAFE == null) {
            return -1L;
        }
        return UNSAFE.objectFieldOffset(field);
    }

    /**
     * Probes by reflection for each needed address-based method; any missing method gives false.
     */
    private static boolean checkMemoryAccessSupported(Unsafe unsafe) {
        try {
            Class<?> cls = unsafe.getClass();
            cls.getMethod("objectFieldOffset", Field.class);
            cls.getMethod("getByte", Long.TYPE);
            cls.getMethod("getLong", Object.class, Long.TYPE);
            cls.getMethod("putByte", Long.TYPE, Byte.TYPE);
            cls.getMethod("getLong", Long.TYPE);
            cls.getMethod("copyMemory", Long.TYPE, Long.TYPE, Long.TYPE);
            return true;
        } catch (Throwable unused) {
            return false;
        }
    }

    /**
     * The offset is a raw Unsafe offset, so byte i of the array sits at ARRAY_BASE_OFFSET + i.
     * Check HAS_ARRAY_ACCESS first, because UNSAFE may be null.
     */
    public static byte getByte(byte[] bytes, long offset) {
        return UNSAFE.getByte(bytes, offset);
    }

    public static long getLong(byte[] bytes, long offset) {
        return UNSAFE.getLong(bytes, offset);
    }

    public static Unsafe getUnsafe() {
        Unsafe unsafe;
        try {
            unsafe = AccessController.doPrivileged(new PrivilegedExceptionAction<Unsafe>() {
                @Override
                public final Unsafe run() throws IllegalAccessException {
                    // Returns the first declared field of Unsafe whose value is an Unsafe
                    // instance; any exception during the scan makes getUnsafe return null.
                    for (Field field : Unsafe.class.getDeclaredFields()) {
                        field.setAccessible(true);
                        Object obj = field.get(null);
                        if (Unsafe.class.isInstance(obj)) {
                            return Unsafe.class.cast(obj);
                        }
                    }
                    return null;
                }
            });
        } catch (Throwable unused) {
            unsafe = null;
        }
        return unsafe;
    }

    public static void putByte(byte[] bytes, long offset, byte b) {
        UNSAFE.putByte(bytes, offset, b);
    }

    private static boolean checkArrayAccessSupported(Unsafe unsafe) {
        try {
            Class<?> cls = unsafe.getClass();
            cls.getMethod("arrayBaseOffset", Class.class);
            cls.getMethod("getByte", Object.class, Long.TYPE);
            cls.getMethod("putByte", Object.class, Long.TYPE, Byte.TYPE);
            cls.getMethod("getLong", Object.class, Long.TYPE);
            cls.getMethod("copyMemory", Object.class, Long.TYPE, Object.class, Long.TYPE, Long.TYPE);
            return true;
        } catch (Throwable unused) {
            return false;
        }
    }
}
