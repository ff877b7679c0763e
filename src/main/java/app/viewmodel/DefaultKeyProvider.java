package app.viewmodel;

import kotlin.jvm.functions.Function0;

/** The key under which a shared view model is kept, after its class name. */
public final class DefaultKeyProvider implements Function0<String> {
    public static final DefaultKeyProvider INSTANCE = new DefaultKeyProvider();

    @Override
    public String invoke() {
        // The key is the same fixed string on every call, whatever the view model.
        return "androidx.lifecycle.ViewModelProvider.DefaultKey";
    }
}
