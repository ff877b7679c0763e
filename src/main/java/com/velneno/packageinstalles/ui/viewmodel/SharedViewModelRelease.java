package com.velneno.packageinstalles.ui.viewmodel;

import androidx.activity.ComponentActivity;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.ViewModel;

import java.util.concurrent.atomic.AtomicInteger;

import app.viewmodel.DefaultViewModelStore;

/**
 * Lets go of a shared view model when the activity that held it is destroyed; the last holder
 * takes it out of the shared store.
 */
public final class SharedViewModelRelease implements LifecycleEventObserver {
    public final ComponentActivity activity;
    public final ViewModel viewModel;

    public SharedViewModelRelease(ComponentActivity activity, ViewModel viewModel) {
        this.activity = activity;
        this.viewModel = viewModel;
    }

    @Override
    public void onStateChanged(LifecycleOwner source, Lifecycle.Event event) {
        // A destroy caused by a configuration change keeps the model, because the recreated
        // activity uses it again.
        if (event != Lifecycle.Event.ON_DESTROY || activity.isChangingConfigurations()) {
            return;
        }
        AtomicInteger count = DefaultViewModelStore.counts.get(viewModel);
        // Each holder decrements once. The holder that brings the count to zero or below removes
        // the model. A model with no count is left alone.
        if (count != null && count.decrementAndGet() <= 0) {
            DefaultViewModelStore.counts.remove(viewModel);
            // Removes every store entry mapped to this model, whatever its key.
            DefaultViewModelStore.store.values().remove(viewModel);
        }
    }
}
