package com.sytevio.rpc;

/**
 * The result of a remote call: a result code and its message.
 */
public class EcResult {
    private final Integer code;
    private final String message;

    public EcResult(Integer code, String message) {
        this.code = code;
        this.message = message;
    }

    public Integer getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}
