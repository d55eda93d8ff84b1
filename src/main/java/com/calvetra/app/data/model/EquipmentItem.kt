/*
 * Serializable equipment entry; all three text fields have no defaults, so decoding needs each
 * present.
 */
package com.calvetra.app.data.model

import kotlinx.serialization.Serializable

@Serializable
data class EquipmentItem(
    val name: String,
    val brands: String,
    val specs: String
)
