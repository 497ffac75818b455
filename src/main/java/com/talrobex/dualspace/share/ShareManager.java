/*
 * Builds the list of share targets and sends the promotional share. On first use it queries the
 * installed activities that accept image sends, and getShareChannels orders them by a preset table
 * and appends the rest. shareTo makes sure the share image exists on storage, writing it on the
 * calling thread or in a background task, and shareImage then launches the chosen target with the
 * image and text. shouldShowShareDialog gates an automatic dialog on preferences that
 * ShareConfigCallback fills from a server reply.
 */
package com.talrobex.dualspace.share;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.TextUtils;

import com.talrobex.dualspace.R;
import com.talrobex.dualspace.application.SuperBoostApplication;
import com.talrobex.dualspace.http.HttpModule;
import com.talrobex.dualspace.preload.AppPrefs;
import com.talrobex.dualspace.base.LocaleInfo.StoragePaths;
import com.talrobex.dualspace.util.StorageUtils;
import com.talrobex.dualspace.util.statistics.StatisticsManager;
import com.talrobex.framework.utils.AppUtils;
import com.talrobex.framework.utils.AsyncUtils;
import com.talrobex.framework.utils.log.AppLogger;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

/**
 * 分享管理类，控制分享逻辑
 */
public class ShareManager {
    /**
     * The singleton owns the installed channel list, which is filled only in the constructor, so
     * targets installed later in the same process are not seen.
     */
    private static volatile ShareManager instance = null;

    private ShareManager() {
        // Field initializers run before this body, so installedChannels already exists here even
        // though it is declared further down.
        loadInstalledChannels();
    }
    public static ShareManager getInstance() {
        if (instance == null) {
            synchronized (ShareManager.class) {
                if (instance == null) {
                    instance = new ShareManager();
                }
            }
        }
        return instance;
    }

    private void loadInstalledChannels() {
        PackageManager pm = SuperBoostApplication.getInstance().getPackageManager();
        Intent i = new Intent(Intent.ACTION_SEND, null);
        i.setType("image/*");
        // There is one entry per resolving activity, so one package can yield several channels,
        // each keeping the default order 100.
        List<ResolveInfo> ris = pm.queryIntentActivities(i, 0);
        for (int j = 0; j < ris.size(); ++j) {
            ShareChannel channel = new ShareChannel();
            ResolveInfo ri = ris.get(j);
            channel.label = ri.loadLabel(pm).toString();
            channel.icon = ri.loadIcon(pm);
            channel.packageName = ri.activityInfo.packageName;
            channel.activityName = ri.activityInfo.name;
            installedChannels.add(channel);
        }
    }


    /**
     * getShareChannels clears and refills this same list and returns it, so a list held by a
     * caller changes on the next call.
     */
    private List<ShareChannel> sortedChannels = new ArrayList<ShareChannel>();
    private List<ShareChannel> installedChannels  = new ArrayList<ShareChannel>();
    public final List<ShareChannel> getShareChannels() {
        //设置列表的顺序
        List<ShareChannel> shareChannels = new ArrayList<ShareChannel>();
        // Preset table of package, order and optional activity; entries with equal orders, such as
        // the two at 8, keep table order because the sort below is stable.
        shareChannels.add(new ShareChannel("com.whatsapp", 1));
        shareChannels.add(new ShareChannel("com.facebook.katana", 2,"com.facebook.composer.shareintent.ImplicitShareIntentHandlerDefaultAlias" ));
        shareChannels.add(new ShareChannel("com.facebook.orca", 3));
        shareChannels.add(new ShareChannel("com.instagram.android", 4));
        shareChannels.add(new ShareChannel("com.facebook.lite", 5));
        shareChannels.add(new ShareChannel("com.twitter.android", 6));
        shareChannels.add(new ShareChannel("com.facebook.mlite", 7));
        shareChannels.add(new ShareChannel("jp.naver.line.android", 8,"jp.naver.line.android.activity.selectchat.SelectChatActivityLaunchActivity"));
        shareChannels.add(new ShareChannel("jp.naver.line.android", 8,"jp.naver.line.android.activity.selectchat.SelectChatActivity"));
        shareChannels.add(new ShareChannel("com.facebook.katana", 9,"com.facebook.inspiration.shortcut.InspirationCameraExternalShareActivity" ));
        shareChannels.add(new ShareChannel("com.facebook.katana", 10,"com.facebook.timeline.stagingground.Fb4aProfilePictureShareActivityAlias" ));
        shareChannels.add(new ShareChannel("jp.naver.line.android", 11,"com.linecorp.linekeep.ui.KeepSaveActivity"));
        shareChannels.add(new ShareChannel("com.snapchat.android", 12));
        shareChannels.add(new ShareChannel("com.kakao.talk", 13));
        shareChannels.add(new ShareChannel("com.imo.android.imoim", 14));
        // Copying lets the removal below leave installedChannels whole; the elements are shared,
        // though, so the order written into them persists.
        List<ShareChannel> installed = new ArrayList<>(installedChannels);
        sortedChannels.clear();
        //匹配已安装的分享应用和预定的应用
        for(int i=0;i<shareChannels.size(); i++)
        {
            for(int j=0; j<installed.size(); j++)
            {
                if(shareChannels.get(i).packageName.equals(installed.get(j).packageName))
                {
                    // A preset without an activity takes only the first installed activity of that
                    // package; other activities of that package fall into the unmatched tail.
                    if(TextUtils.isEmpty(shareChannels.get(i).activityName))
                    {
                        //忽略 activity，只判断包名就行了
                        ShareChannel obj = installed.get(j);
                        obj.order = shareChannels.get(i).order;
                        sortedChannels.add(obj);
                        break;
                    }
                    else
                    {
                        // With an activity name, every installed entry with the same package and
                        // activity is taken, with no break.
                        if(shareChannels.get(i).activityName.equals(installed.get(j).activityName))
                        {
                            ShareChannel obj = installed.get(j);
                            obj.order = shareChannels.get(i).order;
                            sortedChannels.add(obj);
                        }
                    }
                }
            }
        }
        // 有的分享控件无法通过known pkgName找到。这部分加入到最后
        installed.removeAll(sortedChannels);
        // removeAll compares by identity because ShareChannel does not override equals, so exactly
        // the matched objects are dropped, and the rest are appended with order 100.
        sortedChannels.addAll(installed);
        // Example: installed [A, B] where only B matches the order-1 preset gives B order 1 while
        // A keeps 100, so the result is [B, A].
        Collections.sort(sortedChannels, new ChannelComparator(this));
        return sortedChannels;
    }

    public final void shareTo(ShareChannel channel) {
        //标志位未设置时重新写入分享图片
        if (!AppPrefs.isAppVersionUpdated()) {
            boolean success = saveShareImage("dualspace.jpg", Bitmap.CompressFormat.JPEG);
            if (success) {
                // The flag is set only after a successful write, so a failed write is tried again
                // on the next share.
                AppPrefs.setAppVersionUpdated();
            }
        } else{
            File file = new File(getImageDir(), "dualspace.jpg");
            if (!file.exists()) {
                saveShareImage("dualspace.jpg", Bitmap.CompressFormat.JPEG);
            }
        }
        // Checked again because either write above can fail; if the file is still missing, the
        // write is retried in the background and the share follows on the UI thread.
        File picFile = new File(getImageDir(), "dualspace.jpg");
        if (picFile.exists()) {
            // Shares directly on the calling thread, which is the UI thread when reached from a
            // channel tap.
            shareImage(channel,picFile);
        }else
            AsyncUtils.runInBackground(new ShareImageSaveTask(this,channel,picFile));
    }
    public static void shareImage(ShareChannel channel, File picFile)
    {
        // If the target package is no longer installed, nothing is launched or counted.
        if(AppUtils.isAppInstalled(channel.packageName)) {
            // 创建分享的Intent
            String text = SuperBoostApplication.getInstance().getResources().getString(R.string.share_text_content) +"https://play.google.com/store/apps/details?id=com.talrobex.dualspace&referrer=utm_source%3DSHARE";
            Intent intent = new Intent(Intent.ACTION_SEND);
            Uri uri = Uri.fromFile(picFile);
            intent.setType("image/*");
            // The explicit component sends the intent straight to the chosen activity with no
            // chooser; setClassName below sets the same component.
            ComponentName comp = new ComponentName(channel.packageName, channel.activityName);
            intent.setComponent(comp);
            intent.setClassName(channel.packageName, channel.activityName);
            intent.putExtra(Intent.EXTRA_STREAM, uri);
            intent.putExtra(Intent.EXTRA_TEXT, text);//添加谷歌商店链接时使用
            intent.putExtra("Kdescription", text);//当想要添加一个描述时使用
            intent.putExtra("sms_body", text);//用于短信分享时，添加短信内容
            // Needed because the activity is started from the application context rather than from
            // an activity.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

            String packageName = channel.packageName;
            //分享频道点击数
            StatisticsManager.getInstance().send("SHARE", "share_channel_" + packageName, false);
            SuperBoostApplication.getInstance().startActivity(intent);
            AppPrefs.markShareDialogShown();
        }
    }
    /**
     * Returns true only when no dialog is showing, no share is recorded, the open count has
     * reached the configured threshold and at least the configured number of days have passed
     * since the stored last time.
     */
    public static boolean shouldShowShareDialog() {
        if(AppPrefs.isDialogShowing())
           return false;
        if (AppPrefs.isShareDialogShown()) {
            return false;
        }
        // A threshold of 0, which is stored when the server reply omits pop_threshold, lets every
        // non-negative count through.
        long enterCount = AppPrefs.getEnterAppCountShare();
        //开启自动分享的条件,打开应用次数
        if (enterCount < AppPrefs.getShareOpenAppNum()) {
            return false;
        }
        long lastTime = AppPrefs.getShareOpenLastTime();
        // Example: an interval of 3 with a last time two days ago gives 2 days, below 3 days, so
        // the method returns false; an interval of 0 passes unless the last time lies in the
        // future.
        int interval = AppPrefs.getShareOpenIntervalTime();
        //上次时间距离现在大于 n 天
        if (System.currentTimeMillis() - lastTime < TimeUnit.DAYS.toMillis(interval)) {
            return false;
        }
        return true;
    }

    public static boolean saveShareImage(String name, Bitmap.CompressFormat format) {
        // The resource must be a bitmap drawable; the cast below is unchecked and throws for any
        // other drawable type.
        Drawable drawable = SuperBoostApplication.getInstance().getResources().getDrawable(R.drawable.share_pic);
        Bitmap bitmap = null;
        if (drawable == null) {
            return false;
        }
        bitmap = ((BitmapDrawable) drawable).getBitmap();
        if (bitmap == null) {
            return false;
        }
        return writeBitmap(bitmap, name, format);
    }
    
    private static boolean writeBitmap(Bitmap bitmap, String name, Bitmap.CompressFormat format) {
        // Overwrites any existing file of that name; quality 100 is the highest JPEG quality.
        File file = new File(getImageDir(), name);
        FileOutputStream out;
        try {
            out = new FileOutputStream(file);
            boolean compressed = bitmap.compress(format, 100, out);
            out.close();
            // A failed write leaves no broken file that a later share would take for the image.
            if (!compressed) {
                file.delete();
                return false;
            }
        } catch (IOException e) {
            file.delete();
            e.printStackTrace();
            return false;
        }
        return true;
    }    
    /**
     * Uses an image folder under the app's root storage path when that path reports free space,
     * otherwise under internal files; every call re-checks storage and re-creates the folder.
     */
    private static String getImageDir() {
        String rootDir;
        if (StorageUtils.getAvailableSize(StoragePaths.ROOT_DIR) > 0) {
            rootDir = StoragePaths.ROOT_DIR + "/image";
        } else {
            rootDir = new File(SuperBoostApplication.getInstance().getFilesDir(), "image").getAbsolutePath();
        }
        File rootFile = new File(rootDir);
        // A plain file at the folder path is deleted so mkdirs can create the directory.
        if (rootFile.isFile()) {
            com.talrobex.framework.utils.FileUtils.delete(rootFile);
        }
        com.talrobex.framework.utils.FileUtils.mkdirs(rootDir);
        return rootDir;
    }


    /**
     * 分享弹窗配置获取
     */
    public static final class ShareConfigCallback implements HttpModule {
        /**
         * Names the server module and sends an empty request object; the reply is handled in
         * onResult.
         */
        @Override
        public final String getModuleName() {
            return "getGuojiShareConfig";
        }

        @Override
        public final JSONObject getModuleData() {
            return new JSONObject();
        }

        @Override
        public final boolean onResult(boolean success, JSONObject data) {
            if (success && data != null) {
                try {
                    // optInt gives 0 for a missing errno, so a reply without one is treated as
                    // success.
                    if (data.optInt("errno") == 0) {
                        JSONObject shareJson = data.optJSONObject("data");
                        if (shareJson != null) {
                            // Missing keys store 0 for both settings.
                            AppPrefs.setShareOpenAppNum(shareJson.optInt("pop_threshold"));
                            AppPrefs.setShareOpenIntervalTime(shareJson.optInt("open_interval_days"));
                        }
                    }
                } catch (Throwable e) {
                    AppLogger.error("ShareManager", e);
                }
            }
            // Returns true whether or not the reply was usable; errors are only logged.
            return true;
        }
    }
}
