/*
 * Hands the ViewModel provider a SyncViewModel wired to the application's form, sync and auth
 * repositories, whatever class is asked for.
 */
package data

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import app.forms.SyncViewModel
import com.example.appform.AppFormApplication
import com.example.appform.ui.home.HomeActivity

/** Builds the home screen's [SyncViewModel] from the application's holders. */
class SyncViewModelFactory(
    private val app: AppFormApplication,
    private val activity: HomeActivity,
) : ViewModelProvider.Factory {
    /**
     * The cast is unchecked, so callers must request SyncViewModel itself.
     */
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T =
        SyncViewModel(app.formRepository.value, app.syncRepository.value, app.authRepository.value, app) as T
}
