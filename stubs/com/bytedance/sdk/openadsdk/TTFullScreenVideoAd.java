// Stand-in for the ad SDK's full-screen video, which can't be had here: no video is shown; showing
// it plays it through at once.
package com.bytedance.sdk.openadsdk;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

public class TTFullScreenVideoAd {

    private FullScreenVideoAdInteractionListener listener;

    public interface FullScreenVideoAdInteractionListener {
        void onAdShow();

        void onAdVideoBarClick();

        void onAdClose();

        void onVideoComplete();

        void onSkippedVideo();
    }

    public void setFullScreenVideoAdInteractionListener(FullScreenVideoAdInteractionListener listener) {
        this.listener = listener;
    }

    /**
     * The activity is ignored; the SDK shows the video in a screen of its own.
     */
    public void showFullScreenVideoAd(Activity activity) {
        new Handler(Looper.getMainLooper()).post(() -> {
            listener.onAdShow();
            listener.onVideoComplete();
            listener.onAdClose();
        });
    }
}
