/*
 * Wraps ProfileViewModel.onFirstNameChange as a String callback to pass to the UI.
 */
package com.calvetra.app.ui.buyer

internal class ProfileFirstNameChange(private val viewModel: ProfileViewModel) : (String) -> Unit {
    override fun invoke(firstName: String) = viewModel.onFirstNameChange(firstName)
}
