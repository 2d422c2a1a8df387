/*
 * Caches typed references to the sixteen required child views of the fragment_main layout, plus
 * its ConstraintLayout root. inflate creates the tree, adds it to the parent only when asked, and
 * always passes it to bind. bind looks the children up by id in the same order as the
 * constructor's parameters. It stops at the first one that is absent and turns that id into a
 * resource name for the thrown NullPointerException. A successful bind yields an instance whose
 * final fields keep the same view references for its whole life.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import cn.calmebex.aFrame.R;
import cn.calmebex.aFrame.viewex.LoadingView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class MainBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  /**
   * Resolved from R.id.adClose, a camel-case id, unlike the ad_close id that FoldersBinding and
   * PlayVideoBinding use for their adClose fields.
   */
  @NonNull
  public final AppCompatTextView adClose;

  @NonNull
  public final FrameLayout adListBottomContainer;

  /**
   * 授权 按钮
   */
  @NonNull
  public final AppCompatTextView btnPermissionGrant;

  @NonNull
  public final AppCompatTextView btnPermissionGrantAll;

  @NonNull
  public final CardView cvTipAllPermission;

  @NonNull
  public final AppCompatImageView ivActions;

  @NonNull
  public final AppCompatImageView ivCameraIcon;

  @NonNull
  public final AppCompatImageView ivFolder;

  /**
   * Resolved from R.id.iv_help; PlayVideoBinding has a field of the same name that comes from
   * R.id.ivHelp and has a different type.
   */
  @NonNull
  public final AppCompatImageView ivHelp;

  @NonNull
  public final AppCompatImageView ivNoAd;

  /**
   * Custom view type from the app's viewex package; the view with id loadingView must be this
   * class, or the assignment in bind throws ClassCastException.
   */
  @NonNull
  public final LoadingView loadingView;

  /**
   * 目录列表视图
   */
  @NonNull
  public final RecyclerView rlFolders;

  @NonNull
  public final SwipeRefreshLayout srlList;

  @NonNull
  public final AppCompatTextView tvTipsImageReadPermissionAll;

  /**
   * A Guideline draws nothing, yet bind still requires it, so deleting it from the layout makes
   * bind throw like any other missing child.
   */
  @NonNull
  public final Guideline verticalGuideline;

  /**
   * 视频列表
   */
  @NonNull
  public final RecyclerView videoList;

  public MainBinding(@NonNull ConstraintLayout rootView, @NonNull AppCompatTextView adClose,
      @NonNull FrameLayout adListBottomContainer,
      @NonNull AppCompatTextView btnPermissionGrant,
      @NonNull AppCompatTextView btnPermissionGrantAll,
      @NonNull CardView cvTipAllPermission, @NonNull AppCompatImageView ivActions,
      @NonNull AppCompatImageView ivCameraIcon, @NonNull AppCompatImageView ivFolder,
      @NonNull AppCompatImageView ivHelp, @NonNull AppCompatImageView ivNoAd,
      @NonNull LoadingView loadingView, @NonNull RecyclerView rlFolders,
      @NonNull SwipeRefreshLayout srlList, @NonNull AppCompatTextView tvTipsImageReadPermissionAll,
      @NonNull Guideline verticalGuideline, @NonNull RecyclerView videoList) {
    this.rootView = rootView;
    this.adClose = adClose;
    this.adListBottomContainer = adListBottomContainer;
    this.btnPermissionGrant = btnPermissionGrant;
    this.btnPermissionGrantAll = btnPermissionGrantAll;
    this.cvTipAllPermission = cvTipAllPermission;
    this.ivActions = ivActions;
    this.ivCameraIcon = ivCameraIcon;
    this.ivFolder = ivFolder;
    this.ivHelp = ivHelp;
    this.ivNoAd = ivNoAd;
    this.loadingView = loadingView;
    this.rlFolders = rlFolders;
    this.srlList = srlList;
    this.tvTipsImageReadPermissionAll = tvTipsImageReadPermissionAll;
    this.verticalGuideline = verticalGuideline;
    this.videoList = videoList;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MainBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // The parent is used only to build the root's layout params here; attaching happens below, and
    // only when attachToParent is true, which then requires a non-null parent or addView throws
    // NullPointerException.
    View root = inflater.inflate(R.layout.fragment_main, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MainBinding bind(@NonNull View rootView) {
    // Each missing view breaks out of the block with its id left in "id".
    int id;
    // Any break skips the return and reaches the throw below, so reaching the return means all
    // sixteen lookups succeeded. For example, if only iv_help is absent, the eight lookups before
    // it pass, the seven after it are never tried, and the exception names iv_help.
    missingId: {
      id = R.id.adClose;
      // findChildViewById returns null when no child matches; a match of some other view class
      // fails with ClassCastException at this assignment instead of reaching the null check.
      AppCompatTextView adClose = ViewBindings.findChildViewById(rootView, id);
      if (adClose == null) {
        break missingId;
      }

      id = R.id.adListBottomContainer;
      FrameLayout adListBottomContainer = ViewBindings.findChildViewById(rootView, id);
      if (adListBottomContainer == null) {
        break missingId;
      }

      id = R.id.btn_permission_grant;
      AppCompatTextView btnPermissionGrant = ViewBindings.findChildViewById(rootView, id);
      if (btnPermissionGrant == null) {
        break missingId;
      }

      id = R.id.btn_permission_grant_all;
      AppCompatTextView btnPermissionGrantAll = ViewBindings.findChildViewById(rootView, id);
      if (btnPermissionGrantAll == null) {
        break missingId;
      }

      id = R.id.cv_tip_all_permission;
      CardView cvTipAllPermission = ViewBindings.findChildViewById(rootView, id);
      if (cvTipAllPermission == null) {
        break missingId;
      }

      id = R.id.iv_actions;
      AppCompatImageView ivActions = ViewBindings.findChildViewById(rootView, id);
      if (ivActions == null) {
        break missingId;
      }

      id = R.id.iv_camera_icon;
      AppCompatImageView ivCameraIcon = ViewBindings.findChildViewById(rootView, id);
      if (ivCameraIcon == null) {
        break missingId;
      }

      id = R.id.iv_folder;
      AppCompatImageView ivFolder = ViewBindings.findChildViewById(rootView, id);
      if (ivFolder == null) {
        break missingId;
      }

      id = R.id.iv_help;
      AppCompatImageView ivHelp = ViewBindings.findChildViewById(rootView, id);
      if (ivHelp == null) {
        break missingId;
      }

      id = R.id.iv_no_ad;
      AppCompatImageView ivNoAd = ViewBindings.findChildViewById(rootView, id);
      if (ivNoAd == null) {
        break missingId;
      }

      id = R.id.loadingView;
      LoadingView loadingView = ViewBindings.findChildViewById(rootView, id);
      if (loadingView == null) {
        break missingId;
      }

      id = R.id.rl_folders;
      RecyclerView rlFolders = ViewBindings.findChildViewById(rootView, id);
      if (rlFolders == null) {
        break missingId;
      }

      id = R.id.srl_list;
      SwipeRefreshLayout srlList = ViewBindings.findChildViewById(rootView, id);
      if (srlList == null) {
        break missingId;
      }

      id = R.id.tv_tips_image_read_permission_all;
      AppCompatTextView tvTipsImageReadPermissionAll = ViewBindings.findChildViewById(rootView, id);
      if (tvTipsImageReadPermissionAll == null) {
        break missingId;
      }

      id = R.id.vertical_guideline;
      Guideline verticalGuideline = ViewBindings.findChildViewById(rootView, id);
      if (verticalGuideline == null) {
        break missingId;
      }

      id = R.id.video_list;
      RecyclerView videoList = ViewBindings.findChildViewById(rootView, id);
      if (videoList == null) {
        break missingId;
      }

      // The root is cast only after every child has been found, so a root that is not a
      // ConstraintLayout throws ClassCastException here, while a missing child is still reported
      // first as a NullPointerException.
      return new MainBinding((ConstraintLayout) rootView, adClose, adListBottomContainer,
          btnPermissionGrant, btnPermissionGrantAll, cvTipAllPermission, ivActions, ivCameraIcon,
          ivFolder, ivHelp, ivNoAd, loadingView, rlFolders, srlList, tvTipsImageReadPermissionAll,
          verticalGuideline, videoList);
    }
    // getResourceName gives the package:type/entry name of the last id tried, which is the one
    // that failed, because every break leaves id set to the failing lookup.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
