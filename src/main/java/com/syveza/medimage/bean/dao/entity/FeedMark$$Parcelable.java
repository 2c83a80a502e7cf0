/*
 * Lets a FeedMark travel through an Android Parcel; the subclass hands reading, writing and
 * copying of fields to PGUtils. CREATOR builds instances while unparcelling, and the FeedMark
 * constructor copies an existing object's values so they can be written.
 */
package com.syveza.medimage.bean.dao.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.baoyz.pg.PGUtils;

public class FeedMark$$Parcelable extends FeedMark implements Parcelable {

    @SuppressWarnings("unchecked")
    public static final Parcelable.Creator<FeedMark$$Parcelable> CREATOR = new Parcelable.Creator<FeedMark$$Parcelable>() {
        @Override
        public FeedMark$$Parcelable createFromParcel(Parcel source) {
            return new FeedMark$$Parcelable(source);
        }

        @Override
        public FeedMark$$Parcelable[] newArray(int size) {
            return new FeedMark$$Parcelable[size];
        }
    };

    public FeedMark$$Parcelable(Parcel source) {
        PGUtils.read(this, source);
    }

    public FeedMark$$Parcelable(FeedMark user) {
        PGUtils.clone(user, this);
    }

    @Override
    public int describeContents() {
        // Returns 0 because no special contents, such as file descriptors, are declared.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        PGUtils.write(this, dest);
    }
}
