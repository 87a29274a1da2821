/*
 * Base class for response bodies. Gson fills errCode and errMsg; errCode 0 means success, and -1
 * remains when the field is absent.
 */
package com.selsara.boss.api;

public class APIResponse {

    private int errCode = -1;
    private String errMsg = null;

    public int getErrCode() {
        return errCode;
    }

    public String getErrMsg() {
        return errMsg;
    }

    @Override
    public String toString() {
        return String.format("ErrCode:%d[ErrMsg:%s]",errCode,errMsg);
    }
}
