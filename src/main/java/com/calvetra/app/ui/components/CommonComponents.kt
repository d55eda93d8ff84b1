/*
 * Provides the shared building blocks of the app's screens: an error message with optional retry,
 * a centred spinner, a coloured status pill, the gold full-width button and the branded text
 * field. Each composable holds no state of its own. Callers pass values and callbacks in, and all
 * colours come from SaferouteColors.
 */
package com.calvetra.app.ui.components

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.OutlinedTextFieldDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.ui.text.input.VisualTransformation
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp

import com.calvetra.app.ui.theme.SaferouteColors

/**
 * Centred message for a failed load or an empty list. The retry button shows only when
 * [onRetry] is given.
 */
@Composable
fun ErrorState(
    message: String,
    onRetry: (() -> Unit)? = null,
    modifier: Modifier = Modifier,
) {
    // The caller's modifier is applied first, so padding it carries, such as a scaffold's, stays
    // outside the full-size centred column.
    Column(
        modifier = modifier
            .fillMaxSize()
            .padding(24.dp),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        Text(
            message,
            style = MaterialTheme.typography.bodyLarge,
            color = SaferouteColors.textGray,
            textAlign = TextAlign.Center,
        )
        // With onRetry null only the message shows, which suits an empty list.
        if (onRetry != null) {
            Spacer(Modifier.height(12.dp))
            OutlinedButton(onClick = onRetry, content = ComposableSingletonsCommonComponentsKt.retryButtonContent)
        }
    }
}

/** Spinner centred in all the space it is given. */
@Composable
fun FullScreenLoading(modifier: Modifier = Modifier) {
    // fillMaxSize follows the caller's modifier, so the spinner centres in whatever space remains
    // after that modifier's padding.
    Box(modifier = modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
        CircularProgressIndicator(color = SaferouteColors.blue)
    }
}

/**
 * Coloured pill for a quote status such as "pending". Statuses it does not know get the grey of
 * "cancelled".
 */
@Composable
fun StatusPill(status: String) {
    // Container first, then the text colour that stays readable on it.
    val (container, content) = when (status) {
        "pending" -> SaferouteColors.gold to SaferouteColors.navy
        "processing" -> SaferouteColors.blue to SaferouteColors.white
        "quoted" -> SaferouteColors.navyLight to SaferouteColors.white
        "accepted" -> SaferouteColors.green to SaferouteColors.white
        "rejected" -> SaferouteColors.red to SaferouteColors.white
        else -> SaferouteColors.textGray to SaferouteColors.white
    }
    // The match above is exact and case-sensitive, so "Pending" gets the grey fallback. The label
    // only capitalises the first letter, so "accepted" shows as "Accepted". RoundedCornerShape(50)
    // rounds by 50 percent, giving fully round ends.
    Text(
        status.replaceFirstChar { it.uppercase() },
        style = MaterialTheme.typography.labelMedium,
        color = content,
        modifier = Modifier
            .background(container, RoundedCornerShape(50))
            .padding(horizontal = 10.dp, vertical = 4.dp),
    )
}

/**
 * Full-width gold call-to-action. While [isLoading] it shows a spinner instead of the text and
 * ignores taps.
 */
@Composable
fun GoldCtaButton(
    text: String,
    onClick: () -> Unit,
    isLoading: Boolean = false,
) {
    // Disabling while loading stops onClick from firing. The disabled colours keep navy content on
    // a faded gold, so the button does not turn grey.
    Button(
        onClick = onClick,
        enabled = !isLoading,
        shape = RoundedCornerShape(12.dp),
        colors = ButtonDefaults.buttonColors(
            containerColor = SaferouteColors.gold,
            contentColor = SaferouteColors.navy,
            disabledContainerColor = SaferouteColors.gold.copy(alpha = 0.6f),
            disabledContentColor = SaferouteColors.navy,
        ),
        modifier = Modifier
            .fillMaxWidth()
            .height(52.dp),
    ) {
        // The spinner replaces the text inside the same 52.dp button, so the layout does not shift
        // when loading starts or ends.
        if (isLoading) {
            CircularProgressIndicator(
                color = SaferouteColors.navy,
                strokeWidth = 2.dp,
                modifier = Modifier.size(22.dp),
            )
        } else {
            Text(text, style = MaterialTheme.typography.labelLarge)
        }
    }
}

/**
 * Single-line outlined field in the brand colours. [isPassword] masks the text and asks for a
 * password keyboard, whatever [keyboardType] says.
 */
@Composable
fun SaferouteTextField(
    value: String,
    onValueChange: (String) -> Unit,
    label: String,
    keyboardType: KeyboardType = KeyboardType.Text,
    isPassword: Boolean = false,
    modifier: Modifier = Modifier.fillMaxWidth(),
) {
    // The default modifier gives full width; a caller passing its own modifier loses that unless
    // it adds fillMaxWidth. Masking only changes what is drawn: onValueChange still receives the
    // plain text.
    OutlinedTextField(
        value = value,
        onValueChange = onValueChange,
        label = { Text(label) },
        singleLine = true,
        keyboardOptions = KeyboardOptions(keyboardType = if (isPassword) KeyboardType.Password else keyboardType),
        visualTransformation = if (isPassword) PasswordVisualTransformation() else VisualTransformation.None,
        colors = OutlinedTextFieldDefaults.colors(
            focusedBorderColor = SaferouteColors.blue,
            unfocusedBorderColor = SaferouteColors.border,
            focusedLabelColor = SaferouteColors.blue,
            focusedContainerColor = SaferouteColors.white,
            unfocusedContainerColor = SaferouteColors.white,
        ),
        modifier = modifier,
    )
}
