/*
 * Exercises the guest and buyer flows through MainActivity under Robolectric. Each test starts
 * with BackendRule's reset StubBackend and no stored session. Tests that need a buyer log in
 * through AuthRepository, or seed carts and quotes through the app's container repositories. They
 * then drive the screens by text and content description and check both the UI and the
 * StubBackend's recorded requests. The offline rule stops the backend before launch for tests
 * whose names end in Offline, and two tests restart it mid-test by assigning a new StubBackend to
 * BackendRule.backend.
 */
package com.calvetra.app

import android.app.Activity
import android.content.Intent
import android.net.Uri
import androidx.activity.compose.setContent
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.assertIsSelected
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performTextReplacement
import androidx.test.espresso.IdlingRegistry
import com.calvetra.app.data.model.EquipmentCategory
import com.calvetra.app.data.model.EquipmentItem
import com.calvetra.app.data.remote.ApiService
import com.calvetra.app.data.remote.FakeApiService
import com.calvetra.app.data.repository.EquipmentRepository
import com.calvetra.app.stubs.StubBackend
import com.calvetra.app.ui.buyer.EquipmentScreen
import com.calvetra.app.ui.buyer.EquipmentViewModel
import java.awt.image.BufferedImage
import java.io.File
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import javax.imageio.ImageIO
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TestRule
import org.junit.runner.RunWith
import org.junit.runners.model.Statement
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** Jobs 1–12 of JOBS.md (guest and buyer), each driven from MainActivity against the backend stand-in. */
@RunWith(RobolectricTestRunner::class)
class BuyerJobsTest {
    /**
     * No email is passed, so BackendRule only clears the stored session, and every test here
     * launches as a guest.
     */
    @get:Rule(order = 0) val backend = BackendRule()
    /** A test whose name ends in "Offline" starts the app while the stand-in is down. */
    @get:Rule(order = 1) val offline = TestRule { base, description ->
        if (!description.methodName.endsWith("Offline")) base else object : Statement() {
            // Runs after BackendRule's before() has reset or started the StubBackend, and stops it
            // before the Compose rule launches the activity. Nulling the reference makes the next
            // test's BackendRule start a fresh one.
            override fun evaluate() {
                BackendRule.backend?.stop()
                BackendRule.backend = null
                base.evaluate()
            }
        }
    }
    /**
     * Innermost rule, so the activity starts only after the backend state for the test is settled.
     */
    @get:Rule(order = 2) val compose = createAndroidComposeRule<MainActivity>()

    @Before fun layOutDialogs() { IdlingRegistry.getInstance().register(DialogLayout) }
    @After fun stopLayingOutDialogs() { IdlingRegistry.getInstance().unregister(DialogLayout) }

    /**
     * With unmerged true, the search covers the unmerged semantics tree, where text that merging
     * hides from a parent is still present.
     */
    private fun waitFor(matcher: SemanticsMatcher, unmerged: Boolean = false) =
        compose.waitUntil(10_000) { compose.onAllNodes(matcher, unmerged).fetchSemanticsNodes().isNotEmpty() }

    /**
     * With substring true, a text contained in a longer label also matches, for lines that carry
     * extra details around the expected part.
     */
    private fun waitForText(text: String, substring: Boolean = false) = waitFor(hasText(text, substring))

    private fun waitGone(text: String) =
        compose.waitUntil(10_000) { compose.onAllNodes(hasText(text)).fetchSemanticsNodes().isEmpty() }

    /**
     * A non-waiting presence check, used after the screen is already known to have loaded.
     */
    private fun shown(text: String) = compose.onAllNodes(hasText(text)).fetchSemanticsNodes().isNotEmpty()

    private fun click(text: String) = compose.onNode(hasText(text) and hasClickAction()).performClick()

    /**
     * Material3 clears the text of an ExtendedFloatingActionButton from the merged semantics (the
     * button reads as its icon, "✦"), so the label is found in the unmerged tree and tapped there.
     */
    private fun tapRequestAQuote(label: String) {
        waitFor(hasText(label), unmerged = true)
        compose.onNode(hasText(label), useUnmergedTree = true).performClick()
    }

    private fun field(label: String) = compose.onNode(hasSetTextAction() and hasText(label))

    /** Logs in through the app's AuthRepository, as BackendRule does, and waits for Browse to turn to the buyer's. */
    private fun loginBuyer() {
        // The activity is already running. Seeing Log out appear on Browse shows the app picked up
        // the new session without a restart.
        runBlocking { container().authRepository.login("buyer@test.com", "password1").getOrThrow() }
        waitForText("Log out")
    }

    /**
     * Returns the node's top edge in root coordinates; a smaller value is higher on screen, which
     * is how list order is compared.
     */
    private fun topOf(text: String) = compose.onNode(hasText(text)).fetchSemanticsNode().boundsInRoot.top

    /**
     * Quote references embed the current calendar year, so expected references are built from it,
     * for example SRL-year-00001.
     */
    private val year = Calendar.getInstance().get(Calendar.YEAR)

    @Test
    fun job1_launchOpensBrowseAsGuestAndLogsTheAppOpen() {
        waitForText("Wound Care")
        compose.onNode(hasText("SafeRoute Mobile")).assertExists()
        compose.onNode(hasText("Log in") and hasClickAction()).assertExists()
        compose.onNode(hasText("Browse") and hasClickAction()).assertIsSelected()
        // The app-open event is posted in the background, so the test waits for it to arrive and
        // then requires exactly one such request.
        compose.waitUntil(5_000) { "POST analytics/app-open" in BackendRule.backend!!.requests }
        assertEquals(1, BackendRule.backend!!.requests.count { it == "POST analytics/app-open" })
    }

    @Test
    fun job2_browseShowsCategoriesWithImagesAndOpensACategorysProducts() {
        val names = listOf("Wound Care", "Surgical Sundries", "Protective Wear", "Bandages",
            "Gloves", "Gauze and Cotton Wool", "Needles and Lancets", "Catheters")
        waitForText("Catheters")
        // Each category tile must carry its name both as text and as its image's content
        // description.
        names.forEach { compose.onNode(hasText(it) and hasContentDescription(it)).assertExists() }
        click("Gloves")
        waitForText("GNSN-L")
        compose.onNode(hasText("Products")).assertExists()
        listOf("Gloves Nitrile Small", "Gloves Nitrile Medium", "Gloves Nitrile Large").forEach { assertTrue(shown(it)) }
        // A product from another category must not be listed.
        assertFalse(shown("APRON001"))
    }

    @Test
    fun job3_searchMatchesStockCodeOrDescription_blankIsIgnored_noMatchSaysSo() {
        // Waits for Browse before each search, because the previous search left a results screen
        // that Back returns from.
        fun search(query: String) {
            waitForText("Wound Care")
            compose.onAllNodes(hasSetTextAction())[0].performTextReplacement(query) // Browse's first field
            compose.onNode(hasContentDescription("Search")).performClick()
        }
        // A whitespace-only query must not call the products endpoint. waitForIdle gives any
        // request time to be sent before the StubBackend's log is checked.
        search("   ")
        compose.waitForIdle()
        assertFalse(BackendRule.backend!!.requests.any { it.startsWith("GET products") })

        // The results title shows the query without its surrounding spaces.
        search("  mdn ")
        waitForText("Dental Needles 30g Short")
        compose.onNode(hasText("Search: mdn")).assertExists()
        compose.onNode(hasContentDescription("Back")).performClick()

        // An upper-case query still finds all three nitrile gloves.
        search("NITRILE")
        waitForText("GNSN-M")
        assertTrue(shown("GNSN-S") && shown("GNSN-L"))
        compose.onNode(hasContentDescription("Back")).performClick()

        search("stethoscope")
        waitForText("No products found.")
        compose.onNode(hasText("Search: stethoscope")).assertExists()
        compose.onNode(hasContentDescription("Back")).performClick()

        search("gauze & cotton") // the whole query, "&" included
        waitForText("No products found.")
        compose.onNode(hasText("Search: gauze & cotton")).assertExists()
    }

    @Test
    fun job4_productDetailShowsTheProduct_quantityStaysAtLeastOne_guestAddGoesToLogin() {
        waitForText("Needles and Lancets")
        click("Needles and Lancets")
        waitForText("LANCET001")
        click("Blood Lancets Metal")
        waitForText("Pack size: 200")
        compose.onNode(hasText("LANCET001")).assertExists()
        compose.onNode(hasText("Blood Lancets Metal")).assertExists()
        compose.onNode(hasText("Category: Needles and Lancets")).assertExists()
        compose.onNode(hasContentDescription("Needles and Lancets")).assertExists()

        // Minus at quantity one leaves it at one. Two pluses reach three, and one minus brings it
        // back to two.
        click("−")
        compose.onNode(hasText("1")).assertExists()
        click("+"); click("+")
        compose.onNode(hasText("3")).assertExists()
        click("−")
        compose.onNode(hasText("2")).assertExists()

        // A guest's add opens the login prompt and sends no cart request.
        click("ADD TO CART")
        waitForText("Log in to build a cart, request quotes and track them.")
        assertFalse(BackendRule.backend!!.requests.any { it.startsWith("POST cart") })
    }

    @Test
    fun job4_buyerAddToCartAddsTheChosenQuantityAndOpensTheCart() {
        loginBuyer()
        click("Gloves")
        waitForText("GNSN-M")
        click("Gloves Nitrile Medium")
        waitForText("ADD TO CART")
        // Two taps raise the quantity from one to three. The cart then opens showing that line
        // with quantity 3.
        click("+"); click("+")
        click("ADD TO CART")
        waitForText("Add a note (optional)")
        compose.onNode(hasText("GNSN-M")).assertExists()
        compose.onNode(hasText("3")).assertExists()
    }

    @Test
    fun job5_cartChangesQuantityRemovesALineAndSubmitsAQuote() {
        loginBuyer()
        // Seeds two cart lines through the repository: product 19 at quantity 1 and product 7 at
        // quantity 5, shown below as LANCET001 and APRON001.
        runBlocking {
            container().cartRepository.addItem(19, 1).getOrThrow()
            container().cartRepository.addItem(7, 5).getOrThrow()
        }
        click("Cart")
        waitForText("APRON001")
        // The first minus must send no update request and leave a line at 1, which relies on the
        // first line being the one at quantity 1.
        compose.onAllNodes(hasText("–"))[0].performClick()
        compose.waitForIdle()
        assertFalse(BackendRule.backend!!.requests.any { it.startsWith("PUT cart/items") })
        compose.onNode(hasText("1")).assertExists()

        // Plus raises that line to 2. The second Remove then drops the apron line and leaves the
        // lancet line.
        compose.onAllNodes(hasText("+"))[0].performClick()
        waitForText("2")
        compose.onAllNodes(hasContentDescription("Remove"))[1].performClick()
        waitGone("APRON001")
        compose.onNode(hasText("LANCET001")).assertExists()

        field("Add a note (optional)").performTextInput("Deliver to ward 3")
        // Submitting opens Quote History with the year's first reference and empties the cart.
        click("REQUEST QUOTE")
        waitForText("Quote History")
        waitForText("SRL-$year-00001")
        compose.onNode(hasText("1 item(s)")).assertExists()
        click("Cart")
        waitForText("Your cart is empty.")
    }

    @Test
    fun job5_aFailedCartActionShowsTheErrorInTheSnackbar() {
        loginBuyer()
        runBlocking { container().cartRepository.addItem(19, 1).getOrThrow() }
        click("Cart")
        waitForText("LANCET001")
        // The backend is stopped only after the cart has loaded, so just the plus request fails.
        // The snackbar shows the connection error and the quantity stays at 1.
        BackendRule.backend!!.stop()
        BackendRule.backend = null
        click("+")
        waitForText("Could not reach the server. Check your connection.")
        compose.onNode(hasText("1")).assertExists()
    }

    @Test
    fun job6_quoteHistoryListsNewestFirstWithStatusDateItemsAndAdminNote() {
        loginBuyer()
        runBlocking {
            container().cartRepository.addItem(19, 2).getOrThrow()
            // A cart quote is created first and an equipment enquiry second. Quote 1 is then
            // accepted with a note, leaving one Pending and one Accepted.
            container().cartRepository.submitQuote(null).getOrThrow()
            container().equipmentRepository.submitQuote("Otoscope — Qty: 2", null).getOrThrow()
            container().adminRepository.updateQuoteStatus(1, "accepted", "Ready to ship").getOrThrow()
        }
        click("Quotes")
        waitForText("SRL-$year-00001")
        // Reference 00002 sits above 00001, which confirms newest-first order.
        assertTrue(topOf("SRL-$year-00002") < topOf("SRL-$year-00001"))
        compose.onNode(hasText("Pending")).assertExists()
        compose.onNode(hasText("Accepted")).assertExists()
        compose.onNode(hasText("Equipment enquiry")).assertExists()
        compose.onNode(hasText("Otoscope — Qty: 2")).assertExists()
        compose.onNode(hasText("1 item(s)")).assertExists()
        compose.onNode(hasText("Note from admin: Ready to ship")).assertExists()
        // Both quotes were created today, so exactly two rows show today's date in the dd MMM yyyy
        // form for the default locale.
        val today = SimpleDateFormat("dd MMM yyyy", Locale.getDefault()).format(Date())
        assertEquals(2, compose.onAllNodes(hasText(today, substring = true)).fetchSemanticsNodes().size)
    }

    @Test
    fun job7_equipmentSearchAddToEnquiryAndSubmit_blankItemsRefused() {
        loginBuyer()
        click("Medical Equipment")
        waitForText("Diagnostics")
        compose.onNode(hasText("2 items — Pulse Oximeters, Otoscopes…")).assertExists()
        compose.onNode(hasText("Patient Monitoring")).assertExists()

        tapRequestAQuote("Request a Quote")
        waitForText("Submit")
        // Submitting with no items is refused with a message, and Close dismisses it.
        click("Submit")
        waitForText("Please add at least one equipment item.")
        click("Close")

        // The partial query filters items by name and hides the other diagnostic item.
        field("Search equipment").performTextInput("oto")
        waitForText("Otoscope")
        assertFalse(shown("Pulse Oximeter"))
        click("＋ Add")
        // Replacement overwrites whatever quantity the field starts with.
        field("Quantity Needed").performTextReplacement("3")
        field("Brand / Model Preference").performTextInput("Heine")
        click("✓ Add to Enquiry")
        waitForText("✓ Added — x3, Heine")

        // The button label counts the items in the enquiry, so (1) confirms the add.
        tapRequestAQuote("Request a Quote (1)")
        // Matched as a substring because the enquiry text holds this line among other text.
        waitForText("Otoscope — Qty: 3, Brand: Heine", substring = true)
        field("Notes (optional)").performTextInput("Two clinics")
        click("Submit")
        waitForText("Quote History")
        waitForText("Equipment enquiry")
        compose.onNode(hasText("Otoscope — Qty: 3, Brand: Heine")).assertExists()
    }

    @Test
    fun job7_guestEnquiryOffersLogInToSendInsteadOfSubmit() {
        waitForText("Medical Equipment")
        click("Medical Equipment")
        waitForText("Diagnostics")
        tapRequestAQuote("Request a Quote")
        waitForText("LOG IN TO SEND")
        assertFalse(shown("Submit"))
        click("LOG IN TO SEND")
        waitForText("Log in to build a cart, request quotes and track them.")
    }

    @Test
    fun job7_searchListsSameNamedItemsFromTwoCategories() {
        // Both fake categories list the same item, so searching must show it once under each
        // category rather than merging them into one row.
        val otoscope = EquipmentItem("Otoscope", "Heine", "LED")
        val api = object : ApiService by FakeApiService() {
            override suspend fun getEquipmentCategories() = listOf(
                EquipmentCategory("diagnostics", "Diagnostics", 1, "", "diag", listOf(otoscope)),
                EquipmentCategory("ent", "Ear, Nose and Throat", 1, "", "diag", listOf(otoscope)),
            )
        }
        // setContent must run on the UI thread. It replaces MainActivity's content with an
        // EquipmentScreen backed by the fake ApiService.
        compose.runOnUiThread {
            val viewModel = EquipmentViewModel(EquipmentRepository(api))
            compose.activity.setContent { EquipmentScreen(viewModel, false, {}, {}, {}, {}) }
        }
        waitForText("Ear, Nose and Throat")
        field("Search equipment").performTextInput("oto")
        waitForText("Otoscope")
        assertEquals(2, compose.onAllNodes(hasText("Otoscope")).fetchSemanticsNodes().size)
    }

    @Test
    fun job8_equipmentCategoryDetailShowsHeroAndAddsToTheSameEnquiry() {
        loginBuyer()
        click("Medical Equipment")
        waitForText("Diagnostics")
        click("Diagnostics")
        waitForText("2 items available")
        compose.onNode(hasText("Otoscope")).assertExists()
        // Adds the first item in the category detail. Returning to all equipment keeps it in the
        // same enquiry, which the (1) count confirms.
        compose.onAllNodes(hasText("＋ Add"))[0].performClick()
        click("✓ Add to Enquiry")
        waitForText("✓ Added — x1")
        compose.onNode(hasContentDescription("All Equipment")).performClick()

        tapRequestAQuote("Request a Quote (1)")
        waitForText("Pulse Oximeter — Qty: 1", substring = true)
    }

    @Test
    fun job9_profileLoadsEditsSavesAndListsPurchasesOfAcceptedQuotes() {
        loginBuyer()
        runBlocking {
            // Quote 1 (product 19, quantity 2) is accepted while quote 2 (product 7) stays
            // pending, so purchases list only the lancets.
            container().cartRepository.addItem(19, 2).getOrThrow()
            container().cartRepository.submitQuote(null).getOrThrow()
            container().adminRepository.updateQuoteStatus(1, "accepted", null).getOrThrow()
            container().cartRepository.addItem(7, 1).getOrThrow()
            container().cartRepository.submitQuote(null).getOrThrow()
        }
        click("Profile")
        waitForText("Jane Buyer")
        compose.onNode(hasText("Test Hospital (Pty) Ltd")).assertExists()
        compose.onNode(hasText("Blood Lancets Metal")).assertExists()
        compose.onNode(hasText("Qty: 2")).assertExists()
        assertFalse(shown("Aprons Plastic Disposable White"))

        // A last name of only a space counts as blank and fails validation.
        field("Last name").performTextReplacement(" ")
        click("SAVE CHANGES")
        waitForText("First name, last name and email are required.")

        field("First name").performTextReplacement("Janet")
        field("Last name").performTextReplacement("Buyer")
        // Takes the first editable node whose text includes Phone, in case more than one matches.
        compose.onAllNodes(hasSetTextAction() and hasText("Phone"))[0].performTextReplacement("+27 82 000 0000")
        click("SAVE CHANGES")
        waitForText("Changes saved.")

        compose.onNode(hasText("Janet Buyer")).assertExists()
        // Reads the profile back from the backend to confirm the save reached it and not just the
        // screen.
        val saved = runBlocking { container().profileRepository.getProfile().getOrThrow() }
        assertEquals("Janet" to "+27 82 000 0000", saved.firstName to saved.phone)
    }

    @Test
    fun job9_aChosenProfilePhotoIsStoredAndShown() {
        val photo = File.createTempFile("avatar", ".png")
        try {
            // Writes a real 8×8 PNG so the picked file decodes as an image.
            ImageIO.write(BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "png", photo)
            loginBuyer()
            click("Profile")
            waitForText("JB")
            click("Change photo")
            // Robolectric records the picker intent instead of launching it. The test checks it
            // asks for any image, then returns the file's URI as an OK result.
            val picked = shadowOf(compose.activity).nextStartedActivityForResult
            assertEquals(Intent.ACTION_GET_CONTENT, picked.intent.action)
            assertEquals("image/*", picked.intent.type)
            shadowOf(compose.activity).receiveResult(picked.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(photo)))
            waitFor(hasContentDescription("Profile photo"))
            // Once a photo is set, the initials placeholder is no longer shown.
            assertFalse(shown("JB"))
        } finally {
            photo.delete()
        }
    }

    @Test
    fun job10_contactUsSendsTheMessage_blankRequiredFieldsRefused() {
        waitForText("Contact Us")
        // An empty form is refused locally: the required-fields message shows and no contact
        // request reaches the backend.
        compose.onNode(hasText("SEND MESSAGE") and hasClickAction()).performScrollTo().performClick()
        waitForText("Name, email, subject and message are required.")
        assertFalse(BackendRule.backend!!.requests.contains("POST contact"))

        // Each field is scrolled into view before typing because the form is longer than the
        // screen.
        mapOf("Name" to "Ann Lee", "Email" to "ann@clinic.example", "Company" to "Lee Clinic",
            "Phone" to "0215550100", "Subject" to "Delivery", "Message" to "When do you deliver?")
            .forEach { (label, value) -> field(label).performScrollTo().performTextInput(value) }
        compose.onNode(hasText("SEND MESSAGE") and hasClickAction()).performScrollTo().performClick()
        waitForText("Message sent — we'll get back to you within 1 business day.")
        assertTrue(BackendRule.backend!!.requests.contains("POST contact"))
        // After a successful send the form is cleared, so the typed name is gone.
        assertFalse(shown("Ann Lee"))
    }

    @Test
    fun job2_job10_failedCategoriesRetry_andContactUsKeepsWhatWasTyped_startedOffline() {
        // Launched with the backend down, Browse shows the connection error instead of categories.
        waitForText("Could not reach the server. Check your connection.")
        field("Name").performScrollTo().performTextInput("Ann Lee")
        // A backend restarted at the same URL lets Retry load the categories. The name typed
        // meanwhile into the contact form must survive that reload.
        BackendRule.backend = StubBackend.start(BackendRule.URL)
        click("Retry")
        waitForText("Catheters")
        compose.onNode(hasSetTextAction() and hasText("Ann Lee")).performScrollTo().assertExists()
    }

    @Test
    fun job11_guestTabsShowRequiresAccountWithLoginAndRegister() {
        waitForText("Wound Care")
        // Each guest tab shows its own login message together with LOG IN and a register link.
        listOf("Quotes" to "Log in to see the quotes you've requested.",
            "Profile" to "Log in to view and edit your profile.",
            "Cart" to "Create an account or log in to build a cart and request a quote.").forEach { (tab, message) ->
            click(tab)
            waitForText(message)
            assertTrue(shown("LOG IN") && shown("Don't have an account? Register"))
        }
        click("Don't have an account? Register")
        waitForText("Account Type")
        // Back from registration returns to the Cart tab's prompt, the last tab opened. LOG IN
        // there opens the login screen.
        compose.runOnUiThread { compose.activity.onBackPressedDispatcher.onBackPressed() }
        waitForText("Create an account or log in to build a cart and request a quote.")
        click("LOG IN")
        waitForText("Log in to build a cart, request quotes and track them.")
    }

    @Test
    fun job12_buyerBottomBarMovesBetweenTheTabs() {
        loginBuyer()
        click("Cart")
        waitForText("Your cart is empty.")
        // Each tab click must mark that tab selected once its screen has loaded.
        compose.onNode(hasText("Cart") and hasClickAction()).assertIsSelected()
        click("Quotes")
        waitForText("No quote requests yet.")
        compose.onNode(hasText("Quotes") and hasClickAction()).assertIsSelected()
        click("Profile")
        waitForText("Jane Buyer")
        compose.onNode(hasText("Profile") and hasClickAction()).assertIsSelected()
        click("Browse")
        waitForText("Shop by Category")
        compose.onNode(hasText("Browse") and hasClickAction()).assertIsSelected()
    }
}
