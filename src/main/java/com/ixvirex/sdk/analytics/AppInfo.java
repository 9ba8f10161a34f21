/*
 * Gathers and caches, in static fields, the host app's identity for analytics: app id and channel
 * from the core module, package name, label, version name, a colon-separated hex SHA digest of the
 * signing certificate, and whether the app lacks the system flag. init must run once, after
 * AnalyticsImpl.context is set and before any getter; until then the getters return null or false.
 */
package com.ixvirex.sdk.analytics;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;

import com.ixvirex.sdk.core.AnalyticsCoreHelper;
import com.ixvirex.sdk.core.Core;
import com.ixvirex.sdk.internal.DroiLog;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

class AppInfo {

	private static String packageName;
	private static String appId;
	private static String appName;
	private static String versionName;
	private static String signatureHash;
	private static String channelName;
	private static boolean notSystemApp;

	/**
	 * @exclude
	 */
	protected static String getSignatureHash(Context context) {
		String apkSignatureHash = null;

		try {
			// Looks the package up by the name init cached, and hashes only the first signature;
			// on either caught exception the method returns null.
			Signature sign = context.getPackageManager().getPackageInfo(AppInfo.getPackageName(), PackageManager.GET_SIGNATURES).signatures[0];
			MessageDigest md = MessageDigest.getInstance("SHA");
			md.update(sign.toByteArray());
			apkSignatureHash = toHexString(md.digest());
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}
		return apkSignatureHash;
	}

	private static String toHexString(byte[] block) {
		StringBuffer buf = new StringBuffer();
		int len = block.length;
		for (int i = 0; i < len; i++) {
			appendHexByte(block[i], buf);
			// A separator goes between bytes but not after the last one, so the bytes 0x1A and
			// 0x2B give "1A:2B".
			if (i < len - 1) {
				buf.append(":");
			}
		}
		return buf.toString();
	}

	/**
	 * @exclude
	 */
	protected static void init() {
		Context context = AnalyticsImpl.context;

		appId = AnalyticsCoreHelper.getAppId();
		channelName = Core.getChannelName(context);

		final PackageManager pm = context.getPackageManager();
		packageName = context.getPackageName();
		appName = context.getApplicationInfo().loadLabel(pm).toString();

		// Must come after packageName is assigned, because getSignatureHash finds the package
		// through getPackageName.
		signatureHash = getSignatureHash(context);

		try {
			versionName = pm.getPackageInfo(packageName, PackageManager.GET_CONFIGURATIONS).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			DroiLog.e("AppInfo", e);
			versionName = "";
		}
		try {
			// If this lookup fails, notSystemApp keeps its previous value, which is false on the
			// first run.
			notSystemApp = (context.getPackageManager()
					.getPackageInfo(packageName, 0).applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) == 0;
		} catch (PackageManager.NameNotFoundException e) {
			DroiLog.e("AppInfo", e);
		} catch (Exception e) {
			DroiLog.e("AppInfo", e);
		}
	}

	private static void appendHexByte(byte b, StringBuffer buf) {
		char[] hexCode = {'0', '1', '2', '3', '4', '5', '6', '7',
				'8', '9', 'A', 'B', 'C', 'D', 'E', 'F'};
		// Masking before shifting keeps the sign-extended byte to one digit per nibble: for -1,
		// 0xF0 >> 4 gives 15 and 0x0F gives 15, printed as "FF".
		buf.append(hexCode[(b & 0xF0) >> 4]).append(
				hexCode[b & 0x0F]);
	}

	/**
	 * @exclude
	 */
	protected static String getPackageName() {
		return packageName;
	}

	/**
	 * @exclude
	 */
	protected static String getAppId() {
		return appId;
	}

	/**
	 * @exclude
	 */
	protected static String getChannelName() {
		return channelName;
	}

	/**
	 * @exclude
	 */
	protected static String getVersionName() {
		return versionName;
	}

	/**
	 * @exclude
	 */
	protected static boolean isNotSystemApp() {
		return notSystemApp;
	}

}
