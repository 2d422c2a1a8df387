/*
 * Connects a loaded express ad to a container view. A render success puts the ad's view in the
 * container and shows it. A render failure hides the container. A dislike choice empties it. The
 * ad's show event marks the AdHolder as shown. bindExpressAd sets up all of these callbacks and
 * calls bindDislike. Ads of one interaction type also get a download listener whose handlers do
 * nothing.
 */
package ads;

import android.app.Activity;
import android.view.View;
import android.widget.FrameLayout;

import com.bytedance.sdk.openadsdk.TTAdDislike;
import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import model.AdHolder;

public abstract class NativeAdBinder {

    /**
     * Only sets listeners; rendering itself must be started elsewhere. renderAction is invoked
     * only on success, and always with true; a failed render never calls it.
     */
    public static final void bindExpressAd(final AdHolder adHolder, final Activity activity, final FrameLayout container, final Function1<Boolean, Unit> renderAction) {
        adHolder.getAd().setExpressInteractionListener(new TTNativeExpressAd.ExpressAdInteractionListener() {
            @Override // com.bytedance.sdk.openadsdk.TTNativeExpressAd.ExpressAdInteractionListener
            public void onAdClicked(View view, int type) {
            }

            @Override // com.bytedance.sdk.openadsdk.TTNativeExpressAd.ExpressAdInteractionListener
            public void onAdShow(View view, int type) {
                // Records the first display so callers can tell a shown ad from an unshown one.
                adHolder.setShown(true);
            }

            @Override // com.bytedance.sdk.openadsdk.TTNativeExpressAd.ExpressAdInteractionListener
            public void onRenderFail(View view, String message, int code) {
                // A failed render takes no layout space.
                container.setVisibility(View.GONE);
            }

            @Override // com.bytedance.sdk.openadsdk.TTNativeExpressAd.ExpressAdInteractionListener
            public void onRenderSuccess(View view, float width, float height) {
                // Clears any earlier ad view so the container holds only the new one.
                container.removeAllViews();
                container.addView(view);
                container.setVisibility(View.VISIBLE);
                // Runs after the view is attached and visible, so the caller sees the final
                // container state.
                renderAction.invoke(true);
            }
        });
        // The customStyle argument is passed as false, and the dislike dialog is bound to the
        // given activity.
        bindDislike(adHolder.getAd(), false, activity, container);
        // Only ads whose interaction type equals 4 get a download listener; every handler in it is
        // empty.
        if (adHolder.getAd().getInteractionType() == 4) {
            adHolder.getAd().setDownloadListener(new TTAppDownloadListener() {
                @Override // com.bytedance.sdk.openadsdk.TTAppDownloadListener
                public void onIdle() {
                }

                @Override // com.bytedance.sdk.openadsdk.TTAppDownloadListener
                public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {
                }

                @Override // com.bytedance.sdk.openadsdk.TTAppDownloadListener
                public void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName) {
                }

                @Override // com.bytedance.sdk.openadsdk.TTAppDownloadListener
                public void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName) {
                }

                @Override // com.bytedance.sdk.openadsdk.TTAppDownloadListener
                public void onDownloadFinished(long totalBytes, String fileName, String appName) {
                }

                @Override // com.bytedance.sdk.openadsdk.TTAppDownloadListener
                public void onInstalled(String fileName, String appName) {
                }
            });
        }
    }

    public static final void bindDislike(final TTNativeExpressAd ad, boolean customStyle, Activity activity, final FrameLayout container) {
        ad.setDislikeCallback(activity, new TTAdDislike.DislikeInteractionCallback() {
            @Override // com.bytedance.sdk.openadsdk.TTAdDislike.DislikeInteractionCallback
            public void onShow() {
            }

            @Override // com.bytedance.sdk.openadsdk.TTAdDislike.DislikeInteractionCallback
            public void onSelected(int position, String value, boolean enforce) {
                // Removes the ad view but leaves the container's visibility as it was.
                container.removeAllViews();
            }

            @Override // com.bytedance.sdk.openadsdk.TTAdDislike.DislikeInteractionCallback
            public void onCancel() {
            }
        });
    }
}
