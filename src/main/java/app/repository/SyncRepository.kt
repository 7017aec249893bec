/*
 * Saves form answers locally as ResponseEntity rows, with answers and image paths stored as JSON
 * strings, and later sends them to the server. syncAll takes the mutex, switches to the IO
 * dispatcher and hands this repository to PendingResponseSync. syncResponse handles a single row:
 * it uploads the images, or reuses remote paths already cached in the row, then submits the
 * answers, marks the row synced and deletes the local image files. Because uploaded paths are
 * written back through updateImages before the submit, a retry after a failed submit does not
 * upload the same images again.
 */
package app.repository

import app.api.ApiService
import app.form.data.FormDao
import app.form.data.ResponseDao
import app.form.data.UserDao
import app.form.data.ResponseEntity
import app.imageupload.ImageCompressor
import app.session.Session
import com.example.appform.data.remote.SubmitResponseRequest
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody.Companion.asRequestBody
import retrofit2.HttpException
import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone
import java.util.UUID

class SyncRepository(
    private val apiService: ApiService,
    val responseDao: ResponseDao,
    val userDao: UserDao,
    private val formDao: FormDao,
    val session: Session,
    private val imageCompressor: ImageCompressor
) {

    private val gson = Gson()
    /**
     * Held for the whole of syncAll, so two syncAll calls on the same repository run one after the
     * other.
     */
    private val mutex = Mutex()

    /* ─── Guardado local ──────────────────────────────────────────────────── */

    suspend fun saveResponse(
        formId: String,
        answers: Map<String, Any>,
        images: Map<String, List<String>>?,
        latitude: Double?,
        longitude: Double?
    ): Result<Unit> = try {
        // A missing user throws here, and the catch below turns it into Result.failure, so nothing
        // is inserted.
        val user    = userDao.getUser() ?: throw IllegalStateException("Inicia sesión de nuevo para guardar")
        // A form id that is not among the stored forms still saves the response, but with an empty
        // title.
        val form    = formDao.getForms().firstOrNull { it.id == formId }
        // Empty image lists are dropped, and images stays null when none remain.
        val entity  = ResponseEntity(
            id        = UUID.randomUUID().toString(),
            formId    = formId,
            userId    = user.id,
            formTitle = form?.title.orEmpty(), // nunca null
            data      = gson.toJson(answers),
            images    = images
                ?.filterValues { it.isNotEmpty() }
                ?.takeIf { it.isNotEmpty() }
                ?.let { gson.toJson(it) },
            uploadedImages = null,
            latitude  = latitude,
            longitude = longitude,
            createdAt = System.currentTimeMillis()
        )
        responseDao.insert(entity)
        Result.success(Unit)
    } catch (e: Exception) {
        Result.failure(e)
    }

    /* ─── Sync público ────────────────────────────────────────────────────── */

    suspend fun syncAll(): SyncResult = mutex.withLock {
        // The sync runs on the IO dispatcher while the mutex is still held.
        withContext(Dispatchers.IO) {
            PendingResponseSync(this@SyncRepository).sync()
        }
    }

    suspend fun countPending(): Int {
        // With no logged-in user the count is 0 and the DAO is not called.
        val userId = userDao.getUser()?.id ?: return 0
        return responseDao.countForUser(userId)
    }

    /* ─── Interno ─────────────────────────────────────────────────────────── */

    suspend fun syncResponse(response: ResponseEntity) {
        // Deserializar imagenes pendientes (rutas locales) y cacheadas (rutas remotas)
        val pendingImages: Map<String, List<String>>? = response.images?.let { gson.fromJson(it, object : TypeToken<Map<String, List<String>>>() {}.type) }
        // uploadedImages is only filled by updateImages after an upload, so when it is non-null
        // the upload step is skipped entirely.
        val cachedImages:  Map<String, List<String>>? = response.uploadedImages?.let { gson.fromJson(it, object : TypeToken<Map<String, List<String>>>() {}.type) }

        // Si no hay URLs remotas aun, subir al servidor
        val remoteImages = cachedImages ?: uploadImages(response.formId, pendingImages)
                            ?.also { responseDao.updateImages(gson.toJson(it), response.id) }

        // Gson reads untyped JSON numbers as Double, so an answer saved as 3 is sent as 3.0.
        val answers: Map<String, Any> = gson.fromJson(response.data, object : TypeToken<Map<String, Any>>() {}.type)

        // The 'Z' is a literal and the zone is set to UTC, so a createdAt of 0 formats as
        // 1970-01-01T00:00:00.000Z.
        val dateFormat = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US)
        dateFormat.timeZone = TimeZone.getTimeZone("UTC")
        val capturedAt = dateFormat.format(Date(response.createdAt))

        val result = apiService.submitResponse(
            SubmitResponseRequest(
                formId    = response.formId,
                clientId  = response.id,
                capturedAt = capturedAt,
                data      = answers,
                images    = remoteImages,
                latitude  = response.latitude,
                longitude = response.longitude
            )
        )

        // A non-2xx reply throws before markAsSynced, so the row stays pending while any cached
        // remote image paths are kept.
        if (!result.isSuccessful) {
            throw HttpException(result)
        }
        // Local files are deleted only after the row is marked synced, so a failed submit leaves
        // them available for the next attempt.
        responseDao.markAsSynced(response.id)
        // Tras sync exitoso, limpiar los archivos de cada imagen enviada
        pendingImages?.values?.flatten()?.forEach { path ->
            imageCompressor.deleteUploadFile(path)
        }
    }

    private suspend fun uploadImages(
        formId: String,
        localImages: Map<String, List<String>>?
    ): Map<String, List<String>>? {
        // With no local images, the request is sent with images set to null.
        if (localImages == null) return null

        // Within each field, paths whose files no longer exist are skipped, and the rest are sent
        // in requests of at most 10. For example, 23 files make three requests of 10, 10 and 3,
        // and their results are joined in that order. Fields left with no results are dropped, and
        // an empty map becomes null.
        return localImages
            .mapValues { (_, paths) ->
                paths
                    .map { File(it) }
                    .filter { it.exists() }
                    .chunked(10)
                    .flatMap { chunk ->
                        val parts = chunk.map { file ->
                            // Los archivos de más de 4.5 MB se suben comprimidos desde la caché
                            val uploadFile = if (file.length() > 4_500_000) {
                                // The compressed copy goes in the cache directory, but the
                                // multipart part still carries the original file name.
                                val out = File(imageCompressor.context.cacheDir, "upload_${file.name}")
                                out.writeBytes(ImageCompressor.compress { file.inputStream() })
                                out
                            } else file

                            MultipartBody.Part.createFormData(
                                "files",
                                file.name,
                                uploadFile.asRequestBody("image/jpeg".toMediaTypeOrNull())
                            )
                        }
                        // One upload request per chunk, and the returned remote paths become that
                        // field's list.
                        apiService.uploadImages(formId, parts)
                    }
            }
            .filterValues { it.isNotEmpty() }
            .takeIf { it.isNotEmpty() }
    }
}
