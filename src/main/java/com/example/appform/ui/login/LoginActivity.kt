/*
 * Login screen that, once created, passes the application and itself to checkLogin inside a
 * coroutine tied to the activity's lifecycle. setLoading switches the form between idle and busy,
 * showing the loading container while disabling the button and both fields together.
 */
package com.example.appform.ui.login

import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import com.example.appform.AppFormApplication
import com.google.android.material.button.MaterialButton
import com.google.android.material.textfield.TextInputEditText
import kotlinx.coroutines.launch
import app.login.LoginViewModel
import app.login.checkLogin

class LoginActivity: AppCompatActivity()
{

    // Declare UI elements
    lateinit var usernameInput: TextInputEditText
    lateinit var passwordInput: TextInputEditText
    lateinit var loginButton: MaterialButton
    lateinit var loadingContainer: LinearLayout

    companion object {
        const val STATE_IDLE = 0

        // Shows the loading indicator and locks the form while a login is running
        fun LoginActivity.setLoading(loading: Boolean)
        {
            // All four lateinit views must be assigned before this runs, or it throws
            // UninitializedPropertyAccessException.
            loadingContainer.visibility = if (loading) View.VISIBLE else View.GONE
            loginButton.isEnabled = !loading
            usernameInput.isEnabled = !loading
            passwordInput.isEnabled = !loading
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val application = (application as AppFormApplication)
        // lifecycleScope cancels this coroutine when the activity is destroyed, so checkLogin
        // stops with it.
        lifecycleScope.launch {
            checkLogin(application, this@LoginActivity)
        }
    }

    lateinit var viewModel: LoginViewModel
}
