/*
 * An event that carries one int message code, set in the constructor.
 */
package com.syveza.medimage.event;

public class SetHomeMessageEvent {
    public SetHomeMessageEvent(int msg) {
        this.msg = msg;
    }

    private int msg = 0;

    public int getMsg() {
        return msg;
    }

}
