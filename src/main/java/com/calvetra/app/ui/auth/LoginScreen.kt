/*
 * Shows the buyer login screen and the login form that both buyer and staff screens reuse. The
 * form keeps the typed email and password itself and passes them to AuthViewModel.login only when
 * LOG IN is pressed. It reads the view model's shared uiState: Loading makes the button spin,
 * Error prints its message under the fields, and a Success that carries a role is handed to
 * onLoginSuccess. The state is then reset, so that Success is handled once. The three links below
 * the form only call their navigation callbacks.
 */
package com.calvetra.app.ui.auth

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import androidx.lifecycle.compose.collectAsStateWithLifecycle

import com.calvetra.app.ui.components.BrandedTopBar
import com.calvetra.app.ui.components.GoldCtaButton
import com.calvetra.app.ui.components.SaferouteTextField
import com.calvetra.app.ui.theme.SaferouteColors

/**
 * Buyer login, with links to registration, password reset and the staff login.
 */
@Composable
fun LoginScreen(
    viewModel: AuthViewModel,
    onLoginSuccess: (String) -> Unit,
    onNavigateToRegister: () -> Unit,
    onNavigateToForgotPassword: () -> Unit,
    onNavigateToAdminLogin: () -> Unit,
    onBack: () -> Unit,
) {
    Scaffold(
        topBar = {
            BrandedTopBar(
                title = "Log In",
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
            // LoginForm puts its children straight into this Column, so they are centred and
            // scroll with it, and the three links come right after the LOG IN button.
            LoginForm(
                viewModel = viewModel,
                intro = "Log in to build a cart, request quotes and track them.",
                onLoginSuccess = onLoginSuccess,
            )
            Spacer(Modifier.height(12.dp))
            TextButton(onClick = onNavigateToForgotPassword) { Text("Forgot password?", color = SaferouteColors.blue) }
            TextButton(onClick = onNavigateToRegister) { Text("Don't have an account? Register", color = SaferouteColors.blue) }
            TextButton(onClick = onNavigateToAdminLogin) { Text("Staff / admin login", color = SaferouteColors.textGray) }
        }
    }
}

/**
 * Email and password fields, the error line and the LOG IN button, emitted into the caller's
 * column. Shared by [LoginScreen] and [AdminLoginScreen].
 */
@Composable
internal fun LoginForm(
    viewModel: AuthViewModel,
    intro: String,
    onLoginSuccess: (String) -> Unit,
) {
    // These use plain remember, so the typed values are lost when the form leaves composition or
    // the activity is recreated. Nothing reaches the view model until LOG IN is pressed.
    var email by remember { mutableStateOf("") }
    var password by remember { mutableStateOf("") }
    // Collection pauses while the lifecycle is below STARTED. When it resumes, the latest value is
    // delivered, so a result that arrived in the background still reaches the effect below.
    val uiState by viewModel.uiState.collectAsStateWithLifecycle()

    // Register and password reset share this view model and end in a Success without a role, so
    // only a login's Success is acted on. Resetting afterwards stops a later visit from seeing it.
    LaunchedEffect(uiState) {
        // The safe cast makes every other state give null. For example, Loading gives null,
        // register's Success() gives null, and Success(role = r) gives r, which is the only case
        // that triggers navigation.
        val role = (uiState as? AuthUiState.Success)?.role
        if (role != null) {
            onLoginSuccess(role)
            // This runs after the callback. It puts uiState back to Idle and also sets
            // resetRequestSent back to false.
            viewModel.resetState()
        }
    }

    Text(intro, style = MaterialTheme.typography.bodyMedium, color = SaferouteColors.textGray)
    Spacer(Modifier.height(16.dp))
    SaferouteTextField(
        value = email,
        onValueChange = { email = it },
        label = "Email",
        keyboardType = KeyboardType.Email,
    )
    Spacer(Modifier.height(10.dp))
    SaferouteTextField(
        value = password,
        onValueChange = { password = it },
        label = "Password",
        isPassword = true,
    )

    // The message stays until uiState changes. Editing a field does not clear it, but the next
    // login replaces it with Loading.
    if (uiState is AuthUiState.Error) {
        Spacer(Modifier.height(8.dp))
        // uiState is a delegated local, so the check above does not smart-cast it and an explicit
        // cast is needed.
        Text((uiState as AuthUiState.Error).message, color = SaferouteColors.red)
    }

    Spacer(Modifier.height(20.dp))
    // The email is trimmed of stray spaces; the password is sent exactly as typed.
    GoldCtaButton(
        text = "LOG IN",
        onClick = { viewModel.login(email.trim(), password) },
        isLoading = uiState is AuthUiState.Loading,
    )
}
