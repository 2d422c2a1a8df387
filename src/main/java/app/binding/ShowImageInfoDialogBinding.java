/*
 * Binds the image-info dialog layout to typed fields. The fields cover a preview card, a thumbnail
 * area, a progress bar, the toolbar back and share buttons, a title and six ImageInfoItemView
 * rows. inflate builds the view tree and passes its root to bind. bind looks up thirteen children
 * by ID in a fixed order and throws on the first one that is absent. A returned binding therefore
 * has every field set, while the constructor itself performs no checks.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cn.calmebex.aFrame.R;
import cn.calmebex.aFrame.viewex.ImageInfoItemView;

public final class ShowImageInfoDialogBinding implements ViewBinding {
  public final ConstraintLayout root;

  public final CardView cardImageInfo;

  public final AppCompatImageView imagePreview;

  public final ImageInfoItemView itemCreationTime;

  public final ImageInfoItemView itemDimensions;

  public final ImageInfoItemView itemFileName;

  public final ImageInfoItemView itemFilePath;

  public final ImageInfoItemView itemFileSize;

  public final ImageInfoItemView itemMimeType;

  /**
   * Filled from the view with ID ivShareSavedImage. Several fields here have names that differ
   * from their layout IDs, so locate views in the layout by ID rather than by field name.
   */
  public final AppCompatImageView shareButton;

  /**
   * Looked up by ID ivToolbarBack.
   */
  public final AppCompatImageView toolbarBack;

  public final ProgressBar progressBar;

  /**
   * Looked up by ID rlImageThumb.
   */
  public final RelativeLayout thumbnailLayout;

  /**
   * Looked up by ID tvImageInfoTitle.
   */
  public final TextView titleText;

  public ShowImageInfoDialogBinding(ConstraintLayout root, CardView cardImageInfo,
      AppCompatImageView imagePreview, ImageInfoItemView itemCreationTime,
      ImageInfoItemView itemDimensions, ImageInfoItemView itemFileName,
      ImageInfoItemView itemFilePath, ImageInfoItemView itemFileSize,
      ImageInfoItemView itemMimeType, AppCompatImageView shareButton, AppCompatImageView toolbarBack,
      ProgressBar progressBar, RelativeLayout thumbnailLayout, TextView titleText) {
    this.root = root;
    this.cardImageInfo = cardImageInfo;
    this.imagePreview = imagePreview;
    this.itemCreationTime = itemCreationTime;
    this.itemDimensions = itemDimensions;
    this.itemFileName = itemFileName;
    this.itemFilePath = itemFilePath;
    this.itemFileSize = itemFileSize;
    this.itemMimeType = itemMimeType;
    this.shareButton = shareButton;
    this.toolbarBack = toolbarBack;
    this.progressBar = progressBar;
    this.thumbnailLayout = thumbnailLayout;
    this.titleText = titleText;
  }

  @Override
  public ConstraintLayout getRoot() {
    return root;
  }

  public static ShowImageInfoDialogBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    // Inflating without attaching keeps the layout's root as the returned View, so bind receives
    // the ConstraintLayout and not the parent. When attachToParent is true, the root is added to
    // parent afterwards, so parent must then be non-null.
    View root = inflater.inflate(R.layout.fragment_show_image_info_dialog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static ShowImageInfoDialogBinding bind(View rootView) {
    int id;
    // Each lookup first records its ID in id and breaks out of this block on null, so the code
    // after the block knows which view was missing. For example, if item_file_size is absent, the
    // card, the preview and the first four item rows are found. The break then fires with id set
    // to item_file_size, and the message names that resource.
    missingId: {
      id = R.id.cardImageInfo;
      CardView cardImageInfo = ViewBindings.findChildViewById(rootView, id);
      if (cardImageInfo == null) {
        break missingId;
      }

      id = R.id.imagePreview;
      AppCompatImageView imagePreview = ViewBindings.findChildViewById(rootView, id);
      if (imagePreview == null) {
        break missingId;
      }

      id = R.id.item_creation_time;
      ImageInfoItemView itemCreationTime = ViewBindings.findChildViewById(rootView, id);
      if (itemCreationTime == null) {
        break missingId;
      }

      id = R.id.item_dimensions;
      ImageInfoItemView itemDimensions = ViewBindings.findChildViewById(rootView, id);
      if (itemDimensions == null) {
        break missingId;
      }

      id = R.id.item_file_name;
      ImageInfoItemView itemFileName = ViewBindings.findChildViewById(rootView, id);
      if (itemFileName == null) {
        break missingId;
      }

      id = R.id.item_file_path;
      ImageInfoItemView itemFilePath = ViewBindings.findChildViewById(rootView, id);
      if (itemFilePath == null) {
        break missingId;
      }

      id = R.id.item_file_size;
      ImageInfoItemView itemFileSize = ViewBindings.findChildViewById(rootView, id);
      if (itemFileSize == null) {
        break missingId;
      }

      id = R.id.item_mime_type;
      ImageInfoItemView itemMimeType = ViewBindings.findChildViewById(rootView, id);
      if (itemMimeType == null) {
        break missingId;
      }

      id = R.id.ivShareSavedImage;
      AppCompatImageView shareButton = ViewBindings.findChildViewById(rootView, id);
      if (shareButton == null) {
        break missingId;
      }

      id = R.id.ivToolbarBack;
      AppCompatImageView toolbarBack = ViewBindings.findChildViewById(rootView, id);
      if (toolbarBack == null) {
        break missingId;
      }

      id = R.id.progress_bar;
      // The generic lookup result is cast to ProgressBar on assignment, so a view of another class
      // at this ID throws ClassCastException rather than breaking out.
      ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.rlImageThumb;
      RelativeLayout thumbnailLayout = ViewBindings.findChildViewById(rootView, id);
      if (thumbnailLayout == null) {
        break missingId;
      }

      id = R.id.tvImageInfoTitle;
      TextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      // Reached only when all thirteen lookups succeed. The cast requires the root view to be a
      // ConstraintLayout and throws ClassCastException otherwise.
      return new ShowImageInfoDialogBinding((ConstraintLayout) rootView, cardImageInfo, imagePreview, itemCreationTime, itemDimensions, itemFileName, itemFilePath, itemFileSize, itemMimeType, shareButton, toolbarBack, progressBar, thumbnailLayout, titleText);
    }
    // Converts the failing numeric ID into its full resource name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
