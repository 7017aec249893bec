package app

import com.example.appform.AppFormProvider
import com.example.appform.data.local.AppDatabase
import org.robolectric.shadows.ShadowLooper
import stubserver.StubServer

/** The server stand-in on a free loopback port, with the app pointed at it. */
fun startBackend(): StubServer {
    resetDatabase()
    val server = StubServer()
    System.setProperty(AppFormProvider.BASE_URL_PROPERTY, server.start(0))
    return server
}

/** The database is a process-wide single instance: each test's application gets a fresh one. */
fun resetDatabase() {
    AppDatabase.instance?.close()
    AppDatabase.instance = null
}

/** Runs the main looper (coroutines resume there) until the condition holds, at most 20 s. */
fun idleUntil(condition: () -> Boolean) {
    val end = System.currentTimeMillis() + 20_000
    while (!condition()) {
        check(System.currentTimeMillis() < end) { "timed out" }
        ShadowLooper.idleMainLooper()
        Thread.sleep(10)
    }
}
