/*
 * Renders one equipment category for a buyer: a 160dp photo header with a back button, over a
 * scrolling list of the category's items. The public composable passes the category to
 * CategoryHero and each item to EquipmentItemRow. It wraps each row's (qty, brand, specs) callback
 * so that onAdd also receives the item. A row's added state comes only from the caller's
 * addedItems map, so rows change only when the caller passes a new map.
 */
package com.calvetra.app.ui.buyer

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp

import com.calvetra.app.data.model.EquipmentCategory
import com.calvetra.app.data.model.EquipmentItem
import com.calvetra.app.ui.theme.EquipmentImages
import com.calvetra.app.ui.theme.SaferouteColors

/**
 * Holds no state; a name missing from addedItems passes a null addedSummary, and adding goes back
 * through onAdd.
 */
@Composable
fun EquipmentCategoryDetailScreen(
    category: EquipmentCategory,
    addedItems: Map<String, String>,   // keyed by item name
    onAdd: (item: EquipmentItem, qty: Int, brand: String, specs: String) -> Unit,
    onBack: () -> Unit,
) {
    // The Scaffold's inner padding goes on the Column, so the header and list stay clear of any
    // insets the Scaffold reserves.
    Scaffold(containerColor = SaferouteColors.offWhite) { inner ->
        Column(modifier = Modifier.padding(inner)) {
            // ── Hero header ──────────────────────────────────────────────
            CategoryHero(category = category, onBack = onBack)

            // ── Items list ───────────────────────────────────────────────
            LazyColumn(
                contentPadding = PaddingValues(16.dp),
                verticalArrangement = Arrangement.spacedBy(10.dp),
            ) {
                // The item name is both the lazy-list key and the lookup key into addedItems.
                // Names must be unique within category.items, because LazyColumn rejects duplicate
                // keys, and two items with the same name would show the same summary.
                items(category.items, key = { it.name }) { item ->
                    EquipmentItemRow(
                        item = item,
                        addedSummary = addedItems[item.name],
                        onAdd = { qty, brand, specs ->
                            onAdd(item, qty, brand, specs)
                        },
                    )
                }
            }
        }
    }
}

@Composable
private fun CategoryHero(category: EquipmentCategory, onBack: () -> Unit) {
    // The image lookup can return null, which is checked below.
    val heroRes = EquipmentImages.forCategory(category.name)
    Box(modifier = Modifier.fillMaxWidth().height(160.dp)) {
        // With no image, the Box still measures 160dp and shows only the gradient, so the header
        // height stays the same.
        if (heroRes != null) {
            Image(
                painter = painterResource(heroRes),
                contentDescription = category.name,
                modifier = Modifier.fillMaxSize(),
                contentScale = ContentScale.Crop,
            )
        }
        // Scrim so the text + back button stay readable on the photo.
        Box(
            Modifier.fillMaxSize().background(
                Brush.verticalGradient(
                    listOf(
                        SaferouteColors.navy.copy(alpha = 0.55f),
                        SaferouteColors.navy.copy(alpha = 0.85f),
                    )
                )
            )
        )
        // Box draws its children in order, so the button is declared after the scrim to sit on top
        // of it. statusBarsPadding keeps the button below the status bar.
        IconButton(
            onClick = onBack,
            modifier = Modifier.statusBarsPadding().padding(4.dp),
            content = ComposableSingletonsEquipmentCategoryDetailScreenKt.backIcon,
        )
        // Arrangement.Bottom pins the name and count to the lower edge of the header, where the
        // gradient is darkest.
        Column(
            modifier = Modifier.fillMaxSize().padding(16.dp),
            verticalArrangement = Arrangement.Bottom,
        ) {
            Text(category.name, style = MaterialTheme.typography.headlineSmall, color = SaferouteColors.white)
            // The label uses category.count, not the size of the item list. A count of 1 gives "1
            // item available", while 0 or 3 give "0 items available" and "3 items available".
            Text(
                "${category.count} item${if (category.count != 1) "s" else ""} available",
                style = MaterialTheme.typography.bodyMedium,
                color = SaferouteColors.white.copy(alpha = 0.85f),
            )
        }
    }
}
