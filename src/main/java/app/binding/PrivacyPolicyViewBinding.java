/*
 * Binds the privacy-policy layout to typed fields. inflate builds the view tree from its layout
 * resource and passes the root to bind. bind looks up four required children by ID and packages
 * them with the root. If a child is missing, bind throws an exception naming that child's
 * resource, so a returned binding has every field non-null.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cn.calmebex.aFrame.R;

public final class PrivacyPolicyViewBinding implements ViewBinding {
  public final ConstraintLayout root;

  public final AppCompatImageView toolbarBack;

  public final AppCompatImageView toolbarClose;

  public final AppCompatTextView title;

  public final WebView webviewPolicy;

  /**
   * Stores the views exactly as given and checks nothing; only the bind path guarantees they are
   * non-null.
   */
  public PrivacyPolicyViewBinding(ConstraintLayout root, AppCompatImageView toolbarBack,
      AppCompatImageView toolbarClose, AppCompatTextView title, WebView webviewPolicy) {
    this.root = root;
    this.toolbarBack = toolbarBack;
    this.toolbarClose = toolbarClose;
    this.title = title;
    this.webviewPolicy = webviewPolicy;
  }

  @Override
  public ConstraintLayout getRoot() {
    return root;
  }

  public static PrivacyPolicyViewBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    // Inflating with attach set to false returns the layout's own root rather than the parent,
    // which is what bind needs. Attaching is done by hand below, so parent must be non-null when
    // attachToParent is true.
    View root = inflater.inflate(R.layout.fragment_privacy_policy_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static PrivacyPolicyViewBinding bind(View rootView) {
    int id;
    // Each lookup sets id before searching, so a break leaves id on the first missing child in
    // lookup order: back, close, title, then the web view.
    missingId: {
      id = R.id.iv_options_toolbar_back;
      AppCompatImageView toolbarBack = ViewBindings.findChildViewById(rootView, id);
      if (toolbarBack == null) {
        break missingId;
      }

      id = R.id.iv_options_toolbar_close;
      AppCompatImageView toolbarClose = ViewBindings.findChildViewById(rootView, id);
      if (toolbarClose == null) {
        break missingId;
      }

      id = R.id.title;
      AppCompatTextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      id = R.id.webview_policy;
      WebView webviewPolicy = ViewBindings.findChildViewById(rootView, id);
      if (webviewPolicy == null) {
        break missingId;
      }

      // Reached only when all four lookups succeed. The cast throws ClassCastException if the
      // inflated root is not a ConstraintLayout.
      return new PrivacyPolicyViewBinding((ConstraintLayout) rootView, toolbarBack, toolbarClose,
          title, webviewPolicy);
    }
    // getResourceName turns the numeric ID into its full resource name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
