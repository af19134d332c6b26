package fenvaro.music.tool.radio.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One station of the directory. The eight strings are in the slot order the row parser fills and
 * the database stores: name, url (homepage), type (format), listeners, description, onAir (now
 * playing), tags (genres), m3uUrl (playlist).
 */
public class RadioItem implements Parcelable {
    public static final Parcelable.Creator<RadioItem> CREATOR = new RadioItemCreator();

    public int id;
    public String name;
    public String url;
    public String type;
    public String listeners;
    public String description;
    public String onAir;
    public String tags;
    public String m3uUrl;
    public boolean favorite;

    public RadioItem() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes in the order RadioItemCreator reads: id, the eight strings, then favorite as one
     * byte.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(name);
        dest.writeString(url);
        dest.writeString(type);
        dest.writeString(listeners);
        dest.writeString(description);
        dest.writeString(onAir);
        dest.writeString(tags);
        dest.writeString(m3uUrl);
        dest.writeByte((byte) (favorite ? 1 : 0));
    }
}
