/*
 * Provides typed access to the views of the fragment_privacy_policy_tips_dlg layout: a confirm
 * text view, a cancel text view, a scroll container, and title and content text views. inflate
 * inflates that layout without attaching it, adds it to the parent only on request, and passes the
 * root to bind. bind finds the seven children by id in a fixed order and builds the binding.
 * Otherwise it stops at the first missing id and throws a NullPointerException carrying its
 * resource name.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;

import cn.calmebex.aFrame.R;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class PrivacyPolicyTipsBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final AppCompatTextView btnPpTipsOk;

  /**
   * Bound from R.id.llc_container and must be a ScrollView, or the assignment in bind throws
   * ClassCastException.
   */
  @NonNull
  public final ScrollView llcContainer;

  @NonNull
  public final TextView tvPpPrivacyTitle;

  @NonNull
  public final TextView tvPpTipsCancel;

  @NonNull
  public final TextView tvPpTipsContent;

  /**
   * A text view separate from tvPpTipsContent, bound from its own id tv_pp_tips_content1; both are
   * required.
   */
  @NonNull
  public final TextView tvPpTipsContent1;

  @NonNull
  public final TextView tvPpTipsTitle;

  public PrivacyPolicyTipsBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppCompatTextView btnPpTipsOk, @NonNull ScrollView llcContainer,
      @NonNull TextView tvPpPrivacyTitle, @NonNull TextView tvPpTipsCancel,
      @NonNull TextView tvPpTipsContent, @NonNull TextView tvPpTipsContent1,
      @NonNull TextView tvPpTipsTitle) {
    this.rootView = rootView;
    this.btnPpTipsOk = btnPpTipsOk;
    this.llcContainer = llcContainer;
    this.tvPpPrivacyTitle = tvPpPrivacyTitle;
    this.tvPpTipsCancel = tvPpTipsCancel;
    this.tvPpTipsContent = tvPpTipsContent;
    this.tvPpTipsContent1 = tvPpTipsContent1;
    this.tvPpTipsTitle = tvPpTipsTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PrivacyPolicyTipsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The layout name does not follow the class name, so changes to the views bound here belong in
    // fragment_privacy_policy_tips_dlg; with attachToParent true, parent must be non-null.
    View root = inflater.inflate(R.layout.fragment_privacy_policy_tips_dlg, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PrivacyPolicyTipsBinding bind(@NonNull View rootView) {
    // Each missing view breaks out of the block with its id left in "id".
    int id;
    // A break skips the return and reaches the throw. For example, without tv_pp_tips_cancel, the
    // three lookups before it pass, the three after it are never tried, and the message names
    // tv_pp_tips_cancel.
    missingId: {
      id = R.id.btn_pp_tips_ok;
      AppCompatTextView btnPpTipsOk = ViewBindings.findChildViewById(rootView, id);
      if (btnPpTipsOk == null) {
        break missingId;
      }

      id = R.id.llc_container;
      ScrollView llcContainer = ViewBindings.findChildViewById(rootView, id);
      if (llcContainer == null) {
        break missingId;
      }

      id = R.id.tv_pp_privacy_title;
      TextView tvPpPrivacyTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvPpPrivacyTitle == null) {
        break missingId;
      }

      id = R.id.tv_pp_tips_cancel;
      TextView tvPpTipsCancel = ViewBindings.findChildViewById(rootView, id);
      if (tvPpTipsCancel == null) {
        break missingId;
      }

      id = R.id.tv_pp_tips_content;
      TextView tvPpTipsContent = ViewBindings.findChildViewById(rootView, id);
      if (tvPpTipsContent == null) {
        break missingId;
      }

      id = R.id.tv_pp_tips_content1;
      TextView tvPpTipsContent1 = ViewBindings.findChildViewById(rootView, id);
      if (tvPpTipsContent1 == null) {
        break missingId;
      }

      id = R.id.tv_pp_tips_title;
      TextView tvPpTipsTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvPpTipsTitle == null) {
        break missingId;
      }

      // The root cast runs only after all seven lookups succeed, so a root that is not a
      // ConstraintLayout throws ClassCastException only when every child is present.
      return new PrivacyPolicyTipsBinding((ConstraintLayout) rootView, btnPpTipsOk, llcContainer,
          tvPpPrivacyTitle, tvPpTipsCancel, tvPpTipsContent, tvPpTipsContent1, tvPpTipsTitle);
    }
    // getResourceName renders the id of the failing lookup as package:type/entry for the exception
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
