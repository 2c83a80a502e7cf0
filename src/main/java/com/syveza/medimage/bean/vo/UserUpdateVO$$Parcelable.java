/*
 * Lets a UserUpdateVO travel through an Android Parcel, with PGUtils reading, cloning and writing
 * the fields.
 */
package com.syveza.medimage.bean.vo;

import android.os.Parcel;
import android.os.Parcelable;

import com.baoyz.pg.PGUtils;

public class UserUpdateVO$$Parcelable extends UserUpdateVO implements Parcelable {

    /**
     * Android uses this static CREATOR to rebuild instances from a parcel, and to make arrays of
     * them.
     */
    @SuppressWarnings("unchecked")
    public static final Parcelable.Creator<UserUpdateVO$$Parcelable> CREATOR = new Parcelable.Creator<UserUpdateVO$$Parcelable>() {
        @Override
        public UserUpdateVO$$Parcelable createFromParcel(Parcel source) {
            return new UserUpdateVO$$Parcelable(source);
        }

        @Override
        public UserUpdateVO$$Parcelable[] newArray(int size) {
            return new UserUpdateVO$$Parcelable[size];
        }
    };

    public UserUpdateVO$$Parcelable(Parcel source) {
        PGUtils.read(this, source);
    }

    /**
     * Copies a plain UserUpdateVO into this wrapper with PGUtils.clone, so it can be written to a
     * parcel.
     */
    public UserUpdateVO$$Parcelable(UserUpdateVO user) {
        PGUtils.clone(user, this);
    }

    @Override
    public int describeContents() {
        // Zero means the parcel holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        PGUtils.write(this, dest);
    }
}
