package com.talrobex.dualspace.util;

import android.util.Pair;

import com.talrobex.framework.utils.collection.Accumulator;

/**
 * The larger of a (path, maxFreq) pair's frequency and the running value.
 */
final class MaxFreqAccumulator implements Accumulator {
    final MaxFreqReducer reducer;

    MaxFreqAccumulator(MaxFreqReducer reducer) {
        this.reducer = reducer;
    }

    @Override
    public final Object accumulate(Object item, Object value) {
        // The item must be a Pair whose second is an Integer, and value a non-null Integer, or the
        // unboxing throws.
        Integer freq = (Integer) ((Pair) item).second;
        return Math.max(freq, (Integer) value);
    }
}
