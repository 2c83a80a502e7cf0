package com.syveza.medimage.gallery.entity;

import java.util.ArrayList;
import java.util.List;

/**
 * A picture picked for a post, with what the editor did to it: the picked file (photoPath), the file that is
 * published (thumbPath: the picked file until an edited copy is saved), the cropped copy, the rotation in
 * degrees, the painted strokes (pathList, each the x,y pairs of one stroke), the marks (stickers) and the tags.
 * editSelect is set on the one picture that the editor shows; editFlag once it was changed.
 */
public class PhotoInfo {

    private String photoPath;
    private String thumbPath;
    private String cropPath;
    private boolean cropped;
    private int rotation;
    private boolean editSelect;
    private boolean editFlag;
    private List<float[]> pathList = new ArrayList<float[]>();
    private List<StickerInfo> stickerInfoList = new ArrayList<StickerInfo>();
    private List<TagItem> tagItemList = new ArrayList<TagItem>();

    /** A picked picture, published as it is until it is edited. */
    public PhotoInfo(String photoPath) {
        this.photoPath = photoPath;
        this.thumbPath = photoPath;
    }

    public String getPhotoPath() {
        return photoPath;
    }

    public String getThumbPath() {
        return thumbPath;
    }

    public void setThumbPath(String thumbPath) {
        this.thumbPath = thumbPath;
    }

    public String getCropPath() {
        return cropPath;
    }

    public void setCropPath(String cropPath) {
        this.cropPath = cropPath;
    }

    public boolean isCropped() {
        return cropped;
    }

    public void setCropped(boolean cropped) {
        this.cropped = cropped;
    }

    public int getRotation() {
        return rotation;
    }

    public void setRotation(int rotation) {
        this.rotation = rotation;
    }

    public boolean isEditSelect() {
        return editSelect;
    }

    public void setEditSelect(boolean editSelect) {
        this.editSelect = editSelect;
    }

    public boolean isEditFlag() {
        return editFlag;
    }

    public void setEditFlag(boolean editFlag) {
        this.editFlag = editFlag;
    }

    public List<float[]> getPathList() {
        return pathList;
    }

    public List<StickerInfo> getStickerInfoList() {
        return stickerInfoList;
    }

    public void setStickerInfoList(List<StickerInfo> stickerInfoList) {
        this.stickerInfoList = stickerInfoList;
    }

    public List<TagItem> getTagItemList() {
        return tagItemList;
    }

    /** Undoes every edit: the picture is published as it was picked. */
    public void clearToThumb() {
        thumbPath = photoPath;
        cropPath = null;
        cropped = false;
        rotation = 0;
        editFlag = false;
        pathList.clear();
        stickerInfoList.clear();
        tagItemList.clear();
    }
}
