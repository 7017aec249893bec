package app.form.data

/**
 * A filled form waiting to be sent, a row of `responses`: data holds the answers as JSON, images the
 * local photo paths by field and uploadedImages the server URLs once uploaded (both JSON or null).
 * A response leaves the table once the server has it.
 */
data class ResponseEntity(
    @JvmField val id: String,
    @JvmField val userId: String,
    @JvmField val formId: String,
    @JvmField val formTitle: String,
    @JvmField val data: String,
    @JvmField val images: String?,
    @JvmField val uploadedImages: String?,
    @JvmField val latitude: Double?,
    @JvmField val longitude: Double?,
    @JvmField val createdAt: Long
)
