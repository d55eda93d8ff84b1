/*
 * Shows the buyer's cart from CartViewModel and lets the buyer change it. The cart loads on entry,
 * and each line's buttons call updateQuantity or removeItem with that line's id. Three effects
 * turn view model events into screen actions: the first load, leaving after a submitted quote, and
 * a snackbar for an action error. Each event is consumed so it is handled only once. The note is
 * kept on screen and is passed to submitQuote only when REQUEST QUOTE is pressed.
 */
package com.calvetra.app.ui.buyer

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Scaffold
import androidx.compose.material3.SnackbarHost
import androidx.compose.material3.SnackbarHostState
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.lifecycle.compose.collectAsStateWithLifecycle

import com.calvetra.app.data.model.CartItem
import com.calvetra.app.ui.components.BrandedTopBar
import com.calvetra.app.ui.components.ErrorState
import com.calvetra.app.ui.components.FullScreenLoading
import com.calvetra.app.ui.components.GoldCtaButton
import com.calvetra.app.ui.theme.SaferouteColors

/**
 * The buyer's cart: change quantities, remove lines, add a note and request a quote.
 *
 * Every lambda here that captures nothing comes from [ComposableSingletonsCartScreenKt].
 */
@Composable
fun CartScreen(
    viewModel: CartViewModel,
    onProceedToQuote: () -> Unit,
    onBack: () -> Unit,
    bottomBar: @Composable () -> Unit = ComposableSingletonsCartScreenKt.emptyBottomBar,
) {
    val state by viewModel.uiState.collectAsStateWithLifecycle()
    // The note uses plain remember. It is not cleared after a submit, and it is lost when the
    // screen leaves composition.
    var note by remember { mutableStateOf("") }
    val snackbarHostState = remember { SnackbarHostState() }

    // Keyed on Unit, so the cart is fetched each time the screen enters composition, not on every
    // recomposition.
    LaunchedEffect(Unit) { viewModel.loadCart() }

    // A submitted quote is consumed before leaving, so coming back to the cart doesn't leave again.
    LaunchedEffect(state.submittedQuote) {
        if (state.submittedQuote != null) {
            // The quote value itself is not passed on, because onProceedToQuote takes no
            // arguments.
            viewModel.consumeSubmittedQuote()
            onProceedToQuote()
        }
    }

    // The error is cleared once its snackbar has been dismissed or has timed out.
    LaunchedEffect(state.actionError) {
        // showSnackbar suspends until the snackbar goes away. If a new actionError arrives first,
        // this run is cancelled and only the newer error gets consumed. If the screen is left
        // while the snackbar is showing, the error is not consumed and will show again on return.
        val message = state.actionError ?: return@LaunchedEffect
        snackbarHostState.showSnackbar(message)
        viewModel.consumeActionError()
    }

    Scaffold(
        topBar = {
            BrandedTopBar(
                title = "Cart",
                navigationIcon = {
                    IconButton(onClick = onBack, content = ComposableSingletonsCartScreenKt.backIcon)
                },
            )
        },
        bottomBar = bottomBar,
        snackbarHost = {
            SnackbarHost(hostState = snackbarHostState, snackbar = ComposableSingletonsCartScreenKt.redSnackbar)
        },
        containerColor = SaferouteColors.offWhite,
    ) { padding ->
        when {
            // A spinner only while nothing is listed yet; a submit keeps the list on screen and
            // spins in the button instead.
            state.isLoading && state.items.isEmpty() -> FullScreenLoading(Modifier.padding(padding))
            // An error replaces the whole list even when items are held. For example, isLoading
            // with items, no error and a non-empty list falls through to the list, with the button
            // spinning.
            state.error != null -> ErrorState(
                message = state.error!!,
                onRetry = { viewModel.loadCart() },
                modifier = Modifier.padding(padding),
            )
            // The empty cart reuses ErrorState without onRetry, so it shows only the message.
            state.items.isEmpty() -> ErrorState(
                message = "Your cart is empty.",
                modifier = Modifier.padding(padding),
            )
            else -> Column(
                modifier = Modifier
                    .fillMaxSize()
                    .padding(padding),
            ) {
                LazyColumn(
                    modifier = Modifier.weight(1f),
                    contentPadding = PaddingValues(16.dp),
                ) {
                    // Rows are keyed by id so they keep their identity as quantities change, which
                    // means ids must be unique. For example, at quantity 3, minus asks for 2 and
                    // plus asks for 4; at 1, minus does nothing. Plus has no upper limit here.
                    items(state.items, key = { it.id }) { item ->
                        CartLine(
                            item = item,
                            // The screen never asks for less than 1; removing is the remove icon's job.
                            onDecrease = { if (item.quantity > 1) viewModel.updateQuantity(item.id, item.quantity - 1) },
                            onIncrease = { viewModel.updateQuantity(item.id, item.quantity + 1) },
                            onRemove = { viewModel.removeItem(item.id) },
                        )
                    }
                }
                Column(modifier = Modifier.padding(16.dp)) {
                    // The note is sent exactly as typed, with no trimming.
                    OutlinedTextField(
                        value = note,
                        onValueChange = { note = it },
                        label = ComposableSingletonsCartScreenKt.noteLabel,
                        modifier = Modifier.fillMaxWidth(),
                    )
                    Spacer(Modifier.height(12.dp))
                    // isLoading is shared with loading the cart, so the button also spins during a
                    // reload while items are still listed.
                    GoldCtaButton(
                        text = "REQUEST QUOTE",
                        onClick = { viewModel.submitQuote(note) },
                        isLoading = state.isLoading,
                    )
                }
            }
        }
    }
}

/**
 * CartLine holds no state of its own. The number it shows is item.quantity, so it changes only
 * after the view model publishes new items.
 */
@Composable
private fun CartLine(
    item: CartItem,
    onDecrease: () -> Unit,
    onIncrease: () -> Unit,
    onRemove: () -> Unit,
) {
    Card(
        colors = CardDefaults.cardColors(containerColor = SaferouteColors.white),
        elevation = CardDefaults.cardElevation(defaultElevation = 1.dp),
        modifier = Modifier
            .fillMaxWidth()
            .padding(vertical = 6.dp),
    ) {
        Column(modifier = Modifier.padding(14.dp)) {
            Text(item.product.stockCode, style = MaterialTheme.typography.labelMedium, color = SaferouteColors.blue)
            Text(item.product.description, style = MaterialTheme.typography.bodyLarge, color = SaferouteColors.textDark)
            Spacer(Modifier.height(8.dp))
            Row(
                modifier = Modifier.fillMaxWidth(),
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.Start,
            ) {
                // With zero content padding, the 40 dp square buttons keep their whole area for
                // the label.
                OutlinedButton(
                    onClick = onDecrease,
                    contentPadding = PaddingValues(0.dp),
                    modifier = Modifier.size(40.dp),
                    content = ComposableSingletonsCartScreenKt.decreaseLabel,
                )
                Text(
                    item.quantity.toString(),
                    style = MaterialTheme.typography.titleMedium,
                    modifier = Modifier.padding(horizontal = 16.dp),
                )
                OutlinedButton(
                    onClick = onIncrease,
                    contentPadding = PaddingValues(0.dp),
                    modifier = Modifier.size(40.dp),
                    content = ComposableSingletonsCartScreenKt.increaseLabel,
                )
                // The weighted spacer takes the leftover width and pushes the remove button to the
                // end of the row.
                Spacer(Modifier.weight(1f))
                IconButton(onClick = onRemove, content = ComposableSingletonsCartScreenKt.removeIcon)
            }
        }
    }
}
