/*
 * Binds the views of the about screen's layout. inflate creates the layout, adds it to the parent
 * if asked, and passes it to bind. bind looks up each required child by id, fails on the first one
 * missing, and hands the found views to the private constructor in a fixed order. The root is cast
 * to ConstraintLayout, the first two views to TextView, and the rest stay plain View.
 */
package layout;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cn.calmebex.aFrame.R;

/**
 * Binding for fragment_about.
 */
public final class AboutBinding implements ViewBinding {
  public final ConstraintLayout root;

  /** tv_about_version */
  public final TextView tvAboutVersion;

  /** tv_about_app_name */
  public final TextView tvAboutAppName;

  /** iv_about_back */
  public final View ivAboutBack;

  /** tv_about_user_agreement */
  public final View tvAboutUserAgreement;

  /** tv_about_privacy_policy */
  public final View tvAboutPrivacyPolicy;

  /** tv_about_other_apps */
  public final View tvAboutOtherApps;

  /** tv_about_feedback */
  public final View tvAboutFeedback;

  /** tv_about_website */
  public final View tvAboutWebsite;

  private AboutBinding(ConstraintLayout root, TextView tvAboutVersion, TextView tvAboutAppName,
      View ivAboutBack, View tvAboutUserAgreement, View tvAboutPrivacyPolicy, View tvAboutOtherApps,
      View tvAboutFeedback, View tvAboutWebsite) {
    this.root = root;
    this.tvAboutVersion = tvAboutVersion;
    this.tvAboutAppName = tvAboutAppName;
    this.ivAboutBack = ivAboutBack;
    this.tvAboutUserAgreement = tvAboutUserAgreement;
    this.tvAboutPrivacyPolicy = tvAboutPrivacyPolicy;
    this.tvAboutOtherApps = tvAboutOtherApps;
    this.tvAboutFeedback = tvAboutFeedback;
    this.tvAboutWebsite = tvAboutWebsite;
  }

  @Override
  public ConstraintLayout getRoot() {
    return root;
  }

  public static AboutBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    // The third argument is always false, so inflate returns the layout's own root rather than the
    // parent; when attachToParent is true, parent must be non-null.
    View root = inflater.inflate(R.layout.fragment_about, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static AboutBinding bind(View rootView) {
    // The ids' order matches the constructor's arguments: indexes 0 and 1 become the TextViews, 2
    // to 7 the plain views. An added id needs the same position in both places.
    int[] ids = {R.id.tv_about_version, R.id.tv_about_app_name, R.id.iv_about_back,
        R.id.tv_about_user_agreement, R.id.tv_about_privacy_policy, R.id.tv_about_other_apps,
        R.id.tv_about_feedback, R.id.tv_about_website};
    View[] views = new View[ids.length];
    for (int i = 0; i < ids.length; i++) {
      views[i] = ViewBindings.findChildViewById(rootView, ids[i]);
      if (views[i] == null) {
        // The message names the first missing view by its resource name.
        String missingId = rootView.getResources().getResourceName(ids[i]);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
      }
    }
    // The casts throw ClassCastException if the layout's root or either text view has another
    // type.
    return new AboutBinding((ConstraintLayout) rootView, (TextView) views[0], (TextView) views[1],
        views[2], views[3], views[4], views[5], views[6], views[7]);
  }
}
