/*
 * Parcel wrapper for LandingPageVo. Parcels go in through CREATOR and the Parcel constructor and
 * come out through writeToParcel, and an existing LandingPageVo can be copied in through the other
 * constructor. Field reading, writing and copying all go through PGUtils.
 */
package com.syveza.medimage.bean.vo;

import android.os.Parcel;
import android.os.Parcelable;

import com.baoyz.pg.PGUtils;

public class LandingPageVo$$Parcelable extends LandingPageVo implements Parcelable {


    public static final Creator<LandingPageVo$$Parcelable> CREATOR = new Creator<LandingPageVo$$Parcelable>() {
        @Override
        public LandingPageVo$$Parcelable createFromParcel(Parcel source) {
            return new LandingPageVo$$Parcelable(source);
        }

        @Override
        public LandingPageVo$$Parcelable[] newArray(int size) {
            return new LandingPageVo$$Parcelable[size];
        }
    };

    public LandingPageVo$$Parcelable(Parcel source) {
        PGUtils.read(this, source);
    }

    /**
     * Copies the given LandingPageVo's fields into this wrapper rather than keeping a reference to
     * it.
     */
    public LandingPageVo$$Parcelable(LandingPageVo user) {
        PGUtils.clone(user, this);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(android.os.Parcel dest, int flags) {
        // Ignores flags and writes the fields through PGUtils; the Parcel constructor reads them
        // back.
        PGUtils.write(this, dest);
    }
}
