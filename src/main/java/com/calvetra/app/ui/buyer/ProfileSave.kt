/*
 * Wraps ProfileViewModel.save as a no-argument callback to pass to the UI.
 */
package com.calvetra.app.ui.buyer

internal class ProfileSave(private val viewModel: ProfileViewModel) : () -> Unit {
    override fun invoke() = viewModel.save()
}
