/*
 * Fills the ViewId-annotated fields of an object by reflectively calling the object's public
 * findViewById(int) and storing the result. Fields that are already non-null are left as they are,
 * and any reflection failure is rethrown unchecked.
 */
package com.talrobex.dualspace.util.inject;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public final class ViewInjector {
    public static void inject(final Object obj) {
        try {

            Method findViewMethod = obj.getClass().getMethod("findViewById", int.class);

            // Only fields declared on the runtime class itself are scanned, not inherited ones.
            for (Field field : obj.getClass().getDeclaredFields()) {
                field.setAccessible(true);
                if (field.isAnnotationPresent(ViewId.class)) {
                    if (field.get(obj) != null) {
                        continue;
                    }
                    field.set(obj, findViewMethod.invoke(obj, field.getAnnotation(ViewId.class).value()));
                }
            }

        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }
}
