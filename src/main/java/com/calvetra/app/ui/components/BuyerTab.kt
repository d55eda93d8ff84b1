package com.calvetra.app.ui.components

import com.calvetra.app.ui.navigation.Screen

/** The buyer tabs, each with its screen and label. */
enum class BuyerTab(val screen: Screen, val label: String) {
    /**
     * Entry order is the order entries() returns, so reordering changes the tab order.
     */
    BROWSE(Screen.Browse,       "Browse"),
    CART(Screen.Cart,           "Cart"),
    QUOTES(Screen.QuoteHistory, "Quotes"),
    PROFILE(Screen.Profile,     "Profile"),
}
