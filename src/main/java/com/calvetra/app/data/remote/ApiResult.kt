package com.calvetra.app.data.remote

import java.io.IOException
import kotlinx.coroutines.CancellationException
import retrofit2.HttpException

/**
 * Runs one API call and wraps its outcome in a [Result]. A failure's message is fit to show on a
 * screen: the server's `{"message": ...}` for an HTTP error, a plain sentence for a network error,
 * and the exception's own message otherwise. Cancellation is rethrown, never wrapped.
 */
suspend fun <T> apiResult(call: suspend () -> T): Result<T> =
    try {
        Result.success(call())
    } catch (e: CancellationException) {
        throw e
    } catch (e: HttpException) {
        Result.failure(Exception(e.serverMessage(), e))
    } catch (e: IOException) {
        Result.failure(IOException("Could not reach the server. Check your connection.", e))
    } catch (e: Exception) {
        Result.failure(e)
    }

/**
 * Falls back to a sentence with the HTTP code when the error body is missing or not a
 * MessageResponse.
 */
private fun HttpException.serverMessage(): String {
    val body = response()?.errorBody()?.string()
    val message = body?.let {
        runCatching { RetrofitClient.json.decodeFromString<MessageResponse>(it).message }.getOrNull()
    }
    return message ?: "The server returned an error (HTTP ${code()})."
}
