package app.form.data

/**
 * A downloaded form, one row of `forms`; syncedAt is the download time in milliseconds.
 */
data class FormEntity(
    @JvmField val id: String,
    @JvmField val title: String,
    @JvmField val description: String?,
    @JvmField val locationRequired: Boolean,
    @JvmField val syncedAt: Long
)
