/*
 * The kind that invokeFunction(name, params) looks up: arguments go in and nothing comes back.
 */
package com.lorvazo.core.tool.function;

/**
 * 有参数无返回值方法
 */
public abstract class FunctionWithParamOnly extends Function {

    public FunctionWithParamOnly(String functionName) {
        super(functionName);
    }

    public abstract void function(Object... params);
}
