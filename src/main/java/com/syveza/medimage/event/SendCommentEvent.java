/*
 * Carries one int, fixed at construction and read back through getMsg.
 */
package com.syveza.medimage.event;

public class SendCommentEvent {
    private int msg = 0;

    public SendCommentEvent(int msg) {
        this.msg = msg;
    }

    public int getMsg() {
        return msg;
    }
}
