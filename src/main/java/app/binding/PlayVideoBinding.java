/*
 * Gives the video playback screen typed access to the views of the fragment_play_video layout,
 * among them the texture view that shows video, the seek bar, loading indicators, an ad container
 * and a set of floating action buttons. inflate creates the tree, attaches it to the parent only
 * when attachToParent is true, then calls bind. bind walks the ids in the same order as the fields
 * and constructor parameters, keeping the current id so that the first missing one can be reported
 * by name. The root is cast to ConstraintLayout only after every lookup has succeeded.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.helper.widget.Flow;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.constraintlayout.widget.Guideline;

import cn.calmebex.aFrame.R;
import cn.calmebex.aFrame.viewex.AdvancedVideoTextureView;
import cn.calmebex.aFrame.viewex.LoadingView;
import cn.calmebex.aFrame.viewex.TipsThumbSeekBar;

import com.google.android.material.floatingactionbutton.ExtendedFloatingActionButton;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

/**
 * Binds R.layout.fragment_play_video. All twenty-four child views are required, including the
 * helpers groupSeekbar and toolbarOpt and both guidelines, so removing any of them from the layout
 * makes bind throw.
 */
public final class PlayVideoBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  /**
   * Resolved from R.id.ad_close, the same id name FoldersBinding uses for its adClose, whereas
   * MainBinding uses R.id.adClose.
   */
  @NonNull
  public final AppCompatTextView adClose;

  @NonNull
  public final ExtendedFloatingActionButton btnBackwardFrame;

  @NonNull
  public final ExtendedFloatingActionButton btnForwardFrame;

  @NonNull
  public final FrameLayout flAdContainer;

  /**
   * A ConstraintLayout Group helper refers to other views by id rather than containing them; it is
   * found and required here exactly like an ordinary child view.
   */
  @NonNull
  public final Group groupSeekbar;

  /**
   * Looked up by R.id.hide_cover like the other children; unlike FoldersBinding's container, it is
   * not the root cast to a ConstraintLayout.
   */
  @NonNull
  public final ConstraintLayout hideCover;

  @NonNull
  public final Guideline horizontalGuideline;

  /**
   * Like every iv-named field below, this is typed as ExtendedFloatingActionButton, so code using
   * it gets the button's API rather than an image view's.
   */
  @NonNull
  public final ExtendedFloatingActionButton ivFavorites;

  /**
   * Resolved from camel-case R.id.ivHelp; MainBinding's field of the same name comes from
   * R.id.iv_help and is an AppCompatImageView.
   */
  @NonNull
  public final ExtendedFloatingActionButton ivHelp;

  @NonNull
  public final ExtendedFloatingActionButton ivNextVideo;

  @NonNull
  public final ExtendedFloatingActionButton ivPlayTips;

  @NonNull
  public final ExtendedFloatingActionButton ivPreVideo;

  @NonNull
  public final ExtendedFloatingActionButton ivSaveFrame;

  @NonNull
  public final ExtendedFloatingActionButton ivShareFrame;

  @NonNull
  public final ExtendedFloatingActionButton ivToolbarBack;

  /**
   * Resolved from camel-case R.id.ivToolbarMenu, while its neighbour ivToolbarBack comes from
   * R.id.iv_toolbar_back.
   */
  @NonNull
  public final ExtendedFloatingActionButton ivToolbarMenu;

  @NonNull
  public final ExtendedFloatingActionButton ivVolume;

  @NonNull
  public final TextView loadingTips;

  @NonNull
  public final LoadingView loadingView;

  @NonNull
  public final ProgressBar progressbarLoading;

  /**
   * Custom type from the app's viewex package; the view under R.id.textureViewPlayer must be this
   * class, or the assignment in bind throws ClassCastException.
   */
  @NonNull
  public final AdvancedVideoTextureView textureViewPlayer;

  /**
   * A Flow helper that arranges the views it references; like groupSeekbar, it is required by bind
   * even though it is a layout helper.
   */
  @NonNull
  public final Flow toolbarOpt;

  @NonNull
  public final Guideline verticalGuideline;

  /**
   * Custom seek bar type and the last id checked, so it is reported only when the twenty-three
   * lookups before it have all succeeded.
   */
  @NonNull
  public final TipsThumbSeekBar videoSeekBar;

  public PlayVideoBinding(@NonNull ConstraintLayout rootView, @NonNull AppCompatTextView adClose,
      @NonNull ExtendedFloatingActionButton btnBackwardFrame,
      @NonNull ExtendedFloatingActionButton btnForwardFrame,
      @NonNull FrameLayout flAdContainer, @NonNull Group groupSeekbar,
      @NonNull ConstraintLayout hideCover, @NonNull Guideline horizontalGuideline,
      @NonNull ExtendedFloatingActionButton ivFavorites,
      @NonNull ExtendedFloatingActionButton ivHelp,
      @NonNull ExtendedFloatingActionButton ivNextVideo,
      @NonNull ExtendedFloatingActionButton ivPlayTips,
      @NonNull ExtendedFloatingActionButton ivPreVideo,
      @NonNull ExtendedFloatingActionButton ivSaveFrame,
      @NonNull ExtendedFloatingActionButton ivShareFrame,
      @NonNull ExtendedFloatingActionButton ivToolbarBack,
      @NonNull ExtendedFloatingActionButton ivToolbarMenu,
      @NonNull ExtendedFloatingActionButton ivVolume, @NonNull TextView loadingTips,
      @NonNull LoadingView loadingView, @NonNull ProgressBar progressbarLoading,
      @NonNull AdvancedVideoTextureView textureViewPlayer, @NonNull Flow toolbarOpt,
      @NonNull Guideline verticalGuideline, @NonNull TipsThumbSeekBar videoSeekBar) {
    this.rootView = rootView;
    this.adClose = adClose;
    this.btnBackwardFrame = btnBackwardFrame;
    this.btnForwardFrame = btnForwardFrame;
    this.flAdContainer = flAdContainer;
    this.groupSeekbar = groupSeekbar;
    this.hideCover = hideCover;
    this.horizontalGuideline = horizontalGuideline;
    this.ivFavorites = ivFavorites;
    this.ivHelp = ivHelp;
    this.ivNextVideo = ivNextVideo;
    this.ivPlayTips = ivPlayTips;
    this.ivPreVideo = ivPreVideo;
    this.ivSaveFrame = ivSaveFrame;
    this.ivShareFrame = ivShareFrame;
    this.ivToolbarBack = ivToolbarBack;
    this.ivToolbarMenu = ivToolbarMenu;
    this.ivVolume = ivVolume;
    this.loadingTips = loadingTips;
    this.loadingView = loadingView;
    this.progressbarLoading = progressbarLoading;
    this.textureViewPlayer = textureViewPlayer;
    this.toolbarOpt = toolbarOpt;
    this.verticalGuideline = verticalGuideline;
    this.videoSeekBar = videoSeekBar;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PlayVideoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates without attaching so that bind always receives the layout's own root; attaching
    // with a null parent would throw NullPointerException at addView.
    View root = inflater.inflate(R.layout.fragment_play_video, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PlayVideoBinding bind(@NonNull View rootView) {
    // Each missing view breaks out of the block with its id left in "id".
    int id;
    // Every break jumps past the return to the throw below. For example, if only iv_share_frame is
    // missing, the thirteen lookups before it pass, the ten after it are never tried, and the
    // message names iv_share_frame.
    missingId: {
      id = R.id.ad_close;
      AppCompatTextView adClose = ViewBindings.findChildViewById(rootView, id);
      if (adClose == null) {
        break missingId;
      }

      id = R.id.btn_backward_frame;
      ExtendedFloatingActionButton btnBackwardFrame = ViewBindings.findChildViewById(rootView, id);
      if (btnBackwardFrame == null) {
        break missingId;
      }

      id = R.id.btn_forward_frame;
      ExtendedFloatingActionButton btnForwardFrame = ViewBindings.findChildViewById(rootView, id);
      if (btnForwardFrame == null) {
        break missingId;
      }

      id = R.id.fl_ad_container;
      FrameLayout flAdContainer = ViewBindings.findChildViewById(rootView, id);
      if (flAdContainer == null) {
        break missingId;
      }

      // This id is camel case, as are those for ivHelp, ivToolbarMenu, loadingView,
      // textureViewPlayer, toolbarOpt and videoSeekBar, so renaming ids in the layout means
      // updating these R.id references to match.
      id = R.id.groupSeekbar;
      Group groupSeekbar = ViewBindings.findChildViewById(rootView, id);
      if (groupSeekbar == null) {
        break missingId;
      }

      id = R.id.hide_cover;
      ConstraintLayout hideCover = ViewBindings.findChildViewById(rootView, id);
      if (hideCover == null) {
        break missingId;
      }

      id = R.id.horizontal_guideline;
      Guideline horizontalGuideline = ViewBindings.findChildViewById(rootView, id);
      if (horizontalGuideline == null) {
        break missingId;
      }

      id = R.id.iv_favorites;
      ExtendedFloatingActionButton ivFavorites = ViewBindings.findChildViewById(rootView, id);
      if (ivFavorites == null) {
        break missingId;
      }

      id = R.id.ivHelp;
      ExtendedFloatingActionButton ivHelp = ViewBindings.findChildViewById(rootView, id);
      if (ivHelp == null) {
        break missingId;
      }

      id = R.id.iv_next_video;
      ExtendedFloatingActionButton ivNextVideo = ViewBindings.findChildViewById(rootView, id);
      if (ivNextVideo == null) {
        break missingId;
      }

      id = R.id.iv_play_tips;
      ExtendedFloatingActionButton ivPlayTips = ViewBindings.findChildViewById(rootView, id);
      if (ivPlayTips == null) {
        break missingId;
      }

      id = R.id.iv_pre_video;
      ExtendedFloatingActionButton ivPreVideo = ViewBindings.findChildViewById(rootView, id);
      if (ivPreVideo == null) {
        break missingId;
      }

      id = R.id.iv_save_frame;
      ExtendedFloatingActionButton ivSaveFrame = ViewBindings.findChildViewById(rootView, id);
      if (ivSaveFrame == null) {
        break missingId;
      }

      id = R.id.iv_share_frame;
      ExtendedFloatingActionButton ivShareFrame = ViewBindings.findChildViewById(rootView, id);
      if (ivShareFrame == null) {
        break missingId;
      }

      id = R.id.iv_toolbar_back;
      ExtendedFloatingActionButton ivToolbarBack = ViewBindings.findChildViewById(rootView, id);
      if (ivToolbarBack == null) {
        break missingId;
      }

      id = R.id.ivToolbarMenu;
      ExtendedFloatingActionButton ivToolbarMenu = ViewBindings.findChildViewById(rootView, id);
      if (ivToolbarMenu == null) {
        break missingId;
      }

      id = R.id.iv_volume;
      ExtendedFloatingActionButton ivVolume = ViewBindings.findChildViewById(rootView, id);
      if (ivVolume == null) {
        break missingId;
      }

      id = R.id.loading_tips;
      TextView loadingTips = ViewBindings.findChildViewById(rootView, id);
      if (loadingTips == null) {
        break missingId;
      }

      id = R.id.loadingView;
      LoadingView loadingView = ViewBindings.findChildViewById(rootView, id);
      if (loadingView == null) {
        break missingId;
      }

      id = R.id.progressbar_loading;
      ProgressBar progressbarLoading = ViewBindings.findChildViewById(rootView, id);
      if (progressbarLoading == null) {
        break missingId;
      }

      // findChildViewById yields null for an absent id, but a present view of another class throws
      // ClassCastException here instead.
      id = R.id.textureViewPlayer;
      AdvancedVideoTextureView textureViewPlayer = ViewBindings.findChildViewById(rootView, id);
      if (textureViewPlayer == null) {
        break missingId;
      }

      id = R.id.toolbarOpt;
      Flow toolbarOpt = ViewBindings.findChildViewById(rootView, id);
      if (toolbarOpt == null) {
        break missingId;
      }

      id = R.id.vertical_guideline;
      Guideline verticalGuideline = ViewBindings.findChildViewById(rootView, id);
      if (verticalGuideline == null) {
        break missingId;
      }

      id = R.id.videoSeekBar;
      TipsThumbSeekBar videoSeekBar = ViewBindings.findChildViewById(rootView, id);
      if (videoSeekBar == null) {
        break missingId;
      }

      // The root is cast only after all twenty-four children are found, so a missing child is
      // always reported before a wrong root type.
      return new PlayVideoBinding((ConstraintLayout) rootView, adClose, btnBackwardFrame,
          btnForwardFrame, flAdContainer, groupSeekbar, hideCover, horizontalGuideline, ivFavorites,
          ivHelp, ivNextVideo, ivPlayTips, ivPreVideo, ivSaveFrame, ivShareFrame, ivToolbarBack, ivToolbarMenu,
          ivVolume, loadingTips, loadingView, progressbarLoading, textureViewPlayer, toolbarOpt,
          verticalGuideline, videoSeekBar);
    }
    // The id left by the failing lookup becomes its package:type/entry resource name for the
    // exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
