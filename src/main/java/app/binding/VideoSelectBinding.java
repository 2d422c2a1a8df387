/*
 * Binds a video-selection item layout to typed fields. The item has a favorite icon, a thumbnail,
 * and duration and title text views. inflate builds the item and passes its root to bind. bind
 * takes the root itself as the container, then looks up four children by ID and throws on the
 * first missing one.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cn.calmebex.aFrame.R;

public final class VideoSelectBinding implements ViewBinding {
  public final ConstraintLayout root;

  /**
   * When the binding is built through bind, this is the same object as root.
   */
  public final ConstraintLayout container;

  public final AppCompatImageView favoriteIcon;

  public final AppCompatImageView thumbnailImage;

  public final AppCompatTextView durationText;

  public final AppCompatTextView titleText;

  /**
   * Assigns the fields as given. When created through bind, root and container are both the
   * inflated root view.
   */
  public VideoSelectBinding(ConstraintLayout root, ConstraintLayout container,
                        AppCompatImageView favoriteIcon,
                        AppCompatImageView thumbnailImage,
                        AppCompatTextView durationText,
      AppCompatTextView titleText) {
    this.root = root;
    this.container = container;
    this.favoriteIcon = favoriteIcon;
    this.thumbnailImage = thumbnailImage;
    this.durationText = durationText;
    this.titleText = titleText;
  }

  @Override
  public ConstraintLayout getRoot() {
    return root;
  }

  public static VideoSelectBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    // Inflates without attaching so the item's own root is returned. When attachToParent is true,
    // the root is added to parent afterwards, so parent must be non-null.
    View root = inflater.inflate(R.layout.fragment_video_select, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static VideoSelectBinding bind(View rootView) {
    // The cast of rootView just below runs before any lookup. A root that is not a
    // ConstraintLayout therefore fails with ClassCastException before any missing child is
    // checked.
    int id;
    // The root layout doubles as the item container.
    ConstraintLayout container = (ConstraintLayout) rootView;
    // Lookups run in the order iv_favorite, iv_picture_thumbnail, tv_duration, tv_title. A null
    // result breaks out with id naming the first missing one.
    missingId: {
      id = R.id.iv_favorite;
      AppCompatImageView favoriteIcon = ViewBindings.findChildViewById(rootView, id);
      if (favoriteIcon == null) {
        break missingId;
      }

      id = R.id.iv_picture_thumbnail;
      AppCompatImageView thumbnailImage = ViewBindings.findChildViewById(rootView, id);
      if (thumbnailImage == null) {
        break missingId;
      }

      id = R.id.tv_duration;
      AppCompatTextView durationText = ViewBindings.findChildViewById(rootView, id);
      if (durationText == null) {
        break missingId;
      }

      id = R.id.tv_title;
      AppCompatTextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      // rootView is cast again here, so the root and container arguments are the same view.
      return new VideoSelectBinding((ConstraintLayout) rootView, container, favoriteIcon, thumbnailImage, durationText, titleText);
    }
    // Resolves the missing numeric ID to its resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
