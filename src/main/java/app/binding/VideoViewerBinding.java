/*
 * Binds the video-viewer layout, a FrameLayout holding a VideoView and a tips TextView, to typed
 * fields. inflate builds it and passes the root to bind, which requires both children and throws
 * naming the first missing ID.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cn.calmebex.aFrame.R;

public final class VideoViewerBinding implements ViewBinding {
  public final FrameLayout root;

  public final VideoView videoViewer;

  public final TextView videoViewerTips;

  public VideoViewerBinding(FrameLayout root, VideoView videoViewer, TextView videoViewerTips) {
    this.root = root;
    this.videoViewer = videoViewer;
    this.videoViewerTips = videoViewerTips;
  }

  @Override
  public FrameLayout getRoot() {
    return root;
  }

  public static VideoViewerBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    // Inflates without attaching so the FrameLayout itself is returned. When attachToParent is
    // true, the root is added to parent afterwards, so parent must be non-null.
    View root = inflater.inflate(R.layout.fragment_video_viewer, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static VideoViewerBinding bind(View rootView) {
    int id;
    // id holds the current lookup's ID. If video_viewer is absent, the break fires before
    // video_viewer_tips is searched, and video_viewer is the name reported.
    missingId: {
      id = R.id.video_viewer;
      VideoView videoViewer = ViewBindings.findChildViewById(rootView, id);
      if (videoViewer == null) {
        break missingId;
      }

      id = R.id.video_viewer_tips;
      TextView videoViewerTips = ViewBindings.findChildViewById(rootView, id);
      if (videoViewerTips == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the root is not a FrameLayout.
      return new VideoViewerBinding((FrameLayout) rootView, videoViewer, videoViewerTips);
    }
    // Converts the missing numeric ID into its resource name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
