package com.calvetra.app.data.remote

import com.calvetra.app.data.local.TokenManager
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import kotlinx.serialization.json.Json
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.converter.kotlinx.serialization.asConverterFactory

/**
 * Builds the one shared [ApiService]. The base URL is read once, from the JVM system property
 * [API_URL_PROPERTY], and defaults to a backend on this machine.
 */
object RetrofitClient {
    const val API_URL_PROPERTY = "saferoute.api.url"
    const val DEFAULT_API_URL = "http://127.0.0.1:8080/api/"

    /**
     * Unknown keys in a reply are skipped, so the server may send more fields than the models
     * hold. apiResult decodes error bodies with the same settings.
     */
    internal val json = Json { ignoreUnknownKeys = true }

    @Volatile
    private var instance: ApiService? = null

    /**
     * The first call builds the client; later calls return it and ignore their tokenManager.
     */
    fun getInstance(tokenManager: TokenManager): ApiService =
        instance ?: synchronized(this) {
            instance ?: build(tokenManager).also { instance = it }
        }

    private fun build(tokenManager: TokenManager): ApiService {
        val client = OkHttpClient.Builder()
            .addInterceptor { chain ->
                // Read on OkHttp's own thread, so blocking for the stored token is safe here.
                val token = runBlocking { tokenManager.tokenFlow.first() }
                val request = if (token != null) {
                    chain.request().newBuilder().header("Authorization", "Bearer $token").build()
                } else {
                    chain.request()
                }
                chain.proceed(request)
            }
            .build()
        return Retrofit.Builder()
            .baseUrl(System.getProperty(API_URL_PROPERTY, DEFAULT_API_URL))
            .client(client)
            .addConverterFactory(json.asConverterFactory("application/json".toMediaType()))
            .build()
            .create(ApiService::class.java)
    }
}
