package app.ui;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

import p7.Function0;

import q7.Intrinsics;
import q7.Lambda;

/**
 * Supplies the activity's default factory, matching the activity store and extras so the ViewModel
 * is created as the activity would create it.
 */
public final class ProviderFactorySupplier extends Lambda implements Function0 {
   public final Fragment fragment;

   public ProviderFactorySupplier(Fragment fragment) {
      super(0);
      this.fragment = fragment;
   }

   @Override
   public final ViewModelProvider.Factory invoke() {
      ViewModelProvider.Factory factory = this.fragment.requireActivity().getDefaultViewModelProviderFactory();
      Intrinsics.d(factory, "requireActivity().defaultViewModelProviderFactory");
      return factory;
   }
}
