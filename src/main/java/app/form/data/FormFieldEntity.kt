package app.form.data

/**
 * One field of a downloaded form, a row of `form_fields`; options is a JSON array of strings or null.
 */
data class FormFieldEntity(
    @JvmField val id: String,
    @JvmField val formId: String,
    @JvmField val label: String,
    @JvmField val type: String,
    @JvmField val options: String?,
    @JvmField val order: Int,
    @JvmField val required: Boolean
)
