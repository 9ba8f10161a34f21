/*
 * Lists installed packages through the package manager, keeps those that pass the filter, and
 * posts them with the common content fields through DataUtil. It reads AnalyticsImpl.context, so
 * it depends on getInstance having set it.
 */
package com.ixvirex.sdk.analytics;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Posts the other installed apps (not this one, not system apps) as an m08 message:
 * "apps" = [{"pn": package, "vn": versionName}, ...].
 */
class AppsInfoReporter {

    static void postOtherAppsInfo() {
        Context context = AnalyticsImpl.context;
        try {
            JSONArray apps = new JSONArray();
            for (PackageInfo info : context.getPackageManager().getInstalledPackages(0)) {
                // Skips this app, packages without application info, and packages flagged as
                // system apps.
                if (info.packageName.equals(context.getPackageName()) || info.applicationInfo == null
                        || (info.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0) {
                    continue;
                }
                apps.put(new JSONObject().put("pn", info.packageName).put("vn", info.versionName));
            }
            JSONObject content = DataUtil.buildContent(context, System.currentTimeMillis());
            content.put("apps", apps);
            DataUtil.postContent("m08", content);
        } catch (JSONException e) {
            Logger.e("AppsInfoReporter", e);
        }
    }
}
