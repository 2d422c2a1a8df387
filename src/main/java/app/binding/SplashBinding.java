/*
 * Binds the splash layout to typed fields: an ad container, an open-media button, an icon, a
 * circular progress indicator, and several title and tip text views. inflate creates the tree from
 * the splash layout and passes its root to bind. bind resolves nine children by ID in declaration
 * order. It returns a binding only when all nine are present; otherwise it throws with the name of
 * the first missing ID.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cn.calmebex.aFrame.R;

import com.google.android.material.progressindicator.CircularProgressIndicator;

public final class SplashBinding implements ViewBinding {
  public final ConstraintLayout root;

  /**
   * Looked up first, so a missing ad_container is the one reported even when other views are
   * missing too.
   */
  public final FrameLayout adContainer;

  public final AppCompatButton btnOpenMedia;

  public final AppCompatImageView ivSplashIcon;

  public final CircularProgressIndicator progressLoading;

  public final AppCompatTextView splashTips;

  public final TextView tvLoadingTips;

  public final TextView tvSplashSubTitle;

  public final TextView tvSplashTitle;

  public final AppCompatTextView tvTipsVideoPermission;

  /**
   * Assigns the fields as given; null checks happen only in bind.
   */
  public SplashBinding(ConstraintLayout root, FrameLayout adContainer, AppCompatButton btnOpenMedia,
      AppCompatImageView ivSplashIcon, CircularProgressIndicator progressLoading,
      AppCompatTextView splashTips, TextView tvLoadingTips, TextView tvSplashSubTitle,
      TextView tvSplashTitle, AppCompatTextView tvTipsVideoPermission) {
    this.root = root;
    this.adContainer = adContainer;
    this.btnOpenMedia = btnOpenMedia;
    this.ivSplashIcon = ivSplashIcon;
    this.progressLoading = progressLoading;
    this.splashTips = splashTips;
    this.tvLoadingTips = tvLoadingTips;
    this.tvSplashSubTitle = tvSplashSubTitle;
    this.tvSplashTitle = tvSplashTitle;
    this.tvTipsVideoPermission = tvTipsVideoPermission;
  }

  @Override
  public ConstraintLayout getRoot() {
    return root;
  }

  public static SplashBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    // Attach is false here so the inflated tree's own root is returned. When attachToParent is
    // true, the root is added to parent afterwards, which must then be non-null.
    View root = inflater.inflate(R.layout.fragment_splash, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static SplashBinding bind(View rootView) {
    int id;
    // This labeled block holds all lookups. A null result breaks out with id still set to that
    // view's ID, skipping the constructor. The block's last statement returns, so control reaches
    // the code after the block only through a break.
    missingId: {
      id = R.id.ad_container;
      FrameLayout adContainer = ViewBindings.findChildViewById(rootView, id);
      if (adContainer == null) {
        break missingId;
      }

      id = R.id.btn_open_media;
      AppCompatButton btnOpenMedia = ViewBindings.findChildViewById(rootView, id);
      if (btnOpenMedia == null) {
        break missingId;
      }

      id = R.id.iv_splash_icon;
      AppCompatImageView ivSplashIcon = ViewBindings.findChildViewById(rootView, id);
      if (ivSplashIcon == null) {
        break missingId;
      }

      // The lookup result is cast to the Material CircularProgressIndicator on assignment. The
      // view at this ID must be that class or a subclass, or this line throws ClassCastException.
      id = R.id.progress_loading;
      CircularProgressIndicator progressLoading = ViewBindings.findChildViewById(rootView, id);
      if (progressLoading == null) {
        break missingId;
      }

      id = R.id.splash_tips;
      AppCompatTextView splashTips = ViewBindings.findChildViewById(rootView, id);
      if (splashTips == null) {
        break missingId;
      }

      id = R.id.tv_loading_tips;
      TextView tvLoadingTips = ViewBindings.findChildViewById(rootView, id);
      if (tvLoadingTips == null) {
        break missingId;
      }

      id = R.id.tv_splash_sub_title;
      TextView tvSplashSubTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvSplashSubTitle == null) {
        break missingId;
      }

      id = R.id.tv_splash_title;
      TextView tvSplashTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvSplashTitle == null) {
        break missingId;
      }

      id = R.id.tv_tips_video_permission;
      AppCompatTextView tvTipsVideoPermission = ViewBindings.findChildViewById(rootView, id);
      if (tvTipsVideoPermission == null) {
        break missingId;
      }

      // The cast requires the splash root to be a ConstraintLayout; any other root type throws
      // ClassCastException here.
      return new SplashBinding((ConstraintLayout) rootView, adContainer, btnOpenMedia, ivSplashIcon, progressLoading, splashTips, tvLoadingTips, tvSplashSubTitle, tvSplashTitle, tvTipsVideoPermission);
    }
    // Converts the failing numeric ID into its resource name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
