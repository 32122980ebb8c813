/*
 * Debug logging, switched on by the host app's bool resource az_debug, plus a check of the app
 * manifest. init keeps the application context and reads the flag. When the resource exists,
 * checkManifest runs at once and logs any missing permission or receiver. Until the flag is read,
 * debugEnabled is false, so log and logException print nothing.
 */
package com.dalnonix.appszoomsdk.ads;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.net.Uri;
import android.util.Log;

import com.dalnonix.appszoomsdk.R;

import java.util.List;

public class SdkLogger {
	private Context context;
	private static boolean debugEnabled;
	private static SdkLogger instance;

	static SdkLogger getInstance() {
		if (instance == null)
			instance = new SdkLogger();

		return instance;
	}

	public static void init(Context context) {
		if (instance == null)
			instance = getInstance();

		instance.storeContext(context);
		instance.loadDebugFlag();
		
		// Logged after the flag is read, so the version shows only in debug mode.
		log("SDK Version: " + context.getResources().getInteger(R.integer.DALNONIX_SDK_VERSION), 1);
	}

	public static void logException(Exception e) {
		if (debugEnabled) {
			e.printStackTrace();
		}
	}

	/**
	 * Type 0 is verbose, 1 debug, 2 warning and 3 error; any other type is dropped silently.
	 */
	public static void log(String message, int type) {
		if (debugEnabled) {
			if (type == 0) {
				Log.v("AZ - SDK", message);
			} else if (type == 1) {
				Log.d("AZ - SDK", message);
			} else if (type == 2) {
				Log.w("AZ - SDK", message);
			} else if (type == 3) {
				Log.e("AZ - SDK", message);
			}
		}
	}

	private boolean hasPermission(String permission) {
		return context.checkCallingOrSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
	}

	/**
	 * Queries the broadcast receivers in this app's package for the action and matches one by
	 * exact class name. Package added and removed broadcasts carry a package-scheme data URI, so
	 * the query gets one too. Without it, a receiver whose filter declares that scheme would not
	 * match.
	 */
	private boolean isReceiverRegistered(String action, String className) {
		Intent intent = new Intent(action);
		intent.setPackage(context.getPackageName());
		if (action.equals(Intent.ACTION_PACKAGE_ADDED) || action.equals(Intent.ACTION_PACKAGE_REMOVED)) {
			intent.setData(Uri.parse("package://"));
		}
		List<ResolveInfo> receivers = context.getPackageManager()
				.queryBroadcastReceivers(intent, 0);
		for (ResolveInfo resolveInfo : receivers) {
			if (resolveInfo.activityInfo.name.equals(className))
				return true;
		}
		return false;
	}

	/**
	 * Needs the context stored by init, since hasPermission and the receiver query use it. Every
	 * check runs even after a failure, so all problems are logged in one pass.
	 */
	public static void checkManifest() {
		boolean permissionsOk = true;
		boolean receiverOk = true;
		if (!getInstance().hasPermission(Manifest.permission.INTERNET)) {
			log("Error: INTERNET permission denied", 3);
			permissionsOk = false;
		}
		if (!getInstance().hasPermission(Manifest.permission.ACCESS_NETWORK_STATE)) {
			log("Error: ACCESS_NETWORK_STATE permission denied", 3);
			permissionsOk = false;
		}
		if (!getInstance().hasPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
			log("Error: WRITE_EXTERNAL_STORAGE permission denied", 3);
			permissionsOk = false;
		}
		if (!getInstance().isReceiverRegistered(
				"com.android.vending.INSTALL_REFERRER",
				"com.dalnonix.appszoomsdk.receivers.DalnonixReferrerReceiver")) {
			log("Error: DalnonixReferrerReceiver not found", 3);
			receiverOk = false;
		}
		if (!getInstance()
				.isReceiverRegistered(
						"android.intent.action.PACKAGE_ADDED",
						"com.dalnonix.appszoomsdk.receivers.DalnonixPackageAddedReceiver")) {
			log("Error: DalnonixPackageAddedReceiver not found", 3);
			receiverOk = false;
		}
		// Package removal is checked against the same receiver class as package addition, so a
		// missing filter logs the same message twice.
		if (!getInstance()
				.isReceiverRegistered(
						"android.intent.action.PACKAGE_REMOVED",
						"com.dalnonix.appszoomsdk.receivers.DalnonixPackageAddedReceiver")) {
			log("Error: DalnonixPackageAddedReceiver not found", 3);
			receiverOk = false;
		}
		if (permissionsOk) {
			log("Permissions OK", 1);
		}
		if (receiverOk) {
			log("Receivers OK", 1);
		}
	}

	private void storeContext(Context context) {
		this.context = context.getApplicationContext();
	}

	/**
	 * A missing az_debug resource gives id 0, and getBoolean then throws NotFoundException, so
	 * debugging stays off and checkManifest is skipped. A NullPointerException raised inside
	 * checkManifest also lands here and turns debugging off.
	 */
	private void loadDebugFlag() {
		try {
			debugEnabled = context.getResources().getBoolean(
				context.getResources().getIdentifier("az_debug", "bool", context.getPackageName()));
			checkManifest();
		} catch (NullPointerException|Resources.NotFoundException e) {
			debugEnabled = false;
		}
	}
}
