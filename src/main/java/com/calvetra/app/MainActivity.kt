package com.calvetra.app

import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import com.calvetra.app.data.AppContainer
import com.calvetra.app.ui.navigation.SafeRouteNavGraph
import com.calvetra.app.ui.theme.SaferouteColors
import com.calvetra.app.ui.theme.SaferouteMobileTheme

/**
 * Surface fills the whole window and paints offWhite behind every destination, so screens without
 * their own background show this colour.
 */
@Composable
private fun SaferouteApp(container: AppContainer) {
    SaferouteMobileTheme {
        Surface(modifier = Modifier.fillMaxSize(), color = SaferouteColors.offWhite) {
            SafeRouteNavGraph(container = container)
        }
    }
}
