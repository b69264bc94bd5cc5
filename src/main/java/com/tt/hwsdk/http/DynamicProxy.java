package com.tt.hwsdk.http;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * Forwards every call on the proxy to the target, which must implement the proxied interface.
 */
public class DynamicProxy implements InvocationHandler {

    private final Object target;

    public DynamicProxy(Object target) {
        this.target = target;
    }

    @Override
    public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
        try {
            return method.invoke(target, args);
        } catch (InvocationTargetException e) {
            // The caller sees the target's own exception, not the reflection wrapper.
            throw e.getCause();
        }
    }
}
