/*
 * Builds the UI's view models by matching the requested class against a fixed set of view model
 * types and constructing that type with dependencies read from the shared container. Each call to
 * create returns a new instance. ProfileViewModel is the only one given more than one dependency,
 * and it draws on the same container.quoteRepository as QuoteHistoryViewModel. A request for any
 * class that matches no branch throws IllegalArgumentException naming that class.
 */
package com.calvetra.app.ui

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewmodel.CreationExtras
import com.calvetra.app.data.AppContainer
import com.calvetra.app.ui.admin.AdminViewModel
import com.calvetra.app.ui.auth.AuthViewModel
import com.calvetra.app.ui.buyer.CartViewModel
import com.calvetra.app.ui.buyer.CatalogViewModel
import com.calvetra.app.ui.buyer.EquipmentViewModel
import com.calvetra.app.ui.buyer.ProfileViewModel
import com.calvetra.app.ui.buyer.QuoteHistoryViewModel
import com.calvetra.app.ui.contact.ContactViewModel

/**
 * ViewModel factory that uses the AppContainer for dependency injection.
 *
 * All ViewModels are created with their required dependencies resolved
 * from the container.
 */
class ViewModelFactory(
    private val container: AppContainer,
) : ViewModelProvider.Factory {

    /**
     * The unchecked cast holds because a branch is taken only when modelClass is the same as, or a
     * supertype of, the class it builds, so the new object is always a T.
     */
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>, extras: CreationExtras): T {
        // Branches are tested top to bottom, so a request for a shared supertype, for example
        // ViewModel itself, matches the first branch and gets an AuthViewModel.
        return when {
            modelClass.isAssignableFrom(AuthViewModel::class.java) -> {
                AuthViewModel(container.authRepository) as T
            }
            modelClass.isAssignableFrom(CatalogViewModel::class.java) -> {
                CatalogViewModel(container.catalogRepository) as T
            }
            modelClass.isAssignableFrom(CartViewModel::class.java) -> {
                CartViewModel(container.cartRepository) as T
            }
            modelClass.isAssignableFrom(QuoteHistoryViewModel::class.java) -> {
                QuoteHistoryViewModel(container.quoteRepository) as T
            }
            modelClass.isAssignableFrom(AdminViewModel::class.java) -> {
                AdminViewModel(container.adminRepository) as T
            }
            // Argument order must follow ProfileViewModel's constructor: profile repository, quote
            // repository, then token manager.
            modelClass.isAssignableFrom(ProfileViewModel::class.java) -> {
                ProfileViewModel(
                    container.profileRepository,
                    container.quoteRepository,
                    container.tokenManager,
                ) as T
            }
            modelClass.isAssignableFrom(ContactViewModel::class.java) -> {
                ContactViewModel(container.contactRepository) as T
            }
            modelClass.isAssignableFrom(EquipmentViewModel::class.java) -> {
                EquipmentViewModel(container.equipmentRepository) as T
            }
            else -> throw IllegalArgumentException("Unknown ViewModel class: ${modelClass.name}")
        }
    }
}
