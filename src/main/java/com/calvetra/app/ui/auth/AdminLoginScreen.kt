/*
 * Gives staff a login page: a scaffold with a titled top bar and a back arrow around the shared
 * LoginForm. The view model and onLoginSuccess are passed to LoginForm unchanged, so the form's
 * fields, the call and its outcome are decided there. This screen adds only the title, the back
 * navigation and its own intro text.
 */
package com.calvetra.app.ui.auth

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Scaffold
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import com.calvetra.app.ui.components.BrandedTopBar
import com.calvetra.app.ui.theme.SaferouteColors

/**
 * Staff variant of [LoginScreen]: the same form, without the buyer links. The role the server
 * returns decides where the caller goes next.
 */
@Composable
fun AdminLoginScreen(
    viewModel: AuthViewModel,
    onLoginSuccess: (String) -> Unit,
    onBack: () -> Unit,
) {
    // Scaffold padding comes before verticalScroll and the 20.dp padding after it, so content
    // starts below the top bar and the margin scrolls with the form.
    Scaffold(
        topBar = {
            BrandedTopBar(
                title = "Admin Login",
                navigationIcon = {
                    IconButton(onClick = onBack) { Icon(Icons.AutoMirrored.Filled.ArrowBack, contentDescription = "Back") }
                },
            )
        },
        containerColor = SaferouteColors.offWhite,
    ) { padding ->
        Column(
            modifier = Modifier
                .fillMaxSize()
                .padding(padding)
                .verticalScroll(rememberScrollState())
                .padding(20.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            // The intro text is the only form argument this screen sets itself.
            LoginForm(
                viewModel = viewModel,
                intro = "For staff and administrators. Log in with your work account.",
                onLoginSuccess = onLoginSuccess,
            )
        }
    }
}
