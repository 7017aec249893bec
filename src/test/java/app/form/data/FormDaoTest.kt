/*
 * Tests FormDao against a fresh database per test. saveForms replaces every stored form and field.
 * getFields returns a form's fields ordered by their order value. clearForms also removes the
 * fields.
 */
package app.form.data

import app.resetDatabase
import com.example.appform.data.local.AppDatabase
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class FormDaoTest {
    /**
     * The dao comes from the shared database instance. The After step closes and drops that
     * instance, so the next test builds a new one.
     */
    private val dao = AppDatabase.Companion.getDatabase(RuntimeEnvironment.getApplication()).formDao
    private val visit = FormEntity("visita", "Visita", null, true, 5L)
    private val census = FormEntity("censo", "Censo", "Servicios", false, 5L)
    private fun field(form: String, id: String, order: Int) = FormFieldEntity(id, form, id, "select", "[\"a\"]", order, order == 1)

    @After
    fun close() = resetDatabase()

    @Test
    fun savedFormsReplaceTheStoredOnes() = runBlocking {
        // The same field id in two forms is kept for each
        dao.saveForms(listOf(visit, census), listOf(field("visita", "obs", 2), field("visita", "foto", 1), field("censo", "obs", 1)))
        assertEquals(listOf(visit, census), dao.getForms())
        // Fields come back sorted by order: foto (1) comes before obs (2), although obs was saved
        // first.
        assertEquals(listOf(field("visita", "foto", 1), field("visita", "obs", 2)), dao.getFields("visita"))

        dao.saveForms(listOf(census), listOf(field("censo", "sector", 1)))
        assertEquals(listOf(census), dao.getForms())
        // The second save dropped the visita form, and its fields went with it.
        assertTrue(dao.getFields("visita").isEmpty())
        assertEquals(listOf(field("censo", "sector", 1)), dao.getFields("censo"))

        dao.clearForms()
        assertTrue(dao.getForms().isEmpty())
        assertTrue(dao.getFields("censo").isEmpty())
    }
}
