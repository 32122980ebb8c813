package com.dalnonix.appszoomsdk.ads;

import org.json.JSONObject;

/**
 * Told when an ad's horizontal image is cached; like the vertical one, a waiting loader may then
 * show the ad.
 */
class HorizontalImageListener extends VerticalImageListener {
    final JSONObject ad;

    HorizontalImageListener(JSONObject ad) {
        this.ad = ad;
    }
}
