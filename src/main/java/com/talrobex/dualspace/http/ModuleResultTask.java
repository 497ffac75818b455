/*
 * UI-thread half of a single-module fetch. It calls onResult with success true whenever a response
 * arrived, and the section is null if absent, so a response without the module's name gives (true,
 * null).
 */
package com.talrobex.dualspace.http;

import org.json.JSONObject;

final class ModuleResultTask implements Runnable {
    final ModuleFetchTask task;
    final JSONObject resp;

    ModuleResultTask(ModuleFetchTask task, JSONObject resp) {
        super();
        this.task = task;
        this.resp = resp;
    }

    @Override
    public void run() {
        JSONObject json = null;
        if(this.resp != null) {
            json = this.resp.optJSONObject(this.task.module.getModuleName());
        }

        this.task.module.onResult(this.resp != null, json);
    }
}
