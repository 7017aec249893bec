/*
 * Describes one form field with its type, optional option list, order and required flag.
 */
package com.example.appform.data.remote

data class FormFieldDto(
    val id: String,
    val label: String,
    val type: String,
    val options: List<String>?,
    val order: Int,
    val required: Boolean
)
