/*
 * Sets a window's cutout mode. Callers must guard for API 28, where that field first exists.
 */
package app.ui;

import android.view.WindowManager;

public abstract class WindowUtils {
   public static void setLayoutInDisplayCutoutMode(WindowManager.LayoutParams params, int layoutInDisplayCutoutMode) {
      params.layoutInDisplayCutoutMode = layoutInDisplayCutoutMode;
   }
}
