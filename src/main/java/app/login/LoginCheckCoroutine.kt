/*
 * Decides at login-screen start whether the user must sign in, and renews a stored session. When
 * the repository reports no login, checkLogin inflates the login layout and gets a LoginViewModel
 * through AppViewModelFactory. It then binds the input views onto the activity's fields, sends the
 * button's input to the view model and starts observing it. Otherwise it opens HomeActivity
 * instead. refreshSession sends the refresh token to the server and writes the returned tokens
 * into the session preferences.
 */
package app.login

import android.content.Intent
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import app.formfill.observeViewModel
import app.repository.AuthRepository
import com.example.appform.AppFormApplication
import com.example.appform.data.remote.RefreshRequest
import com.example.appform.ui.home.HomeActivity
import com.example.appform.ui.login.LoginActivity
import com.geocomunal.app.R
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

suspend fun checkLogin(application: AppFormApplication, activity: LoginActivity) {
    val repository = application.authRepository.value
    if (!repository.isLoggedIn()) {
        activity.setContentView(R.layout.activity_login)

        // The provider is keyed to the activity's viewModelStore, so the same LoginViewModel
        // instance survives configuration changes.
        activity.viewModel = ViewModelProvider(
            activity.viewModelStore,
            AppViewModelFactory(application),
            activity.defaultViewModelCreationExtras,
        )[LoginViewModel::class.java]

        activity.usernameInput = activity.findViewById(R.id.editTextUsername)
        activity.passwordInput = activity.findViewById(R.id.editTextPassword)
        activity.loginButton = activity.findViewById(R.id.buttonLogin)
        activity.loadingContainer = activity.findViewById(R.id.loadingContainer)

        activity.loginButton.setOnClickListener {
            // Leading and trailing characters up to space, including control characters, are
            // stripped from the username; the password is sent exactly as typed.
            val username = activity.usernameInput.getText().toString().trim { it <= ' ' }
            val password = activity.passwordInput.getText().toString()
            activity.viewModel.login(username, password)
        }

        // Observation runs in lifecycleScope, so it is cancelled when the activity is destroyed.
        activity.lifecycleScope.launch {
            activity.observeViewModel()
        }
    } else {
        val homeIntent = Intent(activity, HomeActivity::class.java)
        activity.startActivity(homeIntent)
        // Finishing the login activity keeps Back from returning to it from HomeActivity.
        activity.finish()
    }
}

/** True when the server renewed the session and the new tokens are stored. */
suspend fun refreshSession(repository: AuthRepository, token: String): Boolean {
    try {
        // execute() blocks, hence the IO dispatcher; body() is null for an unsuccessful response,
        // which yields false.
        val body = withContext(Dispatchers.IO) { repository.apiService.refresh(RefreshRequest(token)).execute() }.body()
        if (body != null) {
            // If the response has no refresh_token, the token just used is kept.
            repository.session.preferences.edit().putString("auth_token", body.access_token)
                .putString("refresh_token", body.refresh_token ?: token).apply()
            return true
        }
    } catch (e: Exception) {
    }
    return false
}
