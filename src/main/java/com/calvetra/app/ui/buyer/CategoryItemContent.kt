package com.calvetra.app.ui.buyer

import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.runtime.Composer
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.sourceInformation
import androidx.compose.runtime.sourceInformationMarkerEnd
import androidx.compose.runtime.sourceInformationMarkerStart
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart

import com.calvetra.app.data.model.EquipmentCategory

// Lazy grid cell content: renders one EquipmentCategoryCard per category, with a
// remembered click callback keyed on the click handler and the category.
internal class CategoryItemContent(
    private val items: List<Any?>,
    private val onCategoryClick: Function1<EquipmentCategory, Unit>,
) : Function4<LazyGridItemScope, Int, Composer, Int, Unit> {
    override fun invoke(scope: LazyGridItemScope, index: Int, composer: Composer, changed: Int) {
                    sourceInformation(composer, "CN(it)539@23988L22:LazyGridDsl.kt#7791vq")
                    var dirty = changed
                    // Check scope only when the caller left its bits unset: 4 means changed, 2
                    // means unchanged.
                    if ((changed and 6) == 0) {
                        dirty = (if (composer.changed(scope)) 4 else 2) or changed
                    }
                    // Same for index: 32 if it changed, 16 if not.
                    if ((changed and 48) == 0) {
                        dirty = dirty or if (composer.changed(index)) 32 else 16
                    }
                    // The body runs unless the masked flags match the unchanged pattern; otherwise
                    // the card is left as it was.
                    if (composer.shouldExecute(dirty and 147 != 146, dirty and 1)) {
                        if (isTraceInProgress()) {
                            traceEventStart(
                                -1117249557,
                                dirty,
                                -1,
                                "androidx.compose.foundation.lazy.grid.items.<anonymous> (LazyGridDsl.kt:539)",
                            )
                        }
                        // Every entry must be an EquipmentCategory, or this throws
                        // ClassCastException.
                        val category = items[index] as EquipmentCategory
                        composer.startReplaceGroup(-383919578)
                        sourceInformation(composer, "CN(category)*142@6669L29,142@6627L72:EquipmentScreen.kt#o24qaj")
                        sourceInformationMarkerStart(composer, -428025198, "CC(remember):EquipmentScreen.kt#9igjgp")
                        // The click lambda is compared by equality and the category by identity; a
                        // change in either builds a new handler.
                        val invalid = composer.changed(onCategoryClick) or composer.changedInstance(category)
                        var onClick = composer.rememberedValue()
                        // Empty means nothing has been remembered in this slot yet, as on first
                        // composition.
                        if (invalid || onClick === Composer.Companion.Empty) {
                            onClick = CategoryClickHandler(onCategoryClick, category)
                            composer.updateRememberedValue(onClick)
                        }
                        val onClick2 = onClick as Function0<Unit>
                        sourceInformationMarkerEnd(composer)
                        EquipmentCategoryCard(
                            category,
                            onClick2,
                            composer,
                            0,
                        )
                        composer.endReplaceGroup()
                        if (isTraceInProgress()) {
                            traceEventEnd()
                        }
                    } else {
                        composer.skipToGroupEnd()
                    }
                }
}
