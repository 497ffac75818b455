/*
 * Reports one statistics event as an HTTP GET whose query string carries the action, the type, an
 * optional extra, and device and locale fields. StatisticsManager queues these tasks and calls
 * execute, keeping a task for retry while execute returns false. When persist is set, the outcome
 * is also written to preferences. service_alive gets dated success and failure timestamps, and
 * other types get a boolean per action.
 */
package com.talrobex.dualspace.util.statistics;

import okhttp3.Request;
import okhttp3.Response;

import android.os.Build;
import android.text.TextUtils;

import com.talrobex.dualspace.base.LocaleInfo;
import com.talrobex.dualspace.http.ModuleUploader;
import com.talrobex.dualspace.util.ArchUtils;
import com.talrobex.dualspace.util.pref.PrefUtils;
import com.talrobex.framework.utils.TimeUtils;
import com.talrobex.framework.utils.log.AppLogger;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public final class NormalStatisticsTask extends StatisticsTask {
    private String action;
    private String type;
    /**
     * Sent as ex1 only when non-empty; for persisted service_alive tasks it must parse as
     * yyyy-MM-dd.
     */
    private String extra;
    private boolean persist;

    public NormalStatisticsTask(String action, String type, boolean persist) {
        this.action = action;
        this.type = type;
        this.persist = persist;
    }

    public NormalStatisticsTask(String action, String type, String extra, boolean persist) {
        this.action = action;
        this.type = type;
        this.extra = extra;
        this.persist = persist;
    }

    public final String getAction() {
        return action;
    }

    public final String getType() {
        return type;
    }

    public final String getExtra(){return extra;}

    /**
     * Every value is URL-encoded as UTF-8, which the platform always supports, so the null result
     * from the catch branch does not occur in practice. action and type must be non-null for
     * encode.
     */
    private String buildQuery() {
        String query=null;
        try {
            StringBuilder queryB = new StringBuilder();
            queryB.append("action=").append(URLEncoder.encode(action, "UTF-8"));
            queryB.append("&appver=").append(URLEncoder.encode("46", "UTF-8"));
            queryB.append("&brand=").append(URLEncoder.encode(Build.BRAND, "UTF-8"));
            queryB.append("&channel=").append(URLEncoder.encode("dualspace", "UTF-8"));
            queryB.append("&mid=").append(URLEncoder.encode(ArchUtils.getMID(), "UTF-8"));
            queryB.append("&model=").append(URLEncoder.encode(Build.MODEL, "UTF-8"));
            queryB.append("&os=").append(URLEncoder.encode(Build.VERSION.RELEASE, "UTF-8"));
            queryB.append("&sdk_int=").append(URLEncoder.encode("" + Build.VERSION.SDK_INT, "UTF-8"));
            queryB.append("&type=").append(URLEncoder.encode(type, "UTF-8"));
            queryB.append("&area=").append(URLEncoder.encode("apse", "UTF-8"));
            queryB.append("&lang=").append(URLEncoder.encode(LocaleInfo.language, "UTF-8"));
            queryB.append("&user_country=").append(URLEncoder.encode(LocaleInfo.country, "UTF-8"));
            if(!TextUtils.isEmpty(extra)){
                queryB.append("&ex1=").append(URLEncoder.encode(extra, "UTF-8"));
            }
            query = queryB.toString();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        return query;
    }

    /**
     * 返回是否上报成功
     * @return
     */
    @Override
    public final boolean execute() {
        // The endpoint can be overridden by the dualspace.stats.url system property, and the built
        // query follows "?".
        String url = System.getProperty("dualspace.stats.url", "http://stats.example/sstart")    + "?"+ buildQuery();
        AppLogger.debug("NormalType", "NormalType url :" + url);
        Request request = new Request.Builder().url(url).build();
        Response response = null;
        try {
            // A network IOException leaves response null, which counts as failure.
            response = ModuleUploader.getClient().newCall(request).execute();
        } catch (IOException e) {
            e.printStackTrace();
        }
        boolean result = false;
        if (response != null) {
            result = response.isSuccessful();
            // The response is closed right after its status is read, releasing the connection.
            response.close();
        }

        if(persist){
            if(TextUtils.equals("service_alive",type)){
                if(result){
                    // On success, stores the day parsed from extra as the last success time and
                    // resets the failure time to 0.
                    long time = TimeUtils.parseDate(extra,"yyyy-MM-dd").getTime();
                    PrefUtils.put("sp_report_daily_notify_succ_timestamp",time);
                    //上报成功，失败时间戳置0.
                    PrefUtils.put("sp_report_daily_notify_failed_timestamp",0l);
                } else {
                    long time = TimeUtils.parseDate(extra,"yyyy-MM-dd").getTime();
                    PrefUtils.put("sp_report_daily_notify_failed_timestamp",time);
                }
            } else{
                // Other types record only the latest outcome, under a key built from the action
                // name.
                PrefUtils.put("sp_cache_report_prefix_" + action, result);
            }
        }
        return result;
    }
}
