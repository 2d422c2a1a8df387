/*
 * Gives a fragment a wrapped context, a once-only injection step and a view model factory on top
 * of BaseFragment. Both onAttach overloads build componentContext once from the host context, then
 * on the first attach set injected and fetch the object returned by a(), which lazily creates
 * componentManager under a lock. getContext and onGetLayoutInflater hand out l_2 wrappers instead
 * of the bare host context. getDefaultViewModelProviderFactory wraps the default factory in a
 * HiltViewModelFactory fed from the parent component.
 */
package cn.calmebex.aFrame.fragment;

import A0.i_2;

import I.c;

import J.h_2;
import J.l_2;

import L.b;

import N1.m_2;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.lifecycle.ViewModelProvider;
import androidx.viewbinding.ViewBinding;

import cn.calmebex.aFrame.base.BaseFragment;

import component.FragmentComponentImpl;

import dagger.hilt.android.internal.lifecycle.HiltViewModelFactory;

import f0.E;

import injector.MainFragment_GeneratedInjector;

public abstract class Hilt_MainFragment<_VB extends ViewBinding> extends BaseFragment<_VB> implements b {

    /**
     * Built once by initializeComponentContext and never reset, so every later attach reuses the
     * first host context; onAttach(Activity) checks that it still matches.
     */
    public l_2 componentContext;

    /**
     * Set from E.D on the host context together with componentContext; when true, getContext keeps
     * returning componentContext even after super.getContext() becomes null.
     */
    public boolean disableGetContextFix;

    /**
     * Volatile so the unlocked null check in a() sees a fully built instance written by another
     * thread.
     */
    public volatile h_2 componentManager;

    public final Object componentManagerLock = new Object();

    /**
     * Makes the injection step run once, although both onAttach overloads and any repeated attach
     * reach it.
     */
    public boolean injected = false;

    @Override
    public final void onAttach(Context context) {
        super.onAttach(context);
        initializeComponentContext();
        if (!injected) {
            injected = true;
            // Resolves the component's injector for this fragment
            MainFragment_GeneratedInjector injector = (MainFragment_GeneratedInjector) a();
            MainFragment fragment = (MainFragment) this;
        }
    }

    @Override
    public final void onAttach(Activity activity) {
        super.onAttach(activity);
        Context context = componentContext;
        if (context != null) {
            // Unwrap to the hosting activity
            while (context instanceof ContextWrapper && !(context instanceof Activity)) {
                context = ((ContextWrapper) context).getBaseContext();
            }
            // Identity comparison: componentContext is never rebuilt, so an attach to a different
            // activity would leave it wrapping the old one, and it throws instead.
            if (context != activity) {
                throw new IllegalStateException("onAttach called multiple times with different Context! Hilt Fragments should not be retained.");
            }
        }
        initializeComponentContext();
        if (!injected) {
            injected = true;
            // Resolves the component's injector for this fragment
            MainFragment_GeneratedInjector injector = (MainFragment_GeneratedInjector) a();
            MainFragment fragment = (MainFragment) this;
        }
    }

    @Override
    public final Object a() {
        // Double-checked locking: the outer check skips the lock once set, and the inner one stops
        // two threads that both saw null from creating two managers.
        if (componentManager == null) {
            synchronized (componentManagerLock) {
                if (componentManager == null) {
                    componentManager = new h_2(this);
                }
            }
        }
        return componentManager.a();
    }

    public final void initializeComponentContext() {
        if (componentContext == null) {
            // Calls super.getContext() because this class's getContext calls back into this method
            // and, with componentContext still null, would recurse without end.
            componentContext = new l_2(super.getContext(), this);
            disableGetContextFix = E.D(super.getContext());
        }
    }

    @Override
    public final Context getContext() {
        // With no host context and the flag off, it returns null as the base fragment would;
        // otherwise it builds the wrapper on demand and returns it.
        if (super.getContext() == null && !disableGetContextFix) {
            return null;
        }
        initializeComponentContext();
        return componentContext;
    }

    @Override
    public final ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
        ViewModelProvider.Factory defaultFactory = super.getDefaultViewModelProviderFactory();
        // Casts the result of m_2.t to FragmentComponentImpl and reads from its parentComponent
        // the holder of the keys (a) and builder (b) that HiltViewModelFactory takes.
        c factoryFactory = ((FragmentComponentImpl) (I.b) m_2.t(this, I.b.class)).parentComponent.a();
        i_2 componentBuilder = factoryFactory.b;
        M.b viewModelKeys = factoryFactory.a;
        return new HiltViewModelFactory(viewModelKeys, defaultFactory, componentBuilder);
    }

    @Override
    public final LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
        LayoutInflater inflater = super.onGetLayoutInflater(savedInstanceState);
        // The clone carries an l_2 wrapper, so views inflated for this fragment see that wrapper
        // rather than the inflater's original context.
        return inflater.cloneInContext(new l_2(inflater, this));
    }

}
