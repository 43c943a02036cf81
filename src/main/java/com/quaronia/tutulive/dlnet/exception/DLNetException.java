/*
 * Checked error type that carries a numeric error code and message in its own fields.
 */
package com.quaronia.tutulive.dlnet.exception;

/**
 * Because it extends Throwable rather than RuntimeException, callers must catch or declare it.
 */
public class DLNetException extends Throwable {
    //异常错误码
    private int mErrorCode;
    //异常错误信息
    private String mErrorMsg;

    /**
     * Leaves the error code at 0, the message null and Throwable's own message unset.
     */
    public DLNetException() {
        super();
    }

    public DLNetException(int errorCode, String errorMsg) {
        super();
        mErrorMsg = errorMsg;
        mErrorCode = errorCode;
    }

    public int getErrorCode() {
        return mErrorCode;
    }

    public void setErrorCode(int mErrorCode) {
        this.mErrorCode = mErrorCode;
    }

    public String getErrorMsg() {
        return mErrorMsg;
    }

    public void setErrorMsg(String mErrorMsg) {
        this.mErrorMsg = mErrorMsg;
    }
}
