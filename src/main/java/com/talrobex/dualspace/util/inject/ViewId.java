/*
 * Marks a field for ViewInjector to fill with the view found by this id.
 */
package com.talrobex.dualspace.util.inject;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target({ElementType.FIELD})
@Retention(RetentionPolicy.RUNTIME)
public @interface ViewId {
    int value();
}
