/*
 * Describes one image folder: its path, a display name taken from that path, the path of its first
 * image and an image count. It is Serializable and also carries the com.baoyz.pg Parcelable
 * annotation.
 */
package com.syveza.medimage.bean;

import com.baoyz.pg.Parcelable;

import java.io.Serializable;

@Parcelable
public class ImageFloder implements Serializable {

    private String dir;
    private String firstImagePath;
    private String name;
    private int count;

    public String getDir() {
        return dir;
    }

    public String getFirstImagePath() {
        return firstImagePath;
    }

    public void setFirstImagePath(String firstImagePath) {
        this.firstImagePath = firstImagePath;
    }

    public String getName() {
        return name;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setDir(String dir) {
        this.dir = dir;
        // name is derived here, so setDir is the only place it is set. For "/sdcard/DCIM/Camera"
        // it becomes "Camera". With no slash, lastIndexOf returns -1 and the whole string is kept.
        // A null dir throws.
        this.name = dir.substring(dir.lastIndexOf("/") + 1);
    }
}
