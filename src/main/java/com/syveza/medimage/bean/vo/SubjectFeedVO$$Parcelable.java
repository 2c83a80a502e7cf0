/*
 * Parcel wrapper for SubjectFeedVO. CREATOR passes incoming Parcels to the reading constructor,
 * writeToParcel emits the fields, and the copy constructor turns a plain SubjectFeedVO into one
 * that can be parcelled. All three rely on PGUtils.
 */
package com.syveza.medimage.bean.vo;

import android.os.Parcel;
import android.os.Parcelable;

import com.baoyz.pg.PGUtils;

public class SubjectFeedVO$$Parcelable extends SubjectFeedVO implements Parcelable {


    /**
     * Android resolves this static field by name during unparcelling; newArray supplies correctly
     * typed arrays.
     */
    public static final Creator<SubjectFeedVO$$Parcelable> CREATOR = new Creator<SubjectFeedVO$$Parcelable>() {
        @Override
        public SubjectFeedVO$$Parcelable createFromParcel(Parcel source) {
            return new SubjectFeedVO$$Parcelable(source);
        }

        @Override
        public SubjectFeedVO$$Parcelable[] newArray(int size) {
            return new SubjectFeedVO$$Parcelable[size];
        }
    };

    public SubjectFeedVO$$Parcelable(Parcel source) {
        PGUtils.read(this, source);
    }

    public SubjectFeedVO$$Parcelable(SubjectFeedVO user) {
        // Copies the given SubjectFeedVO's fields into this instance through PGUtils.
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
