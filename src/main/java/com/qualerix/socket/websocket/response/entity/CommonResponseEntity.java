package com.qualerix.socket.websocket.response.entity;

/**
 * The common part of every JSON message the device sends: its code (see MessageCode).
 */
public class CommonResponseEntity {

    private int code;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }
}
