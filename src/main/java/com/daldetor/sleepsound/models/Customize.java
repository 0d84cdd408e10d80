/*
 * A Parcelable holder for a mix so it can be passed between screens; the four strings are written
 * and read back in the same order.
 */
package com.daldetor.sleepsound.models;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A saved mix. cover and bigCover hold mipmap resource ids as decimal strings.
 */
public class Customize implements Parcelable {
    public String id;
    public String title;
    public String cover;
    public String bigCover;

    public Customize() {
    }

    protected Customize(Parcel in) {
        // Reads fields in the order writeToParcel writes them; changing one order without the
        // other scrambles the fields.
        id = in.readString();
        title = in.readString();
        cover = in.readString();
        bigCover = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(title);
        dest.writeString(cover);
        dest.writeString(bigCover);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Lets Android rebuild Customize objects from a Parcel.
     */
    public static final Creator<Customize> CREATOR = new Creator<Customize>() {
        @Override
        public Customize createFromParcel(Parcel in) {
            return new Customize(in);
        }

        @Override
        public Customize[] newArray(int size) {
            return new Customize[size];
        }
    };
}
