/*
 * Background half of fetchModules. It posts all modules in one blocking request, then hands the
 * shared response to ModulesNotifyTask on the UI thread.
 */
package com.talrobex.dualspace.http;

import com.talrobex.framework.utils.AsyncUtils;

import java.util.List;

import org.json.JSONObject;

final class ModulesFetchTask implements Runnable {
    final ModuleUploader uploader;
    final List<HttpModule> modules;

    ModulesFetchTask(ModuleUploader uploader, List<HttpModule> modules) {
        super();
        this.uploader = uploader;
        this.modules = modules;
    }

    @Override
    public void run() {
        JSONObject resp = ModuleUploader.postModules(this.modules);
        if(this.modules == null) {
            return;
        }
        AsyncUtils.runOnUiThread(new ModulesNotifyTask(this,resp));
    }
}
