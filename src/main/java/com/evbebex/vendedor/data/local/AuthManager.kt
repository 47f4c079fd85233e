/*
 * Keeps the signed-in vendor's session in a private SharedPreferences file. saveAuth writes the
 * token and all user fields in one asynchronous edit. The getters read them back, falling back to
 * fixed defaults when a key is missing, and logout clears every key.
 */
package com.evbebex.vendedor.data.local

import android.content.Context
import android.content.SharedPreferences
import com.evbebex.vendedor.R

class AuthManager(context: Context) {

    private val prefs: SharedPreferences = context.getSharedPreferences("yhire_vendor_prefs", Context.MODE_PRIVATE)

    companion object {
        private const val KEY_TOKEN = "jwt_token"
        private const val KEY_USER_NAME = "user_name"
        private const val KEY_USER_LOGIN = "user_login"
        private const val KEY_USER_ROL = "user_rol"
        private const val KEY_USER_ID = "user_id"
    }

    fun saveAuth(token: String, id: Int, nombre: String, usuario: String, rol: String) {
        prefs.edit().apply {
            putString(KEY_TOKEN, token)
            putInt(KEY_USER_ID, id)
            putString(KEY_USER_NAME, nombre)
            putString(KEY_USER_LOGIN, usuario)
            putString(KEY_USER_ROL, rol)
            apply()
        }
    }

    fun getToken(): String? = prefs.getString(KEY_TOKEN, null)
    
    /**
     * Adds the "Bearer " prefix only when the stored token lacks it, so "abc" yields "Bearer abc"
     * and "Bearer abc" is returned unchanged; returns null when no token is stored.
     */
    fun getBearerToken(): String? {
        val token = getToken() ?: return null
        return if (token.startsWith("Bearer ")) token else "Bearer $token"
    }

    fun getUserName(): String = prefs.getString(KEY_USER_NAME, "Luis Torres") ?: "Luis Torres"
    fun getUserLogin(): String = prefs.getString(KEY_USER_LOGIN, "luis") ?: "luis"
    // The login reply carries no sede, so MiDia's title falls back to the app's name.
    val sedeName: String = ""
    val companyName: String = context.getString(R.string.app_name)

    fun getUserId(): Int = prefs.getInt(KEY_USER_ID, 2)

    /**
     * A stored empty token counts as logged out, the same as no token at all.
     */
    fun isLoggedIn(): Boolean = !getToken().isNullOrEmpty()

    fun logout() {
        prefs.edit().clear().apply()
    }
}
