/*
 * Lets an ImageItem pass through an Android Parcel by subclassing it, with PGUtils reading,
 * writing and copying the fields. CREATOR rebuilds an instance from a Parcel; the copy constructor
 * turns an existing ImageItem into this parcelable type.
 */
package com.syveza.medimage.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.baoyz.pg.PGUtils;

public class ImageItem$$Parcelable extends ImageItem implements Parcelable {

    @SuppressWarnings("unchecked")
    public static final Parcelable.Creator<ImageItem$$Parcelable> CREATOR = new Parcelable.Creator<ImageItem$$Parcelable>() {
        @Override
        public ImageItem$$Parcelable createFromParcel(Parcel source) {
            return new ImageItem$$Parcelable(source);
        }

        @Override
        public ImageItem$$Parcelable[] newArray(int size) {
            return new ImageItem$$Parcelable[size];
        }
    };

    public ImageItem$$Parcelable(Parcel source) {
        PGUtils.read(this, source);
    }

    public ImageItem$$Parcelable(ImageItem user) {
        // Copies the given item's field values into this new instance.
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
