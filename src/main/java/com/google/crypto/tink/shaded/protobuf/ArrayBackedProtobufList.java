/*
 * A list held in an Object array plus a separate size count; the array may have spare slots past
 * size. Adding to a full array grows it to size*3/2+1. Every mutator calls ensureIsMutable before
 * changing anything and bumps modCount afterwards. EMPTY is one shared empty instance, frozen when
 * the class loads. mutableCopyWithCapacity returns a new list over a copied array of the requested
 * length.
 */
package com.google.crypto.tink.shaded.protobuf;

import java.util.Arrays;
import java.util.RandomAccess;

/**
 * Array-backed list: only the first size slots of elements are elements; the array may be longer.
 */
public final class ArrayBackedProtobufList extends AbstractProtobufList implements RandomAccess {
    /**
     * Frozen in the static block, so this shared instance is never altered through mutators that
     * call ensureIsMutable.
     */
    public static final ArrayBackedProtobufList EMPTY;
    public Object[] elements;
    public int size;

    static {
        ArrayBackedProtobufList emptyList = new ArrayBackedProtobufList(new Object[0], 0);
        EMPTY = emptyList;
        emptyList.makeImmutable();
    }

    /**
     * Stores the given array itself rather than a copy; size must not exceed its length.
     */
    public ArrayBackedProtobufList(Object[] elements, int size) {
        this.elements = elements;
        this.size = size;
    }

    @Override // com.google.crypto.tink.shaded.protobuf.Internal.ProtobufList
    public final Internal.ProtobufList mutableCopyWithCapacity(int capacity) {
        // Capacity below size throws. For example, size 3 and capacity 5 copies into a 5-slot
        // array whose last two slots are null.
        if (capacity >= this.size) {
            return new ArrayBackedProtobufList(Arrays.copyOf(this.elements, capacity), this.size);
        }
        throw new IllegalArgumentException();
    }

    @Override // com.google.crypto.tink.shaded.protobuf.AbstractProtobufList, java.util.AbstractList, java.util.Collection, java.util.List
    public final boolean add(Object element) {
        ensureIsMutable();
        Object[] elements = this.elements;
        int size = this.size;
        if (size == elements.length) {
            // Size 4 grows to 4*3/2+1 = 7; size 0 grows to 1, so even a zero-length array can take
            // an element.
            this.elements = Arrays.copyOf(elements, size * 3 / 2 + 1);
        }
        Object[] current = this.elements;
        int index = this.size;
        this.size = index + 1;
        current[index] = element;
        // modCount lets iterators inherited from AbstractList detect changes made during
        // iteration.
        this.modCount++;
        return true;
    }

    public final void checkIndex(int index) {
        // Bounds are checked against size, not the array length, since slots past size hold no
        // elements.
        if (index < 0 || index >= this.size) {
            throw new IndexOutOfBoundsException(new StringBuilder("Index:").append(index).append(", Size:").append(this.size).toString());
        }
    }

    @Override // java.util.AbstractList, java.util.List
    public final Object get(int index) {
        checkIndex(index);
        return this.elements[index];
    }

    @Override // java.util.AbstractList, java.util.List
    public final Object remove(int index) {
        ensureIsMutable();
        checkIndex(index);
        Object[] elements = this.elements;
        Object removed = elements[index];
        int size = this.size;
        // Removing the last element needs no shift; otherwise the tail moves left one slot.
        if (index < size - 1) {
            System.arraycopy(elements, index + 1, elements, index, (size - index) - 1);
        }
        this.size--;
        this.modCount++;
        return removed;
    }

    @Override // java.util.AbstractList, java.util.List
    public final Object set(int index, Object element) {
        ensureIsMutable();
        checkIndex(index);
        Object[] elements = this.elements;
        Object previous = elements[index];
        elements[index] = element;
        this.modCount++;
        return previous;
    }

    @Override // java.util.AbstractCollection, java.util.List, java.util.Collection
    public final int size() {
        return this.size;
    }

    @Override // com.google.crypto.tink.shaded.protobuf.AbstractProtobufList, java.util.AbstractList, java.util.List
    public final void add(int index, Object element) {
        ensureIsMutable();
        // index == size is allowed and appends at the end.
        if (index < 0 || index > this.size) {
            throw new IndexOutOfBoundsException(new StringBuilder("Index:").append(index).append(", Size:").append(this.size).toString());
        }
        Object[] elements = this.elements;
        int size = this.size;
        if (size < elements.length) {
            // With spare room, the tail shifts right by one in place to open the slot.
            System.arraycopy(elements, index, elements, index + 1, size - index);
        } else {
            // When full, a larger array is built with a gap left at index. Example: size 2, length
            // 2, index 1 gives length 4, element 0 stays at 0, element 1 moves to slot 2, and slot
            // 1 is filled below.
            Object[] grown = new Object[size * 3 / 2 + 1];
            System.arraycopy(elements, 0, grown, 0, index);
            System.arraycopy(this.elements, index, grown, index + 1, this.size - index);
            this.elements = grown;
        }
        this.elements[index] = element;
        this.size++;
        this.modCount++;
    }
}
