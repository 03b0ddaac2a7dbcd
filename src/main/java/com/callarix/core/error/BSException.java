/*
 * A checked exception that carries an int error code beside its message. Callers read the code
 * back through getErrorCode.
 */
package com.callarix.core.error;

/**
 * An SDK failure carrying one of the BSErrorCode values.
 */
public class BSException extends Exception {

    private final int errorCode;

    public BSException(int code, String message) {
        super(message);
        this.errorCode = code;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
