/*
 * Rebuilds a RadioItem from a Parcel by reading its id, eight strings and favourite flag in a
 * fixed order. The raw Creator methods hand off to the typed readFromParcel and createArray.
 */
package fenvaro.music.tool.radio.bean;

import android.os.Parcel;
import android.os.Parcelable;

final class RadioItemCreator
        implements Parcelable.Creator {
    @Override
    public Object createFromParcel(Parcel parcel) {
        return readFromParcel(parcel);
    }

    public RadioItem readFromParcel(Parcel parcel) {
        RadioItem radioItem = new RadioItem();
        // Parcel values carry no names, so this order and these types must match the order in
        // which the parcel was written.
        radioItem.id = parcel.readInt();
        radioItem.name = parcel.readString();
        radioItem.url = parcel.readString();
        radioItem.type = parcel.readString();
        radioItem.listeners = parcel.readString();
        radioItem.description = parcel.readString();
        radioItem.onAir = parcel.readString();
        radioItem.tags = parcel.readString();
        radioItem.m3uUrl = parcel.readString();
        // favorite travels as one byte, and only the value 1 reads as true.
        radioItem.favorite = parcel.readByte() == 1;
        return radioItem;
    }

    @Override
    public Object[] newArray(int size) {
        return createArray(size);
    }

    public RadioItem[] createArray(int size) {
        return new RadioItem[size];
    }
}
