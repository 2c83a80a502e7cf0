/*
 * Lets a TopicDetailVO travel through an Android Parcel, with PGUtils doing the field work for
 * reading from a parcel, copying from a plain instance and writing back out.
 */
package com.syveza.medimage.bean.vo;

import android.os.Parcel;
import android.os.Parcelable;

import com.baoyz.pg.PGUtils;

public class TopicDetailVO$$Parcelable extends TopicDetailVO implements Parcelable {

    /**
     * Android looks up this static CREATOR to rebuild instances, and createFromParcel goes through
     * the Parcel constructor.
     */
    @SuppressWarnings("unchecked")
    public static final Parcelable.Creator<TopicDetailVO$$Parcelable> CREATOR = new Parcelable.Creator<TopicDetailVO$$Parcelable>() {
        @Override
        public TopicDetailVO$$Parcelable createFromParcel(Parcel source) {
            return new TopicDetailVO$$Parcelable(source);
        }

        @Override
        public TopicDetailVO$$Parcelable[] newArray(int size) {
            return new TopicDetailVO$$Parcelable[size];
        }
    };

    public TopicDetailVO$$Parcelable(Parcel source) {
        PGUtils.read(this, source);
    }

    /**
     * Wraps a plain TopicDetailVO by copying its state into this instance with PGUtils.clone, so
     * it can then be written to a parcel.
     */
    public TopicDetailVO$$Parcelable(TopicDetailVO user) {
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
