/*
 * Growable list of primitive ints backed by an int array and a size count; only the first size
 * slots are live. Boxed List methods unbox to primitive versions such as addInt and getInt.
 * Structural changes bump modCount, and each mutator calls ensureIsMutable first. addAll and
 * equals take fast array paths when the other side is also an IntArrayList and otherwise fall back
 * to the superclass.
 */
package app.core;

import java.nio.charset.Charset;
import java.util.Arrays;
import java.util.Collection;
import java.util.Objects;
import java.util.RandomAccess;

public final class IntArrayList extends AbstractArrayList implements IntList, PrimitiveCollection, RandomAccess {
    public static final IntArrayList EMPTY_LIST;
    public int[] elements;
    public int size;

    static {
        // Shared empty instance, flagged through isMutable for the ensureIsMutable checks in the
        // mutating methods.
        IntArrayList intArrayList = new IntArrayList(new int[0], 0);
        EMPTY_LIST = intArrayList;
        intArrayList.isMutable = false;
    }

    public IntArrayList() {
        // Starts with room for 10 ints and no elements.
        this(new int[10], 0);
    }

    /**
     * Adopts the given array as is: size must not exceed its length, and only the first size slots
     * count.
     */
    public IntArrayList(int[] elements, int size) {
        this.elements = elements;
        this.size = size;
    }

    @Override
    public final void add(int i, Object element) {
        // A null element throws NullPointerException on unboxing, before the mutability and index
        // checks run.
        int value = ((Integer) element).intValue();
        ensureIsMutable();
        int currentSize;
        // The index may equal size, which appends.
        if (i < 0 || i > (currentSize = this.size)) {
            throw new IndexOutOfBoundsException(outOfBoundsMessage(i));
        }
        int[] array = this.elements;
        if (currentSize < array.length) {
            // When there is spare room, the tail shifts one slot right in place; for example,
            // [5,6,7] with add(1, 9) becomes [5,9,6,7].
            System.arraycopy(array, i, array, i + 1, currentSize - i);
        } else {
            // When the array is full, the prefix and the tail are copied into a larger array sized
            // by StringUtils.growCapacity, leaving the gap at i.
            int[] grown = new int[StringUtils.growCapacity(currentSize, 3, 2, 1)];
            System.arraycopy(array, 0, grown, 0, i);
            System.arraycopy(this.elements, i, grown, i + 1, this.size - i);
            this.elements = grown;
        }
        this.elements[i] = value;
        this.size++;
        modCount++;
    }

    @Override
    public final boolean add(Object obj) {
        addInt(((Integer) obj).intValue());
        return true;
    }

    @Override
    public final boolean addAll(Collection collection) {
        ensureIsMutable();
        Charset charset = EncodingSupport.CHARSET;
        Objects.requireNonNull(collection);
        if (!(collection instanceof IntArrayList)) {
            return super.addAll(collection);
        }
        IntArrayList intArrayList = (IntArrayList) collection;
        int otherSize = intArrayList.size;
        // Adding an empty IntArrayList changes nothing and returns false.
        if (otherSize == 0) {
            return false;
        }
        int currentSize = this.size;
        // Guards against int overflow of the combined size.
        if (Integer.MAX_VALUE - currentSize < otherSize) {
            throw new OutOfMemoryError();
        }
        int newSize = currentSize + otherSize;
        int[] array = this.elements;
        if (newSize > array.length) {
            // Grows to exactly the combined size, with no spare room.
            this.elements = Arrays.copyOf(array, newSize);
        }
        System.arraycopy(intArrayList.elements, 0, this.elements, this.size, intArrayList.size);
        this.size = newSize;
        modCount++;
        return true;
    }

    @Override
    public final boolean contains(Object obj) {
        return indexOf(obj) != -1;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof IntArrayList)) {
            return super.equals(obj);
        }
        IntArrayList intArrayList = (IntArrayList) obj;
        if (this.size != intArrayList.size) {
            return false;
        }
        int[] otherElements = intArrayList.elements;
        for (int i = 0; i < this.size; i++) {
            if (this.elements[i] != otherElements[i]) {
                return false;
            }
        }
        return true;
    }

    public final IntList mutableCopy(int i) {
        // The requested capacity must hold the current elements; the extra slots are zero-filled
        // and size is unchanged.
        if (i < this.size) {
            throw new IllegalArgumentException();
        }
        return new IntArrayList(Arrays.copyOf(this.elements, i), this.size);
    }

    public final int getInt(int i) {
        ensureIndexValid(i);
        return this.elements[i];
    }

    @Override
    public final Object get(int i) {
        return Integer.valueOf(getInt(i));
    }

    public final void addInt(int i) {
        ensureIsMutable();
        int currentSize = this.size;
        int[] array = this.elements;
        if (currentSize == array.length) {
            // When the array is full, it moves into a larger array sized by
            // StringUtils.growCapacity.
            int[] grown = new int[StringUtils.growCapacity(currentSize, 3, 2, 1)];
            System.arraycopy(array, 0, grown, 0, currentSize);
            this.elements = grown;
        }
        int[] target = this.elements;
        int index = this.size;
        this.size = index + 1;
        target[index] = i;
        modCount++;
    }

    @Override
    public final int hashCode() {
        int hash = 1;
        for (int i = 0; i < this.size; i++) {
            // Uses the same formula as List.hashCode over Integer hashes, so equal lists hash
            // alike; for example, [1, 2] gives (1*31+1)*31+2 = 994.
            hash = (hash * 31) + this.elements[i];
        }
        return hash;
    }

    public final void ensureIndexValid(int i) {
        if (i < 0 || i >= this.size) {
            throw new IndexOutOfBoundsException(outOfBoundsMessage(i));
        }
    }

    @Override
    public final int indexOf(Object obj) {
        // Null and non-Integer values, such as a Long, are never found.
        if (!(obj instanceof Integer)) {
            return -1;
        }
        int value = ((Integer) obj).intValue();
        int size = this.size;
        for (int i = 0; i < size; i++) {
            if (this.elements[i] == value) {
                return i;
            }
        }
        return -1;
    }

    public final String outOfBoundsMessage(int i) {
        // The message carries the bad index and the current size.
        return StringUtils.concat(35, "Index:", i, ", Size:", this.size);
    }

    @Override
    public final Object remove(int i) {
        ensureIsMutable();
        ensureIndexValid(i);
        int[] array = this.elements;
        int removed = array[i];
        int currentSize = this.size;
        // Removing the last element needs no shift.
        if (i < currentSize - 1) {
            System.arraycopy(array, i + 1, array, i, currentSize - i - 1);
        }
        this.size--;
        modCount++;
        return Integer.valueOf(removed);
    }

    @Override
    public final boolean remove(Object obj) {
        ensureIsMutable();
        for (int i = 0; i < this.size; i++) {
            // Each element is boxed and passed to obj.equals, so only an Integer matches and a
            // null argument throws NullPointerException.
            if (obj.equals(this.elements[i])) {
                int[] array = this.elements;
                System.arraycopy(array, i + 1, array, i, this.size - i - 1);
                this.size--;
                modCount++;
                return true;
            }
        }
        return false;
    }

    @Override
    public final void removeRange(int fromIndex, int toIndex) {
        ensureIsMutable();
        // Only the order of the bounds is checked; both bounds must already lie within the size.
        if (toIndex < fromIndex) {
            throw new IndexOutOfBoundsException("toIndex < fromIndex");
        }
        int[] array = this.elements;
        // For example, [a,b,c,d,e] with removeRange(1,3) moves d and e down, giving [a,d,e] with
        // size 3.
        System.arraycopy(array, toIndex, array, fromIndex, this.size - toIndex);
        this.size -= toIndex - fromIndex;
        modCount++;
    }

    @Override
    public final Object set(int i, Object obj) {
        int value = ((Integer) obj).intValue();
        // modCount is not changed, because the structure stays the same.
        ensureIsMutable();
        ensureIndexValid(i);
        int[] array = this.elements;
        int previous = array[i];
        array[i] = value;
        return Integer.valueOf(previous);
    }

    @Override
    public final int size() {
        return this.size;
    }

    @Override
    public final ImmutableList copyWithCapacity(int i) {
        // Delegates to mutableCopy, so the same capacity rule applies.
        return mutableCopy(i);
    }
}
