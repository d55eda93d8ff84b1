/*
 * Serializable category record; decoding may omit imagePath and sortOrder, which default to null
 * and 0.
 */
package com.calvetra.app.data.model

import kotlinx.serialization.Serializable

@Serializable
data class Category(
    val id: Int,
    val name: String,
    val imagePath: String? = null,
    val sortOrder: Int = 0
)
