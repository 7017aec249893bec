/*
 * Exercises login end to end against a StubServer started fresh for each test: through
 * LoginViewModel, through LoginActivity's form, and through the auth repository directly. setUp
 * adds one active and one inactive user, and tearDown stops the server, which some tests have
 * already stopped to test offline login. The helpers poll with idleUntil until a final state is
 * reached, because login completes asynchronously. Session tokens and the saved password hash are
 * read back from the session preferences.
 */
package app.login

import android.widget.Button
import android.widget.EditText
import android.view.View
import app.idleUntil
import app.startBackend
import com.example.appform.AppFormApplication
import com.example.appform.ui.home.HomeActivity
import com.example.appform.ui.login.LoginActivity
import com.geocomunal.app.R
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import stubserver.StubServer

@RunWith(RobolectricTestRunner::class)
class LoginTest {
    private lateinit var server: StubServer
    private val app get() = RuntimeEnvironment.getApplication() as AppFormApplication
    private val prefs get() = app.session.value.preferences

    @Before
    fun setUp() {
        server = startBackend()
        server.addUser("ana", "secreto1", "Ana Pérez", "encuestador")
        // This inactive user is what produces the deactivated-user message in refusedLoginsSayWhy.
        server.addUser("luis", "secreto2", "Luis Díaz", "encuestador", active = false)
    }

    @After
    fun tearDown() = server.stop()

    /** Logs in through the view model the login screen uses; the state it ends in. */
    private fun login(username: String, password: String): LoginState {
        // A new view model for each call makes every login start from a fresh state.
        val viewModel = LoginViewModel(app.authRepository.value)
        viewModel.login(username, password)
        // Polling continues through any loading or idle state and stops only at success or error.
        idleUntil { viewModel.state.value.let { it is AuthResultState || it is ErrorLoginState } }
        return viewModel.state.value
    }

    /**
     * The cast throws if the login succeeded, so an unexpected success fails the test.
     */
    private fun error(username: String, password: String) = (login(username, password) as ErrorLoginState).message

    /** Opens the launcher screen, types the credentials and taps the login button. */
    private fun submitForm(username: String, password: String): LoginActivity {
        val activity = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        // The form may appear only after the activity has checked for a stored session, so this
        // waits until the button exists before typing.
        idleUntil { activity.findViewById<View>(R.id.buttonLogin) != null }
        activity.findViewById<EditText>(R.id.editTextUsername).setText(username)
        activity.findViewById<EditText>(R.id.editTextPassword).setText(password)
        activity.findViewById<Button>(R.id.buttonLogin).performClick()
        return activity
    }

    @Test
    fun launcherShowsTheFormAndARightLoginReachesHome() {
        // The username is padded with spaces, and the test still expects success, so surrounding
        // spaces must not block the login.
        val activity = submitForm(" ana ", "secreto1")
        idleUntil { activity.isFinishing }
        assertEquals(HomeActivity::class.java.name, shadowOf(activity).nextStartedActivity.component?.className)
        assertNotNull(prefs.getString("auth_token", null))
        assertNotNull(prefs.getString("refresh_token", null))
        // The saved hash must begin with the scheme and iteration fields, in the same layout that
        // verifyPassword parses in PasswordHasherTest.
        assertTrue(prefs.getString("saved_password_hash", "")!!.startsWith("pbkdf2-sha1$150000$"))
        assertEquals("Ana Pérez", runBlocking { app.authRepository.value.getCurrentUser() }?.name)
    }

    @Test
    fun aStoredSessionSkipsTheForm() {
        // A first login through the view model stores a session. The activity then goes straight
        // to home, and the login button is never present in its view tree.
        assertTrue(login("ana", "secreto1") is AuthResultState)
        val activity = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        idleUntil { activity.isFinishing }
        assertEquals(HomeActivity::class.java.name, shadowOf(activity).nextStartedActivity.component?.className)
        assertNull(activity.findViewById<View>(R.id.buttonLogin))
    }

    @Test
    fun refusedLoginsSayWhy() {
        assertEquals("Usuario o contraseña incorrectos", error("ana", "otra"))
        assertEquals("Usuario desactivado", error("luis", "secreto2"))
        assertEquals("Usuario o contraseña incorrectos", error("", ""))
        // With a limit of one failed attempt, the single wrong password below locks the user out.
        // Even the right password then gets the too-many-attempts message.
        server.maxFailedAttempts = 1
        error("ana", "otra")
        assertEquals("Demasiados intentos. Espera un minuto e intenta de nuevo.", error("ana", "secreto1"))
    }

    @Test
    fun withTheServerDownTheSavedCredentialsLogIn() {
        assertTrue(login("ana", "secreto1") is AuthResultState)
        // With the server stopped, only the saved credentials decide: the right password succeeds
        // and a wrong one is refused. A user who never logged in on this device gets the
        // no-connection message.
        server.stop()
        assertEquals("Ana Pérez", (login("ana", "secreto1") as AuthResultState).user.name)
        assertEquals("Usuario o contraseña incorrectos", error("ana", "otra"))
        assertEquals("Sin conexión con el servidor. La primera vez debes entrar con internet.", error("luis", "secreto2"))
    }

    @Test
    fun aServerRefusalIsNotOverruledByTheSavedPassword() {
        assertTrue(login("ana", "secreto1") is AuthResultState)
        // Adding the same user again with a new password makes the old password fail on the
        // server. The failure shows that a reachable server's refusal wins over the hash saved on
        // the device.
        server.addUser("ana", "nueva", "Ana Pérez", "encuestador")
        assertTrue(runBlocking { app.authRepository.value.validateCredentials("ana", "secreto1") }.isFailure)
    }

    @Test
    fun refreshingTheSessionSaysWhetherItWorked() {
        assertTrue(login("ana", "secreto1") is AuthResultState)
        val token = prefs.getString("auth_token", null)
        // A bogus refresh token gives false. The stored refresh token gives true and replaces the
        // auth token.
        assertFalse(runBlocking { refreshSession(app.authRepository.value, "caducado") })
        assertTrue(runBlocking { refreshSession(app.authRepository.value, prefs.getString("refresh_token", null)!!) })
        assertNotEquals(token, prefs.getString("auth_token", null))
    }

    @Test
    fun aLoginErrorUnlocksTheFormAndShowsTheMessage() {
        val activity = submitForm("ana", "mala")
        // A refused login keeps the activity open, so this waits on the view model's state instead
        // of on finishing.
        idleUntil { activity.viewModel.state.value is ErrorLoginState }
        assertTrue(activity.findViewById<Button>(R.id.buttonLogin).isEnabled)
        assertEquals(View.GONE, activity.findViewById<View>(R.id.loadingContainer).visibility)
        assertNotNull(ShadowToast.getLatestToast())
    }
}
