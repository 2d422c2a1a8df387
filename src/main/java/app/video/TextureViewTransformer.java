package app.video;

import android.view.TextureView;

import kotlin.jvm.internal.Intrinsics;

public abstract class TextureViewTransformer {
    /**
     * Extension function to create a video transformer for a TextureView
     */
    public static VideoTransformer createVideoTransformer(TextureView textureView) {
        // "<this>" names the receiver in the null-check message. Each call registers one more
        // layout listener.
        Intrinsics.checkNotNullParameter(textureView, "<this>");
        return new VideoTransformer(textureView);
    }
}
