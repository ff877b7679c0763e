package app.service.root;

import android.app.Activity;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelKt;

import java.util.ArrayList;
import java.util.List;

import app.viewmodel.ResourceStatus;
import app.viewmodel.Resource;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.Dispatchers;

/**
 * The module console's model: it flashes the module at the path it gets and keeps the console's
 * text (output, posted as a Resource on each update) and state (0 when the flash has ended).
 */
public final class ModuleInstaller extends ViewModel {
    /**
     * Writers must append under output's lock, the same lock update takes for its snapshot.
     */
    public final StringBuilder output = new StringBuilder();
    public final MutableLiveData<Resource> outputLiveData = new MutableLiveData<>();
    public final MutableLiveData<Integer> state = new MutableLiveData<>();
    /** The installer's output lines go to the console; its error lines are kept apart. */
    public final List<String> consoleLines = new AsyncStringList(this);
    /**
     * A plain list, so threads that add to it must lock it.
     */
    public final List<String> errorLines = new ArrayList<>();

    public ModuleInstaller(Activity activity, String modPath, boolean isRoot) {
        ServiceStarter starter = new ServiceStarter(modPath, this);
        // Runs on the IO dispatcher in the model's scope, so the flash is cancelled when the model
        // is cleared.
        BuildersKt.launch(ViewModelKt.getViewModelScope(this), Dispatchers.getIO(), CoroutineStart.DEFAULT,
                (scope, continuation) -> starter.start(continuation));
    }

    /** Posts the console's text. */
    public void update() {
        synchronized (output) {
            // postValue works from any thread. If several values are posted before the main thread
            // runs, only the last one is delivered.
            outputLiveData.postValue(new Resource(ResourceStatus.SUCCESS, output.toString(), Resource.NO_ERROR));
        }
    }
}
