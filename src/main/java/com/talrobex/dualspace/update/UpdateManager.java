/*
 * Keeps the latest update details fetched from the server and decides whether to show an update
 * prompt. UpdateConfigRequest is sent through the HTTP module system, and its onResult writes
 * appVersion and updateInfo on the shared singleton. isUpdateNeeded later reads those two fields
 * together with the last prompt time from AppPrefs. openStorePage sends the user to this app's
 * store listing.
 */
package com.talrobex.dualspace.update;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.talrobex.dualspace.application.SuperBoostApplication;
import com.talrobex.dualspace.http.HttpModule;
import com.talrobex.dualspace.preload.AppPrefs;
import com.talrobex.framework.utils.log.AppLogger;

import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONObject;

public class UpdateManager {
   
    /**
     * Volatile so that the double-checked lazy creation in getInstance hands a fully built object
     * to other threads.
     */
    private static volatile UpdateManager instance = null;
    
    /**
     * Server update notes, each followed by a newline; an empty value means no notes have been
     * stored.
     */
    private String updateInfo = "";
    /**
     * Server-reported version; it stays 0 until a response carrying data arrives.
     */
    private int appVersion;
    
    public static UpdateManager getInstance() {
        
        if (instance == null) {
            synchronized (UpdateManager.class) {
                if (instance == null) {
                    instance = new UpdateManager();
                }
            }
        }
        
        return instance;
    }
    
    public static void openStorePage() {
        String pkgName = SuperBoostApplication.getInstance().getPackageName();
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // Needed because the activity is started from the application context rather than from an
        // activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            // Targets the store app first. If no activity handles that intent, the same intent is
            // pointed at the web listing with no package restriction.
            intent.setPackage("com.android.vending");
            intent.setData(Uri.parse("market://details?id=" + pkgName));
            SuperBoostApplication.getInstance().startActivity(intent);
        } catch (ActivityNotFoundException e) {
            intent.setPackage(null);
            intent.setData(Uri.parse("https://play.google.com/store/apps/details?id=" + pkgName));
            SuperBoostApplication.getInstance().startActivity(intent);
        }
    }
    
    public final boolean isUpdateNeeded() {
        // only server versions above 46 count as an update
        if (TextUtils.isEmpty(updateInfo) || appVersion <= 46) {
            return false;
        }
        
        // Limits prompts to one per day: with the last prompt at time T, this is true only from T
        // + 86,400,000 ms on.
        long lastPopUpdateTime = AppPrefs.getLastPopUpdateTime();
        return System.currentTimeMillis() - lastPopUpdateTime >= TimeUnit.DAYS.toMillis(1L);
    }
    
    public final String getUpdateInfo() {
        return updateInfo;
    }
    
    public static final class UpdateConfigRequest implements HttpModule {
    
        @Override
        public final String getModuleName() {
            return "getGuojiUpdateConfig";
        }
        
        @Override
        public final JSONObject getModuleData() {
            return new JSONObject();
        }
        
        // 拉取服务器最新配置信息
        @Override
        public final boolean onResult(boolean success, JSONObject jsonObject) {
            // Only a successful call whose errno reads as 0 is used. optInt gives 0 when errno is
            // absent, so a body without that key also passes.
            if (success && jsonObject != null && jsonObject.optInt("errno") == 0) {
                try {
                    final JSONObject jo = jsonObject.optJSONObject("data");
                    if (jo != null) {
                        // Stored before the threshold test, so a low version still overwrites the
                        // old value while updateInfo keeps what it had.
                        UpdateManager.getInstance().appVersion = jo.optInt("appver");
                        if (UpdateManager.getInstance().appVersion <= 46) {
                            return true;
                        }
                        final JSONArray infoArray = jo.optJSONArray("update_info");
                        // Notes are replaced only when the array is non-empty: ["Fix A","Fix B"]
                        // becomes "Fix A\nFix B\n".
                        if (infoArray != null && infoArray.length() > 0) {
                            UpdateManager.getInstance().updateInfo = "";
                            for (int i = 0; i < infoArray.length(); ++i) {
                                // A non-string element makes this cast throw; the catch below logs
                                // it and leaves the notes partly built.
                                UpdateManager.getInstance().updateInfo += (String) (infoArray.get(i));
                                UpdateManager.getInstance().updateInfo += "\n";
                            }
                        }
                    }
                } catch (Throwable e) {
                    AppLogger.error("requestUpdateInfo", e);
                }
            }
            // Reports the response as handled whether or not it was used.
            return true;
        }
    }
}
