package com.calvetra.app.ui.contact

/** Drives the Contact Us screen. */
data class ContactUiState(
    val isSending: Boolean = false,
    val success: String? = null,
    val error: String? = null,
)
