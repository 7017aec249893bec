package app.login

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.example.appform.AppFormApplication

/** Builds the login screen's view model from the application's holders. */
class AppViewModelFactory(private val application: AppFormApplication) : ViewModelProvider.Factory {
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T =
        LoginViewModel(application.authRepository.value) as T
}
