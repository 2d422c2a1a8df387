/*
 * Lists LocalVideo items through ListAdapter, diffed by VideoDiffCallback, and hands each row's
 * drawing to the onBind callback. The same callback is stored in every holder. A load-more action
 * can fire two ways. Binding fires it at the row loadOffset from the end while the list is
 * scrolling and the list is longer than loadThreshold. The scroll listener fires it whenever the
 * list cannot scroll further down. lastScrollState is shared between the scroll listener and
 * maybeLoadMore.
 */
package ui.adapter;

import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.ListAdapter;
import androidx.recyclerview.widget.RecyclerView;

import app.binding.VideoSelectBinding;

import cn.calmebex.aFrame.dt.LocalVideo;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function3;

public final class VideoAdapter extends ListAdapter<LocalVideo, VideoAdapter.VideoViewHolder> {
    public Function0<Unit> loadMoreAction;
    public final Function3<VideoViewHolder, LocalVideo, Integer, Unit> onBind;
    /**
     * Defaults to 0, so any non-empty list passes the length check in maybeLoadMore.
     */
    public int loadThreshold;
    /**
     * Starts at 0, which equals SCROLL_STATE_IDLE, so binding triggers nothing until the first
     * scroll state change arrives.
     */
    public int lastScrollState;
    public int loadOffset;
    public VideoAdapter(Function3<VideoViewHolder, LocalVideo, Integer, Unit> onBind) {
        super(VideoDiffCallback.INSTANCE);
        this.onBind = onBind;
    }



    /**
     * Example: with 20 items and loadOffset 3, only binding position 16 triggers. The max with 0
     * handles an offset larger than the list: 2 items with offset 5 target position 0.
     */
    public final void maybeLoadMore(int position) {
        if (this.loadMoreAction != null
                && position == Math.max(this.getItemCount() - 1 - this.loadOffset, 0)
                && this.getItemCount() > this.loadThreshold
                && this.lastScrollState != RecyclerView.SCROLL_STATE_IDLE) {
            // The field is read again into a local before invoking, and null is checked a second
            // time on that copy.
            Function0<Unit> action = this.loadMoreAction;
            if (action != null) {
                action.invoke();
            }
        }
    }

    public final Function0<Unit> getLoadMoreAction() {
        return this.loadMoreAction;
    }
    public void bindVideo(VideoViewHolder holder, int position) {
        LocalVideo video = this.getItem(position);
        // A null item skips the onBind call, but the load-more check below still runs for that
        // position.
        if(video!=null){

            this.onBind.invoke(holder,video,position);
        }
        this.maybeLoadMore(position);
    }
    @Override
    public VideoViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        VideoSelectBinding binding= VideoSelectBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false);
        // The holder receives onBind as its clickListener, so rows and clicks share one callback.
        return new VideoViewHolder(binding, this.onBind);
    }

    public final void setLoadMoreAction(Function0<Unit> action) {
        this.loadMoreAction = action;
    }

    public final void setLoadOffset(int loadOffset) {
        this.loadOffset = loadOffset;
    }

    @Override
    public void onBindViewHolder(VideoViewHolder holder, int position) {
        this.bindVideo(holder, position);
    }

    // Tracks the scroll state and requests more items when the list can't scroll further down.
    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Stores the state so maybeLoadMore can tell scrolling apart from idle.
                VideoAdapter.this.lastScrollState = newState;
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // canScrollVertically(1) is false at the bottom, and also when the content is
                // shorter than the view. onScrolled fires on every scroll step, so the action can
                // be called many times in a row and must tolerate repeats.
                if (!recyclerView.canScrollVertically(1)) {
                    Function0<Unit> action = VideoAdapter.this.getLoadMoreAction();
                    if (action != null) {
                        action.invoke();
                    }
                }

            }
        });
    }
    /**
     * A static class: it reaches the adapter only through the callback passed to it, and holds the
     * row's views taken from the binding.
     */
    public static final class VideoViewHolder extends RecyclerView.ViewHolder {
        public final ImageView thumbnail;
        public final ConstraintLayout itemContainer;
        public final AppCompatTextView durationView;
        public final ImageView favoriteIcon;
        public final AppCompatTextView titleView;
        public final Function3<VideoViewHolder, LocalVideo, Integer, Unit> clickListener;

        public VideoViewHolder(VideoSelectBinding  binding, Function3<VideoViewHolder, LocalVideo, Integer, Unit> click) {
            super(binding.getRoot());
            this.clickListener=click;
            this.thumbnail = binding.thumbnailImage;
            this.itemContainer = binding.container;
            this.durationView = binding.durationText;
            this.favoriteIcon = binding.favoriteIcon;
            this.titleView = binding.titleText;
        }
        public final AppCompatTextView getDurationView() {
            return this.durationView;
        }

        public final ImageView getFavoriteIcon() {
            return this.favoriteIcon;
        }

        public final ImageView getThumbnail() {
            return this.thumbnail;
        }

        public final AppCompatTextView getTitleView() {
            return this.titleView;
        }
        @Override
        public String toString() {
            return super.toString();
        }
    }

}
