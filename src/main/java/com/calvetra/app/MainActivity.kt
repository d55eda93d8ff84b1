/*
 * Starts the Compose UI: the activity takes the shared AppContainer from the application object
 * and passes it to the navigation graph, wrapped in the app theme and a full-screen surface.
 */
package com.calvetra.app

import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import com.calvetra.app.data.AppContainer
import com.calvetra.app.ui.navigation.SafeRouteNavGraph
import com.calvetra.app.ui.theme.SaferouteColors
import com.calvetra.app.ui.theme.SaferouteMobileTheme

class MainActivity : ComponentActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The container is built once in SaferouteApplication.onCreate, so every screen shares it.
        setContent { SaferouteApp((application as SaferouteApplication).container) }
    }
}

@Composable
private fun SaferouteApp(container: AppContainer) {
    SaferouteMobileTheme {
        // Fills the whole window with the off-white color so the navigation graph draws on one
        // common background.
        Surface(modifier = Modifier.fillMaxSize(), color = SaferouteColors.offWhite) {
            SafeRouteNavGraph(container = container)
        }
    }
}
