/*
 * Runs an endless image carousel. It reports Integer.MAX_VALUE rows and maps each row position to
 * a drawable resource id by taking the position modulo the image count. Clicks report the image
 * index, reduced the same way, to an optional listener that can be set at any time.
 */
package ui.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import cn.calmebex.aFrame.R;

import java.util.List;

public final class ImageSliderAdapter extends RecyclerView.Adapter {
    /**
     * Elements must be Number values holding drawable resource ids, because bindImage casts each
     * one to Number.
     */
    public final List images;
    public SlideClickListener listener;

    public ImageSliderAdapter(List imageResources) {
        super();
        this.images = imageResources;
    }

    public void bindImage(final SlideViewHolder holder, int position) {
        if (!images.isEmpty()) {
            // Example: with 3 images, position 7 maps to index 1. With an empty list the view
            // keeps whatever image it last had.
            final int actualPosition = position % images.size();
            holder.getImageView().setImageResource(((Number)images.get(actualPosition)).intValue());
        }
    }
    @Override
    public SlideViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_image_slide,parent,false);
        return new SlideViewHolder(view);
    }
    public final void setListener(SlideClickListener listener) {
        this.listener = listener;
    }
    // 无限轮播：条目数取最大值，位置按图片数取模
    @Override
    public int getItemCount() {
        return Integer.MAX_VALUE;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        this.bindImage((SlideViewHolder)holder,position);
    }
    public interface SlideClickListener {
        void onSlideClick(int position);
    }

    public  final class SlideViewHolder extends RecyclerView.ViewHolder {
        public final ImageView imageView;

        public SlideViewHolder(View itemView) {
            super(itemView);
            this.imageView = itemView.findViewById(R.id.imageView);
            // The listener is read at click time, so calling setListener after holders exist still
            // takes effect.
            itemView.setOnClickListener(v->{this.handleItemClick(this,v);});
        }
        private void handleItemClick(SlideViewHolder holder, View v) {
            ImageSliderAdapter.SlideClickListener clickListener = ImageSliderAdapter.this.listener;
            if (clickListener != null && !ImageSliderAdapter.this.images.isEmpty()) {
                // The reported index is within the image list. For example, row 10 with 4 images
                // reports 2.
                clickListener.onSlideClick(holder.getBindingAdapterPosition() % ImageSliderAdapter.this.images.size());
            }

        }

        public final ImageView getImageView() {
            return this.imageView;
        }
    }
}
