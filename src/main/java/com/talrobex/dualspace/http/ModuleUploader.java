/*
 * Posts module requests to the remote config server and returns the results for each module. A
 * static block builds a device description once. Each post copies it, adds a timestamp and a
 * "modules" object keyed by module name, and passes the JSON through CryptoUtils. The result is
 * posted as the form field data, with a token derived from it in the URL. fetchModule and
 * fetchModules run this on a background thread through the fetch tasks, which hand results back on
 * the UI thread. The shared OkHttpClient and the singleton are both created lazily on first use.
 */
package com.talrobex.dualspace.http;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.FormBody;

import android.os.Build;
import android.text.TextUtils;

import com.talrobex.dualspace.base.LocaleInfo;
import com.talrobex.dualspace.util.ArchUtils;
import com.talrobex.dualspace.util.CpuHelper;
import com.talrobex.dualspace.util.MemoryUtils;
import com.talrobex.dualspace.util.StorageUtils;
import com.talrobex.framework.utils.AsyncUtils;
import com.talrobex.framework.utils.CryptoUtils;
import com.talrobex.framework.utils.collection.CollectionUtils;
import com.talrobex.framework.utils.log.AppLogger;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public final class ModuleUploader {
    interface ApiUrls {
        /**
         * Chosen once, when the interface is first initialised, from LocaleInfo.localeReady. Its
         * single %s receives the token built in postModules.
         */
        String apiUrl = (LocaleInfo.localeReady ? "https://beta.config-server.example/intf/index?token=%s" : "https://config-server.example/intf/index?token=%s");
    }

    private static String baseJson;
    private static OkHttpClient client;
    private static ModuleUploader shared;

    static {
        ModuleUploader.shared = null;
        JSONObject baseObj = new JSONObject();
        try {
            baseObj.put("model", Build.MODEL);
            baseObj.put("brand", Build.BRAND);
            baseObj.put("appVer", 46);
            baseObj.put("channel", "dualspace");
            baseObj.put("mid", ArchUtils.getMID());
            baseObj.put("cpu_id", CpuHelper.getCpuDescription());
            baseObj.put("ram_size", MemoryUtils.getRamSize());
            // The ROM size is divided by 1048576 (2^20) before it is sent.
            baseObj.put("rom_size", StorageUtils.getRomSize() / 1048576L);
            baseObj.put("lang", LocaleInfo.language);
            baseObj.put("user_country", LocaleInfo.country);
            baseObj.put("area", "apse");
            ModuleUploader.baseJson = baseObj.toString();
        }
        catch(JSONException e) {
            AppLogger.warn("HttpClient", e);
        }

    }

    /**
     * Wraps one module in a list so that a single module uses the same post path as fetchModules.
     */
    static JSONObject postModule(HttpModule module) {
        HttpModule[] modules = {module};
        List<HttpModule> list = new ArrayList<>();
        Collections.addAll(list, modules);
        return postModules(list);
    }

    private ModuleUploader() {
        super();
    }

    public static ModuleUploader getInstance() {
        if(ModuleUploader.shared == null) {
            ModuleUploader.shared = new ModuleUploader();
        }

        return ModuleUploader.shared;
    }

    public static OkHttpClient getClient() {
        if(ModuleUploader.client == null) {
            ModuleUploader.client = new OkHttpClient();
        }

        return ModuleUploader.client;
    }

    public void fetchModule(HttpModule module) {
        AsyncUtils.runInBackground(new ModuleFetchTask(this,module));
    }

    public void fetchModules(List<HttpModule> modules) {
        AsyncUtils.runInBackground(new ModulesFetchTask(this,modules));
    }

    static JSONObject postModules(List<HttpModule> modules) {
        JSONObject resp = null;
        // Nothing is sent for an empty list, and the method returns null, which the callers pass
        // on as a failed request.
        if(CollectionUtils.isEmpty(modules)) {
            AppLogger.warn("HttpClient", "shit, module list is empty");
            return resp;
        }

        JSONObject baseJson = ModuleUploader.buildBaseJson();
        try {
            JSONObject modulesObj = new JSONObject();
            for(HttpModule module : modules) {
                // A module without a name is left out of the request with a warning, and the
                // remaining modules are still sent.
                if(TextUtils.isEmpty(module.getModuleName())) {
                    AppLogger.warn("HttpClient",String.format("shit, module %s got empty moduleName",
                            module.getClass().getSimpleName()));
                }
                else {
                    JSONObject moduleData = module.getModuleData();
                    // getModuleData is called once here for the posted value and again for the log
                    // line.
                    modulesObj.put(module.getModuleName(), module.getModuleData());
                    AppLogger.info("HttpClient",module.getModuleName(),module.getModuleData().toString());
                }
            }
            baseJson.put("modules", modulesObj);
        }
        catch(Throwable e) {
            AppLogger.info("HttpClient","shit, construct post data failed, module list: " + modules.toString(), e);
            return resp;
        }

        String data = CryptoUtils.hash(CryptoUtils.encode(baseJson.toString()));
        // A dualspace.config.url system property, if set, replaces the default URL and must
        // contain one %s for the token.
        String url = String.format(System.getProperty("dualspace.config.url", ApiUrls.apiUrl),CryptoUtils.hash("appvendor_" + CryptoUtils.hash(data) + "_mobile_sstart"));
        FormBody body = new FormBody.Builder().add("data", data).build();
        Request request = new Request.Builder().url(url).post(body).build();
        Response response = null;
        try {
            // execute blocks until the response arrives, so this method has to run off the UI
            // thread; the fetch tasks call it from a background thread.
            response = ModuleUploader.getClient().newCall(request).execute();
            String responseStr = response.body().string();
            if(response.isSuccessful() && (!TextUtils.isEmpty(responseStr))) {
                try {
                    JSONObject respObj = new JSONObject(responseStr);
                    // A missing errno reads as -1, so only an explicit errno of 0 counts. For
                    // example, {"errno":3} is logged but the method still returns null.
                    boolean isSuc = respObj.optInt("errno", -1) == 0;
                    AppLogger.info("HttpClient",String.format("success to get result from appvendor server, errno=%d, msg=%s",
                            respObj.optInt("errno", -1), respObj.optString("msg")));
                    if(isSuc) {
                        resp = respObj.optJSONObject("modules");
                    }
                }
                catch(Throwable e) {
                    AppLogger.info("HttpClient","invalid response: " + responseStr, e);
                }
            }
            else {
                AppLogger.warn("HttpClient","post failed, responseCode:" + response.code() + " str:" + responseStr);
            }
        }
        catch(Throwable e) {
            AppLogger.info("HttpClient","post failed becoz of unknown reason", e);
        }

        // Non-null only when the HTTP call succeeded, the body was non-empty JSON, errno was 0 and
        // the body held a modules object.
        return resp;
    }

    /**
     * Sends a request and reports only whether the status was successful. The body is discarded,
     * and any exception is logged and yields false.
     */
    public static boolean executeRequest(Request request) {
        try {
            Response response = ModuleUploader.getClient().newCall(request).execute();
            response.close();
            if(response.isSuccessful()) {
                return true;
            }
        }
        catch(Throwable e) {
            AppLogger.error("HttpClient",e);
        }

        return false;
    }

    private static JSONObject buildBaseJson() {
        JSONObject json = null;
        try {
            // Parsing the cached string gives a fresh object on each call, so adding the timestamp
            // never changes the shared template.
            json = new JSONObject(ModuleUploader.baseJson);
            json.put("t", System.currentTimeMillis());
        }
        catch(Throwable e) {
            AppLogger.warn("HttpClient","build base object failed", e);
            json = null;
        }

        return json;
    }
}
