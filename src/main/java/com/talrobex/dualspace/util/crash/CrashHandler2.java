/*
 * Captures throwables into one pending crash report file and later uploads that file over Wi-Fi.
 * uncaughtException and recordException both log the throwable, put a "version===app id===" header
 * before a masked trace from buildCrashLog, and write the result through saveCrashReport into the
 * directory chosen by getCrashDir; only uncaughtException also ends the process. uploadCrashReport
 * reads the pending file, skips it if it equals the last uploaded copy in crash_reported, and
 * posts it as a form. On success it turns the pending file into crash_reported and updates a daily
 * upload counter in preferences. These two files and two preference keys are the state shared
 * between writing and uploading.
 */
package com.talrobex.dualspace.util.crash;

import okhttp3.FormBody;
import okhttp3.Request;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;

import com.talrobex.dualspace.application.SuperBoostApplication;
import com.talrobex.dualspace.base.LocaleInfo;
import com.talrobex.dualspace.http.ModuleUploader;
import com.talrobex.dualspace.util.ArchUtils;
import com.talrobex.dualspace.util.pref.PrefUtils;
import com.talrobex.framework.utils.AppUtils;
import com.talrobex.framework.utils.ContextUtils;
import com.talrobex.framework.utils.FileUtils;
import com.talrobex.framework.utils.HashUtils;
import com.talrobex.framework.utils.TimeUtils;
import com.talrobex.framework.utils.log.AppLogger;

import java.io.File;

public final class CrashHandler2 implements Thread.UncaughtExceptionHandler {
    private static CrashHandler2 instance = null;

    private CrashHandler2() {
    }

    public static CrashHandler2 getInstance() {
        if (instance == null) {
            instance = new CrashHandler2();
        }

        return instance;
    }

    /**
     * Logs the throwable between BEGIN and END markers and writes the report, then ends the
     * process with status 1, so nothing after this handler runs in the crashing process.
     */
    public void uncaughtException(Thread thread, Throwable th) {
        AppLogger.error("CrashHandler", "Crash Log BEGIN");
        AppLogger.error("CrashHandler", th);
        AppLogger.error("CrashHandler", "Crash Log END");
        // The emptiness check is made on a constant, so strAPID is always "dualspace".
        String strAPID = TextUtils.isEmpty("dualspace")
                ? "NULL"
                : "dualspace";
        // Builds the header that uploadCrashReport splits on "===", here "46===dualspace===". With
        // the trace after it, the saved text has three parts.
        String strAPVC = 46
                + "" + "===" + strAPID + "===";
        String strCrashLog = buildCrashLog(th);
        saveCrashReport(strAPVC + strCrashLog);
        System.exit(1);
    }

    public static void recordException(Throwable th) {
        AppLogger.error("CrashHandler", "Crash Log BEGIN");
        AppLogger.error("CrashHandler", th);
        AppLogger.error("CrashHandler", "Crash Log END");
        String strAPID = TextUtils.isEmpty("dualspace")
                ? "NULL"
                : "dualspace";
        // Uses the same layout as the fatal path but puts 10046 in the version field, so recorded
        // reports upload with that code. The process keeps running.
        String strAPVC = 10046
                + "" + "===" + strAPID + "===";
        String strCrashLog = buildCrashLog(th);
        saveCrashReport(strAPVC + strCrashLog);
    }

    /**
     * Handles at most the one pending report per call. Any exception while parsing or sending is
     * caught and logged as a warning.
     */
    public static void uploadCrashReport() {
        ConnectivityManager connectivityManager = (ConnectivityManager) ContextUtils.getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        boolean isWifi;
        // With no active network the upload is skipped.
        isWifi = networkInfo != null && networkInfo.getType() == ConnectivityManager.TYPE_WIFI;

        boolean canReport;
        if (isWifi) {
            long lastReportTime = PrefUtils.getLong("last_report_crash_time");
            // Upload is allowed when nothing was reported before, when daysSince is positive for
            // the stored time, or while fewer than 10 uploads are counted. For example, after 10
            // uploads in the same window, later calls send nothing until daysSince turns positive.
            canReport = lastReportTime == 0L || TimeUtils.daysSince(lastReportTime) > 0 || PrefUtils.getInt("report_crash_count", 0) < 10;
        } else {
            canReport = false;
        }

        if (canReport) {
            File reportFile = new File(getCrashDir(), "crash_report");
            String report = FileUtils.readText(reportFile);
            String reported = FileUtils.readText(new File(getCrashDir(), "crash_reported"));
            // An empty report, or one identical to the already uploaded copy, is not sent; the
            // else branch deletes the pending file instead.
            if (!TextUtils.isEmpty(report) && !TextUtils.equals(report, reported)) {
                String log;
                if (!TextUtils.isEmpty(report)) {
                    try {
                        // Trimming first drops the trace's trailing newline, and
                        // "46===dualspace===trace" yields three parts. An empty log leaves two
                        // parts, and a log containing "===" gives more than three; either way the
                        // code falls back to sending the whole text with version 46.
                        String[] parts = report.trim().split("===");
                        String appInfo;
                        String versionCode;
                        if (parts.length == 3) {
                            versionCode = parts[0];
                            appInfo = parts[1];
                            log = parts[2];
                        } else {
                            versionCode = 46
                                    + "";
                            appInfo = "dualspace";
                            log = report.trim();
                        }

                        String appInfoValue = appInfo;
                        if (TextUtils.isEmpty(appInfo)) {
                            appInfoValue = "";
                        }

                        // The token is a hash of the log plus a fixed suffix. It is sent both as a
                        // form field and appended to the URL.
                        String token = HashUtils.hash(log + "<TOKEN_SALT>");
                        // 上传的参数
                        FormBody requestBody = new FormBody.Builder()
                                .add("APP_VERSION_CODE", versionCode).add("APP_VERSION_NAME", AppUtils.getVersionName())
                                .add("PHONE_MODEL", Build.MODEL).add("ANDROID_VERSION", Build.VERSION.RELEASE)
                                .add("BRAND", Build.BRAND).add("LOGCAT", log).add("MID", ArchUtils.getMID())
                                .add("my_app_info", appInfoValue).add("appVer", versionCode)
                                .add("lang", LocaleInfo.language)
                                .add("area", "apse")
                                .add("pname", "sstart_guojiban")
                                .add("token", token).build();

                        // 构建请求
                        String url = System.getProperty("dualspace.crash.url", "https://crash-report.example/errorlog/crash.php?pname=sstart_guojiban&token=") + token;

                        Request httpRequest = new Request.Builder()
                                .url(url).post(requestBody).build();
                        // Only a true result moves the files and updates the counter; false leaves
                        // crash_report in place for a later call.
                        boolean result = ModuleUploader.getInstance().executeRequest(httpRequest);
                        if (result) {
                            File reportedFile = new File(getCrashDir(), "crash_reported");
                            FileUtils.delete(reportedFile);
                            File pendingFile = new File(getCrashDir(), "crash_report");
                            // Renaming makes the sent text the new crash_reported copy for the
                            // duplicate check. If the rename fails, the pending file is deleted
                            // instead.
                            if (pendingFile.exists() && !pendingFile.renameTo(reportedFile)) {
                                FileUtils.delete(pendingFile);
                            }

                            long lastTime = PrefUtils.getLong("last_report_crash_time");
                            // A first upload, or one in a new day window, resets the count to 1
                            // and stamps the current time. Otherwise only the count grows, so the
                            // window runs from the first upload in it.
                            if (lastTime == 0L || TimeUtils.daysSince(lastTime) > 0) {
                                PrefUtils.put("report_crash_count", 1);
                                PrefUtils.put("last_report_crash_time", System.currentTimeMillis());
                            } else {
                                int count = PrefUtils.getInt("report_crash_count", 0) + 1;
                                PrefUtils.put("report_crash_count", count);
                            }
                        }
                    } catch (Throwable t) {
                        AppLogger.warn("CrashHandler", t);
                    }
                }
            } else {
                FileUtils.delete(reportFile);
            }
        }
    }

    /**
     * Walks the cause chain, appending each throwable's toString and then each of its stack frames
     * on its own line.
     */
    private static String buildCrashLog(Throwable th) {
        StringBuilder sb = new StringBuilder();

        Throwable throwable;
        for (throwable = th; throwable != null; throwable = throwable.getCause()) {
            String message = throwable.toString();
            if (!TextUtils.isEmpty(message)) {
                // Messages without either of the two marker strings have every digit run masked,
                // so "Index 12 out of 3" becomes "Index L00 out of L00". Messages with a marker
                // keep their numbers.
                if (!message.contains("talrobex") && !message.contains("qihoo")) {
                    message = message.replaceAll("\\d+", "L00");
                }

                sb.append(message).append("\n");
            }

            for (StackTraceElement element : throwable.getStackTrace()) {
                String traceMessage = element.toString();
                if (!TextUtils.isEmpty(traceMessage)) {
                    if (!traceMessage.contains("talrobex") && !traceMessage.contains("qihoo")) {
                        // Frames are masked with "L0" instead, so "Foo.bar(Foo.java:42)" becomes
                        // "Foo.bar(Foo.java:L0)".
                        traceMessage = traceMessage.replaceAll("\\d+", "L0");
                    }

                    sb.append(traceMessage).append("\n");
                }
            }
        }

        String reportLog = sb.toString();
        // Digits survive only in marker lines, so these patterns can match only there. Their pid,
        // uid and user numbers are replaced by the fixed values 1 to 4.
        return !TextUtils.isEmpty(reportLog) ? reportLog.replaceAll("pid=\\d+, uid=\\d+", "pid=1, uid=2")
                .replaceAll("user \\d+", "user 3")
                .replaceAll("uid \\d+", "uid 4") : reportLog;
    }

    private static void saveCrashReport(String data) {
        File crashDir = getCrashDir();
        File crashFile = new File(crashDir, "crash_report");
        // A null payload writes nothing and leaves any earlier report untouched.
        if (data != null) {
            FileUtils.write(data.getBytes(), crashFile);
        }

    }

    /**
     * Prefers the crash directory under external storage, creating it if needed. If that fails, it
     * uses a "crash" folder in the app's internal files directory, and it returns null when the
     * files directory is null.
     */
    private static File getCrashDir() {
        File crashDir = new File(Environment.getExternalStorageDirectory(), LocaleInfo.StoragePaths.crashDir);
        boolean hasDir = crashDir.exists();
        if (!hasDir) {
            hasDir = crashDir.mkdirs();
        }

        if (!hasDir) {
            SuperBoostApplication application = SuperBoostApplication.getInstance();
            File crash = application.getFilesDir();
            if (crash != null) {
                crash = new File(crash.getAbsolutePath(), "crash");
                crashDir = FileUtils.mkdirs(crash);
            } else {
                crashDir = null;
            }
        }

        return crashDir;
    }
}
