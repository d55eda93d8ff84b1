/*
 * Shows and edits the logged-in user's profile from ProfileViewModel state, and renders purchase
 * history, the contact section and a logout button. The screen collects uiState and avatarUri and
 * asks the view model to load once it enters composition. Each field edit, the save tap and a
 * picked photo go back to the view model. Avatar turns the stored photo URI into a bitmap and
 * falls back to initials, and PurchaseRow draws one card per history entry.
 */
package com.calvetra.app.ui.buyer

import android.graphics.BitmapFactory
import android.net.Uri
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import androidx.lifecycle.compose.collectAsStateWithLifecycle

import com.calvetra.app.ui.components.BrandedTopBar
import com.calvetra.app.ui.components.FullScreenLoading
import com.calvetra.app.ui.components.GoldCtaButton
import com.calvetra.app.ui.components.SaferouteTextField
import com.calvetra.app.ui.contact.ContactViewModel
import com.calvetra.app.ui.theme.SaferouteColors

/**
 * The buyer's own details: photo, editable name, email and phone, purchase history, the contact
 * form and logout.
 */
@Composable
fun ProfileScreen(
    profileVm: ProfileViewModel,
    contactVm: ContactViewModel,
    role: String,
    onLogout: () -> Unit,
    bottomBar: @Composable () -> Unit = {},
) {
    // Collection pauses while the lifecycle is below STARTED, so state does not update off screen.
    val state by profileVm.uiState.collectAsStateWithLifecycle()
    val avatarUri by profileVm.avatarUri.collectAsStateWithLifecycle()

    // Keyed on Unit, so it runs once each time the screen enters composition, not on every
    // recomposition; leaving and coming back loads again.
    LaunchedEffect(Unit) { profileVm.load() }

    // The picker returns null when the user backs out; nothing is stored then.
    val pickPhoto = rememberLauncherForActivityResult(ActivityResultContracts.GetContent()) { uri ->
        if (uri != null) profileVm.setAvatar(uri.toString())
    }

    Scaffold(
        topBar = { BrandedTopBar(title = "My Profile") },
        bottomBar = bottomBar,
        containerColor = SaferouteColors.offWhite,
    ) { padding ->
        when {
            // While loading, the whole form is replaced by a spinner inside the scaffold padding.
            // The Column below adds its 20.dp padding after the scroll, so that padding moves with
            // the content.
            state.isLoading -> FullScreenLoading(Modifier.padding(padding))
            else -> Column(
                modifier = Modifier
                    .fillMaxSize()
                    .padding(padding)
                    .verticalScroll(rememberScrollState())
                    .padding(20.dp),
            ) {
                Row(verticalAlignment = Alignment.CenterVertically) {
                    // Names are passed so the avatar can show initials when there is no readable
                    // photo.
                    Avatar(uri = avatarUri, firstName = state.firstName, lastName = state.lastName)
                    Spacer(Modifier.width(16.dp))
                    Column {
                        // Built by plain concatenation, so with both names empty only a space
                        // shows.
                        Text(
                            "${state.firstName} ${state.lastName}",
                            style = MaterialTheme.typography.titleLarge,
                            color = SaferouteColors.navy,
                        )
                        state.companyName?.let {
                            Text(it, style = MaterialTheme.typography.bodyMedium, color = SaferouteColors.textMid)
                        }
                        // "super_admin" reads as "Super admin".
                        Text(
                            role.replace('_', ' ').replaceFirstChar { it.uppercase() },
                            style = MaterialTheme.typography.labelMedium,
                            color = SaferouteColors.textGray,
                        )
                        // Opens the system picker filtered to image MIME types; the chosen URI
                        // comes back through pickPhoto's callback above.
                        TextButton(onClick = { pickPhoto.launch("image/*") }) {
                            Text("Change photo", color = SaferouteColors.blue)
                        }
                    }
                }

                Spacer(Modifier.height(20.dp))
                Text("Your Details", style = MaterialTheme.typography.titleMedium, color = SaferouteColors.navy)
                Spacer(Modifier.height(8.dp))
                // remember keyed on profileVm keeps one handler object across recompositions and
                // makes a new one only when a different view model is passed.
                SaferouteTextField(
                    value = state.firstName,
                    onValueChange = remember(profileVm) { ProfileFirstNameChange(profileVm) },
                    label = "First name",
                )
                Spacer(Modifier.height(10.dp))
                SaferouteTextField(
                    value = state.lastName,
                    onValueChange = remember(profileVm) { ProfileLastNameChange(profileVm) },
                    label = "Last name",
                )
                Spacer(Modifier.height(10.dp))
                // KeyboardType only chooses the keyboard; nothing here checks the email or phone
                // format.
                SaferouteTextField(
                    value = state.email,
                    onValueChange = remember(profileVm) { ProfileEmailChange(profileVm) },
                    label = "Email",
                    keyboardType = KeyboardType.Email,
                )
                Spacer(Modifier.height(10.dp))
                SaferouteTextField(
                    value = state.phone,
                    onValueChange = remember(profileVm) { ProfilePhoneChange(profileVm) },
                    label = "Phone",
                    keyboardType = KeyboardType.Phone,
                )

                // The error covers a failed load as well as a failed or refused save.
                if (state.error != null) {
                    Spacer(Modifier.height(8.dp))
                    Text(state.error!!, color = SaferouteColors.red)
                } else if (state.saved) {
                    // Reached only when there is no error, so the saved message never shows beside
                    // an error.
                    Spacer(Modifier.height(8.dp))
                    Text("Changes saved.", color = SaferouteColors.green)
                }
                Spacer(Modifier.height(16.dp))
                // While isSaving, GoldCtaButton shows a spinner and is disabled, so a second tap
                // cannot start another save.
                GoldCtaButton(
                    text = "SAVE CHANGES",
                    onClick = remember(profileVm) { ProfileSave(profileVm) },
                    isLoading = state.isSaving,
                )

                Spacer(Modifier.height(28.dp))
                Text("Purchase History", style = MaterialTheme.typography.titleMedium, color = SaferouteColors.navy)
                Spacer(Modifier.height(8.dp))
                // With an empty list only this message shows, since the forEach below draws
                // nothing.
                if (state.purchases.isEmpty()) {
                    Text("No purchases yet.", style = MaterialTheme.typography.bodyMedium, color = SaferouteColors.textGray)
                }
                // All rows are composed at once inside the scrolling Column, in the order the list
                // holds them.
                state.purchases.forEach { entry -> PurchaseRow(entry) }

                Spacer(Modifier.height(28.dp))
                // The contact form runs on its own ContactViewModel, separate from the profile
                // state.
                ContactUsSection(contactVm)

                Spacer(Modifier.height(28.dp))
                // The screen clears nothing itself; what logout does is left to the caller's
                // onLogout.
                OutlinedButton(onClick = onLogout, modifier = Modifier.fillMaxWidth()) {
                    Text("LOG OUT", color = SaferouteColors.red)
                }
            }
        }
    }
}

/**
 * The chosen photo, read through the content resolver; the initials when there is none or it can
 * no longer be read.
 */
@Composable
private fun Avatar(uri: String?, firstName: String, lastName: String) {
    // Read during composition so the content resolver can be used inside remember below.
    val context = LocalContext.current
    // Decoding happens once per URI during composition and again only when the URI changes, not on
    // each recomposition.
    val bitmap = remember(uri) {
        // A null URI skips decoding and leaves bitmap null, so the initials show.
        uri?.let {
            // A picked content URI can stop being readable, for example after a restart; the
            // initials show then.
            runCatching {
                // A null stream, a file that does not decode to an image and any exception all end
                // as null; use closes the stream either way.
                context.contentResolver.openInputStream(Uri.parse(it))?.use { stream -> BitmapFactory.decodeStream(stream) }
            }.getOrNull()
        }
    }
    // Clipping before the background makes the navy fill circular as well as the photo.
    Box(
        modifier = Modifier
            .size(80.dp)
            .clip(CircleShape)
            .background(SaferouteColors.navyLight),
        contentAlignment = Alignment.Center,
    ) {
        if (bitmap != null) {
            Image(
                bitmap = bitmap.asImageBitmap(),
                contentDescription = "Profile photo",
                contentScale = ContentScale.Crop,
                modifier = Modifier.fillMaxSize(),
            )
        } else {
            // take(1) gives an empty string for an empty name: "jane" and "doe" give "JD", and two
            // empty names leave the circle blank.
            Text(
                "${firstName.take(1)}${lastName.take(1)}".uppercase(),
                style = MaterialTheme.typography.titleLarge,
                color = SaferouteColors.white,
            )
        }
    }
}

/**
 * One card per purchase: the product description with quote reference and date on the left, and
 * the quantity on the right.
 */
@Composable
private fun PurchaseRow(entry: PurchaseHistoryEntry) {
    Card(
        colors = CardDefaults.cardColors(containerColor = SaferouteColors.white),
        elevation = CardDefaults.cardElevation(defaultElevation = 1.dp),
        modifier = Modifier
            .fillMaxWidth()
            .padding(vertical = 4.dp),
    ) {
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(12.dp),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // The weight lets this column take the space the quantity text leaves, so long
            // descriptions wrap instead of pushing the quantity off the card.
            Column(Modifier.weight(1f)) {
                Text(entry.item.product.description, style = MaterialTheme.typography.bodyLarge, color = SaferouteColors.textDark)
                Text(
                    "${entry.quoteReference} · ${entry.purchasedOn}",
                    style = MaterialTheme.typography.bodyMedium,
                    color = SaferouteColors.textGray,
                )
            }
            Text("Qty: ${entry.item.quantity}", style = MaterialTheme.typography.labelLarge, color = SaferouteColors.navy)
        }
    }
}
