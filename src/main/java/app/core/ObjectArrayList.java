/*
 * Array-backed growable list. The count field tracks how many slots are in use, and elements may
 * have spare capacity beyond it. Every change first checks ensureIsMutable and then bumps
 * modCount.
 */
package app.core;

import java.util.Arrays;
import java.util.RandomAccess;

public final class ObjectArrayList<E> extends BaseProtoList<E> implements RandomAccess {
    /**
     * Shared empty list, frozen by the static block, so any add, set or remove on it fails in
     * ensureIsMutable.
     */
    public static final ObjectArrayList<Object> EMPTY = new ObjectArrayList<>(new Object[0], 0);
    public E[] elements;
    public int count;

    static {
        EMPTY.isMutable = false;
    }

    public final String indexMessage(int i) {
        String obj = "Index:";
        String obj2 = ", Size:";
        // The 35 extra characters are only a capacity hint for the two numbers; StringBuilder
        // grows if they need more.
        StringBuilder stringBuilder = new StringBuilder(((35 + obj.length()) + obj2.length()) + 1);
        stringBuilder.append(obj);
        stringBuilder.append(i);
        stringBuilder.append(obj2);
        stringBuilder.append(this.count);
        return stringBuilder.toString();
    }

    @Override
    public final E get(int i) {
        checkIndex(i);
        return this.elements[i];
    }

    @Override
    public final E remove(int i) {
        ensureIsMutable();
        checkIndex(i);
        E[] objArr = this.elements;
        E obj = objArr[i];
        // Moves later elements one slot left unless the removed one was last; with count 5 and i
        // 2, two elements move.
        if (i < this.count - 1) {
            System.arraycopy(objArr, i + 1, objArr, i, (this.count - i) - 1);
        }
        this.count--;
        this.modCount++;
        return obj;
    }

    @Override
    public final E set(int i, E e) {
        ensureIsMutable();
        checkIndex(i);
        E[] objArr = this.elements;
        E obj = objArr[i];
        objArr[i] = e;
        this.modCount++;
        return obj;
    }

    @Override
    public final int size() {
        return this.count;
    }

    @Override
    public final ProtoList mutableCopyWithCapacity(int i) {
        // The requested capacity must fit every current element; anything smaller throws
        // IllegalArgumentException.
        if (i >= this.count) {
            return new ObjectArrayList<>(Arrays.copyOf(this.elements, i), this.count);
        }
        throw new IllegalArgumentException();
    }

    @Override
    public final boolean add(E e) {
        ensureIsMutable();
        int i = this.count;
        E[] obj = this.elements;
        if (i == obj.length) {
            // A full array grows to about 1.5 times plus one: length 4 becomes 7, and length 0
            // becomes 1.
            this.elements = Arrays.copyOf(obj, ((i * 3) / 2) + 1);
        }
        i = this.count;
        this.count = i + 1;
        this.elements[i] = e;
        this.modCount++;
        return true;
    }

    @Override
    public final void add(int i, E e) {
        ensureIsMutable();
        // Unlike checkIndex, this allows i == count, which appends at the end.
        if (i < 0 || i > this.count) {
            throw new IndexOutOfBoundsException(indexMessage(i));
        }
        E[] objArr = this.elements;
        int i2 = this.count;
        // With spare room, elements from i onward shift right in place. Otherwise the prefix and
        // suffix are copied into a larger array one slot apart, which leaves a gap at i.
        if (i2 < objArr.length) {
            System.arraycopy(objArr, i, objArr, i + 1, i2 - i);
        } else {
            Object[] obj = new Object[InlineHelpers.mulDivAdd(i2, 3, 2, 1)];
            System.arraycopy(objArr, 0, obj, 0, i);
            System.arraycopy(this.elements, i, obj, i + 1, this.count - i);
            this.elements = (E[]) obj;
        }
        this.elements[i] = e;
        this.count++;
        this.modCount++;
    }

    public final void checkIndex(int i) {
        if (i < 0 || i >= this.count) {
            throw new IndexOutOfBoundsException(indexMessage(i));
        }
    }

    /**
     * Wraps the given array without copying it. Index checks trust i, so it must not be larger
     * than objArr.length.
     */
    public ObjectArrayList(E[] objArr, int i) {
        this.elements = objArr;
        this.count = i;
    }
}
