package com.syveza.medimage.gallery;

/**
 * A mark on a photo as StickerView holds it: its type (1 arrow, 2 circle) and the values of its matrix
 * (Matrix.getValues).
 */
public class Sticker {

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
