/*
 * Gives each instance a distinct id from one shared atomic counter, starting at 0.
 */
package fenvaro.music.tool.radio.util;

import java.util.concurrent.atomic.AtomicLong;

abstract public class UniqueId {
    private static final AtomicLong nextId = new AtomicLong(0);
    public final long id = nextId.getAndIncrement();
}
