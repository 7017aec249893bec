/*
 * Holds a user's id, username, name and role, all as non-null strings.
 */
package com.example.appform.data.remote

data class UserDto(
    val id: String,
    val username: String,
    val name: String,
    val role: String
)
