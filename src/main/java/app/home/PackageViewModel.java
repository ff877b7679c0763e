package app.home;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

/** The home screen's state: a refresh posts whether the status card is to be redrawn. */
public final class PackageViewModel extends ViewModel {
    public final MutableLiveData<Boolean> refreshed = new MutableLiveData<>();

    /**
     * Safe off the main thread; several posts before the main thread runs keep only the last
     * value.
     */
    public void refresh(boolean redraw) {
        refreshed.postValue(redraw);
    }
}
