// Stand-in for the ad SDK: it serves no ad.
package com.qq.e.comm.util;

public class AdError {
    private int mErrorCode;
    private String mErrorMsg;

    public AdError(int code, String msg) {
        mErrorCode = code;
        mErrorMsg = msg;
    }

    public int getErrorCode() {
        return mErrorCode;
    }

    public String getErrorMsg() {
        return mErrorMsg;
    }
}
