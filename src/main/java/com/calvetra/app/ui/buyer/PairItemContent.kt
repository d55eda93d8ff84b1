package com.calvetra.app.ui.buyer

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composer
import androidx.compose.runtime.State
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.sourceInformation
import androidx.compose.runtime.sourceInformationMarkerEnd
import androidx.compose.runtime.sourceInformationMarkerStart
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart

import com.calvetra.app.data.model.EquipmentItem

// Lazy list item content: renders one EquipmentItemRow per (category name, item) pair,
// with a remembered add-to-enquiry callback keyed on the view model and the item.
internal class PairItemContent(
    private val items: List<Any?>,
    private val viewModel: EquipmentViewModel,
    private val uiStateDelegate: State<EquipmentUiState>,
) : Function4<LazyItemScope, Int, Composer, Int, Unit> {
    override fun invoke(scope: LazyItemScope, index: Int, composer: Composer, changed: Int) {
                    sourceInformation(composer, "CN(it)178@8834L22:LazyDsl.kt#428nma")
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
                    // this slot keeps its earlier output.
                    if (composer.shouldExecute(dirty and 147 != 146, dirty and 1)) {
                        if (isTraceInProgress()) {
                            traceEventStart(
                                802480018,
                                dirty,
                                -1,
                                "androidx.compose.foundation.lazy.items.<anonymous> (LazyDsl.kt:178)",
                            )
                        }
                        // Every entry must be a Pair, or this throws ClassCastException; its type
                        // arguments are not checked here.
                        val item = items[index] as Pair<String, EquipmentItem>
                        composer.startReplaceGroup(676183292)
                        sourceInformation(composer, "C*130@6037L72,126@5794L346:EquipmentScreen.kt#o24qaj")
                        val category = item.component1()
                        val equipmentItem = item.component2()
                        val current = uiStateDelegate.value
                        // Looked up by item name, so items that share a name show the same
                        // quantity; null when nothing was added.
                        val enquiryQuantity = current.addedItems.get(equipmentItem.name)
                        sourceInformationMarkerStart(composer, -1225106123, "CC(remember):EquipmentScreen.kt#9igjgp")
                        // A new handler is built when the view model instance or the item changes;
                        // otherwise the remembered one is reused.
                        val invalid = composer.changedInstance(viewModel) or composer.changed(equipmentItem)
                        var addToEnquiry = composer.rememberedValue()
                        // Empty means nothing has been remembered in this slot yet, as on first
                        // composition.
                        if (invalid || addToEnquiry === Composer.Companion.Empty) {
                            addToEnquiry = AddToEnquiryHandler(viewModel, equipmentItem)
                            composer.updateRememberedValue(addToEnquiry)
                        }
                        val addToEnquiry2 = addToEnquiry as Function3<Int, String, String, Unit>
                        sourceInformationMarkerEnd(composer)
                        EquipmentItemRow(
                            equipmentItem,
                            enquiryQuantity,
                            addToEnquiry2,
                            category,
                            composer,
                            0,
                            0,
                        )
                        composer.endReplaceGroup()
                        if (isTraceInProgress()) {
                            traceEventEnd()
                        }
                    } else {
                        // Inputs unchanged: the content from the last composition stays in place.
                        composer.skipToGroupEnd()
                    }
                }
}
