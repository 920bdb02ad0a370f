package com.qualerix.glass.mobileapp.faceid.sdk.bean;

/**
 * Envelope of the glasses' face service answers: result "success" or not, a message, and data as
 * a string the caller parses further (a count, a FaceInfo or a list of them).
 */
public class ResponseBean {

    private String result;
    private String message;
    private String data;

    public boolean isResultOk() {
        return "success".equals(result);
    }

    public String getMessage() {
        return message;
    }

    public String getData() {
        return data;
    }
}
