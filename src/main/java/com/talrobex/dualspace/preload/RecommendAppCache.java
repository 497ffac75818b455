/*
 * Builds the recommended-app list as AppItem objects flagged as recommended. The package names
 * come from a server list in a config file when that file holds a non-empty list starting with a
 * String, and from a built-in list otherwise. Packages the user deleted are dropped, and packages
 * AppUtils rejects are skipped. Deletions live in an in-memory map that is seeded from AppPrefs
 * and saved back by RecommendMapSaver.
 */
package com.talrobex.dualspace.preload;

import android.content.Context;
import android.support.annotation.NonNull;

import com.talrobex.dualspace.dualspace.model.AppItem;
import com.talrobex.dualspace.util.ConfigWriter;
import com.talrobex.framework.utils.AppUtils;
import com.talrobex.framework.utils.ContextUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

public final class RecommendAppCache {
    private volatile static RecommendAppCache instance = null;
    private final static List defaultApps = new ArrayList();
    Context context;
    private List cachedApps;
    /**
     * Package-private so RecommendMapSaver can read it. Each key and its value are the same
     * package name.
     */
    HashMap deletedApps;

    private RecommendAppCache() {
        context = ContextUtils.getContext();
        deletedApps = AppPrefs.getLocalDelRecommendApps();
        if (deletedApps == null)
            deletedApps = new HashMap();
    }

    public static RecommendAppCache getInstance() {
        if (instance == null) {
            // The lock is the AppDataManager class object, which VirtualPackageCache also uses.
            synchronized (AppDataManager.class) {
                if (instance == null) {
                    instance = new RecommendAppCache();
                }
            }
        }
        return instance;
    }

    @NonNull
    public synchronized List getRecommendApps() {
        // Built on the first call only. Later calls return the same list, so later deletions do
        // not appear in it.
        if (this.cachedApps == null) {
            cachedApps = new ArrayList();
            for (String pkg : (List<String>) getRecommendPackageNames()) {
                if (!AppUtils.isValidPackage(pkg)) {
                    continue;
                }
                AppItem appItem = new AppItem(pkg, false);
                appItem.recommended = true;
                cachedApps.add(appItem);
            }
            if (!AppPrefs.isFirstOpenShowAddFlag() && cachedApps.size() > 8) {
                // Applies only while the add flag is unset: 11 valid packages give 8 items and the
                // flag is set. A build in a later process then returns all 11. With eight or fewer
                // entries, the flag stays unset.
                cachedApps = cachedApps.subList(0, 8);
                AppPrefs.markFirstOpenAddFlagShown();
            }
        }
        return cachedApps;
    }

    @NonNull
    private List getRecommendPackageNames() {
        List recommendList = defaultApps;
        
        Object obj = ConfigWriter.readObject(context, "server_recommend_apps.cfg");
        if (!(obj == null || !(obj instanceof List) || ((List) obj).isEmpty() || !(((List) obj).get(0) instanceof String))) {
            List userList = (List) obj;
            if (userList != null && !userList.isEmpty()) {
                recommendList = userList;
            }
        }

        Set deletedSet = deletedApps.keySet();
        if (!deletedSet.isEmpty()) {
            for (Object o : deletedSet) {
                String pkg = (String) o;
                int i = recommendList.indexOf(pkg);
                if (i != -1) {
                    // Removes the first match from the chosen list itself, which may be the static
                    // built-in list.
                    recommendList.remove(i);
                }
            }
        }
        return recommendList;
    }

    public void markAppDeleted(String pkg) {
        // Updates only the in-memory map. The change reaches preferences when RecommendMapSaver
        // runs.
        deletedApps.put(pkg, pkg);
    }

    static {
        defaultApps.add("com.whatsapp");//WhatsApp
        defaultApps.add("com.facebook.orca");//Facebook Messenger
        defaultApps.add("com.facebook.katana");//Facebook
        defaultApps.add("com.instagram.android");//Instagram
        defaultApps.add("com.facebook.lite");//Facebook Lite
        defaultApps.add("jp.naver.line.android");//LINE
        defaultApps.add("com.zing.zalo");//Zalo
        defaultApps.add("com.twitter.android");//Twitter
        defaultApps.add("com.facebook.mlite");//Messenger Lite
        defaultApps.add("com.snapchat.android");//Snapchat
        defaultApps.add("com.kakao.talk");//KakaoTalk
    }
}
