/*
 * Serializable equipment category; when decoded input omits items, the default gives an empty
 * list.
 */
package com.calvetra.app.data.model

import kotlinx.serialization.Serializable

@Serializable
data class EquipmentCategory(
    val id: String,
    val name: String,
    val count: Int,
    val sub: String,
    val icon: String,
    val items: List<EquipmentItem> = emptyList()
)
