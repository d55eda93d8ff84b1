/*
 * Captures one category so a no-argument click callback can hand it to the supplied category
 * handler.
 */
package com.calvetra.app.ui.buyer

import com.calvetra.app.data.model.EquipmentCategory

internal class CategoryClickHandler(
    private val onCategoryClick: (EquipmentCategory) -> Unit,
    private val category: EquipmentCategory,
) : () -> Unit {
    override fun invoke() {
        onCategoryClick(category)
    }
}
