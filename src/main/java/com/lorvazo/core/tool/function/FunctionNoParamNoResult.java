/*
 * The kind that FunctionManager.invokeFunction(name) looks up: no arguments and nothing returned.
 */
package com.lorvazo.core.tool.function;

/**
 * 无参数无返回值方法
 */
public abstract class FunctionNoParamNoResult extends Function {

    public FunctionNoParamNoResult(String functionName) {
        super(functionName);
    }

    public abstract void function();
}
