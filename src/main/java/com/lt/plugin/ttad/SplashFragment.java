/*
 * Shows a full-screen splash dialog that loads one splash ad and closes itself when the ad ends,
 * fails or a timer runs out. Shortly after its view is created it checks four permissions, asks
 * for any missing ones on Android 6.0 and above, and loads the ad once that step is done, whatever
 * the user answered. The ad request and a 5000 ms timer start together. finishSplash is the exit
 * for every path: it cancels the timer and dismisses the dialog, except that a timer firing after
 * an ad was placed leaves the dialog open for the ad's own skip or end callbacks.
 */
package com.lt.plugin.ttad;

import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTSplashAd;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class SplashFragment extends DialogFragment implements TTAdNative.SplashAdListener {

    private String codeId;
    /**
     * Set once an ad view is in place; finishSplash reads it to decide whether the fallback timer
     * may close the dialog.
     */
    private boolean adLoaded = false;
    private final Handler handler = new Handler();

    private ViewGroup container;
    /**
     * Pending 5000 ms fallback; null before loading starts and again after finishSplash has
     * cancelled it.
     */
    private Runnable timeoutRunnable;

    /**
     * Stores the code id in the arguments bundle, which onCreate reads back under the same
     * "codeId" key.
     */
    public static SplashFragment newInstance(String codeId) {
        SplashFragment f = new SplashFragment();
        Bundle args = new Bundle();
        args.putString("codeId", codeId);
        f.setArguments(args);
        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read from the arguments, which the system keeps when it recreates the fragment.
        codeId = getArguments().getString("codeId");
        setStyle(STYLE_NORMAL, R.style.TTAD_SplashTheme);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View root = inflater.inflate(R.layout.ttad_fragment_splash, container, false);
        this.container = root.findViewById(R.id.container);

        // The bottom view is shown only when the boolean resource p_ttad_bottom is true; GONE also
        // frees its space in the layout.
        root.findViewById(R.id.bottom).setVisibility(getResources().getBoolean(R.bool.p_ttad_bottom) ? View.VISIBLE : View.GONE);

        // Runs the permission check and ad load 100 ms after the view is created; onDestroy
        // removes this if the fragment is destroyed first.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                checkPermissionsThenLoad();
            }
        }, 100);

        return root;
    }

    @Override
    public void onDestroy() {
        // Drops the delayed start and the timer, which would otherwise run on a detached fragment.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    private void checkPermissionsThenLoad() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            requestPermissions();
        } else {
            loadSplashAd();
        }
    }


    private void requestPermissions() {
        List<String> permissions = new ArrayList<>();
        for (String permission : getRequiredPermissions()) {
            // Keeps only permissions not yet granted, so when all four are granted no prompt
            // appears and the ad loads at once.
            if (ContextCompat.checkSelfPermission(getActivity(), permission) != PackageManager.PERMISSION_GRANTED) {
                permissions.add(permission);
            }
        }

        if (permissions.size() == 0) {
            loadSplashAd();
        } else {
            String[] requestPermissions = new String[permissions.size()];
            permissions.toArray(requestPermissions);
            // 1024 is the request code that onRequestPermissionsResult matches.
            requestPermissions(requestPermissions, 1024);
        }
    }

    private void loadSplashAd() {
        FragmentActivity activity = getActivity();
        // With no activity no ad is requested, but the timer below is still posted, so the splash
        // then closes after 5000 ms.
        if (activity != null) {
            AdSlot adSlot = new AdSlot.Builder()
                    .setCodeId(codeId)
                    .setSupportDeepLink(true)
                    .setAdCount(1)
                    .setImageAcceptedSize(1080, 1920)
                    .build();

            // The third argument is the SDK's own load timeout in ms; if it expires, onTimeout
            // closes the splash.
            TTAdSdk.getAdManager().createAdNative(activity).loadSplashAd(adSlot, this, 5000);
        }

        timeoutRunnable = new Runnable() {
            @Override
            public void run() {
                finishSplash(true);
            }
        };
        // If no ad callback has ended the splash within 5000 ms, finishSplash(true) runs; it
        // dismisses only while adLoaded is still false.
        handler.postDelayed(timeoutRunnable, 5000);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 1024) {
            // Loads whether or not the permissions were granted; the grant results are not
            // checked.
            loadSplashAd();
        }
    }

    public List<String> getRequiredPermissions() {
        return Arrays.asList(android.Manifest.permission.READ_PHONE_STATE,
                android.Manifest.permission.WRITE_EXTERNAL_STORAGE,
                android.Manifest.permission.ACCESS_COARSE_LOCATION,
                android.Manifest.permission.ACCESS_FINE_LOCATION);
    }

    private void finishSplash(boolean timeout) {

        // Cancelling first means that once any path ends the splash, the timer cannot fire
        // afterwards.
        if (timeoutRunnable != null) {
            handler.removeCallbacks(timeoutRunnable);
            timeoutRunnable = null;
        }

        // on timeout, keep the splash open if an ad is already showing
        if (!timeout || !adLoaded) {
            // The timer or the ad may end after the host saved its state.
            dismissAllowingStateLoss();
        }
    }

    @Override
    public void onError(int code, String message) {
        finishSplash(false);
    }

    @Override
    public void onTimeout() {
        finishSplash(false);
    }

    @Override
    public void onSplashAdLoad(TTSplashAd ad) {
        // A null ad is handled like a load error and closes the splash.
        if (ad == null) {
            finishSplash(false);
            return;
        }

        adLoaded = true;

        View splashView = ad.getSplashView();
        // Clears the container before adding, so it holds just this splash view.
        container.removeAllViews();
        container.addView(splashView);

        // Click, skip and time-over each end the splash; onAdShow does nothing.
        ad.setSplashInteractionListener(new TTSplashAd.AdInteractionListener() {
            @Override
            public void onAdClicked(View view, int type) {
                finishSplash(false);
            }

            @Override
            public void onAdShow(View view, int type) {
            }

            @Override
            public void onAdSkip() {
                finishSplash(false);
            }

            @Override
            public void onAdTimeOver() {
                finishSplash(false);
            }
        });
    }

}
