/*
 * Circular byte buffer passed between one writing thread and one reading thread, where filledSize
 * counts bytes committed but not yet released. The writer calls reserveWrite, fills writeBuffer up
 * to its limit and calls commit. The reader calls awaitData or limitRead, consumes the bytes with
 * readInto, peek or releaseOne, and frees them with release. Both waits poll every 10 ms and wake
 * on notifyAll; after stop they return -1 until reset.
 */
package fenvaro.music.tool.radio.service;

import java.nio.ByteBuffer;

public final class RingBuffer {
    private final Object lock = new Object();
    public final byte[] array;
    public final ByteBuffer writeBuffer;
    public final ByteBuffer readBuffer;
    public final int capacity;
    private volatile int filledSize;
    private volatile boolean active = true;

    public RingBuffer(int capacity, boolean direct) {
        this.capacity = capacity;
        if (direct) {
            array = null;
            writeBuffer = ByteBuffer.allocateDirect(capacity);
        } else {
            array = new byte[capacity];
            writeBuffer = ByteBuffer.wrap(array);
        }

        // Shares content with writeBuffer but keeps its own position and limit, so the reader and
        // the writer move independently.
        readBuffer = writeBuffer.asReadOnlyBuffer();
    }

    public int awaitData(int length) {
        while (active && filledSize < length) {
            synchronized (lock) {
                try {
                    lock.wait(10);
                } catch (Throwable ignored) {
                }
            }
        }

        return limitRead(length);
    }

    /**
     * limit(0) also pulls each position back to 0, so both sides restart at the start of the
     * array.
     */
    public void reset() {
        active = true;
        filledSize = 0;
        writeBuffer.limit(0);
        readBuffer.limit(0);
    }

    /**
     * Copies length bytes from the read position into target, wrapping at the array end: with
     * capacity 8, read position 6 and length 4, it copies bytes 6 to 7, then 0 to 1, and leaves
     * the position at 2. It uses array, so it needs a buffer built with direct false, and
     * filledSize stays unchanged until release is called.
     */
    public void readInto(ByteBuffer target, int offset, int length) {
        int readPos = readBuffer.position();
        int untilEnd = capacity - readPos;
        target.limit(offset + length);
        target.position(offset);
        if (untilEnd >= length) {
            target.put(array, readPos, length);
            readBuffer.position(readPos + length);
        } else {
            target.put(array, readPos, untilEnd);
            int wrapped = length - untilEnd;
            target.put(array, 0, wrapped);
            readBuffer.position(wrapped);
        }

        target.position(offset);
    }

    /**
     * Limits readBuffer to the contiguous part of the request before the array end: with capacity
     * 16384, position 16000 and length 1000, it returns 384. It returns -1 when stopped or when
     * fewer than length bytes are filled.
     */
    public int limitRead(int length) {
        int avail;
        if (active && filledSize >= length) {
            if (readBuffer.position() >= capacity)
                readBuffer.position(0);

            avail = capacity - readBuffer.position();
            if (length > avail)
                length = avail;

            readBuffer.limit(readBuffer.position() + length);
            avail = length;
        } else {
            avail = -1;
        }

        return avail;
    }

    public void stop() {
        active = false;
        synchronized (lock) {
            lock.notifyAll();
        }
    }

    public void releaseOne() {
        readBuffer.position(readBuffer.position() + 1);
        synchronized (lock) {
            if (filledSize < 1)
                throw new ArrayIndexOutOfBoundsException("filledSize < 1");

            filledSize--;
        }
    }

    public void release(int length) {
        if (length < 0)
            length = 0;

        synchronized (lock) {
            if (filledSize < length)
                throw new IllegalArgumentException("filledSize < length");

            filledSize -= length;
            lock.notifyAll();
        }
    }

    /**
     * index counts from the read position and wraps once; this also needs the heap array.
     */
    public int peek(int index) {
        index += readBuffer.position();
        if (index >= capacity)
            index -= capacity;

        return array[index] & 255;
    }

    /**
     * Waits for length free bytes, then limits writeBuffer to the contiguous run up to the array
     * end. It returns that run's size, which may be less than length, or -1 after stop.
     */
    public int reserveWrite(int length) {
        while (active && capacity - filledSize < length) {
            synchronized (lock) {
                try {
                    lock.wait(10);
                } catch (Throwable ignored) {
                }
            }
        }

        if (writeBuffer.position() >= capacity)
            writeBuffer.position(0);

        int avail;
        if (!active) {
            avail = -1;
        } else {
            avail = capacity - writeBuffer.position();
            if (length > avail)
                length = avail;

            writeBuffer.limit(writeBuffer.position() + length);
            avail = length;
        }

        return avail;
    }

    public void commit(int length) {

        if (length < 0)
            throw new IllegalArgumentException("length < 0");

        synchronized (lock) {
            if (capacity < filledSize + length)
                throw new IllegalArgumentException("capacity < (filledSize + length)");

            filledSize += length;
            lock.notifyAll();
        }

    }
}
