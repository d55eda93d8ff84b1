// Stand-in for the app's REST backend, which can't be had here. It is not part of the app: only
// the tests and the start command compile it. It serves exactly ApiService's routes over HTTP and
// hands every call to the project's own in-memory FakeApiService.

package com.calvetra.app.stubs

import com.calvetra.app.data.remote.FakeApiService
import com.calvetra.app.data.remote.MessageResponse
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.URI
import java.net.URLDecoder
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import kotlinx.coroutines.asCoroutineDispatcher
import kotlinx.coroutines.runBlocking
import kotlinx.serialization.SerializationException
import kotlinx.serialization.json.Json
import kotlinx.serialization.serializer

/** Same settings as RetrofitClient's. */
private val json = Json { ignoreUnknownKeys = true }

/**
 * A running stand-in backend on 127.0.0.1. Start it with [StubBackend.start]; end it with [stop].
 */
class StubBackend private constructor(
    private val server: HttpServer,
    private val basePath: String,
    private val pool: ExecutorService,
) {
    /** Replaced by [reset]; one instance serves every call until then. */
    @Volatile
    private var api = FakeApiService()

    private val received = CopyOnWriteArrayList<String>()

    /**
     * Every request so far, as method and path relative to the base URL, e.g.
     * "POST analytics/app-open".
     */
    val requests: List<String> get() = received.toList()

    /**
     * FakeApiService expects the app's single main thread, so every call runs on this one thread;
     * its delays still interleave, as they do in the app.
     */
    private val apiThread = Executors.newSingleThreadExecutor()
    private val apiDispatcher = apiThread.asCoroutineDispatcher()

    /** Starts over with a fresh FakeApiService and an empty request list. */
    fun reset() {
        api = FakeApiService()
        received.clear()
    }

    fun stop() {
        server.stop(0)
        pool.shutdownNow()
        apiThread.shutdownNow()
    }

    private fun handle(exchange: HttpExchange) {
        val method = exchange.requestMethod
        val path = exchange.requestURI.path.removePrefix(basePath)
        received += "$method $path"
        val (status, body) = try {
            val match = routes.firstNotNullOfOrNull { route ->
                route.regex.matchEntire(path)?.takeIf { route.method == method }?.let { route to it }
            }
            if (match == null) {
                404 to message("No route for $method $path.")
            } else {
                val (route, result) = match
                val call = StubCall(api, result, exchange)
                200 to runBlocking(apiDispatcher) { route.handler(call) }
            }
        } catch (e: NoSuchElementException) {
            404 to message("Not found.")
        } catch (e: SerializationException) {
            400 to message(e.message ?: "The request body could not be read.")
        } catch (e: Exception) {
            500 to message(e.message ?: "The server could not handle the request.")
        }
        val bytes = body.toByteArray()
        exchange.responseHeaders.add("Content-Type", "application/json; charset=utf-8")
        exchange.sendResponseHeaders(status, bytes.size.toLong())
        exchange.responseBody.use { it.write(bytes) }
    }

    companion object {
        /**
         * Binds 127.0.0.1 on the port of [baseUrl] (e.g. "http://127.0.0.1:8080/api/") and serves
         * the routes under its path.
         */
        fun start(baseUrl: String): StubBackend {
            val uri = URI(baseUrl)
            val port = if (uri.port == -1) 80 else uri.port
            val server = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0)
            val pool = Executors.newCachedThreadPool()
            val backend = StubBackend(server, uri.path.ifEmpty { "/" }, pool)
            server.createContext("/") { backend.handle(it) }
            server.executor = pool
            server.start()
            return backend
        }
    }
}

/** What a route's handler sees of one request. */
private class StubCall(val api: FakeApiService, private val match: MatchResult, exchange: HttpExchange) {
    val bodyText: String = exchange.requestBody.readBytes().decodeToString()
    private val query: Map<String, String> = exchange.requestURI.rawQuery.orEmpty()
        .split('&')
        .filter { it.isNotEmpty() }
        .associate {
            val (name, value) = (it.split('=', limit = 2) + "").take(2)
            name to URLDecoder.decode(value, Charsets.UTF_8)
        }

    /** The `{id}` of the route's path. */
    val id: Int get() = match.groupValues[1].toInt()

    fun query(name: String): String? = query[name]

    inline fun <reified T> body(): T = json.decodeFromString(bodyText)
}

private class Route(val method: String, path: String, val handler: suspend (StubCall) -> String) {
    val regex = Regex(path.replace("{id}", "(\\d+)"))
}

/** Encodes whatever the handler returns, with the serializer of its declared type. */
private inline fun <reified R> route(
    method: String,
    path: String,
    noinline handler: suspend StubCall.() -> R,
) = Route(method, path) { call -> json.encodeToString(serializer<R>(), call.handler()) }

private fun message(text: String) = json.encodeToString(MessageResponse(text))

/** ApiService's routes: same methods and paths, one FakeApiService call each. */
private val routes = listOf(
    // auth
    route("POST", "auth/login") { api.login(body()) },
    route("POST", "auth/register") { api.register(body()) },
    route("POST", "auth/password-reset") { api.requestPasswordReset(body()) },
    route("POST", "auth/password-reset/confirm") { api.confirmPasswordReset(body()) },
    route("POST", "auth/logout") { api.logout() },
    // profile
    route("GET", "profile") { api.getProfile() },
    route("PUT", "profile") { api.updateProfile(body()) },
    // catalogue
    route("GET", "categories") { api.getCategories() },
    route("GET", "products") {
        api.getProducts(query("categoryId")?.toInt(), query("search"), query("page")?.toInt() ?: 1)
    },
    route("GET", "products/{id}") { api.getProduct(id) },
    // cart
    route("GET", "cart") { api.getCart() },
    route("POST", "cart/items") { api.addCartItem(body()) },
    route("PUT", "cart/items/{id}") { api.updateCartItem(id, body()) },
    route("DELETE", "cart/items/{id}") { api.removeCartItem(id) },
    // quotes
    route("POST", "quotes") { api.submitQuote(body()) },
    route("GET", "quotes") { api.getQuoteHistory() },
    route("GET", "quotes/{id}") { api.getQuote(id) },
    // equipment
    route("GET", "equipment/categories") { api.getEquipmentCategories() },
    route("POST", "equipment/quotes") { api.submitEquipmentQuote(body()) },
    // superadmin
    route("GET", "admin/companies") { api.getCompanies(query("status")) },
    route("POST", "admin/companies/{id}/approve") { api.approveCompany(id) },
    route("POST", "admin/companies/{id}/reject") { api.rejectCompany(id) },
    route("DELETE", "admin/companies/{id}") { api.deleteCompany(id) },
    // admin
    route("GET", "admin/quotes") { api.getAllQuotes(query("status")) },
    route("PUT", "admin/quotes/{id}/status") { api.updateQuoteStatus(id, body()) },
    route("GET", "admin/products") { api.getAdminProducts(query("search")) },
    route("POST", "admin/products") { api.createProduct(body()) },
    route("PUT", "admin/products/{id}") { api.updateProduct(id, body()) },
    route("POST", "admin/products/{id}/deactivate") { api.deactivateProduct(id) },
    route("POST", "admin/products/{id}/activate") { api.activateProduct(id) },
    route("GET", "admin/admins") { api.getAdmins() },
    route("POST", "admin/admins") { api.createAdmin(body()) },
    route("DELETE", "admin/admins/{id}") { api.deleteAdmin(id) },
    route("POST", "contact") { api.sendContactMessage(body()) },
    route("POST", "analytics/app-open") { api.logAppOpen() },
    route("GET", "admin/overview") { api.getAdminOverview() },
)
