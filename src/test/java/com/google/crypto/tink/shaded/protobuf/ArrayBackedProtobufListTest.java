/*
 * Tests ArrayBackedProtobufList's insertion, replacement, removal and growth. It checks that
 * bounds follow the logical size rather than the array length, and that the shared EMPTY list
 * refuses changes while a mutable copy of it accepts them.
 */
package com.google.crypto.tink.shaded.protobuf;

import static org.junit.Assert.*;

import java.util.Arrays;

import org.junit.Test;

public class ArrayBackedProtobufListTest {

    @Test
    public void addSetRemoveAndGrowth() {
        ArrayBackedProtobufList list = new ArrayBackedProtobufList(new Object[0], 0);
        list.add("a");
        list.add("c");
        list.add(1, "b");
        // Growing from a zero-length array, three elements end up in four slots.
        assertEquals(4, list.elements.length);
        list.add(3, "d");
        assertEquals("b", list.set(1, "x"));
        assertEquals("x", list.remove(1));
        assertEquals("d", list.remove(2));
        list.add(0, "z");
        // Trace: [a,c], then [a,b,c], then [a,b,c,d], then set gives [a,x,c,d]. remove(1) gives
        // [a,c,d], remove(2) gives [a,c], and add(0,"z") gives [z,a,c].
        assertEquals(Arrays.asList("z", "a", "c"), list);
    }

    @Test
    public void boundsFollowTheSize() {
        // The array has ten slots but the size is one, so get(1) fails. add(2) fails too, because
        // insertion is allowed only up to the size.
        ArrayBackedProtobufList list = new ArrayBackedProtobufList(new Object[10], 1);
        assertEquals("Index:1, Size:1", assertThrows(IndexOutOfBoundsException.class, () -> list.get(1)).getMessage());
        assertThrows(IndexOutOfBoundsException.class, () -> list.add(2, "x"));
        // A capacity of 0 is below the size of 1 and is rejected.
        assertThrows(IllegalArgumentException.class, () -> list.mutableCopyWithCapacity(0));
    }

    @Test
    public void emptyOneIsImmutable() {
        assertThrows(UnsupportedOperationException.class, () -> ArrayBackedProtobufList.EMPTY.add("x"));
        Internal.ProtobufList copy = ArrayBackedProtobufList.EMPTY.mutableCopyWithCapacity(2);
        copy.add("x");
        // Changing the copy leaves EMPTY at size 0.
        assertEquals(0, ArrayBackedProtobufList.EMPTY.size());
    }
}
