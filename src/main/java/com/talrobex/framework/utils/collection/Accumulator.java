package com.talrobex.framework.utils.collection;

/**
 * One step of a reduction: folds an item into the running value and returns the new value.
 */
public interface Accumulator {
    /**
     * The returned value becomes value in the next step.
     */
    Object accumulate(Object item, Object value);
}
