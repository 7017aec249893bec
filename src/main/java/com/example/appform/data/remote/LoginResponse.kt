/*
 * Pairs an access token and an optional refresh token with the user record.
 */
package com.example.appform.data.remote

data class LoginResponse(
    val access_token: String,
    val refresh_token: String?,
    val user: UserDto
)
