package com.zenlafen.lab.oasis.web;

/**
 * The envelope of every oasis API answer: success, data and error_message.
 */
public class BaseResponseModel<T> {
    private boolean success;
    private T data;
    private String errorMessage;

    public boolean isSuccess() {
        return success;
    }

    public T getData() {
        return data;
    }

    public String getErrorMessage() {
        return errorMessage;
    }
}
