/*
 * Tests that UserDao holds a single user. A second saveUser replaces the first, so getUser returns
 * the later user, and after clearUsers it returns null.
 */
package app.form.data

import app.resetDatabase
import com.example.appform.data.local.AppDatabase
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class UserDaoTest {
    /**
     * Each test gets a fresh database because the After step resets the shared instance.
     */
    private val dao = AppDatabase.Companion.getDatabase(RuntimeEnvironment.getApplication()).userDao

    @After
    fun close() = resetDatabase()

    @Test
    fun keepsOnlyTheLastSavedUser() = runBlocking {
        dao.saveUser(UserEntity("1", "ana", "Ana", "admin"))
        val other = UserEntity("2", "luis", "Luis", "encuestador")
        dao.saveUser(other)
        assertEquals(other, dao.getUser())
        dao.clearUsers()
        assertNull(dao.getUser())
    }
}
