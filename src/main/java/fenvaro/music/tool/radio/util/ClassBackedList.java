package fenvaro.music.tool.radio.util;

import java.lang.reflect.Array;

/**
 * A growable list kept in an array of the element class, made with Array.newInstance.
 */
public class ClassBackedList<E> {
    private final Class<E> type;
    private E[] elements;
    private int size;

    @SuppressWarnings("unchecked")
    public ClassBackedList(Class<E> type, int initialCapacity) {
        this.type = type;
        this.elements = (E[]) Array.newInstance(type, Math.max(initialCapacity, 1));
    }

    /**
     * Appends element, doubling the array when it is full.
     */
    @SuppressWarnings("unchecked")
    public void add(E element) {
        if (size == elements.length) {
            E[] grown = (E[]) Array.newInstance(type, elements.length * 2);
            System.arraycopy(elements, 0, grown, 0, size);
            elements = grown;
        }
        elements[size++] = element;
    }

    public int size() {
        return size;
    }

    public E get(int index) {
        if (index < 0 || index >= size) {
            throw new IndexOutOfBoundsException("Index: " + index + ", Size: " + size);
        }
        return elements[index];
    }
}
