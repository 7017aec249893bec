/*
 * Carries one form submission: keyed data values, optional per-key image string lists, and
 * nullable latitude and longitude.
 */
package com.example.appform.data.remote

data class SubmitResponseRequest(
    val formId: String,
    val clientId: String,
    val capturedAt: String,
    val data: Map<String, Any>,
    val images: Map<String, List<String>>?,
    val latitude: Double?,
    val longitude: Double?
)
