/*
 * Carries the server's non-success code with its message. Because it extends IOException, it
 * passes through the HTTP methods' throws clauses unchanged.
 */
package com.selvitro.data.business.base.http;

import java.io.IOException;

/** 服务器拒绝请求，message 为服务器返回的提示 */
public class ApiException extends IOException {
    private final int code;

    public ApiException(int code, String message) {
        super(message);
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
