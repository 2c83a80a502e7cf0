/*
 * Plain image record: file path, last-modified time, a count and a selection flag.
 */
package com.syveza.medimage.bean;

import com.baoyz.pg.Parcelable;

@Parcelable
public class ImageItem {
    public String imagePath;
    public Long lastModify;
    public int count = 0;
    public boolean isSelected = false;
}
