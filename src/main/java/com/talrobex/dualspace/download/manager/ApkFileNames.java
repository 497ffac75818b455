/*
 * Turns a download URL into an absolute local file path. The download directory is chosen and
 * created on the first call, then cached in a static field and reused. An empty URL yields "".
 */
package com.talrobex.dualspace.download.manager;

import android.text.TextUtils;

import com.talrobex.dualspace.application.SuperBoostApplication;
import com.talrobex.dualspace.util.PathConstants;
import com.talrobex.dualspace.util.StorageUtils;
import com.talrobex.framework.utils.FileUtils;

import java.io.File;

public final class ApkFileNames {
	private static String cacheDir = null;

	public static String getApkPath(String url) {
		if (TextUtils.isEmpty(url)) {
			return "";
		}
		// 处理漂亮的URL中文件名不在最右边的问题
		String fileName = url.substring(url.lastIndexOf("/") + 1).trim();
		int index = fileName.lastIndexOf("=");
		if (index >= 0) {
			fileName = fileName.substring(index + 1);
		}

		String parentFile = null;
		if (cacheDir != null) {
			parentFile = cacheDir;
		} else {
			// Prefers the shared download directory while the storage root reports free space,
			// otherwise an "apk_downloaded" folder in app-internal files.
			if (StorageUtils.getAvailableSize(PathConstants.STORAGE_ROOT) > 0) {
				parentFile = PathConstants.APK_DOWNLOAD_DIR;
			} else {
				parentFile = new File(SuperBoostApplication.getInstance().getFilesDir(), "apk_downloaded").getAbsolutePath();
			}
			File file = new File(parentFile);
			// A plain file sitting at the directory path is deleted so mkdirs can create the
			// directory.
			if (file.isFile()) {
				FileUtils.delete(file);
			}
			FileUtils.mkdirs(parentFile);

			cacheDir = parentFile;
		}

		File f = new File(parentFile, fileName);
		return f.getAbsolutePath();
	}

}
