/*
 * Wraps GoodsVO as an Android Parcelable. Its constructors fill state from a Parcel or from a
 * plain GoodsVO through PGUtils, and writeToParcel writes the state back the same way.
 */
package com.syveza.medimage.bean.vo;

import android.os.Parcel;
import android.os.Parcelable;

import com.baoyz.pg.PGUtils;

public class GoodsVO$$Parcelable extends GoodsVO implements Parcelable {

    /**
     * Android looks up CREATOR by name to unparcel single items and arrays, so it must stay public
     * and static.
     */
    @SuppressWarnings("unchecked")
    public static final Parcelable.Creator<GoodsVO$$Parcelable> CREATOR = new Parcelable.Creator<GoodsVO$$Parcelable>() {
        @Override
        public GoodsVO$$Parcelable createFromParcel(Parcel source) {
            return new GoodsVO$$Parcelable(source);
        }

        @Override
        public GoodsVO$$Parcelable[] newArray(int size) {
            return new GoodsVO$$Parcelable[size];
        }
    };

    public GoodsVO$$Parcelable(Parcel source) {
        PGUtils.read(this, source);
    }

    public GoodsVO$$Parcelable(GoodsVO user) {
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
