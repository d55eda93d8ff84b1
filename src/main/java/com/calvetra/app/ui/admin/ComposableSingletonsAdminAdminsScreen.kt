/*
 * Holds fixed composable content for the admin accounts screen: the branded top bar, the add icon,
 * and the titles, button labels and field labels of the remove and add dialogs. Each is a
 * top-level value, so it is created once and reused on every use.
 */
package com.calvetra.app.ui.admin

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Add
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

import com.calvetra.app.ui.components.BrandedTopBar
import com.calvetra.app.ui.theme.SaferouteColors

/**
 * Renders nothing, for slots that need content but should stay blank.
 */
internal val emptyBody: @Composable () -> Unit = {}

internal val topBarLambda: @Composable () -> Unit = { BrandedTopBar(
    "Admin Accounts"
) }

internal val addIconLambda: @Composable () -> Unit = { Icon(
    imageVector = Icons.Filled.Add,
    contentDescription = "Add admin"
) }

internal val removeTitleLambda: @Composable () -> Unit = { Text("Remove admin account?") }

/**
 * The RowScope receiver lets it fill row-shaped button content slots; the red text marks the
 * action as destructive.
 */
internal val deleteButtonLambda: @Composable RowScope.() -> Unit = { Text(
    text = "Delete",
    color = SaferouteColors.red
) }

internal val cancelButtonLambda: @Composable RowScope.() -> Unit = { Text("Cancel") }

internal val deleteConfirmLambda: @Composable RowScope.() -> Unit = { Text(
    text = "Delete",
    color = SaferouteColors.red
) }

internal val addButtonLambda: @Composable RowScope.() -> Unit = { Text("Add") }

internal val cancelAddLambda: @Composable RowScope.() -> Unit = { Text("Cancel") }

internal val addAdminTitleLambda: @Composable () -> Unit = { Text("Add Admin") }

internal val nameLabelLambda: @Composable () -> Unit = { Text("Name") }

internal val emailLabelLambda: @Composable () -> Unit = { Text("Email") }

/**
 * The label tells the user the password is temporary.
 */
internal val passwordLabelLambda: @Composable () -> Unit = { Text("Temporary password") }
