package app.repository

/** The signed-in user, as the repositories hand it to the screens. */
data class AuthResult(
    @JvmField val id: String,
    @JvmField val username: String,
    @JvmField val name: String,
    @JvmField val role: String
)

/** A downloaded form, as the home list shows it. */
data class Form(
    @JvmField val id: String,
    @JvmField val title: String,
    @JvmField val description: String?,
    @JvmField val locationRequired: Boolean
)

/** A field of a form; options is the choice list of select and choice fields. */
data class FormField(
    @JvmField val id: String,
    @JvmField val formId: String,
    @JvmField val label: String,
    @JvmField val type: String,
    @JvmField val options: List<String>?,
    @JvmField val order: Int,
    @JvmField val required: Boolean
)

/** The session is gone (no token, or the server refused it and the refresh failed). */
class NetworkException : Exception("Sesión expirada")

/** The tally of one run of sending the pending responses. */
data class SyncResult(
    val sent: Int = 0,
    val rejected: Int = 0,
    val disabledForms: List<String> = emptyList(),
    val unsent: Int = 0,
    val sessionExpired: Boolean = false,
    val connectionLost: Boolean = false
)
