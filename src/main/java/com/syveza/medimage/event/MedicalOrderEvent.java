/*
 * Carries one int, fixed at construction and read back through getMsg.
 */
package com.syveza.medimage.event;

public class MedicalOrderEvent {
    private int msg = 0;

    public MedicalOrderEvent(int msg) {
        this.msg = msg;
    }

    public int getMsg() {
        return msg;
    }
}
