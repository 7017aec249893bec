/*
 * Drives SyncViewModel's form download and response upload against a StubServer. It checks the
 * message reported, the local pending count, and what the server received. setUp starts the
 * server, makes Robolectric's connectivity shadow report an active network with internet
 * capability, and logs in, so each test starts online with a session. Responses are saved through
 * the repository first, then the run helper fires a view-model action and waits for a non-loading
 * status. One test wraps the real ApiService so it fails partway through and builds its own
 * SyncRepository around it.
 */
package app.repository

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import app.api.ApiService
import app.forms.ErrorState
import app.forms.SuccessState
import app.forms.SyncState
import app.forms.SyncViewModel
import app.forms.WarningState
import app.idleUntil
import app.startBackend
import com.example.appform.AppFormApplication
import com.example.appform.data.remote.SubmitResponseRequest
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowNetworkCapabilities
import stubserver.StubServer
import java.io.File
import java.io.IOException
import java.util.Random

/** Sending and downloading through the home screen's view model, against the server stand-in. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class SyncTest {
    private lateinit var server: StubServer
    private val app get() = RuntimeEnvironment.getApplication() as AppFormApplication
    private val sync get() = app.syncRepository.value

    @Before
    fun setUp() {
        server = startBackend()
        val cm = app.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val caps = ShadowNetworkCapabilities.newInstance()
        shadowOf(caps).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
        shadowOf(cm).setNetworkCapabilities(cm.activeNetwork, caps)
        runBlocking { app.authRepository.value.login("encuestador", "clave123") }
    }

    @After
    fun tearDown() = server.stop()

    /**
     * The default argument lets aConnectionLostMidwayReportsWhatStaysPending pass a repository
     * whose API fails.
     */
    private fun viewModel(repository: SyncRepository = sync) =
        SyncViewModel(app.formRepository.value, repository, app.authRepository.value, app)

    private fun SyncViewModel.run(action: SyncViewModel.() -> Unit): SyncState {
        action()
        // Returns the first status that is no longer LoadingState, which is the outcome of the
        // action just fired.
        idleUntil { syncStatus.value !is app.forms.LoadingState }
        return syncStatus.value
    }

    /**
     * getOrThrow makes a failed save fail the test at once. images maps a field id to the list of
     * photo paths stored for it.
     */
    private fun save(formId: String, answers: Map<String, Any>, images: Map<String, List<String>>? = null) =
        runBlocking { sync.saveResponse(formId, answers, images, null, null).getOrThrow() }

    /**
     * This is re-queried on every read, so it always reflects the current database.
     */
    private val pending get() = runBlocking { sync.countPending() }

    @Test
    fun formsSyncStoresTheFormsAndTheirFields() {
        val state = viewModel().run { syncForms() }
        assertEquals("Formularios actualizados", (state as SuccessState).message)
        val forms = runBlocking { app.formRepository.value.getForms() }
        // The server offers three forms. The fields of censo-servicios must arrive in order, and
        // the first field must keep its three options.
        assertEquals(3, forms.size)
        val fields = runBlocking { app.formRepository.value.getFormFields("censo-servicios") }
        assertEquals(listOf("sector", "tenencia", "servicios", "fotos"), fields.map { it.id })
        assertEquals(listOf("Norte", "Centro", "Sur"), fields[0].options)
    }

    @Test
    fun pendingResponsesAreSentWithTheirPhotosCompressedWhenLarge() {
        viewModel().run { syncForms() }
        val photo = File(app.filesDir, "big.jpg")
        val random = Random(1)
        // Seeded random pixels leave JPEG little to compress, so a 2600×2600 image at quality 100
        // passes 4.5 MB. The seed makes it the same image on every run.
        val bitmap = Bitmap.createBitmap(IntArray(2600 * 2600) { random.nextInt() }, 2600, 2600, Bitmap.Config.ARGB_8888)
        photo.outputStream().use { bitmap.compress(Bitmap.CompressFormat.JPEG, 100, it) }
        assertTrue(photo.length() > 4_500_000)
        save("censo-servicios", mapOf("sector" to "Norte", "tenencia" to "Propia"), mapOf("fotos" to listOf(photo.path)))
        save("censo-servicios", mapOf("sector" to "Sur", "tenencia" to "Alquilada"))
        val state = viewModel().run { syncResponses() }
        assertEquals("2 respuesta(s) enviada(s)", (state as SuccessState).message)
        assertEquals(0, pending)
        assertEquals(2, server.responses().size)
        val uploaded = server.uploads().values.single()
        // The uploaded photo must be under the size of the original. Its longest side must be
        // 1920, down from 2600; bounds-only decoding reads the dimensions without decoding pixels.
        assertTrue(uploaded.size < 4_500_000)
        val bounds = BitmapFactory.Options().apply { inJustDecodeBounds = true }
        BitmapFactory.decodeByteArray(uploaded, 0, uploaded.size, bounds)
        assertEquals(1920, maxOf(bounds.outWidth, bounds.outHeight))
        // After a successful upload, the local photo file no longer exists.
        assertFalse(photo.exists())
    }

    @Test
    fun aDisabledFormsResponseStaysPendingAndIsNamed() {
        viewModel().run { syncForms() }
        save("encuesta-2023", mapOf("comentario" to "hola"))
        save("censo-servicios", mapOf("sector" to "Norte", "tenencia" to "Propia"))
        val state = viewModel().run { syncResponses() }
        // Only the censo-servicios response is sent. The one for the disabled form stays pending,
        // its form is named by title and status, and the result is a warning rather than a
        // success.
        assertEquals("1 respuesta(s) enviada(s). Formulario(s) deshabilitado(s): Encuesta 2023 (cerrada). Sus respuestas siguen guardadas",
            (state as WarningState).message)
        assertEquals(1, pending)
    }

    @Test
    fun aConnectionLostMidwayReportsWhatStaysPending() {
        viewModel().run { syncForms() }
        repeat(3) { save("censo-servicios", mapOf("sector" to "Norte", "tenencia" to "Propia")) }
        val real = app.apiService.value
        var sent = 0
        // Kotlin delegation forwards every ApiService call to the real service except
        // submitResponse. For that call, sent++ == 1 is true only on the second call: call 0 goes
        // through, call 1 throws. Two responses then remain pending, so the repository stops at
        // the first IOException instead of trying the third.
        val cut = object : ApiService by real {
            override suspend fun submitResponse(request: SubmitResponseRequest) =
                if (sent++ == 1) throw IOException("cut") else real.submitResponse(request)
        }
        // Built from the app's own DAOs, session and compressor, so the API is the only part that
        // differs from the app's repository.
        val repository = SyncRepository(cut, app.database.value.getResponseDao(), app.database.value.getUserDao(),
            app.database.value.getFormDao(), app.session.value, app.imageCompressor.value)
        val state = viewModel(repository).run { syncResponses() }
        assertEquals("1 respuesta(s) enviada(s). Se perdió la conexión: 2 siguen guardadas", (state as ErrorState).message)
        assertEquals(2, pending)
    }
}
