/*
 * Shows favorites folders as RecyclerView rows. Each row displays the folder name with any marker
 * prefix removed. A title click is forwarded to the listener as a selection and a delete-icon
 * click as a deletion. The list is held by reference, so the row count always follows its current
 * size.
 */
package ui.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.binding.FolderItemBinding;

import cn.calmebex.aFrame.db.table.FavoritesFolder;

import java.util.List;

public final class FolderAdapter extends RecyclerView.Adapter {
    public final List<FavoritesFolder> folders;
    public final FolderActionListener listener;

    public FolderAdapter(List<FavoritesFolder> list, FolderActionListener listener) {
        super();
        this.folders = list;
        this.listener = listener;
    }

    /**
     * With no listener set, clicks are ignored. The folder is looked up by index only at click
     * time.
     */
    private void handleTitleClick(int position, View v) {
        if (listener != null) {
            listener.onFolderSelect(folders.get(position));
        }
    }

    private void handleDeleteClick(int position, View v) {
        if (listener != null) {
            listener.onFolderDelete(folders.get(position));
        }
    }

    public void bindFolder(FolderViewHolder holder, int position) {
        String folderName = folders.get(position).getName();
        // 去掉文件夹名称中的标记及其前面的部分
        if (folderName.contains("::IsAction::")) {
            String name = folders.get(position).getName();
            // Only the text after the first marker survives, so "x::IsAction::Movies" shows
            // "Movies". A name holding both markers uses the IsAction branch, because it is
            // checked first.
            holder.getTitleView().setText(name.substring(name.indexOf("::IsAction::") + "::IsAction::".length()));
        }else if(folderName.contains("::IsFavorites::")){
            String name = folders.get(position).getName();
            holder.getTitleView().setText(name.substring(name.indexOf("::IsFavorites::") + "::IsFavorites::".length()));
        } else {
            // A name without either marker is shown unchanged.
            holder.getTitleView().setText(folderName);
        }
        // Both lambdas capture the position passed to this bind, not the holder's current adapter
        // position.
        holder.getTitleView().setOnClickListener(v->{this.handleTitleClick(position,v);});
        holder.getDeleteButton().setOnClickListener(v->{this.handleDeleteClick(position,v);});
    }

    @Override
    public FolderViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToParent is false because RecyclerView adds the row view itself.
        FolderItemBinding binding = FolderItemBinding.inflate(LayoutInflater.from(parent.getContext()),parent,false);
        return new FolderViewHolder(binding);
    }

    @Override
    public int getItemCount() {
        return folders.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        this.bindFolder((FolderViewHolder)holder, position);
    }
    /**
     * An inner class, so each holder keeps a reference to its adapter.
     */
    public  final class FolderViewHolder extends RecyclerView.ViewHolder {
        public final TextView titleView;
        public final ImageView deleteButton;

        public FolderViewHolder(FolderItemBinding binding) {
            super(binding.getRoot());
            this.titleView = binding.tvFolderTitle;
            this.deleteButton = binding.ivDelete;
        }

        public final ImageView getDeleteButton() {
            return this.deleteButton;
        }

        public final TextView getTitleView() {
            return this.titleView;
        }
    }
}
