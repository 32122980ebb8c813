/*
 * Looks up the Google Play services advertising ID, stores it in the shared preferences when ad
 * tracking is allowed, and clears it otherwise. The lookup blocks, and the library rejects calls
 * on the main thread, so DeviceIdThread runs it in the background. Any of the caught failures
 * leaves adInfo null, limitAdTracking stays true, and the preference is removed.
 */
package com.dalnonix.appszoomsdk.image;

import android.content.Context;
import android.content.ReceiverCallNotAllowedException;

import com.dalnonix.appszoomsdk.R;
import com.dalnonix.appszoomsdk.ads.AppConfig;
import com.dalnonix.appszoomsdk.ads.SdkLogger;
import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;

import java.io.IOException;

public class AdvertisingIdHelper {

	public static String getAdvertisingId (Context context){
		AdvertisingIdClient.Info adInfo=null;
        boolean limitAdTracking = true;
        String advertisingId = null;
		try {
			adInfo =  AdvertisingIdClient.getAdvertisingIdInfo(context);
			} catch (IOException e) {
				SdkLogger.logException(e);
			} catch (GooglePlayServicesNotAvailableException e) {
				SdkLogger.logException(e);
			} catch (GooglePlayServicesRepairableException e) {
				SdkLogger.logException(e);
			} catch (IllegalStateException e){
				SdkLogger.logException(e);			
			} catch (ReceiverCallNotAllowedException e){
				SdkLogger.logException(e);
			}

		if (adInfo!=null){
			advertisingId = adInfo.getId();
			limitAdTracking    = adInfo.isLimitAdTrackingEnabled();

		}
		
        AppConfig config = new AppConfig(context);
        // The ID is stored only when one was returned and the user has not limited ad tracking;
        // every other case, including a failed lookup, removes any earlier value.
        if (limitAdTracking || (advertisingId == null)) {
            config.removePreference(context.getResources().getString(R.string.DALNONIX_PREFERENCE_DEVICE_ID));
        }
        else {
            config.setPreference(context.getResources().getString(R.string.DALNONIX_PREFERENCE_DEVICE_ID), advertisingId);
        }
		
		// Returns the same value as the stored preference, or null in every case where the
		// preference was removed.
		return (limitAdTracking || (advertisingId == null)) ? null : advertisingId;
	}
}
