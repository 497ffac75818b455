// Stand-in for the Play in-app billing helper's result: a response code (0 = OK) and a message.
package com.talrobex.dualspace.util.inappbilling;

public class BillingResult {
    public static final int RESPONSE_OK = 0;
    public static final int RESPONSE_ERROR = 6;

    private final int response;
    private final String message;

    public BillingResult(int response, String message) {
        this.response = response;
        this.message = message;
    }

    public boolean isSuccess() {
        return response == RESPONSE_OK;
    }

    public boolean isFailure() {
        return !isSuccess();
    }

    @Override
    public String toString() {
        return "BillingResult: " + message + " (response: " + response + ")";
    }
}
