// Stand-in for the ad SDK's express ad, which can't be had here: a placeholder view showing the
// code id, rendered at the slot's accepted size. A click closes it.
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public class TTNativeExpressAd {

    private static final int ERROR_RENDER_SIZE = 4002;

    private final TextView view;
    private final AdSlot slot;
    private AdInteractionListener listener;

    public interface AdInteractionListener {
        void onAdDismiss();

        void onAdClicked(View view, int type);

        void onAdShow(View view, int type);

        void onRenderFail(View view, String message, int code);

        void onRenderSuccess(View view, float width, float height);
    }

    TTNativeExpressAd(Context context, AdSlot slot) {
        this.slot = slot;
        view = new TextView(context);
        view.setText("Express ad " + slot.codeId);
        view.setGravity(Gravity.CENTER);
        view.setTextColor(Color.WHITE);
        view.setBackgroundColor(0xFF00796B);
        view.setOnClickListener(v -> {
            listener.onAdClicked(v, 0);
            listener.onAdDismiss();
        });
        view.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                listener.onAdShow(v, 0);
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
            }
        });
    }

    public void setExpressInteractionListener(AdInteractionListener listener) {
        this.listener = listener;
    }

    /** Answers on the main thread: onRenderSuccess at the slot's size, in dp, when it is positive. */
    public void render() {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (slot.expressWidth <= 0 || slot.expressHeight <= 0) {
                listener.onRenderFail(view, "the accepted size is not positive", ERROR_RENDER_SIZE);
                return;
            }
            float density = view.getResources().getDisplayMetrics().density;
            view.setLayoutParams(new ViewGroup.LayoutParams(Math.round(slot.expressWidth * density), Math.round(slot.expressHeight * density)));
            listener.onRenderSuccess(view, slot.expressWidth, slot.expressHeight);
        });
    }
}
