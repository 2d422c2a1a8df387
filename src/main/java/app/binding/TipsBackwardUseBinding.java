/*
 * Binds the backward-use tips layout to typed fields. The layout is a scroll view holding a text
 * view, a divider, a check box and an OK button. inflate builds the view from its layout and hands
 * the root to bind. bind requires all four children and throws, naming the first missing ID, if
 * any is absent.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cn.calmebex.aFrame.R;

import com.google.android.material.divider.MaterialDivider;

public final class TipsBackwardUseBinding implements ViewBinding {
  /**
   * Unlike the ConstraintLayout roots of most sibling bindings, the root here is a
   * NestedScrollView, so getRoot returns that type.
   */
  public final NestedScrollView root;

  public final AppCompatButton btnOk;

  public final AppCompatCheckBox checkNotDisplayTips;

  public final MaterialDivider dividerBackwardUse;

  public final AppCompatTextView tvTipsBackwardUse;

  public TipsBackwardUseBinding(NestedScrollView root, AppCompatButton btnOk,
      AppCompatCheckBox checkNotDisplayTips, MaterialDivider dividerBackwardUse,
      AppCompatTextView tvTipsBackwardUse) {
    this.root = root;
    this.btnOk = btnOk;
    this.checkNotDisplayTips = checkNotDisplayTips;
    this.dividerBackwardUse = dividerBackwardUse;
    this.tvTipsBackwardUse = tvTipsBackwardUse;
  }

  @Override
  public NestedScrollView getRoot() {
    return root;
  }

  public static TipsBackwardUseBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    // Inflates without attaching so the scroll view itself is returned. Adding it to parent
    // happens afterwards, so parent must be non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.fragment_tips_backward_use, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static TipsBackwardUseBinding bind(View rootView) {
    int id;
    // id tracks the lookup in progress, and a null result breaks out with it unchanged. Lookup
    // order is btn_ok, check_not_display_tips, divider_backward_use, then tv_tips_backward_use, so
    // the earliest missing view in that order is the one reported.
    missingId: {
      id = R.id.btn_ok;
      AppCompatButton btnOk = ViewBindings.findChildViewById(rootView, id);
      if (btnOk == null) {
        break missingId;
      }

      id = R.id.check_not_display_tips;
      AppCompatCheckBox checkNotDisplayTips = ViewBindings.findChildViewById(rootView, id);
      if (checkNotDisplayTips == null) {
        break missingId;
      }

      id = R.id.divider_backward_use;
      MaterialDivider dividerBackwardUse = ViewBindings.findChildViewById(rootView, id);
      if (dividerBackwardUse == null) {
        break missingId;
      }

      id = R.id.tv_tips_backward_use;
      AppCompatTextView tvTipsBackwardUse = ViewBindings.findChildViewById(rootView, id);
      if (tvTipsBackwardUse == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the inflated root is not a NestedScrollView.
      return new TipsBackwardUseBinding((NestedScrollView) rootView, btnOk, checkNotDisplayTips,
          dividerBackwardUse, tvTipsBackwardUse);
    }
    // Resolves the missing numeric ID to its resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
