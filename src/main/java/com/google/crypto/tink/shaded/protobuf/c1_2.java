package com.google.crypto.tink.shaded.protobuf;

import java.util.Arrays;
import java.util.RandomAccess;

/**
 * Array-backed list: only the first d slots of c are elements; c may be longer.
 */
public final class c1_2 extends AbstractProtobufList implements RandomAccess {
    public static final c1_2 e;
    public Object[] c;
    public int d;

    static {
        c1_2 emptyList = new c1_2(new Object[0], 0);
        e = emptyList;
        emptyList.makeImmutable();
    }

    public c1_2(Object[] elements, int size) {
        this.c = elements;
        this.d = size;
    }

    @Override // com.google.crypto.tink.shaded.protobuf.Internal.ProtobufList
    public final Internal.ProtobufList mutableCopyWithCapacity(int capacity) {
        // A capacity below the current size is rejected; extra slots are null and the size is
        // kept.
        if (capacity >= this.d) {
            return new c1_2(Arrays.copyOf(this.c, capacity), this.d);
        }
        throw new IllegalArgumentException();
    }

    @Override // com.google.crypto.tink.shaded.protobuf.AbstractProtobufList, java.util.AbstractList, java.util.Collection, java.util.List
    public final boolean add(Object element) {
        ensureIsMutable();
        Object[] elements = this.c;
        int size = this.d;
        if (size == elements.length) {
            // Growth is size * 3 / 2 + 1, so 0 becomes 1, 4 becomes 7, 10 becomes 16; the +1 lets
            // an empty array grow.
            this.c = Arrays.copyOf(elements, size * 3 / 2 + 1);
        }
        Object[] current = this.c;
        int index = this.d;
        this.d = index + 1;
        current[index] = element;
        this.modCount++;
        return true;
    }

    public final void g(int index) {
        // Bounds are checked against d, not the array length, since slots past d hold no elements.
        if (index < 0 || index >= this.d) {
            throw new IndexOutOfBoundsException(new StringBuilder("Index:").append(index).append(", Size:").append(this.d).toString());
        }
    }

    @Override // java.util.AbstractList, java.util.List
    public final Object get(int index) {
        g(index);
        return this.c[index];
    }

    @Override // java.util.AbstractList, java.util.List
    public final Object remove(int index) {
        ensureIsMutable();
        g(index);
        Object[] elements = this.c;
        Object removed = elements[index];
        int size = this.d;
        // Removing the last element needs no shift.
        if (index < size - 1) {
            System.arraycopy(elements, index + 1, elements, index, (size - index) - 1);
        }
        this.d--;
        this.modCount++;
        return removed;
    }

    @Override // java.util.AbstractList, java.util.List
    public final Object set(int index, Object element) {
        ensureIsMutable();
        g(index);
        Object[] elements = this.c;
        Object previous = elements[index];
        elements[index] = element;
        this.modCount++;
        return previous;
    }

    @Override // java.util.AbstractCollection, java.util.List, java.util.Collection
    public final int size() {
        return this.d;
    }

    @Override // com.google.crypto.tink.shaded.protobuf.AbstractProtobufList, java.util.AbstractList, java.util.List
    public final void add(int index, Object element) {
        ensureIsMutable();
        // Index may equal the size, which appends.
        if (index < 0 || index > this.d) {
            throw new IndexOutOfBoundsException(new StringBuilder("Index:").append(index).append(", Size:").append(this.d).toString());
        }
        Object[] elements = this.c;
        int size = this.d;
        if (size < elements.length) {
            // Room remains, so the tail shifts right by one in place.
            System.arraycopy(elements, index, elements, index + 1, size - index);
        } else {
            // When full, the array grows by the same rule and is copied around a gap left at
            // index.
            Object[] grown = new Object[size * 3 / 2 + 1];
            System.arraycopy(elements, 0, grown, 0, index);
            System.arraycopy(this.c, index, grown, index + 1, this.d - index);
            this.c = grown;
        }
        this.c[index] = element;
        this.d++;
        this.modCount++;
    }
}
