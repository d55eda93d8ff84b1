/*
 * Builds a Material 3 top app bar whose title slot is a row with a fixed 26dp logo, a 10dp gap and
 * the caller's title text. The navigationIcon and actions lambdas pass straight through to
 * TopAppBar, and both default to empty content. Only the container and title colors come from the
 * app palette.
 */
package com.calvetra.app.ui.components

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp

import com.calvetra.app.R
import com.calvetra.app.ui.theme.SaferouteColors

/**
 * White TopAppBar with the logo and the title in navy.
 * Takes a navigationIcon slot and actions for the rest.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun BrandedTopBar(
    title: String,
    navigationIcon: @Composable () -> Unit = {},
    actions: @Composable RowScope.() -> Unit = {},
) {
    // TopAppBar needs the ExperimentalMaterial3Api opt-in above. Every color not passed to
    // topAppBarColors keeps its Material default.
    TopAppBar(
        title = {
            Row(verticalAlignment = Alignment.CenterVertically) {
                // With a null contentDescription, accessibility services treat the logo as
                // decorative and announce only the title text.
                Image(
                    painter            = painterResource(R.drawable.logo_saferoute),
                    contentDescription = null,
                    modifier           = Modifier.size(26.dp),
                )
                Spacer(Modifier.width(10.dp))
                Text(title)
            }
        },
        navigationIcon = navigationIcon,
        actions        = actions,
        colors         = TopAppBarDefaults.topAppBarColors(
            containerColor    = SaferouteColors.white,
            titleContentColor = SaferouteColors.navy,
        ),
    )
}
