/*
 * Drives the admin side of the app through MainActivity under Robolectric. Each test starts
 * against a reset StubBackend, with the stored session chosen by the method's LoginAs annotation.
 * The rules are ordered so the backend is reset and the session is stored before the Compose rule
 * launches the activity, so the first screen already reflects that login. Small helpers find nodes
 * by visible text and click action and poll the semantics tree for up to ten seconds. Some tests
 * call the app's container repositories directly to seed data or to read back the stored role.
 */
package com.calvetra.app

import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.assertIsNotEnabled
import androidx.compose.ui.test.hasAnyAncestor
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isDialog
import androidx.compose.ui.test.isPopup
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextClearance
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performTextReplacement
import androidx.test.espresso.IdlingRegistry
import com.calvetra.app.data.remote.LoginRequest
import com.calvetra.app.data.remote.RetrofitClient
import com.calvetra.app.stubs.StubBackend
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TestRule
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Admin jobs 1b, 14, 17 (admin part) and 18–23, driven from MainActivity against the stand-in. */
@RunWith(RobolectricTestRunner::class)
class AdminJobsTest {
    /** The account whose session is stored before MainActivity starts; none means a guest. */
    @Retention(AnnotationRetention.RUNTIME)
    @Target(AnnotationTarget.FUNCTION)
    private annotation class LoginAs(val email: String)

    /**
     * This is the outermost rule. It builds a BackendRule for each test from the LoginAs
     * annotation, read off the JUnit Description. A test without the annotation gets a null email
     * and starts as a guest. Because this rule wraps the Compose rule, its before() runs before
     * the activity exists.
     */
    @get:Rule(order = 0) val backend = TestRule { base, d ->
        BackendRule(d.getAnnotation(LoginAs::class.java)?.email).apply(base, d)
    }
    /**
     * Launches MainActivity inside the backend rule. Giving this rule the lower order would start
     * the activity before the session is stored.
     */
    @get:Rule(order = 1) val compose = createAndroidComposeRule<MainActivity>()

    /**
     * IdlingRegistry is a process-wide singleton. DialogLayout is added before each test and
     * removed after it so the registration does not stay in force for later tests in the same JVM.
     */
    @Before fun layOutDialogs() { IdlingRegistry.getInstance().register(DialogLayout) }
    @After fun stopLayingOutDialogs() { IdlingRegistry.getInstance().unregister(DialogLayout) }

    /**
     * True when at least one merged-tree node matches right now. It does not wait, so callers wrap
     * it in waitUntil whenever the UI may still be loading.
     */
    private fun has(m: SemanticsMatcher) = compose.onAllNodes(m).fetchSemanticsNodes().isNotEmpty()
    private fun has(text: String) = has(hasText(text))
    /**
     * Polls the condition until it holds or 10,000 ms pass; Compose's waitUntil then throws and
     * fails the test.
     */
    private fun waitUntil(condition: () -> Boolean) = compose.waitUntil(10_000, condition)
    private fun waitFor(text: String) = waitUntil { has(text) }
    private fun waitGone(text: String) = waitUntil { !has(text) }
    private fun assertShown(vararg texts: String) = texts.forEach { assertTrue("\"$it\" is shown", has(it)) }
    /**
     * onNode requires exactly one clickable node with that text and fails on none or several.
     * Repeated buttons therefore go through clickNth, or are narrowed with inDialog or inMenu.
     */
    private fun click(m: SemanticsMatcher) = compose.onNode(m and hasClickAction()).performClick()
    private fun click(text: String) = click(hasText(text))
    /**
     * The index counts matches in the order onAllNodes returns them. The tests use 0 for the first
     * row and 2 for the third.
     */
    private fun clickNth(text: String, index: Int) = compose.onAllNodes(hasText(text) and hasClickAction())[index].performClick()
    private fun tab(label: String) = click(label)
    /**
     * Limits a text to nodes inside a dialog, so a dialog's Cancel, Delete or Save is not confused
     * with a same-labelled button on the screen behind it. inMenu does the same for dropdown
     * popups.
     */
    private fun inDialog(text: String) = hasText(text) and hasAnyAncestor(isDialog())
    private fun inMenu(text: String) = hasText(text) and hasAnyAncestor(isPopup())
    /**
     * Matches an editable node whose semantics text includes the label. This relies on the field's
     * label being exposed as its text.
     */
    private fun field(label: String) = compose.onNode(hasSetTextAction() and hasText(label))
    /**
     * Assumes the current screen has exactly one editable node, the search box; with more than
     * one, onNode would fail.
     */
    private fun search(text: String) = compose.onNode(hasSetTextAction()).performTextReplacement(text)
    /**
     * Reads the role once from the app's TokenManager; null means no session is stored.
     */
    private fun storedRole() = runBlocking { container().tokenManager.roleFlow.first() }
    /**
     * OnBackPressedDispatcher is main-thread only, so Back is dispatched through runOnUiThread.
     */
    private fun pressBack() = compose.runOnUiThread { compose.activity.onBackPressedDispatcher.onBackPressed() }

    /**
     * The screen must already show Email and Password fields. The password matches the one
     * BackendRule uses for every seeded account.
     */
    private fun logIn(email: String) {
        field("Email").performTextInput(email)
        field("Password").performTextInput("password1")
        click("LOG IN")
    }

    /** Jobs 1b, 18 and 17: a stored admin session opens on the dashboard; logging out leaves a guest. */
    @Test @LoginAs("admin@test.com")
    fun coldStartShowsDashboard_logoutReturnsToGuestBrowse() {
        // Waiting for the greeting first ensures the dashboard has rendered before the one-shot
        // assertShown checks below, which do not wait.
        waitFor("Hello, Chris Dalton")
        assertShown(
            "Overview for October 2026", "Web visits", "128", "App opens", "42", "New accounts", "3",
            "Quotes submitted", "0", "Top products", "ALCOHOL000", "Alcohol Prep Swabs", "Qty 50",
            "AMNIOTIC01", "Qty 18", "Quotes per month", "May 2026", "Aug 2026", "9",
        )

        // Logging out must return to the guest screen and also clear the stored role, which is
        // checked through TokenManager rather than the UI.
        click("Log out")
        waitFor("Log in")
        assertShown("Browse")
        assertNull(storedRole())
        // The old session's screens are gone: Back from Browse leaves the app.
        val activity = compose.activity
        // The activity is captured before Back. isFinishing being true shows that the back stack
        // had nothing left to pop to.
        pressBack()
        assertTrue(activity.isFinishing)
    }

    /** Job 14: Browse → Log in → staff login; a failed attempt shows the error, a good one the dashboard. */
    @Test
    fun adminLoginScreenLandsOnDashboard() {
        waitFor("Log in")
        click("Log in")
        waitFor("Staff / admin login")
        click("Staff / admin login")
        waitFor("Admin Login")

        // Stopping the StubBackend makes the next login fail to connect. Nulling the shared
        // reference lets BackendRule start a fresh one for the following test.
        BackendRule.backend?.stop()
        BackendRule.backend = null
        logIn("admin@test.com")
        waitFor("Could not reach the server. Check your connection.")
        // A failed login must leave no session stored.
        assertNull(storedRole())

        // The restarted backend listens at the URL the app's client already uses, so pressing LOG
        // IN again retries with the form still filled in.
        BackendRule.backend = StubBackend.start(BackendRule.URL)
        click("LOG IN")
        waitFor("Hello, Chris Dalton")
        assertEquals("admin", storedRole())
    }

    /** Job 19: approve and reject pending companies, delete an approved one after confirming. */
    @Test @LoginAs("admin@test.com")
    fun companiesApproveRejectAndDelete() {
        waitFor("Hello, Chris Dalton")
        tab("Companies")
        waitFor("Riverside Clinic")
        assertShown("Sunrise Pharmacy Group", "Reg: 2021/987654/07")
        // The company that shows up later under Approved must not be listed among the pending
        // ones.
        assertFalse(has("Test Hospital (Pty) Ltd"))

        // Approving removes the row. The single Reject click that follows therefore targets the
        // only pending company left.
        clickNth("Approve", 0) // Riverside Clinic
        waitFor("Company approved.")
        // Both conditions are awaited together so the check cannot pass on a list that has not yet
        // refreshed.
        waitUntil { has("Sunrise Pharmacy Group") && !has("Riverside Clinic") }
        click("Reject")
        waitFor("Company registration rejected.")
        waitFor("No pending companies.")

        click("Approved")
        waitFor("Riverside Clinic")
        assertShown("Test Hospital (Pty) Ltd")
        // Deletion asks for confirmation first. Cancelling must close the dialog and keep the
        // company listed.
        clickNth("Delete", 0) // Test Hospital
        waitFor("Delete company?")
        click(inDialog("Cancel"))
        waitGone("Delete company?")
        assertShown("Test Hospital (Pty) Ltd")

        clickNth("Delete", 0)
        waitFor("Delete company?")
        // Confirming deletes the company: a success message appears, its row disappears, and the
        // other approved company stays.
        click(inDialog("Delete"))
        waitFor("Account deleted.")
        waitGone("Test Hospital (Pty) Ltd")
        assertShown("Riverside Clinic")
    }

    /** Job 20: filter and expand quotes, update one; its buyer then sees the status and note. */
    @Test @LoginAs("admin@test.com")
    fun quoteUpdateReachesTheBuyersHistory() {
        waitFor("Hello, Chris Dalton")
        // The buyer's quotes: the stand-in's current user becomes the buyer (the app's stored
        // admin session is untouched), then the app's repositories submit them.
        val ref = runBlocking {
            RetrofitClient.getInstance(container().tokenManager).login(LoginRequest("buyer@test.com", "password1"))
            // The equipment enquiry is submitted before the cart quote, which makes the cart quote
            // the newer of the two. Product 2 with quantity 3 becomes its single line.
            container().equipmentRepository.submitQuote("2 x Pulse Oximeter", null).getOrThrow()
            container().cartRepository.addItem(2, 3).getOrThrow()
            // The cart quote's reference is kept because the admin list identifies the quote by
            // it.
            container().cartRepository.submitQuote("Before Friday").getOrThrow().referenceNo
        }
        tab("Quotes")
        waitFor(ref)
        assertShown("Jane Buyer", "Test Hospital (Pty) Ltd", "Note from client: Before Friday")

        // Tapping the item count expands the quote's lines. The enquiry heading then expands the
        // enquiry text.
        click("1 item")
        waitFor("Gauze swabs, plain, non sterile, 50mmx50mm 8ply")
        assertShown("GAUZE01 · Pack size 100", "Qty 3")
        click("Equipment enquiry")
        waitFor("2 x Pulse Oximeter")

        // No quote is accepted yet, so the Accepted filter shows the empty message. Pending brings
        // the quotes back.
        click("Accepted")
        waitFor("No quotes match this filter.")
        click("Pending")
        waitFor(ref)
        // Index 0 relies on newest-first order, which puts the cart quote submitted last at the
        // top.
        clickNth("Update status", 0) // the newest: ref
        waitFor("Update $ref")
        // The status picker shows the current status as its button label. Opening it and choosing
        // from the popup changes the status.
        click(inDialog("Pending"))
        click(inMenu("Quoted"))
        // The only editable node inside the dialog is the admin note.
        compose.onNode(hasSetTextAction() and hasAnyAncestor(isDialog())).performTextInput("Price valid 30 days")
        click(inDialog("Save"))
        waitFor("Quote updated — client notified.")

        // Log out is reached from the dashboard. Logging in as the buyer afterwards shows that the
        // admin's status and note reached the buyer's own history.
        tab("Dashboard")
        click("Log out")
        waitFor("Log in")
        click("Log in")
        logIn("buyer@test.com")
        waitFor("Log out")
        tab("Quotes")
        waitFor("Note from admin: Price valid 30 days")
        assertShown(ref, "Quoted")
    }

    /** Job 21: all products incl. inactive; search; add (category required); edit; deactivate / activate. */
    @Test @LoginAs("admin@test.com")
    fun productsAddEditSearchAndActivation() {
        waitFor("Hello, Chris Dalton")
        tab("Products")
        waitFor("ALCOHOL000")

        compose.onNode(hasContentDescription("Add product")).performClick()
        waitFor("Add product")
        // Save starts disabled and stays so until a category is chosen, so the category is picked
        // before the fields are filled.
        compose.onNode(inDialog("Save")).assertIsNotEnabled()
        click(inDialog("Choose category"))
        click(inMenu("Gloves"))
        field("Stock code").performTextInput("GNSN-XL")
        field("Description").performTextInput("Gloves Nitrile Extra Large")
        field("Pack size (optional)").performTextInput("100")
        click(inDialog("Save"))
        waitFor("Product added.")
        waitFor("ALCOHOL000") // the reload has landed

        // A lower-case partial stock code must find the new product and hide products that do not
        // match it.
        search("gnsn-x")
        waitUntil { has("Gloves Nitrile Extra Large") && !has("ALCOHOL000") }
        assertShown("GNSN-XL", "Pack size: 100", "Gloves")

        click("Edit")
        waitFor("Edit product")
        assertShown("Category: Gloves")
        field("Description").performTextReplacement("Gloves Nitrile XL Blue")
        click(inDialog("Save"))
        waitFor("Product updated.")
        // Each action reloads the whole list; a new search narrows it again.
        waitFor("ALCOHOL000")
        search("gnsn-xl")
        waitUntil { has("Gloves Nitrile XL Blue") && !has("ALCOHOL000") }

        click("Deactivate")
        waitFor("Product deactivated.")
        waitFor("ALCOHOL000")
        search("GNSN-XL")
        // A deactivated product stays in the admin list but carries an Inactive label.
        waitUntil { has("Inactive") && has("Gloves Nitrile XL Blue") && !has("ALCOHOL000") }
        click("Activate")
        waitFor("Product activated.")
        waitFor("ALCOHOL000")
        search("gnsn-x")
        waitUntil { !has("Inactive") && has("Gloves Nitrile XL Blue") && !has("ALCOHOL000") }

        // Clearing the search box brings back the full list.
        compose.onNode(hasSetTextAction()).performTextClearance()
        waitFor("ALCOHOL000")
    }

    /** Job 22: a super admin lists, adds and (after confirming) deletes admins. */
    @Test @LoginAs("superadmin@test.com")
    fun superAdminManagesAdmins() {
        // Logged in with the super-admin account, whose dashboard greeting differs from the
        // admin's.
        waitFor("Hello, Sam Carter")
        tab("Admins")
        waitFor("chris.dalton@company.example")
        assertShown("Sam Carter", "Super admin", "Chris Dalton", "Admin")

        compose.onNode(hasContentDescription("Add admin")).performClick()
        waitFor("Add admin")
        field("Name").performTextInput("Pat Lee")
        field("Email").performTextInput("pat.lee@company.example")
        field("Password (min 6)").performTextInput("secret1")
        // The role dropdown starts on Admin. Picking Staff from its popup sets the new account's
        // role.
        click(inDialog("Role: Admin"))
        click(inMenu("Staff"))
        click(inDialog("Create"))
        waitFor("Admin account created.")
        waitFor("pat.lee@company.example")
        assertShown("Pat Lee", "Staff")

        // Index 2 is the third Delete button, which belongs to the newly created account listed
        // after the two existing ones.
        clickNth("Delete", 2) // Pat Lee
        waitFor("Pat Lee will lose access immediately. This cannot be undone.")
        click(inDialog("Delete"))
        waitFor("Admin account removed.")
        waitGone("pat.lee@company.example")
        assertShown("Chris Dalton")
    }

    /** Job 23 (and 22's gate): the admin bar moves between screens; an admin has no Admins tab. */
    @Test @LoginAs("admin@test.com")
    fun adminTabsMoveBetweenScreens() {
        waitFor("Hello, Chris Dalton")
        // An admin must not get a clickable Admins tab. The same text appearing elsewhere as plain
        // text would not fail this check.
        assertFalse(has(hasText("Admins") and hasClickAction()))

        tab("Companies")
        waitFor("Riverside Clinic")
        tab("Quotes")
        waitFor("Quote requests")
        tab("Products")
        waitFor("ALCOHOL000")
        tab("Dashboard")
        waitFor("Hello, Chris Dalton")

        // Tabs do not stack: Back from a tab returns to the dashboard.
        tab("Quotes")
        // After two tab switches, a single Back lands on the dashboard rather than on the previous
        // tab.
        tab("Products")
        waitFor("ALCOHOL000")
        pressBack()
        waitFor("Hello, Chris Dalton")
    }
}
