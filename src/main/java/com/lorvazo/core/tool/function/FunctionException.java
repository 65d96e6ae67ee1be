package com.lorvazo.core.tool.function;

/**
 * 方法调用异常: no function of the asked kind is registered under the name.
 */
public class FunctionException extends Exception {

    public FunctionException(String message) {
        super(message);
    }
}
