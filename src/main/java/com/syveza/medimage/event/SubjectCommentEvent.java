/*
 * Carries one int, fixed at construction and read back through getMsg.
 */
package com.syveza.medimage.event;

public class SubjectCommentEvent {
    private int msg = 0;

    public SubjectCommentEvent(int msg) {
        this.msg = msg;
    }

    public int getMsg() {
        return msg;
    }
}
