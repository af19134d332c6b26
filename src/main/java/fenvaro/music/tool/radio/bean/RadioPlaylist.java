package fenvaro.music.tool.radio.bean;

import java.util.ArrayList;
import java.util.List;

public class RadioPlaylist {
    public List<RadioItem> items;
    public int selectedIndex;
    public boolean hasMore;

    public RadioPlaylist() {
        // -1 means no item is selected yet; items starts empty rather than null.
        selectedIndex = -1;
        items = new ArrayList<>();
    }
}
