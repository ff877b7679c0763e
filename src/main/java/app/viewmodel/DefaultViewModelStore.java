package app.viewmodel;

import androidx.lifecycle.ViewModel;

import java.util.HashMap;
import java.util.concurrent.atomic.AtomicInteger;

/** The view models shared between activities, and how many activities hold each. */
public final class DefaultViewModelStore {
    /**
     * Maps a key to its shared view model; counts maps that model to its holders.
     */
    public static final HashMap<String, ViewModel> store = new HashMap<>();
    public static final HashMap<ViewModel, AtomicInteger> counts = new HashMap<>();
}
