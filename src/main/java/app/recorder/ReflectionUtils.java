/*
 * Reflection helpers that hide lookup failures. The field reader and the no-argument method caller
 * walk from the object's class up through its superclasses and turn any failure into null.
 * loadClass and getMethod let their exceptions reach the caller.
 */
package app.recorder;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * Reads framework and library internals. Fields and methods are looked up through the whole class
 * hierarchy; a null target or any failure gives null (0 for ints).
 */
public class ReflectionUtils {

    public static Object getField(String name, Object obj) {
        if (obj == null) return null;
        // The nearest declaring class wins, so a field shadowed in a subclass is read there; only
        // NoSuchFieldException moves the search up.
        for (Class<?> c = obj.getClass(); c != null; c = c.getSuperclass()) {
            try {
                Field field = c.getDeclaredField(name);
                field.setAccessible(true);
                return field.get(obj);
            } catch (NoSuchFieldException e) {
                // look in the superclass
            } catch (Throwable e) {
                return null;
            }
        }
        return null;
    }

    public static Object getFieldValue(String name, Object obj) {
        return getField(name, obj);
    }

    public static int getIntField(String name, Object obj) {
        Object value = getField(name, obj);
        // Anything but an Integer, including a Long or a missing field, reads as 0, so a result of
        // 0 cannot tell absence from a stored zero.
        return value instanceof Integer ? (Integer) value : 0;
    }

    public static Class<?> findClass(String className) {
        try {
            return Class.forName(className);
        } catch (Throwable e) {
            return null;
        }
    }

    public static Class<?> loadClass(String className) throws ClassNotFoundException {
        return Class.forName(className);
    }

    public static Method getMethod(String name, Class<?> clazz) throws NoSuchMethodException {
        // Searches only clazz itself, not its superclasses, unlike callMethod.
        Method method = clazz.getDeclaredMethod(name);
        method.setAccessible(true);
        return method;
    }

    /**
     * Calls a method without arguments.
     */
    public static Object callMethod(Object obj, String name) {
        if (obj == null) return null;
        for (Class<?> c = obj.getClass(); c != null; c = c.getSuperclass()) {
            try {
                Method method = c.getDeclaredMethod(name);
                method.setAccessible(true);
                // An exception thrown by the invoked method also ends in null, just as a void
                // method does.
                return method.invoke(obj);
            } catch (NoSuchMethodException e) {
                // look in the superclass
            } catch (Throwable e) {
                return null;
            }
        }
        return null;
    }
}
