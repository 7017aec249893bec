/*
 * Tests the API client's token handling against the stub server. A login issued with a 1 ms
 * access-token lifetime leaves an expired token behind. The next call must then refresh the token
 * and retry. If the refresh token has also expired, the stored token is cleared and the sync fails
 * with NetworkException.
 */
package app.api

import app.repository.NetworkException
import app.startBackend
import com.example.appform.AppFormApplication
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import stubserver.StubServer

/** The app's API client: the bearer token, and the refresh on a 401. */
@RunWith(RobolectricTestRunner::class)
class ApiClientTest {
    private lateinit var server: StubServer
    private val app get() = RuntimeEnvironment.getApplication() as AppFormApplication
    private val prefs get() = app.session.value.preferences

    @Before
    fun setUp() {
        server = startBackend()
        server.addUser("ana", "secreto1", "Ana Pérez", "encuestador")
        // A 1 ms lifetime makes each token issued at login expire almost at once.
        server.accessTokenTtlMillis = 1
    }

    @After
    fun tearDown() = server.stop()

    @Test
    fun anExpiredTokenIsRefreshedAndTheCallRetried() {
        runBlocking { app.authRepository.value.login("ana", "secreto1") }
        val access = prefs.getString("auth_token", null)
        // Sleeping 5 ms outlasts the 1 ms lifetime, so the stored token is expired. Tokens issued
        // from then on live 60 s, so the retried call succeeds.
        Thread.sleep(5)
        server.accessTokenTtlMillis = 60_000
        val forms = runBlocking { app.apiService.value.getForms() }
        assertTrue(forms.isNotEmpty())
        assertNotEquals(access, prefs.getString("auth_token", null))
    }

    @Test
    fun aRefusedRefreshClearsTheTokenAndTheSessionExpires() {
        // Refresh tokens also expire after 1 ms, so the refresh is refused.
        server.refreshTokenTtlMillis = 1
        runBlocking { app.authRepository.value.login("ana", "secreto1") }
        Thread.sleep(5)
        val result = runBlocking { app.formRepository.value.syncForms() }
        assertTrue(result.exceptionOrNull() is NetworkException)
        assertNull(prefs.getString("auth_token", null))
        // After the refused refresh no forms are stored locally.
        assertEquals(0, runBlocking { app.formRepository.value.getForms() }.size)
    }
}
