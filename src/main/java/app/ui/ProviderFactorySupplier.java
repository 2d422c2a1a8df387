/*
 * Supplies the host activity's default ViewModelProvider.Factory on every call. View models built
 * through it therefore use the activity's factory rather than the fragment's.
 */
package app.ui;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

import kotlin.jvm.functions.Function0;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

public final class ProviderFactorySupplier extends Lambda implements Function0 {
   public final Fragment fragment;

   public ProviderFactorySupplier(Fragment fragment) {
      super(0);
      this.fragment = fragment;
   }

   @Override
   public final ViewModelProvider.Factory invoke() {
      // Throws IllegalStateException through requireActivity() if the fragment is not attached.
      ViewModelProvider.Factory factory = this.fragment.requireActivity().getDefaultViewModelProviderFactory();
      Intrinsics.checkNotNullExpressionValue(factory, "requireActivity().defaultViewModelProviderFactory");
      return factory;
   }
}
