/*
 * Public holder of an operation outcome, with success kept as a string rather than a boolean, plus
 * an int code and a message.
 */
package com.garvinex.aclient.mvp.model;

/**
 * 操作返回结果
 */
public class ResponseResult {
    public String success;
    public int code;
    public String message;

    @Override
    public String toString() {
        return "success = " + success + " code = " + code + " message = " + message;
    }
}
