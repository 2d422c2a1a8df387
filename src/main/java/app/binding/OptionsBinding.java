/*
 * Holds typed references to the views of the fragment_options layout: a back image, three switches
 * and seven text views. inflate inflates that layout without attaching it, adds it to the parent
 * only when attachToParent is true, then delegates to bind. bind resolves each child by id in the
 * constructor's parameter order and returns a binding only when all ten are found. Otherwise it
 * throws a NullPointerException naming the first missing id. The root must be a ConstraintLayout,
 * which bind checks by casting only after every lookup succeeds.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.SwitchCompat;
import androidx.constraintlayout.widget.ConstraintLayout;

import cn.calmebex.aFrame.R;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class OptionsBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  /**
   * Resolved from R.id.iv_options_toolbar_back and checked first, so a root from another layout
   * that has none of these ids is reported as missing this one.
   */
  @NonNull
  public final AppCompatImageView ivOptionsToolbarBack;

  /**
   * The three SwitchCompat fields are looked up before the seven TextView fields, matching the
   * order of the constructor's parameters.
   */
  @NonNull
  public final SwitchCompat smAutoPlay;

  @NonNull
  public final SwitchCompat smHScreenshot;

  @NonNull
  public final SwitchCompat smVideoMute;

  @NonNull
  public final TextView tvAdvanceTitle;

  @NonNull
  public final TextView tvAutoPlay;

  @NonNull
  public final TextView tvGeneralTitle;

  @NonNull
  public final TextView tvLongPressPlaySpeed;

  @NonNull
  public final TextView tvPlayAudio;

  @NonNull
  public final TextView tvScreenshot;

  public OptionsBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppCompatImageView ivOptionsToolbarBack, @NonNull SwitchCompat smAutoPlay,
      @NonNull SwitchCompat smHScreenshot, @NonNull SwitchCompat smVideoMute,
      @NonNull TextView tvAdvanceTitle, @NonNull TextView tvAutoPlay,
      @NonNull TextView tvGeneralTitle, @NonNull TextView tvLongPressPlaySpeed,
      @NonNull TextView tvPlayAudio, @NonNull TextView tvScreenshot) {
    this.rootView = rootView;
    this.ivOptionsToolbarBack = ivOptionsToolbarBack;
    this.smAutoPlay = smAutoPlay;
    this.smHScreenshot = smHScreenshot;
    this.smVideoMute = smVideoMute;
    this.tvAdvanceTitle = tvAdvanceTitle;
    this.tvAutoPlay = tvAutoPlay;
    this.tvGeneralTitle = tvGeneralTitle;
    this.tvLongPressPlaySpeed = tvLongPressPlaySpeed;
    this.tvPlayAudio = tvPlayAudio;
    this.tvScreenshot = tvScreenshot;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static OptionsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With attachToParent true, parent must be non-null or addView throws NullPointerException;
    // with false, parent may be null and only affects the layout params of the root.
    View root = inflater.inflate(R.layout.fragment_options, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static OptionsBinding bind(@NonNull View rootView) {
    // Each missing view breaks out of the block with its id left in "id".
    int id;
    // The labelled block turns each failed lookup into a jump to the throw. For example, a layout
    // without tv_play_audio passes the first eight lookups, never tries tv_screenshot, and the
    // message names tv_play_audio.
    missingId: {
      id = R.id.iv_options_toolbar_back;
      // A view found under this id but of another class throws ClassCastException at the
      // assignment, before any null check runs.
      AppCompatImageView ivOptionsToolbarBack = ViewBindings.findChildViewById(rootView, id);
      if (ivOptionsToolbarBack == null) {
        break missingId;
      }

      id = R.id.sm_auto_play;
      SwitchCompat smAutoPlay = ViewBindings.findChildViewById(rootView, id);
      if (smAutoPlay == null) {
        break missingId;
      }

      id = R.id.sm_h_screenshot;
      SwitchCompat smHScreenshot = ViewBindings.findChildViewById(rootView, id);
      if (smHScreenshot == null) {
        break missingId;
      }

      id = R.id.sm_video_mute;
      SwitchCompat smVideoMute = ViewBindings.findChildViewById(rootView, id);
      if (smVideoMute == null) {
        break missingId;
      }

      id = R.id.tv_advance_title;
      TextView tvAdvanceTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvAdvanceTitle == null) {
        break missingId;
      }

      id = R.id.tv_auto_play;
      TextView tvAutoPlay = ViewBindings.findChildViewById(rootView, id);
      if (tvAutoPlay == null) {
        break missingId;
      }

      id = R.id.tv_general_title;
      TextView tvGeneralTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvGeneralTitle == null) {
        break missingId;
      }

      id = R.id.tv_long_press_play_speed;
      TextView tvLongPressPlaySpeed = ViewBindings.findChildViewById(rootView, id);
      if (tvLongPressPlaySpeed == null) {
        break missingId;
      }

      id = R.id.tv_play_audio;
      TextView tvPlayAudio = ViewBindings.findChildViewById(rootView, id);
      if (tvPlayAudio == null) {
        break missingId;
      }

      id = R.id.tv_screenshot;
      TextView tvScreenshot = ViewBindings.findChildViewById(rootView, id);
      if (tvScreenshot == null) {
        break missingId;
      }

      // The root cast runs last, so a non-ConstraintLayout root surfaces as ClassCastException
      // only when all ten children are present.
      return new OptionsBinding((ConstraintLayout) rootView, ivOptionsToolbarBack, smAutoPlay,
          smHScreenshot, smVideoMute, tvAdvanceTitle, tvAutoPlay, tvGeneralTitle,
          tvLongPressPlaySpeed, tvPlayAudio, tvScreenshot);
    }
    // The id still holds the value of the lookup that broke out, which getResourceName renders as
    // its package:type/entry name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
