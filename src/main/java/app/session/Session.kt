package app.session

import android.content.Context
import android.content.SharedPreferences

/**
 * The local session: the tokens of the last online login (auth_token, refresh_token) and the
 * credentials saved for the offline login (saved_username, saved_password_hash).
 */
class Session(context: Context) {
    val preferences: SharedPreferences = context.getSharedPreferences("session", Context.MODE_PRIVATE)

    fun getToken(): String? = preferences.getString("auth_token", null)
}
