/*
 * A checked exception whose only constructor wraps another throwable as its cause.
 */
package com.obnovan.store.exception;

/**
 * 应用内部的异常（如请求对象转 JSON 失败）
 */
public class AppException extends Exception {

    private static final long serialVersionUID = 1L;

    public AppException(Throwable cause) {
        super(cause);
    }
}
