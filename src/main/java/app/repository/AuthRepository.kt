/*
 * Signs a user in against the remote API and, when the server gives no usable answer, against a
 * password record saved at the last successful online sign-in. validateCredentials is the entry
 * point: it runs login on the IO dispatcher and sends network errors and 5xx responses to
 * loginOffline. login writes the user row, both tokens and a salted PBKDF2 record into session
 * preferences, and loginOffline reads those same keys back. logout wipes preferences, the user and
 * the forms, then revokes the refresh token in the background scope.
 */
package app.repository

import app.form.data.FormDao
import app.form.data.ResponseDao
import app.form.data.UserDao
import app.form.data.UserEntity
import app.api.ApiService
import app.security.PasswordHasher
import app.session.Session
import com.example.appform.data.remote.LoginRequest
import java.security.SecureRandom
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import retrofit2.HttpException

class AuthRepository(
    val apiService: ApiService,
    private val userDao: UserDao,
    private val formDao: FormDao,
    private val responseDao: ResponseDao,
    val session: Session,
    private val background: CoroutineScope
) {
    suspend fun validateCredentials(username: String, password: String): Result<AuthResult> = withContext(Dispatchers.IO) {
        // The trimmed name feeds both paths, so it is what login saves and what loginOffline later
        // compares against.
        val cleanUsername = username.trim()
        try {
            Result.success(login(cleanUsername, password))
        } catch (error: CancellationException) {
            // Cancellation is rethrown so a cancelled caller is not caught by the generic handler
            // below and treated as a failed connection.
            throw error
        } catch (error: HttpException) {
            // The server answered: a refusal stands, and only its own failure (500 and above)
            // falls back to the saved credentials
            if (error.code() >= 500) loginOffline(cleanUsername, password) else Result.failure(error)
        } catch (error: Exception) {
            // Without a server answer, check against the credentials saved at the last online login
            loginOffline(cleanUsername, password)
        }
    }

    suspend fun getCurrentUser(): AuthResult? {
        val user = userDao.getUser()
        return if (user == null) null else AuthResult(user.id, user.username, user.name, user.roleName)
    }

    suspend fun isLoggedIn(): Boolean {
        val user = userDao.getUser()
        // Both a user row and a token are needed, and logout removes both, so either one missing
        // counts as signed out.
        return user != null && session.getToken() != null
    }

    suspend fun logout() {
        // The token is read before the clear on the next line, which would otherwise erase the
        // value needed for the server-side logout.
        val refreshToken = session.preferences.getString("refresh_token", null)
        session.preferences.edit().clear().apply()
        userDao.clearUsers()
        formDao.clearForms()
        if (refreshToken != null) {
            // Revocation runs in the injected scope and runCatching swallows its errors, so the
            // local sign-out finishes even when offline.
            background.launch {
                runCatching { apiService.logout(refreshToken) }
            }
        }
    }

    suspend fun login(username: String, password: String): AuthResult {
        val response = apiService.login(LoginRequest(username, password))
        val user = UserEntity(response.user.id, response.user.username, response.user.name, response.user.role)
        val existingUser = userDao.getUser()
        // A null existing user also differs from the new id, so forms are cleared on a first login
        // or after logout, and kept when the same account signs in again.
        if (existingUser?.id != user.id) formDao.clearForms()
        userDao.saveUser(user)
        responseDao.clearResponses(user.id)
        session.preferences.edit()
            .putString("auth_token", response.access_token)
            .putString("refresh_token", response.refresh_token)
            .apply()
        // A new 16-byte salt is drawn on every online login, so the stored record changes each
        // time even when the password is the same.
        val salt = ByteArray(16).also { bytes -> SecureRandom().nextBytes(bytes) }
        val iterations = 150000
        val hash = PasswordHasher.pbkdf2(password, salt, iterations)
        // Fields are joined as algorithm$iterations$salt$hash, and loginOffline passes this whole
        // string to PasswordHasher.verify.
        val stored = listOf("pbkdf2-sha1", iterations.toString(), PasswordHasher.toHex(salt), PasswordHasher.toHex(hash)).joinToString("$")
        session.preferences.edit().putString("saved_username", username).putString("saved_password_hash", stored).apply()
        return AuthResult(user.id, user.username, user.name, user.roleName)
    }

    suspend fun loginOffline(username: String, password: String): Result<AuthResult> {
        val storedHash = session.preferences.getString("saved_password_hash", null)
        val savedUsername = session.preferences.getString("saved_username", null)
        // The record is missing until an online login has happened, and again after logout. The
        // username must equal the saved one exactly.
        if (storedHash == null || savedUsername != username) {
            return Result.failure(Exception("Sin conexión con el servidor. La primera vez debes entrar con internet."))
        }
        val user = userDao.getUser()
        if (user == null || !PasswordHasher.verify(password, storedHash)) {
            return Result.failure(Exception("Usuario o contraseña incorrectos"))
        }
        return Result.success(AuthResult(user.id, user.username, user.name, user.roleName))
    }
}
