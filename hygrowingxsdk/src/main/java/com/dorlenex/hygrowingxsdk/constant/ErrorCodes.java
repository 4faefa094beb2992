package com.dorlenex.hygrowingxsdk.constant;

public class ErrorCodes {

    /**
     * A required parameter was null, empty or malformed; nothing was sent.
     */
    public static final int PARAM_INVALID = -1001;

    /**
     * An exception was thrown while handling an answer.
     */
    public static final int EXCEPTION = -1002;
}
