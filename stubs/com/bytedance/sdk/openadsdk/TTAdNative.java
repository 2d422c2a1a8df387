// Stand-in for the ad SDK, written for this project: no network, placeholder ads only; while the
// device reports no active network, each load reports an error instead, as a network service's would.
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Handler;

import java.util.Collections;
import java.util.List;

/**
 * Loads ads. Each request delivers one placeholder ad on the main thread, or, with no active
 * network, its listener's error.
 */
public final class TTAdNative {
    public interface NativeExpressAdListener {
        void onError(int code, String message);

        void onNativeExpressAdLoad(List<TTNativeExpressAd> ads);
    }

    public interface CSJSplashAdListener {
        void onSplashLoadSuccess(CSJSplashAd ad);

        void onSplashLoadFail(CSJAdError error);

        void onSplashRenderSuccess(CSJSplashAd ad);

        void onSplashRenderFail(CSJSplashAd ad, CSJAdError error);
    }

    public interface RewardVideoAdListener {
        void onError(int code, String message);

        void onRewardVideoAdLoad(TTRewardVideoAd ad);

        /** Not called by the stand-in; onRewardVideoCached(ad) is. */
        default void onRewardVideoCached() {
        }

        void onRewardVideoCached(TTRewardVideoAd ad);
    }

    private final Context context;
    private final Handler main = Placeholder.mainHandler();

    private static final int ERROR_NO_NETWORK = -1;
    private static final String NO_NETWORK = "no network";

    TTAdNative(Context context) {
        this.context = context;
    }

    private boolean offline() {
        ConnectivityManager connectivity = context.getSystemService(ConnectivityManager.class);
        return connectivity == null || connectivity.getActiveNetwork() == null;
    }

    /** Load success, then render success, with one placeholder ad. The timeout is unused. */
    public void loadSplashAd(AdSlot slot, CSJSplashAdListener listener, int timeoutMs) {
        if (offline()) {
            main.post(() -> listener.onSplashLoadFail(new CSJAdError(ERROR_NO_NETWORK, NO_NETWORK)));
            return;
        }
        main.post(() -> {
            CSJSplashAd ad = new CSJSplashAd();
            listener.onSplashLoadSuccess(ad);
            listener.onSplashRenderSuccess(ad);
        });
    }

    public void loadNativeExpressAd(AdSlot slot, NativeExpressAdListener listener) {
        loadExpressAd(slot, listener);
    }

    public void loadBannerExpressAd(AdSlot slot, NativeExpressAdListener listener) {
        loadExpressAd(slot, listener);
    }

    /** onRewardVideoAdLoad, then onRewardVideoCached(ad), with one placeholder ad. */
    public void loadRewardVideoAd(AdSlot slot, RewardVideoAdListener listener) {
        if (offline()) {
            main.post(() -> listener.onError(ERROR_NO_NETWORK, NO_NETWORK));
            return;
        }
        main.post(() -> {
            TTRewardVideoAd ad = new TTRewardVideoAd(slot);
            listener.onRewardVideoAdLoad(ad);
            listener.onRewardVideoCached(ad);
        });
    }

    private void loadExpressAd(AdSlot slot, NativeExpressAdListener listener) {
        if (offline()) {
            main.post(() -> listener.onError(ERROR_NO_NETWORK, NO_NETWORK));
            return;
        }
        main.post(() -> listener.onNativeExpressAdLoad(
                Collections.singletonList(new TTNativeExpressAd(context, slot))));
    }
}
