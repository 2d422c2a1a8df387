// Stand-in for the ad SDK, written for this project: no network, placeholder ads only.
package com.bytedance.sdk.openadsdk;

import android.os.Handler;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * A splash placeholder. showSplashView adds it to the container; it closes itself after
 * DISPLAY_TIME_MS or when tapped, and then reports onSplashAdClose.
 */
public final class CSJSplashAd {
    public interface SplashAdListener {
        void onSplashAdShow(CSJSplashAd ad);

        void onSplashAdClick(CSJSplashAd ad);

        void onSplashAdClose(CSJSplashAd ad, int closeType);
    }

    /** Releases the ad (cancels its timer and detaches its view). */
    public static final class MediationManager {
        private final CSJSplashAd ad;

        private MediationManager(CSJSplashAd ad) {
            this.ad = ad;
        }

        public void destroy() {
            ad.release();
        }
    }

    static final int DISPLAY_TIME_MS = 3000;
    /** closeType passed to onSplashAdClose when the user tapped the ad. */
    static final int CLOSED_BY_TAP = 1;
    /** closeType passed to onSplashAdClose when the display time ran out. */
    static final int CLOSED_BY_TIMEOUT = 2;

    private final Handler main = Placeholder.mainHandler();
    private final MediationManager mediationManager = new MediationManager(this);
    private final Runnable timeUp = () -> close(CLOSED_BY_TIMEOUT);
    private SplashAdListener listener;
    private TextView view;
    private boolean finished;

    CSJSplashAd() {
    }

    public void setSplashAdListener(SplashAdListener listener) {
        this.listener = listener;
    }

    /** Adds the placeholder at once; onSplashAdShow follows on the main thread. */
    public void showSplashView(ViewGroup container) {
        if (finished || view != null) {
            return;
        }
        view = Placeholder.createView(container.getContext());
        view.setOnClickListener(v -> {
            if (listener != null) {
                listener.onSplashAdClick(this);
            }
            close(CLOSED_BY_TAP);
        });
        container.addView(view, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        main.post(() -> {
            if (!finished && listener != null) {
                listener.onSplashAdShow(this);
            }
        });
        main.postDelayed(timeUp, DISPLAY_TIME_MS);
    }

    public MediationManager getMediationManager() {
        return mediationManager;
    }

    private void close(int closeType) {
        if (finished) {
            return;
        }
        SplashAdListener l = listener;
        release();
        if (l != null) {
            l.onSplashAdClose(this, closeType);
        }
    }

    private void release() {
        finished = true;
        main.removeCallbacksAndMessages(null);
        Placeholder.detach(view);
        view = null;
        listener = null;
    }
}
