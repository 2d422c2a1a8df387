/*
 * Base for dialogs that drop down from the top of the screen. Subclasses give a layout id and fill
 * views, while onCreateView turns the dialog window into a borderless, undimmed, full-width strip
 * anchored at the top, with the status bar hidden. The window edits run after the dialog exists
 * but before its content is shown. The gathered layout params are applied in a single
 * setAttributes call at the end. onViewCreated then hands the inflated view to initViews.
 */
package app.ui;

import android.app.ActionBar;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import cn.calmebex.aFrame.R;

import cn.calmebex.aFrame.dialog.BaseDialogFragment;

import kotlin.jvm.internal.Intrinsics;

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
      // Throws NullPointerException if no dialog exists, for example when the fragment is shown as
      // a plain fragment.
      Intrinsics.checkNotNull(dialog);
      // A window feature must be requested before the dialog's content is set, which is why this
      // runs this early.
      dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
      dialog = getDialog();
      Intrinsics.checkNotNull(dialog);
      Window window = dialog.getWindow();
      Intrinsics.checkNotNull(window);
      // The transparent window background, transparent decor view and zero dim together leave only
      // the layout's own drawing visible, with no scrim behind it.
      window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
      dialog = getDialog();
      Intrinsics.checkNotNull(dialog);
      window = dialog.getWindow();
      Intrinsics.checkNotNull(window);
      window.getDecorView().setBackgroundColor(Color.TRANSPARENT);
      dialog = getDialog();
      Intrinsics.checkNotNull(dialog);
      window = dialog.getWindow();
      Intrinsics.checkNotNull(window);
      window.setDimAmount(0.0F);
      dialog = getDialog();
      Intrinsics.checkNotNull(dialog);
      window = dialog.getWindow();
      Intrinsics.checkNotNull(window);
      // params is edited in place, but the changes take effect only at the setAttributes call at
      // the end, so every edit to it must come before that call.
      WindowManager.LayoutParams params = window.getAttributes();
      Intrinsics.checkNotNullExpressionValue(params, "getAttributes(...)");
      params.width = WindowManager.LayoutParams.MATCH_PARENT;
      params.height = WindowManager.LayoutParams.WRAP_CONTENT;
      params.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
      // The style chosen here controls how the dialog enters and leaves the screen.
      params.windowAnimations = R.style.TopDialogAnimation;
      dialog = getDialog();
      Intrinsics.checkNotNull(dialog);
      window = dialog.getWindow();
      Intrinsics.checkNotNull(window);
      // setStatusBarColor below only takes effect while the window draws the system bar
      // backgrounds, so this flag must be set first.
      window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
      dialog = getDialog();
      Intrinsics.checkNotNull(dialog);
      window = dialog.getWindow();
      Intrinsics.checkNotNull(window);
      window.setStatusBarColor(Color.TRANSPARENT);
      dialog = getDialog();
      Intrinsics.checkNotNull(dialog);
      window = dialog.getWindow();
      Intrinsics.checkNotNull(window);
      // SYSTEM_UI_FLAG_FULLSCREEN hides the status bar while the dialog is shown.
      window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN);
      dialog = getDialog();
      Intrinsics.checkNotNull(dialog);
      ActionBar actionBar = dialog.getActionBar();
      if (actionBar != null) {
         actionBar.hide();
      }

      // layoutInDisplayCutoutMode exists only from API 28, so older devices skip it. SHORT_EDGES
      // lets the top-anchored dialog extend into a notch.
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
         WindowUtils.setLayoutInDisplayCutoutMode(params,
            WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES);
      }

      dialog = getDialog();
      Intrinsics.checkNotNull(dialog);
      window = dialog.getWindow();
      Intrinsics.checkNotNull(window);
      window.setAttributes(params);
      return view;
   }


   @Override
   public void onStart() {
      super.onStart();
   }

   /**
    * Called from onViewCreated with the view that onCreateView returned.
    */
   public abstract void initViews(View view);

   public abstract int getLayoutId();

   @Override
   public void onViewCreated(View view, Bundle savedInstanceState) {
      Intrinsics.checkNotNullParameter(view, "view");
      super.onViewCreated(view, savedInstanceState);
      initViews(view);
   }

}
