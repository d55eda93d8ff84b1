/*
 * Builds the registration form for either a company or an individual account and sends the filled
 * form to the view model. Every field is local Compose state owned by this composable. Tapping the
 * button runs validateRegistration on the current values, and only a null result leads to a
 * RegisterRequest being passed to viewModel.register. The view model's uiState flows back in three
 * ways: Success triggers navigation and then resetState, an Error message is shown beneath the
 * password fields, and Loading is passed to the button as isLoading.
 */
package com.calvetra.app.ui.auth

import android.util.Patterns
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.material3.FilterChip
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
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.calvetra.app.data.remote.RegisterRequest
import com.calvetra.app.ui.components.BrandedTopBar
import com.calvetra.app.ui.components.GoldCtaButton
import com.calvetra.app.ui.components.SaferouteTextField
import com.calvetra.app.ui.theme.SaferouteColors

/**
 * Registration form. Supports both Individual and Company account types.
 */
@Composable
fun RegisterScreen(
    viewModel: AuthViewModel,
    onRegistered: () -> Unit,
    onBack: () -> Unit,
) {
    // The form opens on the Company type. Plain remember keeps these values across recompositions
    // but not when the activity is recreated.
    var isCompany by remember { mutableStateOf(true) }
    // The company values stay in state after switching to Individual. They are only hidden, and
    // the takeIf checks at submit time keep them out of the request.
    var companyName by remember { mutableStateOf("") }
    var registrationNo by remember { mutableStateOf("") }
    var vatNo by remember { mutableStateOf("") }
    var firstName by remember { mutableStateOf("") }
    var lastName by remember { mutableStateOf("") }
    var email by remember { mutableStateOf("") }
    var phone by remember { mutableStateOf("") }
    var street by remember { mutableStateOf("") }
    var city by remember { mutableStateOf("") }
    var province by remember { mutableStateOf("") }
    var postalCode by remember { mutableStateOf("") }
    var password by remember { mutableStateOf("") }
    var confirmPassword by remember { mutableStateOf("") }
    // Holds the local validation failure, or null when the last check passed. It takes priority
    // over a view-model error when the screen picks a message to show.
    var errorMessage by remember { mutableStateOf<String?>(null) }
    // This collection pauses while the lifecycle is below STARTED, so uiState only changes while
    // the screen is visible.
    val uiState by viewModel.uiState.collectAsStateWithLifecycle()

    // The effect is keyed on uiState, so it restarts only when the state value changes by
    // equality. onRegistered runs first, and resetState is called on the view model afterwards.
    LaunchedEffect(uiState) {
        if (uiState is AuthUiState.Success) {
            onRegistered()
            viewModel.resetState()
        }
    }

    Scaffold(
        topBar = {
            BrandedTopBar(
                title = "Register",
                navigationIcon = {
                    IconButton(onClick = onBack) { Icon(Icons.Default.ArrowBack, null, tint = Color.White) }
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
            horizontalAlignment = Alignment.Start,
        ) {
            Text("Account Type", style = MaterialTheme.typography.titleMedium, color = SaferouteColors.navy)
            Spacer(Modifier.height(8.dp))
            Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                // Both chips read the same boolean, so exactly one of them is selected at any
                // time.
                FilterChip(selected = isCompany, onClick = { isCompany = true }, label = { Text("Company") })
                FilterChip(selected = !isCompany, onClick = { isCompany = false }, label = { Text("Individual") })
            }

            Spacer(Modifier.height(20.dp))

            // This section is composed only for company accounts. Hiding it does not clear the
            // values it edits, because they are held above.
            if (isCompany) {
                Text("Company Details", style = MaterialTheme.typography.titleMedium, color = SaferouteColors.navy)
                Spacer(Modifier.height(8.dp))
                // This is the only company field that validation requires. Registration and VAT
                // numbers may stay blank and are then sent as null.
                SaferouteTextField(value = companyName, onValueChange = { companyName = it }, label = "Company name")
                Spacer(Modifier.height(10.dp))
                Row(horizontalArrangement = Arrangement.spacedBy(10.dp)) {
                    SaferouteTextField(
                        value = registrationNo,
                        onValueChange = { registrationNo = it },
                        label = "Registration no.",
                        modifier = Modifier.weight(1f),
                    )
                    SaferouteTextField(
                        value = vatNo,
                        onValueChange = { vatNo = it },
                        label = "VAT no.",
                        modifier = Modifier.weight(1f),
                    )
                }

                Spacer(Modifier.height(20.dp))
            }

            Text("Your Details", style = MaterialTheme.typography.titleMedium, color = SaferouteColors.navy)
            Spacer(Modifier.height(8.dp))
            Row(horizontalArrangement = Arrangement.spacedBy(10.dp)) {
                SaferouteTextField(
                    value = firstName,
                    onValueChange = { firstName = it },
                    label = "First name",
                    modifier = Modifier.weight(1f),
                )
                SaferouteTextField(
                    value = lastName,
                    onValueChange = { lastName = it },
                    label = "Last name",
                    modifier = Modifier.weight(1f),
                )
            }
            Spacer(Modifier.height(10.dp))
            // The email is checked as typed but sent trimmed.
            SaferouteTextField(
                value = email,
                onValueChange = { email = it },
                label = "Email",
                keyboardType = KeyboardType.Email,
            )
            Spacer(Modifier.height(10.dp))
            SaferouteTextField(
                value = phone,
                onValueChange = { phone = it },
                label = "Phone",
                keyboardType = KeyboardType.Phone,
            )

            Spacer(Modifier.height(20.dp))

            Text("Address", style = MaterialTheme.typography.titleMedium, color = SaferouteColors.navy)
            Spacer(Modifier.height(8.dp))
            SaferouteTextField(value = street, onValueChange = { street = it }, label = "Street address")
            Spacer(Modifier.height(10.dp))
            Row(horizontalArrangement = Arrangement.spacedBy(10.dp)) {
                SaferouteTextField(
                    value = city,
                    onValueChange = { city = it },
                    label = "City",
                    modifier = Modifier.weight(1f),
                )
                SaferouteTextField(
                    value = province,
                    onValueChange = { province = it },
                    label = "Province",
                    modifier = Modifier.weight(1f),
                )
            }
            Spacer(Modifier.height(10.dp))
            // The Number keyboard type is only a hint to the soft keyboard. Whatever text is
            // entered is sent unchanged unless it is blank.
            SaferouteTextField(
                value = postalCode,
                onValueChange = { postalCode = it },
                label = "Postal code",
                keyboardType = KeyboardType.Number,
            )

            Spacer(Modifier.height(20.dp))

            Text("Password", style = MaterialTheme.typography.titleMedium, color = SaferouteColors.navy)
            Spacer(Modifier.height(8.dp))
            SaferouteTextField(
                value = password,
                onValueChange = { password = it },
                label = "Password",
                isPassword = true,
            )
            Spacer(Modifier.height(10.dp))
            SaferouteTextField(
                value = confirmPassword,
                onValueChange = { confirmPassword = it },
                label = "Confirm password",
                isPassword = true,
            )
            // This hint repeats the four strength rules that validateRegistration checks in order.
            Text(
                text = "At least 8 characters, with an uppercase letter, a lowercase letter and a number.",
                style = MaterialTheme.typography.labelMedium,
                color = SaferouteColors.textGray,
            )

            // A local validation error hides any server error. When validation passes,
            // errorMessage becomes null, so an AuthUiState.Error message from the view model can
            // show again.
            val displayedError = errorMessage ?: (uiState as? AuthUiState.Error)?.message
            if (displayedError != null) {
                Spacer(Modifier.height(8.dp))
                Text(displayedError, color = SaferouteColors.red)
            }

            Spacer(Modifier.height(24.dp))

            // Phone, street, province, postal code, registration and VAT numbers are never
            // validated. For example, an individual account with companyName "Acme" still sends
            // null, because takeIf yields null when isCompany is false.
            GoldCtaButton(
                text = "CREATE ACCOUNT",
                onClick = {
                    errorMessage = validateRegistration(
                        isCompany,
                        companyName,
                        firstName,
                        lastName,
                        email,
                        city,
                        password,
                        confirmPassword,
                    )
                    if (errorMessage == null) {
                        // Optional fields are sent as null when blank, otherwise as typed without
                        // trimming; the company fields are sent for a company account only.
                        // Required fields are trimmed. The password is sent exactly as entered.
                        viewModel.register(
                            RegisterRequest(
                                if (isCompany) "company" else "individual",
                                companyName.ifBlank { null }.takeIf { isCompany },
                                registrationNo.ifBlank { null }.takeIf { isCompany },
                                vatNo.ifBlank { null }.takeIf { isCompany },
                                firstName.trim(),
                                lastName.trim(),
                                email.trim(),
                                phone.ifBlank { null },
                                street.ifBlank { null },
                                city.trim(),
                                province.ifBlank { null },
                                postalCode.ifBlank { null },
                                password,
                            ),
                        )
                    }
                },
                isLoading = uiState is AuthUiState.Loading,
            )

            Spacer(Modifier.height(24.dp))
        }
    }
}

/**
 * Checks the fields in a fixed order and returns the message for the first rule that fails, or
 * null when all pass. The order is company name, names, email, city, password length, uppercase,
 * lowercase, digit, and finally the match with the confirmation. For example, password "abc" with
 * confirmation "xyz" reports only the length rule.
 */
private fun validateRegistration(
    isCompany: Boolean,
    companyName: String,
    firstName: String,
    lastName: String,
    email: String,
    city: String,
    password: String,
    confirmPassword: String,
): String? {
    // A blank company name matters only for company accounts. For individuals the name is ignored
    // here and dropped from the request.
    if (isCompany && companyName.isBlank()) return "Company name is required."
    // isBlank treats whitespace-only input such as "  " as missing. This fits with the trim
    // applied before sending.
    if (firstName.isBlank() || lastName.isBlank()) return "First and last name are required."
    // matches() requires the whole string to fit the Android email pattern. An empty string, or
    // one with a leading or trailing space, therefore fails.
    if (!Patterns.EMAIL_ADDRESS.matcher(email).matches()) return "Enter a valid email address."
    if (city.isBlank()) return "City is required."
    // length counts UTF-16 code units, so a character outside the Basic Multilingual Plane counts
    // as two.
    if (password.length < 8) return "Password must be at least 8 characters."
    // isUpperCase, isLowerCase and isDigit use Unicode categories. Letters such as "É" and
    // non-ASCII digits therefore also satisfy these rules.
    if (password.none { it.isUpperCase() }) return "Password must contain an uppercase letter."
    if (password.none { it.isLowerCase() }) return "Password must contain a lowercase letter."
    if (password.none { it.isDigit() }) return "Password must contain a number."
    // The match is compared only after all strength rules pass. For example, "Password1" confirmed
    // as "Password2" yields "Passwords do not match.", while "pass" confirmed as "word" yields the
    // length message.
    if (password != confirmPassword) return "Passwords do not match."
    // Null means valid. The click handler relies on this to clear the shown error and submit the
    // request.
    return null
}
