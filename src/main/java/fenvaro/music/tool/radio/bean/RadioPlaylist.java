package fenvaro.music.tool.radio.bean;

import java.util.ArrayList;
import java.util.List;

public class RadioPlaylist {
    public List<RadioItem> items;
    public int page;
    public boolean hasMore;

    public RadioPlaylist() {
        // -1 means no page is fetched yet, as each request counts it up first; items starts empty rather than null.
        page = -1;
        items = new ArrayList<>();
    }
}
