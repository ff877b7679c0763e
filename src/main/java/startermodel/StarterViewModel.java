package startermodel;

import android.content.Context;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import app.util2.AppHelper;
import app.viewmodel.ResourceStatus;
import app.viewmodel.Resource;

/**
 * The starter screen's model: in root mode (the only mode the screen gets a command for) it checks
 * the root shell on a thread and posts what it found as the screen's text, as the module console's
 * ServiceStarter does. No start command is named anywhere, so none is run.
 */
public final class StarterViewModel extends ViewModel {
    public final MutableLiveData<Resource> output = new MutableLiveData<>();

    public StarterViewModel(Context context, boolean isRoot) {
        // The root check can block on a shell, so it runs on its own thread; postValue hands the
        // text to the main thread.
        new Thread(() -> {
            String text;
            // Outside root mode no root check is made at all.
            if (!isRoot) {
                text = "! 需Root模式";
            } else if (AppHelper.isRooted()) {
                text = "- 已获取Root权限";
            } else {
                text = "! 无法获取Root权限";
            }
            output.postValue(new Resource(ResourceStatus.SUCCESS, text, Resource.NO_ERROR));
        }).start();
    }
}
