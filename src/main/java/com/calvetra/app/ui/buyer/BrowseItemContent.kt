/*
 * Draws one grid cell: it picks the Category at the index and shows a CategoryCard that reports
 * clicks with that category.
 */
package com.calvetra.app.ui.buyer

import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.runtime.Composable

import com.calvetra.app.data.model.Category

/** Content lambda for the BrowseScreen grid — emits CategoryCard for each item. */
internal class BrowseItemContent(
    private val items: List<Category>,
    private val onCategoryClick: (Category) -> Unit,
) {
    @Composable
    operator fun invoke(scope: LazyGridItemScope, index: Int) {
        // The index must lie within items, or this lookup throws.
        val category = items[index]
        CategoryCard(
            category,
            { onCategoryClick(category) },
        )
    }
}
