/*
 * Carries one error to the listeners: a code, the cause, the request that failed or the response
 * that was refused, a text and a free extra object. It is filled after creation, by init or the
 * setters, and is read through getErrorCode and toString.
 */
package com.qualerix.socket.websocket.response;

import com.qualerix.socket.websocket.interfaces.request.BaseRequest;

/**
 * A failed send or an answer the dispatcher rejected. errorCode: 0 not connected, 1 any other
 * send failure, 2 connection not initialised; dispatchers add their own codes.
 */
public class ErrorResponse {

    private int errorCode;
    private Throwable cause;
    @SuppressWarnings("rawtypes")
    private BaseRequest requestData;
    @SuppressWarnings("rawtypes")
    private Response responseData;
    private String description;
    private Object reserved;

    /**
     * Sets only request, code and cause; description, responseData and reserved keep whatever they
     * held until their own setters run.
     */
    @SuppressWarnings("rawtypes")
    public void init(BaseRequest request, int errorCode, Throwable cause) {
        this.requestData = request;
        this.errorCode = errorCode;
        this.cause = cause;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public void setCause(Throwable cause) {
        this.cause = cause;
    }

    @SuppressWarnings("rawtypes")
    public void setResponseData(Response responseData) {
        this.responseData = responseData;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setReserved(Object reserved) {
        this.reserved = reserved;
    }

    @Override
    public String toString() {
        // Requests and responses print through their own toString, for example as
        // [@StringRequest…,String:…].
        return "ErrorResponse{errorCode=" + errorCode + ", description='" + description + "', cause=" + cause
                + ", requestData=" + requestData + ", responseData=" + responseData + ", reserved=" + reserved + '}';
    }
}
