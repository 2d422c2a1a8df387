/*
 * Base fragment that owns a ViewBinding for the life of its view. It gives subclasses lazy access
 * to the activity's NavController, a MainViewModel shared with the activity, and a save directory
 * path. Subclasses build the binding in createBinding; it is set in onCreateView and cleared in
 * onDestroyView, so getBinding works only between those two calls. Helpers check runtime
 * permissions and open the app's system settings page.
 */
package app.ui;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.activity.OnBackPressedCallback;
import androidx.activity.OnBackPressedDispatcher;
import androidx.activity.OnBackPressedDispatcherKt;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentViewModelLazyKt;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.Unit;

import cn.calmebex.aFrame.R;

import androidx.core.content.ContextCompat;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Reflection;

import androidx.navigation.NavController;
import androidx.navigation.Navigation;

import androidx.viewbinding.ViewBinding;

import cn.calmebex.aFrame.MainViewModel;

public abstract class ViewBindingFragment<VB extends ViewBinding> extends Fragment {

   /**
    * Non-null only between onCreateView and onDestroyView. getBinding throws NullPointerException
    * outside that window, so callers that may run late should test isBindingNull first.
    */
   public VB binding;
   public final Lazy navControllerLazy;
   public final Lazy saveDirectoryLazy;
   /**
    * All three suppliers read from requireActivity(), so MainViewModel is scoped to the activity
    * and shared by every fragment in it. The first getViewModel call must therefore come after
    * attachment.
    */
   public final Lazy viewModelLazy =
      FragmentViewModelLazyKt.createViewModelLazy(
         this,
         Reflection.getOrCreateKotlinClass(MainViewModel.class),
         new ViewModelStoreSupplier(this),
         new CreationExtrasSupplier(null, this),
         new ProviderFactorySupplier(this));

   public ViewBindingFragment() {
      super();
      // Resolved on the first getNavController call. Navigation.findNavController throws
      // IllegalStateException if R.id.fragment_container has no NavController at that point.
      this.navControllerLazy =
         LazyKt.lazy(() -> {
            return ViewBindingFragment.resolveNavController(this);
         });
      // Computed once, on the first getSaveDirectory call. That call needs an attached fragment,
      // because it reads a string resource and possibly the context.
      this.saveDirectoryLazy =
         LazyKt.lazy(() -> ViewBindingFragment.buildSaveDirectory(ViewBindingFragment.this));
   }

   // ============= NavController & Navigation =============
   public final NavController getNavController() {
      return (NavController) this.navControllerLazy.getValue();
   }

   public static final NavController resolveNavController(ViewBindingFragment fragment) {
      FragmentActivity activity = fragment.requireActivity();
      Intrinsics.checkNotNullExpressionValue(activity, "requireActivity(...)");
      return Navigation.findNavController(activity, R.id.fragment_container);
   }

   // ============= ViewModels =============
   public final MainViewModel getViewModel() {
      return (MainViewModel) this.viewModelLazy.getValue();
   }

   @Override
   public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
      Intrinsics.checkNotNullParameter(inflater, "inflater");
      this.binding = this.createBinding(inflater, container);
      View root = this.getBinding().getRoot();
      Intrinsics.checkNotNullExpressionValue(root, "getRoot(...)");
      return root;
   }

   @Override
   public void onDestroyView() {
      super.onDestroyView();
      // Dropping the reference lets the old view hierarchy be freed while the fragment instance
      // lives on, for example on the back stack.
      this.binding = null;
   }

   public abstract VB createBinding(LayoutInflater inflater, ViewGroup container);

   public final VB getBinding() {
      VB current = this.binding;
      Intrinsics.checkNotNull(current);
      return current;
   }

   public final boolean isBindingNull() {
      return this.binding == null;
   }

   // Routes the system back press to onBackPressed() while this fragment is started.
   @Override
   public void onStart() {
      super.onStart();
      OnBackPressedDispatcher onBackPressedDispatcher = this.requireActivity().getOnBackPressedDispatcher();
      Intrinsics.checkNotNullExpressionValue(onBackPressedDispatcher, "<get-onBackPressedDispatcher>(...)");
      // Owned by this fragment, so the callback leaves with it instead of outliving it.
      OnBackPressedDispatcherKt.addCallback(onBackPressedDispatcher, this, true,
         callback -> onBackPressedCallback(this, callback));
   }

   /**
    * Returns Unit because the Kotlin addCallback helper takes a function returning Unit. The
    * callback is registered enabled, so the press goes to onBackPressed instead of the default
    * back handling.
    */
   public static final Unit onBackPressedCallback(ViewBindingFragment fragment, OnBackPressedCallback callback) {
      Intrinsics.checkNotNullParameter(callback, "callback");
      fragment.onBackPressed();
      return Unit.INSTANCE;
   }

   public abstract void onBackPressed();

   public final String getSaveDirectory() {
      return (String) this.saveDirectoryLazy.getValue();
   }

   public static final String buildSaveDirectory(ViewBindingFragment fragment) {
      String dirName = fragment.getString(R.string.video_save_path_name);
      Intrinsics.checkNotNullExpressionValue(dirName, "getString(...)");
      // On API 29 and later the result is a relative path: with a resource value "Clips" it is
      // "DCIM/Clips/". Earlier versions get an absolute path under the app's external files dir,
      // such as ".../files/DCIM/Clips/".
      return Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q
         ? Environment.DIRECTORY_DCIM + "/" + dirName + "/"
         : fragment.requireContext().getExternalFilesDir(Environment.DIRECTORY_DCIM) + "/" + dirName + "/";
   }

   public final boolean hasPermission(String sPermission) {
      Intrinsics.checkNotNullParameter(sPermission, "sPermission");
      // True only for PERMISSION_GRANTED; a denied permission gives false.
      return ContextCompat.checkSelfPermission(this.requireContext(), sPermission) == PackageManager.PERMISSION_GRANTED;
   }

   public final void openAppSettings() {
      String packageName = this.requireContext().getPackageName();
      // Opens the system details page for this app's own package. FLAG_ACTIVITY_NEW_TASK starts it
      // as its own task.
      Intent intent =
         new Intent("android.settings.APPLICATION_DETAILS_SETTINGS", Uri.parse("package:" + packageName));
      intent.addCategory("android.intent.category.DEFAULT");
      intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
      this.startActivity(intent);
   }
}
