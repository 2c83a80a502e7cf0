/*
 * Gives TagPageVO Android Parcelable support by subclassing it. Reading from a Parcel, writing to
 * one, and copying a plain TagPageVO are all passed to PGUtils.
 */
package com.syveza.medimage.bean.vo;

import android.os.Parcel;
import android.os.Parcelable;

import com.baoyz.pg.PGUtils;

public class TagPageVO$$Parcelable extends TagPageVO implements Parcelable {

    @SuppressWarnings("unchecked")
    public static final Parcelable.Creator<TagPageVO$$Parcelable> CREATOR = new Parcelable.Creator<TagPageVO$$Parcelable>() {
        @Override
        public TagPageVO$$Parcelable createFromParcel(Parcel source) {
            return new TagPageVO$$Parcelable(source);
        }

        @Override
        public TagPageVO$$Parcelable[] newArray(int size) {
            return new TagPageVO$$Parcelable[size];
        }
    };

    /**
     * Parcel fields must be read in the order they were written, and that stays true as long as
     * this constructor and writeToParcel both use PGUtils.
     */
    public TagPageVO$$Parcelable(Parcel source) {
        PGUtils.read(this, source);
    }

    public TagPageVO$$Parcelable(TagPageVO user) {
        PGUtils.clone(user, this);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        PGUtils.write(this, dest);
    }
}
