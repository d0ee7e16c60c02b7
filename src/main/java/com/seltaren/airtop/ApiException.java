/*
 * Checked exception that carries an integer error code and a detail text, both set by its only
 * constructor.
 */
package com.seltaren.airtop;

public class ApiException extends Exception {

    private int errorCode = 1003; 
    private String detail = "";

    public ApiException(int errCode, String message){
        errorCode = errCode;
        detail = message;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getDetail() {
        return detail;
    }

}
