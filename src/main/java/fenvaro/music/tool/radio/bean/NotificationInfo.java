package fenvaro.music.tool.radio.bean;

/**
 * What the playback notification shows: the title, the second line and whether it plays.
 */
public class NotificationInfo {
    public String title;
    public String artist;
    public boolean playing;

    public NotificationInfo(String title, String artist, boolean playing) {
        this.title = title;
        this.artist = artist;
        this.playing = playing;
    }
}
