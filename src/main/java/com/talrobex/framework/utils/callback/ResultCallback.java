package com.talrobex.framework.utils.callback;

/**
 * Receives a result and may give one back.
 */
public interface ResultCallback {
    /**
     * The signature is untyped, so caller and implementation must agree on both types.
     */
    Object onResult(Object result);
}
