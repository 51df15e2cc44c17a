/*
 * Carries an HTTP status code with the message, so a caller can tell one unusable answer from
 * another.
 */
package com.dradario.custompromos.loader;

/**
 * An HTTP answer that the loader can't use, with its status code.
 */
public class LoaderException extends Exception {
    private final int code;

    public LoaderException(String message, int code) {
        super(message);
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
