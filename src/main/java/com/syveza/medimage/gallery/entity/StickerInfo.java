package com.syveza.medimage.gallery.entity;

/**
 * A mark kept with a photo (PhotoInfo) while it is edited: its type (1 arrow, 2 circle) and matrix values.
 */
public class StickerInfo {

    private int type;
    private float[] matrixValue;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public float[] getMatrixValue() {
        return matrixValue;
    }

    public void setMatrixValue(float[] matrixValue) {
        this.matrixValue = matrixValue;
    }
}
