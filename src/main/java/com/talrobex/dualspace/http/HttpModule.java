/*
 * Contract for one named request section and its result callback.
 */
package com.talrobex.dualspace.http;

import org.json.JSONObject;

public interface HttpModule {
    String getModuleName();

    JSONObject getModuleData();

    boolean onResult(boolean success, JSONObject result);
}
