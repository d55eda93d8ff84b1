package com.calvetra.app

import androidx.test.core.app.ApplicationProvider
import com.calvetra.app.data.AppContainer
import com.calvetra.app.data.remote.RetrofitClient
import com.calvetra.app.stubs.StubBackend
import kotlinx.coroutines.runBlocking
import org.junit.rules.ExternalResource

/**
 * Gives each test a fresh backend stand-in (stubs/) at the URL the app's API client uses and no
 * stored session, or the session of [loginEmail], logged in through the app's own AuthRepository.
 * Put it before the rule that launches MainActivity.
 */
class BackendRule(private val loginEmail: String? = null) : ExternalResource() {
    override fun before() {
        (backend ?: StubBackend.start(URL).also { backend = it }).reset()
        runBlocking {
            container().tokenManager.clear()
            if (loginEmail != null) container().authRepository.login(loginEmail, "password1").getOrThrow()
        }
    }

    companion object {
        val URL: String = System.getProperty(RetrofitClient.API_URL_PROPERTY, RetrofitClient.DEFAULT_API_URL)

        /** Started once per JVM; a test that stops it sets this to null and the next test restarts it. */
        var backend: StubBackend? = null
    }
}

fun container(): AppContainer = ApplicationProvider.getApplicationContext<SaferouteApplication>().container
