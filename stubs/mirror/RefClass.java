// Stand-in for the virtual engine's mirror library: loads a class by name and fills the static
// RefConstructor / RefMethod fields of a mirror class with its constructor and the methods named
// like the fields.
package mirror;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

public final class RefClass {

    /** Null when the class is not there; a field whose member is not there stays null. */
    public static Class<?> load(Class<?> mirrorClass, String className, ClassLoader loader) {
        Class<?> type;
        try {
            type = Class.forName(className, true, loader);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
            return null;
        }
        for (Field field : mirrorClass.getDeclaredFields()) {
            if (!Modifier.isStatic(field.getModifiers())) {
                continue;
            }
            try {
                if (field.getType() == RefConstructor.class) {
                    field.set(null, new RefConstructor(type, field));
                } else if (field.getType() == RefMethod.class) {
                    field.set(null, new RefMethod(type, field));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return type;
    }
}
