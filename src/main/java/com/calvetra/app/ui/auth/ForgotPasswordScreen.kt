/*
 * Shows a two-phase password reset form, with the phase picked by the view model's
 * resetRequestSent flow rather than by local state. Text fields keep their input in remembered
 * local state, and button taps pass that input to requestPasswordReset or confirmPasswordReset.
 * The shared uiState flow drives three things: the loading indicator on whichever button is
 * showing, the error text, and an effect that clears state and navigates back on Success.
 */
package com.calvetra.app.ui.auth

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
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
 * Two-step password reset:
 *   1) Enter email -> requests a reset link
 *   2) Enter the token from that email + new password -> resets
 */
@Composable
fun ForgotPasswordScreen(viewModel: AuthViewModel, onBack: () -> Unit) {
    // These values live only as long as this composition, so typed input is lost if the screen
    // leaves composition. The phase flag is held in the view model instead.
    var email by remember { mutableStateOf("") }
    var token by remember { mutableStateOf("") }
    var newPassword by remember { mutableStateOf("") }

    // collectAsStateWithLifecycle collects only while the lifecycle is at least STARTED, so the
    // screen reacts to updates only while it is visible.
    val resetRequestSent by viewModel.resetRequestSent.collectAsStateWithLifecycle()
    val uiState by viewModel.uiState.collectAsStateWithLifecycle()

    // Go back once the password reset succeeds.
    LaunchedEffect(uiState) {
        if (uiState is AuthUiState.Success) {
            viewModel.resetState()
            onBack()
        }
    }

    Scaffold(
        topBar = { BrandedTopBar(title = "Reset Password", navigationIcon = { IconButton(onClick = onBack) { Icon(Icons.Default.ArrowBack, contentDescription = "Back") } }) },
        containerColor = SaferouteColors.offWhite
    ) { padding ->
        Column(
            modifier = Modifier.fillMaxSize().padding(padding).padding(20.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            // Once the view model reports that the request was sent, the email step is replaced by
            // the token step, and this screen offers no way back to it.
            if (!resetRequestSent) {
                Text("Enter the email address on your account — if it's registered, we'll send a reset link.", color = SaferouteColors.textGray, style = MaterialTheme.typography.bodyMedium)
                Spacer(Modifier.height(16.dp))
                SaferouteTextField(value = email, onValueChange = { email = it }, label = "Email", keyboardType = KeyboardType.Email)
                Spacer(Modifier.height(20.dp))
                // The email is trimmed, so stray leading or trailing spaces are not sent with the
                // request.
                GoldCtaButton(text = "SEND RESET LINK", onClick = { viewModel.requestPasswordReset(email.trim()) }, isLoading = uiState is AuthUiState.Loading)
            } else {
                Text("If that email is registered, a reset link has been sent. Enter the token from that email below, along with your new password.", color = SaferouteColors.textGray, style = MaterialTheme.typography.bodyMedium)
                Spacer(Modifier.height(16.dp))
                SaferouteTextField(value = token, onValueChange = { token = it }, label = "Reset token")
                Spacer(Modifier.height(10.dp))
                SaferouteTextField(value = newPassword, onValueChange = { newPassword = it }, label = "New password", isPassword = true)
                Spacer(Modifier.height(20.dp))
                // Only the token is trimmed. The new password is passed exactly as typed, spaces
                // included.
                GoldCtaButton(text = "SET NEW PASSWORD", onClick = { viewModel.confirmPasswordReset(token.trim(), newPassword) }, isLoading = uiState is AuthUiState.Loading)
            }

            // An error from either phase shows below the current form. The explicit cast is needed
            // because Kotlin cannot smart-cast a delegated property such as uiState.
            if (uiState is AuthUiState.Error) {
                Spacer(Modifier.height(8.dp))
                Text((uiState as AuthUiState.Error).message, color = SaferouteColors.red)
            }
        }
    }
}
