/*
 * Makes ImageFloder parcelable by subclassing it and handing all field copying to PGUtils. One
 * constructor reads the fields from a Parcel, the other copies them from an existing ImageFloder,
 * and writeToParcel writes them out with the same helper.
 */
package com.syveza.medimage.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.baoyz.pg.PGUtils;

public class ImageFloder$$Parcelable extends ImageFloder implements Parcelable {

    /**
     * Android's Parcelable contract requires this public static CREATOR. createFromParcel rebuilds
     * an object through the Parcel-reading constructor, and newArray makes a typed array of the
     * requested size.
     */
    @SuppressWarnings("unchecked")
    public static final Parcelable.Creator<ImageFloder$$Parcelable> CREATOR = new Parcelable.Creator<ImageFloder$$Parcelable>() {
        @Override
        public ImageFloder$$Parcelable createFromParcel(Parcel source) {
            return new ImageFloder$$Parcelable(source);
        }

        @Override
        public ImageFloder$$Parcelable[] newArray(int size) {
            return new ImageFloder$$Parcelable[size];
        }
    };

    public ImageFloder$$Parcelable(Parcel source) {
        PGUtils.read(this, source);
    }

    public ImageFloder$$Parcelable(ImageFloder user) {
        PGUtils.clone(user, this);
    }

    @Override
    public int describeContents() {
        // 0 means the parcel holds no special objects such as file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        PGUtils.write(this, dest);
    }
}
