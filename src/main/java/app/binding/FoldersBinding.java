/*
 * Holds typed references to the views of the fragment_folders layout so callers can reach them
 * without repeated lookups. inflate builds the view tree without attaching it, adds it to the
 * parent only when asked, and always hands it to bind. bind resolves the required children by id
 * in a fixed order and either returns a fully populated instance or throws, naming the first id it
 * could not find. All fields are final and set once by the constructor.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import cn.calmebex.aFrame.R;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class FoldersBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final AppCompatTextView adClose;

  @NonNull
  public final ConstraintLayout container;

  @NonNull
  public final FrameLayout fFoldersAdContainer;

  @NonNull
  public final RecyclerView list;

  @NonNull
  public final TextView tvLoadingMsg;

  /**
   * Constructor parameter names differ from the fields they fill: folderAdContainer goes to
   * fFoldersAdContainer and loadingMessage to tvLoadingMsg.
   */
  public FoldersBinding(@NonNull ConstraintLayout rootView, @NonNull AppCompatTextView adClose,
      @NonNull ConstraintLayout container, @NonNull FrameLayout folderAdContainer,
      @NonNull RecyclerView list, @NonNull TextView loadingMessage) {
    this.rootView = rootView;
    this.adClose = adClose;
    this.container = container;
    this.fFoldersAdContainer = folderAdContainer;
    this.list = list;
    this.tvLoadingMsg = loadingMessage;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FoldersBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with false lets the inflater build layout params from the parent without
    // attaching the root; with attachToParent true, parent must be non-null or addView throws
    // NullPointerException.
    View root = inflater.inflate(R.layout.fragment_folders, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FoldersBinding bind(@NonNull View rootView) {
    // Each missing view breaks out of the block with its id left in "id".
    int id;
    missingId: {
      id = R.id.ad_close;
      AppCompatTextView adClose = ViewBindings.findChildViewById(rootView, id);
      if (adClose == null) {
        break missingId;
      }

      // Not a lookup: the root itself is cast, so container and rootView are the same object, and
      // a root that is not a ConstraintLayout throws ClassCastException here, after ad_close has
      // already been found.
      ConstraintLayout container = (ConstraintLayout) rootView;

      id = R.id.f_folders_ad_container;
      FrameLayout folderAdContainer = ViewBindings.findChildViewById(rootView, id);
      if (folderAdContainer == null) {
        break missingId;
      }

      id = R.id.list;
      RecyclerView list = ViewBindings.findChildViewById(rootView, id);
      if (list == null) {
        break missingId;
      }

      id = R.id.tv_loading_msg;
      TextView loadingMessage = ViewBindings.findChildViewById(rootView, id);
      if (loadingMessage == null) {
        break missingId;
      }

      return new FoldersBinding((ConstraintLayout) rootView, adClose, container, folderAdContainer,
          list, loadingMessage);
    }
    // getResourceName turns the numeric id into its package:type/entry form, so the message names
    // the missing view readably.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
