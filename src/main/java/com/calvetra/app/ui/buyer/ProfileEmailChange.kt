/*
 * Wraps ProfileViewModel.onEmailChange as a String callback to pass to the UI.
 */
package com.calvetra.app.ui.buyer

internal class ProfileEmailChange(private val viewModel: ProfileViewModel) : (String) -> Unit {
    override fun invoke(email: String) = viewModel.onEmailChange(email)
}
