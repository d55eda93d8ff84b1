/*
 * Wraps ProfileViewModel.onLastNameChange as a String callback to pass to the UI.
 */
package com.calvetra.app.ui.buyer

internal class ProfileLastNameChange(private val viewModel: ProfileViewModel) : (String) -> Unit {
    override fun invoke(lastName: String) = viewModel.onLastNameChange(lastName)
}
