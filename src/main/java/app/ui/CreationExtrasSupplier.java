/*
 * Supplies CreationExtras for view model creation. A non-null result from the optional producer
 * wins; otherwise the host activity's default extras are used.
 */
package app.ui;

import androidx.fragment.app.Fragment;

import kotlin.jvm.functions.Function0;

import androidx.lifecycle.viewmodel.CreationExtras;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

public final class CreationExtrasSupplier extends Lambda implements Function0 {
   public final Function0 producer;
   public final Fragment fragment;

   public CreationExtrasSupplier(Function0 producer, Fragment fragment) {
      super(0);
      this.producer = producer;
      this.fragment = fragment;
   }

   @Override
   public final CreationExtras invoke() {
      Function0 extrasProducer = this.producer;
      // ViewBindingFragment passes a null producer, so there this check is skipped and the
      // activity defaults are always returned.
      if (extrasProducer != null) {
         CreationExtras extras = (CreationExtras) extrasProducer.invoke();
         if (extras != null) {
            return extras;
         }
      }
      // requireActivity() throws IllegalStateException when the fragment is detached, so invoke
      // only after attachment.
      CreationExtras defaultViewModelCreationExtras = this.fragment.requireActivity().getDefaultViewModelCreationExtras();
      Intrinsics.checkNotNullExpressionValue(defaultViewModelCreationExtras, "requireActivity().defaultViewModelCreationExtras");
      return defaultViewModelCreationExtras;
   }
}
