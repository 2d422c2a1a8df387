/*
 * Sets up and drives an ad SDK and loads single express ads into callbacks. initSdk must succeed
 * before startSdk does anything. startSdk then runs the caller's loader at once if the SDK is
 * ready, or runs it from SdkInitCallback once startup succeeds. The load methods build an ad slot
 * and attach a listener. The listener wraps the first returned ad in an AdHolder and passes it to
 * the caller. The static fields initialized, started and privacyThreshold are shared by every
 * caller and by AdPrivacyController.
 */
package ads;

import android.content.Context;
import android.util.Log;

import cn.calmebex.aFrame.MainApplication;
import cn.calmebex.aFrame.R;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdConfig;
import com.bytedance.sdk.openadsdk.TTAdLoadType;
import com.bytedance.sdk.openadsdk.TTAdManager;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTCustomController;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;

import java.util.List;

import kotlin.jvm.functions.Function0;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import util.Logger;

import model.AdHolder;

public final class AdSdkManager {
    public static final AdSdkManager INSTANCE;
    public static boolean initialized;
    public static boolean started;

    public static final int getThreshold() {
        return privacyThreshold;
    }

    public static final void setStarted(boolean value) {
        started = value;
    }

    /**
     * Compared against MainApplication's privacy level by loadTopBanner and AdPrivacyController;
     * changing it shifts every privacy answer at once.
     */
    public static int privacyThreshold = 200;

    static {
        INSTANCE = new AdSdkManager();
    }

    public static void initSdk(Context context) {
        if (initialized) {
            return;
        }
        // Stores init's own result, so a false return leaves initialized unset and the next call
        // tries again.
        initialized = TTAdSdk.init(context, buildConfig(context));
    }

    public static TTAdConfig buildConfig(Context context) {
        String appName = context.getString(R.string.app_name);
        // The custom controller lets the SDK ask AdPrivacyController for privacy answers instead
        // of using fixed values.
        return new TTAdConfig.Builder().appId(context.getString(R.string.bd_ad_app_code_id)).appName(appName).titleBarTheme(1).allowShowNotify(true).directDownloadNetworkType(7).customController(new AdPrivacyController()).supportMultiProcess(false).build();
    }

    /**
     * Does nothing unless initSdk succeeded. started turns true before startup finishes and is
     * reset to false only by SdkInitCallback.fail; loadAd runs on success only.
     */
    public static void startSdk(Function0 loadAd) {
        if (!initialized) {
            return;
        }
        started = true;
        if (TTAdSdk.isSdkReady()) {
            loadAd.invoke();
        } else {
            TTAdSdk.start(new SdkInitCallback(loadAd));
        }
    }

    public static void init(Context context) {
        initSdk(context);
    }

    public static boolean isInitialized() {
        return initialized;
    }

    public static boolean isSdkReady() {
        return TTAdSdk.isSdkReady();
    }

    public static TTAdManager getAdManager() {
        return TTAdSdk.getAdManager();
    }

    /**
     * Requests one express ad with accepted width 350 and height 0, without a readiness check of
     * its own; the result reaches setAd through ListLoadListener.
     */
    public static void loadNativeAd(Context context, String codeId, Function1<? super AdHolder, Unit> setAd) {
        TTAdSdk.getAdManager().createAdNative(context).loadNativeExpressAd(
                new AdSlot.Builder()
                        .setCodeId(codeId)
                        .setSupportDeepLink(true)
                        .setExpressViewAcceptedSize(350.0f, 0.0f)
                        .setAdCount(1)
                        .build(),
                new ListLoadListener(codeId, setAd));
    }

    /**
     * Silently skips the request when the SDK is not ready, so setAd is never called in that case.
     */
    public static void loadTopBanner(Context context, Function1<? super AdHolder, Unit> setAd) {
        String codeId = context.getString(R.string.bd_ad_list_top_300_75);
        // Location is used only when the privacy level is strictly above privacyThreshold: 201 allows
        // it, 200 does not.
        boolean canUseLocation = MainApplication.Companion.getPrivacyLevel() > privacyThreshold;
        if (isSdkReady()) {
            loadBannerAd(context, codeId, 300.0f, 75.0f, canUseLocation, setAd);
        }
    }

    /**
     * Same readiness gate as loadTopBanner, but requests a native express ad instead of a banner.
     */
    public static void loadSavedImageAd(Context context, Function1<? super AdHolder, Unit> setAd) {
        String codeId = context.getString(R.string.bd_saved_image_info_ui_ad);
        if (isSdkReady()) {
            loadNativeAd(context, codeId, setAd);
        }
    }

    /**
     * canUseLocation only decides whether a permission request is made before loading; it is not
     * passed into the ad slot.
     */
    public static void loadBannerAd(Context context, String codeId, float width, float height, boolean canUseLocation, Function1<? super AdHolder, Unit> callback) {
        if (isSdkReady()) {
            TTAdNative adNative = TTAdSdk.getAdManager().createAdNative(context);
            if (canUseLocation) {
                TTAdSdk.getAdManager().requestPermissionIfNecessary(context);
            }
            adNative.loadBannerExpressAd(new AdSlot.Builder().setCodeId(codeId).setAdCount(1).setSupportDeepLink(true).setExpressViewAcceptedSize(width, height).setAdLoadType(TTAdLoadType.LOAD).build(),
                    new BannerLoadListener(codeId, callback));
        }

    }

    /**
     * The SDK queries these answers; each one depends only on the current privacy level and
     * privacyThreshold.
     */
    public static final class AdPrivacyController extends TTCustomController {
        @Override
        public boolean alist() {
            super.alist();
            return MainApplication.Companion.getPrivacyLevel() > AdSdkManager.getThreshold();
        }

        @Override
        public boolean isCanUseLocation() {
            return MainApplication.Companion.getPrivacyLevel() > AdSdkManager.getThreshold();
        }

        /**
         * Uses strictly less than, while location uses strictly greater: at threshold 200, level
         * 199 allows only Android ID, 201 allows only location, and 200 allows neither.
         */
        @Override
        public boolean isCanUseAndroidId() {
            return MainApplication.Companion.getPrivacyLevel() < (AdSdkManager.getThreshold());
        }
    }

    /**
     * Wraps the caller's loader so it runs only after a successful SDK start.
     */
    public static final class SdkInitCallback implements TTAdSdk.Callback {
        public final Function0 action;

        public SdkInitCallback(Function0 action) {
            this.action = action;
        }

        @Override
        public void fail(int code, String msg) {
            AdSdkManager.setStarted(false);
        }

        @Override
        public void success() {
            this.action.invoke();
        }
    }

    /**
     * Only the first ad in the list is used; any others are dropped. An empty list or an error is
     * only logged, and the callback is never invoked.
     */
    public static final class ListLoadListener implements TTAdNative.NativeExpressAdListener {
        public final String codeId;
        public final Function1<? super AdHolder, Unit> callback;

        public ListLoadListener(String codeId, Function1<? super AdHolder, Unit> callback) {
            this.codeId = codeId;
            this.callback = callback;
        }

        @Override
        public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {
            if (ads.isEmpty()) {
                Logger.log("list is empty", null);
                return;
            }
            // The AdHolder records the load time and starts with a false flag.
            AdHolder addata = new AdHolder(ads.get(0), System.currentTimeMillis(), false);
            addata.getAd().setSlideIntervalTime(30000);
            callback.invoke(addata);
        }

        @Override
        public void onError(int code, String message) {
            Logger.log("list load error: " + this.codeId + ": " + message, null);
        }
    }

    /**
     * Behaves like ListLoadListener, except that it logs through Log.d with the error code
     * included.
     */
    public static final class BannerLoadListener implements TTAdNative.NativeExpressAdListener {
        public final String codeId;
        public final Function1<? super AdHolder, Unit> callback;

        public BannerLoadListener(String codeId, Function1<? super AdHolder, Unit> callback) {
            this.codeId = codeId;
            this.callback = callback;
        }

        @Override
        public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {
            if (ads.isEmpty()) {
                Log.d("AdSdk", "ads is empty.");
                return;
            }
            AdHolder addata = new AdHolder(ads.get(0), System.currentTimeMillis(), false);
            addata.getAd().setSlideIntervalTime(30000);
            BannerLoadListener.this.callback.invoke(addata);
        }

        @Override
        public void onError(int code, String message) {
            Log.d("AdSdk", "warning->" + code + " : " + this.codeId + " : " + message);
        }
    }
}
