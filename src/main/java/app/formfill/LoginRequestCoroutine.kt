/*
 * Runs one of four suspending jobs, chosen by which constructor built the object: loading form
 * fields into a view model, loading sync forms, running a block inside a database transaction, or
 * logging in. Each constructor fixes kind and packs its arguments into the untyped owner, first
 * and second fields. Invoke casts them back, so kind and the argument types must always match. The
 * transaction case expects the calling scope to already carry a TransactionElement. The login case
 * turns network and HTTP failures into a Result rather than throwing.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.formfill

import androidx.room.TransactionElement
import app.forms.SyncViewModel
import app.repository.AuthRepository
import app.repository.AuthResult
import app.security.verifyPassword
import com.example.appform.data.local.AppDatabase
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.MutableStateFlow
import org.json.JSONObject
import retrofit2.HttpException
import java.io.IOException

class LoginRequestCoroutine private constructor(
    private val kind: Int,
    private val owner: Any?,
    private val first: Any?,
    private val second: Any?
) {
    constructor(viewModel: FormFillViewModel, formId: String) : this(0, viewModel, formId, null)

    constructor(syncViewModel: SyncViewModel, block: suspend () -> Any?) : this(1, syncViewModel, block, null)

    constructor(database: AppDatabase, block: suspend () -> Any?) : this(2, database, block, null)

    constructor(authRepository: AuthRepository, username: String, password: String) : this(3, authRepository, username, password)

    @Suppress("UNCHECKED_CAST")
    suspend fun invoke(scope: CoroutineScope): Any? {
        val kind = this.kind
        // Kind 0 replaces the whole fieldsState value with the fields fetched for formId; the cast
        // assumes the exposed flow is a MutableStateFlow underneath.
        if (kind == 0) {
            val viewModel = owner as FormFillViewModel
            (viewModel.fieldsState as MutableStateFlow<Any?>).value = viewModel.formRepository.getFormFields(first as String)
            return Unit
        } else if (kind == 1) {
            val syncViewModel = owner as SyncViewModel
            (syncViewModel.forms as MutableStateFlow<Any?>).value = (first as suspend () -> Any?).invoke()
            return Unit
        } else if (kind == 2) {
            val database = owner as AppDatabase
            // The element must already be in the scope's context, as SyncCoroutine's transaction
            // case installs it; without it the !! throws before any transaction starts.
            val transactionElement = scope.coroutineContext[TransactionElement]!!
            transactionElement.acquire()
            try {
                database.beginTransaction()
                try {
                    val result = (first as suspend () -> Any?).invoke()
                    // If the block throws, this line is skipped, so endTransaction rolls the work
                    // back; the outer finally releases the element either way.
                    database.setTransactionSuccessful()
                    return result
                } finally {
                    database.endTransaction()
                }
            } finally {
                transactionElement.release()
            }
        } else {
            val authRepository = owner as AuthRepository
            val username = first as String
            val password = second as String
            // HttpException is handled apart from IOException, and the last clause turns any other
            // failure from login into the invalid-response message. An exception thrown inside a
            // handler, such as from loginOffline, is not caught by the later clauses and leaves
            // invoke.
            val result: Result<AuthResult> = try {
                Result.success(authRepository.login(username, password))
            } catch (exception: IOException) {
                // No connection: fall back to the locally saved credentials.
                authRepository.loginOffline(username, password)
            } catch (exception: HttpException) {
                val code = exception.code()
                // Server errors fall back to offline login, as lost connectivity does. Codes other
                // than 401 and 429 below 500 get the message with the code, e.g. 403 gives
                // "(403)".
                if (code >= 500) {
                    authRepository.loginOffline(username, password)
                } else if (code == 401) {
                    val prefs = authRepository.session.preferences
                    val savedHash = prefs.getString("saved_password_hash", null)
                    // The server rejected credentials that match the saved ones, so the saved ones are stale.
                    if (savedHash != null && prefs.getString("saved_username", null) == username
                        && verifyPassword(password, savedHash)
                    ) {
                        val editor = prefs.edit()
                        // Clear removes every key in these preferences, not only the saved
                        // username and hash; apply writes the change in the background.
                        editor.clear()
                        editor.apply()
                    }
                    var message = ""
                    try {
                        val body = exception.response()?.errorBody()?.string()
                        // A null body becomes an empty string, which JSONObject rejects, so the
                        // catch leaves message empty; optString gives an empty string when the key
                        // is absent.
                        message = JSONObject(body ?: "").optString("message")
                    } catch (parseError: Exception) {
                        // Missing or non-JSON error body: the generic message is used.
                    }
                    // Only that exact server message is shown as sent; any other text, including
                    // an empty one, is replaced by the wrong-credentials message.
                    val text = if (message != "Usuario desactivado") "Usuario o contraseña incorrectos" else message
                    Result.failure(Exception(text))
                } else if (code == 429) {
                    Result.failure(Exception("Demasiados intentos. Espera un minuto e intenta de nuevo."))
                } else {
                    Result.failure(Exception("No se pudo iniciar sesión ($code)"))
                }
            } catch (exception: Exception) {
                Result.failure(Exception("La respuesta del servidor no es válida"))
            }
            return result
        }
    }
}
