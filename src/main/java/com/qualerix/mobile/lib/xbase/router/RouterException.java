/*
 * Unchecked exception that Router.Builder throws when putUriParameter finds no URI.
 */
package com.qualerix.mobile.lib.xbase.router;

public class RouterException extends RuntimeException {

    public RouterException(String message) {
        super(message);
    }

}
