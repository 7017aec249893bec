/*
 * Holds the login screen's state in a flow that starts at IdleLoginState, with one object or data
 * class for each kind of LoginState. login starts SyncCoroutine with the typed credentials.
 */
package app.login

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.formfill.SyncCoroutine
import app.repository.AuthRepository
import app.repository.AuthResult
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch

/** What the login screen shows: the form, a running login, the signed-in user, or an error. */
sealed class LoginState
object IdleLoginState : LoginState()
object LoadingLoginState : LoginState()
data class AuthResultState(val user: AuthResult) : LoginState()
data class ErrorLoginState(val message: String) : LoginState()

class LoginViewModel(val authRepository: AuthRepository) : ViewModel() {
    val state = MutableStateFlow<LoginState>(IdleLoginState)

    fun login(username: String, password: String) {
        // The launch is tied to viewModelScope, so a login still running when the view model is
        // cleared is cancelled.
        viewModelScope.launch { SyncCoroutine(this@LoginViewModel, username, password).invoke(this) }
    }
}
