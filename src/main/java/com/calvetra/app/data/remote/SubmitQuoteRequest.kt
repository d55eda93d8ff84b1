package com.calvetra.app.data.remote

import kotlinx.serialization.Serializable

/** Turns the cart into a quote; the note is optional and defaults to null. */
@Serializable
data class SubmitQuoteRequest(val note: String? = null)
