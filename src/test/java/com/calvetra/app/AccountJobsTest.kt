package com.calvetra.app

import androidx.compose.ui.test.SemanticsNodeInteraction
import androidx.compose.ui.test.assertIsDisplayed
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performTextReplacement
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Jobs 13, 15, 16 and 17 (JOBS.md "Account"), run from MainActivity against the stand-in. */
@RunWith(RobolectricTestRunner::class)
class AccountJobsTest {
    @get:Rule(order = 0) val backend = BackendRule()
    @get:Rule(order = 1) val compose = createAndroidComposeRule<MainActivity>()

    private fun waitFor(text: String, substring: Boolean = false) = compose.waitUntil(10_000) {
        compose.onAllNodes(hasText(text, substring = substring)).fetchSemanticsNodes().isNotEmpty()
    }

    private fun field(label: String): SemanticsNodeInteraction = compose.onNode(hasSetTextAction() and hasText(label))

    private fun click(text: String) = compose.onNodeWithText(text).performClick()

    /** For the screens in a vertical scroll (login, register, profile). */
    private fun scrollClick(text: String) = compose.onNodeWithText(text).performScrollTo().performClick()

    private fun role() = runBlocking { container().tokenManager.roleFlow.first() }

    private fun openLogin() {
        waitFor("Log in")
        click("Log in")
        waitFor("LOG IN")
    }

    private fun logIn(email: String) {
        field("Email").performTextInput(email)
        field("Password").performTextInput("Secret123")
        scrollClick("LOG IN")
    }

    // Job 13: a buyer's session is stored and Browse shows the logged-in state.
    @Test
    fun buyerLogsInAndReturnsToBrowse() {
        openLogin()
        logIn("buyer@test.com")
        waitFor("Log out")
        compose.onNodeWithText("SafeRoute Mobile").assertIsDisplayed()
        assertEquals("buyer", role())
        assertEquals("Jane Buyer", runBlocking { container().tokenManager.displayNameFlow.first() })
    }

    // Job 13: an admin email on the buyer login screen lands on the admin dashboard.
    @Test
    fun adminLogsInThroughLoginScreenAndSeesDashboard() {
        openLogin()
        logIn("admin@test.com")
        waitFor("Hello, Chris Dalton")
        assertEquals("admin", role())
    }

    // Job 13: with the backend unreachable the login screen shows apiResult's network message.
    @Test
    fun failedLoginShowsErrorAndStoresNoSession() {
        openLogin()
        BackendRule.backend?.stop()
        BackendRule.backend = null
        logIn("buyer@test.com")
        waitFor("Could not reach the server. Check your connection.")
        compose.onNodeWithText("Log In").assertIsDisplayed()
        assertNull(role())
    }

    // Job 15: every validateRegistration rule in order on the Company form, then success returns
    // to the login screen it was opened from.
    @Test
    fun companyRegistrationShowsEachValidationMessageThenReturns() {
        openLogin()
        click("Don't have an account? Register")
        waitFor("CREATE ACCOUNT")
        fun expect(message: String) {
            scrollClick("CREATE ACCOUNT")
            compose.onNodeWithText(message).assertExists()
        }
        expect("Company name is required.")
        field("Company name").performTextInput("Test Clinic")
        expect("First and last name are required.")
        field("First name").performTextInput("Ann")
        field("Last name").performTextInput("Lee")
        field("Email").performTextInput("ann@clinic")
        expect("Enter a valid email address.")
        field("Email").performTextReplacement("ann@clinic.example")
        expect("City is required.")
        field("City").performTextInput("Durban")
        field("Password").performTextInput("Abc1")
        expect("Password must be at least 8 characters.")
        field("Password").performTextReplacement("abcdefg1")
        expect("Password must contain an uppercase letter.")
        field("Password").performTextReplacement("ABCDEFG1")
        expect("Password must contain a lowercase letter.")
        field("Password").performTextReplacement("Abcdefgh")
        expect("Password must contain a number.")
        field("Password").performTextReplacement("Abcdefg1")
        field("Confirm password").performTextInput("Abcdefg2")
        expect("Passwords do not match.")
        field("Confirm password").performTextReplacement("Abcdefg1")
        scrollClick("CREATE ACCOUNT")
        waitFor("Forgot password?")
        compose.onNodeWithText("Log In").assertIsDisplayed()
    }

    // Job 15: the Individual form has no company fields and needs no company name; success
    // returns to the guest Profile tab it was opened from.
    @Test
    fun individualRegistrationNeedsNoCompanyAndReturns() {
        click("Profile")
        click("Don't have an account? Register")
        waitFor("CREATE ACCOUNT")
        click("Individual")
        compose.onNode(hasText("Company name")).assertDoesNotExist()
        field("First name").performTextInput("Ann")
        field("Last name").performTextInput("Lee")
        field("Email").performTextInput("ann@example.com")
        field("City").performTextInput("Durban")
        field("Password").performTextInput("Abcdefg1")
        field("Confirm password").performTextInput("Abcdefg1")
        scrollClick("CREATE ACCOUNT")
        waitFor("Log in to view and edit your profile.")
    }

    // Job 16: email, then the token step, then back to login; a second visit starts at step one.
    @Test
    fun forgotPasswordTakesEmailThenTokenAndReturns() {
        openLogin()
        click("Forgot password?")
        waitFor("SEND RESET LINK")
        field("Email").performTextInput("buyer@test.com")
        click("SEND RESET LINK")
        waitFor("If that email is registered, a reset link has been sent.", substring = true)
        field("Reset token").performTextInput("token-123")
        field("New password").performTextInput("Newpass1")
        click("SET NEW PASSWORD")
        waitFor("Forgot password?")
        compose.onNodeWithText("Log In").assertIsDisplayed()
        click("Forgot password?")
        waitFor("SEND RESET LINK")
    }

    /** Logs in as the demo buyer through the app's AuthRepository while Browse is showing. */
    private fun loggedInBuyer() {
        runBlocking { container().authRepository.login("buyer@test.com", "Secret123").getOrThrow() }
        waitFor("Log out")
    }

    // Job 17: logout from Browse clears the session and shows Browse as a guest.
    @Test
    fun logoutFromBrowseClearsSession() {
        loggedInBuyer()
        click("Log out")
        waitFor("Log in")
        compose.onNodeWithText("SafeRoute Mobile").assertIsDisplayed()
        assertNull(role())
    }

    // Job 17: logout from Profile lands on Browse as a guest, with nothing of the session behind it.
    @Test
    fun logoutFromProfileReturnsToBrowseAsGuest() {
        loggedInBuyer()
        click("Profile")
        waitFor("LOG OUT")
        scrollClick("LOG OUT")
        waitFor("Log in")
        compose.onNodeWithText("SafeRoute Mobile").assertIsDisplayed()
        assertNull(role())
        // Logout empties the back stack, so Back leaves the app instead of reaching Profile.
        compose.activityRule.scenario.onActivity { it.onBackPressedDispatcher.onBackPressed() }
        assertTrue(compose.activity.isFinishing)
    }
}
