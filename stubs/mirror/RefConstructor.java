// Stand-in for the virtual engine's mirror library: a constructor of a class found by reflection
// (its parameter types from @MethodParams).
package mirror;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;

public final class RefConstructor {

    private final Constructor<?> ctor;

    RefConstructor(Class<?> type, Field field) throws NoSuchMethodException {
        MethodParams params = field.getAnnotation(MethodParams.class);
        ctor = params != null ? type.getDeclaredConstructor(params.value()) : type.getDeclaredConstructor();
        ctor.setAccessible(true);
    }

    public Object newInstance(Object... params) {
        try {
            return ctor.newInstance(params);
        } catch (InvocationTargetException e) {
            throw new RuntimeException(e.getCause());
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException(e);
        }
    }
}
