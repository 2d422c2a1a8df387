// Stand-in for the ad SDK, written for this project: no network, placeholder ads only.
package com.bytedance.sdk.openadsdk;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * An express (banner / feed) placeholder. render() reports onRenderSuccess with the view on the
 * main thread; onAdShow follows the first time the view is attached to a window, and a tap
 * reports onAdClicked.
 */
public final class TTNativeExpressAd {
    public interface ExpressAdInteractionListener {
        void onAdClicked(View view, int type);

        void onAdShow(View view, int type);

        void onRenderFail(View view, String message, int code);

        void onRenderSuccess(View view, float width, float height);
    }

    /** The placeholder opens nothing and downloads nothing (it is not type 4). */
    static final int INTERACTION_TYPE = 0;

    private final Context context;
    private final AdSlot slot;
    private final Handler main = Placeholder.mainHandler();
    private ExpressAdInteractionListener listener;
    private TextView view;
    private boolean shown;
    private boolean destroyed;

    TTNativeExpressAd(Context context, AdSlot slot) {
        this.context = context;
        this.slot = slot;
    }

    /** The placeholder never rotates, so the interval is ignored. */
    public void setSlideIntervalTime(int intervalMs) {
    }

    public void setExpressInteractionListener(ExpressAdInteractionListener listener) {
        this.listener = listener;
    }

    /** The placeholder has no dislike menu, so the callback is never called. */
    public void setDislikeCallback(Activity activity, TTAdDislike.DislikeInteractionCallback callback) {
    }

    public int getInteractionType() {
        return INTERACTION_TYPE;
    }

    /** The placeholder downloads nothing, so the listener is never called. */
    public void setDownloadListener(TTAppDownloadListener listener) {
    }

    /**
     * Reports onRenderSuccess with the placeholder view (width and height in dp, as requested).
     * The view is detached from any earlier parent first, so it can be added again.
     */
    public void render() {
        main.post(() -> {
            if (destroyed) {
                return;
            }
            if (view == null) {
                view = createView();
            }
            Placeholder.detach(view);
            if (listener != null) {
                listener.onRenderSuccess(view, slot.expressWidthDp, slot.expressHeightDp);
            }
        });
    }

    /** Drops pending callbacks and the listener, and detaches the view. */
    public void destroy() {
        destroyed = true;
        main.removeCallbacksAndMessages(null);
        Placeholder.detach(view);
        view = null;
        listener = null;
    }

    private TextView createView() {
        TextView v = Placeholder.createView(context);
        int width = slot.expressWidthDp > 0
                ? Placeholder.dpToPx(context, slot.expressWidthDp) : ViewGroup.LayoutParams.MATCH_PARENT;
        int height = slot.expressHeightDp > 0
                ? Placeholder.dpToPx(context, slot.expressHeightDp) : ViewGroup.LayoutParams.WRAP_CONTENT;
        v.setLayoutParams(new ViewGroup.LayoutParams(width, height));
        v.setOnClickListener(clicked -> {
            if (listener != null) {
                listener.onAdClicked(clicked, INTERACTION_TYPE);
            }
        });
        v.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View attached) {
                if (!shown && listener != null) {
                    shown = true;
                    listener.onAdShow(attached, INTERACTION_TYPE);
                }
            }

            @Override
            public void onViewDetachedFromWindow(View detached) {
            }
        });
        return v;
    }
}
