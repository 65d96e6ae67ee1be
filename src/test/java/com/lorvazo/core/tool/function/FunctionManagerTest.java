/*
 * Registers two named functions on FunctionManager, one taking only parameters and one returning a
 * result, calls both by name, and checks that an unregistered name throws FunctionException.
 */
package com.lorvazo.core.tool.function;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.junit.Test;

/**
 * The registry through which screens invoke each other's callbacks by name.
 */
public class FunctionManagerTest {

    @Test
    public void invokesRegisteredFunctionsByName() throws FunctionException {
        // A one-slot array lets the anonymous function store its parameters, since a captured
        // local must stay effectively final.
        final Object[][] received = new Object[1][];
        // addFunction returns the manager, which lets the two registrations chain.
        FunctionManager.getInstance()
                .addFunction(new FunctionWithParamOnly("test_PRAISE") {
                    @Override
                    public void function(Object... params) {
                        received[0] = params;
                    }
                })
                .addFunction(new FunctionWithParamAndResult("test_COUNT") {
                    @Override
                    public Object function(Object... params) {
                        return params.length;
                    }
                });

        FunctionManager.getInstance().invokeFunction("test_PRAISE", "12", "3");
        // The varargs "a" and "b" reach the function as a two-element array, so it returns 2, cast
        // to the Integer class passed in.
        Integer count = FunctionManager.getInstance().invokeFunction("test_COUNT", Integer.class, "a", "b");

        assertArrayEquals(new Object[]{"12", "3"}, received[0]);
        assertEquals(Integer.valueOf(2), count);
    }

    @Test(expected = FunctionException.class)
    public void unknownNameThrowsFunctionException() throws FunctionException {
        // No function is registered under this name in this test class.
        FunctionManager.getInstance().invokeFunction("test_NOT_REGISTERED");
    }
}
