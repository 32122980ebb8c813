package com.dalnonix.appszoomsdk;

public final class R {
    
    public static final class color{
        public static final int colorAccent=0x7f0a0013;
        public static final int colorPrimary=0x7f0a0015;
        public static final int colorPrimaryDark=0x7f0a0016;
    }

    public static final class string {

        public static final int DALNONIX_AD_CLOSE=2131099670;
        public static final int DALNONIX_AD_SHOW=2131099671;

        public static final int DALNONIX_ALL_ADS_INSTALLED_EVENT=2131099672;
        public static final int DALNONIX_APP_OPEN_EVENT=2131099674;
        public static final int DALNONIX_APP_UNINSTALL=2131099675;
        public static final int DALNONIX_MALFORMED_REFERRER=2131099676;
        public static final int DALNONIX_PREFERENCE_API_KEY=2131099677;
        public static final int DALNONIX_PREFERENCE_DEVICE_ID=2131099678;
        public static final int DALNONIX_PREFERENCE_FIRST_START=2131099679;
        public static final int DALNONIX_PREFERENCE_REFERRER=2131099680;
        public static final int DALNONIX_PREFERENCE_TRACKING_ONLY=2131099681;
        public static final int DALNONIX_REFERRER=2131099682;
        public static final int DALNONIX_REFERRER_EVENT=2131099683;
        public static final int DALNONIX_APP_INSTALL=2131099673;
        public static final int DALNONIX_SITE_AUTHORITY=2131099684;
        public static final int DALNONIX_SITE_ENDPOINT_EVENT=2131099685;
        public static final int DALNONIX_SITE_ENDPOINT_FETCH_AD=2131099686;
        public static final int DALNONIX_SITE_SCHEMA=2131099687;
        public static final int DALNONIX_SITE_SDK_PATH=2131099688;
        public static final int common_google_play_services_unknown_issue=2131099667;

    }

    public static final class integer {
        public static final int DALNONIX_SDK_VERSION=2131492864;
        public static final int google_play_services_version=2131492868;
    }

    public static final class id{
        public static final int adjust_height=2131427367;
        public static final int adjust_width=2131427368;
        public static final int bgLoaderId=2131427332;
        public static final int creativeId=2131427333;
        public static final int none=0x7f0b0013;
    }

    public static final class drawable{
        public static final int azclosebutton=0x7f020054;
        public static final int azloader=0x7f020055;
    }

    public static final class attr{
        public static final int circleCrop=0x7f0100da;
        public static final int imageAspectRatio=0x7f0100d9;
        public static final int imageAspectRatioAdjust=0x7f0100d8;
    }

    public static final class styleable{
        public static final int[] LoadingImageView = { 0x7f0100d8, 0x7f0100d9, 0x7f0100da };
        public static final int LoadingImageView_circleCrop = 2;
        public static final int LoadingImageView_imageAspectRatio = 1;
        public static final int LoadingImageView_imageAspectRatioAdjust = 0;
    }
}
