/*
 * Calls methods found with getDeclaredMethod by reflection, after setAccessible(true) opens
 * private ones. Only methods declared on the given class itself match, not inherited ones.
 * invokeMethod and invokeStaticMethod print any failure and return null, so a null result can mean
 * a failure or a method that returned null. invokeMethodWithException lets the failure propagate
 * unchecked instead.
 */
package com.rennotix.zennorio.ly;

import java.lang.reflect.Method;

public class ADRefInvoke {

    /**
     * target is null for a static method, and parameterTypes must match the declared signature
     * exactly: a parameter declared as Object needs Object.class, not the argument's runtime
     * class.
     */
    public static Object invokeMethod(Class<?> clazz, String method, Object target, Class<?>[] parameterTypes, Object[] arguments) {
        try {
            Method declaredMethod = clazz.getDeclaredMethod(method, parameterTypes);
            declaredMethod.setAccessible(true);
            return declaredMethod.invoke(target, arguments);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public static Object invokeMethodWithException(Class<?> clazz, String method, Object target, Class<?>[] parameterTypes, Object[] arguments) {
        try {
            Method declaredMethod = clazz.getDeclaredMethod(method, parameterTypes);
            declaredMethod.setAccessible(true);
            return declaredMethod.invoke(target, arguments);
        } catch (Throwable throwable) {
            // invoke wraps anything the called method throws in InvocationTargetException, so that
            // wrapper is what gets rethrown, not its cause.
            throw rethrow(throwable);
        }
    }

    public static Object invokeStaticMethod(String className, String method, Class<?>[] parameterTypes, Object[] arguments) {
        try {
            // Class.forName(String) also initializes the class, so its static initializers run
            // before the lookup.
            Method declaredMethod = Class.forName(className).getDeclaredMethod(method, parameterTypes);
            declaredMethod.setAccessible(true);
            return declaredMethod.invoke(null, arguments);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    // Rethrows any throwable unchecked, without wrapping it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable throwable) throws T {
        throw (T) throwable;
    }
}
