package viewmodels;

import androidx.annotation.NonNull;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.ViewModelStore;

import functions.Producer;
import kotlin.jvm.functions.Function0;

/** A view model kept in a store, made by the producer when the store has none yet. */
public final class LazyViewModel {
    private final Function0<ViewModelStore> store;
    private final Producer producer;
    private final Class<? extends ViewModel> type;
    private ViewModel value;

    public LazyViewModel(Function0<ViewModelStore> store, Producer producer, Class<? extends ViewModel> type) {
        this.store = store;
        this.producer = producer;
        this.type = type;
    }

    public ViewModel getValue() {
        if (value == null) {
            value = new ViewModelProvider(store.invoke(), new ViewModelProvider.Factory() {
                @NonNull
                @Override
                @SuppressWarnings("unchecked")
                public <T extends ViewModel> T create(@NonNull Class<T> modelClass) {
                    return (T) producer.get();
                }
            }).get(type);
        }
        return value;
    }
}
