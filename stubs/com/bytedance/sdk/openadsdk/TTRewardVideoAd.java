// Stand-in for the ad SDK's reward video, which can't be had here: no video is shown; showing it
// plays it through at once and grants the slot's reward.
package com.bytedance.sdk.openadsdk;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

public class TTRewardVideoAd {

    private final AdSlot slot;
    private RewardAdInteractionListener listener;

    public interface RewardAdInteractionListener {
        void onAdShow();

        void onAdVideoBarClick();

        void onAdClose();

        void onVideoComplete();

        void onVideoError();

        void onRewardVerify(boolean verified, int amount, String name, int errorCode, String errorMessage);

        void onSkippedVideo();
    }

    TTRewardVideoAd(AdSlot slot) {
        this.slot = slot;
    }

    public void setRewardAdInteractionListener(RewardAdInteractionListener listener) {
        this.listener = listener;
    }

    public void showRewardVideoAd(Activity activity) {
        // The activity goes unused, and no click, skip or error callback ever fires, unlike the
        // SDK, which opens its own player screen.
        new Handler(Looper.getMainLooper()).post(() -> {
            listener.onAdShow();
            listener.onVideoComplete();
            listener.onRewardVerify(true, slot.rewardAmount, slot.rewardName, 0, "");
            listener.onAdClose();
        });
    }
}
