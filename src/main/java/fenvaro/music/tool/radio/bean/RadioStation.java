/*
 * Station data for playStation, which plays url and shows name and language; the short constructor
 * leaves stationId, genre and language unset.
 */
package fenvaro.music.tool.radio.bean;

public class RadioStation {
    public int stationId;
    public int bitrate;
    public String genre;
    public String language;
    public String name;
    public String url;

    public RadioStation() {
    }

    public RadioStation(String name, String url, int bitrate) {
        this.name = name;
        this.url = url;
        this.bitrate = bitrate;
    }
}
