/*
 * Parcel wrapper for HomePageVO. CREATOR feeds a Parcel into the reading constructor,
 * writeToParcel writes the same object back, and the copy constructor turns a plain HomePageVO
 * into a sendable one. PGUtils handles the fields.
 */
package com.syveza.medimage.bean.vo;

import android.os.Parcel;
import android.os.Parcelable;

import com.baoyz.pg.PGUtils;

public class HomePageVO$$Parcelable extends HomePageVO implements Parcelable {


    /**
     * Android looks up this static field by name; newArray gives typed arrays for array
     * unparcelling.
     */
    public static final Creator<HomePageVO$$Parcelable> CREATOR = new Creator<HomePageVO$$Parcelable>() {
        @Override
        public HomePageVO$$Parcelable createFromParcel(Parcel source) {
            return new HomePageVO$$Parcelable(source);
        }

        @Override
        public HomePageVO$$Parcelable[] newArray(int size) {
            return new HomePageVO$$Parcelable[size];
        }
    };

    public HomePageVO$$Parcelable(Parcel source) {
        PGUtils.read(this, source);
    }

    public HomePageVO$$Parcelable(HomePageVO user) {
        PGUtils.clone(user, this);
    }

    @Override
    public int describeContents() {
        // Reports no special contents such as file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(android.os.Parcel dest, int flags) {
        PGUtils.write(this, dest);
    }
}
