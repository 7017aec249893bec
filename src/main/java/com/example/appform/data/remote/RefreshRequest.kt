/*
 * Wraps a single non-null refresh token string for a refresh request.
 */
package com.example.appform.data.remote

data class RefreshRequest(
    val refresh_token: String
)
