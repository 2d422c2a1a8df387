// Stand-in for the ad SDK, written for this project: no network, placeholder ads only.
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/** Shared helpers: the placeholder view and the main-thread handler. */
final class Placeholder {
    /** Solid indigo background; the white "Ad" text on it is easy to read. */
    static final int BACKGROUND = 0xFF3F51B5;

    private Placeholder() {
    }

    static Handler mainHandler() {
        return new Handler(Looper.getMainLooper());
    }

    static TextView createView(Context context) {
        TextView view = new TextView(context);
        view.setText("Ad");
        view.setTextColor(Color.WHITE);
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        view.setGravity(Gravity.CENTER);
        view.setBackgroundColor(BACKGROUND);
        return view;
    }

    static int dpToPx(Context context, float dp) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }

    /** Removes the view from its parent, if it has one. */
    static void detach(View view) {
        if (view != null && view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
    }
}
