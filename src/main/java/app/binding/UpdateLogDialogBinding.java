/*
 * Binds the update-log dialog layout to typed fields. The layout is a scroll view containing an OK
 * button, a divider, a nested container, title and content text views, and a ViewPager2. inflate
 * builds the tree from its layout and passes the root to bind. bind finds seven children by ID and
 * throws on the first one missing, so a returned binding has no null fields.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager2.widget.ViewPager2;

import cn.calmebex.aFrame.R;

import com.google.android.material.divider.MaterialDivider;

public final class UpdateLogDialogBinding implements ViewBinding {
  public final NestedScrollView root;

  public final AppCompatButton btnOk;

  public final MaterialDivider dividerTitle;

  /**
   * A ConstraintLayout nested inside the scroll-view root, separate from the root itself.
   */
  public final ConstraintLayout logContainer;

  public final AppCompatTextView tvImagesTitle;

  public final AppCompatTextView tvVersionLogContent;

  public final AppCompatTextView tvVersionLogTitle;

  /**
   * Found by ID viewPager; this binding only exposes it and does no adapter setup.
   */
  public final ViewPager2 viewPager;

  /**
   * Stores the views as given, with no checks; bind is what guarantees they are all present.
   */
  public UpdateLogDialogBinding(NestedScrollView root, AppCompatButton btnOk,
      MaterialDivider dividerTitle, ConstraintLayout logContainer, AppCompatTextView tvImagesTitle,
      AppCompatTextView tvVersionLogContent, AppCompatTextView tvVersionLogTitle,
      ViewPager2 viewPager) {
    this.root = root;
    this.btnOk = btnOk;
    this.dividerTitle = dividerTitle;
    this.logContainer = logContainer;
    this.tvImagesTitle = tvImagesTitle;
    this.tvVersionLogContent = tvVersionLogContent;
    this.tvVersionLogTitle = tvVersionLogTitle;
    this.viewPager = viewPager;
  }

  @Override
  public NestedScrollView getRoot() {
    return root;
  }

  public static UpdateLogDialogBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    // Inflates with attach false so the scroll-view root is returned. When attachToParent is true,
    // the root is added by hand, so parent must be non-null.
    View root = inflater.inflate(R.layout.fragment_update_log_dialog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static UpdateLogDialogBinding bind(View rootView) {
    int id;
    // id is set before each lookup, and a null result breaks out with id unchanged. For example,
    // if divider_title is absent, btn_ok is found, the second lookup breaks with id equal to
    // divider_title, and the message names that resource.
    missingId: {
      id = R.id.btn_ok;
      AppCompatButton btnOk = ViewBindings.findChildViewById(rootView, id);
      if (btnOk == null) {
        break missingId;
      }

      id = R.id.divider_title;
      MaterialDivider dividerTitle = ViewBindings.findChildViewById(rootView, id);
      if (dividerTitle == null) {
        break missingId;
      }

      id = R.id.log_container;
      ConstraintLayout logContainer = ViewBindings.findChildViewById(rootView, id);
      if (logContainer == null) {
        break missingId;
      }

      id = R.id.tv_images_title;
      AppCompatTextView tvImagesTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvImagesTitle == null) {
        break missingId;
      }

      id = R.id.tv_version_log_content;
      AppCompatTextView tvVersionLogContent = ViewBindings.findChildViewById(rootView, id);
      if (tvVersionLogContent == null) {
        break missingId;
      }

      id = R.id.tv_version_log_title;
      AppCompatTextView tvVersionLogTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvVersionLogTitle == null) {
        break missingId;
      }

      id = R.id.viewPager;
      ViewPager2 viewPager = ViewBindings.findChildViewById(rootView, id);
      if (viewPager == null) {
        break missingId;
      }

      // Reached only after all seven lookups succeed. The cast throws ClassCastException unless
      // the root is a NestedScrollView.
      return new UpdateLogDialogBinding((NestedScrollView) rootView, btnOk, dividerTitle,
          logContainer, tvImagesTitle, tvVersionLogContent, tvVersionLogTitle, viewPager);
    }
    // Turns the failing numeric ID into its resource name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
