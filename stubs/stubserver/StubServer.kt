/*
 * Stand-in for the app's backend (the server behind app.api.ApiService), which can't be had: a small
 * HTTP server on the JDK's HttpServer for exactly the endpoints ApiService names. Users with
 * PBKDF2-hashed passwords, expiring access and refresh tokens, forms from forms.json, uploaded images
 * and submitted responses kept in memory.
 */
package stubserver

import com.google.gson.Gson
import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.security.MessageDigest
import java.security.SecureRandom
import java.util.UUID
import javax.crypto.SecretKeyFactory
import javax.crypto.spec.PBEKeySpec

class StubServer(
    /** Lifetimes in milliseconds; tests shorten them to make a token expire. */
    var accessTokenTtlMillis: Long = 15 * 60_000L,
    var refreshTokenTtlMillis: Long = 30 * 24 * 3_600_000L,
    var maxFailedAttempts: Int = 5,
    var lockoutMillis: Long = 60_000L
) {
    class User(val id: String, val username: String, val name: String, val role: String, var active: Boolean, val salt: ByteArray, val hash: ByteArray)
    class StoredResponse(val userId: String, val request: JsonObject)
    private class Token(val userId: String, val expiresAt: Long)
    private class Attempts(var failed: Int = 0, var lockedUntil: Long = 0)
    private class HttpError(val code: Int, message: String) : Exception(message)

    private val gson = Gson()
    private val random = SecureRandom()
    private val users = mutableMapOf<String, User>()
    private val attempts = mutableMapOf<String, Attempts>()
    private val accessTokens = mutableMapOf<String, Token>()
    private val refreshTokens = mutableMapOf<String, Token>()
    private val forms = linkedMapOf<String, JsonObject>()
    private val disabledForms = mutableSetOf<String>()
    private val uploads = linkedMapOf<String, ByteArray>()
    private val responses = mutableListOf<StoredResponse>()
    private var server: HttpServer? = null
    private var baseUrl = ""

    init {
        addUser("encuestador", "clave123", "Ana Pérez", "encuestador")
        addUser("supervisor", "super123", "Luis Gómez", "supervisor")
        addUser("inactivo", "clave123", "Carlos Ruiz", "encuestador", active = false)
        // forms.json ships beside this file; the build copies it to the class path
        val data = javaClass.getResourceAsStream("forms.json")!!.reader(Charsets.UTF_8).use { JsonParser.parseReader(it).asJsonArray }
        for (element in data) {
            val form = element.asJsonObject
            val id = form.get("id").asString
            if (form.remove("disabled")?.asBoolean == true) disabledForms.add(id)
            forms[id] = form
        }
    }

    @Synchronized
    fun addUser(username: String, password: String, name: String, role: String, active: Boolean = true): User {
        val salt = ByteArray(16).also { random.nextBytes(it) }
        val user = User(UUID.randomUUID().toString(), username, name, role, active, salt, hash(password, salt))
        users[username] = user
        return user
    }

    @Synchronized
    fun user(username: String): User? = users[username]

    @Synchronized
    fun responses(): List<StoredResponse> = responses.toList()

    /** Uploaded files by the URL the upload answered. */
    @Synchronized
    fun uploads(): Map<String, ByteArray> = LinkedHashMap(uploads)

    /** Starts on 127.0.0.1 (port 0: a free port) and returns the base URL, "http://127.0.0.1:PORT/". */
    fun start(port: Int = 0): String {
        val http = HttpServer.create(InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0)
        http.createContext("/") { exchange -> handle(exchange) }
        http.start()
        server = http
        baseUrl = "http://127.0.0.1:${http.address.port}/"
        return baseUrl
    }

    fun stop() {
        server?.stop(0)
        server = null
    }

    private fun hash(password: String, salt: ByteArray): ByteArray =
        SecretKeyFactory.getInstance("PBKDF2WithHmacSHA1")
            .generateSecret(PBEKeySpec(password.toCharArray(), salt, 2_000, 160)).encoded

    private fun newToken(): String = ByteArray(24).also { random.nextBytes(it) }.joinToString("") { "%02x".format(it) }

    @Synchronized
    private fun handle(exchange: HttpExchange) {
        var code: Int
        var body: Any?
        try {
            val path = exchange.requestURI.path.trim('/').split("/")
            val method = exchange.requestMethod
            val request = exchange.requestBody.readBytes()
            code = 200
            body = when {
                method == "POST" && path == listOf("auth", "login") -> login(json(request))
                method == "POST" && path == listOf("auth", "refresh") -> refresh(json(request))
                method == "POST" && path == listOf("auth", "logout") -> {
                    val token = String(request, Charsets.UTF_8).split("&").map { it.split("=", limit = 2) }
                        .firstOrNull { it[0] == "refresh_token" }?.getOrNull(1)
                    token?.let { refreshTokens.remove(URLDecoder.decode(it, "UTF-8")) }
                    code = 204
                    null
                }
                method == "GET" && path == listOf("forms") -> {
                    authorize(exchange)
                    JsonArray().apply { forms.values.forEach { add(it) } }
                }
                method == "POST" && path.size == 3 && path[0] == "forms" && path[2] == "images" -> {
                    authorize(exchange)
                    upload(path[1], exchange.requestHeaders.getFirst("Content-Type").orEmpty(), request)
                }
                method == "POST" && path == listOf("responses") -> {
                    code = 201
                    submit(authorize(exchange), json(request))
                }
                else -> throw HttpError(404, "No encontrado")
            }
        } catch (error: HttpError) {
            code = error.code
            body = mapOf("message" to error.message)
        } catch (error: Exception) {
            code = 400
            body = mapOf("message" to "Solicitud inválida")
        }
        val bytes = body?.let { gson.toJson(it).toByteArray(Charsets.UTF_8) }
        exchange.responseHeaders.set("Content-Type", "application/json; charset=utf-8")
        exchange.sendResponseHeaders(code, bytes?.size?.toLong() ?: -1L)
        bytes?.let { exchange.responseBody.write(it) }
        exchange.close()
    }

    private fun json(request: ByteArray): JsonObject = JsonParser.parseString(String(request, Charsets.UTF_8)).asJsonObject

    private fun userJson(user: User) = mapOf("id" to user.id, "username" to user.username, "name" to user.name, "role" to user.role)

    private fun login(request: JsonObject): Any {
        val username = request.get("username").asString
        val password = request.get("password").asString
        val now = System.currentTimeMillis()
        val tries = attempts.getOrPut(username) { Attempts() }
        if (tries.lockedUntil > now) throw HttpError(429, "Demasiados intentos")
        val user = users[username]
        if (user == null || !MessageDigest.isEqual(hash(password, user.salt), user.hash)) {
            if (++tries.failed >= maxFailedAttempts) {
                tries.failed = 0
                tries.lockedUntil = now + lockoutMillis
            }
            throw HttpError(401, "Usuario o contraseña incorrectos")
        }
        tries.failed = 0
        if (!user.active) throw HttpError(401, "Usuario desactivado")
        val access = newToken()
        accessTokens[access] = Token(user.id, now + accessTokenTtlMillis)
        // Without "remember" the session gets no refresh token.
        val refresh = if (request.get("remember")?.asBoolean != false) newToken() else null
        refresh?.let { refreshTokens[it] = Token(user.id, now + refreshTokenTtlMillis) }
        return mapOf("access_token" to access, "refresh_token" to refresh, "user" to userJson(user))
    }

    private fun activeUser(token: Token?): User? {
        if (token == null || token.expiresAt <= System.currentTimeMillis()) return null
        return users.values.firstOrNull { it.id == token.userId && it.active }
    }

    /** A new access token; the refresh token stays valid until it expires or logout revokes it. */
    private fun refresh(request: JsonObject): Any {
        val refresh = request.get("refresh_token").asString
        val user = activeUser(refreshTokens[refresh]) ?: throw HttpError(401, "Sesión expirada")
        val access = newToken()
        accessTokens[access] = Token(user.id, System.currentTimeMillis() + accessTokenTtlMillis)
        return mapOf("access_token" to access, "refresh_token" to refresh, "user" to userJson(user))
    }

    private fun authorize(exchange: HttpExchange): User {
        val header = exchange.requestHeaders.getFirst("Authorization").orEmpty()
        return activeUser(accessTokens[header.removePrefix("Bearer ")]) ?: throw HttpError(401, "No autorizado")
    }

    private fun openForm(formId: String): JsonObject {
        val form = forms[formId] ?: throw HttpError(404, "Formulario no encontrado")
        if (formId in disabledForms) throw HttpError(403, "Formulario desactivado")
        return form
    }

    /** Multipart parts named "files"; answers their URLs in order. */
    private fun upload(formId: String, contentType: String, request: ByteArray): List<String> {
        openForm(formId)
        val boundary = contentType.substringAfter("boundary=", "").trim('"')
        if (boundary.isEmpty()) throw HttpError(400, "Se esperaba multipart/form-data")
        val urls = String(request, Charsets.ISO_8859_1).split("--$boundary").mapNotNull { part ->
            val headersEnd = part.indexOf("\r\n\r\n")
            if (headersEnd < 0) return@mapNotNull null
            val headers = part.substring(0, headersEnd)
            val fileName = Regex("filename=\"([^\"]*)\"").find(headers)?.groupValues?.get(1)
            if (!headers.contains("name=\"files\"") || fileName == null) return@mapNotNull null
            val url = "${baseUrl}uploads/$formId/${UUID.randomUUID()}-${fileName.substringAfterLast('/')}"
            uploads[url] = part.substring(headersEnd + 4).removeSuffix("\r\n").toByteArray(Charsets.ISO_8859_1)
            url
        }
        if (urls.isEmpty()) throw HttpError(400, "No se recibieron imágenes")
        return urls
    }

    /** Checked against the form: required answers (images for image fields) and the location. */
    private fun submit(user: User, request: JsonObject): Any {
        val formId = request.get("formId").asString
        val clientId = request.get("clientId").asString
        val form = openForm(formId)
        // A retried submit of a response already stored is answered as stored again.
        responses.firstOrNull { it.request.get("clientId").asString == clientId }?.let { return mapOf("id" to clientId) }
        val data = request.getAsJsonObject("data")
        val images = request.get("images")?.takeIf { it.isJsonObject }?.asJsonObject
        val missing = form.getAsJsonArray("fields").map { it.asJsonObject }.filter { field ->
            val id = field.get("id").asString
            val answer: JsonElement? = if (field.get("type").asString == "image") images?.get(id) else data.get(id)
            field.get("required").asBoolean && (answer == null || answer.isJsonNull ||
                (answer.isJsonPrimitive && answer.asString.isBlank()) || (answer.isJsonArray && answer.asJsonArray.isEmpty))
        }
        if (missing.isNotEmpty()) throw HttpError(400, "Faltan campos obligatorios: " + missing.joinToString(", ") { it.get("label").asString })
        if (form.get("locationRequired").asBoolean && (request.get("latitude")?.isJsonNull != false || request.get("longitude")?.isJsonNull != false)) {
            throw HttpError(400, "Falta la ubicación")
        }
        responses.add(StoredResponse(user.id, request))
        return mapOf("id" to clientId)
    }
}

/** Starts the stand-in on 127.0.0.1 (port from the first argument, 8080 by default) until killed. */
fun main(args: Array<String>) {
    println("Stub server at " + StubServer().start(args.firstOrNull()?.toInt() ?: 8080))
}
