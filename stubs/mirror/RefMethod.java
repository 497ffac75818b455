// Stand-in for the virtual engine's mirror library: the method of a class named like the field
// (its parameter types from @MethodParams, else the first method of that name).
package mirror;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public final class RefMethod {

    private final Method method;

    RefMethod(Class<?> type, Field field) throws NoSuchMethodException {
        MethodParams params = field.getAnnotation(MethodParams.class);
        method = params != null ? type.getDeclaredMethod(field.getName(), params.value()) : find(type, field.getName());
        method.setAccessible(true);
    }

    private static Method find(Class<?> type, String name) throws NoSuchMethodException {
        for (Class<?> c = type; c != null; c = c.getSuperclass()) {
            for (Method method : c.getDeclaredMethods()) {
                if (method.getName().equals(name)) {
                    return method;
                }
            }
        }
        throw new NoSuchMethodException(type.getName() + "." + name);
    }

    public Object call(Object receiver, Object... args) {
        try {
            return method.invoke(receiver, args);
        } catch (InvocationTargetException e) {
            throw new RuntimeException(e.getCause());
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }
}
