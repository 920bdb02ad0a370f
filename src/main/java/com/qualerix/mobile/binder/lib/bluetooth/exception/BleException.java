package com.qualerix.mobile.binder.lib.bluetooth.exception;

/**
 * 蓝牙请求失败: a code (the device's sCode, a GATT status, or "-1" when none) and a message.
 */
public class BleException extends Exception {

    private final String code;

    public BleException(String message) {
        this("-1", message);
    }

    public BleException(String code, String message) {
        super(message);
        this.code = code;
    }

    @Override
    public String toString() {
        return "BleException{code=" + code + ", message=" + getMessage() + "}";
    }
}
