/*
 * Carries one int, fixed at construction and read back through getMsg.
 */
package com.syveza.medimage.event;

public class CountChatMsgEvent {
    public CountChatMsgEvent(int msg) {
        this.msg = msg;
    }

    private int msg = 0;

    public int getMsg() {
        return msg;
    }

}
