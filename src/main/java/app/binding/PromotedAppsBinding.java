package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import cn.calmebex.aFrame.R;

/**
 * Binding for fragment_promoted_apps: the root only. PromotedAppsDialog finds its views by id.
 */
public final class PromotedAppsBinding implements ViewBinding {
  public final ConstraintLayout root;

  private PromotedAppsBinding(ConstraintLayout root) {
    this.root = root;
  }

  @Override
  public ConstraintLayout getRoot() {
    return root;
  }

  public static PromotedAppsBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_promoted_apps, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return new PromotedAppsBinding((ConstraintLayout) root);
  }
}
