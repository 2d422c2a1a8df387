/*
 * Adds a wrapped context, a one-time injection step and a view model factory to a BaseFragment.
 * Either onAttach overload creates componentContext from the host context on first use, then the
 * first attach sets injected and obtains the object from a(), which creates componentManager
 * lazily behind componentManagerLock. getContext returns that same wrapper, and
 * onGetLayoutInflater clones the inflater with a fresh l_2 wrapper.
 * getDefaultViewModelProviderFactory layers a HiltViewModelFactory over the default factory using
 * keys and a builder taken from the parent component.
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

import injector.VideoViewerFragment_GeneratedInjector;

public abstract class Hilt_VideoViewerFragment<_VB extends ViewBinding> extends BaseFragment<_VB> implements b {

    /**
     * Created on the first attach or getContext call and kept for the fragment's lifetime;
     * onAttach(Activity) compares its unwrapped base to each new activity.
     */
    public l_2 componentContext;

    /**
     * Taken from E.D on the host context at the moment componentContext is built; when true,
     * getContext still returns the wrapper once super.getContext() is null.
     */
    public boolean disableGetContextFix;

    /**
     * Volatile so a thread reading it outside the lock in a() never sees a partly built instance.
     */
    public volatile h_2 componentManager;

    public final Object componentManagerLock = new Object();

    /**
     * Shared by both onAttach overloads so the injection block runs a single time per instance.
     */
    public boolean injected = false;

    @Override
    public final void onAttach(Context context) {
        super.onAttach(context);
        initializeComponentContext();
        if (!injected) {
            injected = true;
            // Resolves the component's injector for this fragment
            VideoViewerFragment_GeneratedInjector injector = (VideoViewerFragment_GeneratedInjector) a();
            VideoViewerFragment fragment = (VideoViewerFragment) this;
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
            // A reattach to another activity would keep the stale wrapper, since componentContext
            // is never rebuilt, so a mismatch fails fast here.
            if (context != activity) {
                throw new IllegalStateException("onAttach called multiple times with different Context! Hilt Fragments should not be retained.");
            }
        }
        initializeComponentContext();
        if (!injected) {
            injected = true;
            // Resolves the component's injector for this fragment
            VideoViewerFragment_GeneratedInjector injector = (VideoViewerFragment_GeneratedInjector) a();
            VideoViewerFragment fragment = (VideoViewerFragment) this;
        }
    }

    @Override
    public final Object a() {
        // The first check avoids locking once the manager exists; the second, inside the lock,
        // stops a racing thread from replacing an instance already created.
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
            // Uses super.getContext() since the overridden getContext would call this method again
            // and recurse while componentContext is null.
            componentContext = new l_2(super.getContext(), this);
            disableGetContextFix = E.D(super.getContext());
        }
    }

    @Override
    public final Context getContext() {
        // Matches the base fragment's null before attach or after detach unless the flag is set;
        // in every other case it returns the lazily built wrapper.
        if (super.getContext() == null && !disableGetContextFix) {
            return null;
        }
        initializeComponentContext();
        return componentContext;
    }

    @Override
    public final ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
        ViewModelProvider.Factory defaultFactory = super.getDefaultViewModelProviderFactory();
        // The result of m_2.t is cast to FragmentComponentImpl, whose parentComponent supplies the
        // keys (a) and builder (b) passed to HiltViewModelFactory.
        c factoryFactory = ((FragmentComponentImpl) (I.b) m_2.t(this, I.b.class)).parentComponent.a();
        i_2 componentBuilder = factoryFactory.b;
        M.b viewModelKeys = factoryFactory.a;
        return new HiltViewModelFactory(viewModelKeys, defaultFactory, componentBuilder);
    }

    @Override
    public final LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
        LayoutInflater inflater = super.onGetLayoutInflater(savedInstanceState);
        // Each call wraps the cloned inflater's context in a new l_2 tied to this fragment, so
        // inflated views receive the wrapper instead of the original context.
        return inflater.cloneInContext(new l_2(inflater, this));
    }

}
