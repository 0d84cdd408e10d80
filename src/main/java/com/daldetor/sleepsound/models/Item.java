/*
 * A Parcelable sound record passed between screens; writeToParcel and the Parcel constructor must
 * keep the same field order, with strings and ints interleaved. equals and hashCode look at id
 * alone, so list operations such as remove or contains find a sound by id even when it is a
 * different object.
 */
package com.daldetor.sleepsound.models;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One sound: a recommended track (url, pic, bg_pic) or a bundled sound (picID, res, premium).
 * Items read at different times stand for the same sound when their ids match.
 */
public class Item implements Parcelable {
    public String id;
    public String title;
    public String pic;
    public int picID;
    public String url;
    public int premium;
    /**
     * Holds the progress of the volume seek bar in OptionalManagerView, which reads and writes it.
     */
    public int volume;
    public String res;
    public String bg_pic;

    public Item() {
    }

    protected Item(Parcel in) {
        id = in.readString();
        title = in.readString();
        pic = in.readString();
        picID = in.readInt();
        url = in.readString();
        premium = in.readInt();
        volume = in.readInt();
        res = in.readString();
        bg_pic = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(title);
        dest.writeString(pic);
        dest.writeInt(picID);
        dest.writeString(url);
        dest.writeInt(premium);
        dest.writeInt(volume);
        dest.writeString(res);
        dest.writeString(bg_pic);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<Item> CREATOR = new Creator<Item>() {
        @Override
        public Item createFromParcel(Parcel in) {
            return new Item(in);
        }

        @Override
        public Item[] newArray(int size) {
            return new Item[size];
        }
    };

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof Item)) return false;
        Item other = (Item) o;
        // Two items with null ids are equal; differences in any other field are ignored.
        return id == null ? other.id == null : id.equals(other.id);
    }

    @Override
    public int hashCode() {
        // A null id hashes to 0, matching equals for null ids.
        return id == null ? 0 : id.hashCode();
    }
}
