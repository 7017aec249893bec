/*
 * Drives the home screen under Robolectric against the stub server, logging in through the app's
 * AuthRepository before the screen opens. Helpers sync the forms and wait for a count of 3, tap
 * logout from the toolbar menu and confirm dialogs. Another helper checks that home finished and
 * started the login screen. The tests cover the greeting and counts, opening a form, logout with
 * and without pending responses, a responses sync with a disabled form and a rejection, and a sync
 * after the session expired.
 */
package app.forms

import android.app.Dialog
import android.content.DialogInterface
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import app.idleUntil
import app.startBackend
import com.example.appform.AppFormApplication
import com.example.appform.ui.formfill.FormFillActivity
import com.example.appform.ui.home.HomeActivity
import com.example.appform.ui.login.LoginActivity
import com.geocomunal.app.R
import com.google.android.material.appbar.MaterialToolbar
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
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
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowNetworkCapabilities
import org.robolectric.shadows.ShadowToast

// Home against the stub server, logged in through the app's AuthRepository.
@RunWith(RobolectricTestRunner::class)
class HomeActivityTest {
    /**
     * JUnit builds a new instance for each test, so each test gets its own server and a reset
     * database.
     */
    private val server = startBackend()
    private lateinit var app: AppFormApplication

    @Before
    fun setUp() {
        app = RuntimeEnvironment.getApplication() as AppFormApplication
        // Robolectric's default network has no internet capability: give it one.
        val cm = app.getSystemService(ConnectivityManager::class.java)
        val caps = ShadowNetworkCapabilities.newInstance()
        shadowOf(caps).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
        shadowOf(cm).setNetworkCapabilities(cm.activeNetwork, caps)
    }

    @After
    fun tearDown() = server.stop()

    private fun login() = runBlocking { app.authRepository.value.login("encuestador", "clave123") }

    /**
     * setup() takes the activity through create, start and resume.
     */
    private fun open(): HomeActivity = Robolectric.buildActivity(HomeActivity::class.java).setup().get()

    private fun syncForms(home: HomeActivity) {
        home.syncFormsButton.performClick()
        // The forms count reads 3 for this user once the forms sync has finished.
        idleUntil { home.formsCountTextView.text.toString() == "3" }
    }

    private fun tapLogout(home: HomeActivity): AlertDialog {
        // Logout is triggered through the toolbar menu, and its confirmation is the latest dialog
        // shown.
        home.findViewById<MaterialToolbar>(R.id.toolbar).menu.performIdentifierAction(R.id.menuLogout, 0)
        ShadowLooper.idleMainLooper()
        return ShadowDialog.getLatestDialog() as AlertDialog
    }

    private fun yes(dialog: Dialog) {
        (dialog as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        ShadowLooper.idleMainLooper()
    }

    private fun toastText() = ShadowToast.getLatestToast().view!!.findViewById<TextView>(R.id.toastMessage).text.toString()

    private fun assertBackToLogin(home: HomeActivity) {
        // Leaving home means it is finishing and has started LoginActivity.
        idleUntil { home.isFinishing }
        val next = shadowOf(home).nextStartedActivity
        assertEquals(LoginActivity::class.java.name, next.component!!.className)
    }

    @Test
    fun showsUserFormsAndCountsAfterFormsSync() {
        login()
        val home = open()
        idleUntil { home.greetingTextView.text.toString() == "Hola, Ana Pérez" }
        // Before any forms sync there are no forms, so the empty state shows.
        assertEquals(View.VISIBLE, home.emptyState.visibility)
        syncForms(home)
        // A forms sync alone leaves no responses pending.
        assertEquals("0", home.pendingCountTextView.text.toString())
        assertEquals(View.GONE, home.emptyState.visibility)
        assertEquals(View.VISIBLE, home.formsRecyclerView.visibility)
        assertEquals(3, home.formsAdapter.itemCount)
        assertNotNull(ShadowToast.getLatestToast())
    }

    @Test
    fun tapOpensTheFormWithItsIdTitleAndLocationFlag() {
        login()
        val home = open()
        syncForms(home)
        val list = home.formsRecyclerView
        // Laying out the list creates its rows, so one can be found by its title.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, 4000)
        val row = (0 until list.childCount).map { list.getChildAt(it) }
            .first { it.findViewById<TextView>(R.id.textViewFormTitle).text.toString() == "Visita domiciliaria" }
        // Visita domiciliaria requires a location, so its row shows the GPS badge and the intent's
        // flag is true.
        assertEquals(View.VISIBLE, row.findViewById<View>(R.id.badgeGps).visibility)
        row.performClick()
        val intent = shadowOf(home).nextStartedActivity
        assertEquals(FormFillActivity::class.java.name, intent.component!!.className)
        assertEquals("visita-domiciliaria", intent.getStringExtra("extra_form_id"))
        assertEquals("Visita domiciliaria", intent.getStringExtra("extra_form_title"))
        assertTrue(intent.getBooleanExtra("extra_location_required", false))
    }

    @Test
    fun logoutWithNothingPendingReturnsToLoginAndClearsTheSession() {
        login()
        val home = open()
        // With nothing pending, one confirmation logs out and clears both the token and the stored
        // user.
        yes(tapLogout(home))
        assertBackToLogin(home)
        assertNull(app.session.value.getToken())
        assertNull(runBlocking { app.authRepository.value.getCurrentUser() })
    }

    @Test
    fun logoutWithAPendingResponseAsksFirst() {
        login()
        val home = open()
        syncForms(home)
        runBlocking { app.syncRepository.value.saveResponse("censo-servicios", mapOf("sector" to "Norte"), null, null, null) }
        // refreshPendingCount reloads the count shown after the response is saved directly.
        home.viewModel.refreshPendingCount()
        idleUntil { home.pendingCountTextView.text.toString() == "1" }
        val first = tapLogout(home)
        // With a response pending, the first yes opens a second dialog instead of logging out. The
        // token stays until that dialog is confirmed too.
        yes(first)
        val second = ShadowDialog.getLatestDialog()
        assertTrue(second !== first && second.isShowing)
        assertNull(shadowOf(home).nextStartedActivity)
        assertNotNull(app.session.value.getToken())
        yes(second)
        assertBackToLogin(home)
        assertNull(app.session.value.getToken())
    }

    @Test
    fun responsesSyncWithADisabledFormAndARejectionWarnsWithBoth() {
        login()
        val home = open()
        syncForms(home)
        runBlocking {
            // encuesta-2023 is reported as a closed form, and the censo response is rejected. Both
            // responses stay stored, so the pending count returns to 2.
            app.syncRepository.value.saveResponse("encuesta-2023", mapOf("x" to "y"), null, null, null)
            app.syncRepository.value.saveResponse("censo-servicios", mapOf("sector" to "Norte"), null, null, null)
        }
        home.syncResponsesButton.performClick()
        // IdleState marks the end of the sync run.
        idleUntil { home.viewModel.syncStatus.value === IdleState.INSTANCE }
        assertEquals("Formulario(s) deshabilitado(s): Encuesta 2023 (cerrada). Sus respuestas siguen guardadas. " +
            "1 rechazada(s) por el servidor, siguen guardadas", toastText())
        // After the sync both buttons are enabled again and the progress bar is hidden.
        assertTrue(home.syncFormsButton.isEnabled && home.syncResponsesButton.isEnabled)
        assertEquals(View.GONE, home.progressBar.visibility)
        idleUntil { home.pendingCountTextView.text.toString() == "2" }
    }

    @Test
    fun syncWithAnExpiredSessionReturnsToLogin() {
        // Zero lifetimes expire both tokens at once. The refresh then fails, and the sync sends
        // the user back to login with a session-expired toast.
        server.accessTokenTtlMillis = 0
        server.refreshTokenTtlMillis = 0
        login()
        val home = open()
        home.syncFormsButton.performClick()
        assertBackToLogin(home)
        assertEquals(home.getString(R.string.session_expired), toastText())
    }
}
