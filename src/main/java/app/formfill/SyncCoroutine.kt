/*
 * Runs one of three suspending jobs chosen by constructor: adding a picked image to a form field,
 * driving the login screen state through a login request, or running a LoginRequestCoroutine block
 * in a Room transaction context and resuming a waiting continuation with its result. As in
 * LoginRequestCoroutine, kind selects the branch and the untyped first, second and third fields
 * are cast back to the types the matching constructor stored.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.formfill

import android.net.Uri
import androidx.room.TransactionElement
import app.login.AuthResultState
import app.login.ErrorLoginState
import app.login.LoadingLoginState
import app.login.LoginViewModel
import app.repository.AuthResult
import kotlinx.coroutines.flow.MutableStateFlow
import com.example.appform.data.local.AppDatabase
import kotlinx.coroutines.CancellableContinuation
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.asContextElement
import kotlinx.coroutines.withContext
import java.io.File
import kotlin.coroutines.ContinuationInterceptor
import kotlin.coroutines.resume

class SyncCoroutine private constructor(
    private val owner: Any?,
    private val kind: Int,
    private val first: Any?,
    private val second: Any?,
    private val third: Any?
) {
    constructor(viewModel: FormFillViewModel, fieldId: String, tempFile: File?, uri: Uri) : this(viewModel, 0, fieldId, tempFile, uri)

    constructor(loginViewModel: LoginViewModel, username: String, password: String) : this(loginViewModel, 1, username, password, null)

    constructor(database: AppDatabase, continuation: CancellableContinuation<Any?>, transactionBlock: LoginRequestCoroutine) : this(database, 2, continuation, transactionBlock, null)

    @Suppress("UNCHECKED_CAST")
    suspend fun invoke(scope: CoroutineScope) {
        val kind = this.kind
        if (kind == 0) {
            // Copies the picked image and appends it to the field's images.
            val viewModel = owner as FormFillViewModel
            val tempFile = second as File?
            try {
                // The copy runs on the IO dispatcher and must yield the saved file path; a failure
                // here or while storing reaches the catch and is reported on uiState.
                val savedPath = withContext(Dispatchers.IO) {
                    (FormFillCoroutine(viewModel, third as Uri, null, 0) as suspend CoroutineScope.() -> Any?).invoke(this) as String
                }
                val fieldId = first as String
                // A new list of the current images plus the saved path is stored, e.g. [a, b]
                // becomes [a, b, c].
                viewModel.storeImages(fieldId, ArrayList(viewModel.getImagesFor(fieldId) + savedPath))
            } catch (exception: Exception) {
                (viewModel.uiState as MutableStateFlow<Any?>).value = ErrorState("No se pudo agregar la imagen")
            } finally {
                // The temporary file is deleted whether the copy succeeded or failed.
                tempFile?.delete()
            }
        } else if (kind == 1) {
            val loginViewModel = owner as LoginViewModel
            // Loading is published before the request so observers see it while the login runs;
            // the result then overwrites it.
            loginViewModel.state.value = LoadingLoginState
            // The login runs in this same coroutine and scope; a failure without a message shows
            // the fallback authentication text.
            loginViewModel.state.value = (LoginRequestCoroutine(loginViewModel.authRepository, first as String, second as String).invoke(scope) as Result<AuthResult>).fold(
                onSuccess = { AuthResultState(it) },
                onFailure = { ErrorLoginState(it.message ?: "Error de autenticación") }
            )
        } else {
            // Runs the transaction block in a context bound to this transaction and resumes the caller with its result.
            val database = owner as AppDatabase
            // The scope must carry a dispatcher; it becomes the dispatcher of the transaction
            // context.
            val dispatcher = scope.coroutineContext[ContinuationInterceptor]!!
            val transactionElement = TransactionElement(dispatcher)
            // The thread-local id is the identity hash of this transaction element, tying threads
            // that run the block to this transaction.
            val threadLocalElement = database.suspendingTransactionId.asContextElement(System.identityHashCode(transactionElement))
            val transactionContext = dispatcher + transactionElement + threadLocalElement
            val continuation = first as CancellableContinuation<Any?>
            // Inside withContext the scope carries the new TransactionElement, which the block's
            // transaction case reads and acquires.
            continuation.resume(withContext(transactionContext) { (second as LoginRequestCoroutine).invoke(this) })
        }
    }
}
