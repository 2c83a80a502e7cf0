/*
 * Subclasses UserProfile to implement Android Parcelable, handing field reads, writes and copies
 * to PGUtils. The UserProfile constructor copies a plain profile's values into the new object,
 * writeToParcel sends them, and CREATOR reads them back into a fresh instance on the receiving
 * side.
 */
package com.syveza.medimage.bean.dao.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.baoyz.pg.PGUtils;

public class UserProfile$$Parcelable extends UserProfile implements Parcelable {

    @SuppressWarnings("unchecked")
    public static final Parcelable.Creator<UserProfile$$Parcelable> CREATOR = new Parcelable.Creator<UserProfile$$Parcelable>() {
        @Override
        public UserProfile$$Parcelable createFromParcel(Parcel source) {
            return new UserProfile$$Parcelable(source);
        }

        @Override
        public UserProfile$$Parcelable[] newArray(int size) {
            return new UserProfile$$Parcelable[size];
        }
    };

    public UserProfile$$Parcelable(Parcel source) {
        // Reads fields in the form PGUtils.write produced them.
        PGUtils.read(this, source);
    }

    public UserProfile$$Parcelable(UserProfile user) {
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
