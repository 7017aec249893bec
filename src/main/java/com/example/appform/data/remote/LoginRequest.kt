/*
 * Bundles login credentials; remember defaults to true when the caller omits it.
 */
package com.example.appform.data.remote

data class LoginRequest(
    val username: String,
    val password: String,
    val remember: Boolean = true
)
