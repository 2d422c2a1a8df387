package app.binding;

import android.view.LayoutInflater;
import android.view.View;

import androidx.viewbinding.ViewBinding;

import cn.calmebex.aFrame.R;

/**
 * Binding for activity_main: the shell whose fragment_container hosts the navigation graph.
 */
public final class ActivityMainBinding implements ViewBinding {
  public final View root;

  private ActivityMainBinding(View root) {
    this.root = root;
  }

  @Override
  public View getRoot() {
    return root;
  }

  public static ActivityMainBinding inflate(LayoutInflater inflater) {
    return new ActivityMainBinding(inflater.inflate(R.layout.activity_main, null, false));
  }
}
