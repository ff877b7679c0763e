/*
 * Supplies an activity's view-model store as a Kotlin no-argument function. Each invoke asks the
 * activity for the store at call time, not when this object is built.
 */
package viewmodels;

import androidx.activity.ComponentActivity;
import androidx.lifecycle.ViewModelStore;

import kotlin.jvm.functions.Function0;

/** The view-model store of an activity. */
public final class ViewModelStoreSource implements Function0<ViewModelStore> {
    private final ComponentActivity activity;

    public ViewModelStoreSource(ComponentActivity activity) {
        this.activity = activity;
    }

    @Override
    public ViewModelStore invoke() {
        return activity.getViewModelStore();
    }
}
