/*
 * Delivers one combined response to each module in list order. The success flag is the same for
 * all of them, and each module gets only the section under its own name, or null.
 */
package com.talrobex.dualspace.http;

import org.json.JSONObject;

final class ModulesNotifyTask implements Runnable {
    final ModulesFetchTask task;
    final JSONObject resp;

    ModulesNotifyTask(ModulesFetchTask task, JSONObject resp) {
        super();
        this.task = task;
        this.resp = resp;
    }

    @Override
    public void run() {
        for(HttpModule module : this.task.modules) {
            JSONObject json = (this.resp != null ? this.resp.optJSONObject(module.getModuleName()) : null);
            module.onResult(this.resp != null, json);
        }

    }
}
