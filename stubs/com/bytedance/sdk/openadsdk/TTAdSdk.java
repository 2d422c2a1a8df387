// Stand-in for the ad SDK, written for this project: no network, placeholder ads only.
package com.bytedance.sdk.openadsdk;

import android.content.Context;

/** Entry point: init records the config, start marks the SDK ready. */
public final class TTAdSdk {
    public interface Callback {
        void success();

        void fail(int code, String msg);
    }

    private static volatile boolean initialized;
    private static volatile boolean ready;
    private static volatile TTAdConfig config;
    private static final TTAdManager MANAGER = new TTAdManager();

    private TTAdSdk() {
    }

    public static boolean init(Context context, TTAdConfig adConfig) {
        config = adConfig;
        initialized = true;
        return true;
    }

    /** Calls success() on the main thread if init happened, otherwise fail(). */
    public static void start(Callback callback) {
        Placeholder.mainHandler().post(() -> {
            if (initialized) {
                ready = true;
                callback.success();
            } else {
                callback.fail(-1, "init was not called");
            }
        });
    }

    public static boolean isSdkReady() {
        return ready;
    }

    public static TTAdManager getAdManager() {
        return MANAGER;
    }
}
