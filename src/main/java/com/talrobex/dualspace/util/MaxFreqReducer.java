/*
 * Reduces the list built by readCpuFreqs to one Integer by folding each element through
 * MaxFreqAccumulator, starting from 0; a null or empty list yields 0.
 */
package com.talrobex.dualspace.util;

import com.talrobex.framework.utils.collection.Accumulator;
import com.talrobex.framework.utils.collection.CollectionUtils;
import com.talrobex.framework.utils.callback.ResultCallback;

import java.util.List;

final class MaxFreqReducer implements ResultCallback {
    @Override
    public final Object onResult(Object obj) {
        List list = (List) obj;
        Integer result;
        if (list == null) {
            result = 0;
        } else {
            Object max = 0;
            Accumulator accumulator = new MaxFreqAccumulator(this);
            if (!CollectionUtils.isEmpty(list)) {
                for (Object item : list) {
                    max = accumulator.accumulate(item, max);
                }
            }
            // The cast expects the accumulator to return an Integer, and getCpuFrequency relies on
            // that when it unboxes the result.
            result = (Integer) max;
        }
        return result;
    }
}
