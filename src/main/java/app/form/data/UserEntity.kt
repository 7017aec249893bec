package app.form.data

/**
 * The logged-in user, one row of `users`. Java reads the fields directly.
 */
data class UserEntity(
    @JvmField val id: String,
    @JvmField val username: String,
    @JvmField val name: String,
    @JvmField val roleName: String
)
