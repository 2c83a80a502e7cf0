/*
 * Lets a FeedVO travel through Android Parcels by subclassing it. CREATOR rebuilds an instance
 * through the Parcel constructor, the copy constructor wraps an existing FeedVO, and writeToParcel
 * writes it out. All field handling goes through PGUtils.
 */
package com.syveza.medimage.bean.vo;

import android.os.Parcel;
import android.os.Parcelable;

import com.baoyz.pg.PGUtils;

public class FeedVO$$Parcelable extends FeedVO implements Parcelable {

    /**
     * Android finds this public static field by name when it unparcels the class, so it must keep
     * this name and type.
     */
    public static final Creator<FeedVO$$Parcelable> CREATOR = new Creator<FeedVO$$Parcelable>() {
        @Override
        public FeedVO$$Parcelable createFromParcel(Parcel source) {
            return new FeedVO$$Parcelable(source);
        }

        @Override
        public FeedVO$$Parcelable[] newArray(int size) {
            return new FeedVO$$Parcelable[size];
        }
    };

    public FeedVO$$Parcelable(Parcel source) {
        // Pairs with writeToParcel: only a parcel written by this class should be read here.
        PGUtils.read(this, source);
    }

    public FeedVO$$Parcelable(FeedVO user) {
        // Copies the given FeedVO's fields into this new object so it can be put in a Bundle or
        // Intent.
        PGUtils.clone(user, this);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(android.os.Parcel dest, int flags) {
        PGUtils.write(this, dest);
    }
}
