// Stand-in for the ad SDK's splash ad, which can't be had here: a placeholder view showing the
// code id, with a 'Skip' word-button. Once shown it ends itself after DISPLAY_MS.
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

public class TTSplashAd {

    /** Longer than the 5 s that an app gives a splash that has no ad. */
    public static final long DISPLAY_MS = 6000;

    private final FrameLayout view;
    private final Handler main = new Handler(Looper.getMainLooper());
    private AdInteractionListener listener;

    public interface AdInteractionListener {
        void onAdClicked(View view, int type);

        void onAdShow(View view, int type);

        void onAdSkip();

        void onAdTimeOver();
    }

    TTSplashAd(Context context, String codeId) {
        view = new FrameLayout(context);
        TextView label = new TextView(context);
        label.setText("Splash ad " + codeId);
        label.setGravity(Gravity.CENTER);
        label.setTextColor(Color.BLACK);
        label.setBackgroundColor(0xFFFFB74D);
        view.addView(label, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        TextView skip = new TextView(context);
        skip.setText("Skip");
        skip.setTag("skip");
        skip.setTextColor(Color.WHITE);
        skip.setBackgroundColor(0xFF424242);
        skip.setPadding(24, 12, 24, 12);
        view.addView(skip, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));

        final Runnable timeOver = () -> {
            if (listener != null) listener.onAdTimeOver();
        };
        // A click only reports to the listener, always with type 0, whereas the SDK also opens the
        // ad's landing page and passes the ad's interaction type.
        view.setOnClickListener(v -> {
            if (listener != null) listener.onAdClicked(v, 0);
        });
        skip.setOnClickListener(v -> {
            if (listener != null) listener.onAdSkip();
        });
        view.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                if (listener != null) listener.onAdShow(v, 0);
                main.postDelayed(timeOver, DISPLAY_MS);
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
                main.removeCallbacks(timeOver);
            }
        });
    }

    public View getSplashView() {
        return view;
    }

    public void setSplashInteractionListener(AdInteractionListener listener) {
        this.listener = listener;
    }
}
