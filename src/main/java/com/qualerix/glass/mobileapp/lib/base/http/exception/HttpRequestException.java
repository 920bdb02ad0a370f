/*
 * Unchecked exception carrying only a message, so callers need no throws clause.
 */
package com.qualerix.glass.mobileapp.lib.base.http.exception;

/**
 * desc : HttpRequestException
 */

public class HttpRequestException extends RuntimeException {

    public HttpRequestException(String detailMessage) {
        super(detailMessage);
    }
}
