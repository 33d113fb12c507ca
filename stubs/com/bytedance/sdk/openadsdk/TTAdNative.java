// Stand-in for the ad SDK's ad loader, which can't be had here. No network is used: the answer is
// worked out from the slot and comes on the main thread after the load call returns.
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

public class TTAdNative {

    private static final int ERROR_NOT_INITIALIZED = 4000;
    private static final int ERROR_NO_CODE_ID = 4001;

    private final Context context;
    private final Handler main = new Handler(Looper.getMainLooper());

    TTAdNative(Context context) {
        this.context = context;
    }

    public interface CommonListener {
        void onError(int code, String message);
    }

    public interface SplashAdListener extends CommonListener {
        void onTimeout();

        void onSplashAdLoad(TTSplashAd ad);
    }

    public interface NativeExpressAdListener extends CommonListener {
        void onNativeExpressAdLoad(List<TTNativeExpressAd> ads);
    }

    public interface RewardVideoAdListener extends CommonListener {
        void onRewardVideoAdLoad(TTRewardVideoAd ad);

        void onRewardVideoCached();
    }

    public interface FullScreenVideoAdListener extends CommonListener {
        void onFullScreenVideoAdLoad(TTFullScreenVideoAd ad);

        void onFullScreenVideoCached();
    }

    /** The SDK's budget, timeoutMs, is always met here: the answer comes at once. */
    public void loadSplashAd(final AdSlot slot, final SplashAdListener listener, int timeoutMs) {
        answer(slot, listener, () -> listener.onSplashAdLoad(new TTSplashAd(context, slot.codeId)));
    }

    public void loadInteractionExpressAd(final AdSlot slot, final NativeExpressAdListener listener) {
        answer(slot, listener, () -> {
            List<TTNativeExpressAd> ads = new ArrayList<>();
            for (int i = 0; i < slot.adCount; i++) {
                ads.add(new TTNativeExpressAd(context, slot));
            }
            listener.onNativeExpressAdLoad(ads);
        });
    }

    public void loadRewardVideoAd(final AdSlot slot, final RewardVideoAdListener listener) {
        answer(slot, listener, () -> {
            listener.onRewardVideoAdLoad(new TTRewardVideoAd(slot));
            listener.onRewardVideoCached();
        });
    }

    public void loadFullScreenVideoAd(final AdSlot slot, final FullScreenVideoAdListener listener) {
        answer(slot, listener, () -> {
            listener.onFullScreenVideoAdLoad(new TTFullScreenVideoAd());
            listener.onFullScreenVideoCached();
        });
    }

    /**
     * Only two failures exist here, both decided when the load is called: an SDK not initialized
     * for this application, or an empty code id. The SDK's loads can also fail on network errors
     * or no fill, which never happen in this stub.
     */
    private void answer(AdSlot slot, final CommonListener listener, final Runnable load) {
        final int code = !TTAdSdk.isInitialized(context) ? ERROR_NOT_INITIALIZED
                : TextUtils.isEmpty(slot.codeId) ? ERROR_NO_CODE_ID : 0;
        main.post(() -> {
            if (code == ERROR_NOT_INITIALIZED) {
                listener.onError(code, "the SDK is not initialized");
            } else if (code == ERROR_NO_CODE_ID) {
                listener.onError(code, "the code id is empty");
            } else {
                load.run();
            }
        });
    }
}
