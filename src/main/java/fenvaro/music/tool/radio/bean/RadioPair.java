/*
 * Holds a url and a name; fillItems fills url from an entry's key.
 */
package fenvaro.music.tool.radio.bean;

public class RadioPair {
    public String url;
    public String name;

    public RadioPair() {
    }

    public RadioPair(String url, String name) {
        this.url = url;
        this.name = name;
    }
}
