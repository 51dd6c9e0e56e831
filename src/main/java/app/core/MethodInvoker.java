/*
 * Creates instances by reflectively calling a stored method on a stored receiver, passing the
 * requested class as its one argument, after MethodTarget.checkInstantiable has examined the
 * class.
 */
package app.core;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public final class MethodInvoker extends MethodTarget {
    public final Method method;
    public final Object receiver;

    public MethodInvoker(Method method, Object receiver) {
        this.method = method;
        this.receiver = receiver;
    }

    @Override
    public <T> T newInstance(Class<T> cls) throws IllegalAccessException, InvocationTargetException {
        MethodTarget.checkInstantiable(cls);
        // The result is cast unchecked to T, and failures from invoke propagate to the caller.
        return (T) this.method.invoke(this.receiver, cls);
    }
}
