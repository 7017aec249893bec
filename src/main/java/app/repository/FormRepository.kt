/*
 * Downloads forms and their fields from the API into the local database, and reads them back as
 * domain objects. syncForms turns each remote form into a FormEntity stamped with the current time
 * and flattens all fields into FormFieldEntity rows. Option lists are stored as JSON text, which
 * getFormFields parses back, so both sides must agree on that format. Sync errors come back as
 * Result failures with user-facing messages instead of being thrown.
 */
package app.repository

import app.form.data.FormDao
import app.form.data.FormEntity
import app.form.data.FormFieldEntity
import app.api.ApiService
import app.session.Session
import com.google.gson.Gson
import java.io.IOException
import retrofit2.HttpException

class FormRepository(
    private val apiService: ApiService,
    private val formDao: FormDao,
    private val session: Session
) {
    suspend fun syncForms(): Result<Unit> {
        // Without a token no request is made and the caller gets NetworkException.
        if (session.getToken() == null) return Result.failure(NetworkException())
        return try {
            val forms = apiService.getForms()
            val formEntities = forms.map { FormEntity(it.id, it.title, it.description, it.locationRequired, System.currentTimeMillis()) }
            val fields = forms.flatMap { form ->
                form.fields.map { field ->
                    FormFieldEntity(field.id, form.id, field.label, field.type, field.options?.let { Gson().toJson(it) }, field.order, field.required)
                }
            }
            formDao.saveForms(formEntities, fields)
            Result.success(Unit)
        } catch (_: IOException) {
            Result.failure(Exception("Sin conexión con el servidor"))
        } catch (error: HttpException) {
            // A 401 is reported as signed-out only if the token is already gone when the error
            // arrives. Otherwise it reads like any other status, e.g. "(401)".
            if (error.code() == 401 && session.getToken() == null) {
                Result.failure(NetworkException())
            } else {
                Result.failure(Exception("El servidor no respondió bien (${error.code()})"))
            }
        } catch (_: Exception) {
            // Anything else, such as a body that cannot be mapped, becomes the invalid-response
            // failure.
            Result.failure(Exception("La respuesta del servidor no es válida"))
        }
    }

    suspend fun getForms(): List<Form> = formDao.getForms().map { Form(it.id, it.title, it.description, it.locationRequired) }

    suspend fun getFormFields(formId: String): List<FormField> = formDao.getFields(formId).map { field ->
        val options = field.options?.let {
            try {
                Gson().fromJson(it, Array<String>::class.java).asList()
            } catch (_: Exception) {
                // Options that fail to parse become null, the same as a field with no options, so
                // one bad row does not fail the whole list.
                null
            }
        }
        FormField(field.id, field.formId, field.label, field.type, options, field.order, field.required)
    }
}
