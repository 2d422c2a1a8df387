// Stand-in for the ad SDK, written for this project: no network, placeholder ads only.
package com.bytedance.sdk.openadsdk;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * A reward "video" placeholder. showRewardVideoAd covers the activity's content with the
 * placeholder and reports onAdShow; a tap closes it and reports onVideoComplete, onRewardVerify,
 * onRewardArrived and onAdClose, in that order.
 */
public final class TTRewardVideoAd {
    public interface RewardAdInteractionListener {
        void onAdShow();

        void onAdVideoBarClick();

        void onAdClose();

        void onVideoError();

        void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName, int code, String message);

        void onSkippedVideo();

        void onVideoComplete();

        void onRewardArrived(boolean isRewardValid, int rewardType, Bundle extra);
    }

    private final AdSlot slot;
    private final Handler main = Placeholder.mainHandler();
    private RewardAdInteractionListener listener;
    private boolean shown;

    TTRewardVideoAd(AdSlot slot) {
        this.slot = slot;
    }

    public void setRewardAdInteractionListener(RewardAdInteractionListener listener) {
        this.listener = listener;
    }

    /** Accepted and ignored: the placeholder has no extra ad events to report. */
    public void setAdInteractionListener(TTAdInteractionListener listener) {
    }

    /** Shows the placeholder once; later calls do nothing. */
    public void showRewardVideoAd(Activity activity) {
        if (shown) {
            return;
        }
        shown = true;
        ViewGroup content = activity.findViewById(android.R.id.content);
        TextView view = Placeholder.createView(activity);
        // Drawn above any raised views in the content.
        view.setTranslationZ(10000f);
        view.setOnClickListener(v -> {
            Placeholder.detach(v);
            RewardAdInteractionListener l = listener;
            if (l != null) {
                String name = slot.rewardName != null ? slot.rewardName : "";
                l.onVideoComplete();
                l.onRewardVerify(true, slot.rewardAmount, name, 0, "");
                l.onRewardArrived(true, 0, new Bundle());
                l.onAdClose();
            }
        });
        content.addView(view, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        main.post(() -> {
            if (listener != null) {
                listener.onAdShow();
            }
        });
    }
}
