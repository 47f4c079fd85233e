package com.evbebex.vendedor.data.api

import com.squareup.moshi.Moshi
import com.squareup.moshi.kotlin.reflect.KotlinJsonAdapterFactory
import java.util.concurrent.TimeUnit
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Retrofit
import retrofit2.converter.moshi.MoshiConverterFactory

/**
 * RetrofitClient — modelo singleton del cliente HTTP.
 *
 * Usa un objeto Kotlin (singleton) para tener UNA sola instancia
 * del cliente en toda la app.
 *
 * Componentes:
 * - OkHttpClient: maneja la conexión HTTP real (timeouts, interceptors)
 * - Moshi: convierte JSON ↔ objetos Kotlin
 * - Retrofit: conecta todo junto con la URL base
 * - HttpLoggingInterceptor: loguea requests/response en Logcat
 */
object RetrofitClient {

    // URL base de la API; the vendedor.baseUrl system property points runs and tests at another server.
    private val BASE_URL = System.getProperty("vendedor.baseUrl") ?: "https://ventas.example/app/"

    // Logging: muestra los requests/response en Logcat
    // NIVEL: BASIC = solo método, URL, código y tamaño (sin headers ni body)
    private val logging = HttpLoggingInterceptor().apply {
        // HEADERS or BODY would also write the Authorization bearer token and request bodies to
        // Logcat.
        level = HttpLoggingInterceptor.Level.BASIC
    }

    // OkHttpClient: configura timeouts y agrega el interceptor de logging
    private val okHttpClient = OkHttpClient.Builder()
        .addInterceptor(logging)
        .connectTimeout(20, TimeUnit.SECONDS)   // 20s para conectar
        .readTimeout(20, TimeUnit.SECONDS)       // 20s para leer respuesta
        .writeTimeout(20, TimeUnit.SECONDS)
        .build()

    // Moshi: convierte entre JSON (red) y data class (Kotlin)
    // KotlinJsonAdapterFactory: soporta data classes Kotlin automáticamente
    val moshi: Moshi = Moshi.Builder()
        .add(KotlinJsonAdapterFactory())
        .build()

    // Instancia lazy — se crea solo cuando se usa por primera vez
    val apiService: ApiService by lazy {
        // BASE_URL must end in "/" or Retrofit rejects it. The endpoint paths have no leading "/",
        // so they resolve under app/, e.g. app/api/v1/auth/login. lazy is synchronized, so
        // concurrent first calls share one instance.
        Retrofit.Builder()
            .baseUrl(BASE_URL)
            .client(okHttpClient)
            .addConverterFactory(MoshiConverterFactory.create(moshi))
            .build()
            .create(ApiService::class.java)
    }
}
