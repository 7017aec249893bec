/*
 * Tests ResponseDao queries. Pending responses are a user's unsynced ones, oldest createdAt first.
 * A response stored with an empty user becomes the user's given to clearResponses, while other
 * users' responses stay.
 */
package app.form.data

import app.resetDatabase
import com.example.appform.data.local.AppDatabase
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class ResponseDaoTest {
    private val dao = AppDatabase.Companion.getDatabase(RuntimeEnvironment.getApplication()).responseDao
    private fun response(id: String, user: String, createdAt: Long) =
        ResponseEntity(id, user, "visita", "Visita", "{\"a\":1}", "{\"f\":[\"/p.jpg\"]}", null, -34.6, null, createdAt)

    @After
    fun close() = resetDatabase()

    @Test
    fun pendingAreTheUsersUnsentOldestFirst() = runBlocking {
        // The responses are inserted out of order: createdAt 30, 10 and 20 for u1, and 5 for u2.
        listOf(response("late", "u1", 30), response("early", "u1", 10), response("sent", "u1", 20),
            response("other", "u2", 5)).forEach { dao.insert(it) }
        dao.markAsSynced("sent")
        dao.updateImages("{\"f\":[\"http://x/1.jpg\"]}", "early")

        val pending = dao.getPendingResponses("u1")
        // early (10) precedes late (30), and sent is gone after markAsSynced. early carries the
        // image paths set by updateImages.
        assertEquals(listOf(response("early", "u1", 10).copy(uploadedImages = "{\"f\":[\"http://x/1.jpg\"]}"), response("late", "u1", 30)), pending)
        // The count is two of u1's three responses, because the one marked synced is left out.
        assertEquals(2, dao.countForUser("u1"))
        assertEquals(listOf("other"), dao.getPendingResponses("u2").map { it.id })
    }

    @Test
    fun responsesSavedWithoutUserGoToTheUserWhoLogsIn() = runBlocking {
        dao.insert(response("orphan", "", 1))
        dao.insert(response("other", "u2", 2))
        dao.clearResponses("u1")
        assertEquals(listOf("orphan"), dao.getPendingResponses("u1").map { it.id })
        assertEquals(1, dao.countForUser("u2"))
    }
}
