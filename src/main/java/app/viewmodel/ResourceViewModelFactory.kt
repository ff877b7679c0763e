package app.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import app.callbacks.ValueProvider
import app.lazy.KotlinClassRef

class ResourceViewModelFactory(@JvmField val provider: KotlinClassRef) : ViewModelProvider.Factory {
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // Whatever the producer returns is cast to T unchecked; a mismatched type fails at the
        // caller.
        return (provider.producer as ValueProvider<*>).get() as T
    }
}
