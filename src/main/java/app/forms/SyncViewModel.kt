package app.forms

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.repository.AuthRepository
import app.repository.Form
import app.repository.FormRepository
import app.repository.NetworkException
import app.repository.SyncRepository
import app.repository.SyncResult
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch

/**
 * Sincroniza formularios y respuestas pendientes y expone su estado a la
 * pantalla principal (`HomeActivity.kt`).
 */
class SyncViewModel(
    private val formRepository: FormRepository,
    private val syncRepository: SyncRepository,
    private val authRepository: AuthRepository,
    private val context: Context,
) : ViewModel() {
    private val _forms = MutableStateFlow<List<Form>>(emptyList())
    val forms: StateFlow<List<Form>> = _forms
    private val _pendingCount = MutableStateFlow(0)
    @JvmField val pendingCount: StateFlow<Int> = _pendingCount
    @JvmField val _syncStatus = MutableStateFlow<SyncState>(IdleState.INSTANCE)
    val syncStatus: StateFlow<SyncState> = _syncStatus
    @JvmField val _loggedOut = MutableStateFlow(false)
    val loggedOut: StateFlow<Boolean> = _loggedOut
    private val _userName = MutableStateFlow("")
    val userName: StateFlow<String> = _userName

    init {
        // Carga el texto del usuario actual, los formularios y el número de respuestas pendientes.
        viewModelScope.launch {
            // With no current user the name is empty rather than null.
            _userName.value = authRepository.getCurrentUser()?.name.orEmpty()
        }
        refreshForms()
        refreshPendingCount()
    }

    fun refreshForms() {
        viewModelScope.launch { _forms.value = formRepository.getForms() }
    }

    fun refreshPendingCount() {
        viewModelScope.launch { _pendingCount.value = syncRepository.countPending() }
    }

    /** Cierra la sesión y lo publica en [loggedOut]. */
    fun logout() {
        viewModelScope.launch {
            authRepository.logout()
            // Set only after authRepository.logout() returns.
            _loggedOut.value = true
        }
    }

    /** Sincroniza solo los formularios. */
    fun syncForms() = syncNow { runFormSync() }

    /** Envía las respuestas pendientes. */
    fun syncResponses() = syncNow { runSync() }

    /** Sincronización exclusiva de formularios. */
    private suspend fun runFormSync(): SyncState {
        val result = formRepository.syncForms()
        return when {
            result.isSuccess -> {
                // These refreshes launch their own coroutines and are not awaited, so the list and
                // count may update after the success state is published.
                refreshForms()
                refreshPendingCount()
                app.forms.SuccessState("Formularios actualizados")
            }
            result.exceptionOrNull() is NetworkException -> app.forms.SessionExpiredState.INSTANCE
            else -> app.forms.ErrorState(result.exceptionOrNull()?.message ?: "Error al sincronizar")
        }
    }

    /** Arma el mensaje informativo del resultado de la sincronización. */
    private fun buildSummary(result: SyncResult): String {
        // Null parts are dropped, e.g. sent=2 and rejected=1 give "2 respuesta(s) enviada(s). 1
        // rechazada(s) por el servidor, siguen guardadas"; with nothing to report the result is
        // empty.
        val parts = listOfNotNull(
            result.sent.takeIf { it > 0 }?.let { "$it respuesta(s) enviada(s)" },
            result.disabledForms
                .takeIf { it.isNotEmpty() }
                ?.joinToString(prefix = "Formulario(s) deshabilitado(s): ", postfix = ". Sus respuestas siguen guardadas"),
            result.rejected.takeIf { it > 0 }?.let {
                "$it rechazada(s) por el servidor, siguen guardadas"
            },
            "Se perdió la conexión: ${result.unsent} siguen guardadas".takeIf { result.connectionLost },
        )
        return parts.joinToString(". ")
    }

    /**
     * Ejecuta [action] y publica su resultado en [syncStatus], salvo que ya haya una
     * sincronización en curso o no haya conexión a internet.
     */
    fun syncNow(action: suspend () -> SyncState) {
        // Rejects a second request while one is running; this works because LoadingState is set
        // synchronously below, before the coroutine starts.
        if (_syncStatus.value == app.forms.LoadingState.INSTANCE) return
        val cm = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val caps = cm.activeNetwork?.let { cm.getNetworkCapabilities(it) }
        // No active network or no capabilities yields null, which counts as offline, as does a
        // network without internet capability.
        if (caps?.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET) != true) {
            _syncStatus.value = app.forms.ErrorState("Sin conexión a internet")
            return
        }
        _syncStatus.value = app.forms.LoadingState.INSTANCE
        viewModelScope.launch {
            _syncStatus.value = action()
        }
    }

    /** Envía las respuestas pendientes y resume el resultado. */
    private suspend fun runSync(): SyncState {
        val result = syncRepository.syncAll()
        refreshPendingCount()
        // Branch order sets priority: an expired session overrides everything, and disabled forms
        // give a warning even when responses were also rejected or the connection dropped.
        return when {
            result.sessionExpired -> app.forms.SessionExpiredState.INSTANCE
            // Hay formularios deshabilitados: se muestra como aviso.
            result.disabledForms.isNotEmpty() -> app.forms.WarningState(buildSummary(result))
            // Cualquier rechazo o pérdida de conexión se muestra como error.
            result.rejected > 0 || result.connectionLost -> app.forms.ErrorState(buildSummary(result))
            else -> app.forms.SuccessState(
                if (result.sent == 0) "No hay respuestas pendientes" else buildSummary(result),
            )
        }
    }
}
