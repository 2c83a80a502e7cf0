/*
 * Lets a LandingPage travel in an Android Parcel by subclassing it and passing reading, writing
 * and copying from a plain instance to PGUtils.
 */
package com.syveza.medimage.bean.dao.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.baoyz.pg.PGUtils;

public class LandingPage$$Parcelable extends LandingPage implements Parcelable {

    /**
     * Android looks up this public static field by the name CREATOR when it unparcels, so renaming
     * or removing it breaks reconstruction.
     */
    @SuppressWarnings("unchecked")
    public static final Parcelable.Creator<LandingPage$$Parcelable> CREATOR = new Parcelable.Creator<LandingPage$$Parcelable>() {
        @Override
        public LandingPage$$Parcelable createFromParcel(Parcel source) {
            return new LandingPage$$Parcelable(source);
        }

        @Override
        public LandingPage$$Parcelable[] newArray(int size) {
            return new LandingPage$$Parcelable[size];
        }
    };

    /**
     * A Parcel must be read in the order it was written, and this holds because this constructor
     * and writeToParcel both go through PGUtils.
     */
    public LandingPage$$Parcelable(Parcel source) {
        PGUtils.read(this, source);
    }

    public LandingPage$$Parcelable(LandingPage user) {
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
