package com.dalnonix.appszoomsdk.image;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.dalnonix.appszoomsdk.ads.SdkLogger;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;

public class NetworkUtils {
	
	/**
	 * Copies to end of stream in 1 KB chunks and closes neither stream. Errors are printed and
	 * passed on, so the caller sees a failed copy.
	 */
	static void copyStream(InputStream is, OutputStream os) throws IOException {
		try {
			final int bufferSize=1024;
			byte[] bytes=new byte[bufferSize];
			for(;;) {
				int count=is.read(bytes, 0, bufferSize);
				if(count==-1)
					break;
				os.write(bytes, 0, count);
			}
		}
		catch(Exception ex){
			ex.printStackTrace();
			throw ex;
		}
	}
	
    
    /**
     * Is network available.
     *
     * @param context the context
     *
     * @return whether or not the network is available.
     */
    public static boolean isNetworkAvailable(Context context) {
        boolean ok = false;
        try {
            ConnectivityManager connectivityManager =
                (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
            // A connection still being set up also counts as available.
            if ((networkInfo != null) && networkInfo.isConnectedOrConnecting()) {
                ok = true;
            }
        }
        catch (SecurityException ex) {
            SdkLogger.log("Error: ACCESS_NETWORK_STATE permission denied", 3);
            // Without the permission, the network is assumed available.
            ok = true; //suppose
        }

        return ok;
    }
    
    
    /**
     * Compares packageName exactly with the name of every installed application, scanning
     * the list in order.
     */
    public static boolean isAppInstalled (Context ctx, String packageName) {
	boolean installed   =false;
	PackageManager pm = ctx.getPackageManager();
	List<ApplicationInfo> installedApps = pm.getInstalledApplications(0);
	
	for(int i=0; i<installedApps.size(); i++){
		ApplicationInfo info = installedApps.get(i);
		if (info.packageName.equals(packageName)){
			installed   =true;
			break;
		}
	}
	
	return installed;
	}
    
    /**
     * Is wifi connected.
     *
     * @param context the context
     *
     * @return whether or not the wifi is connected.
     */
    public static boolean isWifiConnected(Context context) {
        boolean ok = false;
        try {
            ConnectivityManager connectivityManager =
                (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
            // Checks only the active network. No active network, or a non-Wi-Fi active network,
            // gives false.
            ok = (networkInfo != null) && networkInfo.getType() == ConnectivityManager.TYPE_WIFI;
        }
        catch (SecurityException ex) {
            SdkLogger.log("Error: ACCESS_NETWORK_STATE permission denied", 3);
            // Without the permission, Wi-Fi is assumed connected.
            ok = true;
        }

        return ok;
    }
    
    /**
     * Determine if screen is largescreen.
     *
     * @param context the context
     *
     * @return whether the screen is a large screen
     */
    public static boolean isLargeScreen(Context context) {
        boolean ok = false;
        try {
            // Masks out the size bits. Size constants ascend, so both LARGE and XLARGE give true.
            ok = (context.getResources().getConfiguration().screenLayout &
                  Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
        }
        catch (NullPointerException ex) {
            SdkLogger.logException(ex);
            ok = false;
        }

        return ok;
    }
}
