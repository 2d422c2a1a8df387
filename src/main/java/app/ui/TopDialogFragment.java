package app.ui;

import android.app.ActionBar;
import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import cn.calmebex.aFrame.R;

import cn.calmebex.aFrame.dialog.BaseDialogFragment;

import kotlin.jvm.internal.Intrinsics;

/**
 * Subclasses give the layout in getLayoutId and bind views in initViews, which runs from
 * onViewCreated after the window setup in onCreateView.
 */
public abstract class TopDialogFragment extends BaseDialogFragment {

   @Override
   public void onAttach(Context context) {
      Intrinsics.checkNotNullParameter(context, "context");
      super.onAttach(context);
   }


   @Override
   public void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);

   }

   @Override
   public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
      Intrinsics.checkNotNullParameter(inflater, "inflater");
      super.onCreateView(inflater, container, savedInstanceState);
      View view = inflater.inflate(getLayoutId(),container);
      Dialog dialog = getDialog();
      // Holds only while this fragment is shown as a dialog; added as a plain fragment, getDialog
      // is null and this step fails.
      Intrinsics.checkNotNull(dialog);
      // A window feature must be requested before the dialog's content is set, which happens after
      // onCreateView returns.
      dialog.requestWindowFeature(1);
      Dialog dialog_ = getDialog();
      Intrinsics.checkNotNull(dialog_);
      Window window = dialog_.getWindow();
      Intrinsics.checkNotNull(window);
      window.setBackgroundDrawable(new ColorDrawable(0));
      Dialog dialog__ = getDialog();
      Intrinsics.checkNotNull(dialog__);
      Window window1 = dialog__.getWindow();
      Intrinsics.checkNotNull(window1);
      window1.getDecorView().setBackgroundColor(0);
      Dialog dialog2 = getDialog();
      Intrinsics.checkNotNull(dialog2);
      Window window2 = dialog2.getWindow();
      Intrinsics.checkNotNull(window2);
      window2.setDimAmount(0.0F);
      Dialog dialog3 = getDialog();
      Intrinsics.checkNotNull(dialog3);
      Window window3 = dialog3.getWindow();
      Intrinsics.checkNotNull(window3);
      // params is edited in place and reaches the window only through setAttributes below; edits
      // made after that call would not apply.
      WindowManager.LayoutParams params = window3.getAttributes();
      Intrinsics.checkNotNullExpressionValue(params, "getAttributes(...)");
      params.width = -1;
      params.height = -2;
      params.gravity = 49;
      params.windowAnimations = R.style.TopDialogAnimation;
      Dialog dialog4 = getDialog();
      Intrinsics.checkNotNull(dialog4);
      Window window4 = dialog4.getWindow();
      Intrinsics.checkNotNull(window4);
      window4.addFlags(Integer.MIN_VALUE);
      Dialog dialog5 = getDialog();
      Intrinsics.checkNotNull(dialog5);
      Window window5 = dialog5.getWindow();
      Intrinsics.checkNotNull(window5);
      window5.setStatusBarColor(0);
      Dialog dialog6 = getDialog();
      Intrinsics.checkNotNull(dialog6);
      Window window6 = dialog6.getWindow();
      Intrinsics.checkNotNull(window6);
      window6.getDecorView().setSystemUiVisibility(4);
      Dialog dialog7 = getDialog();
      Intrinsics.checkNotNull(dialog7);
      ActionBar actionBar = dialog7.getActionBar();
      // A dialog may have no action bar, so it is hidden only when present.
      if (actionBar != null) {
         actionBar.hide();
      }

      // The cutout mode field does not exist below API 28.
      if (Build.VERSION.SDK_INT >= 28) {
         WindowUtils.setLayoutInDisplayCutoutMode(params, 1);
      }

      Dialog dialog8 = getDialog();
      Intrinsics.checkNotNull(dialog8);
      Window window7 = dialog8.getWindow();
      Intrinsics.checkNotNull(window7);
      window7.setAttributes(params);
      return view;
   }


   @Override
   public void onStart() {
      super.onStart();
   }

   public abstract void initViews(View view);

   public abstract int getLayoutId();

   @Override
   public void onViewCreated(View view, Bundle savedInstanceState) {
      Intrinsics.checkNotNullParameter(view, "view");
      super.onViewCreated(view, savedInstanceState);
      initViews(view);
   }

}
