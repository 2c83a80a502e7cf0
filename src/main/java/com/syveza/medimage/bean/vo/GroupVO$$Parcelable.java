/*
 * Wraps GroupVO for Android Parcels. CREATOR and the Parcel constructor rebuild a group, the copy
 * constructor clones an existing GroupVO, and writeToParcel writes one out. PGUtils does all the
 * field work.
 */
package com.syveza.medimage.bean.vo;

import android.os.Parcel;
import android.os.Parcelable;

import com.baoyz.pg.PGUtils;

public class GroupVO$$Parcelable extends GroupVO implements Parcelable {


    /**
     * Android requires this public static CREATOR to recreate instances, including typed arrays
     * through newArray.
     */
    public static final Creator<GroupVO$$Parcelable> CREATOR = new Creator<GroupVO$$Parcelable>() {
        @Override
        public GroupVO$$Parcelable createFromParcel(Parcel source) {
            return new GroupVO$$Parcelable(source);
        }

        @Override
        public GroupVO$$Parcelable[] newArray(int size) {
            return new GroupVO$$Parcelable[size];
        }
    };

    public GroupVO$$Parcelable(Parcel source) {
        PGUtils.read(this, source);
    }

    public GroupVO$$Parcelable(GroupVO user) {
        // Copies every field PGUtils handles from the given GroupVO into this wrapper.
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
