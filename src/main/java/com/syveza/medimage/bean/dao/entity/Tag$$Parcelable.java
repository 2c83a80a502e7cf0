/*
 * Parcelable subclass of Tag that passes parcel reads, parcel writes and copies from a plain Tag
 * to PGUtils.
 */
package com.syveza.medimage.bean.dao.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.baoyz.pg.PGUtils;

public class Tag$$Parcelable extends Tag implements Parcelable {

    /**
     * Android needs this public static field named CREATOR to rebuild Tag$$Parcelable objects and
     * arrays from a Parcel.
     */
    @SuppressWarnings("unchecked")
    public static final Parcelable.Creator<Tag$$Parcelable> CREATOR = new Parcelable.Creator<Tag$$Parcelable>() {
        @Override
        public Tag$$Parcelable createFromParcel(Parcel source) {
            return new Tag$$Parcelable(source);
        }

        @Override
        public Tag$$Parcelable[] newArray(int size) {
            return new Tag$$Parcelable[size];
        }
    };

    public Tag$$Parcelable(Parcel source) {
        PGUtils.read(this, source);
    }

    public Tag$$Parcelable(Tag user) {
        PGUtils.clone(user, this);
    }

    /**
     * Zero tells Android that the parcel carries no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        PGUtils.write(this, dest);
    }
}
