/*
 * Observes the starter's output and writes the data of each new resource into the starter screen's
 * text view.
 */
package observers;

import android.app.Activity;

import androidx.lifecycle.Observer;

import app.viewmodel.Resource;
import databinding.StarterActivityBinding;

/** Shows the starter's output in the screen's text. */
public final class StarterOutputObserver implements Observer<Resource> {
    private final Activity activity;
    private final StarterActivityBinding binding;

    public StarterOutputObserver(Activity activity, StarterActivityBinding binding) {
        this.activity = activity;
        this.binding = binding;
    }

    @Override
    public void onChanged(Resource resource) {
        // trim removes leading and trailing whitespace, so a trailing newline in the data leaves
        // no blank line under the text.
        binding.text1.setText(String.valueOf(resource.data).trim());
    }
}
