/*
 * HTTP module callbacks that store the server's ad settings. Each nested class names a remote
 * module and sends an empty JSON body. In onResult it copies fields from the response's "data"
 * object into AppPrefs or into saved ad ids, but only when the call succeeded with errno 0. Every
 * onResult returns true whatever happened, and a failed call leaves earlier stored values
 * untouched. The insert callbacks share one pattern: the enabled flag is always written, while
 * source, interval and ids are written only when is_show is true.
 */
package com.talrobex.dualspace.ad;

import com.talrobex.dualspace.http.HttpModule;
import com.talrobex.dualspace.preload.AppPrefs;
import com.talrobex.dualspace.util.pref.PrefUtils;

import org.json.JSONException;
import org.json.JSONObject;

public final class RemoteAdConfigs {

	public final static class GlobalConfigCallback implements HttpModule {
		@Override
		public final String getModuleName() {
			return "getGuojiAdGlobalConfig";
		}

		@Override
		public final JSONObject getModuleData() {
			return new JSONObject();
		}

		@Override
		public final boolean onResult(boolean success, JSONObject resultJson) {
			// optInt returns 0 when errno is absent, so a response without errno is handled as a
			// success.
			if (success && resultJson != null) {
				if (resultJson.optInt("errno") == 0) {
					JSONObject jsonData = resultJson.optJSONObject("data");
					if (jsonData != null) {
						// Missing fields read as 0 through optInt, and that 0 overwrites the
						// stored value.
						AppPrefs.setNewUserAdAvoidTime(jsonData.optInt("new_user_guanggao_pingbi"));
						AppPrefs.setFiveStarIntervalDay(jsonData.optInt("vote_days"));
						AppPrefs.setHttpReqCacheTime(jsonData.optInt("data_cache_time"));
						AppPrefs.setInsertAdInterval(jsonData.optInt("insert_ad_intervals"));
						// A missing app_id is read as an empty string and saved as such.
						AdManager.saveAdId("ads_id_app", jsonData.optString("app_id"));
					}
					// The request time is recorded for any errno-0 reply, even one without a data
					// object.
					AppPrefs.setLastHttpReqTime(System.currentTimeMillis());
				}
			}
			return true;
		}
	}

	public static final class MainInsertCallback implements HttpModule {
		@Override
		public final String getModuleName() {
			return "getGuojiAdChaping";
		}

		@Override
		public final JSONObject getModuleData() {
			return new JSONObject();
		}

		@Override
		public final boolean onResult(boolean success, JSONObject resultJson) {
			if (success && resultJson != null) {
				if (resultJson.optInt("errno") == 0) {
					JSONObject jsonData = resultJson.optJSONObject("data");
					if (jsonData != null) {
						// When is_show is false, only the disabled flag is written. The earlier
						// source, interval and ids stay stored.
						AppPrefs.setMainInsertAdEnabled(jsonData.optBoolean("is_show"));
						if (jsonData.optBoolean("is_show")) {
							String source = jsonData.optString("source");
							// The match is case-sensitive, so "appnext" maps to 3, "facebook" to
							// 1, and anything else, including a missing source, to 2.
							if (source.equals("appnext")) {
								AppPrefs.setMainInsertAdSource(3);
							} else if (source.equals("facebook")) {
								AppPrefs.setMainInsertAdSource(1);
							} else {
								AppPrefs.setMainInsertAdSource(2);
							}
							AppPrefs.setMainInsertAdInterval(jsonData.optInt("show_interval"));
							AdManager.saveAdId("ads_id_main_insert", jsonData.optString("ad_id"));
                            // The FB placement id is saved under its own key, next to the AdMob
                            // id.
                            AdManager.saveAdId("ads_id_main_insert_fb", jsonData.optString("facebook_ad_id"));
						}
					}
				}
			}
			return true;
		}
	}

	public static final class BannerCallback implements HttpModule {
		@Override
		public final String getModuleName() {
			return "getGuojiAdBanner";
		}

		@Override
		public final JSONObject getModuleData() {
			return new JSONObject();
		}

		@Override
		public final boolean onResult(boolean success, JSONObject resultJson) {
			if (success && resultJson != null) {
				if (resultJson.optInt("errno") == 0) {
					JSONObject jsonData = resultJson.optJSONObject("data");
					if (jsonData != null) {
						AppPrefs.setMainBannerEnabled(jsonData.optBoolean("is_show"));
						if (jsonData.optBoolean("is_show")) {
							String source = jsonData.optString("source");
							// Banners have no facebook branch, so "facebook" maps to 2 here.
							if (source.equals("appnext")) {
								AppPrefs.setMainBannerSource(3);
							} else {
								AppPrefs.setMainBannerSource(2);
							}
							AdManager.saveAdId("ads_id_main_banner", jsonData.optString("ad_id"));
						}
					}
				}
			}
			return true;
		}
	}

	public final static class CleanAppDownloadCallback implements HttpModule {
		@Override
		public final String getModuleName() {
			return "getGuojiCleanAppDownload";
		}

		@Override
		public final JSONObject getModuleData() {
			return new JSONObject();
		}

		@Override
		public final boolean onResult(boolean success, JSONObject resultJson) {
			if (success && resultJson != null) {
				if (resultJson.optInt("errno") == 0) {
					JSONObject jsonData = resultJson.optJSONObject("data");
					// An empty data object writes no position rule at all.
					if (jsonData != null && jsonData.length() > 0) {
						// These calls write "ad_pos_shortcut", "ad_pos_push" and "ad_pos_banner",
						// which AdConfigParser.getConfig reads back.
						saveAdPosConfig("shortcut", jsonData);
						saveAdPosConfig("push", jsonData);
                        saveAdPosConfig("banner", jsonData);
					}
				}
			}
			return true;
		}

		/**
		 * Only three fields are cached. A position object without is_open is stored as false and
		 * without interval as 0. This differs from AdConfigParser, which defaults to open only
		 * when nothing is cached.
		 */
		private static void saveAdPosConfig(String posKey, JSONObject parentJson) {
			JSONObject json = parentJson.optJSONObject(posKey);
			// A missing or empty position object leaves that position's earlier cache in place.
			if (json != null && json.length() != 0) {
				JSONObject cacheJson = new JSONObject();
				try {
					cacheJson.put("is_open", json.optBoolean("is_open"));
					cacheJson.put("interval", json.optInt("interval"));
					cacheJson.put("show_total_count", json.optInt("show_total_count"));
					// For example, {"banner":{"is_open":true,"interval":2,"show_total_count":5}}
					// is cached under "ad_pos_banner" as
					// {"is_open":true,"interval":2,"show_total_count":5}.
					PrefUtils.put("ad_pos_" + posKey, cacheJson.toString());
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
	}

	public final static class ShortcutInsertCallback implements HttpModule {
		@Override
		public final String getModuleName() {
			return "getGuojiAdShortcutChaping";
		}

		@Override
		public final JSONObject getModuleData() {
			return new JSONObject();
		}

		@Override
		public final boolean onResult(boolean success, JSONObject resultJson) {
			if (success && resultJson != null) {
				if (resultJson.optInt("errno") == 0) {
					JSONObject jsonData = resultJson.optJSONObject("data");
					if (jsonData != null) {
						AppPrefs.setShortcutInsertAdEnabled(jsonData.optBoolean("is_show"));
						if (jsonData.optBoolean("is_show")) {
							String source = jsonData.optString("source");
							if (source.equals("appnext")) {
								AppPrefs.setShortcutInsertAdSource(3);
							} else if (source.equals("facebook")) {
								AppPrefs.setShortcutInsertAdSource(1);
							} else {
								AppPrefs.setShortcutInsertAdSource(2);
							}
							// The interval is stored only while shortcut inserts are shown.
							AppPrefs.setShortcutInsertAdInterval(jsonData.optInt("show_interval"));
							AdManager.saveAdId("ads_id_shortcut_exit", jsonData.optString("ad_id"));
                            AdManager.saveAdId("ads_id_shortcut_insert_fb", jsonData.optString("facebook_ad_id"));
						}
					}
				}
			}
			return true;
		}
	}

	public final static class BackgroundInsertCallback implements HttpModule {
		@Override
		public final String getModuleName() {
			return "getGuojiAdHoutaiChaping";
		}

		@Override
		public final JSONObject getModuleData() {
			return new JSONObject();
		}

		@Override
		public final boolean onResult(boolean success, JSONObject resultJson) {
			if (success && resultJson != null) {
				if (resultJson.optInt("errno") == 0) {
					JSONObject jsonData = resultJson.optJSONObject("data");
					if (jsonData != null) {
						AppPrefs.setBgScreenOnInsertAdEnabled(jsonData.optBoolean("is_show"));
						if (jsonData.optBoolean("is_show")) {
							String source = jsonData.optString("source");
							if (source.equals("appnext")) {
								AppPrefs.setBgScreenOnInsertAdSource(3);
							} else if (source.equals("facebook")) {
								AppPrefs.setBgScreenOnInsertAdSource(1);
							} else {
								AppPrefs.setBgScreenOnInsertAdSource(2);
							}
							AppPrefs.setBgScreenOnInsertAdInterval(jsonData.optInt("show_interval"));
							// Among the insert callbacks, only this one stores a new-user avoid
							// time.
							AppPrefs.setBgInsertAvoidNewUserTime(jsonData.optInt("new_user_avoid_time"));
							AdManager.saveAdId("ads_id_background_insert", jsonData.optString("ad_id"));
							AdManager.saveAdId("ads_id_background_insert_fb", jsonData.optString("facebook_ad_id"));
						}
					}
				}
			}
			return true;
		}
	}

	public final static class ResumeInsertCallback implements HttpModule {
		@Override
		public final String getModuleName() {
			return "getGuojiAdHfzjmChaping";
		}

		@Override
		public final JSONObject getModuleData() {
			return new JSONObject();
		}

		@Override
		public final boolean onResult(boolean success, JSONObject resultJson) {
			if (success && resultJson != null) {
				if (resultJson.optInt("errno") == 0) {
					JSONObject jsonData = resultJson.optJSONObject("data");
					if (jsonData != null) {
						AppPrefs.setResumeInsertAdEnabled(jsonData.optBoolean("is_show"));
						if (jsonData.optBoolean("is_show")) {
							String source = jsonData.optString("source");
							if (source.equals("appnext")) {
								AppPrefs.setResumeInsertAdSource(3);
							} else if (source.equals("facebook")) {
								AppPrefs.setResumeInsertAdSource(1);
							} else {
								AppPrefs.setResumeInsertAdSource(2);
							}
							// Same source mapping as the main insert: appnext 3, facebook 1,
							// anything else 2.
							AppPrefs.setResumeInsertAdInterval(jsonData.optInt("show_interval"));
							AdManager.saveAdId("ads_id_resume_insert", jsonData.optString("ad_id"));
							AdManager.saveAdId("ads_id_resume_insert_fb", jsonData.optString("facebook_ad_id"));
						}
					}
				}
			}
			return true;
		}
	}

	public final static class SplashInsertCallback implements HttpModule {
		@Override
		public final String getModuleName() {
			return "getGuojiAdKaiping";
		}

		@Override
		public final JSONObject getModuleData() {
			return new JSONObject();
		}

		@Override
		public final boolean onResult(boolean success, JSONObject resultJson) {
			if (success && resultJson != null) {
				if (resultJson.optInt("errno") == 0) {
					JSONObject jsonData = resultJson.optJSONObject("data");
					if (jsonData != null) {
						AppPrefs.setVappSplashInsertAdEnabled(jsonData.optBoolean("is_show"));
						if (jsonData.optBoolean("is_show")) {
							String source = jsonData.optString("source");
							if (source.equals("appnext")) {
								AppPrefs.setVappSplashInsertAdSource(3);
							} else if (source.equals("facebook")) {
								AppPrefs.setVappSplashInsertAdSource(1);
							} else {
								AppPrefs.setVappSplashInsertAdSource(2);
							}
							// The splash interval and both ids are updated only when is_show is
							// true.
							AppPrefs.setVappSplashInsertAdInterval(jsonData.optInt("show_interval"));
							AdManager.saveAdId("ads_id_vapp_splash_insert", jsonData.optString("ad_id"));
							AdManager.saveAdId("ads_id_vapp_splash_insert_fb", jsonData.optString("facebook_ad_id"));
						}
					}
				}
			}
			return true;
		}
	}
}
