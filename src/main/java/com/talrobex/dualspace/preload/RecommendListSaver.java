/*
 * Runnable that writes the given list to the config file that RecommendAppCache reads its server
 * recommendations from.
 */
package com.talrobex.dualspace.preload;

import com.talrobex.dualspace.util.ConfigWriter;

import java.util.List;

final class RecommendListSaver implements Runnable {
    final RecommendAppCache cache;
    final List apps;

    RecommendListSaver(RecommendAppCache cache, List list) {
        this.cache = cache;
        this.apps = list;
    }

    @Override
    public final void run() {
        ConfigWriter.writeObject(this.cache.context, "server_recommend_apps.cfg", this.apps);
    }
}
