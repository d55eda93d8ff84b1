package com.calvetra.app

import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * The README's start command: starts the backend stand-in, launches MainActivity under
 * Robolectric and prints the texts of the first screen. Not a test (surefire only runs it by name).
 */
@RunWith(RobolectricTestRunner::class)
class StartApp {
    @get:Rule(order = 0) val backend = BackendRule()
    @get:Rule(order = 1) val compose = createAndroidComposeRule<MainActivity>()

    @Test
    fun start() {
        compose.waitUntil(15_000) { compose.onAllNodes(hasText("Wound Care")).fetchSemanticsNodes().isNotEmpty() }
        println("MainActivity is showing, with the backend stand-in at ${BackendRule.URL}:")
        compose.onAllNodes(SemanticsMatcher.keyIsDefined(SemanticsProperties.Text), useUnmergedTree = true)
            .fetchSemanticsNodes()
            .forEach { node -> node.config[SemanticsProperties.Text].forEach { println("  " + it.text) } }
    }
}
