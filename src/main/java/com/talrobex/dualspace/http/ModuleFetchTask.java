/*
 * Background half of a single-module fetch. It posts the module synchronously, then passes the
 * response to a ModuleResultTask on the UI thread; the response is null on any failure.
 */
package com.talrobex.dualspace.http;

import com.talrobex.framework.utils.AsyncUtils;

import org.json.JSONObject;

final class ModuleFetchTask implements Runnable {
    final ModuleUploader uploader;
    final HttpModule module;

    ModuleFetchTask(ModuleUploader uploader, HttpModule module) {
        super();
        this.uploader = uploader;
        this.module = module;
    }

    @Override
    public void run() {
        JSONObject resp = ModuleUploader.postModule(this.module);
        if(this.module == null) {
            return;
        }
        AsyncUtils.runOnUiThread(new ModuleResultTask(this, resp));
    }
}
