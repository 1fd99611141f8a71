/*
 * Being Serializable lets every subclass travel as an Intent extra. Their fields must be
 * serializable too, as the shown subclasses are, holding strings, ints, booleans, ArrayLists and
 * other beans.
 */
package com.ralratix.android.bean;

import java.io.Serializable;

/**
 * Holds the envelope of every server answer: errorCode "0" means success, otherwise errorMsg says why.
 * Every bean extends it.
 */
public class BaseBean implements Serializable {
    private String errorCode, errorMsg;

    public String getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(String errorCode) {
        this.errorCode = errorCode;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    public void setErrorMsg(String errorMsg) {
        this.errorMsg = errorMsg;
    }
}
