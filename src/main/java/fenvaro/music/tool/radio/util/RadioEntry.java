/*
 * Holds one station entry with a key, title, URL and type, plus a counter id inherited from
 * UniqueId.
 */
package fenvaro.music.tool.radio.util;

public final class RadioEntry extends UniqueId {
    public final String key;
    public final String title;
    public final boolean active;
    public int type;
    public String url;

    public RadioEntry(String key, String title, String url, int type) {
        // Any nonzero type marks the entry active.
        this.active = (type != 0);
        this.key = key;
        // An empty title becomes one space, and an empty URL is stored as null.
        this.title = title.length() == 0 ? " " : title;
        this.url = url == null || url.length() == 0 ? null : url;
        this.type = type;
    }

    @Override
    public String toString() {
        return title;
    }
}
