/*
 * Growable list of primitive longs for protobuf's LongList. Values live in an array whose first
 * size slots hold the elements, and the capacity may be larger. Every mutator calls ensureMutable
 * and, for structural changes, increments modCount. EMPTY_LIST is a shared instance with isMutable
 * cleared.
 */
package app.core;

import com.google.protobuf.Internal;

import java.util.Arrays;
import java.util.Collection;
import java.util.Objects;
import java.util.RandomAccess;

public final class LongArrayList extends ProtobufListBase implements Internal.LongList, RandomAccess {
    public static final LongArrayList EMPTY_LIST;
    /**
     * Slots at or beyond size are spare capacity and are never read as elements.
     */
    public long[] values;
    public int size;

    static {
        LongArrayList longArrayList = new LongArrayList();
        EMPTY_LIST = longArrayList;
        longArrayList.isMutable = false;
    }

    public LongArrayList() {
        // The default capacity is 10, with no elements.
        long[] initialValues = new long[10];
        this.values = initialValues;
        this.size = 0;
    }

    /**
     * The array is stored without copying, and size must not exceed its length.
     */
    public LongArrayList(long[] values, int size) {
        this.values = values;
        this.size = size;
    }

    @Override
    public final Internal.LongList mutableCopyWithCapacity(int capacity) {
        // A capacity below size would drop elements, so it is rejected.
        if (capacity < this.size) {
            throw new IllegalArgumentException();
        }
        // Arrays.copyOf pads the new capacity with zeros, and size stays the same.
        return new LongArrayList(Arrays.copyOf(this.values, capacity), this.size);
    }

    @Override
    public final void add(int i, Object obj) {
        // The cast comes before any check, so a non-Long argument fails with ClassCastException.
        long value = ((Long) obj).longValue();
        ensureMutable();
        // An index equal to size is allowed and appends.
        if (i < 0 || i > this.size) {
            throw new IndexOutOfBoundsException(makeOutOfBoundsMessage(i));
        }
        int currentSize = this.size;
        if (currentSize < this.values.length) {
            // There is spare room, so the tail shifts right in place. Example: with a size of 3
            // and i at 1, the elements at 1..2 move to 2..3.
            System.arraycopy(this.values, i, this.values, i + 1, currentSize - i);
        } else {
            // The array is full. A larger array sized by growCapacity is allocated, and the head
            // and tail are copied around a gap at i.
            long[] grown = new long[StringUtils.growCapacity(currentSize, 3, 2, 1)];
            System.arraycopy(this.values, 0, grown, 0, i);
            System.arraycopy(this.values, i, grown, i + 1, this.size - i);
            this.values = grown;
        }
        this.values[i] = value;
        this.size++;
        this.modCount++;
    }

    @Override
    public final boolean addAll(Collection collection) {
        ensureMutable();
        Objects.requireNonNull(collection);
        if (!(collection instanceof LongArrayList)) {
            // Other collection types are handled by the base class.
            return super.addAll(collection);
        }
        LongArrayList longArrayList = (LongArrayList) collection;
        int otherSize = longArrayList.size;
        if (otherSize == 0) {
            return false;
        }
        int currentSize = this.size;
        // Guards against the combined size overflowing int.
        if (Integer.MAX_VALUE - currentSize < otherSize) {
            throw new OutOfMemoryError();
        }
        int newSize = currentSize + otherSize;
        long[] array = this.values;
        if (newSize > array.length) {
            // The array grows to exactly newSize and leaves no spare room.
            this.values = Arrays.copyOf(array, newSize);
        }
        System.arraycopy(longArrayList.values, 0, this.values, this.size, longArrayList.size);
        this.size = newSize;
        this.modCount++;
        return true;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof LongArrayList)) {
            return super.equals(obj);
        }
        LongArrayList longArrayList = (LongArrayList) obj;
        if (this.size != longArrayList.size) {
            return false;
        }
        long[] otherValues = longArrayList.values;
        // Only the first size elements are compared, so capacity differences do not matter.
        for (int i = 0; i < this.size; i++) {
            if (this.values[i] != otherValues[i]) {
                return false;
            }
        }
        return true;
    }

    public final void ensureIndexInRange(int i) {
        if (i < 0 || i >= this.size) {
            throw new IndexOutOfBoundsException(makeOutOfBoundsMessage(i));
        }
    }

    public final String makeOutOfBoundsMessage(int i) {
        return StringUtils.buildMessage("Index:", i, ", Size:").append(this.size).toString();
    }

    @Override
    public final Object get(int i) {
        ensureIndexInRange(i);
        return Long.valueOf(this.values[i]);
    }

    @Override
    public final int hashCode() {
        int hash = 1;
        for (int index = 0; index < this.size; index++) {
            // Uses a 31-based hash over the elements only, so equal contents give equal hashes
            // whatever the capacity.
            hash = (hash * 31) + Internal.hashLong(this.values[index]);
        }
        return hash;
    }

    @Override
    public final Object remove(int i) {
        ensureMutable();
        ensureIndexInRange(i);
        long[] array = this.values;
        long previous = array[i];
        // The tail shifts left over i. Example: with a size of 4 and i at 1, two elements move.
        System.arraycopy(array, i + 1, array, i, this.size - i - 1);
        this.size--;
        this.modCount++;
        return Long.valueOf(previous);
    }

    @Override
    public final boolean remove(Object obj) {
        ensureMutable();
        for (int i = 0; i < this.size; i++) {
            // Only the first matching element is removed, and a null argument throws
            // NullPointerException.
            if (obj.equals(Long.valueOf(this.values[i]))) {
                long[] array = this.values;
                System.arraycopy(array, i + 1, array, i, this.size - i - 1);
                this.size--;
                this.modCount++;
                return true;
            }
        }
        return false;
    }

    @Override
    public final Object set(int i, Object obj) {
        long value = ((Long) obj).longValue();
        ensureMutable();
        ensureIndexInRange(i);
        long[] array = this.values;
        long previous = array[i];
        // Replacement changes no structure, so modCount is left alone.
        array[i] = value;
        return Long.valueOf(previous);
    }

    @Override
    public final int size() {
        return this.size;
    }
}
