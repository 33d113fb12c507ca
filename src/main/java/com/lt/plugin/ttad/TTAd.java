/*
 * Bridges script calls to the TTAdSdk ad SDK: it initialises the SDK once, shows the splash
 * dialog, and loads interaction, reward video and full-screen video ads. Methods taking a
 * JSONObject, a BaseActivity and a PluginCallback are the callable entry points; each ad method
 * first checks the shared initialized flag and then parses its options from the JSON.
 * Initialisation comes either from initApplication, using string resources, or from init, using
 * JSON options, and both go through initSdk, which acts only once. Ad progress is not returned to
 * the calling promise but sent as events, tagged with the ad kind, to whichever callback
 * setListener last stored.
 */
package com.lt.plugin.ttad;

import android.app.Application;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdConfig;
import com.bytedance.sdk.openadsdk.TTAdConstant;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;
import com.lt.plugin.BaseActivity;
import com.lt.plugin.CallbackUtil;
import com.lt.plugin.IPluginApplicationInit;
import com.lt.plugin.IPluginSplash;
import com.lt.plugin.PluginCallback;
import com.lt.plugin.PluginUtils;
import com.lt.plugin.ttad.model.AdConfig;
import com.lt.plugin.ttad.model.FullScreenAdRequest;
import com.lt.plugin.ttad.model.InteractionAdRequest;
import com.lt.plugin.ttad.model.RewardAdRequest;

import java.util.List;

import org.json.JSONObject;

public class TTAd implements IPluginApplicationInit, IPluginSplash {


    /**
     * Set by the first successful initSdk and never cleared; every ad method except
     * bannerExpressAd refuses to run until it is true.
     */
    private boolean initialized = false;
    private int status = 1;
    /**
     * Callback that receives all ad events; null until setListener and again after removeListener.
     */
    private PluginCallback listener;

    @Override
    public void initApplication(Application app) {
        if (app == null) {
            return;
        }

        AdConfig config = new AdConfig();
        // App id and name come from string resources; if either is empty initSdk returns without
        // initialising, and init can still do it later.
        config.appId = app.getString(R.string.p_ttad_app_id);
        config.appName = app.getString(R.string.p_ttad_app_name);
        initSdk(app, config);
    }

    @Override
    public boolean showSplash(BaseActivity bridge) {

        // An empty splash id means no splash: returning false tells the caller nothing was shown.
        String codeId = bridge.getString(R.string.p_ttad_splash_id);
        if (TextUtils.isEmpty(codeId)) {
            return false;
        }

        SplashFragment fragment = SplashFragment.newInstance(codeId);
        // Not cancelable, so a back press or an outside touch does not close the dialog; it closes
        // through SplashFragment's own finish path.
        fragment.setCancelable(false);
        fragment.show(bridge.getSupportFragmentManager(), "splash");

        return true;
    }

    /**
     * Does nothing when already initialised or when context, config, appId or appName is missing,
     * so a later call with other values never replaces the first config.
     */
    public void initSdk(Context context, AdConfig config) {

        if (initialized) {
            return;
        }

        if (context == null || config == null || TextUtils.isEmpty(config.appId) || TextUtils.isEmpty(config.appName)) {
            return;
        }

        // Passes the application context rather than the given one, which may be an activity.
        TTAdSdk.init(context.getApplicationContext(),
                new TTAdConfig.Builder()
                        .appId(config.appId)
                        .appName(config.appName)
                        .useTextureView(false)
                        .titleBarTheme(1)
                        .allowShowNotify(true)
                        .allowShowPageWhenScreenLock(true)
                        .directDownloadNetworkType(4, 5)
                        .supportMultiProcess(false)
                        .build());

        initialized = true;
    }

    /**
     * Answers 1 with "missing params" when the JSON lacks appId or appName; otherwise answers 0,
     * even when the SDK was already set up and initSdk ignored these values.
     */
    public void init(JSONObject o, BaseActivity bridge, PluginCallback promise) {
        AdConfig config = PluginUtils.fromJson(o.toString(), AdConfig.class);
        if (config == null || TextUtils.isEmpty(config.appId) || TextUtils.isEmpty(config.appName)) {
            CallbackUtil.sendResult(1, "missing params", promise);
            return;
        }

        initSdk(bridge, config);
        CallbackUtil.sendResult(0, "", promise);
    }

    /**
     * Returns true when the SDK is not initialised, after already sending code 1 to the promise.
     */
    private boolean notInitialized(PluginCallback promise) {
        if (initialized) {
            return false;
        }
        CallbackUtil.sendResult(1, "has not been initialized", promise);
        return true;
    }

    /**
     * Events are dropped while no listener is set, so anything reported before setListener is
     * lost; each event carries a four-entry map of codeId, action, code and message.
     */
    private void reportEvent(String tag, String codeId, String action, int code, String message) {
        if (listener != null)
            CallbackUtil.sendEvent(tag, PluginUtils.mapBuilder(4).put("codeId", codeId).put("action", action).put("code", code).put("message", message).build(), listener);
    }

    public void setListener(JSONObject o, BaseActivity bridge, PluginCallback promise) {
        // Replaces any earlier listener; the promise is answered with the keep-alive flag set to
        // true and then used for every later event.
        listener = promise;
        CallbackUtil.sendResultKeepAlive(0, "", promise, true);
    }

    public void removeListener(JSONObject o, BaseActivity bridge, PluginCallback promise) {
        // Ad events sent after this are dropped until setListener is called again.
        listener = null;
        CallbackUtil.sendResult(0, "", promise);
    }

    public void bannerExpressAd(JSONObject o, BaseActivity bridge, PluginCallback promise) {
        // Answers 1 with "not implemented" and does nothing else.
        CallbackUtil.sendResult(1, "not implemented", promise);
    }

    public void interactionExpressAd(JSONObject o, BaseActivity bridge, PluginCallback promise) {

        // Answers 1 and stops when the SDK is not ready.
        if (notInitialized(promise)) return;

        final InteractionAdRequest request = PluginUtils.fromJson(o.toString(), InteractionAdRequest.class);
        if (request == null) {
            CallbackUtil.sendResult(1, "missing params", promise);
            return;
        }

        // A remove request takes down the overlay without loading anything; onAdClose, with an
        // empty codeId, is reported only if an overlay was found, and the promise gets 0 either
        // way.
        if (request.remove) {
            ViewGroup root = bridge.getRootLayout();
            if (root != null) {
                // 111 is the view id of the interaction ad overlay
                View overlay = root.findViewById(111);
                if (overlay != null) {
                    root.removeView(overlay);
                    reportEvent("InteractionExpressAd", "", "onAdClose", 0, "");
                }
            }
            CallbackUtil.sendResult(0, "", promise);
            return;
        }

        // The express size comes from the request; the image size is fixed at 640 by 320.
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(request.codeId)
                .setSupportDeepLink(true)
                .setAdCount(1)
                .setExpressViewAcceptedSize(request.expressWidth, request.expressHeight)
                .setImageAcceptedSize(640, 320)
                .build();

        TTAdSdk.getAdManager().createAdNative(bridge).loadInteractionExpressAd(adSlot, new TTAdNative.NativeExpressAdListener() {
            @Override
            public void onError(int code, String message) {
                // Load errors pass the SDK's code and message through unchanged.
                reportEvent("InteractionExpressAd", request.codeId, "onError", code, message);
            }

            @Override
            public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {
                // An empty result sends no event, so the listener hears nothing for this request.
                if (ads == null || ads.size() == 0) {
                    return;
                }

                // Only the first ad is used, matching setAdCount(1).
                TTNativeExpressAd ad = ads.get(0);
                ad.setExpressInteractionListener(new TTNativeExpressAd.AdInteractionListener() {
                    @Override
                    public void onAdDismiss() {
                        reportEvent("InteractionExpressAd", request.codeId, "onAdDismiss", 0, "");
                        // After reporting the dismiss, removes the overlay if one is present.
                        ViewGroup root = bridge.getRootLayout();
                        if (root != null) {
                            View overlay = root.findViewById(111);
                            if (overlay != null) {
                                root.removeView(overlay);
                            }
                        }
                    }

                    @Override
                    public void onAdClicked(View view, int type) {
                        reportEvent("InteractionExpressAd", request.codeId, "onAdClicked", 0, "");
                    }

                    @Override
                    public void onAdShow(View view, int type) {
                        reportEvent("InteractionExpressAd", request.codeId, "onAdShow", 0, "");
                    }

                    @Override
                    public void onRenderFail(View view, String message, int code) {
                        reportEvent("InteractionExpressAd", request.codeId, "onRenderFail", 0, "");
                    }

                    @Override
                    public void onRenderSuccess(View view, float width, float height) {
                        reportEvent("InteractionExpressAd", request.codeId, "onRenderSuccess", 0, "");
                        // The overlay is built only here, so an ad that fails to render leaves the
                        // screen unchanged.
                        final ViewGroup root = bridge.getRootLayout();
                        if (root == null) {
                            return;
                        }

                        FrameLayout.LayoutParams params;

                        FrameLayout exists = root.findViewById(111);
                        final FrameLayout frameLayout;
                        // An existing overlay is detached and re-added with its current layout
                        // params, so a second render replaces its content instead of stacking
                        // another overlay; a new one is inflated with a white background,
                        // wrap-content size and horizontal centring.
                        if (exists == null) {
                            frameLayout = (FrameLayout) View.inflate(bridge, R.layout.ttad_native_ad, null);
                            frameLayout.setId(111);
                            frameLayout.setBackgroundColor(Color.WHITE);
                            params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
                            params.gravity = Gravity.CENTER_HORIZONTAL;
                        } else {
                            root.removeView(exists);
                            frameLayout = exists;
                            params = (FrameLayout.LayoutParams) frameLayout.getLayoutParams();
                        }

                        ViewGroup container = frameLayout.findViewById(R.id.native_container);
                        // Drops the previous ad view so the container holds only the new one.
                        container.removeAllViews();
                        container.addView(view);
                        // A negative top is clamped to 0 before the dp-to-px conversion: top -20
                        // gives margin 0, top 50 gives 50 dp in pixels.
                        params.topMargin = PluginUtils.dp2px(bridge, Math.max(request.top, 0));
                        root.addView(frameLayout, params);

                        // The close button removes this overlay and reports onAdClose with the
                        // request's codeId.
                        frameLayout.findViewById(R.id.native_close).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                root.removeView(frameLayout);
                                reportEvent("InteractionExpressAd", request.codeId, "onAdClose", 0, "");
                            }
                        });
                    }
                });
                // Rendering starts here; onRenderSuccess or onRenderFail then arrives through the
                // listener set above.
                ad.render();
            }
        });
    }

    public void rewardVideoAd(JSONObject o, BaseActivity bridge, PluginCallback promise) {

        if (notInitialized(promise)) return;

        final RewardAdRequest request = PluginUtils.fromJson(o.toString(), RewardAdRequest.class);
        if (request == null) {
            CallbackUtil.sendResult(1, "missing params", promise);
            return;
        }
        // Every slot option comes from the request; orientation is HORIZONTAL only for that exact,
        // case-sensitive string, and anything else, including a missing value, becomes VERTICAL.
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(request.codeId)
                .setSupportDeepLink(request.supportDeepLink)
                .setAdCount(request.adCount)
                .setImageAcceptedSize(request.acceptedWidth, request.acceptedHeight)
                .setRewardName(request.rewardName)
                .setRewardAmount(request.rewardAmount)
                .setUserID(request.userId)
                .setOrientation("HORIZONTAL".equals(request.orientation) ? TTAdConstant.HORIZONTAL : TTAdConstant.VERTICAL)
                .setMediaExtra(request.mediaExtra)
                .build();

        // As with interaction ads, once the options are read the promise gets no answer; results
        // come only as events.
        TTAdSdk.getAdManager().createAdNative(bridge).loadRewardVideoAd(adSlot, new TTAdNative.RewardVideoAdListener() {
            @Override
            public void onError(int code, String message) {
                reportEvent("RewardVideoAd", request.codeId, "onError", code, message);
            }

            @Override
            public void onRewardVideoCached() {
                reportEvent("RewardVideoAd", request.codeId, "onRewardVideoCached", 0, "");
            }

            @Override
            public void onRewardVideoAdLoad(TTRewardVideoAd ad) {
                // The load event is sent before the interaction listener is attached and the ad is
                // shown.
                reportEvent("RewardVideoAd", request.codeId, "onRewardVideoAdLoad", 0, "");
                ad.setRewardAdInteractionListener(new TTRewardVideoAd.RewardAdInteractionListener() {
                    @Override
                    public void onAdShow() {
                        reportEvent("RewardVideoAd", request.codeId, "onAdShow", 0, "");
                    }

                    @Override
                    public void onAdVideoBarClick() {
                        reportEvent("RewardVideoAd", request.codeId, "onAdVideoBarClick", 0, "");
                    }

                    @Override
                    public void onAdClose() {
                        reportEvent("RewardVideoAd", request.codeId, "onAdClose", 0, "");
                    }

                    @Override
                    public void onVideoComplete() {
                        reportEvent("RewardVideoAd", request.codeId, "onVideoComplete", 0, "");
                    }

                    @Override
                    public void onVideoError() {
                        reportEvent("RewardVideoAd", request.codeId, "onVideoError", 0, "");
                    }

                    @Override
                    public void onRewardVerify(boolean verifyResult, int amount, String name, int errorCode, String errorMsg) {
                        // Reward details go in the message with code 0, e.g. verify true, amount
                        // 10, name "coin" gives "verify:true, amount:10, name:coin".
                        reportEvent("RewardVideoAd", request.codeId, "onRewardVerify", 0, "verify:" + verifyResult + ", amount:" + amount + ", name:" + name);
                    }

                    @Override
                    public void onSkippedVideo() {
                        reportEvent("RewardVideoAd", request.codeId, "onSkippedVideo", 0, "");
                    }
                });

                // The ad is shown as soon as it loads, on the bridge activity.
                ad.showRewardVideoAd(bridge);
            }
        });
    }

    public void fullScreenVideoAd(JSONObject o, BaseActivity bridge, PluginCallback promise) {
        if (notInitialized(promise)) return;

        final FullScreenAdRequest request = PluginUtils.fromJson(o.toString(), FullScreenAdRequest.class);
        if (request == null) {
            CallbackUtil.sendResult(1, "missing params", promise);
            return;
        }
        // Unlike rewardVideoAd, no ad count, reward or user fields are set; orientation follows
        // the same exact-string rule.
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(request.codeId)
                .setSupportDeepLink(request.supportDeepLink)
                .setImageAcceptedSize(request.acceptedWidth, request.acceptedHeight)
                .setOrientation("HORIZONTAL".equals(request.orientation) ? TTAdConstant.HORIZONTAL : TTAdConstant.VERTICAL)
                .build();

        // Results reach only the listener, tagged FullScreenVideoAd; the promise gets no answer
        // once parsing succeeds.
        TTAdSdk.getAdManager().createAdNative(bridge).loadFullScreenVideoAd(adSlot, new TTAdNative.FullScreenVideoAdListener() {
            @Override
            public void onError(int code, String message) {
                reportEvent("FullScreenVideoAd", request.codeId, "onError", code, message);
            }

            @Override
            public void onFullScreenVideoCached() {
                reportEvent("FullScreenVideoAd", request.codeId, "onFullScreenVideoCached", 0, "");
            }

            @Override
            public void onFullScreenVideoAdLoad(TTFullScreenVideoAd ad) {
                reportEvent("FullScreenVideoAd", request.codeId, "onFullScreenVideoAdLoad", 0, "");
                ad.setFullScreenVideoAdInteractionListener(new TTFullScreenVideoAd.FullScreenVideoAdInteractionListener() {
                    @Override
                    public void onAdShow() {
                        reportEvent("FullScreenVideoAd", request.codeId, "onAdShow", 0, "");
                    }

                    @Override
                    public void onAdVideoBarClick() {
                        reportEvent("FullScreenVideoAd", request.codeId, "onAdVideoBarClick", 0, "");
                    }

                    @Override
                    public void onAdClose() {
                        reportEvent("FullScreenVideoAd", request.codeId, "onAdClose", 0, "");
                    }

                    @Override
                    public void onVideoComplete() {
                        reportEvent("FullScreenVideoAd", request.codeId, "onVideoComplete", 0, "");
                    }

                    @Override
                    public void onSkippedVideo() {
                        reportEvent("FullScreenVideoAd", request.codeId, "onSkippedVideo", 0, "");
                    }
                });

                // Shown at once on load, like the reward video.
                ad.showFullScreenVideoAd(bridge);
            }
        });
    }

}
