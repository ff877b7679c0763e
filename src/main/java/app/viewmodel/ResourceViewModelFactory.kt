/*
 * Creates view models by invoking the provider's secondary function, casting the result without
 * checking modelClass.
 */
package app.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import installer.KotlinClassRef

class ResourceViewModelFactory(@JvmField val provider: KotlinClassRef) : ViewModelProvider.Factory {
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        return (provider.secondary as Function0<*>).invoke() as T
    }
}
