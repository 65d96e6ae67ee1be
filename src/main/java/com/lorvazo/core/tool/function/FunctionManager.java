package com.lorvazo.core.tool.function;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 方法管理
 *
 * Screens register named callbacks here and other screens invoke them by name. A name registered
 * again replaces the earlier function.
 */
public class FunctionManager {
    private static FunctionManager mInstance = new FunctionManager();

    private Map<String, Function> mFunctions = new ConcurrentHashMap<>();

    public static FunctionManager getInstance() {
        return mInstance;
    }

    public FunctionManager addFunction(Function function) {
        mFunctions.put(function.getFunctionName(), function);
        return this;
    }

    /**
     * Removes the function, unless another one has replaced it under its name since (null, never
     * registered, is skipped).
     */
    public FunctionManager removeFunction(Function function) {
        if (function != null) {
            mFunctions.remove(function.getFunctionName(), function);
        }
        return this;
    }

    public void invokeFunction(String functionName) throws FunctionException {
        getFunction(functionName, FunctionNoParamNoResult.class).function();
    }

    public void invokeFunction(String functionName, Object... params) throws FunctionException {
        getFunction(functionName, FunctionWithParamOnly.class).function(params);
    }

    /**
     * The function's result cast to resultType.
     */
    public <T> T invokeFunction(String functionName, Class<T> resultType, Object... params) throws FunctionException {
        return resultType.cast(getFunction(functionName, FunctionWithParamAndResult.class).function(params));
    }

    private <F extends Function> F getFunction(String functionName, Class<F> type) throws FunctionException {
        Function function = mFunctions.get(functionName);
        if (!type.isInstance(function)) {
            throw new FunctionException("No " + type.getSimpleName() + " named " + functionName);
        }
        return type.cast(function);
    }
}
