/*
 * Holds one shared OkHttpClient and one lazily built Retrofit instance that serve the Api
 * interface. Every request passes through an interceptor that can send it to another server at
 * runtime, and Gson converts the bodies.
 */
package com.rallenex.trendwal.retrofit

import java.util.concurrent.TimeUnit

import okhttp3.HttpUrl
import okhttp3.OkHttpClient

import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

object ApiClient {
    private var retrofit: Retrofit? = null
    /**
     * 2 * 60 * 1000 = 120000 ms, so a connect or a read can each wait up to two minutes.
     */
    private var HTTP_CONNECT_TIMEOUT = 2 * 60 * 1000
    private var HTTP_READ_TIMEOUT = 2 * 60 * 1000
    var client: OkHttpClient = OkHttpClient.Builder()
        .connectTimeout(HTTP_CONNECT_TIMEOUT.toLong(), TimeUnit.MILLISECONDS)
        .readTimeout(HTTP_READ_TIMEOUT.toLong(), TimeUnit.MILLISECONDS)
        .addInterceptor { chain ->
            // The "trendwal.server" setting (such as http://127.0.0.1:8080) sends every request to
            // that scheme, host and port, with its path unchanged.
            val server = System.getProperty("trendwal.server")?.let { HttpUrl.parse(it) }
            val request = chain.request()
            // The property is read again on every request, and an unset or unparsable value leaves
            // the request unchanged.
            if (server == null) chain.proceed(request)
            else chain.proceed(request.newBuilder().url(request.url().newBuilder()
                .scheme(server.scheme()).host(server.host()).port(server.port()).build()).build())
        }.build()

    /**
     * The first call builds Retrofit around the current client and later calls return that same
     * instance, so assigning a new client afterwards does not affect it.
     */
    fun getInstance(): Retrofit {
        if (retrofit == null) {
            retrofit = Retrofit.Builder()
                .client(client)
                .baseUrl("https://api.wallpaper.example:2222/api/")
                .addConverterFactory(GsonConverterFactory.create())
                .build()
        }
        return retrofit!!
    }

}
