/*
 * Builds the app's Compose navigation graph, wiring the auth, buyer and admin screens to routes
 * from Screen and to one set of ViewModels made from the AppContainer. The role and display name
 * stored in tokenManager drive the split between guest and signed-in users: the cart, quotes and
 * profile destinations show RequiresAccountScreen to guests, and a one-time check on launch moves
 * a stored admin session from Browse to the admin dashboard. Screens get navigation as callbacks,
 * and each callback decides how much of the back stack to pop. Because of this, the login screens
 * disappear after sign-in and a submitted quote unwinds to Browse. Bottom bars go through
 * navigateBuyerTab and navigateAdminTab, which treat Browse and AdminDashboard as the roots whose
 * tab states are saved and restored.
 */
package com.calvetra.app.ui.navigation

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavHostController
import androidx.navigation.NavType
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import androidx.navigation.compose.rememberNavController
import androidx.navigation.navArgument
import com.calvetra.app.data.AppContainer
import com.calvetra.app.data.local.Roles
import com.calvetra.app.ui.ViewModelFactory
import com.calvetra.app.ui.admin.AdminAdminsScreen
import com.calvetra.app.ui.admin.AdminCompaniesScreen
import com.calvetra.app.ui.admin.AdminDashboardScreen
import com.calvetra.app.ui.admin.AdminProductsScreen
import com.calvetra.app.ui.admin.AdminQuotesScreen
import com.calvetra.app.ui.admin.AdminViewModel
import com.calvetra.app.ui.auth.AdminLoginScreen
import com.calvetra.app.ui.auth.AuthViewModel
import com.calvetra.app.ui.auth.ForgotPasswordScreen
import com.calvetra.app.ui.auth.LoginScreen
import com.calvetra.app.ui.auth.RegisterScreen
import com.calvetra.app.ui.buyer.BrowseScreen
import com.calvetra.app.ui.buyer.CartScreen
import com.calvetra.app.ui.buyer.CartViewModel
import com.calvetra.app.ui.buyer.CatalogViewModel
import com.calvetra.app.ui.buyer.EquipmentCategoryDetailScreen
import com.calvetra.app.ui.buyer.EquipmentScreen
import com.calvetra.app.ui.buyer.EquipmentViewModel
import com.calvetra.app.ui.buyer.ProductDetailScreen
import com.calvetra.app.ui.buyer.ProductListScreen
import com.calvetra.app.ui.buyer.ProfileScreen
import com.calvetra.app.ui.buyer.ProfileViewModel
import com.calvetra.app.ui.buyer.QuoteHistoryScreen
import com.calvetra.app.ui.buyer.QuoteHistoryViewModel
import com.calvetra.app.ui.components.AdminBottomBar
import com.calvetra.app.ui.components.AdminTab
import com.calvetra.app.ui.components.BuyerTab
import com.calvetra.app.ui.components.RequiresAccountScreen
import com.calvetra.app.ui.components.SaferouteBottomBar
import com.calvetra.app.ui.contact.ContactViewModel

@Composable
fun SafeRouteNavGraph(
    container: AppContainer,
    navController: NavHostController = rememberNavController()
) {
    // The ViewModels are requested here, outside the NavHost, so they are scoped to the owner that
    // hosts this composable rather than to a back-stack entry. Every destination below therefore
    // shares the same instance of each. A new factory is built on each recomposition, but
    // viewModel() only uses it when no instance exists yet.
    val vmFactory = ViewModelFactory(container)
    val authVm: AuthViewModel = viewModel(factory = vmFactory)
    val catalogVm: CatalogViewModel = viewModel(factory = vmFactory)
    val cartVm: CartViewModel = viewModel(factory = vmFactory)
    val quoteHistoryVm: QuoteHistoryViewModel = viewModel(factory = vmFactory)
    val adminVm: AdminViewModel = viewModel(factory = vmFactory)
    val profileVm: ProfileViewModel = viewModel(factory = vmFactory)
    val contactVm: ContactViewModel = viewModel(factory = vmFactory)
    val equipmentVm: EquipmentViewModel = viewModel(factory = vmFactory)

    // Both flows start as null, so on the first frames the user is treated as a guest until
    // tokenManager emits the stored values.
    val role by container.tokenManager.roleFlow.collectAsStateWithLifecycle(initialValue = null)
    val displayName by container.tokenManager.displayNameFlow.collectAsStateWithLifecycle(initialValue = null)
    // No stored role means the user is not logged in.
    val isGuest = role == null

    // Keyed on Unit, this logs the app-open event once each time the graph enters composition, not
    // on each recomposition.
    LaunchedEffect(Unit) {
        container.analyticsRepository.logAppOpen()
    }

    // One-shot cold-start check: while still on Browse, a stored admin role sends
    // the user to the admin dashboard. Once any role was seen, or the user has
    // already left Browse, the check never acts again.
    var coldStartChecked by remember { mutableStateOf(false) }
    // Keyed on role, so the check runs again when the stored role arrives. For example, role goes
    // null then an admin role: the first run returns early without marking the check done, and the
    // second run navigates.
    LaunchedEffect(role) {
        if (coldStartChecked) return@LaunchedEffect
        // If the user already moved off Browse before the role loaded, a late role must not pull
        // them to the dashboard.
        if (navController.currentDestination?.route != Screen.Browse.route) {
            coldStartChecked = true
            return@LaunchedEffect
        }
        // A null role returns without setting coldStartChecked. This keeps the check armed for the
        // first real emission.
        val currentRole = role ?: return@LaunchedEffect
        coldStartChecked = true
        if (Roles.isAdminRole(currentRole)) {
            // Popping Browse inclusively makes the dashboard the root of the stack. Back then
            // leaves the app instead of showing the buyer catalog, and navigateAdminTab can pop
            // back to it.
            navController.navigate(Screen.AdminDashboard.route) {
                popUpTo(Screen.Browse.route) { inclusive = true }
            }
        }
    }

    // Clears the session, then returns to Browse with an empty back stack.
    fun handleLogout() {
        // Navigation runs only when AuthViewModel invokes the callback given to logout, so the
        // screen does not change before logout reports back.
        authVm.logout {
            navController.navigate(Screen.Browse.route) {
                popUpTo(0) { inclusive = true }
            }
        }
    }

    // Browse is the start destination, so guests and signed-in users both land on the catalog
    // first.
    NavHost(navController = navController, startDestination = Screen.Browse.route) {
        composable(Screen.Login.route) {
            LoginScreen(
                viewModel = authVm,
                onLoginSuccess = { loggedInRole ->
                    // Removes the login entry so Back cannot return to it.
                    navController.navigate(
                        if (Roles.isAdminRole(loggedInRole)) Screen.AdminDashboard.route
                        else Screen.Browse.route
                    ) { popUpTo(Screen.Login.route) { inclusive = true } }
                },
                onNavigateToRegister = { navController.navigate(Screen.Register.route) },
                onNavigateToForgotPassword = { navController.navigate(Screen.ForgotPassword.route) },
                onNavigateToAdminLogin = { navController.navigate(Screen.AdminLogin.route) },
                onBack = { navController.popBackStack() }
            )
        }
        // AdminLogin is opened here only from the Login screen. Popping up to Login inclusively on
        // success removes both login screens at once.
        composable(Screen.AdminLogin.route) {
            AdminLoginScreen(
                viewModel = authVm,
                onLoginSuccess = { loggedInRole ->
                    navController.navigate(
                        if (Roles.isAdminRole(loggedInRole)) Screen.AdminDashboard.route
                        else Screen.Browse.route
                    ) { popUpTo(Screen.Login.route) { inclusive = true } }
                },
                onBack = { navController.popBackStack() }
            )
        }
        // A successful registration does not sign the user in or choose a destination. It just
        // returns to whichever entry opened Register, such as Login or a RequiresAccountScreen.
        composable(Screen.Register.route) {
            RegisterScreen(
                viewModel = authVm,
                onRegistered = { navController.popBackStack() },
                onBack = { navController.popBackStack() }
            )
        }
        composable(Screen.ForgotPassword.route) {
            ForgotPasswordScreen(
                viewModel = authVm,
                onBack = { navController.popBackStack() }
            )
        }
        composable(Screen.Browse.route) {
            BrowseScreen(
                viewModel = catalogVm,
                contactVm = contactVm,
                isGuest = isGuest,
                onCategoryClick = { category ->
                    navController.navigate(Screen.ProductList.forCategory(category.id))
                },
                onSearch = { query -> navController.navigate(Screen.ProductList.forSearch(query)) },
                onCartClick = { navController.navigate(Screen.Cart.route) },
                onEquipmentClick = { navController.navigate(Screen.Equipment.route) },
                onLogout = ::handleLogout,
                onLoginClick = { navController.navigate(Screen.Login.route) },
                bottomBar = { SaferouteBottomBar(current = BuyerTab.BROWSE, onSelect = { navigateBuyerTab(navController, it) }) }
            )
        }
        composable(Screen.Equipment.route) {
            EquipmentScreen(
                viewModel = equipmentVm,
                isGuest = isGuest,
                onRequireLogin = { navController.navigate(Screen.Login.route) },
                onCategoryClick = { category ->
                    navController.navigate(Screen.EquipmentCategoryDetail.create(category.id))
                },
                onSubmitted = {
                    navController.navigate(Screen.QuoteHistory.route) {
                        // Non-inclusive, so Browse stays under QuoteHistory while the equipment
                        // screens are dropped; Back from the quotes then returns to Browse.
                        popUpTo(Screen.Browse.route)
                    }
                },
                onBack = { navController.popBackStack() },
                bottomBar = { SaferouteBottomBar(current = BuyerTab.BROWSE, onSelect = { navigateBuyerTab(navController, it) }) }
            )
        }
        composable(
            route = Screen.EquipmentCategoryDetail.route,
            arguments = listOf(navArgument("categoryId") { type = NavType.StringType })
        ) { backStackEntry ->
            val categoryId = backStackEntry.arguments?.getString("categoryId")
            // Reading the shared state here means the detail screen recomposes as categories load
            // or items are added to the enquiry.
            val equipmentState by equipmentVm.uiState.collectAsStateWithLifecycle()
            // Resolved from the shared EquipmentViewModel so the list and the
            // detail screen show the same catalog and selection.
            val category = equipmentState.categories.firstOrNull { it.id == categoryId }
            // When no category matches the id, for example before categories have loaded, nothing
            // is drawn. The screen appears once the state holds a match.
            if (category != null) {
                EquipmentCategoryDetailScreen(
                    category = category,
                    addedItems = equipmentState.addedItems,
                    onAdd = { item, quantity, make, details ->
                        equipmentVm.addToEnquiry(item, quantity, make, details)
                    },
                    onBack = { navController.popBackStack() }
                )
            }
        }
        // Both arguments are optional. A missing categoryId becomes -1 and a missing search
        // becomes null, so one route serves both category browsing and text search.
        composable(
            Screen.ProductList.route,
            arguments = listOf(
                navArgument("categoryId") { type = NavType.IntType; defaultValue = -1 },
                navArgument("search") { type = NavType.StringType; nullable = true; defaultValue = null }
            )
        ) { backStack ->
            val categoryId = backStack.arguments?.getInt("categoryId")?.takeIf { it != -1 }
            val search = backStack.arguments?.getString("search")
            // Example: a search for "gloves" gives the title "Search: gloves", while browsing a
            // category gives "Products".
            val title = search?.let { "Search: $it" } ?: "Products"
            ProductListScreen(
                viewModel = catalogVm,
                categoryId = categoryId,
                searchQuery = search,
                title = title,
                onProductClick = { product -> navController.navigate(Screen.ProductDetail.create(product.id)) },
                onBack = { navController.popBackStack() }
            )
        }
        composable(
            Screen.ProductDetail.route,
            arguments = listOf(navArgument("productId") { type = NavType.IntType })
        ) { backStack ->
            val productId = backStack.arguments?.getInt("productId") ?: return@composable
            ProductDetailScreen(
                productId = productId,
                catalogViewModel = catalogVm,
                cartViewModel = cartVm,
                isGuest = isGuest,
                onAddedToCart = { navController.navigate(Screen.Cart.route) },
                onRequireLogin = { navController.navigate(Screen.Login.route) },
                onBack = { navController.popBackStack() }
            )
        }
        composable(Screen.Cart.route) {
            // Guests see RequiresAccountScreen instead of a cart.
            val bottomBar = @Composable { SaferouteBottomBar(current = BuyerTab.CART, onSelect = { navigateBuyerTab(navController, it) }) }
            if (isGuest) {
                RequiresAccountScreen(
                    message = "Create an account or log in to build a cart and request a quote.",
                    onLoginClick = { navController.navigate(Screen.Login.route) },
                    onRegisterClick = { navController.navigate(Screen.Register.route) },
                    bottomBar = bottomBar
                )
            } else {
                CartScreen(
                    viewModel = cartVm,
                    onProceedToQuote = {
                        navController.navigate(Screen.QuoteHistory.route) {
                            // As on the equipment path, the cart is dropped and Browse kept, so
                            // the submitted cart is not on the Back path.
                            popUpTo(Screen.Browse.route)
                        }
                    },
                    onBack = { navController.popBackStack() },
                    bottomBar = bottomBar
                )
            }
        }
        composable(Screen.QuoteHistory.route) {
            val bottomBar = @Composable { SaferouteBottomBar(current = BuyerTab.QUOTES, onSelect = { navigateBuyerTab(navController, it) }) }
            if (isGuest) {
                RequiresAccountScreen(
                    message = "Log in to see the quotes you've requested.",
                    onLoginClick = { navController.navigate(Screen.Login.route) },
                    onRegisterClick = { navController.navigate(Screen.Register.route) },
                    bottomBar = bottomBar
                )
            } else {
                // Only the guest branch offers login or registration. Once role is non-null,
                // recomposition swaps in the real quote list.
                QuoteHistoryScreen(viewModel = quoteHistoryVm, bottomBar = bottomBar)
            }
        }
        composable(Screen.Profile.route) {
            val bottomBar = @Composable { SaferouteBottomBar(current = BuyerTab.PROFILE, onSelect = { navigateBuyerTab(navController, it) }) }
            if (isGuest) {
                RequiresAccountScreen(
                    message = "Log in to view and edit your profile.",
                    onLoginClick = { navController.navigate(Screen.Login.route) },
                    onRegisterClick = { navController.navigate(Screen.Register.route) },
                    bottomBar = bottomBar
                )
            } else {
                ProfileScreen(
                    profileVm = profileVm,
                    contactVm = contactVm,
                    role = role ?: "",
                    onLogout = ::handleLogout,
                    bottomBar = bottomBar
                )
            }
        }
        // Until the display name emits, the dashboard receives an empty string.
        composable(Screen.AdminDashboard.route) {
            AdminDashboardScreen(
                viewModel = adminVm,
                displayName = displayName ?: "",
                onLogout = ::handleLogout,
                bottomBar = { AdminBottomBar(current = AdminTab.DASHBOARD, role = role, onSelect = { navigateAdminTab(navController, it) }) }
            )
        }
        // Every admin tab shares the single adminVm. Data loaded on one tab is still there when
        // another tab opens.
        composable(Screen.AdminCompanies.route) {
            AdminCompaniesScreen(viewModel = adminVm, bottomBar = { AdminBottomBar(current = AdminTab.COMPANIES, role = role, onSelect = { navigateAdminTab(navController, it) }) })
        }
        composable(Screen.AdminQuotes.route) {
            AdminQuotesScreen(viewModel = adminVm, bottomBar = { AdminBottomBar(current = AdminTab.QUOTES, role = role, onSelect = { navigateAdminTab(navController, it) }) })
        }
        composable(Screen.AdminProducts.route) {
            AdminProductsScreen(viewModel = adminVm, bottomBar = { AdminBottomBar(current = AdminTab.PRODUCTS, role = role, onSelect = { navigateAdminTab(navController, it) }) })
        }
        composable(Screen.AdminAdmins.route) {
            // Only super admins get this screen; anyone else sees nothing.
            if (role == "super_admin") {
                AdminAdminsScreen(viewModel = adminVm, bottomBar = { AdminBottomBar(current = AdminTab.ADMINS, role = role, onSelect = { navigateAdminTab(navController, it) }) })
            }
        }
    }
}

/**
 * Bottom-tab navigation for buyers: does nothing for the current tab, pops back
 * to Browse for the Browse tab, and otherwise opens the tab on top of Browse,
 * saving and restoring tab state.
 */
private fun navigateBuyerTab(navController: NavHostController, tab: BuyerTab) {
    val route = tab.screen.route
    // Selecting the tab that is already showing does nothing, which avoids stacking a second copy
    // of the same screen.
    if (navController.currentDestination?.route == route) return
    if (route == Screen.Browse.route) {
        // Non-inclusive pop keeps Browse and drops every tab screen above it. The Boolean result
        // is ignored, so the call has no effect if Browse is not on the stack.
        navController.popBackStack(Screen.Browse.route, inclusive = false)
        return
    }
    navController.navigate(route) {
        // saveState keeps the state of the popped entries, so each tab resumes where it was left.
        // Example: from Browse > Cart, tapping Quotes saves Cart and pushes QuoteHistory, and
        // tapping Cart later restores it.
        popUpTo(Screen.Browse.route) { saveState = true }
        // launchSingleTop stops a repeat tap from pushing a duplicate entry if the route is
        // already on top.
        launchSingleTop = true
        restoreState = true
    }
}

/** Admin-side mirror of [navigateBuyerTab], rooted at the admin dashboard. */
private fun navigateAdminTab(navController: NavHostController, tab: AdminTab) {
    val route = tab.screen.route
    // Reselecting the current admin tab is ignored for the same reason as on the buyer side.
    if (navController.currentDestination?.route == route) return
    if (route == Screen.AdminDashboard.route) {
        // This relies on the dashboard being on the stack, as it is after the cold-start redirect
        // or an admin login. Otherwise the pop does nothing.
        navController.popBackStack(Screen.AdminDashboard.route, inclusive = false)
        return
    }
    navController.navigate(route) {
        // Each admin tab replaces the one above the dashboard and keeps its saved state, so
        // switching between Companies and Quotes restores each screen as it was left.
        popUpTo(Screen.AdminDashboard.route) { saveState = true }
        launchSingleTop = true
        restoreState = true
    }
}
