/*
 * The kind that invokeFunction(name, resultType, params) looks up; its Object result is then cast
 * to resultType.
 */
package com.lorvazo.core.tool.function;

/**
 * 有参数有返回值方法
 */
public abstract class FunctionWithParamAndResult extends Function {

    public FunctionWithParamAndResult(String functionName) {
        super(functionName);
    }

    public abstract Object function(Object... params);
}
