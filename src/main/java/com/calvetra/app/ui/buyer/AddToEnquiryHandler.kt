/*
 * Binds one equipment item to a three-argument callback so a quantity, brand and specs entry
 * reaches the view model's addToEnquiry with that item.
 */
package com.calvetra.app.ui.buyer

import com.calvetra.app.data.model.EquipmentItem

internal class AddToEnquiryHandler(
    private val viewModel: EquipmentViewModel,
    private val item: EquipmentItem,
) : (Int, String, String) -> Unit {
    override fun invoke(
        quantity: Int,
        brand: String,
        specs: String,
    ) {
        viewModel.addToEnquiry(item, quantity, brand, specs)
    }
}
