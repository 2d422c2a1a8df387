package cn.calmebex.aFrame.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import cn.calmebex.aFrame.R;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

/**
 * Binds R.layout.fragment_favorites_dialog. bind either fills every field or throws, so no field
 * of a built instance is null.
 */
public final class FragmentFavoritesDialogBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextInputEditText etFolderName;

  @NonNull
  public final AppCompatImageView ivClear;

  @NonNull
  public final AppCompatImageView ivNewFolder;

  @NonNull
  public final RecyclerView rvFolders;

  @NonNull
  public final TextInputLayout tilFolderName;

  @NonNull
  public final AppCompatTextView tvNewFolder;

  @NonNull
  public final TextView tvTitle;

  private FragmentFavoritesDialogBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextInputEditText etFolderName, @NonNull AppCompatImageView ivClear,
      @NonNull AppCompatImageView ivNewFolder, @NonNull RecyclerView rvFolders,
      @NonNull TextInputLayout tilFolderName, @NonNull AppCompatTextView tvNewFolder,
      @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.etFolderName = etFolderName;
    this.ivClear = ivClear;
    this.ivNewFolder = ivNewFolder;
    this.rvFolders = rvFolders;
    this.tilFolderName = tilFolderName;
    this.tvNewFolder = tvNewFolder;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentFavoritesDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_favorites_dialog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentFavoritesDialogBinding bind(@NonNull View rootView) {
    // Each missing view breaks out of the block with its id left in "id".
    int id;
    missingId: {
      id = R.id.et_folder_name;
      TextInputEditText etFolderName = ViewBindings.findChildViewById(rootView, id);
      if (etFolderName == null) {
        break missingId;
      }

      id = R.id.iv_clear;
      AppCompatImageView ivClear = ViewBindings.findChildViewById(rootView, id);
      if (ivClear == null) {
        break missingId;
      }

      id = R.id.iv_new_folder;
      AppCompatImageView ivNewFolder = ViewBindings.findChildViewById(rootView, id);
      if (ivNewFolder == null) {
        break missingId;
      }

      id = R.id.rv_folders;
      RecyclerView rvFolders = ViewBindings.findChildViewById(rootView, id);
      if (rvFolders == null) {
        break missingId;
      }

      id = R.id.til_folder_name;
      TextInputLayout tilFolderName = ViewBindings.findChildViewById(rootView, id);
      if (tilFolderName == null) {
        break missingId;
      }

      id = R.id.tv_new_folder;
      AppCompatTextView tvNewFolder = ViewBindings.findChildViewById(rootView, id);
      if (tvNewFolder == null) {
        break missingId;
      }

      id = R.id.tv_title;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      return new FragmentFavoritesDialogBinding((ConstraintLayout) rootView, etFolderName, ivClear,
          ivNewFolder, rvFolders, tilFolderName, tvNewFolder, tvTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
