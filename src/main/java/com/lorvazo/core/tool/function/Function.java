package com.lorvazo.core.tool.function;

/**
 * 方法基类: a callback registered in FunctionManager under its name.
 */
public abstract class Function {
    private String mFunctionName;

    public Function(String functionName) {
        mFunctionName = functionName;
    }

    public String getFunctionName() {
        return mFunctionName;
    }
}
