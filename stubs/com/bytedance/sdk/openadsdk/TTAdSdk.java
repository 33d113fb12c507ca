// Stand-in for the ad SDK's entry point, which can't be had here: an ad service is not rebuilt,
// and no network is used.
package com.bytedance.sdk.openadsdk;

import android.content.Context;

public class TTAdSdk {

    private static final TTAdManager MANAGER = new TTAdManager();
    /** The application that init was called for: the SDK's state lasts as long as its process. */
    private static Context application;

    /**
     * The config is ignored, unlike the SDK's init, which reads the app id.
     */
    public static void init(Context context, TTAdConfig config) {
        application = context.getApplicationContext();
    }

    static boolean isInitialized(Context context) {
        return application != null && application == context.getApplicationContext();
    }

    public static TTAdManager getAdManager() {
        return MANAGER;
    }
}
