/*
 * Tells DiffUtil how to compare LocalVideo lists. Two rows are the same entry when their URIs are
 * equal, and unchanged when the objects are equal under equals. One shared INSTANCE is made in the
 * static block, and the private constructor prevents creating others.
 */
package ui.adapter;

import androidx.recyclerview.widget.DiffUtil;

import cn.calmebex.aFrame.dt.LocalVideo;

import java.util.Objects;

public final class VideoDiffCallback extends DiffUtil.ItemCallback<LocalVideo> {
    public static final VideoDiffCallback INSTANCE;
    // same video when the uris match
    @Override
    public boolean areItemsTheSame(LocalVideo oldItem, LocalVideo newItem) {
        return this.isSameVideo(oldItem, newItem);
    }

    // same content when the videos are equal
    @Override
    public boolean areContentsTheSame(LocalVideo oldItem, LocalVideo newItem) {
        return this.isSameContent(oldItem, newItem);
    }

    public boolean isSameVideo(LocalVideo oldItem, LocalVideo newItem) {
        // Objects.equals treats two null URIs as equal, so two videos that both lack a URI count
        // as the same entry.
        return Objects.equals(oldItem.getUri(), newItem.getUri());
    }

    public boolean isSameContent(LocalVideo oldItem, LocalVideo newItem) {
        return Objects.equals(oldItem, newItem);
    }
    static {
        INSTANCE = new VideoDiffCallback();
    }

    private VideoDiffCallback() {
    }
}
