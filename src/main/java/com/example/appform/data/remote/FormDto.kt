/*
 * Carries one form's title, optional description, location flag and field list.
 */
package com.example.appform.data.remote

data class FormDto(
    val id: String,
    val title: String,
    val description: String?,
    val locationRequired: Boolean,
    val fields: List<FormFieldDto>
)
