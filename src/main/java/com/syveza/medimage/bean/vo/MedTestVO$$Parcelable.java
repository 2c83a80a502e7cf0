/*
 * Parcel wrapper for MedTestVO. CREATOR and the Parcel constructor rebuild an instance, the copy
 * constructor clones an existing MedTestVO, and writeToParcel serializes it. Each step goes
 * through PGUtils.
 */
package com.syveza.medimage.bean.vo;

import android.os.Parcel;
import android.os.Parcelable;

import com.baoyz.pg.PGUtils;

public class MedTestVO$$Parcelable extends MedTestVO implements Parcelable {


    /**
     * Must stay public static and named CREATOR for Android to unparcel this class.
     */
    public static final Creator<MedTestVO$$Parcelable> CREATOR = new Creator<MedTestVO$$Parcelable>() {
        @Override
        public MedTestVO$$Parcelable createFromParcel(Parcel source) {
            return new MedTestVO$$Parcelable(source);
        }

        @Override
        public MedTestVO$$Parcelable[] newArray(int size) {
            return new MedTestVO$$Parcelable[size];
        }
    };

    public MedTestVO$$Parcelable(Parcel source) {
        PGUtils.read(this, source);
    }

    public MedTestVO$$Parcelable(MedTestVO user) {
        // Copies the given MedTestVO's fields into this instance so it can be placed in a Bundle.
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
