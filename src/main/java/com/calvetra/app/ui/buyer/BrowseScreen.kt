/*
 * Builds the buyer home page as one lazy two-column grid. Most rows span both columns, and only
 * the category cells take one column each, so they pair up side by side. Categories, loading and
 * error come from CatalogViewModel. The search text lives here and goes out through onSearch. The
 * contact form at the bottom runs on ContactViewModel and keeps its own saveable fields. Cart,
 * login, logout, equipment and category taps are only passed to the caller's callbacks.
 */
package com.calvetra.app.ui.buyer

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.GridItemSpan
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowForward
import androidx.compose.material.icons.filled.Search
import androidx.compose.material.icons.filled.ShoppingCart
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.OutlinedTextFieldDefaults
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import androidx.lifecycle.compose.collectAsStateWithLifecycle

import com.calvetra.app.R
import com.calvetra.app.data.model.Category
import com.calvetra.app.ui.components.BrandedTopBar
import com.calvetra.app.ui.components.ErrorState
import com.calvetra.app.ui.components.FullScreenLoading
import com.calvetra.app.ui.components.GoldCtaButton
import com.calvetra.app.ui.components.SaferouteTextField
import com.calvetra.app.ui.contact.ContactViewModel
import com.calvetra.app.ui.theme.CategoryImages
import com.calvetra.app.ui.theme.SaferouteColors

/**
 * Buyer home: hero, product search, the way into Equipment, the category grid and the contact
 * form, all in one two-column grid whose other rows span both columns.
 */
@Composable
fun BrowseScreen(
    viewModel: CatalogViewModel,
    contactVm: ContactViewModel,
    isGuest: Boolean,
    onCategoryClick: (Category) -> Unit,
    onSearch: (String) -> Unit,
    onCartClick: () -> Unit,
    onEquipmentClick: () -> Unit,
    onLogout: () -> Unit,
    onLoginClick: () -> Unit,
    bottomBar: @Composable () -> Unit = {},
) {
    // categories, isLoading and error are all read from this one snapshot on each recomposition,
    // so the when below picks its branch from a consistent state.
    val state by viewModel.uiState.collectAsStateWithLifecycle()
    // The query is held here, outside the lazy cell that shows the field, so scrolling that cell
    // away keeps the text. It is still lost when the activity is recreated.
    var query by remember { mutableStateOf("") }
    val categories = state.categories
    // The content lambda is rebuilt only when the categories list or the click handler changes.
    // Otherwise every recomposition would hand the grid a new lambda.
    val categoryContent = remember(categories, onCategoryClick) { BrowseItemContent(categories, onCategoryClick) }

    // Only a query with something besides spaces is searched, and it is sent trimmed.
    val submitSearch = {
        val trimmed = query.trim()
        if (trimmed.isNotEmpty()) onSearch(trimmed)
    }

    // submitSearch reads query when it is called, not when it is built, so it always sends the
    // current text. For example, "  gloves " sends "gloves", while "   " sends nothing.
    Scaffold(
        topBar = {
            BrandedTopBar(
                title = "SafeRoute Mobile",
                actions = {
                    IconButton(onClick = onCartClick) {
                        // The cart button is shown to guests as well as to logged-in users; what
                        // it opens is up to the caller.
                        Icon(Icons.Default.ShoppingCart, contentDescription = "View cart", tint = SaferouteColors.navy)
                    }
                    if (isGuest) {
                        // isGuest chooses exactly one of the two buttons. This screen does not log
                        // anyone out itself and only calls onLogout.
                        TextButton(onClick = onLoginClick) { Text("Log in", color = SaferouteColors.blue) }
                    } else {
                        TextButton(onClick = onLogout) { Text("Log out", color = SaferouteColors.blue) }
                    }
                },
            )
        },
        bottomBar = bottomBar,
        containerColor = SaferouteColors.offWhite,
    ) { padding ->
        LazyVerticalGrid(
            columns = GridCells.Fixed(2),
            modifier = Modifier
                .fillMaxSize()
                .padding(padding),
            contentPadding = PaddingValues(16.dp),
            verticalArrangement = Arrangement.spacedBy(12.dp),
            horizontalArrangement = Arrangement.spacedBy(12.dp),
        ) {
            // With GridCells.Fixed(2), maxLineSpan is 2, so each of these rows fills the full
            // width.
            item(span = { GridItemSpan(maxLineSpan) }) { BrowseHero() }
            item(span = { GridItemSpan(maxLineSpan) }) {
                // Both the trailing arrow and the keyboard's Search action call the same
                // submitSearch, so the two ways of searching behave the same.
                OutlinedTextField(
                    value = query,
                    onValueChange = { query = it },
                    placeholder = { Text("Search products") },
                    leadingIcon = { Icon(Icons.Default.Search, contentDescription = null) },
                    trailingIcon = {
                        IconButton(onClick = submitSearch) {
                            Icon(Icons.AutoMirrored.Filled.ArrowForward, contentDescription = "Search")
                        }
                    },
                    singleLine = true,
                    keyboardOptions = KeyboardOptions(imeAction = ImeAction.Search),
                    keyboardActions = KeyboardActions(onSearch = { submitSearch() }),
                    colors = OutlinedTextFieldDefaults.colors(
                        focusedContainerColor = SaferouteColors.white,
                        unfocusedContainerColor = SaferouteColors.white,
                    ),
                    modifier = Modifier.fillMaxWidth(),
                )
            }
            // The equipment entry is a full-width card above the category header, so it stays in
            // place while categories load or fail.
            item(span = { GridItemSpan(maxLineSpan) }) { EquipmentEntryCard(onEquipmentClick) }
            item(span = { GridItemSpan(maxLineSpan) }) {
                Text("Shop by Category", style = MaterialTheme.typography.titleLarge, color = SaferouteColors.navy)
            }
            // Loading and error only take over while no categories are held, because isLoading and
            // error are shared with the product list.
            when {
                // The order of the checks matters. With no categories, the spinner wins even if an
                // error is also set. Once any categories are held, both loading and error are
                // ignored and the cells stay on screen. With no categories, no loading and no
                // error, items(0) adds nothing and the header runs straight into the contact form.
                categories.isEmpty() && state.isLoading -> item(span = { GridItemSpan(maxLineSpan) }) {
                    // The fixed 120 dp height keeps the loading placeholder to a small band
                    // instead of letting it take over the grid.
                    FullScreenLoading(Modifier.height(120.dp))
                }
                categories.isEmpty() && state.error != null -> item(span = { GridItemSpan(maxLineSpan) }) {
                    // The double-bang repeats the null check above, because state is a delegated
                    // local and cannot be smart-cast. Retry reloads only the categories.
                    ErrorState(state.error!!, onRetry = { viewModel.loadCategories() })
                }
                // One cell per category, keyed by id so cells keep their identity across reloads.
                else -> items(
                    categories.size,
                    key = BrowseItemsKey<Category>({ it.id }, categories),
                    span = BrowseItemsSpan<Category>({ _, _ -> GridItemSpan(1) }, categories),
                    contentType = BrowseItemsContentType<Category>(BrowseItemsNullContentType, categories),
                ) { index -> categoryContent(this, index) }
            }
            // Keyed, so the form keeps what was typed when the category cells above change in number.
            item(key = "contact", span = { GridItemSpan(maxLineSpan) }) { ContactUsSection(contactVm) }
        }
    }
}

/** Grid cell for one category: its picture when CategoryImages maps the name, then the name. */
@Composable
fun CategoryCard(category: Category, onClick: () -> Unit) {
    // The whole card is the click target, and the click goes straight to the caller's handler.
    Card(
        onClick = onClick,
        colors = CardDefaults.cardColors(containerColor = SaferouteColors.white),
        elevation = CardDefaults.cardElevation(defaultElevation = 1.dp),
    ) {
        Column {
            // Names that CategoryImages does not map return null, which gives a card with no image
            // that is 100 dp shorter than its neighbour.
            CategoryImages.forCategory(category.name)?.let { res ->
                Image(
                    painter = painterResource(res),
                    contentDescription = category.name,
                    contentScale = ContentScale.Crop,
                    modifier = Modifier
                        .fillMaxWidth()
                        .height(100.dp),
                )
            }
            // Names longer than two lines are cut off.
            Text(
                category.name,
                style = MaterialTheme.typography.titleMedium,
                color = SaferouteColors.navy,
                maxLines = 2,
                modifier = Modifier.padding(12.dp),
            )
        }
    }
}

/**
 * Fixed 180 dp banner. The Box stacks the photo, the scrim and the text in that order, so each one
 * draws over the one before. The clip rounds the corners of all three.
 */
@Composable
private fun BrowseHero() {
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .height(180.dp)
            .clip(RoundedCornerShape(16.dp)),
    ) {
        // The photo has no content description because the headline over it carries the meaning.
        Image(
            painter = painterResource(R.drawable.bg_hero_doctor),
            contentDescription = null,
            contentScale = ContentScale.Crop,
            modifier = Modifier.fillMaxSize(),
        )
        // Scrim so the white text stays readable on the photo.
        Box(
            Modifier
                .fillMaxSize()
                .background(
                    Brush.verticalGradient(
                        listOf(
                            SaferouteColors.navy.copy(alpha = 0.2f),
                            SaferouteColors.navy.copy(alpha = 0.85f),
                        )
                    )
                )
        )
        // Arrangement.Bottom puts the text where the scrim is darkest: the gradient runs from
        // alpha 0.2 at the top to 0.85 at the bottom.
        Column(
            modifier = Modifier
                .fillMaxSize()
                .padding(16.dp),
            verticalArrangement = Arrangement.Bottom,
        ) {
            Text("Medical supplies for your practice", style = MaterialTheme.typography.headlineSmall, color = SaferouteColors.white)
            Text(
                "Browse the catalogue, build a cart and request a quote.",
                style = MaterialTheme.typography.bodyMedium,
                color = SaferouteColors.white.copy(alpha = 0.85f),
            )
        }
    }
}

/**
 * Navy card that leads to the equipment enquiry. The whole card is clickable and only calls
 * onClick.
 */
@Composable
private fun EquipmentEntryCard(onClick: () -> Unit) {
    Card(
        onClick = onClick,
        colors = CardDefaults.cardColors(containerColor = SaferouteColors.navy),
        modifier = Modifier.fillMaxWidth(),
    ) {
        Row(
            modifier = Modifier.padding(16.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // The weighted column takes all the width the arrow leaves, so long text wraps instead
            // of pushing the arrow off the card.
            Column(Modifier.weight(1f)) {
                Text("Medical Equipment", style = MaterialTheme.typography.titleMedium, color = SaferouteColors.white)
                Text(
                    "Monitors, furniture, diagnostics and more. Send us an enquiry.",
                    style = MaterialTheme.typography.bodyMedium,
                    color = SaferouteColors.white.copy(alpha = 0.8f),
                )
            }
            Icon(Icons.AutoMirrored.Filled.ArrowForward, contentDescription = null, tint = SaferouteColors.gold)
        }
    }
}

/**
 * Contact form driven by [contactVm]; BrowseScreen and ProfileScreen both show it. The view
 * model's feedback is copied here and consumed, and a success clears the fields.
 */
@Composable
internal fun ContactUsSection(contactVm: ContactViewModel) {
    // Only success, error and isSending are read from this state. Everything the user types stays
    // local until SEND MESSAGE is pressed.
    val state by contactVm.uiState.collectAsStateWithLifecycle()
    // Saveable, because on Browse this sits in a lazy grid cell that is disposed when scrolled
    // away; plain remember would lose what was typed.
    var name by rememberSaveable { mutableStateOf("") }
    var email by rememberSaveable { mutableStateOf("") }
    var company by rememberSaveable { mutableStateOf("") }
    var phone by rememberSaveable { mutableStateOf("") }
    var subject by rememberSaveable { mutableStateOf("") }
    var message by rememberSaveable { mutableStateOf("") }
    // The message is copied out of the view model so it can stay on screen after consumeFeedback.
    // It stays until the next success or error replaces it.
    var feedback by rememberSaveable { mutableStateOf<String?>(null) }
    var feedbackIsError by rememberSaveable { mutableStateOf(false) }

    // The effect restarts whenever success or error changes. If consumeFeedback then clears both,
    // the restarted effect reaches the final else and leaves the copied feedback as it is.
    LaunchedEffect(state.success, state.error) {
        val success = state.success
        val error = state.error
        // Success is checked first, so if both are set, the error is dropped.
        if (success != null) {
            feedback = success
            feedbackIsError = false
            // The fields are cleared only on success. An error leaves them filled so the user can
            // correct them and send again.
            name = ""
            email = ""
            company = ""
            phone = ""
            subject = ""
            message = ""
        } else if (error != null) {
            feedback = error
            feedbackIsError = true
        } else {
            // Returning here skips consumeFeedback when there is nothing to consume.
            return@LaunchedEffect
        }
        contactVm.consumeFeedback()
    }

    Card(
        colors = CardDefaults.cardColors(containerColor = SaferouteColors.white),
        elevation = CardDefaults.cardElevation(defaultElevation = 1.dp),
        modifier = Modifier.fillMaxWidth(),
    ) {
        Column(modifier = Modifier.padding(16.dp)) {
            Text("Contact Us", style = MaterialTheme.typography.titleLarge, color = SaferouteColors.navy)
            Text(
                "Questions about a product or an order? Send us a message.",
                style = MaterialTheme.typography.bodyMedium,
                color = SaferouteColors.textGray,
            )
            Spacer(Modifier.height(12.dp))
            SaferouteTextField(value = name, onValueChange = { name = it }, label = "Name")
            Spacer(Modifier.height(8.dp))
            SaferouteTextField(value = email, onValueChange = { email = it }, label = "Email", keyboardType = KeyboardType.Email)
            Spacer(Modifier.height(8.dp))
            SaferouteTextField(value = company, onValueChange = { company = it }, label = "Company")
            Spacer(Modifier.height(8.dp))
            SaferouteTextField(value = phone, onValueChange = { phone = it }, label = "Phone", keyboardType = KeyboardType.Phone)
            Spacer(Modifier.height(8.dp))
            SaferouteTextField(value = subject, onValueChange = { subject = it }, label = "Subject")
            Spacer(Modifier.height(8.dp))
            // This is a plain OutlinedTextField, not SaferouteTextField, so it can grow from four
            // lines and take line breaks.
            OutlinedTextField(
                value = message,
                onValueChange = { message = it },
                label = { Text("Message") },
                minLines = 4,
                colors = OutlinedTextFieldDefaults.colors(
                    focusedBorderColor = SaferouteColors.blue,
                    unfocusedBorderColor = SaferouteColors.border,
                    focusedLabelColor = SaferouteColors.blue,
                ),
                modifier = Modifier.fillMaxWidth(),
            )
            // The message is green for success and red for an error.
            feedback?.let {
                Spacer(Modifier.height(8.dp))
                Text(it, color = if (feedbackIsError) SaferouteColors.red else SaferouteColors.green)
            }
            // The current fields are sent as typed, with no trimming or checks here. isSending
            // makes the button show its loading state while the send is in progress.
            Spacer(Modifier.height(12.dp))
            // Company and phone go as typed, so blank ones arrive as empty strings.
            GoldCtaButton(
                text = "SEND MESSAGE",
                onClick = { contactVm.send(name, email, company, phone, subject, message) },
                isLoading = state.isSending,
            )
        }
    }
}
