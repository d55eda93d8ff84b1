/*
 * Wraps ProfileViewModel.onPhoneChange as a String callback to pass to the UI.
 */
package com.calvetra.app.ui.buyer

internal class ProfilePhoneChange(private val viewModel: ProfileViewModel) : (String) -> Unit {
    override fun invoke(phone: String) = viewModel.onPhoneChange(phone)
}
