package viewmodels;

import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelStore;

import functions.Producer;
import installer.KotlinClassRef;
import kotlin.jvm.functions.Function0;

/** A view model kept in a store, made by the producer: KotlinClassRef's kind 4 under the name StarterActivity uses. */
public final class LazyViewModel {
    private final KotlinClassRef ref;

    public LazyViewModel(Function0<ViewModelStore> store, Producer producer, Class<? extends ViewModel> type) {
        this.ref = new KotlinClassRef(store, producer::get, type);
    }

    public Object getValue() {
        return ref.getValue();
    }
}
